package app.history;

/** Where an address import came from; the names are the logged values. */
public enum EventCategory {
    fileShare,
    addressFileImportButton,
    phoneBook
}
