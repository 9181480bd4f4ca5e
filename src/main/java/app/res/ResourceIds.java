/*
 * Three public static int identifiers; none is final, so any code may reassign them.
 */
package app.res;

public abstract class ResourceIds {
    public static int firstId = 2131296537;
    public static int secondId = 2131297047;
    public static int thirdId = 2131297255;
}
