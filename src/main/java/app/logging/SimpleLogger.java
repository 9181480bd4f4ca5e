package app.logging;

import I4.a_2;
import I4.c_2;
import J4.b_2;
import K4.e_2;

import java.util.Queue;

/**
 * Each call only builds a LogRecord and adds it to the queue; this class writes nothing itself.
 */
public class SimpleLogger implements a_2 {
    e_2 context;
    String loggerName;
    Queue queue;

    public SimpleLogger(e_2 context, Queue queue) {
        this.context = context;
        this.loggerName = context.a();
        this.queue = queue;
    }

    private void enqueue(b_2 level, c_2 marker, String message, Object[] args, Throwable t) {
        LogRecord record = new LogRecord();
        record.setTimestamp(System.currentTimeMillis());
        record.setLevel(level);
        record.setContext(context);
        record.setLoggerName(this.loggerName);
        record.setMarker(marker);
        record.setMessage(message);
        // Read on the calling thread, so the record names the thread that logged, not whichever
        // thread later takes it from the queue.
        record.setThreadName(Thread.currentThread().getName());
        record.setArguments(args);
        record.setThrowable(t);

        // On a full capacity-bounded queue, add throws, and so does the logging call.
        queue.add(record);
    }

    private void log(b_2 level, c_2 marker, String message, Throwable t) {
        enqueue(level, marker, message, null, t);
    }

    @Override
    public String a() {
        return loggerName;
    }

    // trace level
    @Override
    public void c(String msg) {
        log(b_2.TRACE, null, msg, null);
    }

    // warn level
    @Override
    public void b(String msg) {
        log(b_2.WARN, null, msg, null);
    }
}
