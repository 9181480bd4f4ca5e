package com.epson.mobilephone.common.escpr;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.epson.mobilephone.common.wifidirect.WifiDirectResourceIdsC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringResourcesTest {

    /** Numbers written in the code resolve to their resources (pinned in res/values/public.xml). */
    @Test
    public void writtenNumbersResolveToTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("A4", context.getString(StringResources.string.EPS_MSID_A4));
        assertEquals("Borderless", context.getString(StringResources.string.EPS_MLID_BORDERLESS));
        assertEquals("resourceId21", context.getResources().getResourceEntryName(WifiDirectResourceIdsC.resourceId21));
        assertEquals("res_7f090008", context.getResources().getResourceEntryName(res2.FontPickerFragment.res_7f090008));
        assertEquals(0xFF00A0E0, context.getColor(StringResources.color.epson_lib_cyan));
    }
}
