/*
 * Runs a permission flow for one PermissionType passed in the launching intent, on a screen
 * without a title bar, and reports the outcome with RESULT_OK or RESULT_CANCELED before finishing.
 * onCreate reads the type and a forced flag. setupRequestType then picks the request code, message
 * and permission list. requestPermissionsIfNeeded decides whether to finish at once, ask the
 * system directly, or first show an explanation dialog. Two per-type flags in the activity's
 * private preferences carry state across launches: one records that the user declined the dialog,
 * the other that the next denial should open the app's system settings, whose result re-checks the
 * permission.
 */
package com.epson.mobilephone.common.wifidirect.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.epson.mobilephone.common.wifidirect.StringIds;

import app.dialog.AlertDialogFragment;
import app.dialog.DialogCommandViewModel;
import launcher.PermissionRequester;

public class NearbyPermissionManagerActivity extends AppCompatActivity implements AlertDialogFragment.ParamsProvider, AlertDialogFragment.ButtonListener, PermissionRequester.PermissionResultListener {
    /**
     * Intent extra key for the forced flag; onCreate reads the same literal key.
     */
    private static final String EXTRA_REQUESTS_FORCED = "requests_forced_key";
    /**
     * Key that dialogViewModel.enqueueShow, findParams and onButtonClick share to identify the
     * explanation dialog.
     */
    private static final String TAG_DIALOG = "permission_dialog";

    public enum PermissionType {
        NEARBY_WIFI_DEVICES
    }

    private DialogCommandViewModel dialogViewModel;
    /**
     * Null until setupRequestType sets it, and it stays null below API 33, which makes
     * requestPermissionsIfNeeded return at once.
     */
    private String[] permissions;
    private int requestCode;
    private String dialogTitle;
    private String dialogMessage;
    private PermissionType requestType;
    private SharedPreferences preferences;
    /**
     * Set when any entry in a permission result is granted; onRequestPermissionsResult finishes
     * with RESULT_OK only when this is true.
     */
    private boolean permissionGranted = false;
    /**
     * When true, a dialog cancellation stored in preferences by an earlier launch does not stop a
     * new request; startPermissionRequest always sets it.
     */
    private boolean forcedRequest = false;
    private final PermissionRequester permissionRequester = PermissionRequester.f(this);

