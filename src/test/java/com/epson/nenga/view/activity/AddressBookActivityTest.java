/*
 * Checks that each of the three tiles on the address book screen starts its own screen, pairing
 * the i-th id in tiles with the i-th class in screens. The tap helper is shared with other screen
 * tests. It first moves the paused looper clock past ClickThrottle's window, then delivers a real
 * down/up touch pair.
 */
package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.glyph.ClickThrottle;
import app.res2.ResourceIdTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AddressBookActivityTest {
    /** A finger lifted on the tile, as the user taps it. */
    static void tap(View tile) {
        // Past ClickThrottle's window, whatever an earlier tap (or test) left in it.
        while (!ClickThrottle.getInstance().tryClick()) {
            // Each failed probe moves the main looper clock on by an hour and tries again; the
            // loop ends at the first tryClick that succeeds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        }
        // One more second passes after the successful probe, so the dispatched touch comes at a
        // later uptime than that probe.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        // Both events carry the same time and the point (1,1) inside the tile, so the view sees a
        // tap with no movement.
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tilesOpenTheAddressScreens() {
        AddressBookActivity activity = Robolectric.buildActivity(AddressBookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressBookActivity.class)).setup().get();
        // A second of clock runs after setup, before the first tile is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int[] tiles = {ResourceIdTable.select_address_button, ResourceIdTable.group_button, ResourceIdTable.address_manage_button};
        Class<?>[] screens = {SelectAddressActivity.class, EditGroupNameActivity.class, AddressManageActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            tap(activity.findViewById(tiles[i]));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
