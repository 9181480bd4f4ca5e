/*
 * Lays out the recipient's names in vertical columns, one per person, beside columns for title,
 * department and company, inside a fixed frame. reset reloads the geometry and counts each
 * person's name, reading and honorific lengths. It then derives the group font size, the name cell
 * size and gaps, and finally the horizontal offset; layoutBoxes turns those numbers into boxes.
 * reset must run before layoutBoxes, and it may merge the title into the department in the shared
 * EnvelopeData.
 */
package app.envelope;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

// ---------------------------------------------------------------------
// 名前矩形
// ---------------------------------------------------------------------
public final class NameBlock extends TextBlock {

    public NameBlock(EnvelopeData contactParam) {
        super();
        this.contactParam = contactParam;
        this.upperCounts = new int[6];
        this.middleCounts = new int[6];
        this.lowerCounts = new int[6];
        initLayout();
    }

    /**
     * Works on the horizontal space left after the name columns. When groups exist, up to 30 of
     * the leftover becomes a gap between names and groups. Names are centred if half the free
     * space still fits the groups plus gap; otherwise they shift left just enough. Example: 567
     * wide with two 196 columns leaves 175, and two 75 groups leave h = 25, so the gap is 25. 87 <
     * 175, so xOffset = 175 - 25 - 150 = 0.
     */
    private void layoutColumns() {
        int h = this.height - this.groupCount * this.fontSize - this.columnCount * this.cellSize;
        if (this.groupCount != 0) {
            if (h > 0) {
                if (h >= 30) {
                    this.gapAfterName = 30;
                } else {
                    this.gapAfterName = h;
                }
            }
        }
        if ((this.height - this.columnCount * this.cellSize) / 2 >= this.groupCount * this.fontSize + this.gapAfterName) {
            this.xOffset = (this.height - this.columnCount * this.cellSize) / 2;
        } else {
            this.xOffset = this.height - this.columnCount * this.cellSize - this.gapAfterName - this.groupCount * this.fontSize;
        }
    }

