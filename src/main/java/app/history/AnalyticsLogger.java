/*
 * Wraps Firebase Analytics so that events go out only while the stored GA_ENABLE preference is
 * true. Collection is switched off in the constructor, and each logEvent call re-reads the
 * preference through isAnalyticsAgreed. That read also switches Firebase collection to match the
 * preference before the event is forwarded or dropped.
 */
package app.history;

import android.content.Context;
import android.os.Bundle;

import app.data.PreferenceUtils;
import app.log.AppLog;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public class AnalyticsLogger {

   private final String logTag;
   private final FirebaseAnalytics analytics;
   private Context context;

   public AnalyticsLogger(@NotNull Context context) {
      super();
      Intrinsics.checkNotNullParameter(context, "context");
      this.context = context;
      FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this.context);
      Intrinsics.checkNotNullExpressionValue(instance, "getInstance(...)");
      this.analytics = instance;
      this.logTag = "Log_" + this.getClass().getSimpleName();
      // Collection stays off until isAnalyticsAgreed first reads the preference, so nothing is
      // collected before that check.
      this.analytics.setAnalyticsCollectionEnabled(false);
   }

   /**
    * Side effect: every call pushes the stored value to Firebase, and a missing preference counts
    * as false, which disables collection.
    */
   public boolean isAnalyticsAgreed() {
      boolean isEnable = PreferenceUtils.getBoolean(this.context, "GA_ENABLE", false);
      this.setAnalyticsEnabled(isEnable);
      this.log("isAnalyticsAgreement get: " + isEnable);
      return isEnable;
   }

   public final void logEvent(@NotNull String customevent, @NotNull Bundle params) {
      Intrinsics.checkNotNullParameter(customevent, "customevent");
      Intrinsics.checkNotNullParameter(params, "params");
      if (this.isAnalyticsAgreed()) {
         this.log("logEvent: " + customevent + " params: " + params);
         this.analytics.logEvent(customevent, params);
      }

   }

   public void log(String message) {
      AppLog.logger.debug(this.logTag, message);
   }

   public void setAnalyticsEnabled(boolean isEnabled) {
      this.analytics.setAnalyticsCollectionEnabled(isEnabled);
   }
}
