package app.history;

/** Print layout logged by PrintSettingsEvent. */
public enum PrintLayout {
    borderless,
    borders
}
