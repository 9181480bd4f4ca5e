/*
 * Shows download progress for one content item and drives ContentFetcher through its stages.
 * onCreate reads the id and premium flag from the intent and starts Init; each Success in
 * handleResult starts the next stage, from Init to Download to Store. After Store succeeds, the
 * screen opens the stored template in the card editor and closes itself. Failures show a
 * one-button dialog whose OK deletes the zip and finishes the activity, while results with no
 * message close the screen directly. Leaving the screen while no dialog is up interrupts the
 * fetch, and the interruption dialog appears on return.
 */
package com.epson.nenga.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.epson.nenga.download.ContentFetcher.DownloadResult;
import com.epson.nenga.download.ContentFetcher.DownloadStep;
import com.epson.nenga.download.ContentFetcher.FetchListener;
import com.epson.nenga.model.FontInfo;
import com.epson.nenga.model.Sender;
import com.epson.nenga.model.Template;
import com.epson.nenga.view.activity.CardEditorActivity;

import app.data.PreferenceUtils;
import app.data.TemplateManager;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.StringRes;
import app.res2.StyleRes;

public class DownloadContentsActivity extends Activity implements FetchListener {
    TextView messageText;
    TextView secondaryText;
    ProgressBar progressBar;
    Button actionButton;

    ContentFetcher fetcher;
    String contentsId;
    /**
     * The one dialog this screen shows; createDialog dismisses the previous one before making a
     * new one.
     */
    AlertDialog alertDialog = null;

