/*
 * Converts text for display by splitting a string into single-character strings and then rewriting
 * that list in place through three lookup tables. The tables map half-width katakana and ASCII to
 * full-width forms, full-width digits to kanji numerals, and the ASCII hyphen to a middle dot. The
 * list methods replace only elements whose whole string is a table key, so call order matters: the
 * hyphen rule must run before the full-width rule, and the kanji rule after it. A direction value,
 * starting at TATE, is kept alongside and read or replaced through a getter and setter.
 */
package app.envelope;

import kotlin.Pair;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract, so these tables are reached through a subclass instance; each instance builds its own
 * copies of the three maps when it is constructed.
 */
public abstract class KanaConverter {
    
    /**
     * Keys are half-width katakana, including voiced and semi-voiced pairs, and every printable
     * ASCII character from '!' to '~'; values are their full-width forms. Space has no entry and
     * passes through unchanged. Two-character keys such as the voiced pairs match only a list
     * element that holds both characters as one string.
     */
    private final HashMap fullWidthMap = MapsKt.hashMapOf(new Pair[]{
            TuplesKt.to("ｶﾞ", "ガ"), TuplesKt.to("ｷﾞ", "ギ"), TuplesKt.to("ｸﾞ", "グ"), TuplesKt.to("ｹﾞ", "ゲ"),
            TuplesKt.to("ｺﾞ", "ゴ"), TuplesKt.to("ｻﾞ", "ザ"), TuplesKt.to("ｼﾞ", "ジ"), TuplesKt.to("ｽﾞ", "ズ"),
            TuplesKt.to("ｾﾞ", "ゼ"), TuplesKt.to("ｿﾞ", "ゾ"), TuplesKt.to("ﾀﾞ", "ダ"), TuplesKt.to("ﾁﾞ", "ヂ"),
            TuplesKt.to("ﾂﾞ", "ヅ"), TuplesKt.to("ﾃﾞ", "デ"), TuplesKt.to("ﾄﾞ", "ド"), TuplesKt.to("ﾊﾞ", "バ"),
            TuplesKt.to("ﾋﾞ", "ビ"), TuplesKt.to("ﾌﾞ", "ブ"), TuplesKt.to("ﾍﾞ", "ベ"), TuplesKt.to("ﾎﾞ", "ボ"),
            TuplesKt.to("ﾊﾟ", "パ"), TuplesKt.to("ﾋﾟ", "ピ"), TuplesKt.to("ﾌﾟ", "プ"), TuplesKt.to("ﾍﾟ", "ペ"),
            TuplesKt.to("ﾎﾟ", "ポ"), TuplesKt.to("ｱ", "ア"), TuplesKt.to("ｲ", "イ"), TuplesKt.to("ｳ", "ウ"),
            TuplesKt.to("ｴ", "エ"), TuplesKt.to("ｵ", "オ"), TuplesKt.to("ｶ", "カ"), TuplesKt.to("ｷ", "キ"),
            TuplesKt.to("ｸ", "ク"), TuplesKt.to("ｹ", "ケ"), TuplesKt.to("ｺ", "コ"), TuplesKt.to("ｻ", "サ"),
            TuplesKt.to("ｼ", "シ"), TuplesKt.to("ｽ", "ス"), TuplesKt.to("ｾ", "セ"), TuplesKt.to("ｿ", "ソ"),
            TuplesKt.to("ﾀ", "タ"), TuplesKt.to("ﾁ", "チ"), TuplesKt.to("ﾂ", "ツ"), TuplesKt.to("ﾃ", "テ"),
            TuplesKt.to("ﾄ", "ト"), TuplesKt.to("ﾅ", "ナ"), TuplesKt.to("ﾆ", "ニ"), TuplesKt.to("ﾇ", "ヌ"),
            TuplesKt.to("ﾈ", "ネ"), TuplesKt.to("ﾉ", "ノ"), TuplesKt.to("ﾊ", "ハ"), TuplesKt.to("ﾋ", "ヒ"),
            TuplesKt.to("ﾌ", "フ"), TuplesKt.to("ﾍ", "ヘ"), TuplesKt.to("ﾎ", "ホ"), TuplesKt.to("ﾏ", "マ"),
            TuplesKt.to("ﾐ", "ミ"), TuplesKt.to("ﾑ", "ム"), TuplesKt.to("ﾒ", "メ"), TuplesKt.to("ﾓ", "モ"),
            TuplesKt.to("ﾔ", "ヤ"), TuplesKt.to("ﾕ", "ユ"), TuplesKt.to("ﾖ", "ヨ"), TuplesKt.to("ﾗ", "ラ"),
            TuplesKt.to("ﾘ", "リ"), TuplesKt.to("ﾙ", "ル"), TuplesKt.to("ﾚ", "レ"), TuplesKt.to("ﾛ", "ロ"),
            TuplesKt.to("ﾜ", "ワ"), TuplesKt.to("ｦ", "ヲ"),
            TuplesKt.to("ﾝ", "ン"), TuplesKt.to("!", "！"), TuplesKt.to("\"", "＂"), TuplesKt.to("#", "＃"),
            TuplesKt.to("$", "＄"), TuplesKt.to("%", "％"), TuplesKt.to("&", "＆"), TuplesKt.to("'", "＇"),
            TuplesKt.to("(", "（"), TuplesKt.to(")", "）"), TuplesKt.to("*", "＊"), TuplesKt.to("+", "＋"),
            TuplesKt.to(",", "，"), TuplesKt.to("-", "－"), TuplesKt.to(".", "．"), TuplesKt.to("/", "／"),
            TuplesKt.to("0", "０"), TuplesKt.to("1", "１"), TuplesKt.to("2", "２"), TuplesKt.to("3", "３"),
            TuplesKt.to("4", "４"), TuplesKt.to("5", "５"), TuplesKt.to("6", "６"), TuplesKt.to("7", "７"),
            TuplesKt.to("8", "８"), TuplesKt.to("9", "９"), TuplesKt.to(":", "："), TuplesKt.to(";", "；"),
            TuplesKt.to("<", "＜"), TuplesKt.to("=", "＝"), TuplesKt.to(">", "＞"), TuplesKt.to("?", "？"),
            TuplesKt.to("@", "＠"), TuplesKt.to("A", "Ａ"), TuplesKt.to("B", "Ｂ"), TuplesKt.to("C", "Ｃ"),
            TuplesKt.to("D", "Ｄ"), TuplesKt.to("E", "Ｅ"), TuplesKt.to("F", "Ｆ"), TuplesKt.to("G", "Ｇ"),
            TuplesKt.to("H", "Ｈ"), TuplesKt.to("I", "Ｉ"), TuplesKt.to("J", "Ｊ"), TuplesKt.to("K", "Ｋ"),
            TuplesKt.to("L", "Ｌ"), TuplesKt.to("M", "Ｍ"), TuplesKt.to("N", "Ｎ"), TuplesKt.to("O", "Ｏ"),
            TuplesKt.to("P", "Ｐ"), TuplesKt.to("Q", "Ｑ"), TuplesKt.to("R", "Ｒ"), TuplesKt.to("S", "Ｓ"),
            TuplesKt.to("T", "Ｔ"), TuplesKt.to("U", "Ｕ"), TuplesKt.to("V", "Ｖ"), TuplesKt.to("W", "Ｗ"),
            TuplesKt.to("X", "Ｘ"), TuplesKt.to("Y", "Ｙ"), TuplesKt.to("Z", "Ｚ"), TuplesKt.to("[", "［"),
            TuplesKt.to("\\", "＼"), TuplesKt.to("]", "］"), TuplesKt.to("^", "＾"), TuplesKt.to("_", "＿"),
            TuplesKt.to("`", "｀"), TuplesKt.to("a", "ａ"), TuplesKt.to("b", "ｂ"), TuplesKt.to("c", "ｃ"),
            TuplesKt.to("d", "ｄ"), TuplesKt.to("e", "ｅ"), TuplesKt.to("f", "ｆ"), TuplesKt.to("g", "ｇ"),
            TuplesKt.to("h", "ｈ"), TuplesKt.to("i", "ｉ"), TuplesKt.to("j", "ｊ"), TuplesKt.to("k", "ｋ"),
            TuplesKt.to("l", "ｌ"), TuplesKt.to("m", "ｍ"), TuplesKt.to("n", "ｎ"), TuplesKt.to("o", "ｏ"),
            TuplesKt.to("p", "ｐ"), TuplesKt.to("q", "ｑ"), TuplesKt.to("r", "ｒ"), TuplesKt.to("s", "ｓ"),
            TuplesKt.to("t", "ｔ"), TuplesKt.to("u", "ｕ"), TuplesKt.to("v", "ｖ"), TuplesKt.to("w", "ｗ"),
            TuplesKt.to("x", "ｘ"), TuplesKt.to("y", "ｙ"), TuplesKt.to("z", "ｚ"), TuplesKt.to("{", "｛"),
            TuplesKt.to("|", "｜"), TuplesKt.to("}", "｝"), TuplesKt.to("~", "～"), TuplesKt.to("ｧ", "ァ"),
            TuplesKt.to("ｨ", "ィ"), TuplesKt.to("ｩ", "ゥ"), TuplesKt.to("ｪ", "ェ"), TuplesKt.to("ｫ", "ォ"),
            TuplesKt.to("ｬ", "ャ"), TuplesKt.to("ｭ", "ュ"), TuplesKt.to("ｮ", "ョ"), TuplesKt.to("ｯ", "ッ"),
            TuplesKt.to("ｰ", "ー")});

