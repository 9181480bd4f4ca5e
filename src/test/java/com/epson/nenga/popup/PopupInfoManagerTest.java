/*
 * Loads first-boot news popups from a StandInServer through PopupInfoManager, and checks the
 * filter that drops IDs marked never-show. load points BackendServerUrlKey at the server and
 * registers a callback that stores the infos and result code in fields. It then starts the load
 * and polls until the code arrives. Serving an empty folder yields a server error and no infos.
 */
package com.epson.nenga.popup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import server.StandInServer;

/** News popups from the backend (stand-in server), and the never-show rule. */
@RunWith(RobolectricTestRunner.class)
public class PopupInfoManagerTest {
    @Rule
    public TemporaryFolder emptyFolder = new TemporaryFolder();

    /**
     * Written by the callback; code being non-null is also the signal that ends the polling loop.
     */
    private information[] received;
    private PopupResultCode code;

    private void load(File data) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StandInServer server = StandInServer.start(data, 0)) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("BackendServerUrlKey", server.getBaseUrl()).commit();
            PopupInfoManager manager = PopupInfoManager.getInstance(app);
            // The callback is set before loadPopupInfo, so a receiver is already in place when the
            // result arrives.
            manager.setCallback((infos, resultCode) -> {
                received = infos;
                code = resultCode;
            });
            manager.loadPopupInfo(false, PopupCategory.FIRST_BOOT);
            // Polls up to 200 times at 50 ms, idling the main looper so the callback posted there
            // runs.
            for (int i = 0; i < 200 && code == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void firstBootNewsComesFromTheBackend() throws Exception {
        load(new File("stubs/server/data"));
        assertEquals(PopupResultCode.NoError, code);
        // The served data holds one popup, and its type maps to CONTINUE_PROCESSING.
        assertEquals(1, received.length);
        assertEquals("news-2026-1", received[0].getContentsId());
        assertEquals(PopupTiming.CONTINUE_PROCESSING, received[0].getType());
    }

    @Test
    public void anErrorReplyGivesServerError() throws Exception {
        load(emptyFolder.getRoot());
        assertEquals(PopupResultCode.ServerError, code);
        assertNull(received);
    }

    @Test
    public void neverShowIdsAreLeftOut() {
        PopupInfoManager manager = PopupInfoManager.getInstance(RuntimeEnvironment.getApplication());
        information a = news("a", "1");
        information b = news("b", "1");
        // With a hidden, filtering [a, b] keeps only b.
        PopupInfoManager.addNeverShowId("a");
        assertArrayEquals(new information[]{b}, manager.filterNeverShow(new information[]{a, b}));
        // With both IDs hidden, the result is null rather than an empty array.
        PopupInfoManager.addNeverShowId("b");
        assertNull(manager.filterNeverShow(new information[]{a, b}));
        // An entry with ID a but type 2 is kept even though a is hidden.
        information end = news("a", "2");
        assertArrayEquals(new information[]{end}, manager.filterNeverShow(new information[]{b, end}));
    }

    /**
     * Builds an information with only its ID and type fields set, directly on the fields.
     */
    private static information news(String id, String type) {
        information info = new information();
        info.contents_id = id;
        info.information_type = type;
        return info;
    }
}
