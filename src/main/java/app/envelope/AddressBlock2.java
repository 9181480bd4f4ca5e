/*
 * Draws a row of postcode boxes: one frame box, then one character cell per entry of a list. In
 * CONTACT mode the list is an EnvelopeData postcode; in other modes it is a PostcardLayout's
 * digits. The constructor used fixes which source is read, and initLayout takes that source's list
 * and fixed geometry into fields. draw adds cells only for lineCount entries, and only reset sets
 * lineCount, so reset must run before draw for any cell to appear.
 */
package app.envelope;

import java.util.ArrayList;
import java.util.List;

public final class AddressBlock2 extends TextBlock {
   private int originX;
   private int originY;
   private int blockWidth;
   private int blockHeight;
   private int cellWidth;
   private int cellHeight;
   private int lineCount;
   private int cellPitch;
   private EnvelopeLayout.LayoutMode drawType;
   private List lines;
   private EnvelopeData contactParam;
   private PostcardLayout senderParam;

   public final void draw() {
      // The frame covers the whole block with empty text and is added before any cell.
      TextBlock.addBoxWithDefaults(this, this.originX, this.originY, this.blockWidth, this.blockHeight, "", 0.0F, CellAttribute.FRAME, null, 160, null);
      int count = this.lineCount;
      if (count != 0) {
         int y = this.originY;

         for(int i = 0; i < count; ++i) {
            int x;
            if (this.drawType == EnvelopeLayout.LayoutMode.CONTACT) {
               // CONTACT cells take x straight from the positions table. Other modes add the
               // style's left origin (85 or 80, the same values initLayout uses) to an offset
               // table. Each table needs an entry for every index below lineCount.
               x = LayoutTables.getPositions()[i];
            } else if (this.senderParam.getStyle() == Style.NORMAL) {
               x = LayoutTables.getOffsets()[i] + 85;
            } else {
               x = LayoutTables.getOffsets()[i] + 80;
            }

            TextBlock.addBoxWithDefaults(this, x, y, this.cellWidth, this.cellHeight, (String)this.lines.get(i), (float)this.cellPitch, this.drawType == EnvelopeLayout.LayoutMode.CONTACT ? CellAttribute.CONTACT_POSTCODE : CellAttribute.SENDER_POSTCODE, null, 160, null);
         }
      }

   }

   public final List getLines() {
      return this.lines;
   }

   public void reset() {
      this.getBoxes().clear();
      // Clears earlier boxes and records the list size, so entries added to lines after this call
      // are not drawn until the next reset.
      this.lineCount = this.lines.size();
   }

   public AddressBlock2(EnvelopeData contactParam, EnvelopeLayout.LayoutMode drawType) {
      super();
      this.drawType = EnvelopeLayout.LayoutMode.NOT_SET;
      this.lines = new ArrayList();
      this.contactParam = contactParam;
      this.drawType = drawType;
      this.initLayout();
   }

   public AddressBlock2(PostcardLayout senderParam, EnvelopeLayout.LayoutMode drawType) {
      super();
      this.drawType = EnvelopeLayout.LayoutMode.NOT_SET;
      this.lines = new ArrayList();
      this.senderParam = senderParam;
      this.drawType = drawType;
      this.initLayout();
   }

   private final void initLayout() {
      if (this.drawType == EnvelopeLayout.LayoutMode.CONTACT) {
         EnvelopeData contact = this.contactParam;
         // lines becomes whatever list getPostcode returns. In both modes cellPitch equals
         // cellWidth and blockHeight equals cellHeight, so the cells sit side by side at full
         // block height.
         this.lines = contact.getPostcode();
         this.originX = 629;
         this.originY = 171;
         this.blockWidth = 675;
         this.blockHeight = 113;
         this.cellPitch = 80;
         this.cellWidth = 80;
         this.cellHeight = 113;
      } else {
         PostcardLayout sender = this.senderParam;
         this.lines = sender.getDigits();
         // NORMAL style puts the block lower (y 1948 instead of 1743) and 5 units further right.
         if (sender.getStyle() == Style.NORMAL) {
            this.originY = 1948;
            this.originX = 85;
         } else {
            this.originX = 80;
            this.originY = 1743;
         }

         this.blockWidth = 410;
         this.blockHeight = 87;
         this.cellPitch = 55;
         this.cellWidth = 55;
         this.cellHeight = 87;
      }

   }

   /**
    * Geometry stays zero and lines empty because initLayout is not called.
    */
   public AddressBlock2() {
      this.drawType = EnvelopeLayout.LayoutMode.NOT_SET;
      this.lines = new ArrayList();
   }
}
