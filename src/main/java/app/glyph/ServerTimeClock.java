/*
 * Fetches the current time from a web server's Date response header and stores it with the local
 * time of the fetch. Later checks can then estimate server time without asking again.
 * fetchServerTime stores the callback and runs a background task, which saves serverTime and
 * syncTime. onPostExecute then hands the date or null to the callback. compareWithServerTime uses
 * both saved values, while isDatePassed only compares calendar days on the device clock.
 */
package app.glyph;

import android.icu.text.SimpleDateFormat;
import android.os.AsyncTask;

import app.util.AppConstants;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

// サーバ日時を取得する

public class ServerTimeClock {

    /**
     * Server time and the local time it was read at, in milliseconds. Both are static, so all
     * instances share them, and both stay 0 until a fetch stores them.
     */
    private static long serverTime;
    private static long syncTime;
    private static Callback callback;

    static long getServerTime() {
        return serverTime;
    }

    static Callback getCallback() {
        return callback;
    }

    static void setServerTime(long serverTime) {
        ServerTimeClock.serverTime = serverTime;
    }

    static void setSyncTime(long syncTime) {
        ServerTimeClock.syncTime = syncTime;
    }

    public static void fetchServerTime(Callback callback, String url) {
        // Only one callback is kept, so if a second fetch starts before the first finishes, both
        // results go to the newer callback.
        ServerTimeClock.callback = callback;
        String link = url;
        new FetchServerTimeTask().execute(new String[]{link});
    }

    private static class FetchServerTimeTask extends AsyncTask {
        protected Date fetchTime(String... params) {
            HttpURLConnection urlConnection = null;
            try{
                String line = "▲　" + params[0];
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.setUseCaches(false);
                urlConnection.connect();
                // A response without a Date header stores 0, which deliverResult then reports as
                // null.
                ServerTimeClock.setServerTime(urlConnection.getHeaderFieldDate("Date", 0L));

                Date date = new Date(ServerTimeClock.getServerTime());
                // Stored right after the header is read, so local time elapsed since then can be
                // added to serverTime.
                ServerTimeClock.setSyncTime((new Date()).getTime());
                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.JAPAN);
                line = "▲　getServerTime:" +  sdf.format(date);
                return date;
            }catch(IOException e) {
                String line = e.getMessage();
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] objs) {
            return fetchTime((String[])objs);
        }

        protected void deliverResult(Date result) {
            super.onPostExecute(result);
            // Runs on the main thread; a zero serverTime means no usable Date header.
            if (ServerTimeClock.getServerTime() == 0) {
                ServerTimeClock.getCallback().onServerTime(null);
            } else {
                ServerTimeClock.getCallback().onServerTime(result);
            }
        }

        @Override
        protected void onPostExecute(Object obj) {
            deliverResult((Date)obj);
        }
    }

    public static boolean hasDatePassed() {
        return isDatePassed(AppConstants.getDownloadCode());
    }

    // Method to check if an 'expired date' has passed compared to today's date
    public static boolean isDatePassed(String expiredDate) {
        Date today = new Date();
        // Get today's date without hours, minutes, and seconds
        String todayWithoutTime = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(today);
        // Define the date format
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        Date todayDate, expiredDateObject;
        // Parse the date strings to Date objects
        try {
            // Both strings hold only a day, so both parse to midnight in the default zone. The
            // expiry day itself therefore counts as not passed, and only the following day returns
            // true.
            todayDate = dateFormat.parse(todayWithoutTime);
            expiredDateObject = dateFormat.parse(expiredDate);
        } catch (ParseException e) {
            // If there's an exception, treat the date as passed
            return true;
        }
        // Check if today's date is after the expired date
        return todayDate.after(expiredDateObject);
    }

    public int compareWithServerTime(String dateString) {
        try {
            Date parsedDate = this.parseServerDate(dateString);
            Date now = new Date();
            // Local milliseconds since the last sync. Before any sync both fields are 0, so the
            // estimate is simply the local clock.
            long elapsedTime = now.getTime() - syncTime;
            // A value of -10 ms or less means the device clock moved back since the sync, which is
            // reported as -1.
            if (elapsedTime <= -10L) {
                return -1;
            } else {
                // Example: serverTime 1,000,000 and syncTime 5,000 with local now 8,000 give
                // 1,003,000. A date before that returns 0; otherwise the result is 1, as it is for
                // an unparsable string.
                long curServerTime = serverTime + elapsedTime;
                if (parsedDate.getTime() < curServerTime) {
                    return 0;
                }
            }
        }
        catch (ParseException ignored) {
        }

        return 1;
    }

    public Date parseServerDate(String dateString) throws ParseException {
        java.text.SimpleDateFormat localDateFormat = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // The pattern has no zone, so the string is read as Tokyo time whatever the device zone
        // is.
        localDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        Date parsedDate = localDateFormat.parse(dateString);
        return parsedDate;
    }

    public interface Callback {
        void onServerTime(Date value);
    }
}
