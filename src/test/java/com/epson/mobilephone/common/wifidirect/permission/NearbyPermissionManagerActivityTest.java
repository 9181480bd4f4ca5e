/*
 * Drives NearbyPermissionManagerActivity through its explanation dialog and the runtime permission
 * answer, and checks whether it finishes with RESULT_OK or RESULT_CANCELED. setUp starts it the
 * way callers do, through startPermissionRequest on a plain activity, and builds the screen from
 * the intent that call started, so it gets the same extras. Robolectric shows no system permission
 * prompt, so each test clicks a dialog button and then delivers the permission result to the
 * screen by hand.
 */
package com.epson.mobilephone.common.wifidirect.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NearbyPermissionManagerActivityTest {
    private static final String[] NEARBY = {Manifest.permission.NEARBY_WIFI_DEVICES};
    private NearbyPermissionManagerActivity screen;

    /** Started as the connect and search screens start it; the explanation dialog shows first. */
    @Before
    public void setUp() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NearbyPermissionManagerActivity.startPermissionRequest(caller, NearbyPermissionManagerActivity.PermissionType.NEARBY_WIFI_DEVICES, 3);
        screen = Robolectric.buildActivity(NearbyPermissionManagerActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Runs the main-looper work posted during setup, so the explanation dialog is showing
        // before any test clicks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a button of the most recent dialog, then idles the looper so the click's posted work
     * runs before the test asserts anything.
     */
    private void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void okThenGrantedEndsOk() {
        click(DialogInterface.BUTTON_POSITIVE);
        // Confirms that OK really asked for the nearby-devices permission before any result is fed
        // back.
        assertEquals(NEARBY[0], shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Marks the permission as granted on the application too, so any check the screen makes
        // afterwards agrees with the GRANTED result passed in.
        shadowOf(screen.getApplication()).grantPermissions(NEARBY);
        screen.onRequestPermissionsResult(16, NEARBY, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(true, screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void okThenDeniedEndsCancelled() {
        click(DialogInterface.BUTTON_POSITIVE);
        screen.onRequestPermissionsResult(16, NEARBY, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(true, screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void cancelInTheExplanationEndsCancelledWithoutAsking() {
        click(DialogInterface.BUTTON_NEGATIVE);

        // A null last request means the screen never asked for the permission.
        assertEquals(null, shadowOf(screen).getLastRequestedPermission());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
