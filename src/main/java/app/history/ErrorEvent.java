/*
 * Builds the error analytics event in the constructor, which sets its name and fills its bundle,
 * so the event is complete once created.
 */
package app.history;

/** An error shown on a screen (printer search, printing, image selection) with its code. */
public final class ErrorEvent extends AnalyticsEvent2 {
    private final ScreenState screenState;
    private final String errorCode;

    public ErrorEvent(ScreenState screenState, String errorCode) {
        super();
        this.screenState = screenState;
        this.errorCode = errorCode;
        setEventName(EventName.nengaError.eventName() + getTimeSuffix());
        putParams();
    }

    @Override
    public void putParams() {
        getBundle().putString(ErrorParamKey.errorType.toString(), screenState.toString());
        // A null code leaves the key out, so only the screen state is logged.
        if (errorCode != null) {
            getBundle().putString(ErrorParamKey.errorCode.toString(), errorCode);
        }
    }
}
