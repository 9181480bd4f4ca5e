package app.envelope;

import I3.p_2;

import I3.v_2;

import J3.G_2;

import U3.s_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the writing direction and three lookup tables that rewrite single-character elements of a
 * list in place.
 */
public abstract class KanaConverter {
    
    /**
     * Keys are half-width kana and ASCII; a key with a voicing mark is two characters, so it only
     * matches an element that already holds both.
     */
    private final HashMap fullWidthMap = G_2.g(new p_2[]{
            v_2.a("ｶﾞ", "ガ"), v_2.a("ｷﾞ", "ギ"), v_2.a("ｸﾞ", "グ"), v_2.a("ｹﾞ", "ゲ"),
            v_2.a("ｺﾞ", "ゴ"), v_2.a("ｻﾞ", "ザ"), v_2.a("ｼﾞ", "ジ"), v_2.a("ｽﾞ", "ズ"),
            v_2.a("ｾﾞ", "ゼ"), v_2.a("ｿﾞ", "ゾ"), v_2.a("ﾀﾞ", "ダ"), v_2.a("ﾁﾞ", "ヂ"),
            v_2.a("ﾂﾞ", "ヅ"), v_2.a("ﾃﾞ", "デ"), v_2.a("ﾄﾞ", "ド"), v_2.a("ﾊﾞ", "バ"),
            v_2.a("ﾋﾞ", "ビ"), v_2.a("ﾌﾞ", "ブ"), v_2.a("ﾍﾞ", "ベ"), v_2.a("ﾎﾞ", "ボ"),
            v_2.a("ﾊﾟ", "パ"), v_2.a("ﾋﾟ", "ピ"), v_2.a("ﾌﾟ", "プ"), v_2.a("ﾍﾟ", "ペ"),
            v_2.a("ﾎﾟ", "ポ"), v_2.a("ｱ", "ア"), v_2.a("ｲ", "イ"), v_2.a("ｳ", "ウ"),
            v_2.a("ｴ", "エ"), v_2.a("ｵ", "オ"), v_2.a("ｶ", "カ"), v_2.a("ｷ", "キ"),
            v_2.a("ｸ", "ク"), v_2.a("ｹ", "ケ"), v_2.a("ｺ", "コ"), v_2.a("ｻ", "サ"),
            v_2.a("ｼ", "シ"), v_2.a("ｽ", "ス"), v_2.a("ｾ", "セ"), v_2.a("ｿ", "ソ"),
            v_2.a("ﾀ", "タ"), v_2.a("ﾁ", "チ"), v_2.a("ﾂ", "ツ"), v_2.a("ﾃ", "テ"),
            v_2.a("ﾄ", "ト"), v_2.a("ﾅ", "ナ"), v_2.a("ﾆ", "ニ"), v_2.a("ﾇ", "ヌ"),
            v_2.a("ﾈ", "ネ"), v_2.a("ﾉ", "ノ"), v_2.a("ﾊ", "ハ"), v_2.a("ﾋ", "ヒ"),
            v_2.a("ﾌ", "フ"), v_2.a("ﾍ", "ヘ"), v_2.a("ﾎ", "ホ"), v_2.a("ﾏ", "マ"),
            v_2.a("ﾐ", "ミ"), v_2.a("ﾑ", "ム"), v_2.a("ﾒ", "メ"), v_2.a("ﾓ", "モ"),
            v_2.a("ﾔ", "ヤ"), v_2.a("ﾕ", "ユ"), v_2.a("ﾖ", "ヨ"), v_2.a("ﾗ", "ラ"),
            v_2.a("ﾘ", "リ"), v_2.a("ﾙ", "ル"), v_2.a("ﾚ", "レ"), v_2.a("ﾛ", "ロ"),
            v_2.a("ﾜ", "ワ"), v_2.a("ｦ", "ヲ"),
            v_2.a("ﾝ", "ン"), v_2.a("!", "！"), v_2.a("\"", "＂"), v_2.a("#", "＃"),
            v_2.a("$", "＄"), v_2.a("%", "％"), v_2.a("&", "＆"), v_2.a("'", "＇"),
            v_2.a("(", "（"), v_2.a(")", "）"), v_2.a("*", "＊"), v_2.a("+", "＋"),
            v_2.a(",", "，"), v_2.a("-", "－"), v_2.a(".", "．"), v_2.a("/", "／"),
            v_2.a("0", "０"), v_2.a("1", "１"), v_2.a("2", "２"), v_2.a("3", "３"),
            v_2.a("4", "４"), v_2.a("5", "５"), v_2.a("6", "６"), v_2.a("7", "７"),
            v_2.a("8", "８"), v_2.a("9", "９"), v_2.a(":", "："), v_2.a(";", "；"),
            v_2.a("<", "＜"), v_2.a("=", "＝"), v_2.a(">", "＞"), v_2.a("?", "？"),
            v_2.a("@", "＠"), v_2.a("A", "Ａ"), v_2.a("B", "Ｂ"), v_2.a("C", "Ｃ"),
            v_2.a("D", "Ｄ"), v_2.a("E", "Ｅ"), v_2.a("F", "Ｆ"), v_2.a("G", "Ｇ"),
            v_2.a("H", "Ｈ"), v_2.a("I", "Ｉ"), v_2.a("J", "Ｊ"), v_2.a("K", "Ｋ"),
            v_2.a("L", "Ｌ"), v_2.a("M", "Ｍ"), v_2.a("N", "Ｎ"), v_2.a("O", "Ｏ"),
            v_2.a("P", "Ｐ"), v_2.a("Q", "Ｑ"), v_2.a("R", "Ｒ"), v_2.a("S", "Ｓ"),
            v_2.a("T", "Ｔ"), v_2.a("U", "Ｕ"), v_2.a("V", "Ｖ"), v_2.a("W", "Ｗ"),
            v_2.a("X", "Ｘ"), v_2.a("Y", "Ｙ"), v_2.a("Z", "Ｚ"), v_2.a("[", "［"),
            v_2.a("\\", "＼"), v_2.a("]", "］"), v_2.a("^", "＾"), v_2.a("_", "＿"),
            v_2.a("`", "｀"), v_2.a("a", "ａ"), v_2.a("b", "ｂ"), v_2.a("c", "ｃ"),
            v_2.a("d", "ｄ"), v_2.a("e", "ｅ"), v_2.a("f", "ｆ"), v_2.a("g", "ｇ"),
            v_2.a("h", "ｈ"), v_2.a("i", "ｉ"), v_2.a("j", "ｊ"), v_2.a("k", "ｋ"),
            v_2.a("l", "ｌ"), v_2.a("m", "ｍ"), v_2.a("n", "ｎ"), v_2.a("o", "ｏ"),
            v_2.a("p", "ｐ"), v_2.a("q", "ｑ"), v_2.a("r", "ｒ"), v_2.a("s", "ｓ"),
            v_2.a("t", "ｔ"), v_2.a("u", "ｕ"), v_2.a("v", "ｖ"), v_2.a("w", "ｗ"),
            v_2.a("x", "ｘ"), v_2.a("y", "ｙ"), v_2.a("z", "ｚ"), v_2.a("{", "｛"),
            v_2.a("|", "｜"), v_2.a("}", "｝"), v_2.a("~", "～"), v_2.a("ｧ", "ァ"),
            v_2.a("ｨ", "ィ"), v_2.a("ｩ", "ゥ"), v_2.a("ｪ", "ェ"), v_2.a("ｫ", "ォ"),
            v_2.a("ｬ", "ャ"), v_2.a("ｭ", "ュ"), v_2.a("ｮ", "ョ"), v_2.a("ｯ", "ッ"),
            v_2.a("ｰ", "ー")});

