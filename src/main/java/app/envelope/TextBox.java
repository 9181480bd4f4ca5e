/*
 * One positioned cell of text with its role, direction and font size; coordinates and size are
 * stored as given.
 */
package app.envelope;

public final class TextBox {
    public TextBox(Direction direction,
           CellAttribute attribute,
           float x,
           float y,
           float width,
           float height,
           String text,
           float fontSize) {
        this.direction = direction;
        this.attribute = attribute;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.text = text;
        this.fontSize = fontSize;
        // A fontSize of zero or less falls back to 85% of the width, so a 100-wide cell gets 85.
        if (this.fontSize <= 0.0f) {
            this.fontSize = width * 0.85f;
        }
    }

    public final float centerX() { return this.x + (this.width / 2); }
    public final float centerY() { return this.y + (this.height / 2); }

// テキスト方向
    public final Direction direction;
    /**
     * Left mutable so markSpaces can retag a box after creation.
     */
    public CellAttribute attribute;
    public float x;
    public float y;
    public float width;
    public float height;
    public String text;
    public float fontSize;
}
