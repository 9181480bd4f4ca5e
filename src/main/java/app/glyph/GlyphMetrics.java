/*
 * Holds per-character position offsets for several fonts and picks which set to use from a font
 * name kept in a shared static field. Each GlyphMetrics instance pairs one character string with
 * an x and a y offset. The static arrays are fixed tables of these instances: one full table per
 * listed font, two short punctuation-only tables, and a general table that serves as the fallback.
 * Callers assign fontName and then call findGlyph with a single character. findGlyph scans the
 * table chosen by that name, falls back to the general table on a miss, and returns null when
 * neither table has the character. isHalfWidthAscii is a separate test for strings made only of
 * printable ASCII and does not depend on the font.
 */
package app.glyph;

/**
 * Per-font position offsets for punctuation, kana and Latin glyphs, looked up by the
 * current font name.
 */
public class GlyphMetrics {

    /**
     * Shared, mutable selector read on every findGlyph call. It belongs to the class rather than
     * to an instance, so one assignment changes the lookup for all callers. Nothing in this class
     * assigns it. When it is null or matches none of the names compared in findGlyph, every
     * equalsIgnoreCase test fails and lookups go straight to glyphTableA. It is a plain static
     * field with no synchronization, so a value written on one thread is not guaranteed to be
     * visible on another.
     */
    public static String fontName;
    /**
     * Horizontal and vertical offsets for the glyph, stored exactly as the table literals give
     * them. Across the tables here they range from -0.5 to 0.5, and a -0.0f literal behaves as
     * 0.0f in arithmetic. This class only stores and returns them, so the caller decides how they
     * are scaled or applied.
     */
    public final float kerningX, kerningY;
    /**
     * Lookup key. findGlyph compares it with String.equals, so matching is exact and
     * case-sensitive. Half-width and full-width forms of the same letter or sign are separate
     * keys. Every entry in the tables here holds exactly one character.
     */
    public final String text;

    /**
     * Stores the three values as given, with no checks. A null text here would make any later
     * findGlyph scan that reaches this entry throw NullPointerException from text.equals.
     */
    public GlyphMetrics(String aText, float aX, float aY) {
        this.text = aText;
        this.kerningX = aX;
        this.kerningY = aY;
    }


    /**
     * Returns the font name that selects glyphTableB in findGlyph. findGlyph calls this method
     * instead of repeating the literal, so changing the returned string changes which fontName
     * value picks that table.
     */
    public static String getFontNameFirst() {
        return "学参丸ゴ";
    }