    /**
     * Keys are full-width digits, so ASCII digits reach this table only after toFullWidth, e.g.
     * "1" becomes "１", then "一".
     */
    private final HashMap kanjiNumeralMap = G_2.g(
            v_2.a("１", "一"), v_2.a("２", "二"), v_2.a("３", "三"), v_2.a("４", "四"),
            v_2.a("５", "五"), v_2.a("６", "六"), v_2.a("７", "七"), v_2.a("８", "八"),
            v_2.a("９", "九"), v_2.a("０", "〇"));

    /**
     * The key is ASCII "-", which toFullWidth turns into "－"; run this before toFullWidth or it
     * never matches.
     */
    private final HashMap middleDotMap = G_2.g(
            v_2.a("-", "・"));

    /**
     * New instances start with TATE until setDirection is called.
     */
    private Direction direction = Direction.TATE;

    public final Direction getDirection() {
        return this.direction;
    }

    // Splits the string into characters, keeping surrogate pairs together and dropping U+FE0F variation selectors.
    public final ArrayList splitCharacters(String str) {
        s_2.e(str, "str");
        ArrayList charList = new ArrayList();
        int length = str.length();
        int i = 0;
        // The index can advance by two per pass when a surrogate pair is taken whole.
        while (i < length) {
            int charIndex = i;
            i++;
            char c = str.charAt(charIndex);
            String code = Integer.toString(c, d4.a_2.a(16));
            s_2.d(code, "toString(...)");
            String char1 = "";
            // A high surrogate is taken with the following char, so an emoji stays one element.
            if (c >= '\ud800' && c <= '\udbff') {
                char1 = str.substring(charIndex, charIndex + 2);
                s_2.d(char1, "substring(...)");
                // skip the low surrogate
                i++;
            } else {
                if (!s_2.a(code, "fe0f")) {
                    char1 = str.substring(charIndex, charIndex + 1);
                    s_2.d(char1, "substring(...)");
                }
            }
            // A char whose code string equals "fe0f" yields no element at all; an empty input
            // returns an empty list.
            if (!s_2.a(code, "fe0f")) {
                charList.add(char1);
            }
        }
        return charList;
    }

    public final void setDirection(Direction direction) {
        s_2.e(direction, "<set-?>");
        this.direction = direction;
    }

    /**
     * Replaces each matched element in place, so the list must support set; its size never
     * changes.
     */
    public final void toFullWidth(List listData) {
        s_2.e(listData, "listData");
        int size = listData.size();
        for (int i = 0; i < size; i++) {
            // String.valueOf turns a missing mapping into "null", so unmatched elements are left
            // as they are.
            String first = String.valueOf(this.fullWidthMap.get(listData.get(i)));
            if (!s_2.a(first, "null")) {
                listData.set(i, first);
            }
        }
    }

    /**
     * Same in-place rule as toFullWidth; only full-width digits change.
     */
    public final void toKanjiNumerals(List listData) {
        s_2.e(listData, "listData");
        int size = listData.size();
        for (int i = 0; i < size; i++) {
            String first2 = String.valueOf(this.kanjiNumeralMap.get(listData.get(i)));
            if (!s_2.a(first2, "null")) {
                listData.set(i, first2);
            }
        }
    }

    /**
     * Same in-place rule; only "-" changes.
     */
    public final void toMiddleDots(List listData) {
        s_2.e(listData, "listData");
        int size = listData.size();
        for (int i = 0; i < size; i++) {
            String first = String.valueOf(this.middleDotMap.get(listData.get(i)));
            if (!s_2.a(first, "null")) {
                listData.set(i, first);
            }
        }
    }
}
