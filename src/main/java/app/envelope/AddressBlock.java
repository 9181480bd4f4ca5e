/*
 * Lays out the recipient address as vertical columns of square boxes inside a fixed frame. reset
 * empties the boxes, recounts the two address lists and shrinks the line height to fit, possibly
 * folding the second list into the first. layoutBoxes then emits the frame, the main column and
 * any second column, and flags overflow. reset must run before layoutBoxes.
 */
package app.envelope;

import kotlin.collections.CollectionsKt;

// ---------------------------------------------------------------------
// アドレス矩形
// ---------------------------------------------------------------------
public class AddressBlock extends TextBlock {

    public AddressBlock(EnvelopeData contactParam) {
        super();
        this.data = contactParam;
        this.alignment = Alignment.BOTTOM_ALIGNMENT;
        initGeometry();
    }

    /**
     * Keeps the smaller of the current line height and the height that fits the longer list into
     * the frame, then merges both lists when together they need under 1.2 frame heights. The merge
     * writes into the shared EnvelopeData, so every later reset sees one list. Example: frame
     * 1346, 10 + 3 lines at 100: 1300 < 1615.2, so lineCount becomes 13, and 1346 / 13 ≈ 103.5
     * leaves the height at 100.
     */
    private void fitLineHeight() {
// 枠に収まるよう行の高さを詰める
        float lh = this.lineHeight;
        if (this.lineCount > 0) {
            lh = (float) this.height / this.lineCount;
        }
        if (this.alignment == Alignment.TOP_ALIGNMENT) {
            if (this.extraLineCount > 0) {
                if (lh > (this.height - 70) / this.extraLineCount) {
                    lh = (float) (this.height - 70) / this.extraLineCount;
                }
            }
        } else {
            if (this.extraLineCount > 0) {
                if (lh > (float) this.height / this.extraLineCount) {
                    lh = (float) this.height / this.extraLineCount;
                }
            }
        }
        this.lineHeight = lh < this.lineHeight ? lh : this.lineHeight;
// サイズ調整で収まるようなら2行分を統合して行数を減らす
        if (this.extraLineCount != 0 && this.lineCount * this.lineHeight + this.extraLineCount * this.lineHeight < this.height * 1.2) {
            CollectionsKt.addAll(this.data.getAddress(), this.data.getAddressLine2());
            this.lineCount += this.extraLineCount;
            this.data.getAddressLine2().clear();
            this.extraLineCount = 0;
            float mergedHeight = (float) this.height / this.lineCount;
            if (mergedHeight < this.lineHeight) {
                this.lineHeight = mergedHeight;
            }
        }
    }

    private void initGeometry() {
        this.startX = 1120;
        this.startY = 326;
        this.width = 200;
        this.height = 1346;
        if (this.data.getStyle() == Style.NORMAL) {
            this.height += 142;
            this.startY += 40;
        }
        // lineHeight is set only here, from the constructor, and fitLineHeight only lowers it, so
        // across repeated reset calls it never grows back.
        this.lineHeight = this.width / 2.0f;
    }

// boxesにデータを追加する
    public final void layoutBoxes() {
        {
            TextBlock.addBoxWithDefaults(this, this.startX, this.startY, this.width, this.height, "", 0.0f, CellAttribute.FRAME, (Direction)null, 160, (Object)null);
        }
        float inx = 0.0f;
        // With a second list, the first column starts at the frame centre so the second can sit
        // one line to its left. Otherwise the single column is centred: 1120 + 100 - 50 = 1170
        // gives a box from 1170 to 1270 around the centre 1220.
        if (this.lineCount != 0) {
            float iny = this.startY;
            if (this.extraLineCount != 0) {
                inx = this.startX + this.width / 2.0f;
            } else {
                inx = this.startX + this.width / 2.0f - this.lineHeight / 2.0f;
            }
            int n = this.data.getAddress().size();
            for (int i = 0; i < n; i++) {
                {
                    TextBlock.addBoxWithDefaults(this, inx, iny, this.lineHeight, this.lineHeight, (String)this.data.getAddress().get(i), 0.0f, CellAttribute.CONTACT, (Direction)null, 160, (Object)null);
                }
                iny += this.lineHeight;
            }
        }
        if (this.extraLineCount != 0) {
            float extraY = 0.0f;
            if (this.alignment == Alignment.TOP_ALIGNMENT) {
                extraY = this.startY + 70.0f;
            } else {
                // Bottom alignment places the second column so that its last box ends exactly at
                // the frame bottom.
                extraY = this.startY + (this.height - this.extraLineCount * this.lineHeight);
            }
            inx -= this.lineHeight;
            int extraCount = this.extraLineCount;
            for (int i = 0; i < extraCount; i++) {
                {
                    TextBlock.addBoxWithDefaults(this, inx, extraY, this.lineHeight, this.lineHeight, (String)this.data.getAddressLine2().get(i), 0.0f, CellAttribute.CONTACT, (Direction)null, 160, (Object)null);
                }
                extraY += this.lineHeight;
            }
        }
// 行数が多いと警告を出す
        checkOverflow();
    }

    /**
     * Only ever sets the flag; reset is what clears it.
     */
    public final void checkOverflow() {
// 住所が長すぎるのを検出
        if (this.lineCount >= 20 && this.extraLineCount == 0) {
            this.overflow = true;
        }
    }

    public void reset() {
        this.getBoxes().clear();
        this.overflow = false;
        this.lineCount = this.data.getAddress().size();
        this.extraLineCount = this.data.getAddressLine2().size();
        fitLineHeight();
    }

    private final EnvelopeData data;

    private final Alignment alignment;

    private int startX;

    private int startY;

    private int width;

    private int height;

    private int lineCount;

    private int extraLineCount;

    private float lineHeight;

    /**
     * Null until the first reset.
     */
    private Boolean overflow;
}
