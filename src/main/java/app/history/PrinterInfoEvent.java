/*
 * Reports a printer's device ID with a year, once for each printer per year. A JSON array of
 * already-reported IDs is kept in the prefsGa shared preferences for this. When the stored
 * lastConnectionYear differs from the year passed in, that list is cleared before the check. send
 * forwards to the base send only when syncSelectedPrinter has just added the ID.
 */
package app.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.epson.nenga.EpsonApplication;
import com.google.gson.Gson;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class PrinterInfoEvent extends AnalyticsEvent2 {
   private String deviceID;

   @NotNull
   private String year;
   /**
    * Preference key for the year the stored list belongs to; selectedPrintersKey names the JSON
    * list of reported IDs.
    */
   private String lastConnectionYearKey;
   private String selectedPrintersKey;
   private Context context;

   public PrinterInfoEvent(@NotNull Context context, @NotNull String deviceID, @NotNull String year) {
      super();
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(deviceID, "deviceID");
      Intrinsics.checkNotNullParameter(year, "year");
      this.context = context;
      this.deviceID = deviceID;
      this.year = year;
      this.lastConnectionYearKey = "lastConnectionYear";
      this.selectedPrintersKey = "selectedPrintersList";
      this.setEventName(EventName.nengaPrinterInfo.eventName() + this.getTimeSuffix());
      putParams();
   }

   // Remembers the printers seen this year; returns true only for a printer not yet recorded
   private final boolean syncSelectedPrinter() {
      // Without an application instance, or with analytics disabled, nothing is stored and nothing
      // is sent.
      if (EpsonApplication.getInstance() == null) {
         return false;
      } else if (!EpsonApplication.getInstance().isAnalyticsEnabled()) {
         return false;
      } else {
         SharedPreferences prefs = this.context.getSharedPreferences("prefsGa", 0);
         // A missing stored year reads as empty and never equals the year field, so the first run
         // always clears the list and records the year.
         if (!Intrinsics.areEqual(this.year, prefs.getString(this.lastConnectionYearKey, ""))) {
            // apply updates the in-memory preferences at once, so the read below already sees the
            // removal.
            prefs.edit().remove(this.selectedPrintersKey).apply();
            prefs.edit().putString(this.lastConnectionYearKey, this.year).apply();
         }

         // When no list is stored the default is empty, and Gson returns null for empty input, so
         // the next branch starts a new one-element list.
         String selectedApFromPrefs = prefs.getString(this.selectedPrintersKey, "");
         Gson sGson = new Gson();
         Class arrayClass = String[].class;
         String[] savedPrinters = (String[])sGson.fromJson(selectedApFromPrefs, arrayClass);
         if (savedPrinters == null) {
            String[] selectedApListForJson = new String[]{this.deviceID};
            Intrinsics.checkNotNull(prefs);
            this.saveSelectedPrinters(selectedApListForJson, prefs);
            return true;
         } else if (!ArraysKt.contains(savedPrinters, this.deviceID)) {
            // Appends the new ID: a stored list of A with deviceID B becomes A, B, which is saved
            // before returning true.
            String[] extendedApListForJson = (String[])ArraysKt.plus(savedPrinters, this.deviceID);
            Intrinsics.checkNotNull(prefs);
            this.saveSelectedPrinters(extendedApListForJson, prefs);
            return true;
         } else {
            // An ID already reported this year is not sent again.
            return false;
         }
      }
   }

   @Override
   public void putParams() {
      Bundle bundle = this.getBundle();
      String key = PrinterParam.deviceID.toString();
      bundle.putString(key, this.deviceID);
      bundle = this.getBundle();
      key = PrinterParam.year.toString();
      bundle.putString(key, this.year);
   }

   @Override
   public void send() {
      if (this.syncSelectedPrinter()) {
         this.putParams();
         super.send();
      }

   }

   /**
    * Replaces the whole stored list with the JSON array form of the given IDs.
    */
   public final void saveSelectedPrinters(@NotNull String[] selectedPrinterListForJson, @NotNull SharedPreferences prefs) {
      Intrinsics.checkNotNullParameter(selectedPrinterListForJson, "selectedPrinterListForJson");
      Intrinsics.checkNotNullParameter(prefs, "prefs");
      String selectedApAsJson = (new Gson()).toJson(selectedPrinterListForJson);
      prefs.edit().putString(this.selectedPrintersKey, selectedApAsJson).apply();
   }
}
