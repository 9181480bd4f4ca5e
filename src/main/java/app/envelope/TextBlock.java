/*
 * Base for the layout blocks: it owns the ordered box list that subclasses fill through addBox and
 * EnvelopeLayout collects through getBoxes.
 */
package app.envelope;

import java.util.ArrayList;
import java.util.List;

// ---------------------------------------------------------------------
// テキスト矩形共通
// ---------------------------------------------------------------------
public abstract class TextBlock {

    public TextBlock() {
        this.boxes = new ArrayList<>();
    }

    // defaults のビット 0x20/0x40/0x80 が立っていれば fontSize/attribute/direction は既定値
    public static void addBoxWithDefaults(TextBlock block, float x, float y, float width, float height, String text,
                                          float fontSize, CellAttribute attribute, Direction direction, int defaults,
                                          Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: calcDrawRect");
        }
        // Every call in these files passes 160, which sets 0x80 and 0x20. The direction becomes
        // TATE and fontSize becomes 0, so TextBox derives it from the width, while the given
        // attribute is kept.
        block.addBox(x, y, width, height, text,
                (defaults & 0x20) != 0 ? 0.0F : fontSize,
                (defaults & 0x40) != 0 ? CellAttribute.UNSPECIFIED : attribute,
                (defaults & 0x80) != 0 ? Direction.TATE : direction);
    }

    public final void addBox(float x, float y, float width, float height, String text,
                       float fontSize,
                       CellAttribute attribute,
                       Direction direction) {
        TextBox box = new TextBox(direction, attribute, x, y, width, height, text, fontSize);
        boxes.add(box);
    }

    /**
     * Both getters return the same live list, so clearing through one clears what the other sees.
     */
    public final ArrayList getBoxes() { return boxes; }

    public final List getBoxList() { return this.boxes; }

    private ArrayList boxes;
}
