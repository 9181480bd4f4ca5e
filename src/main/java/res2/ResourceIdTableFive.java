/*
 * Holds one int identifier as a static, non-final field.
 */
package res2;

public abstract class ResourceIdTableFive {
	// Resource identifier.
	public static int ibmTokenRingId = 2131623939;
}
