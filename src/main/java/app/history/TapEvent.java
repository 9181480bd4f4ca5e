/*
 * Reports a button tap with the button's toString and optional extra text. The text is cut to the
 * base class's maximum length in the constructor, before putParams writes it.
 */
package app.history;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TapEvent extends AnalyticsEvent2 {
   private AnalyticsEvent buttonType;
   private String supplementaryInfo;

   public TapEvent(@NotNull AnalyticsEvent buttonType, @Nullable String supplementaryInfo) {
      super();
      Intrinsics.checkNotNullParameter(buttonType, "buttonType");
      this.buttonType = buttonType;
      this.supplementaryInfo = supplementaryInfo;
      this.setEventName(EventName.nengaTap.eventName() + this.getTimeSuffix());
      String info = this.supplementaryInfo;
      // Trimming happens before putParams, so the bundle only ever holds the shortened text.
      this.supplementaryInfo = info != null ? this.trimToMaxLength(info) : null;
      this.putParams();
   }

   // Keeps only the last characters when the text is longer than allowed
   private final String trimToMaxLength(String text) {
      if (text.length() > super.getMaxLength()) {
         // Keeps the last max-length characters: with a limit of 5, abcdefgh becomes defgh, and
         // text exactly at the limit is kept whole.
         String tail = text.substring(text.length() - super.getMaxLength(), text.length());
         Intrinsics.checkNotNullExpressionValue(tail, "substring(...)");
         text = tail;
      }

      return text;
   }

   @Override
   public void putParams() {
      Bundle bundle = this.getBundle();
      String key = TapKey.buttonType.toString();
      bundle.putString(key, this.buttonType.toString());
      // When no extra text was given, the key is left out instead of being stored as null.
      if (this.supplementaryInfo != null) {
         bundle = this.getBundle();
         key = TapKey.supplementaryInfo.toString();
         bundle.putString(key, this.supplementaryInfo);
      }

   }
}
