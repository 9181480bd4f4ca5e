/*
 * Reports which print side was used, at most once per side for each year text from AppConstants,
 * by keeping a flag for each sent side in the prefsGa shared preferences. The constructor fills
 * the bundle, and send checks and records the usage through tryRecordSideUsage. It forwards to the
 * base send only when that method returns true.
 */
package app.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.util.AppConstants;
import com.epson.nenga.EpsonApplication;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class PrintSideUsageEvent extends AnalyticsEvent2 {
   @NotNull
   private PrintSide printSideType;
   @NotNull
   private String year;
   private Context context;

   public PrintSideUsageEvent(@NotNull Context context,@NotNull PrintSide printSideType, @NotNull String year) {
      super();
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(printSideType, "printSideType");
      Intrinsics.checkNotNullParameter(year, "year");
      this.context = context;
      this.printSideType = printSideType;
      this.year = year;
      this.setEventName(EventName.nengaPrintUsage.eventName() + this.getTimeSuffix());
      putParams();
   }

   // Records each print side once per year; double-sided use is recorded only after both single sides were
   private final boolean tryRecordSideUsage() {
      // With analytics disabled, nothing is recorded, so the side can still be reported once
      // analytics is turned on.
      if (!EpsonApplication.getInstance().isAnalyticsEnabled()) {
         return false;
      }
      SharedPreferences prefs = this.context.getSharedPreferences("prefsGa", 0);
      // Flag keys have the form side name, underscore, AppConstants' current year text. The key
      // uses that year text, not the year field that goes into the bundle.
      if (!prefs.getBoolean(this.printSideType + "_" + AppConstants.getCurrentYearText(), false)) {
         if (this.printSideType != PrintSide.doubleSide) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(this.printSideType + "_" + AppConstants.getCurrentYearText(), true).apply();
            return true;
         }
         // For doubleSide both single-side flags must already exist. If either is missing, the
         // method returns false without recording, so a later double-sided print is checked again.
         if (prefs.getBoolean(PrintSide.addressSide + "_" + AppConstants.getCurrentYearText(), false)
                 && prefs.getBoolean(PrintSide.communicationSide + "_" + AppConstants.getCurrentYearText(), false)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(this.printSideType + "_" + AppConstants.getCurrentYearText(), true).apply();
            return true;
         }
      }
      return false;
   }

   @Override
   public void putParams() {
      Bundle bundle = this.getBundle();
      String key = PrintSideKey.printSideType.toString();
      bundle.putString(key, this.printSideType.toString());
      bundle = this.getBundle();
      key = PrintSideKey.year.toString();
      bundle.putString(key, this.year);
   }

   @Override
   public void send() {
      if (this.tryRecordSideUsage()) {
         // Rewrites the keys the constructor already wrote, with the same values.
         this.putParams();
         super.send();
      }

   }
}
