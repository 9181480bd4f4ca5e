/*
 * Starts NearbyPermissionManagerActivity through Robolectric, taps the negative button of the
 * dialog it shows, and checks that the activity finishes with RESULT_CANCELED.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.epson.mobilephone.common.wifidirect.permission.NearbyPermissionManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogFragmentTest {

    /** The permission screen queues its dialog; the host's cancel label ends it canceled. */
    @Test
    public void queuedDialogShowsAndCancelButtonReachesHost() {
        // The extras name the permission type and set the forced-request key to true.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyPermissionManagerActivity.class)
                .putExtra("request_permission", NearbyPermissionManagerActivity.PermissionType.NEARBY_WIFI_DEVICES)
                .putExtra("requests_forced_key", true);
        ActivityController<NearbyPermissionManagerActivity> controller =
                Robolectric.buildActivity(NearbyPermissionManagerActivity.class, intent).setup();
        // Idling the main looper runs the queued work, so the dialog is showing before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();

        // getLatestDialog returns the most recently created dialog, which is the one the screen
        // queued.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the click's posted work so the result reaches the activity before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        NearbyPermissionManagerActivity activity = controller.get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
