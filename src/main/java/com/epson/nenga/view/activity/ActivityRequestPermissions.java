/*
 * Runs runtime permission requests in a separate activity and reports the outcome to the caller as
 * an activity result. Callers start it with startPermissionActivity, or with
 * startPermissionRequest, which passes blank titles and messages, sending parallel lists of
 * permissions, titles and messages as intent extras. onCreate rebuilds these into permissionInfo
 * and requests all permissions at once with request code 1. onRequestPermissionsResult sets
 * RESULT_OK and finishes when all returned permissions are granted. For each denied one it shows a
 * dialog that either asks again or opens the app's settings page. hasPermissions is a standalone
 * check that callers can run before starting the activity.
 */
package com.epson.nenga.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import app.res2.StringRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ActivityRequestPermissions extends Activity {
    /**
     * Raw map from a permission string to an ArrayList holding its title at index 0 and its
     * message at index 1. onCreate fills it and showPermissionDialog reads it.
     */
    private HashMap permissionInfo = null;

    public static void startPermissionRequest(Activity activity, String[] permissions, int requestCode) {
        // Passes an empty title and an empty message for each permission. onCreate pairs these
        // lists with the permissions by index.
        String[] empty = new String[permissions.length];
        // The same blank array is passed as both the titles and the messages.
        Arrays.fill(empty, "");
        startPermissionActivity(activity, permissions, empty, empty, requestCode);
    }

    public static boolean hasPermissions(Context context, String[] perms) {
        // Returns false at the first permission that is not granted; an empty array returns true.
        for (String perm : perms) {
            boolean hasPerm = (context.checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                return false;
            }
        }

        return true;
    }

    public static void startPermissionActivity(Activity activity, String[] permissions, String[] titles, String[] messages, int requestCode) {
        Intent it = new Intent(activity, ActivityRequestPermissions.class);
        // Each array is wrapped in an ArrayList so onCreate can read it back with
        // getStringArrayList; the three key strings must match the ones read there.
        it.putExtra("KEY_PERMISSIONS", new ArrayList(Arrays.asList(permissions)));
        it.putExtra("KEY_TITLES", new ArrayList(Arrays.asList(titles)));
        it.putExtra("KEY_MESSAGES", new ArrayList(Arrays.asList(messages)));
        // The result set by this activity reaches the caller's onActivityResult under the caller's
        // requestCode.
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * With openSettings true, OK opens the settings page and finishes without setting a result, so
     * the caller gets the default RESULT_CANCELED. With it false, OK asks for this single
     * permission again under code 1, which re-enters onRequestPermissionsResult. Cancel always
     * finishes, and setCancelable(false) forces a button choice.
     */
    private void showPermissionDialog(final String permission, final boolean openSettings) {

        (new AlertDialog.Builder(this)).setCancelable(false).setTitle((CharSequence) ((ArrayList) ActivityRequestPermissions.this.permissionInfo.get(permission)).get(0)).setMessage((CharSequence) ((ArrayList) ActivityRequestPermissions.this.permissionInfo.get(permission)).get(1)).setPositiveButton(ActivityRequestPermissions.this.getString(StringRes.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (openSettings) {
                    ActivityRequestPermissions.this.openAppSettings(ActivityRequestPermissions.this.getPackageName());
                    ActivityRequestPermissions.this.finish();
                } else {
                    ActivityRequestPermissions.this.requestPermissions(new String[]{permission}, 1);
                }

            }
        }).setNegativeButton(ActivityRequestPermissions.this.getString(StringRes.dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityRequestPermissions.this.finish();
            }
        }).show();
    }

    private void openAppSettings(String packageName) {
        // The package URI makes the settings screen open on this app's detail page.
        Intent it = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.parse("package:" + packageName);
        it.setData(uri);
        startActivity(it);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent != null) {
            ArrayList<String> permissions = intent.getExtras().getStringArrayList("KEY_PERMISSIONS");
            ArrayList<String> titles = intent.getExtras().getStringArrayList("KEY_TITLES");
            ArrayList<String> messages = intent.getExtras().getStringArrayList("KEY_MESSAGES");
            this.permissionInfo = new HashMap();

            // The titles and messages lists must be at least as long as the permissions list,
            // since entry i of each belongs to permission i. If a permission is listed twice, the
            // later title and message pair replaces the earlier one.
            for (int i = 0; i < permissions.size(); ++i) {
                ArrayList<String> tmpList = new ArrayList();
                String key = (String) permissions.get(i);
                tmpList.add((String) titles.get(i));
                tmpList.add((String) messages.get(i));
                this.permissionInfo.put(key, tmpList);
            }

            // Request code 1 matches the first branch of onRequestPermissionsResult.
            this.requestPermissions((String[]) this.getIntent().getExtras().getStringArrayList("KEY_PERMISSIONS").toArray(new String[0]), 1);
        } else {
            // Without an intent the activity closes at once and leaves the result at its default.
            this.finish();
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int grantedCount;
        int i;
        if (requestCode == 1) {
            ArrayList<String> requestPermissions = this.getIntent().getExtras().getStringArrayList("KEY_PERMISSIONS");
            grantedCount = 0;

            for(i = 0; i < permissions.length; ++i) {
                // POST_NOTIFICATIONS alone decides the result and calls finish, but the loop still
                // goes on over the remaining entries.
                if ("android.permission.POST_NOTIFICATIONS".equals(permissions[i])) {
                    setResult(grantResults[i] == PackageManager.PERMISSION_GRANTED ? RESULT_OK : RESULT_CANCELED);
                    finish();
                } else if (requestPermissions.contains(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        StringBuilder logMessage = new StringBuilder();
                        logMessage.append("PERMISSION_GRANTED ");
                        logMessage.append(permissions[i]);
                        // The count of grants is compared with the number of returned permissions
                        // after the loop.
                        ++grantedCount;
                    } else {
                        // A false rationale flag after a denial means the system will not ask
                        // again, so the dialog offers the settings page instead of a retry.
                        boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        if (!shouldShowRequestPermissionRationale) {
                            this.showPermissionDialog(permissions[i], true);
                        } else {
                            this.showPermissionDialog(permissions[i], false);
                        }
                    }
                }
            }

            // With 3 returned and 3 granted, the result is RESULT_OK. With 2 of 3 granted, nothing
            // is set here and the activity waits on the dialog. An empty result array ends the
            // activity with the default result.
            if (permissions.length > 0 && grantedCount == permissions.length) {
                this.setResult(RESULT_OK);
                this.finish();
            } else if (permissions.length == 0) {
                this.finish();
            }
        } else if (requestCode == 240) {
            for(i = 0; i < permissions.length; ++i) {
                if ("android.permission.POST_NOTIFICATIONS".equals(permissions[i])) {
                    this.setResult(grantResults[i] == PackageManager.PERMISSION_GRANTED ? RESULT_OK : RESULT_CANCELED);
                    this.finish();
                }
            }
        }

    }
}
