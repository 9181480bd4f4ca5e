/*
 * Shows news pages one at a time in a WebView, from a JSON array in the launching intent that Gson
 * parses into information items. onCreate wires the views and web clients and loads the first
 * item. Each press of the finish button stores the never-show choice for the current item, moves
 * currentIndex forward and loads the next page; after the last item it clears
 * TopMenuActivity.popupPending and closes. Whether the checkbox and footer show depends on each
 * item's PopupTiming and on the PopupLocation the screen was opened from.
 */
package com.epson.nenga;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Space;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.epson.nenga.popup.PopupChromeClient;
import com.epson.nenga.popup.PopupWebViewClient;
import com.epson.nenga.popup.PopupInfoManager;
import com.epson.nenga.popup.PopupLocation;
import com.epson.nenga.popup.PopupTiming;
import com.epson.nenga.popup.information;
import com.epson.nenga.view.activity.TopMenuActivity;
import com.google.gson.Gson;

import res.LayoutIds;
import app.res2.ResourceIdTable;

public class NewsActivity extends AppCompatActivity {
    /**
     * Must hold at least one item, because onCreate loads index 0 unconditionally.
     */
    private information[] newsItems;
    private PopupLocation displayArea;
    private WebView webView;
    private CheckBox neverShowCheckBox;
    private Button finishButton;
    private Space checkBoxSpace;
    private Space buttonSpace;
    private Space footerSpace;

    /**
     * Index of the page on screen; only onFinishButtonClicked moves it, one step at a time.
     */
    private int currentIndex = 0;

    /**
     * Mirrors the checkbox and is reset to false after the id of each ticked item is stored.
     */
    private Boolean neverShowAgain = false;

    private void hideCheckBox() {
        neverShowCheckBox.setVisibility(View.GONE);
        checkBoxSpace.setVisibility(View.GONE);
    }

    private void hideFooter() {
        buttonSpace.setVisibility(View.GONE);
        finishButton.setVisibility(View.GONE);
        // Clearing the minimum height lets the footer space collapse together with the hidden
        // button.
        footerSpace.setMinimumHeight(0);
    }

    /**
     * Every caller passes currentIndex, so the URL and the visibility checks below refer to the
     * same item.
     */
    private void loadNewsItem(int index) {
        webView.loadUrl(newsItems[index].getUrl());
        // For CONTINUE_PROCESSING items the checkbox is offered only when the screen was opened
        // from SPLASH and hidden when it came from MENU; any other location keeps the visibility
        // left by the previous item.
        if (newsItems[currentIndex].getType() == PopupTiming.CONTINUE_PROCESSING) {
            if (displayArea == PopupLocation.MENU) {
                hideCheckBox();
            }
            if (displayArea == PopupLocation.SPLASH) {
                neverShowCheckBox.setVisibility(View.VISIBLE);
                checkBoxSpace.setVisibility(View.VISIBLE);
            }
        } else if (newsItems[currentIndex].getType() == PopupTiming.END_OF_APP
                || newsItems[currentIndex].getType() == PopupTiming.FIRST_BOOT) {
            hideCheckBox();
        }

        // END_OF_APP items also hide the finish button and collapse the footer.
        if (newsItems[currentIndex].getType() == PopupTiming.END_OF_APP) {
            hideFooter();
        }
    }

    /**
     * Returns the link under the last touch. For an image inside a link it asks
     * requestFocusNodeHref to fill a Message and reads its url key; otherwise it takes the hit
     * result's extra, which can be null. It must run on a thread with a Looper, because new
     * Handler() binds to the calling thread's looper.
     */
    public static String getHitTestUrl(final WebView webView) {
        final Handler handler = new Handler();
        final WebView.HitTestResult hitTestResult = webView.getHitTestResult();

        String strUrl;
        if (hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) { // SRC_IMAGE_ANCHOR_TYPE かどうか判定
            final Message message = handler.obtainMessage();
            webView.requestFocusNodeHref(message);
            final Bundle bundle = message.getData();
            strUrl = bundle.getString("url");
        } else {
            strUrl = hitTestResult.getExtra();
        }

        return strUrl;
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.news);

        String jsonString = getIntent().getStringExtra("INFORMATION");
        // Null if the extra is missing, in which case loadNewsItem matches neither location.
        displayArea = (PopupLocation) getIntent().getSerializableExtra("NEWS_DISPLAY_FROM_AREA");
        Gson gson = new Gson();
        newsItems = gson.fromJson(jsonString, information[].class);

        neverShowCheckBox = (CheckBox) findViewById(ResourceIdTable.neverShowCheckBox);
        finishButton = (Button) findViewById(ResourceIdTable.finishButton);
        checkBoxSpace = (Space) findViewById(ResourceIdTable.checkBoxSpace);
        buttonSpace = (Space) findViewById(ResourceIdTable.buttonSpace);
        footerSpace = (Space) findViewById(ResourceIdTable.footerSpace);

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }

        webView = (WebView) findViewById(ResourceIdTable.newsWebView);
        WebSettings webSettings = webView.getSettings();
        // News pages run script, and setSupportMultipleWindows below lets a page ask
        // PopupChromeClient for new windows.
        webSettings.setJavaScriptEnabled(true);

        PopupWebViewClient client = new PopupWebViewClient();
        client.activity = this;
        webView.setWebViewClient(client);

        webView.getSettings().setSupportMultipleWindows(true);
        PopupChromeClient webChromeClient = new PopupChromeClient();
        webView.setWebChromeClient(webChromeClient);

        loadNewsItem(currentIndex);
    }

    public void onFinishButtonClicked(View sender) {
        // The id is stored for the item being left, before currentIndex moves on, and the checkbox
        // is unticked for the next item.
        if (neverShowAgain) {
            PopupInfoManager.addNeverShowId(newsItems[currentIndex].getContentsId());
            neverShowAgain = false;
            neverShowCheckBox.setChecked(false);
        }

        currentIndex++;

        if (currentIndex < newsItems.length) {
            StringBuilder sb = new StringBuilder();

            sb.append("count = ");
            sb.append(currentIndex);

            loadNewsItem(currentIndex);
        } else {
            // Reached after the last item; popupPending is cleared before the screen closes.
            TopMenuActivity.popupPending = false;
            finish();
        }
    }

    public void onNeverShowCheckBoxClicked(View sender) {
        // Only records the choice, which is applied when the finish button is pressed.
        neverShowAgain = ((CheckBox) sender).isChecked();
    }
}
