/*
 * Resolves the backend, sends one GET and turns the reply into a LicenseInfo.Version on the task's
 * background thread, while getServerUrl can also be called on its own within the package. The
 * constructor only stores its inputs, so nothing touches the network until doInBackground runs,
 * and each instance serves a single request.
 */
package task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import androidx.preference.PreferenceManager;

import com.epson.mobilephone.common.license.LicenseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import support.DialogStringIds;

/**
 * Fetches the versions of the legal documents now in force from the backend server:
 * GET &lt;backend&gt;/license/&lt;appId&gt;/version.json, {"eula_version":n,"privacy_version":n}.
 * The backend is the "BackendServerUrlKey" setting when it holds a URL, else the packaged one.
 * Staging credentials, when given, go as Basic authentication. Any failure gives null.
 */
public class VersionFetchTask extends AsyncTask<Void, Void, LicenseInfo.Version> {
    private final Context context;
    private final String appId;
    private final String stagingId;
    private final String stagingPwd;

    public VersionFetchTask(Context context, String appId, String stagingId, String stagingPwd) {
        // Keeps the application context, so a task still running after its screen closes holds no
        // Activity.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.stagingId = stagingId;
        this.stagingPwd = stagingPwd;
    }

    static String getServerUrl(Context context) {
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString("BackendServerUrlKey", "");
        // An empty setting, a null, or any value not starting with "http" falls back to the
        // packaged URL; both http and https values pass.
        if (url == null || !url.startsWith("http")) {
            url = context.getString(DialogStringIds.license_server_url);
        }
        return url;
    }

    @Override
    protected LicenseInfo.Version doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(getServerUrl(context) + "/license/" + appId + "/version.json");
            connection = (HttpURLConnection) url.openConnection();
            // Connecting and reading each give up after 10 seconds; a timeout throws and ends in
            // null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (stagingId != null) {
                String auth = stagingId + ":" + stagingPwd;
                // NO_WRAP keeps the encoded credentials on one line, since a line break would
                // break the header.
                connection.setRequestProperty("Authorization", "Basic "
                        + Base64.encodeToString(auth.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
            // Reading the response code sends the request; any status other than 200 gives null
            // without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            // getInt throws when a key is missing or not a number, and the catch turns that into
            // null.
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            return new LicenseInfo.Version(json.getInt("eula_version"), json.getInt("privacy_version"));
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
