/*
 * Runs a full-screen editor for one text Message: an EditText plus a toolbar whose tabs swap a
 * bottom panel between font, color, orientation, alignment and shadow picker fragments, and a
 * button that opens SenderInputActivity to insert a sender text. Each picker calls back into a
 * listener method here, which writes the choice into the Message, saves it to cache and restyles
 * the EditText as a preview. The soft keyboard and the panel take turns: showing the keyboard
 * collapses the panel to height 0, and opening a panel hides the keyboard and gives the panel its
 * height. Heights depend on the toolbar's measured height, so the editor is only filled after the
 * first global layout. Confirm returns the Message (and an optional id) as the activity result;
 * close and back only save to cache.
 */
package com.epson.nenga.view.activity;

import app.clipart.AlignPopupFragment;
import app.clipart.ColorGridFragment;
import app.clipart.ColorPagerFragment;
import app.clipart.FontPopupFragment;
import app.clipart.OrientationPopupFragment;
import app.clipart.ShadowPickerFragment;
import app.glyph.ImageUtils;
import app.history.ActionLogger;
import app.history.EditAction;
import app.history.StampKind;
import app.res2.ColorRes;
import app.res2.DimenRes;
import app.res2.DrawableRes;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.StringRes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.epson.nenga.model.IColor;
import com.epson.nenga.model.Message;
import com.epson.nenga.view.widget.DialogHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Every click goes through onClick; each picker fragment reports back through one of the
 * implemented listener interfaces.
 */
public class MessageSettingActivity extends FragmentActivity implements View.OnClickListener, ColorGridFragment.ColorListener, FontPopupFragment.FontListener, OrientationPopupFragment.OrientationListener, ShadowPickerFragment.OnShadowSelectedListener, AlignPopupFragment.AlignListener {
    /**
     * Recreated on each color-panel open; onColorSelected reads its current page.
     */
    private ColorPagerFragment colorFragment;
    private LinearLayout panelContainer;
    /**
     * Last clicked view; its id is saved in instance state, and refreshPanelForFocus uses it to
     * choose between keyboard and panel.
     */
    private View selectedView;
    private FloatingActionButton senderButton;
    private LinearLayout colorButton;
    private LinearLayout fontButton;
    private LinearLayout orientationButton;
    private LinearLayout alignmentButton;
    private LinearLayout shadowButton;
    private EditText messageEditText;
    private LinearLayout toolbarLayout;
    private Message message;
    /**
     * This fragment and the shadow, alignment and orientation fragments are created on first use
     * and then reused, so their arguments keep the values from that first creation.
     */
    private FontPopupFragment fontFragment;
    private ShadowPickerFragment shadowFragment;
    private AlignPopupFragment alignmentFragment;
    private OrientationPopupFragment orientationFragment;
    /**
     * Read from the IS_LANDSCAPE extra; it caps the panel height, picks the keyboard-hiding path
     * and is passed to the color fragment.
     */
    private boolean landscape = false;
    /**
     * -1 means no MESSAGE_ID was supplied; confirmMessage only returns an id when it differs from
     * -1.
     */
    private int messageId = -1;
    /**
     * Stays 0 until the first global layout of the toolbar, so getAvailableHeight is only
     * meaningful after that.
     */
    private int containerHeight = 0;
    /**
     * This and popupHeight are computed once, on the first color-panel open, while both are still
     * 0.
     */
    private int indicatorHeight;
    private int popupHeight;

