/*
 * Returns the current wall-clock time as milliseconds since the Unix epoch.
 */
package app.download;

public final class Clock {
    public long now() {
        return System.currentTimeMillis();
    }
}