    /**
     * Keys are full-width digits, not ASCII ones, so ASCII digits reach this table only after
     * toFullWidth: "1" becomes "１" and then "一".
     */
    private final HashMap kanjiNumeralMap = MapsKt.hashMapOf(
            TuplesKt.to("１", "一"), TuplesKt.to("２", "二"), TuplesKt.to("３", "三"), TuplesKt.to("４", "四"),
            TuplesKt.to("５", "五"), TuplesKt.to("６", "六"), TuplesKt.to("７", "七"), TuplesKt.to("８", "八"),
            TuplesKt.to("９", "九"), TuplesKt.to("０", "〇"));

    /**
     * The key is the ASCII hyphen, which toFullWidth rewrites to "－"; toMiddleDots must run first,
     * otherwise no element matches this key.
     */
    private final HashMap middleDotMap = MapsKt.hashMapOf(
            TuplesKt.to("-", "・"));

    private Direction direction = Direction.TATE;

    public final Direction getDirection() {
        return this.direction;
    }

    // Splits the string into characters, keeping surrogate pairs together and dropping U+FE0F variation selectors.
    public final ArrayList splitCharacters(String str) {
        // A null str is rejected here with an exception before any splitting.
        Intrinsics.checkNotNullParameter(str, "str");
        ArrayList charList = new ArrayList();
        int length = str.length();
        int i = 0;
        while (i < length) {
            int charIndex = i;
            i++;
            char c = str.charAt(charIndex);
            // Hex form of the UTF-16 unit, lowercase and unpadded, so U+FE0F gives "fe0f" and is
            // compared as a string in the checks below.
            String code = Integer.toString(c, kotlin.text.CharsKt.checkRadix(16));
            Intrinsics.checkNotNullExpressionValue(code, "toString(...)");
            String char1 = "";
            // A high surrogate takes the next unit with it, and a high surrogate as the last unit
            // makes substring throw StringIndexOutOfBoundsException. A lone low surrogate falls to
            // the else branch and is kept as a one-unit string.
            if (c >= '\ud800' && c <= '\udbff') {
                char1 = str.substring(charIndex, charIndex + 2);
                Intrinsics.checkNotNullExpressionValue(char1, "substring(...)");
                // skip the low surrogate
                i++;
            } else {
                // For U+FE0F char1 stays empty, and the second check below then keeps it out of
                // the list.
                if (!Intrinsics.areEqual(code, "fe0f")) {
                    char1 = str.substring(charIndex, charIndex + 1);
                    Intrinsics.checkNotNullExpressionValue(char1, "substring(...)");
                }
            }
            if (!Intrinsics.areEqual(code, "fe0f")) {
                charList.add(char1);
            }
        }
        // Example: "A", then a surrogate pair, then U+FE0F yields two entries, "A" and the
        // two-unit pair string.
        return charList;
    }

