/*
 * Builds the analytics event for one print job. The constructor turns printer setting labels into
 * enum-name tokens, derives template type values, and then fills the event bundle through
 * putParams. A label is compared with the strings the context resolves for the printer string
 * resources, and a label that matches none is kept unchanged. Which keys reach the bundle depends
 * on printType: communication side, address side, address list and template list each write a
 * different set. The nested PrintSettingsHelper, reached through the static helper field, holds
 * two standalone calculations that never touch event state.
 */
package app.history;

import android.content.Context;
import android.os.Bundle;

import app.print.TemplateCatalog;
import app.util.Orientation;
import app.util.PostcardType;
import com.epson.mobilephone.common.escpr.StringResources;
import com.epson.nenga.model.Contact;
import com.epson.nenga.model.SenderInfo;
import com.epson.nenga.model.Template;
import printer.ui.PrinterSettings;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;

public final class PrintSettingsEvent extends AnalyticsEvent2 {

   /**
    * Chooses the key set in putParams; a value other than the four checked there writes only the
    * printType key.
    */
   @NotNull
   private final PrintType printType;
   /**
    * May be null; every setting field derived from it is then null as well.
    */
   private PrinterSettings printData;
   private int printedSheets;
   private Template template;
   private final Context context;
   /**
    * Set to 0 when the constructor receives null; only the address-side path writes it.
    */
   private int corporatePostcardPrintedSheets;
   /**
    * The strings below are resolved once in the constructor and can be null when their source was
    * null; Bundle.putString then stores a null value under the key.
    */
   private String deviceID;
   private String mediaType;
   private String printQuality;
   private String printLayout;
   private String paperSource;
   private String apf;
   private String templateID;
   /**
    * Two sources of template type: this one comes from the catalog's numeric type and is used only
    * for the template list; templateTypeName comes from the ID's first letter and is used only for
    * the communication side.
    */
   private String templateTypeCode;
   private String templateTypeName;
   private String postcardType;

   public PrintSettingsEvent(@NotNull Context context, @NotNull PrintType printType, PrinterSettings printData, int printedSheets, Template template, TemplateCatalog templateCatalog, String postcardType, Integer corporatePostcardPrintedSheets) {
      super();
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(printType, "printType");
      this.context = context;
      this.printType = printType;
      this.printData = printData;
      this.printedSheets = printedSheets;
      this.template = template;
      this.postcardType = postcardType;
      // The printer name doubles as the device ID reported in the bundle.
      deviceID = printData != null ? printData.getPrinterName() : null;
      setEventName(EventName.nengaPrint.eventName() + getTimeSuffix());

      // Each resolver runs only when both printData and its label exist, because the resolver
      // parameters are @NotNull; otherwise the field stays null.
      mediaType = printData != null && printData.getPaperTypeLabel() != null ?
              resolveMediaType(context,printData.getPaperTypeLabel()) : null;

      printQuality = printData != null && printData.getQualityLabel() != null ?
              resolveQuality(context, printData.getQualityLabel()) : null;

      printLayout = (printData != null && printData.getLayoutLabel() != null)
              ? resolveLayout(context, printData.getLayoutLabel()) : null;

      paperSource = (printData != null && printData.getPaperSourceLabel() != null)
              ? resolvePaperSource(context, printData.getPaperSourceLabel()) : null;

      apf = printData != null && printData.getApfLabel() != null ?
              resolveApf(context, printData.getApfLabel()) : null;

      templateID = template != null ? template.getID() : null;

      // Depends on templateID being assigned on the line above, so these two steps must keep their
      // order.
      templateTypeName = templateID != null ?resolveTemplateType(templateID): null;
      templateTypeCode = templateCatalog != null ? resolveTemplateTypeCode(templateCatalog.getType()) : null;
      // Unboxes the nullable Integer, so a null argument becomes 0 instead of throwing.
      this.corporatePostcardPrintedSheets = corporatePostcardPrintedSheets != null ? corporatePostcardPrintedSheets.intValue() : 0;

      // Runs last so that every field above is set before the bundle is filled; calling it earlier
      // would write nulls and zeros.
      putParams();

   }


   /**
    * The only instance, because the helper's constructor is private.
    */
   public static final PrintSettingsEvent.PrintSettingsHelper helper = new PrintSettingsEvent.PrintSettingsHelper();

   /**
    * Address-list prints report only the sheet count.
    */
   private final void logPrintedSheets() {
      Bundle bundle = getBundle();
      String key = PrintKey.printedSheets.toString();
      bundle.putInt(key, this.printedSheets);
   }

