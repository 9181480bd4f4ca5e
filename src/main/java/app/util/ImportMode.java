package app.util;

/** What to do with contacts read from a file that are already in the address book. */
public enum ImportMode {
    NotImport,
    OverWrite,
    Import
}
