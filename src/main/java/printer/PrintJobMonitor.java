package printer;

/** Cancel state of a print job: set by the cancel button, read before the job goes to the printer. */
public class PrintJobMonitor {
    private volatile boolean cancelled;

    /** A monitor for the service's current job (the service keeps it while it is bound). */
    public static PrintJobMonitor getInstance() {
        return new PrintJobMonitor();
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
