/*
 * Reports a template selection with the display setting's constant name and the template ID, and
 * fills the bundle once from the constructor.
 */
package app.history;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class TemplateSelectEvent extends AnalyticsEvent2 {
   private DisplaySetting displaySetting;
   @NotNull
   private String templateID;

   public TemplateSelectEvent(@NotNull DisplaySetting displaySetting, @NotNull String templateID) {
      super();
      Intrinsics.checkNotNullParameter(displaySetting, "screenSetting");
      Intrinsics.checkNotNullParameter(templateID, "templateID");
      this.displaySetting = displaySetting;
      this.templateID = templateID;
      this.setEventName(EventName.nengaTemplateSelect.eventName() + this.getTimeSuffix());
      putParams();
   }

   @Override
   public void putParams() {
      Bundle bundle = this.getBundle();
      String key = TemplateParam.displaySetting.toString();
      // The DisplaySetting text is the constant name, such as enlargedDisplay.
      bundle.putString(key, this.displaySetting.toString());
      bundle = this.getBundle();
      key = TemplateParam.templateID.toString();
      bundle.putString(key, this.templateID);
   }
}
