/*
 * Abstraction for something that runs a given Runnable.
 */
package app.card;

public interface RunnableExecutor {
    void execute(Runnable runnable);
}
