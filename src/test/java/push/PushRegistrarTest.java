/*
 * Runs push registration against a StandInServer on a free local port. The backend URL preference
 * is pointed at that server before PushRegistrar.register is called. The test waits for the kept
 * token file and then checks that exactly one POST carried that token.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import server.StandInServer;

/** Push registration posts the messaging token to the backend and keeps it once accepted. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrarTest {

    @Test
    public void tokenIsPostedAndKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StandInServer server = StandInServer.start(new File("stubs/server/data"), 0)) {
            // commit writes the preference at once, so the server URL is in place before register
            // runs.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("BackendServerUrlKey", server.getBaseUrl()).commit();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            new PushRegistrar().register(activity);
            File kept = new File(app.getFilesDir(), "device_token.txt");
            // Waits at most 200 times 50 ms, about 10 seconds, for the token file to appear.
            for (int i = 0; i < 200 && !kept.isFile(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(); // the token arrives on the main thread
            }
            String token = PushRegistrar.readRegisteredToken(app);
            assertEquals(1, server.getReceived().size());
            // startsWith lets the JSON body carry further fields after the token.
            assertTrue(server.getReceived().get(0).startsWith("POST /1.0/device_tokens {\"device_token\":\"" + token + "\""));
        }
    }
}
