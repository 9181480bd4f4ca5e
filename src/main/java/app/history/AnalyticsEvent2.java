package app.history;

import android.content.Context;
import android.os.Bundle;

import com.epson.nenga.EpsonApplication;

import app.util.AppConstants;

/**
 * Base of the analytics events: a name and a Bundle of parameters, sent through AnalyticsLogger,
 * which drops the event unless the user agreed to analytics ("GA_ENABLE").
 */
public abstract class AnalyticsEvent2 {
    /** Longest text value an event parameter may carry. */
    private static final int MAX_LENGTH = 100;

    private final Bundle bundle = new Bundle();
    private String eventName = "";

    public AnalyticsEvent2() {
    }

    public final Bundle getBundle() {
        return bundle;
    }

    public final void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /** Appended to every event name: the card year, so each season's events stand apart. */
    public final String getTimeSuffix() {
        return "_" + AppConstants.getCurrentYearText();
    }

    public final int getMaxLength() {
        return MAX_LENGTH;
    }

    /** Puts the event's parameters into getBundle(). */
    public abstract void putParams();

    public void send() {
        Context context = EpsonApplication.getAppContext();
        if (context != null) {
            new AnalyticsLogger(context).logEvent(eventName, bundle);
        }
    }

    /** The same as send; tap events are sent under this name. */
    public final void logTap() {
        send();
    }
}
