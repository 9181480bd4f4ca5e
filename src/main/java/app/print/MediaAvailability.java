/*
 * Answers whether some print media or feature is available.
 */
package app.print;

public interface MediaAvailability {
    boolean isAvailable();
}