    /**
     * Saves APF_SETTING as true and hands the template to the card editor as a parcelable under
     * TEMPLATE_SELECTED.
     */
    private void openCardEditor(Template template) {
        PreferenceUtils.saveBoolean(this, "APF_SETTING", true);
        Intent intent = new Intent(this, CardEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("TEMPLATE_SELECTED", template);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    private void handleResult(DownloadResult result, DownloadStep step) {
        new StringBuilder().append("\ud83d\udc38 ").append(result).append(":").append(step);
        String[] msgs = this.getMessages(result, step);
        String title = msgs[0];
        String message = msgs[1];
        // Clears FLAG_KEEP_SCREEN_ON (value 128) on every result; it is set again only for the
        // Store stage.
        this.getWindow().clearFlags(128);
        if (result == DownloadResult.Success) {
            switch (step) {
                case Download:
                    // Keep the screen on while storing
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    fetcher.startStore(this);
                    return;
                case Init:
                    fetcher.startDownload(this);
                    return;
                // There is no return after Store: a Success has no messages, so control falls
                // through to closeAndCleanup, which deletes the zip and finishes this screen
                // behind the opened editor.
                case Store:
                    setResult(RESULT_OK);
                    openTemplate(contentsId);
            }
        }

        // Interrupted has no message, so the screen stays open for the interruption dialog in
        // onResume; any other result with no message, such as Fail during Store, closes the screen
        // silently.
        if (title != null || message != null) {
            showDialog(title, message, dismissListener);
        } else if (result != DownloadResult.Interrupted) {
            closeAndCleanup();
        }
    }

    private void onErrorDismissed(DialogInterface dialog, int which) {
        closeAndCleanup();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes back-key presses so the download screen cannot be left with back; all other
        // keys pass on.
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
            event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void onDownloadClick(View vi) {
        fetcher.cancel();
    }

    /**
     * If no stored template is found, nothing opens. With a saved sender, its first entry is
     * selected and its info and font name are copied into the template's sender; otherwise a
     * FontInfo with the default font is cached, keeping the colour of the template's sender when
     * there is one.
     */
    private void openTemplate(String contentsId) {
        Template template = TemplateManager.loadUserTemplate(contentsId, this);
        if (template != null) {
            Sender sender = TemplateManager.loadSender(this);
            if (sender != null) {
                sender.setSelectedSenderInfo(0);
                if (template.getSender() != null) {
                    template.getSender().setSenderInfo(sender.getSenderInfo());
                    template.getSender().getFontInfo().setFontName(sender.getFontInfo().getFontName());
                }

                sender.getFontInfo().saveToCache(this);
            } else {
                FontInfo fontInfo = new FontInfo();
                if (template.getSender() != null) {
                    fontInfo.setColor(template.getSender().getFontInfo().getColor());
                }

                fontInfo.setFontName(this.getString(StringRes.default_font_name));
                fontInfo.saveToCache(this);
            }

            this.openCardEditor(template);
        }
    }

    @Override
    public void onProgress(int percent) {
        progressBar.setProgress(percent);
    }

    @Override
    public void onResult(DownloadResult result, DownloadStep step) {
        // The fetcher calls this from background threads, so handling moves to the UI thread.
        runOnUiThread(() -> handleResult(result, step));
    }

    /**
     * Returns {title, message}, and either may be null: DiskFull gets both at any step, NotFound
     * gets only a message and Fail gets both, each only at the Download step, and every other case
     * gets neither.
     */
    String[] getMessages(DownloadResult result, DownloadStep step) {
        String title = null;
        String message = null;
        switch(result) {
            case DiskFull:
                title = this.getResources().getString(StringRes.disk_full_title);
                message = this.getResources().getString(StringRes.disk_full_message);
                break;
            case NotFound:
                switch(step) {
                    case Download:
                        message = this.getResources().getString(StringRes.download_not_found_message);
                        break;
                    default:
                        break;
                }
                break;
            case Fail:
                switch(step) {
                    case Download:
                        title = this.getResources().getString(StringRes.download_failed_title);
                        message = this.getResources().getString(StringRes.download_failed_message);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        return new String[]{title, message};
    }

    /**
     * Used both after completion and by the OK of every dialog.
     */
    void closeAndCleanup() {
        ContentFetcher.deleteZip();
        dismissDialog();
        this.finish();
    }

    /**
     * Set when the screen is left mid-fetch, so onResume shows the interruption dialog.
     */
    boolean showDialogOnResume = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceIdTableThree.activity_download_contents);
        this.secondaryText = (TextView)this.findViewById(ResourceIdTable.secondary_text);
        this.messageText = (TextView)this.findViewById(ResourceIdTable.message_text);
        this.progressBar = (ProgressBar)this.findViewById(ResourceIdTable.progress_bar);
        this.actionButton = (Button)this.findViewById(ResourceIdTable.action_button);
        // ID_CONTENTS names the content; ID_DOWNLOAD_PREMIUM picks the premium server folder and
        // defaults to false.
        this.contentsId = this.getIntent().getStringExtra("ID_CONTENTS");

        premium = this.getIntent().getBooleanExtra("ID_DOWNLOAD_PREMIUM", false);

        fetcher = new ContentFetcher(contentsId, premium);
        this.actionButton.setText(StringRes.cancel_button);
        this.actionButton.setOnClickListener(this::onDownloadClick);
        this.showMessage(this.getResources().getString(StringRes.downloading_message));
        // The cancel button is wired but hidden, so the screen offers no cancel control.
        this.actionButton.setVisibility(View.GONE);

        // Starts the Init stage; handleResult chains the later stages.
        fetcher.initialize(this);
    }
    final boolean isAllowed = false;
    boolean premium = false;
    void dismissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Interrupts only when no dialog is up, since a visible dialog means a result or the
        // interruption notice is already on screen.
        if (alertDialog == null || !alertDialog.isShowing()) {
            showDialogOnResume = true;
            fetcher.interrupt();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once the flag is set, the dialog is shown on each return; its OK closes the screen.
        if (showDialogOnResume) {
            showDialog(getResources().getString(StringRes.download_interrupted_title),
                       getResources().getString(StringRes.download_interrupted_message), dismissListener);
        }
    }

    void showMessage(String message) {
        if (message != null) {
            this.messageText.setText(message);
            this.messageText.setVisibility(View.VISIBLE);
        } else {
            this.messageText.setVisibility(View.GONE);
        }
        this.secondaryText.setVisibility(View.GONE);
    }

    /**
     * Dismisses any current dialog, then builds one the user cannot cancel, and shows it only
     * while the activity is neither finishing nor destroyed; a null button label leaves that
     * button off.
     */
    void createDialog(String title, String message, String followBtn, DialogInterface.OnClickListener followBtnListener, String cancelBtn, DialogInterface.OnClickListener cancelBtnListener) {
        dismissDialog();
        this.alertDialog = new AlertDialog.Builder(this, StyleRes.alert_dialog_theme)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(followBtn, followBtnListener)
                .setNegativeButton(cancelBtn, cancelBtnListener)
                .create();

        if (!(this.isFinishing() || this.isDestroyed())) {
            this.alertDialog.show();
        }
    }

    /**
     * The OK button appears only when a listener is given, and there is never a second button.
     */
    void showDialog(String title, String message, DialogInterface.OnClickListener dismissListener) {
        this.createDialog(title, message,
                          dismissListener != null ? this.getString(StringRes.dialog_positive_button) : null,
                          dismissListener, null, null);
    }

    /**
     * Shared OK handler for every dialog here; it closes the screen.
     */
    final DialogInterface.OnClickListener dismissListener = this::onErrorDismissed;
}