    /**
     * Returns the same string that findGlyph compares as a literal to select glyphTableD.
     * findGlyph does not call this method, so editing one of the two leaves the other unchanged.
     */
    public static String getFontNameSecond() {
        return "万葉行書";
    }
    /**
     * General table, and the fallback for every font. findGlyph scans it last, after a
     * font-specific table has missed, and scans it alone when fontName matches no known name.
     * Unlike the other tables, it also lists half-width Latin letters (all at 0.00, -0.01), the
     * half-width period and comma (zero offsets) and the half-width at sign. Those characters
     * therefore resolve here under every font. Example: with fontName null, findGlyph("、") returns
     * the entry holding 0.5 and -0.5.
     */
    final public static GlyphMetrics[] glyphTableA = new GlyphMetrics[]{
            new GlyphMetrics("、", 0.5f, -0.5f),
            new GlyphMetrics("。", 0.5f, -0.5f),

            new GlyphMetrics("「", 0.0f, 0.0f),
            new GlyphMetrics("」", 0.0f, 0.0f),
            new GlyphMetrics("『", 0.0f, 0.0f),
            new GlyphMetrics("』", 0.0f, 0.0f),
            new GlyphMetrics("（", 0.0f, 0.0f),
            new GlyphMetrics("）", 0.0f, 0.0f),
            new GlyphMetrics("［", 0.0f, 0.0f),
            new GlyphMetrics("］", 0.0f, 0.0f),
            new GlyphMetrics("“", -0.2f, 0.0f),
            new GlyphMetrics("”", 0.2f, 0.0f),
            new GlyphMetrics("‘", -0.2f, 0.0f),
            new GlyphMetrics("’", 0.2f, 0.0f),
                    new GlyphMetrics("(", 0.0f, 0.0f),
            new GlyphMetrics(")", 0.0f, 0.0f),
            new GlyphMetrics("｢", -0.2f, 0.0f),
            new GlyphMetrics("｣", 0.2f, 0.0f),
            new GlyphMetrics("<", 0.0f, 0.0f),
            new GlyphMetrics(">", 0.0f, 0.0f),
            new GlyphMetrics("[", 0.0f, 0.0f),
            new GlyphMetrics("]", 0.0f, 0.0f),

            new GlyphMetrics("ー", -0.0f, 0.045f),
            new GlyphMetrics("：", 0.05f, 0.0f),
            new GlyphMetrics(":", -0.22f, -0.05f),
            new GlyphMetrics("；", 0.0f, 0.0f),
            new GlyphMetrics(";", 0.0f, 0.0f),
            new GlyphMetrics("／", 0.0f, 0.0f),
            new GlyphMetrics("/", 0.0f, 0.0f),
            new GlyphMetrics("！", 0.0f, 0.0f),
            new GlyphMetrics("!", 0.0f, 0.0f),
            new GlyphMetrics("＃", 0.0f, 0.0f),
            new GlyphMetrics("#", 0.0f, 0.0f),
            new GlyphMetrics("＄", 0.0f, 0.0f),
            new GlyphMetrics("$", 0.0f, 0.0f),
            new GlyphMetrics("％", 0.0f, 0.0f),
            new GlyphMetrics("%", 0.0f, 0.0f),
            new GlyphMetrics("＆", 0.0f, 0.0f),
            new GlyphMetrics("&", 0.0f, 0.0f),
            new GlyphMetrics("？", 0.0f, 0.0f),
            new GlyphMetrics("?", 0.0f, 0.0f),
            new GlyphMetrics("～", -0.06f, 0.00f),
            new GlyphMetrics("~", -0.06f, 0.00f),
            new GlyphMetrics("．", 0.5f, -0.5f),
            new GlyphMetrics(".", 0.00f, -0.00f),
            new GlyphMetrics("，", 0.5f, -0.5f),
            new GlyphMetrics(",", 0.00f, -0.00f),
                    new GlyphMetrics("―", 0.0f, 0.0f),
            new GlyphMetrics("‐", 0.0f, 0.0f),
            new GlyphMetrics("－", 0.0f, 0.02f),
            new GlyphMetrics("-", 0.0f, 0.0f),
            new GlyphMetrics("＿", 0.0f, 0.0f),
            new GlyphMetrics("_", 0.0f, 0.0f),
            new GlyphMetrics("＠", 0.0f, 0.0f),
                    new GlyphMetrics("@", 0.0f, -0.0f),
            new GlyphMetrics("\"", 0.0f, 0.0f),
            new GlyphMetrics("'", 0.0f, 0.0f),

            new GlyphMetrics("ｰ", 0.0f, 0.0f),
            new GlyphMetrics("ﾞ", 0.00f, 0.2f),
            new GlyphMetrics("ﾟ", 0.00f, 0.2f),
            new GlyphMetrics("ぁ", 0.1f, -0.15f),
            new GlyphMetrics("ァ", 0.1f, -0.15f),
            new GlyphMetrics("ぃ", 0.1f, -0.15f),
            new GlyphMetrics("ィ", 0.1f, -0.15f),
            new GlyphMetrics("ぅ", 0.1f, -0.15f),
            new GlyphMetrics("ゥ", 0.1f, -0.15f),
            new GlyphMetrics("ぇ", 0.1f, -0.15f),
            new GlyphMetrics("ェ", 0.1f, -0.15f),
            new GlyphMetrics("ぉ", 0.1f, -0.15f),
            new GlyphMetrics("ォ", 0.1f, -0.15f),
            new GlyphMetrics("ゃ", 0.1f, -0.15f),
            new GlyphMetrics("ャ", 0.1f, -0.15f),
            new GlyphMetrics("ゅ", 0.1f, -0.15f),
            new GlyphMetrics("ュ", 0.1f, -0.15f),
            new GlyphMetrics("ょ", 0.1f, -0.15f),
            new GlyphMetrics("ョ", 0.1f, -0.15f),
            new GlyphMetrics("ゎ", 0.1f, -0.15f),
            new GlyphMetrics("ヮ", 0.1f, -0.15f),
            new GlyphMetrics("っ", 0.1f, -0.15f),
            new GlyphMetrics("ッ", 0.1f, -0.15f),

            new GlyphMetrics("a", 0.00f, -0.01f),
            new GlyphMetrics("A", 0.00f, -0.01f),
            new GlyphMetrics("b", 0.00f, -0.01f),
            new GlyphMetrics("B", 0.00f, -0.01f),
            new GlyphMetrics("c", 0.00f, -0.01f),
            new GlyphMetrics("C", 0.00f, -0.01f),
            new GlyphMetrics("d", 0.00f, -0.01f),
            new GlyphMetrics("D", 0.00f, -0.01f),
            new GlyphMetrics("e", 0.00f, -0.01f),
            new GlyphMetrics("E", 0.00f, -0.01f),
            new GlyphMetrics("f", 0.00f, -0.01f),
            new GlyphMetrics("F", 0.00f, -0.01f),
            new GlyphMetrics("g", 0.00f, -0.01f),
            new GlyphMetrics("G", 0.00f, -0.01f),
            new GlyphMetrics("h", 0.00f, -0.01f),
            new GlyphMetrics("H", 0.00f, -0.01f),
            new GlyphMetrics("i", 0.00f, -0.01f),
            new GlyphMetrics("I", 0.00f, -0.01f),
            new GlyphMetrics("j", 0.00f, -0.01f),
            new GlyphMetrics("J", 0.00f, -0.01f),
            new GlyphMetrics("k", 0.00f, -0.01f),
            new GlyphMetrics("K", 0.00f, -0.01f),
            new GlyphMetrics("l", 0.00f, -0.01f),
            new GlyphMetrics("L", 0.00f, -0.01f),
            new GlyphMetrics("m", 0.00f, -0.01f),
            new GlyphMetrics("M", 0.00f, -0.01f),
            new GlyphMetrics("n", 0.00f, -0.01f),
            new GlyphMetrics("N", 0.00f, -0.01f),
            new GlyphMetrics("o", 0.00f, -0.01f),
            new GlyphMetrics("O", 0.00f, -0.01f),
            new GlyphMetrics("p", 0.00f, -0.01f),
            new GlyphMetrics("P", 0.00f, -0.01f),
            new GlyphMetrics("q", 0.00f, -0.01f),
            new GlyphMetrics("Q", 0.00f, -0.01f),
            new GlyphMetrics("r", 0.00f, -0.01f),
            new GlyphMetrics("R", 0.00f, -0.01f),
            new GlyphMetrics("s", 0.00f, -0.01f),
            new GlyphMetrics("S", 0.00f, -0.01f),
            new GlyphMetrics("t", 0.00f, -0.01f),
            new GlyphMetrics("T", 0.00f, -0.01f),
            new GlyphMetrics("u", 0.00f, -0.01f),
            new GlyphMetrics("U", 0.00f, -0.01f),
            new GlyphMetrics("v", 0.00f, -0.01f),
            new GlyphMetrics("V", 0.00f, -0.01f),
            new GlyphMetrics("w", 0.00f, -0.01f),
            new GlyphMetrics("W", 0.00f, -0.01f),
            new GlyphMetrics("x", 0.00f, -0.01f),
            new GlyphMetrics("X", 0.00f, -0.01f),
            new GlyphMetrics("y", 0.00f, -0.01f),
            new GlyphMetrics("Y", 0.00f, -0.01f),
            new GlyphMetrics("z", 0.00f, -0.01f),
            new GlyphMetrics("Z", 0.00f, -0.01f),
            new GlyphMetrics("ａ", 0.0f, 0.0f),
            new GlyphMetrics("Ａ", 0.0f, 0.0f),
            new GlyphMetrics("ｂ", 0.0f, 0.0f),
            new GlyphMetrics("Ｂ", 0.0f, 0.0f),
            new GlyphMetrics("ｃ", 0.0f, 0.0f),
            new GlyphMetrics("Ｃ", 0.0f, 0.0f),
            new GlyphMetrics("ｄ", 0.0f, 0.0f),
            new GlyphMetrics("Ｄ", 0.0f, 0.0f),
            new GlyphMetrics("ｅ", 0.0f, 0.0f),
            new GlyphMetrics("Ｅ", 0.0f, 0.0f),
            new GlyphMetrics("ｆ", 0.0f, 0.0f),
            new GlyphMetrics("Ｆ", 0.0f, 0.0f),
            new GlyphMetrics("ｇ", 0.0f, 0.0f),
            new GlyphMetrics("Ｇ", 0.0f, 0.0f),
            new GlyphMetrics("ｈ", 0.0f, 0.0f),
            new GlyphMetrics("Ｈ", 0.0f, 0.0f),
            new GlyphMetrics("ｉ", 0.0f, 0.0f),
            new GlyphMetrics("Ｉ", 0.0f, 0.0f),
            new GlyphMetrics("ｊ", 0.0f, 0.0f),
            new GlyphMetrics("Ｊ", 0.0f, 0.0f),
            new GlyphMetrics("ｋ", 0.0f, 0.0f),
            new GlyphMetrics("Ｋ", 0.0f, 0.0f),
            new GlyphMetrics("ｌ", 0.0f, 0.0f),
            new GlyphMetrics("Ｌ", 0.0f, 0.0f),
            new GlyphMetrics("ｍ", 0.0f, 0.0f),
            new GlyphMetrics("Ｍ", 0.0f, 0.0f),
            new GlyphMetrics("ｎ", 0.0f, 0.0f),
            new GlyphMetrics("Ｎ", 0.0f, 0.0f),
            new GlyphMetrics("ｏ", 0.0f, 0.0f),
            new GlyphMetrics("Ｏ", 0.0f, 0.0f),
            new GlyphMetrics("ｐ", 0.0f, 0.0f),
            new GlyphMetrics("Ｐ", 0.0f, 0.0f),
            new GlyphMetrics("ｑ", 0.0f, 0.0f),
            new GlyphMetrics("Ｑ", 0.0f, 0.0f),
            new GlyphMetrics("ｒ", 0.0f, 0.0f),
            new GlyphMetrics("Ｒ", 0.0f, 0.0f),
            new GlyphMetrics("ｓ", 0.0f, 0.0f),
            new GlyphMetrics("Ｓ", 0.0f, 0.0f),
            new GlyphMetrics("ｔ", 0.0f, 0.0f),
            new GlyphMetrics("Ｔ", 0.0f, 0.0f),
            new GlyphMetrics("ｕ", 0.0f, 0.0f),
            new GlyphMetrics("Ｕ", 0.0f, 0.0f),
            new GlyphMetrics("ｖ", 0.0f, 0.0f),
            new GlyphMetrics("Ｖ", 0.0f, 0.0f),
            new GlyphMetrics("ｗ", 0.0f, 0.0f),
            new GlyphMetrics("Ｗ", 0.0f, 0.0f),
            new GlyphMetrics("ｘ", 0.0f, 0.0f),
            new GlyphMetrics("Ｘ", 0.0f, 0.0f),
            new GlyphMetrics("ｙ", 0.0f, 0.0f),
            new GlyphMetrics("Ｙ", 0.0f, 0.0f),
            new GlyphMetrics("ｚ", 0.0f, 0.0f),
            new GlyphMetrics("Ｚ", 0.0f, 0.0f),
    };