    /**
     * Derives the group font size (starting at 100, capped by each group's length and at 75), the
     * name cell size and the gap between name cells. Returning early when no person has a name or
     * reading leaves the group counts at zero, so layoutBoxes draws only the frame.
     */
    private void computeSizes() {
        if (this.columnCount == 0) {
            return;
        }
        // givenNameCount holds the company length. The company column starts at startY and may use
        // the full width, while department and title start 70 lower.
        if (!this.contactParam.getCompany().isEmpty()) {
            this.givenNameCount = this.contactParam.getCompany().size();
            if (this.fontSize > this.width / this.givenNameCount) {
                this.fontSize = this.width / this.givenNameCount;
            }
            this.groupCount++;
        }
        if (!this.contactParam.getDepartment().isEmpty()) {
            this.honorificCount = this.contactParam.getDepartment().size();
            if (this.fontSize > this.honorificMaxLength / this.honorificCount) {
                this.fontSize = this.honorificMaxLength / this.honorificCount;
            }
            this.groupCount++;
        }
        if (!this.contactParam.getTitle().isEmpty()) {
            this.addressCount = this.contactParam.getTitle().size();
            if (this.fontSize > this.honorificMaxLength / this.addressCount) {
                this.fontSize = this.honorificMaxLength / this.addressCount;
            }
            this.groupCount++;
        }
// フリガナの有無で異なる
        int nameFontSize = 0;
        // With both names and readings, two half-cell margins are reserved, otherwise one.
        // Example: length 1276 with maxUpper 4, maxMiddle 0 and maxLower 2 gives 1276 / 6.5 ≈ 196.
        if (this.maxUpper != 0 && this.maxMiddle != 0) {
            nameFontSize = (int)(this.nameMaxLength / (this.maxUpper + this.maxMiddle + this.maxLower + 1.0));
        } else {
            nameFontSize = (int)(this.nameMaxLength / (this.maxUpper + this.maxMiddle + this.maxLower + 0.5));
        }
        if (nameFontSize > 240) {
            nameFontSize = 240;
        }
        if (this.fontSize > 75) {
            this.fontSize = 75;
        }
// 1行に詰めた方が文字が大きくなるなら1行に詰める
        if (!this.contactParam.getDepartment().isEmpty() && !this.contactParam.getTitle().isEmpty() && this.fontSize * (this.honorificCount + this.addressCount + 1) <= this.honorificMaxLength) {
            this.contactParam.getDepartment().add(" ");
            CollectionsKt.addAll(this.contactParam.getDepartment(), this.contactParam.getTitle());
            this.contactParam.getTitle().clear();
            this.honorificCount += this.addressCount + 1;
            this.addressCount = 0;
            this.groupCount--;
        }
// 名前(name)の割り付け
        this.bottomY = this.height - this.groupCount * this.fontSize;
        int fontSize = this.bottomY / this.columnCount;
        if (this.fontSize > fontSize) {
            this.fontSize = fontSize;
        }
        if (nameFontSize > fontSize) {
            nameFontSize = fontSize;
        }
        this.cellSize = nameFontSize;
        this.cellMargin = nameFontSize / 2;
// 幅に収めるため、文字数から文字間隔を計算
        if (this.maxUpper != 0 && this.maxMiddle != 0) {
            this.cellGap = (this.nameMaxLength - (this.maxUpper + this.maxMiddle + this.maxLower) * nameFontSize - this.cellMargin * 2) / (this.maxUpper + this.maxMiddle + this.maxLower + 1);
        } else {
            this.cellGap = (this.nameMaxLength - (this.maxUpper + this.maxMiddle + this.maxLower) * nameFontSize - this.cellMargin) / (this.maxUpper + this.maxMiddle + this.maxLower);
        }
        if (this.cellGap > nameFontSize) {
            this.cellGap = nameFontSize;
        }
    }

    // 先頭と末尾に続く空白の矩形に注意属性を付ける
    private void markSpaces(int start, int last) {
        // Walks forward from start and backward from last, stopping at the first box that is
        // neither a half-width nor a full-width space. An empty range (start > last) is skipped,
        // and an all-space range is marked by the first walk and revisited by the second.
        int end = last;
        int i = 0;
        List v = this.getBoxList();
        if (start <= end) {
            i = start;
            while (true) {
                if (Intrinsics.areEqual(((TextBox)v.get(i)).text, " ") || Intrinsics.areEqual(((TextBox)v.get(i)).text, "　")) {
                    ((TextBox)v.get(i)).attribute = CellAttribute.ATTENTION_SPACE;
                    this.spaced = true;
                } else {
                    break;
                }
                if (i == end) {
                    break;
                }
                i++;
            }
        }
        if (start <= end) {
            while (true) {
                if (Intrinsics.areEqual(((TextBox)v.get(end)).text, " ") || Intrinsics.areEqual(((TextBox)v.get(end)).text, "　")) {
                    ((TextBox)v.get(end)).attribute = CellAttribute.ATTENTION_SPACE;
                    this.spaced = true;
                } else {
                    break;
                }
                if (end == start) {
                    break;
                }
                end--;
            }
        }
    }

