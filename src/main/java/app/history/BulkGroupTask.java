package app.history;

/** Contacts given a group, one at a time or in bulk, as an address-edit event. */
public final class BulkGroupTask extends AnalyticsEvent2 {
    private final GroupSetType groupSetType;
    private final Integer groupId;
    private final Integer count;

    public BulkGroupTask(GroupSetType groupSetType, Integer groupId, Integer count) {
        super();
        this.groupSetType = groupSetType;
        this.groupId = groupId;
        this.count = count;
        setEventName(EventName.nengaAddressEdit.eventName() + getTimeSuffix());
        putParams();
    }

    @Override
    public void putParams() {
        getBundle().putString(AddressOperationKey.operationType.toString(), groupSetType.toString());
        getBundle().putString(AddressOperationKey.groupID_str.toString(), String.valueOf(groupId));
        // A single contact's group change passes no count.
        getBundle().putInt(AddressOperationKey.addressNumber.toString(), count != null ? count : 1);
    }

    /** The same as send (callers use both names). */
    public void start() {
        send();
    }

    public void execute() {
        send();
    }
}
