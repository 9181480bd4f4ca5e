package com.epson.nenga.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.epson.nenga.view.activity.CardEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.util.AppConstants;
import server.StandInServer;

/** A free template is downloaded from the content server, unpacked and opened in the editor. */
@RunWith(RobolectricTestRunner.class)
public class DownloadContentsActivityTest {

    @Test
    public void freeTemplateIsDownloadedAndOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StandInServer server = StandInServer.start(new File("stubs/server/data"), 0)) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("ContentServerUrlKey", server.getBaseUrl()).commit();
            // The installed content names the card year the server's templates are for.
            File yearInfo = AppConstants.getAppFile(AppConstants.getTargetYearInfoPath());
            yearInfo.getParentFile().mkdirs();
            Files.write(yearInfo.toPath(), "{\"target_year\":\"2027\"}".getBytes(StandardCharsets.UTF_8));
            Intent intent = new Intent(app, DownloadContentsActivity.class)
                    .putExtra("ID_CONTENTS", "T0003").putExtra("ID_DOWNLOAD_PREMIUM", false);
            DownloadContentsActivity screen = Robolectric.buildActivity(DownloadContentsActivity.class, intent).setup().get();
            Intent next = null;
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivity();
            }
            assertTrue(new File(AppConstants.getInternalYearDir(app), "T0003/info.json").isFile());
            assertEquals(CardEditorActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
