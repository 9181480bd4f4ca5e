package app.history;

/** Print quality logged by PrintSettingsEvent. */
public enum PrintQuality {
    draft,
    normal,
    high
}
