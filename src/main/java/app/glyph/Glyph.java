/*
 * Maps a one-character string to placement values (a rotation, an x and y offset and a rotated
 * flag), with a small override table per font and a larger shared table behind them. lookup reads
 * the static fontName and searches at most one font table chosen by that name. It then searches
 * the shared fullWidthGlyphs table, builds a new Glyph for ASCII digits, full-width digits and
 * half-width kana, and otherwise returns null. All tables are built once in the static
 * initializer, and their entries are handed out by reference, so every caller receives the same
 * instances. fontName must be set before lookup is called for a font table to take part.
 */
package app.glyph;

public class Glyph {
    /**
     * The key that lookup compares with equals. Every table entry holds exactly one character,
     * while the digit and kana glyphs built in lookup hold a fixed "0" or "０" rather than the
     * input.
     */
    public final String text;
    /**
     * The values used are 0, 90 and -90. The only -90 entries are ー and - in fullWidthGlyphs, and
     * these are also the only fullWidthGlyphs entries with rotated set.
     */
    public final float rotation;
    /**
     * For every rotation 90 entry, in all tables and in the glyphs built by lookup, offsetX lies
     * between -0.90 and -0.20. Rotation 0 entries use values from 0 up to 0.60.
     */
    public final float offsetX;
    /**
     * The hyphen entries have the largest magnitudes, from -1.0 in fullWidthGlyphs down to -1.35
     * in standardGlyphs. Every other entry stays between -0.90 and 0.55.
     */
    public final float offsetY;
    /**
     * Unlike the other fields this is not final. Table entries are shared instances, so assigning
     * it on a glyph returned by lookup changes what every later lookup of that text sees.
     */
    public boolean rotated;

    /**
     * One value per class, shared by all callers and threads. It is compared case-insensitively
     * against the four names in lookup. Any other non-null value goes straight to the shared
     * table.
     */
    public static String fontName = null;

    /**
     * These references are final, but callers can still write into the arrays. Each one is
     * assigned exactly once in the static block below, and Java rejects the class if any
     * assignment is left out.
     */
    public static final Glyph[] fullWidthGlyphs;
    public static final Glyph[] gothicGlyphs;
    public static final Glyph[] textbookGlyphs;
    public static final Glyph[] standardGlyphs;
    public static final Glyph[] roundedGlyphs;
    public static final Glyph[] punctuationGlyphs;


    /**
     * Stores the five values as given, with no range or null check. A null text is accepted here
     * but makes any later lookup scan that reaches this entry throw on text.equals.
     */
    public Glyph(String text, float rotation, float offsetX, float offsetY, boolean rotated) {
        this.text = text;
        this.rotation = rotation;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.rotated =  rotated;
    }

