/*
 * Holds one mutable, process-wide timeout in milliseconds behind a singleton; setTimeout stores
 * any value without checks.
 */
package app.download;

public final class TimeoutConfig {
    public static final TimeoutConfig INSTANCE = new TimeoutConfig();
    private static long timeout = 480000L;  // デフォルト: 8分

    private TimeoutConfig() {
    }

    public final long getTimeout() {
        return timeout;
    }

    public final void setTimeout(long value) {
        timeout = value;
    }
}
