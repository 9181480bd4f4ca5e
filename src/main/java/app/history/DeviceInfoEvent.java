package app.history;

import android.content.Context;
import android.content.SharedPreferences;

import com.epson.nenga.EpsonApplication;

/** The phone model, sent once per card year (like PrinterInfoEvent, kept in "prefsGa"). */
public final class DeviceInfoEvent extends AnalyticsEvent2 {
    private final Context context;
    private final String deviceName;
    private final String year;

    public DeviceInfoEvent(Context context, String deviceName, String year) {
        super();
        this.context = context;
        this.deviceName = deviceName;
        this.year = year;
        setEventName(EventName.nengaDeviceInfo.eventName() + getTimeSuffix());
        putParams();
    }

    @Override
    public void putParams() {
        getBundle().putString(DeviceYearKey.deviceName.toString(), deviceName);
        getBundle().putString(DeviceYearKey.year.toString(), year);
    }

    /** Marks the year as sent only when the user agreed, so a later agreement still sends it. */
    @Override
    public void send() {
        if (EpsonApplication.getInstance() == null || !EpsonApplication.getInstance().isAnalyticsEnabled()) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("prefsGa", 0);
        String key = "deviceInfo_" + year;
        if (!prefs.getBoolean(key, false)) {
            prefs.edit().putBoolean(key, true).apply();
            super.send();
        }
    }
}
