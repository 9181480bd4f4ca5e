/*
 * Records log calls as LogRecord objects appended to the queue given at construction. Each record
 * is stamped with the current time, the calling thread's name and this logger's name. Only
 * trace(String) and warn(String) are overridden here; other calls go to EventRecodingLogger.
 */
package app.logging;

import org.slf4j.Marker;
import org.slf4j.event.EventRecodingLogger;
import org.slf4j.event.Level;
import org.slf4j.helpers.SubstituteLogger;

import java.util.Queue;

public class SimpleLogger extends EventRecodingLogger {
    SubstituteLogger context;
    String loggerName;
    Queue queue;

    public SimpleLogger(SubstituteLogger context, Queue queue) {
        super(context, queue);
        this.context = context;
        // The name is read once, here, so context must be non-null.
        this.loggerName = context.getName();
        this.queue = queue;
    }

    private void enqueue(Level level, Marker marker, String message, Object[] args, Throwable t) {
        LogRecord record = new LogRecord();
        record.setTimestamp(System.currentTimeMillis());
        record.setLevel(level);
        record.setContext(context);
        record.setLoggerName(this.loggerName);
        record.setMarker(marker);
        record.setMessage(message);
        record.setThreadName(Thread.currentThread().getName());
        record.setArguments(args);
        record.setThrowable(t);

        // A full bounded queue makes add throw IllegalStateException.
        queue.add(record);
    }

    private void log(Level level, Marker marker, String message, Throwable t) {
        // Arguments are always null on this path, so the message is stored as given.
        enqueue(level, marker, message, null, t);
    }

    @Override
    public String getName() {
        return loggerName;
    }

    // trace level
    @Override
    public void trace(String msg) {
        log(Level.TRACE, null, msg, null);
    }

    // warn level
    @Override
    public void warn(String msg) {
        log(Level.WARN, null, msg, null);
    }
}
