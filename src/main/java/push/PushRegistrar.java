package push;

import android.app.Activity;
import android.content.Context;

import androidx.preference.PreferenceManager;

import app.push.PushTokenUploader;
import app.res2.StringRes;

import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Registers this device for push notifications: gets the messaging token and, when it is not the
 * one already registered (device_token.txt), posts it to the backend's
 * /1.0/device_tokens (the "BackendServerUrlKey" setting when it holds a URL, else the packaged
 * server) on a background thread; PushTokenUploader keeps the token on success.
 */
public class PushRegistrar {

    public void register(Activity activity) {
        final Context context = activity.getApplicationContext();
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful() || task.getResult() == null) {
                return;
            }
            String token = task.getResult();
            if (token.equals(readRegisteredToken(context))) {
                return;
            }
            try {
                JSONObject body = new JSONObject();
                body.put("device_token", token);
                body.put("application_id", context.getPackageName());
                body.put("client_os", "Android");
                URL endpoint = new URL(getServerUrl(context) + "/1.0/device_tokens");
                new Thread(new PushTokenUploader(context, token, endpoint,
                        body.toString().getBytes(StandardCharsets.UTF_8))).start();
            } catch (JSONException | IOException e) {
                // not registered this time; the next start tries again
            }
        });
    }

    static String getServerUrl(Context context) {
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString("BackendServerUrlKey", "");
        if (url == null || !url.startsWith("http")) {
            url = context.getString(StringRes.popup_server_url);
        }
        return url;
    }

    static String readRegisteredToken(Context context) {
        File file = new File(context.getFilesDir(), "device_token.txt");
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
