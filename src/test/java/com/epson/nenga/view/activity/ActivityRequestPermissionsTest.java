/*
 * Tests for ActivityRequestPermissions, started through startPermissionActivity for
 * POST_NOTIFICATIONS. setUp checks that the screen asked the system for that permission. Each test
 * then calls onRequestPermissionsResult directly and checks that the screen finishes with the
 * matching result. A grant gives RESULT_OK; a denial or the empty arrays of an interrupted request
 * give RESULT_CANCELED.
 */
package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityRequestPermissionsTest {
    private static final String[] NOTIFY = {Manifest.permission.POST_NOTIFICATIONS};
    private ActivityRequestPermissions screen;

    /** Started as the top menu starts it for the notification permission (request 200). */
    @Before
    public void setUp() {
        // A plain activity serves as caller, and the intent it starts is read back from it to
        // build the screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityRequestPermissions.startPermissionActivity(caller, NOTIFY, new String[]{"t"}, new String[]{"m"}, 200);
        screen = Robolectric.buildActivity(ActivityRequestPermissions.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(NOTIFY[0], shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void grantedEndsOk() {
        // The result is passed in directly, the way the system reports the user's answer.
        screen.onRequestPermissionsResult(1, NOTIFY, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(true, screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void deniedEndsCancelled() {
        screen.onRequestPermissionsResult(1, NOTIFY, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(true, screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void anInterruptedRequestEndsCancelled() {
        // Android delivers empty arrays when a permission request is interrupted. The screen must
        // treat that as a refusal, with no grant result to read.
        screen.onRequestPermissionsResult(1, new String[0], new int[0]);

        assertEquals(true, screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
