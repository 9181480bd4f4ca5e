package util;

/**
 * Turns the reading the IME gives (hiragana) into the katakana the furigana field holds.
 */
public final class KanaConverter {
    public static final KanaConverter converter = new KanaConverter();

    private KanaConverter() {
    }

    public String convert(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            sb.append(c >= '\u3041' && c <= '\u3096' ? (char) (c + 0x60) : c);
        }
        return sb.toString();
    }
}