    /**
     * Table chosen when fontName equals getFontNameFirst(), ignoring case. Its keys cover
     * full-width letters, kana and punctuation, but not half-width letters, the half-width period,
     * comma or at sign. For those characters findGlyph falls through to glyphTableA. Example: "、"
     * returns 0.3, -0.3 from here, while "a" returns 0.00, -0.01 from glyphTableA.
     */
    final public static GlyphMetrics[] glyphTableB = new GlyphMetrics[]{
            new GlyphMetrics("、", 0.3f, -0.3f),
            new GlyphMetrics("。", 0.3f, -0.3f),

            new GlyphMetrics("「", 0.0f, 0.0f),
            new GlyphMetrics("」", 0.0f, 0.0f),
            new GlyphMetrics("『", 0.0f, 0.0f),
            new GlyphMetrics("』", 0.0f, 0.0f),
            new GlyphMetrics("（", 0.0f, 0.0f),
            new GlyphMetrics("）", 0.0f, 0.0f),
            new GlyphMetrics("［", 0.0f, 0.0f),
            new GlyphMetrics("］", 0.0f, 0.0f),
            new GlyphMetrics("“", -0.15f, 0.0f),
            new GlyphMetrics("”", 0.15f, 0.0f),
            new GlyphMetrics("‘", -0.15f, 0.0f),
            new GlyphMetrics("’", 0.15f, 0.0f),
                    new GlyphMetrics("(", 0.0f, 0.0f),
            new GlyphMetrics(")", 0.0f, 0.0f),
            new GlyphMetrics("｢", -0.15f, 0.0f),
            new GlyphMetrics("｣", 0.15f, 0.0f),
            new GlyphMetrics("<", 0.0f, 0.0f),
            new GlyphMetrics(">", 0.0f, 0.0f),
            new GlyphMetrics("[", 0.0f, 0.0f),
            new GlyphMetrics("]", 0.0f, 0.0f),

            new GlyphMetrics("ー", -0.02f, 0.012f),
            new GlyphMetrics("：", 0.0f, 0.0f),
            new GlyphMetrics(":", -0.1f, -0.0f),
            new GlyphMetrics("；", 0.0f, 0.0f),
            new GlyphMetrics(";", 0.0f, 0.0f),
            new GlyphMetrics("／", 0.0f, 0.0f),
            new GlyphMetrics("/", 0.0f, 0.0f),
            new GlyphMetrics("！", 0.0f, 0.0f),
            new GlyphMetrics("!", 0.0f, 0.0f),
            new GlyphMetrics("＃", 0.0f, 0.0f),
            new GlyphMetrics("#", 0.0f, 0.0f),
            new GlyphMetrics("＄", 0.0f, 0.0f),
            new GlyphMetrics("$", 0.0f, 0.0f),
            new GlyphMetrics("％", 0.0f, 0.0f),
            new GlyphMetrics("%", 0.0f, 0.0f),
            new GlyphMetrics("＆", 0.0f, 0.0f),
            new GlyphMetrics("&", 0.0f, 0.0f),
            new GlyphMetrics("？", 0.0f, 0.0f),
            new GlyphMetrics("?", 0.0f, 0.0f),
            new GlyphMetrics("～", 0.03f, 0.00f),
            new GlyphMetrics("~", 0.03f, 0.00f),
            new GlyphMetrics("．", 0.3f, -0.3f),
            new GlyphMetrics("，", 0.3f, -0.3f),
                    new GlyphMetrics("―", 0.0f, 0.0f),
            new GlyphMetrics("‐", -0.01f, 0.01f),
            new GlyphMetrics("－", 0.0f, 0.03f),
            new GlyphMetrics("-", 0.0f, 0.0f),
            new GlyphMetrics("＿", 0.0f, 0.0f),
            new GlyphMetrics("_", 0.0f, 0.0f),
            new GlyphMetrics("＠", 0.0f, 0.0f),
            new GlyphMetrics("\"", 0.0f, 0.0f),
            new GlyphMetrics("'", 0.0f, 0.0f),

            new GlyphMetrics("ｰ", 0.0f, 0.0f),
            new GlyphMetrics("ﾞ", 0.00f, 0.1f),
            new GlyphMetrics("ﾟ", 0.00f, 0.1f),
            new GlyphMetrics("ぁ", 0.04f, -0.08f),
            new GlyphMetrics("ァ", 0.04f, -0.08f),
            new GlyphMetrics("ぃ", 0.04f, -0.08f),
            new GlyphMetrics("ィ", 0.04f, -0.08f),
            new GlyphMetrics("ぅ", 0.04f, -0.08f),
            new GlyphMetrics("ゥ", 0.04f, -0.08f),
            new GlyphMetrics("ぇ", 0.04f, -0.08f),
            new GlyphMetrics("ェ", 0.04f, -0.08f),
            new GlyphMetrics("ぉ", 0.04f, -0.08f),
            new GlyphMetrics("ォ", 0.04f, -0.08f),
            new GlyphMetrics("ゃ", 0.04f, -0.08f),
            new GlyphMetrics("ャ", 0.04f, -0.08f),
            new GlyphMetrics("ゅ", 0.04f, -0.08f),
            new GlyphMetrics("ュ", 0.04f, -0.08f),
            new GlyphMetrics("ょ", 0.04f, -0.08f),
            new GlyphMetrics("ョ", 0.04f, -0.08f),
            new GlyphMetrics("ゎ", 0.04f, -0.08f),
            new GlyphMetrics("ヮ", 0.04f, -0.08f),
            new GlyphMetrics("っ", 0.04f, -0.08f),
            new GlyphMetrics("ッ", 0.04f, -0.08f),

            new GlyphMetrics("ａ", 0.0f, 0.0f),
            new GlyphMetrics("Ａ", 0.0f, 0.0f),
            new GlyphMetrics("ｂ", 0.0f, 0.0f),
            new GlyphMetrics("Ｂ", 0.0f, 0.0f),
            new GlyphMetrics("ｃ", 0.0f, 0.0f),
            new GlyphMetrics("Ｃ", 0.0f, 0.0f),
            new GlyphMetrics("ｄ", 0.0f, 0.0f),
            new GlyphMetrics("Ｄ", 0.0f, 0.0f),
            new GlyphMetrics("ｅ", 0.0f, 0.0f),
            new GlyphMetrics("Ｅ", 0.0f, 0.0f),
            new GlyphMetrics("ｆ", 0.0f, 0.0f),
            new GlyphMetrics("Ｆ", 0.0f, 0.0f),
            new GlyphMetrics("ｇ", 0.0f, 0.0f),
            new GlyphMetrics("Ｇ", 0.0f, 0.0f),
            new GlyphMetrics("ｈ", 0.0f, 0.0f),
            new GlyphMetrics("Ｈ", 0.0f, 0.0f),
            new GlyphMetrics("ｉ", 0.0f, 0.0f),
            new GlyphMetrics("Ｉ", 0.0f, 0.0f),
            new GlyphMetrics("ｊ", 0.0f, 0.0f),
            new GlyphMetrics("Ｊ", 0.0f, 0.0f),
            new GlyphMetrics("ｋ", 0.0f, 0.0f),
            new GlyphMetrics("Ｋ", 0.0f, 0.0f),
            new GlyphMetrics("ｌ", 0.0f, 0.0f),
            new GlyphMetrics("Ｌ", 0.0f, 0.0f),
            new GlyphMetrics("ｍ", 0.0f, 0.0f),
            new GlyphMetrics("Ｍ", 0.0f, 0.0f),
            new GlyphMetrics("ｎ", 0.0f, 0.0f),
            new GlyphMetrics("Ｎ", 0.0f, 0.0f),
            new GlyphMetrics("ｏ", 0.0f, 0.0f),
            new GlyphMetrics("Ｏ", 0.0f, 0.0f),
            new GlyphMetrics("ｐ", 0.0f, 0.0f),
            new GlyphMetrics("Ｐ", 0.0f, 0.0f),
            new GlyphMetrics("ｑ", 0.0f, 0.0f),
            new GlyphMetrics("Ｑ", 0.0f, 0.0f),
            new GlyphMetrics("ｒ", 0.0f, 0.0f),
            new GlyphMetrics("Ｒ", 0.0f, 0.0f),
            new GlyphMetrics("ｓ", 0.0f, 0.0f),
            new GlyphMetrics("Ｓ", 0.0f, 0.0f),
            new GlyphMetrics("ｔ", 0.0f, 0.0f),
            new GlyphMetrics("Ｔ", 0.0f, 0.0f),
            new GlyphMetrics("ｕ", 0.0f, 0.0f),
            new GlyphMetrics("Ｕ", 0.0f, 0.0f),
            new GlyphMetrics("ｖ", 0.0f, 0.0f),
            new GlyphMetrics("Ｖ", 0.0f, 0.0f),
            new GlyphMetrics("ｗ", 0.0f, 0.0f),
            new GlyphMetrics("Ｗ", 0.0f, 0.0f),
            new GlyphMetrics("ｘ", 0.0f, 0.0f),
            new GlyphMetrics("Ｘ", 0.0f, 0.0f),
            new GlyphMetrics("ｙ", 0.0f, 0.0f),
            new GlyphMetrics("Ｙ", 0.0f, 0.0f),
            new GlyphMetrics("ｚ", 0.0f, 0.0f),
            new GlyphMetrics("Ｚ", 0.0f, 0.0f),
    };