    /**
     * Returns true as soon as one entry in permissions is granted, so a partial grant of several
     * permissions counts as granted; an empty array yields false. permissions must be non-null.
     */
    private boolean hasAnyPermission() {
        for (String permission : this.permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    private void setupRequestType() {
        // NEARBY_WIFI_DEVICES is the only type, and it uses request code 16 and the nearby
        // message.
        switch (this.requestType) {
            case NEARBY_WIFI_DEVICES:
                this.requestCode = 16;
                this.dialogMessage = getString(StringIds.nearbyPermissionMessage);
                // The NEARBY_WIFI_DEVICES permission exists only from API 33, so on older systems
                // the activity finishes as granted and permissions stays null.
                if (Build.VERSION.SDK_INT >= 33) {
                    this.permissions = new String[]{Manifest.permission.NEARBY_WIFI_DEVICES};
                    return;
                } else {
                    finishGranted();
                    return;
                }

        }
    }

    private void requestPermissionsIfNeeded() {
        // Null here means setupRequestType has already finished the activity.
        if (this.permissions == null) return;

        // If the permission is already granted, any stored cancellation is cleared so that a later
        // revoke is asked about again, and then the activity succeeds.
        if (hasAnyPermission()) {
            String key = "requests_cancelled_key_" + this.requestType;
            if (this.preferences.getBoolean(key, false)) {
                setRequestsCancelled(false);
            }
            finishGranted();
            return;
        }

        // Without the forced flag, a user who declined the dialog before is not asked again and
        // the activity cancels silently.
        if (!this.forcedRequest) {
            String key = "requests_cancelled_key_" + this.requestType;
            if (this.preferences.getBoolean(key, false)) {
                finishCanceled();
                return;
            }
        }

        // If Bluetooth scan or connect permission is already granted, the system prompt is shown
        // directly; otherwise the explanation dialog comes first, and its -1 button sends the same
        // request.
        if (this.requestType == PermissionType.NEARBY_WIFI_DEVICES
                 && (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                    ||  ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(this.permissions, this.requestCode);
        } else {
            this.dialogViewModel.enqueueShow(TAG_DIALOG);
        }
    }

    /**
     * Stores a per-type key such as requests_cancelled_key_NEARBY_WIFI_DEVICES, and apply writes
     * it asynchronously. Does nothing before requestType is known.
     */
    private void setRequestsCancelled(boolean cancelled) {
        if (this.requestType == null) return;
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("requests_cancelled_key_" + this.requestType, cancelled);
        editor.apply();
    }

    /**
     * Only ever sets the go-to-settings flag to true; nothing in this activity clears it.
     */
    private void setGoToSettingsPending() {
        if (this.requestType == null) return;
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("go_to_settings_key_" + this.requestType, true);
        editor.apply();
    }

    private void openAppSettings() {
        try {
            // Targets this app's details page in system settings, and request code 3 is matched
            // again in handleActivityResult.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
            this.permissionRequester.h(intent, 3);
        } catch (Exception e) {
            finishCanceled();
        }
    }

    private void finishGranted() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void finishCanceled() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Handles only request code 3, the settings round trip. The settings screen returns no grant
     * result, so the permission is checked again here.
     */
    public void handleActivityResult(ActivityResult result, int requestCode) {
        if (requestCode == 3) {
            if (hasAnyPermission()) finishGranted();
            else finishCanceled();
        }
    }

    @Override
    public void onPermissionResult(Object data, int requestCode) {
        // data must be an ActivityResult, because any other type throws ClassCastException.
        handleActivityResult((ActivityResult) data, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any content view is set, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle extras = getIntent().getExtras();

        this.dialogViewModel = DialogCommandViewModel.getInstance(this);
        this.preferences = getPreferences(0);

        // Both steps depend on requestType, so they run only when the intent carries extras.
        if (extras != null) {
            this.requestType = (PermissionType) extras.getSerializable("request_permission");
            this.forcedRequest = extras.getBoolean("requests_forced_key", false);
            setupRequestType();
            requestPermissionsIfNeeded();
        }
    }

    @Override
    public AlertDialogFragment.Params findParams(String key) {
        // Builds only the dialog tagged TAG_DIALOG; other keys return null.
        if (key.equals(TAG_DIALOG)) {
            return new AlertDialogFragment.Params()
                    .setTitle(this.dialogTitle)
                    .setMessage(this.dialogMessage)
                    .setPositiveButton(getString(StringIds.okLabel), this)
                    .setNeutralButton(getString(StringIds.cancelLabel), this)
                    .setCancelable(true);
        }
        return null;
    }

    @Override
    public void onButtonClick(String key, int which) {
        if (key.equals(TAG_DIALOG)) {
            // -1 asks the system for the permissions. -2 stores the cancellation so that later
            // unforced launches cancel at once. Other values change nothing.
            switch (which) {
                case -1:
                    requestPermissions(this.permissions, this.requestCode);
                    break;
                case -2:
                    setRequestsCancelled(true);
                    finishCanceled();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for any other request code are ignored.
        if (this.requestCode == requestCode) {
            // For each denied entry, the activity finishes as canceled if the settings flag is
            // unset; if it is set, app settings open and the method returns. A granted entry sets
            // permissionGranted. For example, with the flag unset and one entry denied,
            // finishCanceled runs, and the loop below may still set the flag for the next time.
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    String key = "go_to_settings_key_" + this.requestType;
                    boolean openSettings = this.preferences.getBoolean(key, false);
                    if (!openSettings) {
                        finishCanceled();
                    } else {
                        openAppSettings();
                        return;
                    }
                } else {
                    this.permissionGranted = true;
                }
            }

            // A false rationale result for a denied permission after the prompt marks settings as
            // pending, so the next denial goes to app settings instead of simply canceling.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                        && !shouldShowRequestPermissionRationale(permissions[i])) {
                    setGoToSettingsPending();
                }
            }

            // Finishes as granted when at least one entry in grantResults was granted.
            if (this.permissionGranted) {
                finishGranted();
            }
        }
    }

    /**
     * True below API 33, where the permission does not exist, so callers need not check the
     * version themselves.
     */
    public static boolean hasNearbyWifiPermission(Context context) {
        return Build.VERSION.SDK_INT < 33
                || context.checkSelfPermission(Manifest.permission.NEARBY_WIFI_DEVICES) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Always sets the forced flag, so a dialog cancellation stored earlier does not block this
     * request; the outcome returns to the caller's onActivityResult under requestCode.
     */
    public static void startPermissionRequest(Activity activity, NearbyPermissionManagerActivity.PermissionType type, int requestCode) {
        Intent intent = new Intent(activity, NearbyPermissionManagerActivity.class);
        intent.putExtra("request_permission", type);
        intent.putExtra(EXTRA_REQUESTS_FORCED, true);
        activity.startActivityForResult(intent, requestCode);
        // Zero for both animations makes the switch to the permission screen immediate.
        activity.overridePendingTransition(0, 0);
    }
}
