package app.history;

/** What a print job printed (PrintSettingsEvent); the names are the logged values. */
public enum PrintType {
    communicationSide,
    addressSide,
    addressList,
    templateList
}