    /**
     * Table for the first font name checked in findGlyph. Its keys match glyphTableB's, but
     * several values differ. The curly quotes have zero offsets here, and small kana use 0.05,
     * -0.08 instead of 0.04, -0.08. The half-width underscore moves by -0.07 vertically, and the
     * short hyphen has no offset. Characters absent here, such as half-width letters, are still
     * found in glyphTableA.
     */
    final public static GlyphMetrics[] glyphTableC = new GlyphMetrics[]{
            new GlyphMetrics("、", 0.3f, -0.3f),
            new GlyphMetrics("。", 0.3f, -0.3f),

            new GlyphMetrics("「", 0.0f, 0.0f),
            new GlyphMetrics("」", 0.0f, 0.0f),
            new GlyphMetrics("『", 0.0f, 0.0f),
            new GlyphMetrics("』", 0.0f, 0.0f),
            new GlyphMetrics("（", 0.0f, 0.0f),
            new GlyphMetrics("）", 0.0f, 0.0f),
            new GlyphMetrics("［", 0.0f, 0.0f),
            new GlyphMetrics("］", 0.0f, 0.0f),
            new GlyphMetrics("“", 0.0f, 0.0f),
            new GlyphMetrics("”", 0.0f, 0.0f),
            new GlyphMetrics("‘", 0.0f, 0.0f),
            new GlyphMetrics("’", 0.0f, 0.0f),
            new GlyphMetrics("(", 0.0f, 0.0f),
            new GlyphMetrics(")", 0.0f, 0.0f),
            new GlyphMetrics("｢", -0.15f, 0.0f),
            new GlyphMetrics("｣", 0.15f, 0.0f),
            new GlyphMetrics("<", 0.0f, 0.0f),
            new GlyphMetrics(">", 0.0f, 0.0f),
            new GlyphMetrics("[", 0.0f, 0.0f),
            new GlyphMetrics("]", 0.0f, 0.0f),

            new GlyphMetrics("ー", -0.0f, 0.02f),
            new GlyphMetrics("：", 0.03f, 0.0f),
            new GlyphMetrics(":", -0.1f, -0.05f),
            new GlyphMetrics("；", 0.0f, 0.0f),
            new GlyphMetrics(";", 0.0f, 0.0f),
            new GlyphMetrics("／", 0.0f, 0.0f),
            new GlyphMetrics("/", 0.0f, 0.0f),
            new GlyphMetrics("！", 0.0f, 0.0f),
            new GlyphMetrics("!", 0.0f, 0.0f),
            new GlyphMetrics("＃", 0.0f, 0.0f),
            new GlyphMetrics("#", 0.0f, 0.0f),
            new GlyphMetrics("＄", 0.0f, 0.0f),
            new GlyphMetrics("$", 0.0f, 0.0f),
            new GlyphMetrics("％", 0.0f, 0.0f),
            new GlyphMetrics("%", 0.0f, 0.0f),
            new GlyphMetrics("＆", 0.0f, 0.0f),
            new GlyphMetrics("&", 0.0f, 0.0f),
            new GlyphMetrics("？", 0.0f, 0.0f),
            new GlyphMetrics("?", 0.0f, 0.0f),
            new GlyphMetrics("～", 0.03f, 0.00f),
            new GlyphMetrics("~", 0.03f, 0.00f),
            new GlyphMetrics("．", 0.3f, -0.3f),
            new GlyphMetrics("，", 0.3f, -0.3f),
                    new GlyphMetrics("―", 0.0f, 0.0f),
            new GlyphMetrics("‐", 0.0f, 0.0f),
            new GlyphMetrics("－", 0.0f, 0.01f),
            new GlyphMetrics("-", 0.0f, 0.0f),
            new GlyphMetrics("＿", 0.0f, 0.0f),
            new GlyphMetrics("_", 0.0f, -0.07f),
            new GlyphMetrics("＠", 0.0f, 0.0f),
            new GlyphMetrics("\"", 0.0f, 0.0f),
            new GlyphMetrics("'", 0.0f, 0.0f),

            new GlyphMetrics("ｰ", 0.0f, 0.0f),
                    new GlyphMetrics("ﾞ", 0.00f, 0.1f),
            new GlyphMetrics("ﾟ", 0.00f, 0.1f),
            new GlyphMetrics("ぁ", 0.05f, -0.08f),
            new GlyphMetrics("ァ", 0.05f, -0.08f),
            new GlyphMetrics("ぃ", 0.05f, -0.08f),
            new GlyphMetrics("ィ", 0.05f, -0.08f),
            new GlyphMetrics("ぅ", 0.05f, -0.08f),
            new GlyphMetrics("ゥ", 0.05f, -0.08f),
            new GlyphMetrics("ぇ", 0.05f, -0.08f),
            new GlyphMetrics("ェ", 0.05f, -0.08f),
            new GlyphMetrics("ぉ", 0.05f, -0.08f),
            new GlyphMetrics("ォ", 0.05f, -0.08f),
            new GlyphMetrics("ゃ", 0.05f, -0.08f),
            new GlyphMetrics("ャ", 0.05f, -0.08f),
            new GlyphMetrics("ゅ", 0.05f, -0.08f),
            new GlyphMetrics("ュ", 0.05f, -0.08f),
            new GlyphMetrics("ょ", 0.05f, -0.08f),
            new GlyphMetrics("ョ", 0.05f, -0.08f),
            new GlyphMetrics("ゎ", 0.05f, -0.08f),
            new GlyphMetrics("ヮ", 0.05f, -0.08f),
            new GlyphMetrics("っ", 0.05f, -0.08f),
            new GlyphMetrics("ッ", 0.05f, -0.08f),

            new GlyphMetrics("ａ", 0.0f, 0.0f),
            new GlyphMetrics("Ａ", 0.0f, 0.0f),
            new GlyphMetrics("ｂ", 0.0f, 0.0f),
            new GlyphMetrics("Ｂ", 0.0f, 0.0f),
            new GlyphMetrics("ｃ", 0.0f, 0.0f),
            new GlyphMetrics("Ｃ", 0.0f, 0.0f),
            new GlyphMetrics("ｄ", 0.0f, 0.0f),
            new GlyphMetrics("Ｄ", 0.0f, 0.0f),
            new GlyphMetrics("ｅ", 0.0f, 0.0f),
            new GlyphMetrics("Ｅ", 0.0f, 0.0f),
            new GlyphMetrics("ｆ", 0.0f, 0.0f),
            new GlyphMetrics("Ｆ", 0.0f, 0.0f),
            new GlyphMetrics("ｇ", 0.0f, 0.0f),
            new GlyphMetrics("Ｇ", 0.0f, 0.0f),
            new GlyphMetrics("ｈ", 0.0f, 0.0f),
            new GlyphMetrics("Ｈ", 0.0f, 0.0f),
            new GlyphMetrics("ｉ", 0.0f, 0.0f),
            new GlyphMetrics("Ｉ", 0.0f, 0.0f),
            new GlyphMetrics("ｊ", 0.0f, 0.0f),
            new GlyphMetrics("Ｊ", 0.0f, 0.0f),
            new GlyphMetrics("ｋ", 0.0f, 0.0f),
            new GlyphMetrics("Ｋ", 0.0f, 0.0f),
            new GlyphMetrics("ｌ", 0.0f, 0.0f),
            new GlyphMetrics("Ｌ", 0.0f, 0.0f),
            new GlyphMetrics("ｍ", 0.0f, 0.0f),
            new GlyphMetrics("Ｍ", 0.0f, 0.0f),
            new GlyphMetrics("ｎ", 0.0f, 0.0f),
            new GlyphMetrics("Ｎ", 0.0f, 0.0f),
            new GlyphMetrics("ｏ", 0.0f, 0.0f),
            new GlyphMetrics("Ｏ", 0.0f, 0.0f),
            new GlyphMetrics("ｐ", 0.0f, 0.0f),
            new GlyphMetrics("Ｐ", 0.0f, 0.0f),
            new GlyphMetrics("ｑ", 0.0f, 0.0f),
            new GlyphMetrics("Ｑ", 0.0f, 0.0f),
            new GlyphMetrics("ｒ", 0.0f, 0.0f),
            new GlyphMetrics("Ｒ", 0.0f, 0.0f),
            new GlyphMetrics("ｓ", 0.0f, 0.0f),
            new GlyphMetrics("Ｓ", 0.0f, 0.0f),
            new GlyphMetrics("ｔ", 0.0f, 0.0f),
            new GlyphMetrics("Ｔ", 0.0f, 0.0f),
            new GlyphMetrics("ｕ", 0.0f, 0.0f),
            new GlyphMetrics("Ｕ", 0.0f, 0.0f),
            new GlyphMetrics("ｖ", 0.0f, 0.0f),
            new GlyphMetrics("Ｖ", 0.0f, 0.0f),
            new GlyphMetrics("ｗ", 0.0f, 0.0f),
            new GlyphMetrics("Ｗ", 0.0f, 0.0f),
            new GlyphMetrics("ｘ", 0.0f, 0.0f),
            new GlyphMetrics("Ｘ", 0.0f, 0.0f),
            new GlyphMetrics("ｙ", 0.0f, 0.0f),
            new GlyphMetrics("Ｙ", 0.0f, 0.0f),
            new GlyphMetrics("ｚ", 0.0f, 0.0f),
            new GlyphMetrics("Ｚ", 0.0f, 0.0f),
    };