   /**
    * Writes device, media, quality, paper source, sheet count, postcard type and corporate sheet
    * count; it writes no layout, APF or template keys.
    */
   private final void logAddressSide() {
      Bundle bundle = this.getBundle();
      String key = PrintKey.deviceID.toString();
      bundle.putString(key, this.deviceID);
      bundle = this.getBundle();
      key = PrintKey.mediaType.toString();
      bundle.putString(key, this.mediaType);
      bundle = this.getBundle();
      key = PrintKey.printQuality.toString();
      bundle.putString(key, this.printQuality);
      bundle = this.getBundle();
      key = PrintKey.paperSource.toString();
      bundle.putString(key, this.paperSource);
      bundle = this.getBundle();
      key = PrintKey.printedSheets.toString();
      bundle.putInt(key, this.printedSheets);
      bundle = this.getBundle();
      key = PrintKey.postcardType.toString();
      bundle.putString(key, this.postcardType);
      bundle = this.getBundle();
      key = PrintKey.corporatePostcardPrintedSheets.toString();
      bundle.putInt(key, this.corporatePostcardPrintedSheets);
   }

   /**
    * Adds layout, APF, template type and template ID to the shared setting keys. Template type
    * here is the ID-derived name, and postcard type and corporate sheets are left out.
    */
   private final void logCommunicationSide() {
      Bundle bundle = this.getBundle();
      String key = PrintKey.deviceID.toString();
      bundle.putString(key, this.deviceID);
      bundle = this.getBundle();
      key = PrintKey.mediaType.toString();
      bundle.putString(key, this.mediaType);
      bundle = this.getBundle();
      key = PrintKey.printQuality.toString();
      bundle.putString(key, this.printQuality);
      bundle = this.getBundle();
      key = PrintKey.printLayout.toString();
      bundle.putString(key, this.printLayout);
      bundle = this.getBundle();
      key = PrintKey.paperSource.toString();
      bundle.putString(key, this.paperSource);
      bundle = this.getBundle();
      key = PrintKey.apf.toString();
      bundle.putString(key, this.apf);
      bundle = this.getBundle();
      key = PrintKey.printedSheets.toString();
      bundle.putInt(key, this.printedSheets);
      bundle = this.getBundle();
      key = PrintKey.templateType.toString();
      bundle.putString(key, this.templateTypeName);
      bundle = this.getBundle();
      key = PrintKey.templateID.toString();
      bundle.putString(key, this.templateID);
   }

   // The first letter of a template ID tells its template type
   private final String resolveTemplateType(String templateId) {

      // Mapping by first character, case-sensitive because ignoreCase is false: P or S gives
      // premiumPostcard, J, Y or F gives standard, M gives mourningTemplate, A gives
      // greetingOthers, and anything else, including an empty ID, gives photoTemplate. For
      // example, an ID starting with M gives mourningTemplate, while a lowercase m falls through
      // to photoTemplate.
      String templateTypeNam;
      if(!(StringsKt.startsWith(templateId, "P", false)) &&!(StringsKt.startsWith(templateId, "S", false))) {
         // This if has no braces, and the else below standard belongs to it, not to the M/A chain,
         // because that chain already ends in its own else.
         if(!(StringsKt.startsWith(templateId, "J", false)) && !(StringsKt.startsWith(templateId, "Y", false)) && !(StringsKt.startsWith(templateId, "F", false)))
            if((StringsKt.startsWith(templateId, "M", false))){
               templateTypeNam = TemplateType.mourningTemplate.toString();
            }
         else if(StringsKt.startsWith(templateId, "A", false)){
               templateTypeNam = TemplateType.greetingOthers.toString();
            }
         else {
               templateTypeNam = TemplateType.photoTemplate.toString();
            }
         else {
            templateTypeNam = TemplateType.standard.toString();
         }
      }  else {
         templateTypeNam = TemplateType.premiumPostcard.toString();
      }

      return templateTypeNam;
   }

   /**
    * Compares the label with the context's text for the borderless and borders resources; a
    * matching label gives borderless or borders. Any other label is returned as-is, so the logged
    * value can be localized display text.
    */
   public final String resolveLayout(@NotNull Context context, @NotNull String layout) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(layout, "layout");
      String result;
      if(Intrinsics.areEqual(layout, context.getString(StringResources.string.EPS_MLID_BORDERLESS))) {
         result = PrintLayout.borderless.toString();
      } else if(Intrinsics.areEqual(layout, context.getString(StringResources.string.EPS_MLID_BORDERS))) {
         result = PrintLayout.borders.toString();
      } else {
         result = layout;
      }

