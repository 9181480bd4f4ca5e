package launcher;

import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Starts a screen for its result through the activity result API and hands the result, with the
 * request code given at launch, to the host activity's PermissionResultListener. Must be created
 * before the host is started, e.g. in a field initializer.
 */
public class PermissionRequester {
    public interface PermissionResultListener {
        void onPermissionResult(Object data, int requestCode);
    }

    private final ActivityResultLauncher<Intent> launcher;
    private int requestCode;

    private PermissionRequester(final ComponentActivity host) {
        launcher = host.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (host instanceof PermissionResultListener) {
                ((PermissionResultListener) host).onPermissionResult(result, requestCode);
            }
        });
    }

    public static PermissionRequester f(ComponentActivity host) {
        return new PermissionRequester(host);
    }

    public void h(Intent intent, int requestCode) {
        this.requestCode = requestCode;
        launcher.launch(intent);
    }
}