    /**
     * Table selected when fontName equals, ignoring case, the string getFontNameSecond() returns.
     * It has the same keys as glyphTableB and glyphTableC. Here the long vowel mark, the dashes
     * and the tildes carry a positive x offset of 0.03 or 0.06, and the half-width hyphen gets
     * -0.01. The ideographic comma and full stop move by 0.3, -0.35. Example: findGlyph("ー") under
     * this font returns 0.03, -0.03.
     */
    final public static GlyphMetrics[] glyphTableD = new GlyphMetrics[]{
            new GlyphMetrics("、", 0.3f, -0.35f),
            new GlyphMetrics("。", 0.3f, -0.35f),

            new GlyphMetrics("「", 0.0f, 0.0f),
            new GlyphMetrics("」", 0.0f, 0.0f),
            new GlyphMetrics("『", 0.0f, 0.0f),
            new GlyphMetrics("』", 0.0f, 0.0f),
            new GlyphMetrics("（", 0.0f, 0.0f),
            new GlyphMetrics("）", 0.0f, 0.0f),
            new GlyphMetrics("［", 0.0f, 0.0f),
            new GlyphMetrics("］", 0.0f, 0.0f),
            new GlyphMetrics("“", -0.15f, 0.0f),
            new GlyphMetrics("”", 0.15f, 0.0f),
            new GlyphMetrics("‘", -0.15f, 0.0f),
            new GlyphMetrics("’", 0.15f, 0.0f),
            new GlyphMetrics("(", 0.0f, 0.0f),
            new GlyphMetrics(")", 0.0f, 0.0f),
            new GlyphMetrics("｢", -0.15f, 0.0f),
            new GlyphMetrics("｣", 0.15f, 0.0f),
            new GlyphMetrics("<", 0.0f, 0.0f),
            new GlyphMetrics(">", 0.0f, 0.0f),
            new GlyphMetrics("[", 0.0f, 0.0f),
            new GlyphMetrics("]", 0.0f, 0.0f),

            new GlyphMetrics("ー", 0.03f, -0.03f),
            new GlyphMetrics("：", 0.06f, 0.0f),
            new GlyphMetrics(":", -0.08f, -0.09f),
            new GlyphMetrics("；", 0.0f, 0.0f),
            new GlyphMetrics(";", 0.0f, 0.0f),
            new GlyphMetrics("／", 0.0f, 0.0f),
            new GlyphMetrics("/", 0.0f, 0.0f),
            new GlyphMetrics("！", 0.0f, 0.0f),
            new GlyphMetrics("!", 0.0f, 0.0f),
            new GlyphMetrics("＃", 0.0f, 0.0f),
            new GlyphMetrics("#", 0.0f, 0.0f),
            new GlyphMetrics("＄", 0.0f, 0.0f),
            new GlyphMetrics("$", 0.0f, 0.0f),
            new GlyphMetrics("％", 0.0f, 0.0f),
            new GlyphMetrics("%", 0.0f, 0.0f),
            new GlyphMetrics("＆", 0.0f, 0.0f),
            new GlyphMetrics("&", 0.0f, 0.0f),
            new GlyphMetrics("？", 0.0f, 0.0f),
            new GlyphMetrics("?", 0.0f, 0.0f),
            new GlyphMetrics("～", 0.06f, 0.00f),
            new GlyphMetrics("~", 0.06f, 0.00f),
            new GlyphMetrics("．", 0.3f, -0.35f),
            new GlyphMetrics("，", 0.3f, -0.35f),
                    new GlyphMetrics("―", 0.06f, 0.00f),
            new GlyphMetrics("‐", 0.06f, 0.00f),
            new GlyphMetrics("－", 0.06f, 0.00f),
            new GlyphMetrics("-", -0.01f, -0.00f),
            new GlyphMetrics("＿", 0.0f, 0.0f),
            new GlyphMetrics("_", 0.0f, -0.07f),
            new GlyphMetrics("＠", 0.0f, 0.0f),
            new GlyphMetrics("\"", 0.0f, 0.0f),
            new GlyphMetrics("'", 0.0f, 0.0f),

            new GlyphMetrics("ｰ", 0.0f, 0.0f),
            new GlyphMetrics("ﾞ", 0.00f, 0.15f),
            new GlyphMetrics("ﾟ", 0.00f, 0.15f),
            new GlyphMetrics("ぁ", 0.05f, -0.10f),
            new GlyphMetrics("ァ", 0.05f, -0.10f),
            new GlyphMetrics("ぃ", 0.05f, -0.10f),
            new GlyphMetrics("ィ", 0.05f, -0.10f),
            new GlyphMetrics("ぅ", 0.05f, -0.10f),
            new GlyphMetrics("ゥ", 0.05f, -0.10f),
            new GlyphMetrics("ぇ", 0.05f, -0.10f),
            new GlyphMetrics("ェ", 0.05f, -0.10f),
            new GlyphMetrics("ぉ", 0.05f, -0.10f),
            new GlyphMetrics("ォ", 0.05f, -0.10f),
            new GlyphMetrics("ゃ", 0.05f, -0.10f),
            new GlyphMetrics("ャ", 0.05f, -0.10f),
            new GlyphMetrics("ゅ", 0.05f, -0.10f),
            new GlyphMetrics("ュ", 0.05f, -0.10f),
            new GlyphMetrics("ょ", 0.05f, -0.10f),
            new GlyphMetrics("ョ", 0.05f, -0.10f),
            new GlyphMetrics("ゎ", 0.05f, -0.10f),
            new GlyphMetrics("ヮ", 0.05f, -0.10f),
            new GlyphMetrics("っ", 0.05f, -0.10f),
            new GlyphMetrics("ッ", 0.05f, -0.10f),

            new GlyphMetrics("ａ", 0.0f, 0.0f),
            new GlyphMetrics("Ａ", 0.0f, 0.0f),
            new GlyphMetrics("ｂ", 0.0f, 0.0f),
            new GlyphMetrics("Ｂ", 0.0f, 0.0f),
            new GlyphMetrics("ｃ", 0.0f, 0.0f),
            new GlyphMetrics("Ｃ", 0.0f, 0.0f),
            new GlyphMetrics("ｄ", 0.0f, 0.0f),
            new GlyphMetrics("Ｄ", 0.0f, 0.0f),
            new GlyphMetrics("ｅ", 0.0f, 0.0f),
            new GlyphMetrics("Ｅ", 0.0f, 0.0f),
            new GlyphMetrics("ｆ", 0.0f, 0.0f),
            new GlyphMetrics("Ｆ", 0.0f, 0.0f),
            new GlyphMetrics("ｇ", 0.0f, 0.0f),
            new GlyphMetrics("Ｇ", 0.0f, 0.0f),
            new GlyphMetrics("ｈ", 0.0f, 0.0f),
            new GlyphMetrics("Ｈ", 0.0f, 0.0f),
            new GlyphMetrics("ｉ", 0.0f, 0.0f),
            new GlyphMetrics("Ｉ", 0.0f, 0.0f),
            new GlyphMetrics("ｊ", 0.0f, 0.0f),
            new GlyphMetrics("Ｊ", 0.0f, 0.0f),
            new GlyphMetrics("ｋ", 0.0f, 0.0f),
            new GlyphMetrics("Ｋ", 0.0f, 0.0f),
            new GlyphMetrics("ｌ", 0.0f, 0.0f),
            new GlyphMetrics("Ｌ", 0.0f, 0.0f),
            new GlyphMetrics("ｍ", 0.0f, 0.0f),
            new GlyphMetrics("Ｍ", 0.0f, 0.0f),
            new GlyphMetrics("ｎ", 0.0f, 0.0f),
            new GlyphMetrics("Ｎ", 0.0f, 0.0f),
            new GlyphMetrics("ｏ", 0.0f, 0.0f),
            new GlyphMetrics("Ｏ", 0.0f, 0.0f),
            new GlyphMetrics("ｐ", 0.0f, 0.0f),
            new GlyphMetrics("Ｐ", 0.0f, 0.0f),
            new GlyphMetrics("ｑ", 0.0f, 0.0f),
            new GlyphMetrics("Ｑ", 0.0f, 0.0f),
            new GlyphMetrics("ｒ", 0.0f, 0.0f),
            new GlyphMetrics("Ｒ", 0.0f, 0.0f),
            new GlyphMetrics("ｓ", 0.0f, 0.0f),
            new GlyphMetrics("Ｓ", 0.0f, 0.0f),
            new GlyphMetrics("ｔ", 0.0f, 0.0f),
            new GlyphMetrics("Ｔ", 0.0f, 0.0f),
            new GlyphMetrics("ｕ", 0.0f, 0.0f),
            new GlyphMetrics("Ｕ", 0.0f, 0.0f),
            new GlyphMetrics("ｖ", 0.0f, 0.0f),
            new GlyphMetrics("Ｖ", 0.0f, 0.0f),
            new GlyphMetrics("ｗ", 0.0f, 0.0f),
            new GlyphMetrics("Ｗ", 0.0f, 0.0f),
            new GlyphMetrics("ｘ", 0.0f, 0.0f),
            new GlyphMetrics("Ｘ", 0.0f, 0.0f),
            new GlyphMetrics("ｙ", 0.0f, 0.0f),
            new GlyphMetrics("Ｙ", 0.0f, 0.0f),
            new GlyphMetrics("ｚ", 0.0f, 0.0f),
            new GlyphMetrics("Ｚ", 0.0f, 0.0f),
    };

