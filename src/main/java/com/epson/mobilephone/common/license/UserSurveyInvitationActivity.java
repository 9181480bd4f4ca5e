/*
 * Invites the user to a survey and records the answer. The intent carries LayoutPickerFragment
 * survey settings, a LicenseInfo and a display_change_dialog flag. onCreate fills in the message,
 * button labels and license summary, and may show an update notice. Either button, or back when
 * allowed, goes through finishWithResult, which saves the answer and returns RESULT_OK for accept
 * or RESULT_CANCELED for decline.
 */
package com.epson.mobilephone.common.license;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import support.DialogStringIds;
import support.ExcludedPrinters;
import support.LayoutPickerFragment;

public class UserSurveyInvitationActivity extends AppCompatActivity implements MessageDialogFragment.ConfirmCallback {

    private LayoutPickerFragment surveyInfo;
    /**
     * True when launched through createChangeDialogIntent; back is then ignored, so a button must
     * be chosen.
     */
    private boolean displayChangeDialog;
    private LicenseInfo licenseInfo;

    /**
     * A null layoutPickerFragment or a null label leaves the layout's default text. onCreate
     * passes type 1 for the accept button and 0 for the decline button.
     */
    private void setButtonLabel(Button button, int type, LayoutPickerFragment layoutPickerFragment, Context context) {
        if (layoutPickerFragment == null) {
            return;
        }
        String buttonText = layoutPickerFragment.getButtonLabel(context, type);
        if (buttonText != null) {
            button.setText(buttonText);
        }
    }

    /**
     * The answer is saved before finishing, so a caller checking getAnswerState afterwards sees
     * the choice.
     */
    private void finishWithResult(boolean accept) {
        if (surveyInfo != null) {
            surveyInfo.saveAnswer(this, accept);
        }
        setResult(accept ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private static Intent buildIntent(Context context, LayoutPickerFragment layoutPickerFragment, LicenseInfo licenseInfo, boolean displayChangeDialog) {
        Intent intent = new Intent(context, UserSurveyInvitationActivity.class);
        intent.putExtra("user_survey_info", layoutPickerFragment);
        intent.putExtra("display_change_dialog", displayChangeDialog);
        intent.putExtra("license_info", licenseInfo);
        return intent;
    }

    public static Intent createIntent(Context context, LayoutPickerFragment layoutPickerFragment, LicenseInfo licenseInfo) {
        return buildIntent(context, layoutPickerFragment, licenseInfo, false);
    }

    /**
     * Sets the flag that blocks back and allows the update notice; LicenseTopActivity uses this
     * variant.
     */
    static Intent createChangeDialogIntent(Context context, LayoutPickerFragment layoutPickerFragment, LicenseInfo licenseInfo) {
        return buildIntent(context, layoutPickerFragment, licenseInfo, true);
    }

    /**
     * The notice uses type 1, and onConfirm ignores it, so the dialog only informs.
     */
    private void showChangeDialog() {
        String message = getString(DialogStringIds.documentsUpdated) + "\n"
                + getString(DialogStringIds.surveyTitle);
        final DialogFragment dialogFragment = MessageDialogFragment.newInstance(message, 1);
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Always opens document type 2. A location starting with http goes to the web viewer, and
     * anything else to the in-app text display.
     */
    private void openLicenseDocument() {
        if (licenseInfo == null) {
            return;
        }
        Uri uri = Uri.parse(licenseInfo.getDocumentUrl(this, 2));
        if (uri.toString().startsWith("http")) {
            startActivity(InfoWebDisplayActivity.createIntent(this, licenseInfo, 2));
        } else {
            startActivity(InfoDisplayActivity.createIntent(this, licenseInfo, 2));
        }
    }

    /**
     * A null summary leaves the layout's text in place.
     */
    private void setLicenseText(LicenseInfo licenseInfo) {
        if (licenseInfo == null) {
            return;
        }
        String licenseText = licenseInfo.getSummary(this);
        if (licenseText != null) {
            ((TextView)findViewById(support.ViewIds.licenseSummary)).setText(licenseText);
        }
    }

    /**
     * Required by ConfirmCallback; the update notice needs no action.
     */
    @Override
    public void onConfirm(int type) {
    }

    @Override
    public void onBackPressed() {
        if (displayChangeDialog) {
            return;
        }
        finishWithResult(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(support.LayoutIds.userSurvey);
        Toolbar toolbar = findViewById(support.ViewIds.toolbar);
        setSupportActionBar(toolbar);
        setTitle(DialogStringIds.surveyTitle);
        final Button declineButton = findViewById(support.ViewIds.disagreeButton);
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });
        final Button acceptButton = findViewById(support.ViewIds.agreeButton);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(true);
            }
        });

        findViewById(support.ViewIds.privacyLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLicenseDocument();
            }
        });

        TextView questionText = findViewById(support.ViewIds.surveyMessage);
        // Reset before the intent is read, so a null intent leaves back enabled and shows no
        // notice.
        displayChangeDialog = false;
        Intent intent = getIntent();
        if (intent != null) {
            surveyInfo = (LayoutPickerFragment) intent.getSerializableExtra("user_survey_info");
            licenseInfo = (LicenseInfo) intent.getSerializableExtra("license_info");
            // Falls back to a bundled default message when there are no survey settings or they
            // return no text.
            String surveyText = surveyInfo != null ? surveyInfo.getMessage(this) : null;
            if (surveyText == null) {
                surveyText = ExcludedPrinters.loadText(getApplicationContext(), support.TextIds.defaultSurveyMessage);
            }
            questionText.setText(surveyText);
            setButtonLabel(acceptButton, 1, surveyInfo, this);
            setButtonLabel(declineButton, 0, surveyInfo, this);
            setLicenseText(licenseInfo);
            displayChangeDialog = intent.getBooleanExtra("display_change_dialog", false);
            // Shown only on first creation, not after recreation, and only when the stored answer
            // state is 1. States 2 and up already make LicenseTopActivity skip this screen.
            if (displayChangeDialog && savedInstanceState == null
                    && surveyInfo != null && surveyInfo.getAnswerState(this) == 1) {
                showChangeDialog();
            }
        }
    }
}
