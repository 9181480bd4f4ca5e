/*
 * Holds one public mutable static int resource identifier.
 */
package resources;

public abstract class SecondaryResourceIds {

    public static int resourceId = 2131887265;

}