    public final void setDirection(Direction direction) {
        // Rejects null with an exception before assigning.
        Intrinsics.checkNotNullParameter(direction, "<set-?>");
        this.direction = direction;
    }

    /**
     * Rewrites listData in place, so the list must support set; elements without a table entry are
     * left as they are. The size is read once, and the list length never changes.
     */
    public final void toFullWidth(List listData) {
        Intrinsics.checkNotNullParameter(listData, "listData");
        int size = listData.size();
        for (int i = 0; i < size; i++) {
            // String.valueOf turns a missing key's null into the text "null", which the next check
            // treats as no match; no table value is that text, so every hit is written back.
            String first = String.valueOf(this.fullWidthMap.get(listData.get(i)));
            if (!Intrinsics.areEqual(first, "null")) {
                listData.set(i, first);
            }
        }
    }

    /**
     * Same in-place lookup as toFullWidth, over the kanji table; "12" split into "1","2" and
     * passed through toFullWidth gives "１","２", which become "一","二" here.
     */
    public final void toKanjiNumerals(List listData) {
        Intrinsics.checkNotNullParameter(listData, "listData");
        int size = listData.size();
        for (int i = 0; i < size; i++) {
            String first2 = String.valueOf(this.kanjiNumeralMap.get(listData.get(i)));
            if (!Intrinsics.areEqual(first2, "null")) {
                listData.set(i, first2);
            }
        }
    }

    /**
     * Same in-place lookup, using the hyphen table: an element "-" becomes "・", while a "－"
     * already produced by toFullWidth is left unchanged.
     */
    public final void toMiddleDots(List listData) {
        Intrinsics.checkNotNullParameter(listData, "listData");
        int size = listData.size();
        for (int i = 0; i < size; i++) {
            String first = String.valueOf(this.middleDotMap.get(listData.get(i)));
            if (!Intrinsics.areEqual(first, "null")) {
                listData.set(i, first);
            }
        }
    }
}
