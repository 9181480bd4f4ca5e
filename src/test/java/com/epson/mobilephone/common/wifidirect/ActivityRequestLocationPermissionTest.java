/*
 * Tests the outcomes of ActivityRequestLocationPermission. setUp launches it through
 * launchForResult, turns location and the network provider on, accepts the explanation dialog, and
 * checks that fine location is requested first. Each test then answers through answer. A grant
 * with location on ends OK and a denial ends cancelled. A grant with location off goes through a
 * second dialog to location settings and ends OK once location is back on.
 */
package com.epson.mobilephone.common.wifidirect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityRequestLocationPermissionTest {
    /**
     * Fine and coarse are always answered together, matching the two-entry results array built in
     * answer.
     */
    private static final String[] ASKED = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private ActivityRequestLocationPermission screen;
    private LocationManager location;

    /** Started as the connect and search screens start it; the user agrees to the explanation. */
    @Before
    public void setUp() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityRequestLocationPermission.launchForResult(caller, 2);
        screen = Robolectric.buildActivity(ActivityRequestLocationPermission.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        location = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        // Location defaults to on here, and only the location-off test turns it off before
        // answering.
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        clickPositive();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    private void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer(int result) {
        if (result == PackageManager.PERMISSION_GRANTED) {
            // A later permission check reads the shadow application's grants, so a grant is
            // recorded there as well as passed to the callback.
            shadowOf(screen.getApplication()).grantPermissions(ASKED);
        }
        // The callback is called directly with request code 1, as the system would call it after
        // the user answers.
        screen.onRequestPermissionsResult(1, ASKED, new int[]{result, result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedWithLocationOnEndsOk() {
        answer(PackageManager.PERMISSION_GRANTED);

        assertEquals(true, screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void deniedEndsCancelled() {
        answer(PackageManager.PERMISSION_DENIED);

        assertEquals(true, screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void grantedWithLocationOffSendsToLocationSettingsWithoutPlayServices() {
        // With location off, a grant leads to another dialog whose positive button opens settings,
        // instead of finishing.
        shadowOf(location).setLocationEnabled(false);
        answer(PackageManager.PERMISSION_GRANTED);
        clickPositive();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", settings.getAction());

        shadowOf(location).setLocationEnabled(true);
        // Location is back on before the return, so even a cancelled settings result ends OK.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
