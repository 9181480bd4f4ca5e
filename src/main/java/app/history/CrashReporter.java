package app.history;

/**
 * Reports a failed check (licence, address import, a variable, a crash) with its item name and
 * message as an "illegal" event.
 */
public final class CrashReporter extends AnalyticsEvent2 {
    private final CheckKind checkKind;
    private final String name;
    private final String message;

    public CrashReporter(CheckKind checkKind, String name, String message) {
        super();
        this.checkKind = checkKind;
        this.name = name;
        this.message = message;
        setEventName(EventName.nengaIllegal.eventName() + getTimeSuffix());
        putParams();
    }

    @Override
    public void putParams() {
        getBundle().putString(IllegalContentKey.illegalType.toString(), checkKind.toString());
        if (name != null) {
            getBundle().putString(IllegalContentKey.illegalTitle.toString(), trim(name));
        }
        if (message != null) {
            getBundle().putString(IllegalContentKey.illegalMessage.toString(), trim(message));
        }
    }

    private String trim(String text) {
        return text.length() > getMaxLength() ? text.substring(0, getMaxLength()) : text;
    }

    /** The same as send. */
    public void report() {
        send();
    }
}