    /**
     * Short table for the first of the two punctuation-only font names. It holds only the three
     * hyphen forms, the underscore, the colon, and the ideographic comma and full stop. Any other
     * character, including full-width letters and kana, falls through in findGlyph to glyphTableA.
     * Example: "-" returns -0.10, 0.05 here, while "ー" returns -0.0, 0.045 from glyphTableA.
     */
    final public static GlyphMetrics[] punctuationTableA = new GlyphMetrics[]{
            new GlyphMetrics("-", -0.10f, 0.05f),
            new GlyphMetrics("‐", -0.015f, 0.03f),
            new GlyphMetrics("_", 0.0f, -0.05f),
            new GlyphMetrics("－", -0.02f, 0.05f),
            new GlyphMetrics(":", -0.08f, -0.0f),
            new GlyphMetrics("、", 0.25f, -0.25f),
            new GlyphMetrics("。", 0.25f, -0.25f),
    };

    /**
     * Same seven keys as punctuationTableA, in the same order, for the second punctuation-only
     * font name. Only the x offsets of the half-width hyphen, the short hyphen and the colon
     * differ; for example ":" is -0.14 here against -0.08 there. Misses fall through to
     * glyphTableA just as with punctuationTableA.
     */
    final public static GlyphMetrics[] punctuationTableB = new GlyphMetrics[]{
            new GlyphMetrics("-", -0.06f, 0.05f),
            new GlyphMetrics("‐", -0.00f, 0.03f),
            new GlyphMetrics("_", 0.0f, -0.05f),
            new GlyphMetrics("－", -0.02f, 0.05f),
            new GlyphMetrics(":", -0.14f, 0.0f),
            new GlyphMetrics("、", 0.25f, -0.25f),
            new GlyphMetrics("。", 0.25f, -0.25f),
    };

