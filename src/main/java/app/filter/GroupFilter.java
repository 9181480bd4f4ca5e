package app.filter;

// Group filter of the address list; the value is the group_id (0..9) of group_contact.
public enum GroupFilter {
    Group1(0), Group2(1), Group3(2), Group4(3), Group5(4), Group6(5), Group7(6), Group8(7), Group9(8), Group10(9),
    NoSelect(-1), NoFilter(-1);

    private final int value;

    GroupFilter(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
