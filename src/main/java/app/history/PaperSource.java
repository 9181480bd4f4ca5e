/*
 * Paper feed sources a recorded job can name, including automatic selection.
 */
package app.history;

public enum PaperSource {
    cassette1,
    cassette2,
    manualFeed,
    rearTray,
    automatic;
}
