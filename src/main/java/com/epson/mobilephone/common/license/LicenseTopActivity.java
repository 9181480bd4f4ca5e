/*
 * Decides whether the user must accept the legal documents again, and runs the acceptance screen.
 * onCreate reads the extras, then checkLicenseState picks a path from the stored status,
 * connectivity and whether the app version changed. When a fetch is needed, a worker thread posts
 * message 10000 to a main-looper handler, which re-enters checkLicenseState with fetchDone set.
 * Dialogs appear only while the activity is resumed; otherwise pendingShow makes onResume rerun
 * the check. Acceptance stores the app version and may chain to UserSurveyInvitationActivity,
 * whose result finishes this activity.
 */
package com.epson.mobilephone.common.license;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import support.AppLog;
import support.DialogStringIds;
import support.ExcludedPrinters;
import support.FontPickerFragment;
import support.LayoutPickerFragment;

import task.VersionFetchTask;

import java.util.concurrent.ExecutionException;

public class LicenseTopActivity extends AppCompatActivity implements MessageDialogFragment.ConfirmCallback {

    /**
     * Starts true so that a check run from onCreate, before the first onResume, may show the
     * screen and dialog immediately.
     */
    private boolean resumed = true;
    /**
     * Set when a dialog had to wait because the activity was paused; onResume then reruns
     * checkLicenseState from the current stored state.
     */
    private boolean pendingShow = false;
    /**
     * Written on the worker thread and read on the main thread. fetchedVersion is assigned before
     * this volatile write, so a reader that sees true also sees that version.
     */
    private volatile boolean fetchDone = false;
    /**
     * Null means no successful fetch, or that the offline path cleared it. acceptAndContinue
     * persists licenseInfo only when this is non-null.
     */
    private LicenseInfo.Version fetchedVersion;
    private Context appContext;
    private LicenseInfo licenseInfo;
    private LayoutPickerFragment surveyInfo;
    private String configureAppId;
    private String stagingServerId;
    private String stagingServerPwd;
    /**
     * True only for a non-empty configure id; without one, no fetch runs and no version is stored.
     */
    private boolean hasConfigureAppId;
    /**
     * Bound to the main looper, so the worker thread's completion message is handled on the UI
     * thread.
     */
    private Handler handler;

    private void startFetchThread() {
        // The loading layout appears only on API level 27 and above; on older levels the current
        // content stays while fetching.
        if (Build.VERSION.SDK_INT >= 27) {
            setContentView(support.LayoutIds.loading);
        }
        final LicenseTopActivity that = this;

        Thread thread = new Thread(() -> that.fetchInBackground());
        thread.start();
    }

    /**
     * Blocks the worker thread on get(). A runtime error, a failed execution or an interruption
     * becomes null, which checkLicenseState treats as a failed fetch.
     */
    private LicenseInfo.Version fetchVersion(Context context) {
        LicenseInfo.Version result;
        try {
            result = new VersionFetchTask(context, configureAppId, stagingServerId, stagingServerPwd).execute().get();
        } catch (RuntimeException | ExecutionException | InterruptedException unused) {
            result = null;
        }
        return result;
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, which the
     * Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> surveyLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onSurveyResult(result));

    public static Intent createIntent(Context context, LicenseInfo licenseInfo, LayoutPickerFragment layoutPickerFragment, String configureAppId) {
        return createIntentWithStaging(context, licenseInfo, layoutPickerFragment, configureAppId, null, null);
    }

    public static Intent createIntentWithStaging(Context context, LicenseInfo licenseInfo, LayoutPickerFragment layoutPickerFragment, String configureAppId, String stagingServerId, String stagingServerPwd) {
        Intent intent = new Intent(context, LicenseTopActivity.class);
        intent.putExtra("license_info", licenseInfo);
        intent.putExtra("user_survey_info", layoutPickerFragment);
        intent.putExtra("configure_app_id", configureAppId);
        intent.putExtra("staging_server_id", stagingServerId);
        intent.putExtra("staging_server_pwd", stagingServerPwd);
        return intent;
    }

    /**
     * Returns false only when the intent or its LicenseInfo is missing; every other extra may be
     * null.
     */
    private boolean readExtras(Intent intent) {
        if (intent == null) {
            return false;
        }
        licenseInfo = (LicenseInfo) intent.getSerializableExtra("license_info");
        if (licenseInfo == null) {
            return false;
        }
        surveyInfo = (LayoutPickerFragment) intent.getSerializableExtra("user_survey_info");
        configureAppId = (String) intent.getSerializableExtra("configure_app_id");
        hasConfigureAppId = configureAppId != null && !configureAppId.isEmpty();
        stagingServerId = (String) intent.getSerializableExtra("staging_server_id");
        stagingServerPwd = (String) intent.getSerializableExtra("staging_server_pwd");
        return true;
    }

    /**
     * True when the version stored through AppLog differs from the current one. For example,
     * stored 5 and current 6 means this app version has not been recorded yet.
     */
    private boolean needsVersionUpdate(Context context) {
        return AppLog.getStoredVersion(context) != ExcludedPrinters.getCurrentVersion();
    }