    /**
     * Reads six entries from each EnvelopeData list and counts columns up to the first person with
     * neither a name nor a reading. Entries after that stay zero, so later people are ignored even
     * if filled. The maxima over all six slots align the reading and honorific rows across
     * columns.
     */
    private void countColumns() {
        {
            int i = 0;
            while (i < 6) {
                this.upperCounts[i] = 0;
                this.middleCounts[i] = 0;
                this.lowerCounts[i] = 0;
                i++;
            }
        }
        this.columnCount = 0;
        for (int i = 0; i < 6; i++) {
            this.upperCounts[i] = ((ArrayList)this.contactParam.getNames().get(i)).size();
            this.middleCounts[i] = ((ArrayList)this.contactParam.getNameReadings().get(i)).size();
            this.lowerCounts[i] = ((ArrayList)this.contactParam.getHonorifics().get(i)).size();
            if (this.upperCounts[i] != 0 || this.middleCounts[i] != 0) {
                this.columnCount++;
            } else {
                break;
            }
        }
        this.maxUpper = ArraysKt.maxOrThrow(this.upperCounts);
        this.maxMiddle = ArraysKt.maxOrThrow(this.middleCounts);
        this.maxLower = ArraysKt.maxOrThrow(this.lowerCounts);
    }

    /**
     * height is the horizontal extent and width the vertical one: the frame is drawn 567 wide and
     * 1346 tall (1488 for NORMAL). Text starts 70 below the top, and each max length is the
     * vertical room that remains.
     */
    private void initLayout() {
        this.startX = 461;
        this.startY = 326;
        this.height = 567;
        this.width = 1346;
        if (this.contactParam.getStyle() == Style.NORMAL) {
            this.width += 142;
            this.startY += 40;
        }
        this.fontSize = 100;
        this.honorificStartY = this.startY + 70;
        this.honorificMaxLength = this.width - 70;
        this.addressStartY = this.startY + 70;
        this.addressMaxLength = this.width - 70;
        this.nameStartY = this.startY + 70;
        this.nameMaxLength = this.width - 70;
        this.bottomY = this.height;
    }

// boxesにデータを追加する
    public final void layoutBoxes() {
        {
            TextBlock.addBoxWithDefaults(this, this.startX, this.startY, this.height, this.width, "", 0.0f, CellAttribute.FRAME, (Direction)null, 160, (Object)null);
        }
        // Columns run left to right: the name columns, with the first person rightmost among them,
        // then title, department and company, each group column fontSize wide.
        int inx = this.startX + this.xOffset;
        for (int i = this.columnCount - 1; i >= 0; i--) {
            int start = this.getBoxList().size();
            int iny2 = this.nameStartY;
            for (int n = 0; n < this.upperCounts[i]; n++) {
                {
                    TextBlock.addBoxWithDefaults(this, inx, iny2, this.cellSize, this.cellSize, (String)((ArrayList)this.contactParam.getNames().get(i)).get(n),
                    0.0f, CellAttribute.CONTACT, (Direction)null, 160, (Object)null);
                }
                iny2 += this.cellSize + this.cellGap;
            }
            markSpaces(start, this.getBoxList().size() - 1);
            int start12 = 0;
            // Readings start below the longest name of any person, not this one, so every column's
            // reading row lines up; honorifics likewise start after the longest name and reading.
            if (this.maxUpper > 0) {
                start12 = this.nameStartY + this.cellSize * this.maxUpper + this.cellMargin;
                start12 += this.cellGap * (this.maxUpper + 1);
// マージン込み
            } else {
                start12 = this.nameStartY;
            }
// フリガナ
            start = this.getBoxList().size();
            for (int n = 0; n < this.middleCounts[i]; n++) {
                {
                    TextBlock.addBoxWithDefaults(this, inx, start12, this.cellSize, this.cellSize, (String)((ArrayList)this.contactParam.getNameReadings().get(i)).get(n), 0.0f, CellAttribute.CONTACT, (Direction)null, 160, (Object)null);
                }
                start12 += this.cellSize + this.cellGap;
            }
            markSpaces(start, this.getBoxList().size() - 1);
            int count_title = this.maxUpper + this.maxMiddle;
            int lowerNameStart = 0;
            if (this.maxUpper > 0 && this.maxMiddle > 0) {
                lowerNameStart = this.nameStartY + this.cellSize * count_title + this.cellMargin * 2;
                lowerNameStart += this.cellGap * (count_title + 2);
// マージン込み
            } else {
                lowerNameStart = this.nameStartY + this.cellSize * count_title + this.cellMargin;
                lowerNameStart += this.cellGap * (count_title + 1);
// マージン込み
            }
            int nameStart = lowerNameStart;
// 敬称
            for (int n = 0; n < this.lowerCounts[i]; n++) {
                {
                    TextBlock.addBoxWithDefaults(this, inx, nameStart, this.cellSize, this.cellSize, (String)((ArrayList)this.contactParam.getHonorifics().get(i)).get(n), 0.0f, CellAttribute.CONTACT, (Direction)null, 160, (Object)null);
                }
                nameStart += this.cellSize + this.cellGap;
            }
// 桁間隔
            inx += this.cellSize;
        }
        // Name columns sit edge to edge; only gapAfterName separates the last of them from the
        // group columns.
        inx += this.gapAfterName;
        int groupY = this.addressStartY;
// このグループがあれば間隔を開ける
        if (this.addressCount != 0) {
// 役職
            for (int n = 0; n < this.addressCount; n++) {
                {
                    TextBlock.addBoxWithDefaults(this, inx, groupY, this.fontSize, this.fontSize, (String)this.contactParam.getTitle().get(n), 0.0f, CellAttribute.CONTACT, (Direction)null, 160, (Object)null);
                }
                groupY += this.fontSize;
            }
// グループ間隔
            inx += this.fontSize;
        }
// このグループがあれば間隔を開ける
        groupY = this.honorificStartY;
        if (this.honorificCount != 0) {
// 部署名
            for (int n = 0; n < this.honorificCount; n++) {
                {
                    TextBlock.addBoxWithDefaults(this, inx, groupY, this.fontSize, this.fontSize, (String)this.contactParam.getDepartment().get(n), 0.0f, CellAttribute.CONTACT, (Direction)null, 160, (Object)null);
                }
                groupY += this.fontSize;
            }
// グループ間隔
            inx += this.fontSize;
        }
// このグループがあれば間隔を開ける
        groupY = this.startY;
        if (this.givenNameCount != 0) {
            for (int n = 0; n < this.givenNameCount; n++) {
                {
                    TextBlock.addBoxWithDefaults(this, inx, groupY, this.fontSize, this.fontSize, (String)this.contactParam.getCompany().get(n), 0.0f, CellAttribute.CONTACT, (Direction)null, 160, (Object)null);
                }
                groupY += this.fontSize;
            }
        }
    }

