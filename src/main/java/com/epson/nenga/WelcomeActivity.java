/*
 * Acts as the launch gate: onCreate closes duplicate launches, and once the screen has stayed
 * resumed for one second, a delayed handler message opens the license screen. The license result
 * either closes this activity or moves on to TopMenuActivity. Pausing removes the pending message,
 * so leaving and returning restarts the one-second wait.
 */
package com.epson.nenga;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.epson.mobilephone.common.license.LicenseTopActivity;
import com.epson.nenga.view.activity.TopMenuActivity;

import license.LicenseCallback;
import license.LicenseChecker;
import app.history.CheckKind;
import app.history.CrashReporter;

import res.LayoutIds;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * Created at the end of onCreate; onResume and onPause rely on it being set.
     */
    private Handler timeoutHandler;

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity is started.
     */
    final ActivityResultLauncher<Intent> licenseLauncher =
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> onLicenseResult(result));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.welcome);

        // Builds a launch-state description from isTaskRoot and the intent flags.
        StringBuilder sb = new StringBuilder();
        sb.append("もしかして、すでに起動してたりする? ");
        if (isTaskRoot()) {
            sb.append("  > いやいや、いま起動するとこ！");
        } else {
            sb.append("   > はい、裏にいるよ！");
        }
        if (getIntent().getFlags() > 0) {
            sb.append("😼 0x");
            sb.append(Integer.toHexString(getIntent().getFlags()));
        }

        Intent intent = getIntent();
        if(intent != null) {
            int flags = intent.getFlags();
            // A launch that only brought the existing task to the front closes this copy at once.
            boolean hasBroughtFlag = (flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;

            StringBuilder wf = new StringBuilder();
            wf.append("FLAG_ACTIVITY_BROUGHT_TO_FRONT: ");
            wf.append(hasBroughtFlag);
            wf.append(" flags: ");
            wf.append(flags);

            if (hasBroughtFlag) {
                finish();
                return;
            }

            // When this activity is not its task's root, it sends the user to SharedActivity with
            // CLEAR_TOP if the running process list is non-empty, and closes either way.
            if (!isTaskRoot()) {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

                if (!am.getRunningAppProcesses().isEmpty()) {
                    Intent intent1 = new Intent(this, SharedActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent1);
                }
                finish();
                return;
            }
        }

        timeoutHandler = new TimeoutHandler(getMainLooper());
    }

    /**
     * Handles only message 10000, which starts the license request on the main looper.
     */
    private class TimeoutHandler extends Handler {
        TimeoutHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10000) {
                requestLicense();
            }
        }
    }

    private void onLicenseResult(ActivityResult result) {
        // A canceled result or a failed license check closes the activity without opening the
        // menu.
        if (result.getResultCode() == Activity.RESULT_CANCELED
                || !LicenseChecker.isLicensed(this)) {
            finish();
        } else {
            openTopMenu();
        }
    }

    private void openTopMenu() {
        startActivity(new Intent(this, TopMenuActivity.class));
        finish();
    }

    private void requestLicense() {
        try {
            Intent launch = LicenseTopActivity.createIntent(
                    this, LicenseChecker.getLicenseInfo(), new LicenseCallback(), "nenga");

            // If building or launching the intent throws IllegalStateException, a license-check
            // report is made through CrashReporter and the activity closes.
            licenseLauncher.launch(launch);
        } catch (IllegalStateException e) {
            e.getMessage();
            (new CrashReporter(CheckKind.licenseCheck, null, null)).report();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending message stops the license screen from opening while this activity
        // is not in front.
        if(timeoutHandler.hasMessages(10000)) {
            timeoutHandler.removeMessages(10000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume schedules the license request 1000 ms later.
        timeoutHandler.sendEmptyMessageDelayed(10000, 1000);
    }
}
