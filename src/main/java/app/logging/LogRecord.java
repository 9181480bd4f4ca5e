package app.logging;

import J4.b_2;
import J4.c_2;
import K4.e_2;

/**
 * Plain holder filled through setters; only the context has a getter.
 */
public class LogRecord implements c_2 {
    b_2 level;
    String loggerName;
    e_2 context;
    String threadName;
    String message;
    Object[] arguments;
    long timestamp;
    Throwable throwable;

    public e_2 getContext() {
        return context;
    }

    public void setArguments(Object[] args) {
        // Keeps the caller's array reference, so later changes to that array show in the record.
        this.arguments = args;
    }

    public void setLevel(b_2 level) {
        this.level = level;
    }

    public void setContext(e_2 context) {
        this.context = context;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    // the marker is not stored
    public void setMarker(I4.c_2 marker) {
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
