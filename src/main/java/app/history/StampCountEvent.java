/*
 * Counts the kinds of decoration on a template and reports them as one event. Stamp, QR code
 * stamp, pen stamp and free photo counts come from ClipArt filters over the template's clip arts,
 * and the text count is the number of messages. All counts are taken once in the constructor, so
 * later changes to the template are not reflected in the bundle.
 */
package app.history;

import android.os.Bundle;

import com.epson.nenga.model.ClipArt;
import com.epson.nenga.model.Template;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class StampCountEvent extends AnalyticsEvent2 {
   private int stampCount;
   private int qrCodeStampCount;
   private int penStampCount;
   private int textStampCount;
   private int photoStampCount;
   private Template template;

   public StampCountEvent(@NotNull Template template) {
      super();
      Intrinsics.checkNotNullParameter(template, "template");
      this.template = template;
      this.stampCount = ClipArt.selectStampList(this.template.getClipArts()).size();
      this.qrCodeStampCount = ClipArt.selectQrCodeStampList(this.template.getClipArts()).size();
      this.penStampCount = ClipArt.selectPenStampList(this.template.getClipArts()).size();
      // A null message list counts as 0 text stamps.
      this.textStampCount = this.template.getMessages() != null ? this.template.getMessages().size() : 0;
      this.photoStampCount = ClipArt.selectFreePhotoList(this.template.getClipArts()).size();
      this.setEventName(EventName.nengaPrintStamp.eventName() + this.getTimeSuffix());
      // Runs after every count is set, so the bundle receives the final values.
      this.putParams();
   }

   @Override
   public void putParams() {
      Bundle bundle = this.getBundle();
      String key = StampKind.stamp.toString();
      bundle.putInt(key, this.stampCount);
      bundle = this.getBundle();
      key = StampKind.qrCodeStamp.toString();
      bundle.putInt(key, this.qrCodeStampCount);
      bundle = this.getBundle();
      key = StampKind.penStamp.toString();
      bundle.putInt(key, this.penStampCount);
      bundle = this.getBundle();
      key = StampKind.textStamp.toString();
      bundle.putInt(key, this.textStampCount);
      bundle = this.getBundle();
      key = StampKind.photoStamp.toString();
      bundle.putInt(key, this.photoStampCount);
   }
}