    /**
     * Pads the fetch to at least 500 ms. A 120 ms fetch sleeps 380 ms; a 700 ms fetch gives a nap
     * of -200 and no sleep. fetchDone is set before the message so the re-entered check does not
     * start another thread.
     */
    private void fetchInBackground() {
        long beginTime = System.currentTimeMillis();
        fetchedVersion = fetchVersion(appContext);
        long endTime = System.currentTimeMillis();
        long nap = 500 - (endTime - beginTime);
        if (nap > 0) {
            try {
                Thread.sleep(nap);
            } catch (InterruptedException e) {
                // ignore
            }
        }
        fetchDone = true;
        handler.sendEmptyMessage(10000);
    }

    /**
     * Any survey outcome, including cancel, ends this screen with RESULT_OK, since acceptance was
     * already recorded.
     */
    private void onSurveyResult(ActivityResult result) {
        setResult(RESULT_OK);
        finish();
    }

    private void onPrivacyClick(View view) {
        if (licenseInfo == null) {
            return;
        }
        // Without staging credentials, a location starting with http goes to the external-viewer
        // activity, and anything else to the in-app text display. With credentials, the web path
        // is always used so they can be added to the URI.
        if (stagingServerId == null) {
            Uri uri = Uri.parse(licenseInfo.getDocumentUrl(this, 1));
            if (uri.toString().startsWith("http")) {
                startActivity(InfoWebDisplayActivity.createIntent(this, licenseInfo, 1));
            } else {
                openDocument(1);
            }
        } else {
            // 検証用URIの場合は、Basic認証アカウントとパスワードで補完する。
            startActivity(InfoWebDisplayActivity.createIntentWithStaging(this, licenseInfo, 1, stagingServerId, stagingServerPwd));
        }
    }

    private void onEulaClick(View view) {
        if (licenseInfo == null) {
            return;
        }
        if (stagingServerId == null) {
            Uri uri = Uri.parse(licenseInfo.getDocumentUrl(this, 2));
            if (uri.toString().startsWith("http")) {
                startActivity(InfoWebDisplayActivity.createIntent(this, licenseInfo, 2));
            } else {
                openDocument(2);
            }
        } else {
            // 検証用URIの場合は、Basic認証アカウントとパスワードで補完する。
            startActivity(InfoWebDisplayActivity.createIntentWithStaging(this, licenseInfo, 2, stagingServerId, stagingServerPwd));
        }
    }

    private void onAgreeClick(View view) {
        acceptAndContinue();
    }

    private void onDisagreeClick(View view) {
        showDisagreeDialog();
    }

    /**
     * If licenseInfo is null, the activity finishes without setting a result. saveAcceptance runs
     * first, then persist, but persist only when a version was fetched or defaulted.
     */
    private void acceptAndContinue() {
        if (licenseInfo == null) {
            finish();
            return;
        }
        saveAcceptance(this);
        if (fetchedVersion != null) {
            licenseInfo.persist(this);
        }
        setResult(RESULT_OK);
        maybeShowSurvey();
    }

