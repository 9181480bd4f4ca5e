package print;

/**
 * The paper settings of a list print (template list, address list): media size, media type,
 * layout, quality, paper source, color, duplex, feed direction and copies, as driver values.
 */
public class PrintOptions {
    public int paperSize;
    public int paperType;
    public int layout;
    public int quality;
    public int paperSource;
    public int color;
    public int duplex;
    public int direction;
    public int copies;
}