    /**
     * Ten ASCII digit strings in order, so index i holds the digit for the value i. No digit
     * appears as a key in any lookup table, so findGlyph returns null for "0" through "9" under
     * every font.
     */
    private static final String[] asciiDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * Full-width counterparts of asciiDigits at the same indexes, so the two arrays pair up by
     * position. For example, index 7 holds "７" here and "7" in asciiDigits. Full-width digits are
     * not table keys either.
     */
    private static final String[] fullWidthDigits = {"０", "１", "２", "３", "４", "５", "６", "７", "８", "９"} ;

    /**
     * Returns the offset entry for one character under the current fontName, or null when no table
     * has it. The branches run in a fixed order, and the five names compared are distinct, so at
     * most one font-specific table is scanned. A miss there continues to glyphTableA instead of
     * returning. Each scan is linear and returns the first exact match, so a duplicate key later
     * in a table would never be reached. A null text2 matches nothing, because equals(null) is
     * false, so it yields null. The result is the shared table instance itself, not a copy.
     */
    public static GlyphMetrics findGlyph(String text2) {
        // The comparison ignores case and is called on the literal, so a null fontName simply
        // fails the test instead of throwing. Each branch below uses the same pattern.
        if ("グレコ".equalsIgnoreCase(fontName)) {
            for (int i = 0; i < GlyphMetrics.glyphTableC.length; i++) {
                if (glyphTableC[i].text.equals(text2)) return glyphTableC[i];
            }
        }

        // This literal equals the value getFontNameSecond() returns. A font matched here never
        // reaches the glyphTableB branch, because the names differ.
        if ("万葉行書".equalsIgnoreCase(fontName)) {
            for (int i = 0; i < GlyphMetrics.glyphTableD.length; i++) {
                if (glyphTableD[i].text.equals(text2)) return glyphTableD[i];
            }
        }

        // This is the only branch that takes its name from a method. Earlier branches return on a
        // hit, so if getFontNameFirst() returned one of their names, that earlier table would win
        // and this one would be scanned only after a miss there.
        if (getFontNameFirst().equalsIgnoreCase(fontName)) {
            for (int i = 0; i < GlyphMetrics.glyphTableB.length; i++) {
                if (glyphTableB[i].text.equals(text2)) return glyphTableB[i];
            }
        }

        // The punctuation-only tables cover just seven characters, so most lookups miss here.
        // Example: ":" returns -0.08, -0.0 here, while "a" falls through and returns 0.00, -0.01
        // from glyphTableA.
        if ("EPSONゴシック体".equalsIgnoreCase(fontName)) {
            for (GlyphMetrics metric: punctuationTableA) {
                if (metric.text.equals(text2)) return metric;
            }
        }
        
        // Same fall-through as the branch above: a miss in punctuationTableB continues to the
        // general table rather than returning null.
        if ("EPSON教科書体".equalsIgnoreCase(fontName)) {
            for (GlyphMetrics metric: punctuationTableB) {
                if (metric.text.equals(text2)) return metric;
            }
        }

        // Reached for every font after a miss, and reached first for any unrecognized or null
        // fontName. Example: with fontName set to getFontNameFirst() and text "@", glyphTableB
        // holds only the full-width at sign, so this loop returns the half-width entry with zero
        // offsets.
        for (int i = 0; i < GlyphMetrics.glyphTableA.length; i++) {
            if (glyphTableA[i].text.equals(text2)) return glyphTableA[i];
        }
        // Null means no table has the character, as with digits, ordinary kana such as "あ", or any
        // multi-character string. Callers must check for null before reading the offsets, or they
        // will get a NullPointerException.
        return null;
    }

    /**
     * Returns true only when every character of aText is printable ASCII, from space through
     * tilde, regardless of font. An empty string returns false, because the pattern requires at
     * least one character. A null argument throws NullPointerException from matches.
     */
    public static boolean isHalfWidthAscii(String aText) {
        // The character class joins a-z, A-Z and 0-9 with four ranges: space to slash, colon to at
        // sign, left bracket to backquote, and left brace to tilde. Together these cover every
        // code from 0x20 to 0x7E. Examples: "A-1 b" returns true, full-width "Ａ" returns false,
        // and "a\tb" returns false because tab lies below space. The anchors agree with what
        // String.matches already requires, a match over the whole string.
        if (aText.matches("^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$")) return true;
        return false;
    }
}
