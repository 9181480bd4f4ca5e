package app.util;

/** Orientation of a card or an address side. */
public enum Orientation {
    PORTRAIT,
    LANDSCAPE
}
