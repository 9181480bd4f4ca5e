package permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * READ_CONTACTS for importing the phone's contacts into an empty address book.
 */
public class ContactPermission {
    public static final int REQUEST_CODE = 100;

    /** True while the app does not hold READ_CONTACTS. */
    public boolean shouldRequest(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED;
    }

    public void request(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE);
    }
}