    /**
     * Type 2 is the value that onConfirm treats as the decline confirmation.
     */
    private void showDisagreeDialog() {
        final DialogFragment dialogFragment =
                MessageDialogFragment.newInstance(getString(DialogStringIds.disagreeConfirm),
                    2);
        dialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Records the current app version only for configured apps whose stored version differs, so
     * later checks take the unchanged-version path.
     */
    private void saveAcceptance(Context context) {
        if (hasConfigureAppId && needsVersionUpdate(context)) {
            int currentVersion = ExcludedPrinters.getCurrentVersion();
            AppLog.storeVersion(context, currentVersion);
        }
    }

    /**
     * Replaces whatever layout is showing, including the loading layout, and rewires every button
     * each time it is called.
     */
    private void showLicenseScreen() {
        setContentView(support.LayoutIds.licenseTop);
        findViewById(support.ViewIds.eulaLink).setOnClickListener(
                view -> {onPrivacyClick(view);});
        findViewById(support.ViewIds.privacyLink).setOnClickListener(
                view -> {onEulaClick(view);});
        findViewById(support.ViewIds.agreeButton).setOnClickListener(
                view -> {onAgreeClick(view);});
        findViewById(support.ViewIds.disagreeButton).setOnClickListener(
                view -> {onDisagreeClick(view);});
        ((TextView)findViewById(support.ViewIds.licenseSummary)).setText(licenseInfo.getSummary(this));
    }

    /**
     * In the switch below, status 1 names the EULA, 2 the privacy policy, 0 both, and 3 needs no
     * screen. Status -1 causes versions 1 and 1 to be saved, and any other value shows the screen.
     * Without a configure id, the screen is always shown and no fetch runs.
     */
    private void checkLicenseState(Context context, LicenseInfo licenseInfo, LayoutPickerFragment layoutPickerFragment) {
        int licenseState = licenseInfo.getStatus(context);
        if (!hasConfigureAppId) {
            showLicenseScreen();
            return;
        }
        // Online path: an unchanged version jumps to status 3. A pending fetch starts the thread
        // and returns; the handler calls back here with fetchDone true.
        if (ExcludedPrinters.isOnline(context)) {
            if (!hasConfigureAppId || !needsVersionUpdate(context)) {
                licenseState = 3;
            } else if (!fetchDone) {
                startFetchThread();
                return;
            } else if (fetchedVersion != null) {
                // Re-reads the status after saving the fetched pair, so the switch reflects the
                // fetched versions.
                licenseInfo.saveVersions(context, fetchedVersion.minor, fetchedVersion.major);
                licenseState = licenseInfo.getStatus(context);
            } else if (licenseState == -1) {
                fetchedVersion = new LicenseInfo.Version(1, 1);
                licenseInfo.saveVersions(context, 1, 1);
            } else {
                licenseState = 3;
            }
        } else if (licenseState == -1) {
            fetchedVersion = new LicenseInfo.Version(1, 1);
            licenseInfo.saveVersions(context, 1, 1);
            showLicenseScreen();
            return;
        } else if (!needsVersionUpdate(context)) {
            licenseState = 3;
        } else {
            // Offline with a changed version, so nothing can be checked. fetchedVersion is cleared
            // so acceptance will not persist, and the screen plus an error dialog are shown now or
            // deferred until resume.
            fetchedVersion = null;
            if (resumed) {
                showLicenseScreen();
                FontPickerFragment.showDialog(this,
                        "unable_get_legal_version");
                pendingShow = false;
            } else {
                pendingShow = true;
            }
            return;
        }

        String legalsString = null;
        // For example, status 0 lists both titles, each on its own line after a middle dot, below
        // the documents-updated text.
        switch (licenseState) {
            case 1:
                legalsString = "\u30fb" + getString(DialogStringIds.eulaTitle);
                break;
            case 2:
                legalsString = "\u30fb" + getString(DialogStringIds.privacyTitle);
                break;
            case 0:
                legalsString = "\u30fb" + getString(DialogStringIds.eulaTitle) + "\n" +
                        "\u30fb" + getString(DialogStringIds.privacyTitle);
                break;
            case 3: {
                saveAcceptance(this);
                setResult(RESULT_OK);
                // Finishes directly when there is no survey or its answer state is 2 or more;
                // otherwise the survey screen's result finishes this one.
                if (layoutPickerFragment == null || layoutPickerFragment.getAnswerState(context) >= 2) {
                    finish(); // we're done
                } else {
                    maybeShowSurvey();
                }
                return;
            }
            default:
                // block on failure
                showLicenseScreen();
                return;
        }
        String message = getString(DialogStringIds.documentsUpdated) + "\n" + legalsString;

        final DialogFragment dialogFragment = MessageDialogFragment.newInstance(message, 1);
        // Fragment transactions after the state is saved throw IllegalStateException, so while
        // paused the dialog waits for onResume.
        if (resumed) {
            pendingShow = false;
            showLicenseScreen();
            dialogFragment.show(getSupportFragmentManager(), "dialog");
        } else {
            pendingShow = true;
        }
    }

    private void openDocument(int type) {
        if (licenseInfo == null) {
            return;
        }
        startActivity(InfoDisplayActivity.createIntent(this, licenseInfo, type));
    }

    /**
     * Each guard only finishes, because callers set RESULT_OK beforehand. The survey is launched
     * only while its answer state is below 2.
     */
    private void maybeShowSurvey() {
        if (licenseInfo == null) {
            finish();
            return;
        }
        if (surveyInfo == null) {
            finish();
            return;
        }
        int userSurveyAnswer = surveyInfo.getAnswerState(this);
        if (userSurveyAnswer >= 2) {
            finish();
            return;
        }
        Intent surveyIntent = UserSurveyInvitationActivity.createChangeDialogIntent(this, surveyInfo, licenseInfo);
        surveyLauncher.launch(surveyIntent);
    }

    @Override
    public void onConfirm(int type) {
        // Only type 2, the disagree confirmation, acts: it saves versions 0 and 0, persists them
        // and returns RESULT_CANCELED. Type 1, the update notice, does nothing.
        switch (type) {
            case 2:
                licenseInfo.saveVersions(this, 0, 0);
                licenseInfo.persist(this);
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Left empty so back does nothing; the screen can only be left through its buttons and
     * dialogs.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!readExtras(getIntent())) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The activity itself serves as the context, and the worker thread also uses it through
        // fetchInBackground.
        appContext = this;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 10000:
                        checkLicenseState(appContext, licenseInfo, surveyInfo);
                        break;
                }
            }
        };
        // On recreation the check is not rerun, so a fetch is not restarted.
        if (savedInstanceState == null) {
            checkLicenseState(appContext, licenseInfo, surveyInfo);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // The rerun re-evaluates the stored state instead of replaying the earlier decision, and
        // may start a fetch again.
        if (pendingShow) {
            checkLicenseState(appContext, licenseInfo, surveyInfo);
        }
    }


}
