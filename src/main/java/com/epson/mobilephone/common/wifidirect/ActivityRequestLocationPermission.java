/*
 * Obtains location permission and usable location settings for the calling activity. It returns
 * RESULT_OK only when the permission is granted, or not needed, and the settings pass the check.
 * onCreate either goes straight to PermissionHandler or shows a rationale dialog that requests the
 * runtime permission or opens the app-details screen. onRequestPermissionsResult and
 * onActivityResult feed back into the handler, which shows a location-settings dialog when needed
 * and runs checkLocationSettings through the Play services settings API or the system location
 * screen. A refusal is stored per calling class in the activity's preferences, and later launches
 * finish canceled unless started through launchForResult.
 */
package com.epson.mobilephone.common.wifidirect;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Window;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.lang.ref.WeakReference;

/**
 * Location Permission Request
 */

public class ActivityRequestLocationPermission extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "ActivityRequestLocationPermission";

    /**
     * CALLBACK_INDEX is used as the runtime permission request code, as the Play services
     * resolution request code and as the handler's message code. LOCATION_RESULT_INDEX is used for
     * the system location screen and for Play services connection resolutions.
     * APPINFO_RESULT_INDEX is used for the app-details screen.
     */
    private static final int CALLBACK_INDEX = 1;
    private static final int LOCATION_RESULT_INDEX = 2;
    private static final int APPINFO_RESULT_INDEX = 3;
    /**
     * Once this flag is set, the rationale's positive button opens app details instead of calling
     * requestPermissions.
     */
    private static final String KEY_PERMISSION_DONOTASKAGAIN = "DONOTASKAGAIN";
    /**
     * Formatted with the caller's class name, so a caller class a.b.Main gives the key
     * REJECTED_REQUEST_a.b.Main.
     */
    private static final String KEY_REJECTED_TEMPLATE = "REJECTED_REQUEST_%s";
    // Intent.EXTRA_xxx
    private static final String INTENT_FORCE_REQUEST = "INTENT_FORCE_REQUEST";
    /**
     * Set by showPermissionRationale and matched against the names returned in
     * onRequestPermissionsResult.
     */
    private String permissionName;

    // android12 has separate permissions
    private boolean coarseLocationGranted = false;

    void finishWithOk() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    void finishWithCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Worked cases: on API 33+, flags 0x10 return true without any check, and flags 0x02 share no
     * bit with 0x15 and also return true. Flags 0x11 on API 33 fail if the app targets 23 or later
     * and lacks the location permission, or if location settings need changing. On API 28 and
     * below, settings matter only when the app targets 23 or later.
     */
    public static boolean hasRequiredPermissions(Context context, int requiredPermissions) {
        boolean permissionsOk = true;

        // requiredPermissions is a set of bit flags
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (requiredPermissions & 0x05) == 0 && (requiredPermissions & 0x10) != 0) {
            return true;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if ((requiredPermissions & 0x15) != 0) {
                if (targetsMarshmallowOrLater(context) && !isLocationPermissionGranted(context)) {
                    permissionsOk = false;
                } else if (needsLocationSettingsChange(context)) {
                    permissionsOk = false;
                }
            }
        } else if ((requiredPermissions & 0x15) != 0 && targetsMarshmallowOrLater(context) && (!isLocationPermissionGranted(context) || needsLocationSettingsChange(context))) {
            permissionsOk = false;
        }
        return permissionsOk;
    }

    /**
     * When Play services is not reported available (a non-zero result), the system location source
     * screen is opened with LOCATION_RESULT_INDEX, and a missing screen cancels. Otherwise a
     * settings request at priority 102 is sent through a new client. The client is disconnected
     * once the result arrives, and the status code is mapped to a resolution dialog, OK or cancel.
     */
    private void checkLocationSettings() {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != 0) {
            Intent intent = new Intent();
            intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
            try {
                startActivityForResult(intent, LOCATION_RESULT_INDEX);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                finishWithCancel();
            }
        } else {
            GoogleApiClient apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
            try {
                apiClient.connect();
                LocationRequest locationRequest = new LocationRequest().setPriority(102);

                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().setAlwaysShow(true).addLocationRequest(locationRequest);
                LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build()).setResultCallback(new ResultCallback() {
                    public void onResult(Result result) {
                        apiClient.disconnect();
                        onResultReceived((LocationSettingsResult) result);
                    }

                    public void onResultReceived(LocationSettingsResult result) {
                        Status status = result.getStatus();
                        switch (status.getStatusCode()) {
                            case 6:
                                // Location settings are not satisfied. But could be fixed by showing the user
                                // a dialog.
                                try {
                                    // Show the dialog by calling startResolutionForResult(),  and check the
                                    // result in onActivityResult().
                                    status.startResolutionForResult(ActivityRequestLocationPermission.this, CALLBACK_INDEX);
                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                    finishWithCancel();
                                }
                                break;
                            case 8502:
                                // Location settings are not satisfied. However, we have no way to fix the
                                // settings so we won't show the dialog.
                                AppLog.logWarning(TAG, "Receive " +
                                        "LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE;");
                                finishWithCancel();
                                break;
                            case 0:
                                // Settings already satisfy the request, so no dialog is needed.
                                finishWithOk();
                                break;
                            default:
                                finishWithCancel();
                                break;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                finishWithCancel();
            }
        }
    }


    /**
     * Holds the activity only through a weak reference, so a pending message does not keep a
     * finished activity alive. The CALLBACK_INDEX message is the single point where permission is
     * settled and the location settings are checked next.
     */
    private static class PermissionHandler extends Handler {

        private final WeakReference activityRef;

        PermissionHandler(ActivityRequestLocationPermission activity) {
            // The handler is created while the activity is constructed, so it uses that thread's
            // looper and messages run there.
            super(Looper.myLooper());
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CALLBACK_INDEX:
                    ActivityRequestLocationPermission activity =
                            (ActivityRequestLocationPermission) activityRef.get();
                    // The activity may already have been collected; the message is then dropped.
                    if (null == activity) {
                        break;
                    }

                    // Settings that are already acceptable finish with RESULT_OK at once.
                    // Otherwise the dialog's positive button runs checkLocationSettings, and its
                    // negative button stores the rejection for the caller and cancels.
                    if (shouldShowLocationSettingsDialog(activity)) {
                        AlertDialog dialog = new AlertDialog.Builder(activity)
                                .setMessage(activity.getString(StringIds.locationSettingsMessage) + "\n\n" +
                                        activity.getString(StringIds.locationNote))
                                .setPositiveButton(StringIds.positiveLabel, new DialogInterface.
                                        OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        checkLocationSettingsFor(activity);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(StringIds.negativeLabel, new DialogInterface.
                                        OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        rememberRejectionFor(activity);
                                        dialog.dismiss();
                                        activity.finishWithCancel();
                                    }
                                })
                                .setCancelable(false)
                                .create();
                        dialog.show();
                    } else {
                        activity.finishWithOk();
                    }
                    break;
            }
        }
    }


    /**
     * A connection result with a resolution starts it with LOCATION_RESULT_INDEX, and
     * onActivityResult handles the outcome. Without one, Play services availability decides:
     * success with no resolution cancels, a user-resolvable error shows the Play services error
     * dialog whose cancel finishes, and anything else cancels through
     * connectionFailInvalidApiClient.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppLog.logWarning(TAG, "onConnectionFailed() connectionResult=" + connectionResult.toString());
        boolean connectionFailInvalidApiClient = false;
        if (connectionResult.hasResolution()) {
            AppLog.logWarning(TAG, "connectionResult has resolution. Try resolution.");
            try {
                // On success this path does not finish; the LOCATION_RESULT_INDEX branch of
                // onActivityResult does.
                connectionResult.startResolutionForResult(ActivityRequestLocationPermission.this, LOCATION_RESULT_INDEX);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                finishWithCancel();
            }
        } else {
            AppLog.logWarning(TAG, "connectionResult do'nt has resolution");
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            if (googleApiAvailability != null) {
                int reason = googleApiAvailability.isGooglePlayServicesAvailable(this);
                if (reason == 0) {
                    AppLog.logWarning(TAG, "resultCode is SUCCESS. No resolution");
                    finishWithCancel();
                } else {
                    if (googleApiAvailability.isUserResolvableError(reason)) {
                        // 原因に対する解決方法を知らせ、それを選択するか（AlertDialogのボタンを選ぶか）、とりあえず次にすすみたいかの選択肢
                        googleApiAvailability.showErrorDialogFragment(
                                this, reason, LOCATION_RESULT_INDEX,
                                new DialogInterface.OnCancelListener() {  // キャンセルボタンが押された
                                    public void onCancel(DialogInterface dialog) {
                                        finishWithCancel();
                                    }
                                });
                    } else {
                        AppLog.logWarning(TAG, "No userResolvableError.");
                        connectionFailInvalidApiClient = true;
                    }
                }
            } else {
                AppLog.logWarning(TAG, "GoogleApiAvailability.getInstance() failed.");
                connectionFailInvalidApiClient = true;
            }
        }
        if (connectionFailInvalidApiClient) {
            finishWithCancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        boolean forceRequest = false;
        if (intent != null) {
            forceRequest = intent.getBooleanExtra(INTENT_FORCE_REQUEST, false);
        }

        // A stored refusal by the same caller ends the request before any UI unless the force
        // extra is set.
        if (wasRequestRejected() && !forceRequest) {
            finishWithCancel(); // Rejected. Send permission not granted
            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // An app targeting 23 or later checks its runtime permission. An app targeting older SDKs
        // skips it; on API 29+ it still goes through the handler for the settings check, and older
        // releases return RESULT_OK directly.
        if (targetsMarshmallowOrLater(ActivityRequestLocationPermission.this)) {
            if (isLocationPermissionGranted(ActivityRequestLocationPermission.this)) {
                // We already have the permission. We can go directly to the next step.
                handler.sendEmptyMessage(CALLBACK_INDEX);
            } else {
                // Records whether fine or coarse location was already granted before asking, so a
                // coarse grant that already existed does not trigger the re-ask in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= 31) {
                    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED) {
                                coarseLocationGranted = true;
                    } else {
                                coarseLocationGranted = false;
                    }
                }
                showPermissionRationale();
            }
        } else
        {
            if (Build.VERSION.SDK_INT> Build.VERSION_CODES.P) {
                handler.sendEmptyMessage(CALLBACK_INDEX);
            } else {
                finishWithOk();
            }
        }
    }

    /**
     * Nothing to do here; the settings result arrives through the ResultCallback set in
     * checkLocationSettings.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
    }


    /**
     * Shows the rationale dialog, which is not cancelable, so one of its two buttons always
     * decides the next step.
     */
    void showPermissionRationale() {
        permissionName = getLocationPermission(this);

        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
        // Read once when the dialog is built; a value written later takes effect only the next
        // time this dialog is shown.
        final boolean doNotAskAgain = settings.getBoolean(KEY_PERMISSION_DONOTASKAGAIN, false);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(StringIds.locationPermissionMessage) + "\n\n" + getString(StringIds.locationNote))
                .setPositiveButton(StringIds.positiveLabel, new DialogInterface.
                        OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        if (!doNotAskAgain) {
                            // On API 31+, a request for fine location also names coarse location,
                            // since the platform requires coarse to be requested alongside fine
                            // there.
                            if (Build.VERSION.SDK_INT >= 31 && permissionName.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                requestPermissions(new String[]{getPermissionName(ActivityRequestLocationPermission.this), Manifest.permission.ACCESS_COARSE_LOCATION}, CALLBACK_INDEX);
                            } else {
                                requestPermissions(new String[]{getPermissionName(ActivityRequestLocationPermission.this)}, CALLBACK_INDEX);
                            }
                        } else {
                            // The app-details screen returns no useful result code; the permission
                            // is checked again in the APPINFO_RESULT_INDEX branch of
                            // onActivityResult.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, APPINFO_RESULT_INDEX);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(StringIds.negativeLabel, new DialogInterface.
                        OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Stores the refusal under the caller's class name, so later launches from
                        // that caller cancel at once unless forced.
                        rememberRejectionFor(ActivityRequestLocationPermission.this);
                        dialog.dismiss();
                        finishWithCancel();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }


    /**
     * These static relays let PermissionHandler, a static nested class holding only a weak
     * reference, reach the activity's state and private methods.
     */
    static String getPermissionName(ActivityRequestLocationPermission activity) {
        return activity.permissionName;
    }

    static void checkLocationSettingsFor(ActivityRequestLocationPermission permissionRequest) {
        permissionRequest.checkLocationSettings();
    }

    static void rememberRejectionFor(ActivityRequestLocationPermission permissionRequest) {
        permissionRequest.saveRejection();
    }


    /**
     * Initialized during construction, before onCreate sends any message to it.
     */
    private Handler handler = new PermissionHandler(this);

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case CALLBACK_INDEX: {
                for (int i = 0; i < permissions.length; i++) {
                    // Success needs the exact name stored in permissionName to be granted; a grant
                    // of only the coarse permission does not match when fine was asked for.
                    if (permissionName.equals(permissions[i])
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        AppLog.logInfo(TAG, "PERMISSION_GRANTED " + permissionName);
                        handler.sendEmptyMessage(CALLBACK_INDEX);
                        return;
                    }
                }
                // On android 12 we can work with ACCESS_COARSE_LOCATION granted, if fine is denied
                if (Build.VERSION.SDK_INT >= 31  && !coarseLocationGranted
                        && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED)    {
                    // fine=denied, coarse=accepted, but there is no callback yet. Start over to get both results
                    showPermissionRationale();
                    coarseLocationGranted = true;
                    return;
                }

                //　denyの場合もしくはアプリのパーミッションから許可しない場合の処理

                boolean doNotShowPermissionDialog;
                // shouldShowRequestPermissionRationale returns false once the user has chosen not
                // to be asked again. On API 31+, the flag is set if that holds for either fine or
                // coarse location.
                if (Build.VERSION.SDK_INT>=31) {
                    doNotShowPermissionDialog = (!shouldShowRequestPermissionRationale(permissionName) ||
                            !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION));
                } else {
                    doNotShowPermissionDialog = (!shouldShowRequestPermissionRationale(permissionName));
                }

                // When the flag is stored, later rationale dialogs send the user to app details,
                // since the system would not show its own prompt again.
                if (doNotShowPermissionDialog) {
                    // 「今後表示しない」がチェックされたら
                    SharedPreferences.Editor editor =
                            getPreferences(Context.MODE_PRIVATE).edit();
                    editor.putBoolean(KEY_PERMISSION_DONOTASKAGAIN, true);
                    editor.apply();
                }
                finishWithCancel();
                return;
            }
        }
    }


    /**
     * CALLBACK_INDEX here is the Play services resolution dialog from checkLocationSettings, and
     * its result is final. LOCATION_RESULT_INDEX re-runs the handler on OK; on any other code it
     * rechecks the settings directly, because the system location screen does not return
     * RESULT_OK. APPINFO_RESULT_INDEX only re-queries the permission.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CALLBACK_INDEX: {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // 成功
                        finishWithOk();
                        break;
                    default:
                        finishWithCancel();
                        break;
                }
            }
            break;
            case LOCATION_RESULT_INDEX:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        handler.sendEmptyMessage(CALLBACK_INDEX);
                        break;
                    default:
                        // Check the location settings again, as the user may have changed them anyway
                        if (!needsLocationSettingsChange(this)) {
                            finishWithOk();
                        } else {
                            finishWithCancel();
                        }
                        break;
                }
                break;
            case APPINFO_RESULT_INDEX:
                if (isLocationPermissionGranted(this)) {
                    // パーミッションが許可されたかの判定のみをしてHandlerを呼ぶ
                    handler.sendEmptyMessage(CALLBACK_INDEX);
                } else {
                    finishWithCancel();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Alias used by PermissionHandler to decide whether the location-settings dialog is needed.
     */
    static boolean shouldShowLocationSettingsDialog(Context context){
        return needsLocationSettingsChange(context);
    }

    /**
     * API 29 and later use fine location, and older releases use coarse location; both strings
     * equal the Manifest constants.
     */
    private static String getLocationPermission(Context context) {
        return (Build.VERSION.SDK_INT> Build.VERSION_CODES.P?
                "android.permission.ACCESS_FINE_LOCATION" :
                "android.permission.ACCESS_COARSE_LOCATION");
    }
    /**
     * Checks the same permission that getLocationPermission picks for this API level.
     */
    private static boolean isLocationPermissionGranted(Context context){
        String locationPermission = getLocationPermission(context);
        return (PackageManager.PERMISSION_GRANTED ==
                context.checkSelfPermission(locationPermission));
    }
    /**
     * From API 28, location must be on and the network provider enabled, and a missing network
     * provider alone is enough to need a change. Below 28, LOCATION_MODE is read instead: off or
     * sensors-only needs a change, while battery-saving or high-accuracy mode does not. A missing
     * setting counts as no change needed.
     */
    private static boolean needsLocationSettingsChange(Context context){
        boolean needChangeLocationSettings = false;
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.P){
            LocationManager manager =
                    (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
            // isLocationEnabled exists only from API 28, which is why this check begins at P.
            if (!manager.isLocationEnabled() ||
                    !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // 位置情報設定画面の表示が必要
                AppLog.logError(TAG, "isNeedChangeLocationSettings() return true");
                needChangeLocationSettings = true;
            }
        } else
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                // Before Android 9, read the location mode setting directly
                try {
                    int userModeStatus = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                    switch (userModeStatus) {
                        case Settings.Secure.LOCATION_MODE_OFF:
                        case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                            AppLog.logError(TAG, "isNeedChangeLocationSettings() return true;");
                            needChangeLocationSettings = true;
                            break;
                        default:
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            }
        return needChangeLocationSettings;
    }

    /**
     * Reads the app's targetSdkVersion, using the ApplicationInfoFlags overload on API 33+ because
     * the int-flags overload is deprecated there. Example: a target of 22, or any failed lookup
     * that leaves 0, gives false.
     */
    private static boolean targetsMarshmallowOrLater(Context context) {
        boolean targetsMarshmallowOrLater = false;

        int targetSDK = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            final ApplicationInfo targetSdkApplication;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                targetSdkApplication =
                        packageManager.getApplicationInfo(context.getPackageName(),
                                PackageManager.ApplicationInfoFlags.of(0L));
            } else {
                targetSdkApplication =
                        packageManager.getApplicationInfo(context.getPackageName(), 0);
            }
            if (targetSdkApplication != null) {
                targetSDK = targetSdkApplication.targetSdkVersion;
            }
        } catch (Exception e) {
            // target SDK stays unknown (0)
        }
        if (targetSDK >= Build.VERSION_CODES.M){
            targetsMarshmallowOrLater = true;
        }
        return targetsMarshmallowOrLater;
    }


    /**
     * getCallingActivity is non-null only when this activity was started for a result, so a plain
     * start is never treated as rejected. The key is per caller class, so one caller's refusal
     * does not block others.
     */
    private boolean wasRequestRejected() {
        ComponentName caller = getCallingActivity();

        if (caller != null) {
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            return prefs.getBoolean(String.format(KEY_REJECTED_TEMPLATE,
                    caller.getClassName()), false);
        } else {
            return false;
        }
    }

    /**
     * Without a calling activity, nothing is stored, and the refusal is not remembered for later
     * launches.
     */
    private void saveRejection() {
        ComponentName caller = getCallingActivity();
        if (caller != null) {
            SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
            editor.putBoolean(String.format(KEY_REJECTED_TEMPLATE,
                    caller.getClassName()), true);
            editor.apply();
        }
    }

    /**
     * Sets the force extra so that a stored refusal is ignored; the outcome reaches the given
     * activity's onActivityResult with requestCode.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ActivityRequestLocationPermission.class);
        intent.putExtra(INTENT_FORCE_REQUEST, true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // なし
    }
}
