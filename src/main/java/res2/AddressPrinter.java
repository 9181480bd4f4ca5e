/*
 * Holds six named int identifiers, read as static fields without an instance; the values rise in
 * declaration order.
 */
package res2;

// Resource identifiers.
public abstract class AddressPrinter {
	public static int consonant = 2131361803;
	public static int geographicalGroup = 2131361877;
	public static int historicalLayer = 2131361879;
	public static int readingExample = 2131361880;
	public static int urbanGroup = 2131361881;
	public static int vowel = 2131361882;
}
