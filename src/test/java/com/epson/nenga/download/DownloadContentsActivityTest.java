/*
 * Runs DownloadContentsActivity against a StandInServer for template T0003 and polls until it
 * starts the next activity. It checks that info.json was unpacked and that the next activity is
 * CardEditorActivity. It then opens the editor with that same intent and samples the card
 * background's centre pixel. Native graphics mode gives real pixel data, so the colour check reads
 * actual drawn content.
 */
package com.epson.nenga.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import com.epson.nenga.view.activity.CardEditorActivity;
import com.epson.nenga.view.activity.DesignContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.res2.ResourceIdTable;
import app.util.AppConstants;
import server.StandInServer;

/** A free template is downloaded from the content server, unpacked and opened in the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadContentsActivityTest {

    @Test
    public void freeTemplateIsDownloadedAndOpened() throws Exception {
        // the content a first start downloads (stamps the editor's panel lists) is in place
        Application app = (Application) DesignContent.install();
        try (StandInServer server = StandInServer.start(new File("stubs/server/data"), 0)) {
            // The download screen finds the server through ContentServerUrlKey, so the URL is
            // committed before the activity is built.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("ContentServerUrlKey", server.getBaseUrl()).commit();
            // The installed content names the card year the server's templates are for.
            File yearInfo = AppConstants.getAppFile(AppConstants.getTargetYearInfoPath());
            yearInfo.getParentFile().mkdirs();
            // The unpacked template is then looked for under getInternalYearDir, which depends on
            // this year file.
            Files.write(yearInfo.toPath(), "{\"target_year\":\"2027\"}".getBytes(StandardCharsets.UTF_8));
            // ID_CONTENTS names the template to fetch, and ID_DOWNLOAD_PREMIUM set to false asks
            // for the free download.
            Intent intent = new Intent(app, DownloadContentsActivity.class)
                    .putExtra("ID_CONTENTS", "T0003").putExtra("ID_DOWNLOAD_PREMIUM", false);
            DownloadContentsActivity screen = Robolectric.buildActivity(DownloadContentsActivity.class, intent).setup().get();
            Intent next = null;
            // Up to 200 rounds of 50 ms; each round idles the main looper and checks whether the
            // screen has started an activity.
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivity();
            }
            // info.json shows the archive was both downloaded and unpacked under the template's
            // own folder.
            assertTrue(new File(AppConstants.getInternalYearDir(app), "T0003/info.json").isFile());
            assertEquals(CardEditorActivity.class.getName(), next.getComponent().getClassName());

            // the editor opens on the downloaded template: its green background is on the card
            CardEditorActivity editor = Robolectric.buildActivity(CardEditorActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ImageView background = editor.findViewById(ResourceIdTable.card_background);
            Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
            // The sample is taken at the bitmap's centre and compared with opaque green, so the
            // alpha channel must match as well.
            assertEquals(Color.rgb(46, 125, 50), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
    }
}
