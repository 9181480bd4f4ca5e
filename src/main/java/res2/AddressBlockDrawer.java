/*
 * Holds named int identifiers as static fields of an abstract class, which callers read directly
 * by name without creating an instance. Each field's name ends in the hexadecimal form of its
 * value, and the values rise in declaration order but with gaps. No method here reads or writes
 * them.
 */
package res2;

// Resource identifiers.
public abstract class AddressBlockDrawer {
	/**
	 * The part after res_ is the value in hexadecimal: 0x7f0c001c is 2131492892. If a field is
	 * renamed or its value changed, the two must be kept in step.
	 */
	public static int res_7f0c001c = 2131492892;
	/**
	 * The fields are static but not final, so none is a compile-time constant usable as a switch
	 * case label, and an assignment anywhere changes the value every reader sees.
	 */
	public static int res_7f0c001d = 2131492893;
	public static int res_7f0c001e = 2131492894;
	public static int res_7f0c001f = 2131492895;
	public static int res_7f0c0020 = 2131492896;
	public static int res_7f0c0021 = 2131492897;
	public static int res_7f0c0022 = 2131492898;
	public static int res_7f0c0023 = 2131492899;
	public static int res_7f0c0024 = 2131492900;
	public static int res_7f0c0025 = 2131492901;
	public static int res_7f0c0026 = 2131492902;
	public static int res_7f0c0027 = 2131492903;
	/**
	 * The step from the previous field is three, not one: 0x7f0c0027 = 2131492903 is followed by
	 * 0x7f0c002a = 2131492906. No field can be reached by adding a fixed offset to a neighbour.
	 */
	public static int res_7f0c002a = 2131492906;
	public static int res_7f0c002b = 2131492907;
	public static int res_7f0c002c = 2131492908;
	public static int res_7f0c002d = 2131492909;
	public static int res_7f0c002e = 2131492910;
	public static int res_7f0c002f = 2131492911;
	public static int res_7f0c0030 = 2131492912;
	public static int res_7f0c0031 = 2131492913;
	public static int res_7f0c0032 = 2131492914;
	public static int res_7f0c0033 = 2131492915;
	public static int res_7f0c0034 = 2131492916;
	public static int res_7f0c0035 = 2131492917;
	public static int res_7f0c0036 = 2131492918;
	public static int res_7f0c0037 = 2131492919;
	public static int res_7f0c0038 = 2131492920;
	public static int res_7f0c0039 = 2131492921;
	public static int res_7f0c003a = 2131492922;
	public static int res_7f0c003b = 2131492923;
	public static int res_7f0c003d = 2131492925;
	public static int res_7f0c003e = 2131492926;
	public static int res_7f0c003f = 2131492927;
	public static int res_7f0c0040 = 2131492928;
	public static int res_7f0c0042 = 2131492930;
	public static int res_7f0c0043 = 2131492931;
	public static int res_7f0c0044 = 2131492932;
	public static int res_7f0c0045 = 2131492933;
	public static int res_7f0c0046 = 2131492934;
	public static int res_7f0c0047 = 2131492935;
	public static int res_7f0c0048 = 2131492936;
	public static int res_7f0c0049 = 2131492937;
	public static int res_7f0c004a = 2131492938;
	public static int res_7f0c004c = 2131492940;
	public static int res_7f0c004d = 2131492941;
	public static int res_7f0c004e = 2131492942;
	public static int res_7f0c004f = 2131492943;
	/**
	 * Here the run jumps by sixteen, from 0x7f0c004f = 2131492943 to 0x7f0c005f = 2131492959.
	 */
	public static int res_7f0c005f = 2131492959;
	public static int res_7f0c0061 = 2131492961;
	public static int res_7f0c0062 = 2131492962;
	public static int res_7f0c0064 = 2131492964;
	public static int res_7f0c0065 = 2131492965;
	public static int res_7f0c0066 = 2131492966;
	public static int res_7f0c006a = 2131492970;
	public static int res_7f0c006e = 2131492974;
	public static int res_7f0c006f = 2131492975;
	public static int res_7f0c0070 = 2131492976;
	public static int res_7f0c0071 = 2131492977;
	public static int res_7f0c0072 = 2131492978;
	public static int res_7f0c0073 = 2131492979;
	public static int res_7f0c0074 = 2131492980;
	public static int res_7f0c0076 = 2131492982;
	public static int res_7f0c0077 = 2131492983;
	public static int res_7f0c007d = 2131492989;
	public static int res_7f0c007e = 2131492990;
	/**
	 * This is the largest jump in the table: from 0x7f0c007e = 2131492990 to 0x7f0c00bd =
	 * 2131493053, a difference of 63.
	 */
	public static int res_7f0c00bd = 2131493053;
	public static int res_7f0c00be = 2131493054;
	public static int res_7f0c00bf = 2131493055;
	public static int res_7f0c00c1 = 2131493057;
	public static int res_7f0c00d7 = 2131493079;
	public static int res_7f0c00d8 = 2131493080;
	public static int res_7f0c00d9 = 2131493081;
	public static int res_7f0c00da = 2131493082;
	public static int res_7f0c00db = 2131493083;
	public static int res_7f0c00df = 2131493087;
	public static int res_7f0c00e0 = 2131493088;
	public static int res_7f0c00e4 = 2131493092;
	public static int res_7f0c00e5 = 2131493093;
	public static int res_7f0c00e6 = 2131493094;
	public static int res_7f0c00e7 = 2131493095;
	public static int res_7f0c00e8 = 2131493096;
	public static int res_7f0c00e9 = 2131493097;
	public static int res_7f0c00ea = 2131493098;
	public static int res_7f0c00eb = 2131493099;
	public static int res_7f0c00ec = 2131493100;
	public static int res_7f0c00ee = 2131493102;
	/**
	 * This is the last and largest value, since every field declared above it is lower than
	 * 2131493103.
	 */
	public static int res_7f0c00ef = 2131493103;
}
