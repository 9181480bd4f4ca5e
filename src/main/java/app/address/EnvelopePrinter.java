/*
 * Draws a contact's postcode, address, organisation and name block onto a new ARGB bitmap sized by
 * the address info. render chooses between two layout paths by orientation. In portrait,
 * buildPrintData fills EnvelopeParams, wraps them in an EnvelopeLayout, and AddressInfoDrawer
 * draws that layout's boxes. Otherwise AddressLayoutUtils fills the two Line vectors, which are
 * then rendered in order. The vectors and printData are instance state that render resets or fills
 * on every call, so the private helpers only work after render has created the vectors.
 */
package app.address;

import app.envelope.EnvelopeLayout;
import app.envelope.EnvelopeParams;
import app.envelope.Style;
import app.glyph.ImageUtils;
import res.R;
import app.util.Orientation;
import app.util.PostcardType;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.epson.nenga.model.AddressGroup;
import com.epson.nenga.model.AddressInfo;
import com.epson.nenga.model.Contact;
import com.epson.nenga.model.Line;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class EnvelopePrinter {
   private final Context context;
   private final Contact contact;
   private final AddressInfo addressInfo;
   private final Orientation orientation;
   /**
    * Used only in the portrait path, where it is passed on to AddressInfoDrawer.
    */
   private boolean drawerFlag;
   /**
    * Filled by AddressLayoutUtils on the non-portrait path; render recreates both vectors on each
    * call so lines from an earlier call are not drawn again.
    */
   private Vector postCodeLines;
   private Vector addressLines;
   /**
    * Set by buildPrintData and read only on the portrait path.
    */
   EnvelopeLayout printData;

   public EnvelopePrinter(Context context, Contact contact, AddressInfo addressInfo, Orientation orientation, boolean drawerFlag) {
      this.context = context;
      this.contact = contact;
      // Stores the result of AddressInfo.cloneObject rather than the caller's instance.
      this.addressInfo = (AddressInfo)AddressInfo.cloneObject(addressInfo);
      this.orientation = orientation;
      this.drawerFlag = drawerFlag;
   }

   /**
    * Treats a null list as empty, so the signature loops below simply skip absent lists.
    */
   private static int sizeOf(List list) {
      return list == null ? 0 : list.size();
   }

   private boolean hasContactAndInfo() {
      return this.contact != null && this.addressInfo != null;
   }

   /**
    * texts and items are parallel lists: the text at each index is laid out with the group item at
    * the same index. Both address lines are always added; company, department and position are
    * added only when the contact reports company information and the group defines that item. For
    * example, a contact with company information and a group with company and title items but no
    * department gives texts [address1, address2, company, position].
    */
   private void drawAddressLines(Contact contact, AddressGroup group) {
      ArrayList texts = new ArrayList();
      ArrayList items = new ArrayList();
      texts.add(ImageUtils.nullToEmpty(contact.getAddress1()));
      texts.add(ImageUtils.nullToEmpty(contact.getAddress2()));
      items.add(group.getItemAddress1());
      items.add(group.getItemAddress2());
      if (contact.hasCompanyInformation()) {
         if (group.getItemCompany() != null) {
            texts.add(ImageUtils.nullToEmpty(contact.getCompanyName()));
            items.add(group.getItemCompany());
         }

         if (group.getItemDepartment() != null) {
            texts.add(ImageUtils.nullToEmpty(contact.getDepartmentName()));
            items.add(group.getItemDepartment());
         }

         if (group.getItemTitle() != null) {
            texts.add(ImageUtils.nullToEmpty(contact.getPositionName()));
            items.add(group.getItemTitle());
         }
      }

      // An empty or null family name becomes null; otherwise the raw value is kept.
      String familyName = ImageUtils.nullToEmpty(contact.getFamilyName());
      if (familyName.length() == 0) {
         familyName = null;
      } else {
         familyName = contact.getFamilyName();
      }

      String name = ImageUtils.nullToEmpty(contact.getName());
      ArrayList names = new ArrayList();
      ArrayList titles = new ArrayList();
      ArrayList familyNames = new ArrayList();
      // The first entry of TitleStringList is the honorific used whenever none is given.
      String defaultTitle = this.context.getResources().getStringArray(R.array.TitleStringList)[0];
      // The main name entry is added only when there is a family or given name. It adds one name
      // and one title but no family name, so familyNames holds only the joint entries.
      if (familyName != null || name.length() > 0) {
         names.add(name);
         if (contact.getTitleName() != null && contact.getTitleName().length() > 0) {
            // marker value meaning "no honorific"
            if (contact.getTitleName().equals("\u656c\u79f0\u306a\u3057")) {
               // The marker produces an empty honorific instead of printing the marker text.
               titles.add("");
            } else {
               titles.add(ImageUtils.nullToEmpty(contact.getTitleName()));
            }
         } else {
            titles.add(defaultTitle);
         }
      }

      // Each joint name adds a name, a title and a family name. A missing title becomes the
      // default, the marker becomes empty, and a missing family name becomes "".
      if (contact.getSignatureName() != null && contact.getSignatureName().size() > 0) {
         for(int index = 0; index < contact.getSignatureName().size(); ++index) {
            names.add((String)contact.getSignatureName().get(index));
            if (contact.getSignatureTitleName() != null && contact.getSignatureTitleName().size() > index) {
               if (contact.getSignatureTitleName().get(index) == null) {
                  titles.add(defaultTitle);
               } else if (((String)contact.getSignatureTitleName().get(index)).equals("\u656c\u79f0\u306a\u3057")) {
                  titles.add("");
               } else {
                  titles.add((String)contact.getSignatureTitleName().get(index));
               }
            } else {
               titles.add(defaultTitle);
            }

            if (contact.getSignatureFamilyName() != null && contact.getSignatureFamilyName().size() > index) {
               familyNames.add((String)contact.getSignatureFamilyName().get(index));
            } else {
               familyNames.add("");
            }
         }
      }

      // With no names at all, null is passed for names and familyNames, while titles stays an
      // empty list.
      if (names.size() == 0) {
         names = null;
         familyNames = null;
      }

      AddressLayoutUtils.layoutAddressGroup(this.context, texts, items, familyName, names, titles, this.addressInfo.getAddressGroup(), this.orientation == Orientation.PORTRAIT, this.addressLines, familyNames);
   }

   /**
    * The postcode is laid out first and the address block second; both append to the vectors that
    * render has just created.
    */
   private void drawPostCodeAndAddress() {
      AddressLayoutUtils.layoutPostCode(this.context, this.contact.getZipCode(), this.addressInfo.getPostCodeGroup(), this.postCodeLines);
      this.drawAddressLines(this.contact, this.addressInfo.getAddressGroup());
   }

   /**
    * Builds the portrait layout input. New Year cards use NENGA_NORMAL and every other type uses
    * NORMAL. Null company, department and position become "", the family name goes into name, and
    * the given name goes into nameReading.
    */
   private void buildPrintData(PostcardType type) {
      EnvelopeParams params = new EnvelopeParams();
      Style style;
      if (type == PostcardType.NEW_YEAR) {
         style = Style.NENGA_NORMAL;
      } else {
         style = Style.NORMAL;
      }

      params.style = style;
      params.postcode = this.contact.getZipCode();
      params.address = this.contact.getAddress1();
      params.addressLine2 = this.contact.getAddress2();
      params.company = this.contact.getCompanyName();
      if (params.company == null) {
         params.company = "";
      }

      params.department = this.contact.getDepartmentName();
      if (params.department == null) {
         params.department = "";
      }

      params.title = this.contact.getPositionName();
      if (params.title == null) {
         params.title = "";
      }

      params.name = this.contact.getFamilyName();
      params.nameReading = this.contact.getName();
      String defaultTitle = this.context.getResources().getStringArray(R.array.TitleStringList)[0];
      String titleName = this.contact.getTitleName();
      String honorific = defaultTitle;
      if (titleName != null && titleName.length() > 0) {
         honorific = titleName;
      }

      params.honorific = honorific;

      // Joint entries are written with List.set, so the params lists must already hold enough
      // elements; set fails for an index past the current size.
      for(int index = 0; index < sizeOf(this.contact.getSignatureName()); ++index) {
         params.nameReadings.set(index, (String)this.contact.getSignatureName().get(index));
      }

      for(int index = 0; index < sizeOf(this.contact.getSignatureFamilyName()); ++index) {
         params.names.set(index, (String)this.contact.getSignatureFamilyName().get(index));
      }

      for(int index = 0; index < sizeOf(this.contact.getSignatureTitleName()); ++index) {
         String signatureTitle = (String)this.contact.getSignatureTitleName().get(index);
         List honorifics = params.honorifics;
         // A null or empty joint title falls back to the default honorific.
         if (signatureTitle == null || signatureTitle.length() <= 0) {
            signatureTitle = defaultTitle;
         }

         honorifics.set(index, signatureTitle);
      }

      // joint names without their own honorific get the default one
      int missing = Math.max(sizeOf(this.contact.getSignatureName()), sizeOf(this.contact.getSignatureFamilyName())) - sizeOf(this.contact.getSignatureTitleName());
      // Example: 3 joint names, 2 joint family names and 1 joint title give missing = 3 - 1 = 2
      // and start = 1, so indexes 1 and 2 receive the default honorific.
      if (missing > 0) {
         int start = sizeOf(this.contact.getSignatureTitleName());

         for(int index = start; index < missing + start; ++index) {
            params.honorifics.set(index, defaultTitle);
         }
      }

      this.printData = new EnvelopeLayout(params);
   }

   /**
    * Returns null unless both the contact and the address info are present.
    */
   public Bitmap render(PostcardType type) {
      Bitmap bitmap;
      if (this.hasContactAndInfo()) {
         this.postCodeLines = new Vector();
         this.addressLines = new Vector();
         bitmap = Bitmap.createBitmap(this.addressInfo.getWidth(), this.addressInfo.getHeight(), Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(bitmap);
         // In portrait, the EnvelopeLayout boxes drive the drawing and the Line vectors stay
         // empty.
         if (this.orientation.equals(Orientation.PORTRAIT)) {
            this.buildPrintData(type);
            new AddressInfoDrawer(this.addressInfo, this.context, this.drawerFlag).drawItems(this.printData.getBoxes(), canvas);
         } else {
            this.drawPostCodeAndAddress();

            // Postcode lines are drawn before address lines, so where the two overlap the address
            // is drawn on top.
            for(int index = 0; index < this.postCodeLines.size(); ++index) {
               ((Line)this.postCodeLines.get(index)).render(canvas);
            }

            for(int index = 0; index < this.addressLines.size(); ++index) {
               ((Line)this.addressLines.get(index)).render(canvas);
            }
         }
      } else {
         bitmap = null;
      }

      return bitmap;
   }
}
