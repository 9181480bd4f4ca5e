/*
 * Holds one public, mutable static resource identifier in an abstract holder class.
 */
package app.resources;

public abstract class ResourceIds {
   public static int resId = 2131886376;
}
