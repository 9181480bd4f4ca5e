/*
 * Holds one public mutable static int resource identifier.
 */
package resources;

public abstract class PrimaryResourceIds {

    public static int resourceId = 2130968901;

}
