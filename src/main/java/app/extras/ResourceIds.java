/*
 * Holds one public, reassignable static int resource identifier.
 */
package app.extras;

public abstract class ResourceIds {

    public static int resourceId = 2131297253;
}
