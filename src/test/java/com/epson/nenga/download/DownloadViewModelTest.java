/*
 * Exercises DownloadViewModel against a StandInServer. One test checks, downloads and installs the
 * stubs data, then builds a second model to see the content in place. One serves an empty folder
 * so the check fails, and one passes a list containing a null entry to the message builder and to
 * NengaDataManager. Each model reads the server address from ContentServerUrlKey, which model
 * writes just before constructing it. LiveData results are polled with await.
 */
package com.epson.nenga.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import res.ResIds;
import server.StandInServer;

/** Content update against the content server (stand-in): check, download, install. */
@RunWith(RobolectricTestRunner.class)
public class DownloadViewModelTest {
    @Rule
    public TemporaryFolder emptyFolder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The preference is committed before the constructor runs, so the model built here uses this
     * server's URL.
     */
    private DownloadViewModel model(StandInServer server) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ContentServerUrlKey", server.getBaseUrl()).commit();
        return new DownloadViewModel(app);
    }

    /**
     * Returns the first non-null value, or null after 400 rounds of 50 ms (about 20 seconds); each
     * round idles the main looper so values posted from worker threads are delivered.
     */
    private static <T> T await(LiveData<T> data) throws InterruptedException {
        for (int i = 0; i < 400 && data.getValue() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return data.getValue();
    }

    @Test
    public void updateInstallsTheServersContent() throws Exception {
        try (StandInServer server = StandInServer.start(new File("stubs/server/data"), 0)) {
            DownloadViewModel vm = model(server);
            // With no content installed, prepareDownload answers false and the fetch counts as
            // completed.
            assertFalse(vm.prepareDownload());
            assertTrue(vm.isFetchCompleted());
            vm.checkDownloadState();
            // assertEquals against true, rather than assertTrue, also gives a clean failure when
            // await times out and returns null.
            assertEquals(true, await(vm.getCheckResult()));
            assertEquals(true, vm.getNeedsUpdate().getValue());

            vm.startDownload(false);
            assertEquals(true, await(vm.getDownloadSuccess()));
            // Installing puts the template thumbnails under files and the zip code database under
            // the app's databases directory.
            assertTrue(new File(app.getFilesDir(), "template/thumbnails/thumbnail_info.json").isFile());
            assertTrue(new File(app.getApplicationInfo().dataDir, "databases/ZipcodeData.db").isFile());
            // The next start finds the content in place, and today's check is done.
            DownloadViewModel next = model(server);
            // The second model, built after the install, sees the reverse: prepareDownload is true
            // and the fetch is not yet completed.
            assertTrue(next.prepareDownload());
            assertFalse(next.isFetchCompleted());
        }
    }

    @Test
    public void anErrorReplyFailsTheCheck() throws Exception {
        // An empty folder gives the server nothing to serve, so the check request gets an error
        // reply and the check result is false.
        try (StandInServer server = StandInServer.start(emptyFolder.getRoot(), 0)) {
            DownloadViewModel vm = model(server);
            vm.checkDownloadState();
            assertEquals(false, await(vm.getCheckResult()));
        }
    }

    @Test
    public void aNullEntryInTheFetchedListIsSkipped() {
        // A JSON array whose first element is null; the second entry alone must still produce the
        // new-data message.
        String json = "[null,{\"type\":\"template\",\"main_file_name\":\"a.zip\",\"diff_file_name\":\"\"}]";
        DownloadViewModel vm = new DownloadViewModel(app);

        assertEquals(app.getString(ResIds.StringRes.new_data_available), vm.buildMessage(json, null));
        MutableLiveData<Integer> progress = new MutableLiveData<>();
        // A list holding only null must still move progress to 91; the value is read after idling
        // the main looper so a posted update is delivered.
        new NengaDataManager().extractFetchedResults(app, Collections.singletonList(null), progress);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(91), progress.getValue());
    }
}
