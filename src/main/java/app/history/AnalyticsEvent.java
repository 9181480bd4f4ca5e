package app.history;

/**
 * The buttons whose taps TapEvent logs; the constant names are the logged values.
 */
public enum AnalyticsEvent {
    contentsURL,
    popup,
    informationItem,
    addressExport,
    addressManagementExplain,
    displaySetting,
    howToSetPaper,
    searchTemplate
}
