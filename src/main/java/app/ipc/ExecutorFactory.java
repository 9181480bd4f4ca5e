/*
 * Pluggable source of executor services, built from a pool size and a thread factory.
 */
package app.ipc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorFactory {
    ExecutorService newExecutor(int i, ThreadFactory threadFactory, int i2);
}
