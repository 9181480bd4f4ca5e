package app.contact;

// Turns one imported CSV cell into the text stored: a missing cell becomes "", line breaks and
// tabs inside a cell become spaces.
public final class TextConverter {
    public final String convert(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\r\n", " ").replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
    }
}