    /**
     * Returns the first entry whose text equals the argument exactly, so text matching is
     * case-sensitive even though fontName matching is not: "a" and "A" find different entries. A
     * null text throws NullPointerException at isEmpty. Example: with fontName "学参丸ゴ", text "-"
     * stops in roundedGlyphs with (90, -0.29, -1.25, rotated true). With fontName null, the same
     * text reaches fullWidthGlyphs and gets (-90, 0.10, -1.0, rotated true).
     */
    public static Glyph lookup(String text){
        // Empty text returns before fontName is read. A null fontName matches none of the four
        // names below and falls through to the shared table.
        if(text.isEmpty()){
            return null;
        }
        // フォント固有の調整を優先し、なければ共通テーブルを使う
        if("標準フォント".equalsIgnoreCase(fontName)) {
            // This is a linear scan where the first match wins, so a duplicate text later in the
            // same array would never be returned.
            for (Glyph textbookGlyph : standardGlyphs) {
                if (textbookGlyph.text.equals(text)) {
                    return textbookGlyph;
                }
            }
        }
        // Example: with this font, "x" returns (90, -0.25, 0.02) from here instead of the shared
        // (90, -0.30, 0).
        if("学参丸ゴ".equalsIgnoreCase(fontName)) {
            for (Glyph textbookGlyph : roundedGlyphs) {
                if (textbookGlyph.text.equals(text)) {
                    return textbookGlyph;
                }
            }
        }
        // With this font the ASCII digits match here with offsetY 0.06, so they never reach the
        // built digit glyph further down.
        if("EPSONゴシック体".equalsIgnoreCase(fontName)) {
            for (Glyph textbookGlyph : gothicGlyphs) {
                if (textbookGlyph.text.equals(text)) {
                    return textbookGlyph;
                }
            }
        }
        // Letters missing from this table, such as "a", fall through to fullWidthGlyphs.
        if("EPSON教科書体".equalsIgnoreCase(fontName)) {
            for (Glyph textbookGlyph : textbookGlyphs) {
                if (textbookGlyph.text.equals(text)) {
                    return textbookGlyph;
                }
            }
        }

        // Reached for any fontName, including null and unrecognised names, and after any
        // font-table miss. It holds no ASCII digits and no half-width kana letters, so those
        // inputs go on to the checks below.
        for (Glyph fullWidthGlyph : fullWidthGlyphs) {
            if (fullWidthGlyph.text.equals(text)) {
                return fullWidthGlyph;
            }
        }

        // Built fresh on each call rather than shared, and its text is "0" whatever digit was
        // passed. The 学参丸ゴ, EPSONゴシック体 and EPSON教科書体 tables already match the digits, so this
        // branch serves 標準フォント, null and other names. Example: "7" with fontName null gives (90,
        // -0.35, 0, false).
        if (isAsciiDigit(text)) {
            return new Glyph("0", 90f, -0.35f, 0, false);
        }
        // Like the ASCII case, this returns a new instance whose text is "０" whichever full-width
        // digit came in.
        if (isFullWidthDigit(text)) {
            return new Glyph("０", 0, 0.1f, 0, false);
        }

        // charAt(0) cannot fail here because empty text returned earlier. Only this first
        // character is tested below, so multi-character text such as "ｶｷ" still gets a kana glyph,
        // while the table and digit checks above needed an exact match.
        char first = text.charAt(0);

        // 半角カナ
        if ((first >= 'ｱ' && first <= 'ﾝ') || first == 'ｦ') {
            // ｱ to ﾝ is one contiguous char range, and ｦ sits just before ｧ outside it, so it is
            // tested separately. The half-width ｰ falls between ｯ and ｱ and ﾞ ﾟ come after ﾝ, so
            // none of them match here; they are served by their shared-table entries. Example: "ｶ"
            // gives (90, -0.7, -0.10).
            return new Glyph("0", 90f, -0.7f, -0.10f, false);
        }
        // 半角小書きカナ
        if (first >= 'ｧ' && first <= 'ｯ') {
            // ｧ to ｯ covers nine code points. These use the same rotation and offsetY as the
            // full-size kana, but offsetX -0.80 instead of -0.70.
            return new Glyph("0", 90f, -0.80f, -0.10f, false);
        }

        // Anything else returns null, including kanji, full-size hiragana and katakana not listed,
        // and unlisted symbols, so callers must handle a null result.
        return null;
    }

    // 定数
    private static final String[] ASCII_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * isFullWidthDigit matches these whole with equals, so only a single-character string counts.
     */
    private static final String[] FULL_WIDTH_DIGITS = {"０", "１", "２", "３", "４", "５", "６", "７", "８", "９"};

    // ヘルパーメソッド
    public static boolean isAsciiDigit(String text) {
        // Exact match against the ten one-character strings. "12", " 1" and null all give false,
        // and null does not throw because it is the argument to equals, not the receiver.
        for (String digit : ASCII_DIGITS) {
            if (digit.equals(text)) return true;
        }
        return false;
    }

    /**
     * Uses the same exact-match rule as isAsciiDigit, over ０ to ９ only.
     */
    public static boolean isFullWidthDigit(String text) {
        for (String digit : FULL_WIDTH_DIGITS) {
            if (digit.equals(text)) return true;
        }
        return false;
    }

    private static final String[] CJK_PUNCTUATION = {"、", "。", "「", "」"};

