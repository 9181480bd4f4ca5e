package com.epson.nenga.view.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import app.card.CardFileUtils;
import app.util.AppConstants;

/**
 * Test fixture: puts the shipped content where the app reads it, as a finished content download
 * leaves it (filesDir/template/: thumbnails, stamps, billing), then prepares storage as the top
 * menu does on its first start (folders; the bundled templates in the year folder).
 */
public final class DesignContent {
    private DesignContent() {
    }

    public static Context install() {
        Context context = RuntimeEnvironment.getApplication();
        freshProcess();
        for (String dir : new String[]{"thumbnails", "stamps", "billing"}) {
            copyAssetDir(context.getAssets(), "template/" + dir, AppConstants.getAppFile(dir));
        }
        // Robolectric's AssetManager.list gives nested paths ("T0001/info.json") where a device
        // gives the folder names, so TemplateManager.copyAssetTemplates would make folders of the
        // file names here: the bundled templates are put in place first, as it would copy them.
        copyAssetDir(context.getAssets(), "template/templates", new File(AppConstants.getInternalYearDir(context)));
        CardFileUtils.prepareStorage(context);
        return context;
    }

    private static void copyAssetDir(AssetManager assets, String path, File target) {
        try {
            String[] names = assets.list(path);
            if (names == null || names.length == 0) {
                target.getParentFile().mkdirs();
                try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                return;
            }
            target.mkdirs();
            for (String name : names) {
                copyAssetDir(assets, path + "/" + name, new File(target, name));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Robolectric keeps class statics from one test to the next; a new app process starts with
     * the tap throttles cleared.
     */
    private static void freshProcess() {
        try {
            java.lang.reflect.Field f = app.glyph.ImageUtils.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0L);
            f = app.glyph.ClickThrottle.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(app.glyph.ClickThrottle.getInstance(), 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A user's tap: a moment after the previous one (the app throttles taps closer than 1 s). */
    static void tap(android.view.View view) {
        // ImageUtils' throttle reads the wall clock, which the test does not move: its last tap
        // time is cleared instead, as a second passing would.
        freshProcess();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's finger tapping the middle of a view that reads touches (gesture detectors). */
    static void touch(android.view.View view) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        view.dispatchTouchEvent(up);
        // a single tap is confirmed once no second tap follows
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    /** Runs main-looper tasks (and lets background tasks finish) until the condition holds. */
    static void settle(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached");
    }
}