      return result;
   }

   /**
    * Checks five paper-source resource strings in order and returns the matching token, such as
    * rearTray for the rear label; the first match wins. An unmatched label passes through
    * unchanged.
    */
   public final String resolvePaperSource(@NotNull Context context, @NotNull String paperSource) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(paperSource, "paperSource");
      String result;
      if(Intrinsics.areEqual(paperSource, context.getString(StringResources.string.EPS_MPID_FRONT1))) {
         result = PaperSource.cassette1.toString();
      } else if(Intrinsics.areEqual(paperSource, context.getString(StringResources.string.EPS_MPID_FRONT2))) {
         result = PaperSource.cassette2.toString();
      } else if(Intrinsics.areEqual(paperSource, context.getString(StringResources.string.EPS_MPID_REARMANUAL))) {
         result = PaperSource.manualFeed.toString();
      } else if(Intrinsics.areEqual(paperSource, context.getString(StringResources.string.EPS_MPID_REAR))) {
         result = PaperSource.rearTray.toString();
      } else if(Intrinsics.areEqual(paperSource, context.getString(StringResources.string.EPS_MPID_AUTO))) {
         result = PaperSource.automatic.toString();
      } else {
         result = paperSource;
      }

      return result;
   }

   public static final class PrintSettingsHelper {
      private PrintSettingsHelper() {
      }

      /**
       * If the sender has company information, every recipient counts: the list size, or 1 when
       * the list is null or empty. Otherwise only contacts with company information count. For
       * example, 3 contacts of which 2 have it gives 2, and a null list gives 0. A null senderInfo
       * takes the counting path. Each list element is cast to Contact.
       */
      public final int countCompanyRecipients(SenderInfo senderInfo, List contactList) {
         if (senderInfo != null && senderInfo.hasCompanyInformation()) {
            return contactList != null && !contactList.isEmpty() ? contactList.size() : 1;
         }

         int count = 0;
         if (contactList != null) {
            Iterator iterator = contactList.iterator();

            while (iterator.hasNext()) {
               Contact contact = (Contact) iterator.next();
               if (contact.hasCompanyInformation()) {
                  ++count;
               }
            }
         }

         return count;
      }

      /**
       * Maps three postcard types, each in two orientations, to a layout name; for example,
       * GOVERNMENT_MADE with LANDSCAPE gives postcardLandscape. Any other type, or an orientation
       * other than PORTRAIT or LANDSCAPE, gives null.
       */
      public final String postcardTemplateId(@NotNull PostcardType postcardType, @NotNull Orientation orientation) {
         Intrinsics.checkNotNullParameter(postcardType, "postcardType");
         Intrinsics.checkNotNullParameter(orientation, "orientation");
         String templateId;
         if (postcardType == PostcardType.NEW_YEAR) {
            if (orientation == Orientation.PORTRAIT) {
               templateId = PostcardLayout.nengaPostcardPortrait.toString();
            } else {
               templateId = null;
               if (orientation == Orientation.LANDSCAPE) {
                  templateId = PostcardLayout.nengaPostcardLandscape.toString();
               }
            }
         } else if (postcardType == PostcardType.GOVERNMENT_MADE) {
            if (orientation == Orientation.PORTRAIT) {
               templateId = PostcardLayout.postcardPortrait.toString();
            } else {
               templateId = null;
               if (orientation == Orientation.LANDSCAPE) {
                  templateId = PostcardLayout.postcardLandscape.toString();
               }
            }
         } else if (postcardType == PostcardType.GOVERNMENT_MADE_LIGHT_GRAY) {
            if (orientation == Orientation.PORTRAIT) {
               templateId = PostcardLayout.postcardPortraitLightInk.toString();
            } else {
               templateId = null;
               if (orientation == Orientation.LANDSCAPE) {
                  templateId = PostcardLayout.postcardLandscapeLightInk.toString();
               }
            }
         } else {
            templateId = null;
         }

         return templateId;
      }
   }

   /**
    * Turns the context's APF off and on labels into the ApfState names; any other text is returned
    * unchanged.
    */
   private final String resolveApf(@NotNull Context context, @NotNull String apf) {
      String result;
      if (Intrinsics.areEqual(apf, context.getString(StringResources.string.EPS_APF_OFF))){
         result = ApfState.off.toString();
      }  else if(Intrinsics.areEqual(apf, context.getString(StringResources.string.EPS_APF_ON))) {
         result = ApfState.on.toString();
      } else {
         result = apf;
      }

      return result;
   }

   /**
    * Tests ten media-type resource strings in order, and the first equal one decides the token, so
    * the plain-paper label gives plainPaper. Unknown labels are logged as given.
    */
   private final String resolveMediaType(@NotNull Context context, @NotNull String mediaType) {
      String result;

      if(Intrinsics.areEqual(mediaType, context.getString(StringResources.string.EPS_MTID_PGPHOTO))) {
         result = PaperType.premiumPhotoPaperGlossy.toString();
      } else if(Intrinsics.areEqual(mediaType, context.getString(StringResources.string.EPS_MTID_PSPHOTO))) {
         result = PaperType.premiumPhotoPaperSemiGloss.toString();
      } else if(Intrinsics.areEqual(mediaType, context.getString(StringResources.string.EPS_MTID_ARCHMATTE))) {
         result = PaperType.premiumPresentationPaperMatte.toString();
      } else if(Intrinsics.areEqual(mediaType, context.getString(StringResources.string.EPS_MTID_PHOTOINKJET2))) {
         result = PaperType.epsonPhotoQualityInkJet.toString();
      } else if(Intrinsics.areEqual(mediaType, context.getString(StringResources.string.EPS_MTID_PHOTOINKJET))) {
         result = PaperType.photoQualityInkJetPaper.toString();
      } else if(Intrinsics.areEqual(mediaType, context.getString(StringResources.string.EPS_MTID_HAGAKIINKJET))) {
         result = PaperType.inkJetPostcard.toString();
      } else if(Intrinsics.areEqual(mediaType, context.getString(StringResources.string.EPS_MTID_HAGAKIRECL))) {
         result = PaperType.postcard.toString();
      } else if(Intrinsics.areEqual(mediaType, context.getString(StringResources.string.EPS_MTID_GLOSSYHAGAKI))) {
         result = PaperType.glossyPostcard.toString();
      } else if(Intrinsics.areEqual(mediaType, context.getString(StringResources.string.EPS_MTID_HAGAKIATENA))) {
         result = PaperType.postcardAddressSide.toString();
      } else if(Intrinsics.areEqual(mediaType, context.getString(StringResources.string.EPS_MTID_PLAIN))){
         result = PaperType.plainPaper.toString();
      } else {
         result = mediaType;
      }

      return result;
   }

   /**
    * Maps the draft, normal and high labels to PrintQuality names; other labels pass through.
    */
   private final String resolveQuality(@NotNull Context context, @NotNull String quality) {
      String result;
      if(Intrinsics.areEqual(quality, context.getString(StringResources.string.EPS_MQID_DRAFT))) {
         result = PrintQuality.draft.toString();
      } else if(Intrinsics.areEqual(quality, context.getString(StringResources.string.EPS_MQID_NORMAL))) {
         result = PrintQuality.normal.toString();
      } else if(Intrinsics.areEqual(quality, context.getString(StringResources.string.EPS_MQID_HIGH))) {
         result = PrintQuality.high.toString();
      } else {
         result = quality;
      }

      return result;
   }

   /**
    * Catalog types 1 to 5 give premiumPostcard, standard, photoTemplate, mourningTemplate and
    * greetingOthers, so 3 gives photoTemplate. Any other number gives null, and logTemplateList
    * then skips the template type key.
    */
   private final String resolveTemplateTypeCode(int templateType) {
      String templatetepeCode;

      switch (templateType) {
         case 1:
            templatetepeCode = TemplateType.premiumPostcard.toString();
            break;
         case 2:
            templatetepeCode = TemplateType.standard.toString();
            break;
         case 3:
            templatetepeCode = TemplateType.photoTemplate.toString();
            break;
         case 4:
            templatetepeCode = TemplateType.mourningTemplate.toString();
            break;
         case 5:
            templatetepeCode = TemplateType.greetingOthers.toString();
            break;
         default:
            templatetepeCode = null;
      }

      return templatetepeCode;
   }

   /**
    * Leaves out the template type key when the catalog was null or its type was unknown, but
    * always writes the sheet count.
    */
   private final void logTemplateList() {
      if(this.templateTypeCode != null) {
         this.getBundle().putString(PrintKey.templateType.toString(), this.templateTypeCode);
      }

      this.getBundle().putInt(PrintKey.printedSheets.toString(), this.printedSheets);
   }



   /**
    * Always writes printType first. At most one of the independent checks below can match because
    * printType holds a single value. Calling this again overwrites the same keys with the same
    * values.
    */
   @Override
   public void putParams() {

      Bundle bundle = this.getBundle();
      String key = PrintKey.printType.toString();
      bundle.putString(key, this.printType.toString());

      if (this.printType == PrintType.communicationSide)
         this.logCommunicationSide();

      if (this.printType == PrintType.addressSide)
         this.logAddressSide();

      if (this.printType == PrintType.addressList)
         this.logPrintedSheets();

      if (this.printType == PrintType.templateList)
         this.logTemplateList();

   }
}
