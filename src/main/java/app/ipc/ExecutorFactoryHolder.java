/*
 * Process-wide holder that exposes the current executor factory. It starts as the default pool
 * factory and is read through a volatile field, so every thread sees the latest reference.
 */
package app.ipc;

public abstract class ExecutorFactoryHolder {
    private static final ExecutorFactory DEFAULT_FACTORY = new DefaultExecutorFactory();
    private static volatile ExecutorFactory factory = DEFAULT_FACTORY;

    public static ExecutorFactory getFactory() {
        return factory;
    }
}
