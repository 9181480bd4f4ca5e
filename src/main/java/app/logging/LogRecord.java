/*
 * A mutable slf4j LoggingEvent: setters fill the fields and the interface getters read them back.
 * The marker is the exception, since getMarker always returns null.
 */
package app.logging;

import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.event.LoggingEvent;
import org.slf4j.helpers.SubstituteLogger;

public class LogRecord implements LoggingEvent {
    Level level;
    String loggerName;
    /**
     * The SubstituteLogger the event belongs to, readable through getContext.
     */
    SubstituteLogger context;
    String threadName;
    String message;
    /**
     * May be null; SimpleLogger always stores null here.
     */
    Object[] arguments;
    /**
     * Milliseconds since the epoch when set by SimpleLogger.
     */
    long timestamp;
    Throwable throwable;

    public SubstituteLogger getContext() {
        return context;
    }

    public Level getLevel() { return level; }

    public Marker getMarker() { return null; }

    public String getLoggerName() { return loggerName; }

    public String getMessage() { return message; }

    public String getThreadName() { return threadName; }

    public Object[] getArgumentArray() { return arguments; }

    public long getTimeStamp() { return timestamp; }

    public Throwable getThrowable() { return throwable; }

    public void setArguments(Object[] args) {
        this.arguments = args;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setContext(SubstituteLogger context) {
        this.context = context;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    // the marker is not stored
    public void setMarker(Marker marker) {
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setThrowable(Throwable t) {
        this.throwable = t;
    }

    public void setTimestamp(long ts) {
        this.timestamp = ts;
    }
}
