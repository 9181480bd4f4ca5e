/*
 * Gives each analytics event kind its event name through the abstract eventName method, which
 * every constant overrides. Each constant returns its own name in lowercase, so nengaPrintStamp
 * gives nengaprintstamp. Event classes such as PrintSettingsEvent and TapEvent build the final
 * name as eventName() plus getTimeSuffix() and pass it to setEventName.
 */
package app.history;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum EventName {
   /**
    * Adding a constant requires its own eventName body, because the method is abstract and the
    * enum will not compile without one.
    */
   nengaPrint {
      @Override
      @NotNull
      public String eventName() {
         return "nengaprint";
      }
   },
   nengaPrintStamp {
      @Override
      @NotNull
      public String eventName() {
         return "nengaprintstamp";
      }
   },
   nengaCommunicationSideEdit {
      @Override
      @NotNull
      public String eventName() {
         return "nengacommunicationsideedit";
      }
   },
   nengaPrintUsage {
      @Override
      @NotNull
      public String eventName() {
         return "nengaprintusage";
      }
   },
   nengaDeviceInfo {
      @Override
      @NotNull
      public String eventName() {
         return "nengadeviceinfo";
      }
   },
   nengaPrinterInfo {
      @Override
      @NotNull
      public String eventName() {
         return "nengaprinterinfo";
      }
   },
   nengaError {
      @Override
      @NotNull
      public String eventName() {
         return "nengaerror";
      }
   },
   nengaTemplateSelect {
      @Override
      @NotNull
      public String eventName() {
         return "nengatemplateselect";
      }
   },
   nengaTap {
      @Override
      @NotNull
      public String eventName() {
         return "nengatap";
      }
   },
   nengaAddressImport {
      @Override
      @NotNull
      public String eventName() {
         return "nengaaddressimport";
      }
   },
   nengaAddressEdit {
      @Override
      @NotNull
      public String eventName() {
         return "nengaaddressedit";
      }
   },
   nengaIllegal {
      @Override
      @NotNull
      public String eventName() {
         return "nengaillegal";
      }
   },
   nengaContentsDownload {
      @Override
      @NotNull
      public String eventName() {
         return "nengacontentsdownload";
      }
   },
   nengaAddressLocalBackup {
      @Override
      @NotNull
      public String eventName() {
         return "nengaaddresslocalbackup";
      }
   };

   @NotNull
   private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

   /**
    * Differs from name() and toString(), which keep the mixed case; event classes use this
    * lowercase form for the event name.
    */
   @NotNull
   public abstract String eventName();
}
