/*
 * Lays out a postcard's sender block as vertical text columns placed left to right, each column a
 * series of character boxes added to the inherited box list. The constructor fixes the frame
 * geometry and starting sizes from the style. recalculate clears the boxes, counts characters per
 * column, shrinks sizes so the columns fit, and splits the leftover horizontal space into two
 * margins. draw reads all of these fields; before the first recalculate rowCount is 0, so draw
 * adds only the frame. fitSizes can move title characters into the shared layout's name list, and
 * draw raises lineSize to at least 32, so both change what later calls see.
 */
package app.envelope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class SenderAddressDrawer extends TextBlock {
   private final PostcardLayout senderParam;
   /**
    * Characters per sender group: leftCounts comes from getArrayPhoneNumbers and rightCounts from
    * getEmails, one slot for each of the six groups.
    */
   private final int[] leftCounts;
   private final int[] rightCounts;
   private int startX;
   private int startY;
   private int areaHeight;
   private int areaWidth;
   private int gridWidth;
   private int defaultTop;
   private int defaultLeft;
   private int maxHeight;
   private int maxWidth;
   private int maxLeftLines;
   private int maxRightLines;
   private int rowCount;
   private float scale;
   private float spacing;
   private int smallSize;
   private int cellSize;
   private int halfCell;
   private int lineSize;
   private int cellGap;
   private int groupCount;
   private int pieceCount;
   private int extraCount;
   private int topMargin;
   private int bottomMargin;
   private int lineTotal;
   private int pendingCount;
   private int phoneCount;
   private int postcodeCount;
   private int phoneTotal;
   private int emailCount;
   private int dotEmailCount;
   private int atEmailCount;

   public final void draw() {
      // areaHeight is the frame's horizontal extent and areaWidth its vertical one. When lineSize
      // is 32 or less the frame is 32 wider, since the columns below are widened to 32.
      TextBlock.addBoxWithDefaults(this, this.startX, this.startY, this.lineSize > 32 ? (float)this.areaHeight : (float)this.areaHeight + 32, this.areaWidth, "", 0.0F, this.rowCount == 0 ? CellAttribute.FRAME_EMPTY_SENDER : CellAttribute.FRAME, null, 160, null);
      // Columns start after bottomMargin and x grows by each column's width as it is placed.
      float x = (float)this.startX + (float)this.bottomMargin;
      if (this.rowCount != 0) {
         // the e-mail column is never narrower than 32
         int ls = this.lineSize < 32 ? 32 : this.lineSize;
         if (this.emailCount != 0) {
            // Bottom-aligns the e-mail column. Each "." counts as 0.8 of a line, hence the 0.2 per
            // dot, and each "@" as 1.4, hence the 0.4 per at-sign. With lineSize 45, three entries
            // and one dot, the column starts 45 * 1.01 / 1.5 * 2.8 ≈ 84.8 above the bottom edge.
            float y = (float)((double)(this.startY + this.areaWidth) - (double)this.lineSize * 1.01 / 1.5 * ((double)this.emailCount - (double)this.dotEmailCount * 0.2 + (double)this.atEmailCount * 0.4));

            for(int i = 0; i < this.emailCount; ++i) {
               int eh;
               if (Objects.equals(this.senderParam.getContactLines().get(i), ".")) {
                  // Box heights are 0.8, 1.0 or 1.4 times lineSize, truncated to int, and then
                  // divided by 1.5 when placed. Stepping y by the same amount makes the last box
                  // end near startY + areaWidth.
                  eh = (int)((double)this.lineSize * 0.8);
               } else if (!Objects.equals(this.senderParam.getContactLines().get(i), "@")) {
                  eh = this.lineSize;
               } else {
                  eh = (int)((double)this.lineSize * 1.4);
               }

               TextBlock.addBoxWithDefaults(this, x, y, (float)ls, (float)((double)eh / 1.5), (String)this.senderParam.getContactLines().get(i), 0.0F, CellAttribute.SENDER_EMAIL, null, 160, null);
               y = (float)((double)y + (double)eh / 1.5);
            }

            x += (float)ls;
         }

         if (this.lineSize < 32) {
            this.lineSize = 32;
         }

         if (this.phoneTotal != 0) {
            // Bottom-aligns the phone column. With areaWidth 822, startY 850, lineSize 50 and 10
            // characters, y starts at 1172 and the last box ends at 1672.
            float y = this.startY + this.areaWidth - (float)this.lineSize * this.phoneTotal;

            for(int i = 0; i < this.phoneTotal; ++i) {
               TextBlock.addBoxWithDefaults(this, x, y, this.lineSize, this.lineSize, (String)this.senderParam.getPhoneNumbers().get(i), 0.0F, CellAttribute.SENDER_PHONE, null, 160, null);
               y += (float)this.lineSize;
            }

            x += (float)this.lineSize;
         }

         // Rows are placed from the last group to the first, so group 0 ends up rightmost among
         // the rows.
         for(int row = this.rowCount - 1; row >= 0; --row) {
            // Left parts start 210 below the top, the same amount initDefaults takes off
            // gridWidth.
            float y = this.startY + 210.0F;

            for(int i = 0; i < this.leftCounts[row]; ++i) {
               TextBlock.addBoxWithDefaults(this, x, y, this.cellSize, this.cellSize, (String)((ArrayList)this.senderParam.getArrayPhoneNumbers().get(row)).get(i), 0.0F, CellAttribute.SENDER, null, 160, null);
               y += (float)(this.cellSize + this.cellGap);
            }

            // the right-hand part starts after the widest left-hand part
            float rightY;
            if (this.maxLeftLines > 0) {
               // With cellSize 60, maxLeftLines 3 and cellGap 10, rightY = startY + 210 + 180 + 30
               // + 40 = startY + 460, so all right parts line up across rows.
               rightY = this.startY + 210.0F + this.cellSize * this.maxLeftLines + this.halfCell + this.cellGap * (this.maxLeftLines + 1);
            } else {
               rightY = this.startY + 210.0F;
            }

            for(int i = 0; i < this.rightCounts[row]; ++i) {
               TextBlock.addBoxWithDefaults(this, x, rightY, this.cellSize, this.cellSize, (String)((ArrayList)this.senderParam.getEmails().get(row)).get(i), 0.0F, CellAttribute.SENDER, null, 160, null);
               rightY += (float)(this.cellSize + this.cellGap);
            }

            x += (float)this.cellSize;
         }

         if (this.postcodeCount != 0) {
            // These two columns start 105 below the top, matching the 105 taken off maxWidth and
            // maxHeight.
            float y = this.startY + 105.0F;

            for(int i = 0; i < this.postcodeCount; ++i) {
               TextBlock.addBoxWithDefaults(this, x, y, this.smallSize, this.smallSize, (String)this.senderParam.getSenderPostcodeGroups().get(i), 0.0F, CellAttribute.SENDER, null, 160, null);
               y += (float)this.smallSize;
            }

            x += (float)this.smallSize;
         }

         if (this.phoneCount != 0) {
            float y = this.startY + 105.0F;

            for(int i = 0; i < this.phoneCount; ++i) {
               TextBlock.addBoxWithDefaults(this, x, y, this.smallSize, this.smallSize, (String)this.senderParam.getSenderLineGroups().get(i), 0.0F, CellAttribute.SENDER, null, 160, null);
               y += (float)this.smallSize;
            }

            x += (float)this.smallSize;
         }

         // topMargin separates the title and name columns from the rest.
         x += (float)this.topMargin;
         if (this.pendingCount != 0) {
            // The title column is bottom-aligned, while the name column below starts at the top
            // edge.
            float y = this.startY + (this.areaWidth - this.pendingCount * this.scale);

            for(int i = 0; i < this.pendingCount; ++i) {
               TextBlock.addBoxWithDefaults(this, x, y, this.scale, this.scale, (String)this.senderParam.getTitleLines().get(i), 0.0F, CellAttribute.SENDER, null, 160, null);
               y += this.scale;
            }

            x += this.scale;
         }

         if (this.lineTotal != 0) {
            float y = this.startY;

            for(int i = 0; i < this.lineTotal; ++i) {
               TextBlock.addBoxWithDefaults(this, x, y, this.scale, this.scale, (String)this.senderParam.getNameLines().get(i), 0.0F, CellAttribute.SENDER, null, 160, null);
               y += this.scale;
            }
         }
      }

   }

   public final int getRowCount() {
      return this.rowCount;
   }

   /**
    * Order matters: fitSizes needs the counts from countItems, and splitSpace needs the sizes from
    * fitSizes. Sizes are not reset here, so each call starts from the previous call's results.
    */
   public void recalculate() {
      this.getBoxes().clear();
      this.countItems();
      this.fitSizes();
      this.splitSpace();
   }

   private final void splitSpace() {
      // Whatever horizontal space the columns do not use is split. With areaHeight 319, one name
      // group at scale 70, two pieces at 40 and one row at 60, remain is 109: topMargin 54 and
      // bottomMargin 55.
      int remain = this.areaHeight - (int)((float)this.groupCount * this.scale) - this.pieceCount * this.smallSize - this.rowCount * this.cellSize - this.extraCount * this.lineSize;
      int half = remain / 2;
      // topMargin is capped at 70 and everything past that goes to bottomMargin; a remain of 200,
      // for example, gives 70 and 130.
      if (half > 70) {
         half = 70;
      }

      this.topMargin = half;
      this.bottomMargin = remain - half;
   }

   private final void fitSizes() {
      // Does nothing when there are no sender rows. Each column present caps its size so the
      // column fits its vertical extent and adds one to the width count its size belongs to.
      if (this.rowCount != 0) {
         this.groupCount = 0;
         this.pieceCount = 0;
         this.extraCount = 0;
         if (!this.senderParam.getNameLines().isEmpty()) {
            if (this.lineTotal > 0) {
               if (this.scale > (float)this.areaWidth / (float)this.lineTotal) {
                  this.scale = (float)this.areaWidth / (float)this.lineTotal;
               }

               ++this.groupCount;
            }
         }

         if (!this.senderParam.getTitleLines().isEmpty()) {
            if (this.pendingCount > 0) {
               if (this.scale > this.areaWidth / this.pendingCount) {
                  this.scale = (float)this.areaWidth / (float)this.pendingCount;
               }

               ++this.groupCount;
            }
         }

         if (!this.senderParam.getSenderLineGroups().isEmpty()) {
            if (this.phoneCount > 0) {
               if (this.smallSize > this.maxHeight / this.phoneCount) {
                  this.smallSize = this.maxHeight / this.phoneCount;
               }

               ++this.pieceCount;
            }
         }

         if (!this.senderParam.getSenderPostcodeGroups().isEmpty()) {
            // getSenderPostcodeGroups is non-empty in this branch, so postcodeCount is at least 1.
            if (this.smallSize > this.maxWidth / this.postcodeCount) {
               this.smallSize = this.maxWidth / this.postcodeCount;
            }

            ++this.pieceCount;
         }

         if (!this.senderParam.getPhoneNumbers().isEmpty()) {
            if (this.phoneTotal > 0) {
               if (this.lineSize > this.gridWidth / this.phoneTotal) {
                  this.lineSize = this.gridWidth / this.phoneTotal;
               }

               ++this.extraCount;
            }
         }

         if (!this.senderParam.getContactLines().isEmpty()) {
            if (this.emailCount > 0) {
               // Uses the same weighted height as draw. With maxHeight 717, 20 characters, 2 dots
               // and 1 at-sign, the weight is 20 and the cap is 53, so the default lineSize of 50
               // stays.
               if ((double)this.lineSize > (double)this.maxHeight * 1.5 / ((double)this.emailCount - (double)this.dotEmailCount * 0.2 + (double)this.atEmailCount * 0.4)) {
                  this.lineSize = (int)((double)this.maxHeight * 1.5 / ((double)this.emailCount - (double)this.dotEmailCount * 0.2 + (double)this.atEmailCount * 0.4));
               }

               ++this.extraCount;
            }
         }

         if (this.maxLeftLines != 0 && this.maxRightLines != 0) {
            // The extra 0.5 leaves room for the half-cell gap between left and right parts.
            // gridWidth 612 with 6 left and 4 right characters gives 612 / 10.5, which truncates
            // to 58.
            if ((double)this.cellSize > (double)this.gridWidth / ((double)this.maxLeftLines + (double)this.maxRightLines + 0.5)) {
               this.cellSize = (int)((double)this.gridWidth / ((double)this.maxRightLines + (double)this.maxLeftLines + 0.5));
            }
         } else if (this.cellSize > this.gridWidth / (this.maxLeftLines + this.maxRightLines)) {
            this.cellSize = this.gridWidth / (this.maxRightLines + this.maxLeftLines);
         }

         // shrink everything evenly when the columns do not fit the area
         if ((float)this.areaHeight < (float)this.groupCount * this.scale + this.pieceCount * this.smallSize + this.rowCount * this.cellSize + this.extraCount * this.lineSize) {
            // Every size is capped at an equal share. 319 split over 8 columns gives 39.
            int sz = this.areaHeight / (this.groupCount + this.pieceCount + this.rowCount + this.extraCount);
            if (this.scale > (float)sz) {
               this.scale = (float)sz;
            }

            if (this.smallSize > sz) {
               this.smallSize = sz;
            }

            if (this.cellSize > sz) {
               this.cellSize = sz;
            }

            if (this.lineSize > sz) {
               this.lineSize = sz;
            }
         }

         this.halfCell = this.cellSize / 2;
         if (this.maxLeftLines != 0 && this.maxRightLines != 0) {
            // Spreads the leftover grid height over the gaps. 612 − 10 × 58 − 29 = 3, divided by
            // 10, gives a gap of 0.
            this.cellGap = (this.gridWidth - (this.maxLeftLines + this.maxRightLines) * this.cellSize - this.halfCell) / (this.maxLeftLines + this.maxRightLines);
         } else {
            // With only one side, there is one gap fewer than characters, and the divisor is kept
            // at least 1.
            int count = this.maxLeftLines + this.maxRightLines - 1;
            if (count == 0) {
               count = 1;
            }

            this.cellGap = (this.gridWidth - (this.maxLeftLines + this.maxRightLines) * this.cellSize) / count;
         }

         // The gap is never larger than a cell.
         if (this.cellGap > this.cellSize) {
            this.cellGap = this.cellSize;
         }

         // merge the title column into the name column when both fit in one
         if (this.pendingCount != 0) {
            // With 5 name and 4 title characters at scale 70, totalW is 630, below 822 × 1.2 =
            // 986.4, so the two merge. The scale then stays 70 because 822 / 9 is about 91.3.
            float totalW = (float)this.lineTotal * this.scale + this.pendingCount * this.scale;
            if (totalW < this.areaWidth * 1.2) {
               // This changes the PostcardLayout's own lists, so later calls see a longer name
               // list and an empty title list.
               this.senderParam.getNameLines().addAll((Collection)this.senderParam.getTitleLines());
               this.lineTotal += this.pendingCount;
               this.senderParam.getTitleLines().clear();
               this.pendingCount = 0;
               this.groupCount = 1;
               this.spacing = (float)this.areaWidth / (float)this.lineTotal;
               if (this.scale > this.spacing) {
                  this.scale = this.spacing;
               }
            }
         }

      }
   }

   private final void countItems() {
      int i;
      for(i = 0; i < 6; ++i) {
         this.leftCounts[i] = 0;
         this.rightCounts[i] = 0;
      }

      this.rowCount = 0;

      // Counting stops at the first group whose two lists are both empty, so groups after it are
      // not drawn. maxLeftLines and maxRightLines are not reset here and keep the largest counts
      // seen so far.
      for(i = 0; i < 6 && (!((List)this.senderParam.getArrayPhoneNumbers().get(i)).isEmpty() || !((List)this.senderParam.getEmails().get(i)).isEmpty()); ++i) {
         this.leftCounts[i] = ((List)this.senderParam.getArrayPhoneNumbers().get(i)).size();
         this.rightCounts[i] = ((List)this.senderParam.getEmails().get(i)).size();
         if (this.maxLeftLines < this.leftCounts[i]) {
            this.maxLeftLines = this.leftCounts[i];
         }

         if (this.maxRightLines < this.rightCounts[i]) {
            this.maxRightLines = this.rightCounts[i];
         }

         ++this.rowCount;
      }

      this.phoneCount = this.senderParam.getSenderLineGroups().size();
      this.postcodeCount = this.senderParam.getSenderPostcodeGroups().size();
      this.lineTotal = this.senderParam.getNameLines().size();
      this.pendingCount = this.senderParam.getTitleLines().size();
      this.phoneTotal = this.senderParam.getPhoneNumbers().size();
      this.emailCount = this.senderParam.getContactLines().size();
      Iterable contactLines = (Iterable)this.senderParam.getContactLines();
      // Dots are gathered into a list and only its size is kept; at-signs are counted directly.
      Collection dots = (Collection)(new ArrayList());
      this.atEmailCount = 0;

      for(Object element : contactLines) {
         if (Objects.equals((String)element, ".")) {
            dots.add(element);
         } else if (Objects.equals((String)element, "@")) {
            ++this.atEmailCount;
         }
      }

      this.dotEmailCount = ((List)dots).size();
   }

   private final void initDefaults() {
      this.startX = 71;
      this.startY = 850;
      this.areaHeight = 319;
      this.areaWidth = 822;
      // NORMAL style makes the area 142 taller and moves it 40 down.
      if (this.senderParam.getStyle() == Style.NORMAL) {
         this.areaWidth += 142;
         this.startY += 40;
      }

      // gridWidth, maxHeight and maxWidth leave the top 210 or 105 units that draw skips before
      // those columns start.
      this.gridWidth = this.areaWidth - 210;
      this.defaultTop = this.areaHeight;
      this.defaultLeft = this.areaWidth - 210;
      this.maxHeight = this.areaWidth - 105;
      this.maxWidth = this.areaWidth - 105;
      // Starting sizes are upper limits; fitSizes only ever lowers them.
      this.scale = 70.0F;
      this.smallSize = 70;
      this.cellSize = 100;
      this.lineSize = 50;
   }

   public SenderAddressDrawer(PostcardLayout senderParam) {
      super();
      this.senderParam = senderParam;
      this.leftCounts = new int[6];
      this.rightCounts = new int[6];
      this.initDefaults();
   }
}