    /**
     * Geometry is reloaded and the counters zeroed so the group font restarts from 100.
     * countColumns, computeSizes and layoutColumns must run in this order because each reads what
     * the previous one set.
     */
    public void reset() {
        this.getBoxes().clear();
        this.spaced = false;
        initLayout();
        this.groupCount = 0;
        this.givenNameCount = 0;
        this.honorificCount = 0;
        this.addressCount = 0;
        this.gapAfterName = 0;
// 列の数を数える
        countColumns();
        computeSizes();
        layoutColumns();
    }

    private final EnvelopeData contactParam;

// 名前は最大6桁
    private int columnCount;

    private int maxUpper;

    private int maxMiddle;

    private int maxLower;

    private final int[] upperCounts;

    private final int[] middleCounts;

    private final int[] lowerCounts;

    private int nameMaxLength;

    private int nameStartY;

    private int honorificMaxLength;

    private int honorificStartY;

    private int addressMaxLength;

    private int addressStartY;

    private int groupCount;

    /**
     * Null until the first reset, and true once markSpaces marks any box.
     */
    private Boolean spaced;

    private int fontSize;

    private int cellSize;

    private int cellGap;

    private int cellMargin;

    private int bottomY;

    private int gapAfterName;

    private int xOffset;

    private int givenNameCount;

    /**
     * honorificCount holds the department length and addressCount the title length.
     */
    private int honorificCount;

    private int addressCount;

    private int startX;

    private int startY;

    private int height;

    private int width;
}