    /**
     * Registered in a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires.
     */
    final ActivityResultLauncher<Intent> senderLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),result -> onSenderResult(result));

    /**
     * Inserts the selected sender text into the message at the current cursor position.
     *
     * @param senderText The sender text selected.
     * */
    private void insertSenderText(String senderText) {
        // A null or empty sender text leaves the message untouched.
        if (senderText != null && !senderText.isEmpty()) {
            Pair<String, Integer> current = buildTextWithInsertion(senderText);

            // Uses the same 512-character limit as the length filter set in bindViews; an
            // insertion that would exceed it is rejected whole with an alert, and the text stays
            // as it was.
            if (((String) current.first).length() > 512) {
                DialogHelper.showResourceAlert(this, StringRes.messageTooLongTitle,
                        StringRes.messageTooLongText,
                        MessageSettingActivity::ignoreDialogAction);
                return;
            }

            messageEditText.setText((CharSequence) current.first);
            // Puts the cursor right after the inserted text: inserting "Bob" at cursor 5 of
            // "Hello" gives "HelloBob" and selection 5 + 3 = 8.
            messageEditText.setSelection(((Integer) current.second).intValue() + senderText.length());
        }
    }

    /**
     * Passed as the alert callback so that dismissing the dialog does nothing further.
     */
    private static void ignoreDialogAction(DialogHelper.DialogResult result) {
        // No action required.
    }

    /* ------------------------------------------------------------------
     * Activity Result Launcher
     * ------------------------------------------------------------------ */

    /**
     * Handles result from SenderInputActivity launcher.
     *
     * @param result Result from launcher.
     */
    private void onSenderResult(ActivityResult result) {
        // A cancelled sender pick is ignored and not logged.
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            insertSenderText(data.getStringExtra("SENDER_SELECTED"));

            new ActionLogger(
                    EditAction.senderInsert,
                    null,
                    null,
                    null).log();
        }
    }


    /**
     * Shows the keyboard when nothing was selected yet or the last click was the EditText or the
     * sender button; after any toolbar tab it hides the keyboard and keeps the panel.
     */
    private void refreshPanelForFocus() {
        setKeyboardVisible(selectedView == null || selectedView instanceof EditText || selectedView instanceof FloatingActionButton);
    }

    /**
     * Saves to cache without calling setResult, so the caller gets the default cancelled result.
     */
    private void saveAndClose() {
        message.saveToCache(getBaseContext());
        finish();
    }

    private void confirmMessage() {
        message.saveToCache(getBaseContext());
        Intent resultIntent = new Intent();
        Bundle messageBundle = new Bundle();
        // The parcel carries the EditText's current text, copied in just before it is put in the
        // bundle.
        message.setContent(messageEditText.getText().toString());
        messageBundle.putParcelable("SELECTED_MESSAGE", message);
        if (messageId != -1) {
            messageBundle.putInt("MESSAGE_ID", messageId);
        }
        resultIntent.putExtras(messageBundle);
        setResult(RESULT_OK, resultIntent);
        finish();

        // finish() only schedules the close, so the log call after it still runs.
        new ActionLogger(
                EditAction.addition,
                StampKind.textStamp,
                null,
                null).log();
    }

    /**
     * Only the tab whose id matches v gets the selected look; the sender button is not one of the
     * five, so passing it deselects all of them.
     */
    private void updateSelectedTab(View v) {
        styleTabButton(fontButton, v, DrawableRes.fontIconSelected, DrawableRes.fontIconNormal);
        styleTabButton(colorButton, v, DrawableRes.colorIconSelected, DrawableRes.colorIconNormal);
        styleTabButton(orientationButton, v, DrawableRes.orientationIconSelected, DrawableRes.orientationIconNormal);
        styleTabButton(alignmentButton, v, DrawableRes.alignIconSelected, DrawableRes.alignIconNormal);
        styleTabButton(shadowButton, v, DrawableRes.shadowIconSelected, DrawableRes.shadowIconNormal);
    }

    private void styleTabButton(ViewGroup l, View v, int selectedIconId, int normalIconId) {
        // The tag holds the selected state as a Boolean and is read back by parsing its string
        // form.
        l.setTag(v.getId() == l.getId());
        // When orientation is 4, the alignment tab keeps the disabled look from
        // applyOrientationState instead of the normal tab styling; its tag has already been
        // updated.
        if (l == findViewById(ResourceIdTable.alignmentButtonId) && message.getOrientation()== 4) {
            applyOrientationState(message.getOrientation());
            return;
        }
        boolean selected = Boolean.parseBoolean(l.getTag().toString());
        if (selected) {
            l.setBackgroundColor(getResources().getColor(ColorRes.tabSelectedColor, getTheme()));
            ((ImageView) l.getChildAt(0)).setImageResource(selectedIconId);
            ((TextView) l.getChildAt(1)).setTextColor(Color.WHITE);
        } else {
            l.setBackgroundResource(DrawableRes.tabNormalBackground);
            ((ImageView) l.getChildAt(0)).setImageResource(normalIconId);
            ((TextView) l.getChildAt(1)).setTextColor(Color.BLACK);
        }
    }

    /**
     * Called once from the global layout listener in bindViews.
     */
    private void populateEditor() {
        ((TextView) findViewById(ResourceIdTable.titleTextId)).setText(StringRes.titleLabel);
        messageEditText.setText(ImageUtils.nullToEmpty(message.getContent()));
        String defaultText = getApplicationContext().getString(StringRes.defaultText);
        // The default text is shown fully selected so that typing replaces it; any other content
        // gets the cursor at its end.
        if (message.getContent() != null && message.getContent().equals(defaultText)) {
            messageEditText.selectAll();
        } else {
            messageEditText.setSelection(messageEditText.getText().length());
        }
        messageEditText.requestFocus();

        applyShadow();
        applyTextStyle(message.getColor());
    }

    /**
     * Hides the keyboard first so the panel gets its height, then replaces whatever fragment is in
     * the panel container, so only one picker shows at a time.
     */
    private void showAlignmentPanel() {
        setKeyboardVisible(false);
        if (alignmentFragment == null) {
            alignmentFragment = new AlignPopupFragment();
            Bundle bundle = alignmentFragment.createArguments(message.getAlignment(), getPanelHeight());
            alignmentFragment.setArguments(bundle);
            alignmentFragment.setListener(this);
        }
        getSupportFragmentManager().beginTransaction().replace(ResourceIdTable.panelContainerId, alignmentFragment).commit();
    }

    private void showColorPanel() {
        setKeyboardVisible(false);
        // Worked example: with an indicator size of 24 px, padding 8 px and a panel height of 600
        // px, indicatorHeight = 24 + 2 * 8 = 40 and popupHeight = 600 - 40 = 560.
        if (indicatorHeight == 0 && popupHeight == 0) {
            indicatorHeight = getResources().getDimensionPixelSize(DimenRes.indicatorSize) +
                    (getResources().getDimensionPixelSize(DimenRes.indicatorPadding) * 2);
            popupHeight = getPanelHeight() - indicatorHeight;
        }
        // A new fragment on each open, seeded with the message's current color and page so it
        // reopens where the last choice was made.
        colorFragment = new ColorPagerFragment();
        Bundle bundle = colorFragment.createArguments(Boolean.FALSE);
        colorFragment.setArguments(bundle);
        colorFragment.setSelectWhite(landscape);
        colorFragment.setColorListener(this);
        colorFragment.setSelectedColor(new IColor(message.getColor(), false));
        colorFragment.setHeights(popupHeight, indicatorHeight);
        colorFragment.setCurrentPage(message.getColorPageIndex());
        getSupportFragmentManager().beginTransaction().replace(ResourceIdTable.panelContainerId, colorFragment).commit();
    }

    /**
     * Same pattern as the alignment panel, seeded with the message's current font name.
     */
    private void showFontPanel() {
        setKeyboardVisible(false);
        if (fontFragment == null) {
            fontFragment = new FontPopupFragment();
            Bundle bundle = fontFragment.createArguments(message.getFontName(), getPanelHeight());
            fontFragment.setArguments(bundle);
            fontFragment.setListener(this);
        }
        getSupportFragmentManager().beginTransaction().replace(ResourceIdTable.panelContainerId, fontFragment).commit();
    }

    /**
     * Sets the panel height opposite to the keyboard; changing the height on the existing layout
     * params object only takes effect at the next layout, so some branches call setLayoutParams to
     * force it.
     */
    private void setKeyboardVisible(boolean visible) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            panelContainer.getLayoutParams().height = 0;
            // Only in landscape does this re-apply the params at once.
            if (landscape) {
                panelContainer.setLayoutParams(panelContainer.getLayoutParams());
            }
            imm.showSoftInput(messageEditText, 0, null);
        } else {
            // The direct hide path is taken only in landscape, and only when the panel is at least
            // as tall as the available height.
            boolean onlyHide = landscape;
            int panelHeight = getPanelHeight();
            if (panelHeight < getAvailableHeight())
                onlyHide = false;
            else if (onlyHide) {
                imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0, null);
                panelContainer.getLayoutParams().height = panelHeight;
                panelContainer.setLayoutParams(panelContainer.getLayoutParams());
            }
            if (!onlyHide) {
                // The general path passes a receiver so the outcome of the hide request can pick
                // the panel height.
                WaitingResultReceiver receiver = new WaitingResultReceiver();
                imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0, receiver);
                int code = receiver.waitForResult();
                // HIDDEN gives the panel its height, SHOWN collapses it, and any other code
                // (including -1 for no result yet) sets the height and re-applies the params.
                if (code == InputMethodManager.RESULT_HIDDEN) {
                    panelContainer.getLayoutParams().height = panelHeight;
                } else if (code == InputMethodManager.RESULT_SHOWN) {
                    panelContainer.getLayoutParams().height = 0;
                } else {
                    panelContainer.getLayoutParams().height = panelHeight;
                    panelContainer.setLayoutParams(panelContainer.getLayoutParams());
                }
            }
        }
    }

    private void showOrientationPanel() {
        setKeyboardVisible(false);
        if (orientationFragment == null) {
            orientationFragment = new OrientationPopupFragment();
            Bundle bundle = orientationFragment.createArguments(message.getOrientation(), getPanelHeight());
            orientationFragment.setArguments(bundle);
            orientationFragment.setListener(this);
        }
        getSupportFragmentManager().beginTransaction().replace(ResourceIdTable.panelContainerId, orientationFragment).commit();
    }

    private void showShadowPanel() {
        setKeyboardVisible(false);
        if (shadowFragment == null) {
            shadowFragment = new ShadowPickerFragment();
            Bundle bundle = shadowFragment.createArguments(message.getShadow(), getPanelHeight());
            shadowFragment.setArguments(bundle);
            shadowFragment.setListener(this);
        }
        getSupportFragmentManager().beginTransaction().replace(ResourceIdTable.panelContainerId, shadowFragment).commit();
    }

    /**
     * Replaces the current selection with the sender text, or inserts it at the cursor when start
     * equals end; for "abcdef" with selection 2..4 and "XY" it returns ("abXYef", 2). The EditText
     * itself is not changed here.
     */
    private Pair<String, Integer> buildTextWithInsertion(String senderText) {
        // A selection made backwards has its start after its end.
        int start = Math.min(messageEditText.getSelectionStart(), messageEditText.getSelectionEnd());
        int end = Math.max(messageEditText.getSelectionStart(), messageEditText.getSelectionEnd());
        String current = String.copyValueOf(messageEditText.getText().toString().toCharArray());
        StringBuilder builder = new StringBuilder(current);
        builder.replace(start, end, senderText);
        return new Pair<>(builder.toString(), start);
    }

    /**
     * The sender button's tag is set to FALSE in bindViews and no tab styling changes it, so each
     * tap on the text clears all tab highlights and sets the panel height to 0.
     */
    private void onEditTextTapped() {
        boolean alreadySelected = Boolean.parseBoolean(senderButton.getTag().toString());
        if (!alreadySelected) {
            updateSelectedTab(senderButton);
            panelContainer.getLayoutParams().height = 0;
        }
    }

    /**
     * Sets a 12-point size converted to sp, the message's font and color, then passes textColor to
     * the ImageUtils helper.
     */
    private void applyTextStyle(int textColor) {
        messageEditText.setTextSize(ImageUtils.pxToSp(this, ImageUtils.pointsToUnits(12.0F, this) * 1.0F));
        messageEditText.setTypeface(ImageUtils.getTypeface(this, message.getFontName()));
        messageEditText.setTextColor(message.getColor());
        ImageUtils.setTextColorForBackground(textColor, messageEditText);
    }

    /**
     * A shadow value of 1 draws a gray shadow with radius 10 and offset (3, 3); any other value
     * clears the shadow.
     */
    private void applyShadow() {
        if (message.getShadow() == 1) {
            messageEditText.setShadowLayer(10, 3, 3, Color.GRAY);
        } else {
            messageEditText.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        }
    }

    /**
     * Orientation 4 disables the alignment tab and greys its icon and label; any other orientation
     * enables it again.
     */
    private void applyOrientationState(int orientation) {
        if (orientation == 4) {
            alignmentButton.setEnabled(false);
            ((ImageView)findViewById(ResourceIdTable.alignmentIconId)).setColorFilter(0xAACCCCCC);
            ((TextView)findViewById(ResourceIdTable.alignmentLabelId)).setTextColor(Color.GRAY);
        } else {
            alignmentButton.setEnabled(true);
            ((ImageView)findViewById(ResourceIdTable.alignmentIconId)).setColorFilter(0xFFFFFF);
            ((TextView)findViewById(ResourceIdTable.alignmentLabelId)).setTextColor(Color.BLACK);
        }
    }

    /**
     * Takes the message from saved state first, then from the intent extra, and otherwise builds
     * one from cache.
     */
    private void restoreMessage(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            message = savedInstanceState.getParcelable("SELECTED_MESSAGE");
        } else {
            message = getIntent().getParcelableExtra("SELECTED_MESSAGE");
        }
        if (message == null) {
            message = new Message();
            message.initFromCache(this);
        }
        if (getIntent().hasExtra("MESSAGE_ID")) {
            messageId = getIntent().getExtras().getInt("MESSAGE_ID", 0);
        }
        if (getIntent().hasExtra("IS_LANDSCAPE")) {
            landscape = getIntent().getBooleanExtra("IS_LANDSCAPE", false);
        }
        if (getIntent().hasExtra("SCALE_RATIO")) {
            getIntent().getFloatExtra("SCALE_RATIO", 1);
        }
        if (savedInstanceState != null) {
            // Runs after setContentView in onCreate, so the saved id can resolve to a view; an
            // unknown id gives null.
            selectedView = findViewById(savedInstanceState.getInt("TAG_SELECTED"));
        }
    }

    /**
     * Worked example: containerHeight 1000, bars 100 + 50 + 120 gives 1000 - 270 + 1 = 731, so a
     * 730 px panel counts as fitting when compared with <.
     */
    private int getAvailableHeight() {
        return containerHeight
                - getResources().getDimensionPixelSize(DimenRes.topBarHeight)
                - getResources().getDimensionPixelSize(DimenRes.statusBarHeight)
                - getResources().getDimensionPixelSize(DimenRes.bottomBarHeight) + 1;
    }

    /**
     * Portrait always uses the maximum dimension; landscape caps it at the available height, e.g.
     * max 800 and available 731 gives 731.
     */
    private int getPanelHeight() {
        int height = getResources().getDimensionPixelSize(DimenRes.panelMaxHeight);
        if (landscape) {
            int availableHeight = getAvailableHeight();
            height = availableHeight < height ? availableHeight : height;
        }
        return height;
    }

    private void bindViews() {
        panelContainer = findViewById(ResourceIdTable.panelContainerId);
        senderButton = findViewById(ResourceIdTable.senderButtonId);
        colorButton = findViewById(ResourceIdTable.colorButtonId);
        fontButton = findViewById(ResourceIdTable.fontButtonId);
        orientationButton = findViewById(ResourceIdTable.orientationButtonId);
        alignmentButton = findViewById(ResourceIdTable.alignmentButtonId);
        shadowButton = findViewById(ResourceIdTable.shadowButtonId);
        messageEditText = findViewById(ResourceIdTable.messageEditTextId);
        InputFilter[] filterArray = new InputFilter[1];
        // Limits typed and set text to 512 characters, the same limit insertSenderText checks.
        filterArray[0] = new InputFilter.LengthFilter(512);
        messageEditText.setFilters(filterArray);
        TextView closeButton = findViewById(ResourceIdTable.closeButtonId);
        TextView confirmButton = findViewById(ResourceIdTable.confirmButtonId);
        toolbarLayout = findViewById(ResourceIdTable.toolbarLayoutId);
        senderButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        orientationButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        alignmentButton.setOnClickListener(this);
        shadowButton.setOnClickListener(this);
        messageEditText.setOnClickListener(this);
        // Every button tag starts as FALSE so that tag parsing in styleTabButton and
        // onEditTextTapped never sees null.
        senderButton.setTag(Boolean.FALSE);
        fontButton.setTag(Boolean.FALSE);
        orientationButton.setTag(Boolean.FALSE);
        alignmentButton.setTag(Boolean.FALSE);
        shadowButton.setTag(Boolean.FALSE);
        colorButton.setTag(Boolean.FALSE);
        // to get Height
        ViewTreeObserver observer = toolbarLayout.getViewTreeObserver();
        // The listener removes itself on its first call, so measuring and populating happen once,
        // after layout has given the toolbar a real height.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                toolbarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                containerHeight = toolbarLayout.getHeight();
                populateEditor();
                applyOrientationState(message.getOrientation());
            }
        });
    }


    /**
     * Records the hide request's result code; -1 means no result has arrived.
     */
    private static class WaitingResultReceiver extends ResultReceiver {
        public int resultCode = -1;

        public WaitingResultReceiver() {
            // With a null handler, onReceiveResult is called on an arbitrary thread rather than
            // the main thread.
            super(null);
        }

        /**
         * Starts a timer that ticks every 100 ms from now and returns the current value of
         * resultCode.
         */
        public int waitForResult() {
            final int maxTry = 5;
            Timer timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                int tryCount = 0;
                @Override
                public void run() {
                    // The timer cancels itself once a code has arrived or on its sixth tick, when
                    // tryCount reaches maxTry (values 0 through 5 are checked).
                    if (resultCode != -1 || tryCount++ == maxTry)
                        timer.cancel();
                }
            }, 0, 100);
            return resultCode;
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
        }
    }

    /**
     * Each picker callback writes its value into the message and saves it to cache; this one also
     * refreshes the alignment tab's enabled state.
     */
    @Override
    public void onOrientationSelected(int orientation) {
        message.setOrientation(orientation);
        message.saveToCache(this);
        applyOrientationState(orientation);
    }

    @Override
    public void onFontSelected(String fontName) {
        message.setFontName(fontName);
        message.saveToCache(this);
        applyTextStyle(message.getColor());
    }

    /**
     * Alignment only changes the saved message; the EditText preview has no alignment to update.
     */
    @Override
    public void onAlignSelected(int alignment) {
        message.setAlignment(alignment);
        message.saveToCache(this);
    }

    @Override
    public void onColorSelected(IColor color) {
        message.setColor(color.getColor());
        // Storing the page lets showColorPanel reopen the pager on the same page.
        message.setColorPageIndex(colorFragment.getCurrentPage());
        message.saveToCache(this);
        applyTextStyle(color.getColor());
        if (colorFragment != null) colorFragment.setSelectedColor(color);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Saves to cache without setting a result, like the close button.
        message.saveToCache(getBaseContext());
    }

    @Override
    public void onClick(View v) {
        // Recorded for every click, including close, confirm and the text field; the id checks are
        // independent, but distinct ids mean at most one branch runs.
        selectedView = v;
        if (v.getId() == ResourceIdTable.senderButtonId) {
            // Static flags on SenderInputActivity are set before launch; the result comes back
            // through senderLauncher.
            SenderInputActivity.useCachedSender = false;
            SenderInputActivity.pickMode = true;
            final Intent intent = new Intent(this, SenderInputActivity.class);
            intent.putExtra("orientation", message.getOrientation());
            senderLauncher.launch(intent);
        }
        if (v.getId() == ResourceIdTable.fontButtonId) {
            // The panel is shown before the tab is restyled, and the same order is used for each
            // tab.
            showFontPanel();
            updateSelectedTab(v);
        }
        if (v.getId() == ResourceIdTable.colorButtonId) {
            showColorPanel();
            updateSelectedTab(v);
        }
        if (v.getId() == ResourceIdTable.orientationButtonId) {
            showOrientationPanel();
            updateSelectedTab(v);
        }
        if (v.getId() == ResourceIdTable.alignmentButtonId) {
            showAlignmentPanel();
            updateSelectedTab(v);
        }
        if (v.getId() == ResourceIdTable.shadowButtonId) {
            showShadowPanel();
            updateSelectedTab(v);
        }
        if (v.getId() == ResourceIdTable.closeButtonId) {
            saveAndClose();
        }
        if (v.getId() == ResourceIdTable.confirmButtonId) {
            confirmMessage();
        }
        if (v.getId() == ResourceIdTable.messageEditTextId) {
            onEditTextTapped();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdTableThree.messageSettingLayout);
        // The message must exist before bindViews, because the layout listener reads it.
        restoreMessage(savedInstanceState);
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        final MessageSettingActivity activity = this;
        // After a 300 ms delay, decides between keyboard and panel using the selectedView restored
        // from saved state.
        panelContainer.postDelayed(() -> activity.refreshPanelForFocus(), 300);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (selectedView != null) {
            outState.putInt("TAG_SELECTED", selectedView.getId());
            // The panel heights are saved only when a view was selected.
            outState.putInt("POPUP_HEIGHT", popupHeight);
            outState.putInt("INDICATOR_HEIGHT", indicatorHeight);
        }
        if (message != null) {
            // Copies the typed text into the message so that restoring the parcel brings the edit
            // back.
            message.setContent(messageEditText.getText().toString());
            outState.putParcelable("SELECTED_MESSAGE", message);
        }
    }

    @Override
    public void onSelected(int item) {
        message.setShadow(item);
        message.saveToCache(this);
        applyShadow();
    }
}
