package app.filter;

// Receiving filter of the address list; the value is the history_contact.receiving flag matched.
public enum ReceivingFilter {
    ThisYear(1), LastYear(1), NoFilter(-1);

    private final int value;

    ReceivingFilter(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
