package app.history;

/** Parameter keys of PrintSettingsEvent; the names are the logged keys. */
public enum PrintKey {
    printType,
    deviceID,
    mediaType,
    printQuality,
    printLayout,
    paperSource,
    apf,
    printedSheets,
    templateType,
    templateID,
    postcardType,
    corporatePostcardPrintedSheets
}
