/*
 * Holds two fixed seven-entry integer tables, exposed through static getters that return the
 * arrays themselves, so a write by any caller changes them for all.
 */
package app.envelope;

// ---------------------------------------------------------------------
// 名前テーブルレイアウト定数
// ---------------------------------------------------------------------
public abstract class LayoutTables {
    private static final Integer[] positions = new Integer[] { 629, 728, 827, 935, 1031, 1125, 1224 };
    private static final Integer[] offsets = new Integer[] { 0, 57, 114, 185, 241, 298, 355 };

    public static final Integer[] getPositions() { return positions; }
    public static final Integer[] getOffsets() { return offsets; }
}
