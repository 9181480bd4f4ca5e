package app.filter;

// Mourning filter of the address list; the value is the history_contact.mourning flag matched.
public enum MourningFilter {
    Mourn(1), ExceptMourn(0), NoFilter(-1);

    private final int value;

    MourningFilter(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
