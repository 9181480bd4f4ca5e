package app.history;

/** Outcome logged with an import or download event; the names are the logged values. */
public enum EventResult {
    success,
    failure
}
