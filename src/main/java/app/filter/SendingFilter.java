package app.filter;

// Sending filter of the address list; the value is the history_contact.sending flag matched.
public enum SendingFilter {
    NotSend(0), NoFilter(-1);

    private final int value;

    SendingFilter(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
