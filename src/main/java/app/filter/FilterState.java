/*
 * One instance holds all four filters, and every consumer reads the same fields.
 */
package app.filter;

// The one filter state of the address list: set by AddressFilterActivity, read by
// ContactDatabase.listFilteredContacts and SelectAddressActivity (SelectAddressActivity.sharedHelper).
public final class FilterState {
    public GroupFilter groupFilter = GroupFilter.NoFilter;
    public MourningFilter mourningFilter = MourningFilter.NoFilter;
    public SendingFilter sendingFilter = SendingFilter.NoFilter;
    public ReceivingFilter receivingFilter = ReceivingFilter.NoFilter;

    /**
     * Filters are compared by identity, not by value. So GroupFilter.NoSelect, though its value is
     * -1 like NoFilter, still counts as filtering.
     */
    public boolean isFiltering() {
        return groupFilter != GroupFilter.NoFilter || mourningFilter != MourningFilter.NoFilter
                || sendingFilter != SendingFilter.NoFilter || receivingFilter != ReceivingFilter.NoFilter;
    }

    public void reset() {
        groupFilter = GroupFilter.NoFilter;
        mourningFilter = MourningFilter.NoFilter;
        sendingFilter = SendingFilter.NoFilter;
        receivingFilter = ReceivingFilter.NoFilter;
    }
}
