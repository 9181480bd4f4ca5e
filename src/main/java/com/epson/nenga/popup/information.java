/*
 * A Gson-filled record of one popup entry: its content id, type code and URL.
 */
package com.epson.nenga.popup;

import android.text.TextUtils;

public class information {
    public String contents_id;
    public String information_type;
    public String url;

    public String getContentsId() {
        return this.contents_id;
    }

    /**
     * Maps code "2" to END_OF_APP and "3" to FIRST_BOOT. Any other value, null included, gives
     * CONTINUE_PROCESSING.
     */
    public PopupTiming getType() {
        String result = this.information_type;
        PopupTiming popupTiming = PopupTiming.END_OF_APP;
        if (TextUtils.equals(result, popupTiming.toString())) {
            return popupTiming;
        }
        String result2 = this.information_type;
        PopupTiming popupTiming2 = PopupTiming.FIRST_BOOT;
        if (TextUtils.equals(result2, popupTiming2.toString())) {
            return popupTiming2;
        }
        return PopupTiming.CONTINUE_PROCESSING;
    }

    public String getUrl() {
        return this.url;
    }
}