    static {
        // In this shared table, half-width Latin letters and most half-width symbols use rotation
        // 90, while full-width letters, small kana and several full-width symbols use rotation 0.
        // Among the full-width letters, lowercase take offsetY -0.10 and uppercase take 0.
        fullWidthGlyphs = new Glyph[]{
                // 記号
                new Glyph("、", 0f, 0.35f,-0.35f, false),
                new Glyph("。", 0f, 0.35f,-0.35f, false),
                new Glyph("「", 90f, -0.40f, -0.10f, false),
                new Glyph("」", 90f, -0.50f, -0.05f, false),
                new Glyph("『", 90f, -0.40f, -0.10f, false),
                new Glyph("』", 90f, -0.50f, -0.05f, false),
                new Glyph("（", 90f, -0.40f, -0.08f, false),
                new Glyph("）", 90f, -0.40f, -0.06f, false),
                new Glyph("［", 90f, -0.60f, -0.15f, false),
                new Glyph("］", 90f, -0.80f, -0.15f, false),
                new Glyph("“", 0f, 0.60f, 0.50f, false),
                new Glyph("”", 0f, 0.00f, 0.10f, false),
                new Glyph("‘", 0f, 0.50f, 0.50f, false),
                new Glyph("’", 0f, 0.00f, 0.10f, false),
                new Glyph("(", 90f, -0.25f, 0.05f, false),
                new Glyph(")", 90f, -0.20f, 0.55f, false),
                new Glyph("｢", 90f, -0.50f, -0.20f, false),
                new Glyph("｣", 90f, -0.80f, -0.10f, false),
                new Glyph("<", 90f, -0.35f, -0.045f, false),
                new Glyph(">", 90f, -0.35f, -0.045f, false),
                new Glyph("[", 90f, -0.25f, 0.05f, false),
                new Glyph("]", 90f, -0.25f, 0.05f, false),

                // 数学記号
                new Glyph("ー", -90f, -0.05f, -0.90f, true),
                new Glyph("−", 90f, -0.50f, -0.10f,  false),
                new Glyph("：", 90f, -0.50f, -0.08f, false),
                new Glyph(":", 90f, -0.26f, 0.03f, false),
                new Glyph("；", 0f, 0.00f, -0.10f, false),
                new Glyph(";", 90f, -0.26f, 0.03f, false),
                new Glyph("／", 0f, 0.00f, -0.05f, false),
                new Glyph("/", 90f, -0.28f, 0.07f, false),
                new Glyph("！", 0f, 0.00f, -0.00f, false),
                new Glyph("!", 90f, -0.27f, 0.08f, false),
                new Glyph("＃", 0f, 0.00f, -0.05f, false),
                new Glyph("#", 90f, -0.35f, 0.01f, false),
                new Glyph("＄", 0f, 0.00f, -0.10f, false),
                new Glyph("$", 90f, -0.30f, 0.00f, false),
                new Glyph("％", 0f, 0.00f, -0.05f, false),
                new Glyph("%", 90f, -0.40f, -0.10f, false),
                new Glyph("＆", 0f, 0.00f, -0.05f, false),
                new Glyph("&", 90f, -0.35f, -0.05f, false),
                new Glyph("？", 0f, 0.05f, -0.05f, false),
                new Glyph("?", 90f, -0.33f, 0.02f, false),
                new Glyph("\uff5e", 90f, -0.40f, -0.10f, false),
                new Glyph("~", 90f, -0.5f, -0.00f, false),

                // 点・コンマ
                new Glyph("．", 90f, -0.50f, -0.10f, false),
                new Glyph(".", 90f, -0.255f, 0.10f, false),
                new Glyph("，", 0f, 0.60f, -0.60f, false),
                new Glyph(",", 90f, -0.255f, 0.10f, false),

                // ハイフン・ダッシュ・下線
                new Glyph("―", 90f, -0.8f, -0.10f, false),
                new Glyph("‐", 90f, -0.8f, -0.10f, false),
                new Glyph("－", 90f, -0.46f, -0.08f, false),
                new Glyph("-", -90f, 0.10f, -1.0f, true),
                new Glyph("＿", 0f, -0f, -0.10f, false),
                new Glyph("_", 90f, -0.30f, -0.07f, false),


                // @
                new Glyph("＠", 0f, 0.00f, -0.00f, false),
                new Glyph("@", 90f, -0.40f, -0.04f, false),

                // 引用符
                new Glyph("\"", 90f, -0.30f, 0.01f, false),
                new Glyph("'", 90f, -0.28f, -0.01f, false),

                // 半角長音・濁点・半濁点
                new Glyph("ｰ", 90f, -0.80f, -0.10f, false),
                new Glyph("ﾞ", 90f, -0.90f, -0.10f, false),
                new Glyph("ﾟ", 90f, -0.90f, -0.10f, false),

                // 小文字カナ（ひらがな・カタカナ）
                new Glyph("ぁ", 0f, 0.1f, -0.1f, false),
                new Glyph("ァ", 0f, 0.1f, -0.1f, false),
                new Glyph("ぃ", 0f, 0.1f, -0.1f, false),
                new Glyph("ィ", 0f, 0.1f, -0.1f, false),
                new Glyph("ぅ", 0f, 0.1f, -0.1f, false),
                new Glyph("ゥ", 0f, 0.1f, -0.1f, false),
                new Glyph("ぇ", 0f, 0.1f, -0.1f, false),
                new Glyph("ェ", 0f, 0.1f, -0.1f, false),
                new Glyph("ぉ", 0f, 0.1f, -0.1f, false),
                new Glyph("ォ", 0f, 0.1f, -0.1f, false),
                new Glyph("ゃ", 0f, 0.1f, -0.1f, false),
                new Glyph("ャ", 0f, 0.1f, -0.1f, false),
                new Glyph("ゅ", 0f, 0.1f, -0.1f, false),
                new Glyph("ュ", 0f, 0.1f, -0.1f, false),
                new Glyph("ょ", 0f, 0.1f, -0.1f, false),
                new Glyph("ョ", 0f, 0.1f, -0.1f, false),
                new Glyph("ゎ", 0f, 0.1f, -0.1f, false),
                new Glyph("ヮ", 0f, 0.1f, -0.1f, false),
                new Glyph("っ", 0f, 0.1f, -0.1f, false),
                new Glyph("ッ", 0f, 0.1f, -0.1f, false),

                // アルファベット（半角）
                new Glyph("a", 90f, -0.30f, -0f, false),
                new Glyph("A", 90f, -0.35f, -0f, false),
                new Glyph("b", 90f, -0.30f, -0f, false),
                new Glyph("B", 90f, -0.35f, -0f, false),
                new Glyph("c", 90f, -0.30f, -0f, false),
                new Glyph("C", 90f, -0.35f, -0f, false),
                new Glyph("d", 90f, -0.30f, -0f, false),
                new Glyph("D", 90f, -0.35f, -0f, false),
                new Glyph("e", 90f, -0.30f, 0.01f, false),
                new Glyph("E", 90f, -0.35f, 0.01f, false),
                new Glyph("f", 90f, -0.25f, 0.05f, false),
                new Glyph("F", 90f, -0.35f, 0.01f, false),
                new Glyph("g", 90f, -0.30f, -0.05f, false),
                new Glyph("G", 90f, -0.35f, -0f, false),
                new Glyph("h", 90f, -0.30f, -0f, false),
                new Glyph("H", 90f, -0.35f, -0f, false),
                new Glyph("i", 90f, -0.25f, 0.05f, false),
                new Glyph("I", 90f, -0.28f, 0.1f, false),
                new Glyph("j", 90f, -0.25f, 0.01f, false),
                new Glyph("J", 90f, -0.25f, 0.02f, false),
                new Glyph("k", 90f, -0.30f, -0f, false),
                new Glyph("K", 90f, -0.35f, -0f, false),
                new Glyph("l", 90f, -0.25f, 0.1f, false),
                new Glyph("L", 90f, -0.35f, -0f, false),
                new Glyph("m", 90f, -0.40f, -0.06f, false),
                new Glyph("M", 90f, -0.35f, -0.05f, false),
                new Glyph("n", 90f, -0.30f, -0.01f, false),
                new Glyph("N", 90f, -0.35f, -0f, false),
                new Glyph("o", 90f, -0.30f, -0f, false),
                new Glyph("O", 90f, -0.35f, -0.02f, false),
                new Glyph("p", 90f, -0.30f, -0.05f, false),
                new Glyph("P", 90f, -0.35f, -0f, false),
                new Glyph("q", 90f, -0.30f, -0.05f, false),
                new Glyph("Q", 90f, -0.35f, -0.06f, false),
                new Glyph("r", 90f, -0.25f, 0.02f, false),
                new Glyph("R", 90f, -0.35f, -0f, false),
                new Glyph("s", 90f, -0.30f, 0.02f, false),
                new Glyph("S", 90f, -0.35f, -0f, false),
                new Glyph("t", 90f, -0.28f, 0.05f, false),
                new Glyph("T", 90f, -0.35f, -0f, false),
                new Glyph("u", 90f, -0.30f, -0f, false),
                new Glyph("U", 90f, -0.35f, -0f, false),
                new Glyph("v", 90f, -0.30f, 0.02f, false),
                new Glyph("V", 90f, -0.35f, -0f, false),
                new Glyph("w", 90f, -0.35f, -0.03f, false),
                new Glyph("W", 90f, -0.35f, -0.05f, false),
                new Glyph("x", 90f, -0.30f, -0f, false),
                new Glyph("X", 90f, -0.35f, -0f, false),
                new Glyph("y", 90f, -0.30f, -0f, false),
                new Glyph("Y", 90f, -0.35f, -0f, false),
                new Glyph("z", 90f, -0.30f, -0f, false),
                new Glyph("Z", 90f, -0.35f, -0f, false),

                // アルファベット（全角）
                new Glyph("ａ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ａ", 0f, 0.00f, -0f, false),
                new Glyph("ｂ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｂ", 0f, 0.00f, -0f, false),
                new Glyph("ｃ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｃ", 0f, 0.00f, -0f, false),
                new Glyph("ｄ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｄ", 0f, 0.00f, -0f, false),
                new Glyph("ｅ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｅ", 0f, 0.00f, -0f, false),
                new Glyph("ｆ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｆ", 0f, 0.00f, -0f, false),
                new Glyph("ｇ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｇ", 0f, 0.00f, -0f, false),
                new Glyph("ｈ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｈ", 0f, 0.00f, -0f, false),
                new Glyph("ｉ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｉ", 0f, 0.00f, -0f, false),
                new Glyph("ｊ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｊ", 0f, 0.00f, -0f, false),
                new Glyph("ｋ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｋ", 0f, 0.00f, -0f, false),
                new Glyph("ｌ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｌ", 0f, 0.00f, -0f, false),
                new Glyph("ｍ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｍ", 0f, 0.00f, -0.0f, false),
                new Glyph("ｎ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｎ", 0f, 0.00f, -0f, false),
                new Glyph("ｏ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｏ", 0f, 0.00f, -0.0f, false),
                new Glyph("ｐ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｐ", 0f, 0.00f, -0f, false),
                new Glyph("ｑ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｑ", 0f, 0.00f, -0f, false),
                new Glyph("ｒ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｒ", 0f, 0.00f, -0f, false),
                new Glyph("ｓ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｓ", 0f, 0.00f, -0f, false),
                new Glyph("ｔ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｔ", 0f, 0.00f, -0f, false),
                new Glyph("ｕ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｕ", 0f, 0.00f, -0f, false),
                new Glyph("ｖ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｖ", 0f, 0.00f, -0f, false),
                new Glyph("ｗ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｗ", 0f, 0.00f, -0f, false),
                new Glyph("ｘ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｘ", 0f, 0.00f, -0f, false),
                new Glyph("ｙ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｙ", 0f, 0.00f, -0f, false),
                new Glyph("ｚ", 0f, 0.00f, -0.10f, false),
                new Glyph("Ｚ", 0f, 0.00f, -0f, false),


                //全角数字
                new Glyph("０", 0f, 0.00f, -0.02f, false),
                new Glyph("１", 0f, 0.00f, -0.02f, false),
                new Glyph("２", 0f, 0.00f, -0.02f, false),
                new Glyph("３", 0f, 0.00f, -0.02f, false),
                new Glyph("４", 0f, 0.00f, -0.02f, false),
                new Glyph("５", 0f, 0.00f, -0.02f, false),
                new Glyph("６", 0f, 0.00f, -0.02f, false),
                new Glyph("７", 0f, 0.00f, -0.02f, false),
                new Glyph("８", 0f, 0.00f, -0.02f, false),
                new Glyph("９", 0f, 0.00f, -0.02f, false)


        };

        // Overrides for 学参丸ゴ. Its "-" keeps rotated true but uses rotation 90 instead of the
        // shared table's -90, and its digits 0 to 9 all share (90, -0.35, 0.01).
        roundedGlyphs = new Glyph[]{
                new Glyph("i", 90f, -0.25f, 0.1f, false),
                new Glyph("I", 90f, -0.28f, 0.1f, false),
                new Glyph("j", 90f, -0.25f, 0.1f, false),
                new Glyph("J", 90f, -0.25f, 0.02f, false),
                new Glyph("x", 90f, -0.25f, 0.02f, false),
                new Glyph("X", 90f, -0.35f, -0f, false),
                new Glyph("t", 90f, -0.28f, 0.1f, false),
                new Glyph("T", 90f, -0.35f, -0f, false),
                new Glyph("r", 90f, -0.25f, 0.05f, false),
                new Glyph("R", 90f, -0.35f, -0f, false),
                new Glyph("k", 90f, -0.30f, 0.05f, false),
                new Glyph("K", 90f, -0.35f, -0f, false),

                new Glyph("-", 90f, -0.29f, -1.25f, true),

                new Glyph("_", 90f, -0.25f, -0.07f, false),

                new Glyph("（", 90f, -0.45f, -0.05f, false),
                new Glyph("）", 90f, -0.40f, -0.04f, false),

                new Glyph("0", 90f, -0.35f, 0.01f, false),
                new Glyph("1", 90f, -0.35f, 0.01f, false),
                new Glyph("2", 90f, -0.35f, 0.01f, false),
                new Glyph("3", 90f, -0.35f, 0.01f, false),
                new Glyph("4", 90f, -0.35f, 0.01f, false),
                new Glyph("5", 90f, -0.35f, 0.01f, false),
                new Glyph("6", 90f, -0.35f, 0.01f, false),
                new Glyph("7", 90f, -0.35f, 0.01f, false),
                new Glyph("8", 90f, -0.35f, 0.01f, false),
                new Glyph("9", 90f, -0.35f, 0.01f, false),
        };

        // Overrides for 標準フォント. It has no digit entries, and its 、 and 。 use 0.55, -0.55 where the
        // shared table uses 0.35, -0.35.
        standardGlyphs = new Glyph[]{
                new Glyph("、", 0f, 0.55f, -0.55f, false),
                new Glyph("。", 0f, 0.55f, -0.55f, false),
                new Glyph("f", 90f, -0.25f, 0.10f, false),
                new Glyph("g", 90f, -0.30f, -0.15f, false),
                new Glyph("l", 90f, -0.27f, 0.20f, false),
                new Glyph("m", 90f, -0.40f, -0.10f, false),
                new Glyph("M", 90f, -0.35f, -0.05f, false),
                new Glyph("i", 90f, -0.25f, 0.15f, false),
                new Glyph("I", 90f, -0.28f, 0.10f, false),
                new Glyph("j", 90f, -0.25f, .05f, false),
                new Glyph("J", 90f, -0.25f, 0.02f, false),
                new Glyph("k", 90f, -0.30f, 0.05f, false),
                new Glyph("K", 90f, -0.35f, -0f, false),
                new Glyph("y", 90f, -0.30f, -0.10f, false),
                new Glyph("-", 90f, -0.40f, -1.35f, true),
                new Glyph("@", 90f, -0.60f, -0.15f, false),
                new Glyph("（", 90f, -0.70f, -0.10f, false),
                new Glyph("）", 90f, -0.60f, -0.07f, false),
                new Glyph("．", 90f, -0.70f, -0.15f, false),
                new Glyph(".", 90f, -0.255f, 0.10f, false),
                new Glyph("\uff5e", 90f, -0.70f, -0.10f, false),
                new Glyph("「", 90f, -0.60f, -0.10f, false),
                new Glyph("」", 90f, -0.60f, -0.05f, false),
                new Glyph("『", 90f, -0.60f, -0.10f, false),
                new Glyph("』", 90f, -0.60f, -0.05f, false),
                new Glyph("：", 90f, -0.60f, -0.08f, false)

        };

        // Overrides for EPSONゴシック体. It holds the only font-specific entry for −, and its digits
        // use (90, -0.35, 0.06).
        gothicGlyphs = new Glyph[]{
                new Glyph("、", 0f, 0.35f, -0.35f, false),
                new Glyph("。", 0f, 0.35f, -0.35f, false),
                new Glyph("g", 90f, -0.30f, -0.05f, false),
                new Glyph("i", 90f, -0.26f, 0.03f, false),
                new Glyph("p", 90f, -0.30f, -0.00f, false),
                new Glyph("q", 90f, -0.30f, -0.00f, false),
                new Glyph("r", 90f, -0.23f, 0.01f, false),
                new Glyph("l", 90f, -0.25f, 0.02f, false),
                new Glyph("m", 90f, -0.30f, 0.01f, false),
                new Glyph("w", 90f, -0.30f, -0.00f, false),
                new Glyph("@", 90f, -0.30f, 0.05f, false),
                new Glyph("−", 90f, -0.50f, 0f, false),
                new Glyph("-", 90f, -0.29f, -1.31f, true),
                new Glyph("0", 90f, -0.35f, 0.06f, false),
                new Glyph("1", 90f, -0.35f, 0.06f, false),
                new Glyph("2", 90f, -0.35f, 0.06f, false),
                new Glyph("3", 90f, -0.35f, 0.06f, false),
                new Glyph("4", 90f, -0.35f, 0.06f, false),
                new Glyph("5", 90f, -0.35f, 0.06f, false),
                new Glyph("6", 90f, -0.35f, 0.06f, false),
                new Glyph("7", 90f, -0.35f, 0.06f, false),
                new Glyph("8", 90f, -0.35f, 0.06f, false),
                new Glyph("9", 90f, -0.35f, 0.06f, false),


        };


        // Overrides for EPSON教科書体. Its "-" and digit entries carry the same values as
        // gothicGlyphs, but they are separate objects, so changing one table leaves the other as
        // it is.
        textbookGlyphs = new Glyph[]{
                new Glyph("、", 0f, 0.35f, -0.35f, false),
                new Glyph("。", 0f, 0.35f, -0.35f, false),
                new Glyph("f", 90f, -0.25f, 0.00f, false),
                new Glyph("i", 90f, -0.28f, 0.01f, false),
                new Glyph("j", 90f, -0.27f, -0.03f, false),
                new Glyph("k", 90f, -0.30f, 0.03f, false),
                new Glyph("l", 90f, -0.27f, 0.06f, false),
                new Glyph("m", 90f, -0.30f, -0.02f, false),
                new Glyph("p", 90f, -0.30f, -0.01f, false),
                new Glyph("q", 90f, -0.30f, -0.02f, false),
                new Glyph("r", 90f, -0.25f, 0.013f, false),
                new Glyph("s", 90f, -0.30f, 0.025f, false),
                new Glyph("t", 90f, -0.28f, 0.03f, false),
                new Glyph("w", 90f, -0.30f, -0.00f, false),
                new Glyph("y", 90f, -0.30f, -0.01f, false),
                new Glyph("@", 90f, -0.30f, 0.05f, false),
                new Glyph("-", 90f, -0.29f, -1.31f, true),
                new Glyph("0", 90f, -0.35f, 0.06f, false),
                new Glyph("1", 90f, -0.35f, 0.06f, false),
                new Glyph("2", 90f, -0.35f, 0.06f, false),
                new Glyph("3", 90f, -0.35f, 0.06f, false),
                new Glyph("4", 90f, -0.35f, 0.06f, false),
                new Glyph("5", 90f, -0.35f, 0.06f, false),
                new Glyph("6", 90f, -0.35f, 0.06f, false),
                new Glyph("7", 90f, -0.35f, 0.06f, false),
                new Glyph("8", 90f, -0.35f, 0.06f, false),
                new Glyph("9", 90f, -0.35f, 0.06f, false),


        };

        // Two entries for the full-width parentheses, with offsetX -0.70 and -0.65 where
        // fullWidthGlyphs uses -0.40 for both.
        punctuationGlyphs = new Glyph[]{
                new Glyph("（", 90f, -0.70f, -0.10f, false),
                new Glyph("）", 90f, -0.65f, -0.10f, false)

        };

    }
}
