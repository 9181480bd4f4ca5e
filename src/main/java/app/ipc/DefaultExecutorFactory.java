/*
 * Default factory that builds a fixed-size thread pool whose core threads also time out, so an
 * idle pool shrinks to zero threads.
 */
package app.ipc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class DefaultExecutorFactory implements ExecutorFactory {
    @Override
    // app.ipc.ExecutorFactory
    public final ExecutorService newExecutor(int corePoolSize, ThreadFactory threadFactory, int i) {
        // Core and maximum sizes are equal and the queue is unbounded, so at most corePoolSize
        // threads run and the rest wait. For example, size 2 with five tasks runs two and queues
        // three.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                corePoolSize,
                corePoolSize,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue(),
                threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The wrapper stops callers from casting back to ThreadPoolExecutor and reconfiguring the
        // pool.
        return Executors.unconfigurableExecutorService(threadPoolExecutor);
    }
}
