package app.history;

/** Which side of the card was printed (PrintSideUsageEvent); the names are the logged values. */
public enum PrintSide {
    addressSide,
    communicationSide,
    doubleSide
}
