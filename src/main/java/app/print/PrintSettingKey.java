/*
 * Names of the print settings the app handles.
 */
package app.print;

public enum PrintSettingKey {
    PAPER_SIZE,
    PAPER_TYPE,
    LAYOUT,
    QUALITY,
    PAPER_SOURCE,
    DUPLEX,
    COLOR,
    DIRECTION,
}
