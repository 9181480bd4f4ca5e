/*
 * Collects a card's sender (return address) details across four style pages in a pager and lets
 * the user set the text color and font through a pulldown panel, then returns the result to the
 * caller. restoreState picks the Sender first: from the saved bundle on recreation, otherwise from
 * the stored template sender merged with the launch intent's layout, or from the intent's sender.
 * bindViews and initContent then build the UI around that one Sender. Color and font callbacks
 * write into its FontInfo, cache it and push the change to the page fragments. Confirm gathers
 * every page's info and returns either a display string (pickMode) or the Sender itself. The
 * static flags are set by the caller before launch and stay set across later launches.
 */
package com.epson.nenga.view.activity;

import app.adapter.SenderPagerAdapter;
import app.card.CardFileUtils;
import app.data.TemplateManager;
import app.clipart.ColorGridFragment;
import app.clipart.ColorPagerFragment;
import app.clipart.FontPopupFragment;
import app.clipart.SenderInfoFragment;
import app.res2.ColorRes;
import app.res2.DimenRes;
import app.res2.DrawableRes;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.StringRes;
import app.glyph.ImageUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.epson.nenga.model.FontInfo;
import com.epson.nenga.model.IColor;
import com.epson.nenga.model.Point;
import com.epson.nenga.model.Sender;
import com.epson.nenga.model.SenderInfo;
import com.epson.nenga.view.widget.IViewPager;
import com.epson.nenga.view.widget.PulldownToClose;

/**
 * Activity for entering sender information (return address) on the card.
 *
 * Supports two modes:
 * - Pick mode (pickMode=true): Returns only the sender string to caller.
 * - Full mode (pickMode=false): Saves sender to card via Intent result.
 *
 * When useCachedSender is true, the color and font tabs are hidden and the
 * saved sender's font info is applied on confirm.
 */
public class SenderInputActivity extends FragmentActivity implements
        View.OnClickListener,
        ColorGridFragment.ColorListener,
        FontPopupFragment.FontListener,
        PulldownToClose.PulldownListener,
        View.OnTouchListener {

    // ----------------------------------------------------------------
    // Static configuration flags
    // ----------------------------------------------------------------
    public static boolean pickMode = false;
    /**
     * Static like pickMode, so it keeps its value for every later launch until a caller changes
     * it; when true, bindViews hides the color and font tabs and both confirm paths replace the
     * font info with the one from the stored template sender.
     */
    public static boolean useCachedSender = false;

    // ----------------------------------------------------------------
    // UI components
    // ----------------------------------------------------------------
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Root of the layout; ImageUtils.setupHideKeyboardOnTouch is attached to it in bindViews.
     */
    private LinearLayout rootLayout;

    /**
     * The three top tabs carry Boolean tags written by updateTabs; onSaveInstanceState reads the
     * font and color tags to learn which panel was open.
     */
    private LinearLayout tabDefault;
    private LinearLayout colorTab;
    private LinearLayout fontTab;
    private LinearLayout fragmentContainer;
    private ImageView arrowIcon;
    /**
     * Style groups 1–4 map one-to-one to sender info indexes 0–3 and pager pages 0–3 in selectTab
     * and selectTabFromSender.
     */
    private LinearLayout styleGroup1;
    private LinearLayout styleGroup2;
    private LinearLayout styleGroup3;
    private LinearLayout styleGroup4;
    /**
     * Shown only while style group 4 is highlighted, hidden for the other three groups.
     */
    private LinearLayout extraPanel1;
    private LinearLayout extraPanel2;

    /**
     * Touch-consuming regions; shouldIgnoreTouch lets the pulldown handle a gesture only when it
     * starts inside one of these two.
     */
    private View popupArea;
    private View pulldownArea;
    private PulldownToClose pulldownView;

    /**
     * Measured once after its first layout; that height becomes availableHeight, the base for the
     * landscape popup size.
     */
    private LinearLayout heightProbe;
    private IViewPager viewPager;

    // ----------------------------------------------------------------
    // State
    // ----------------------------------------------------------------
    private int availableHeight;
    /**
     * The single model edited by this screen; it is handed to the pager adapter in setupPager and
     * returned on confirm.
     */
    private Sender sender;
    private SenderPagerAdapter pagerAdapter;
    private ColorPagerFragment colorFragment;
    private FontPopupFragment fontFragment;

    /**
     * Comes from the intent or the saved bundle; it locks the requested orientation, is passed to
     * the color fragment, and in landscape caps the popup height by the measured space.
     */
    private boolean landscape = false;
    /**
     * Stays true unless the intent or bundle says otherwise; restoreState merges the template
     * sender with the incoming one only while this is true.
     */
    private boolean firstTime = true;
    /**
     * View id of the color or font tab last opened, -1 when none; when restored from TAG_SELECTED,
     * initContent replays a click on it to reopen that panel.
     */
    private int selectedTag = -1;
    /**
     * From the launch intent, -1 when absent; passed unchanged to getSenderString when building
     * the picked string.
     */
    int orientation = -1;

    /**
     * Panel heights in pixels. showColorPanel fills indicatorHeight and popupHeight lazily and
     * showFontPanel fills totalHeight; all are saved so a recreated activity keeps the same panel
     * size.
     */
    int indicatorHeight;
    int popupHeight;
    int totalHeight;

    // ================================================================
    // Callbacks from child fragments
    // ================================================================

    @Override
    public void onFontSelected(String fontName) {
        // The name is stored in the model and persisted to the font cache first, then pushed to
        // the pages so the preview matches.
        sender.getFontInfo().setFontName(fontName);
        sender.getFontInfo().saveToCache(this);
        applyFontName(fontName);
    }

    @Override
    public void onColorSelected(IColor color) {
        // The four components are read as R, G, B and A in that order and truncated to int before
        // being stored.
        float[] components = ImageUtils.colorToComponents(color.getColor());
        sender.getFontInfo().setR((int) components[0]);
        sender.getFontInfo().setG((int) components[1]);
        sender.getFontInfo().setB((int) components[2]);
        sender.getFontInfo().setA((int) components[3]);

        new StringBuilder("A-R-G-B color selected: ")
                .append(sender.getFontInfo().getA()).append("-")
                .append(sender.getFontInfo().getR()).append("-")
                .append(sender.getFontInfo().getG()).append("-")
                .append(sender.getFontInfo().getB());

        // The cache is saved before the page index is recorded; the index lets showColorPanel
        // reopen the same color page next time.
        sender.getFontInfo().saveToCache(this);
        sender.setColorPageIndex(colorFragment.getCurrentPage());
        applyColor(color.getColor());

        // Marks the chosen swatch in the color grid.
        if (colorFragment != null) {
            colorFragment.setSelectedColor(color);
        }
    }

    // ================================================================
    // Touch handling
    // ================================================================

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consume touches on interactive areas
        return true;
    }

    /**
     * Returns false, so the pulldown handles the touch, when the point falls in the popup or
     * pulldown hit rect, and true elsewhere. Coordinates are truncated to int: with a rect
     * (0,0)-(100,50), the point (99.7, 10) becomes (99,10), which is inside, so the result is
     * false.
     */
    @Override
    public boolean shouldIgnoreTouch(Point point) {
        // getHitRect gives the rect in the parent's coordinates, and one Rect is reused for both
        // checks.
        Rect hitRect = new Rect();
        popupArea.getHitRect(hitRect);
        if (hitRect.contains((int) point.x, (int) point.y)) {
            return false;
        }
        pulldownArea.getHitRect(hitRect);
        return !hitRect.contains((int) point.x, (int) point.y);
    }

    // ================================================================
    // Click handling
    // ================================================================

    @Override
    public void onBackPressed() {
        // Finishes without calling setResult, so the caller receives RESULT_CANCELED and no
        // sender.
        finish();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; all listeners in bindViews route here.
        int viewId = view.getId();

        if (viewId == ResourceIdTable.confirm_button) {
            // Confirm / OK
            if (pickMode) {
                // Pick mode returns only the display string under "SENDER_SELECTED";
                // onSaveInstanceState reuses that key for the pager index, but in a separate
                // bundle.
                String senderText = buildSenderString();
                Intent result = new Intent();
                result.putExtra("SENDER_SELECTED", senderText);
                setResult(RESULT_OK, result);
                finish();
            } else {
                // Full mode returns the whole Sender as a Parcelable.
                confirm();
            }
        } else if (viewId == ResourceIdTable.cancel_button) {
            // Cancel
            finish();
        } else if (viewId == ResourceIdTable.default_tab) {
            // Default tab
            setPulldownHidden(true);
            // The default tab closes the panel, asks the adapter to refresh its selection, hides
            // the keyboard and highlights itself.
            clearAdapterState();
            toggleKeyboard(false);
            updateTabs(view);
        } else if (viewId == ResourceIdTable.color_tab) {
            // Color tab
            selectedTag = view.getId();
            // Records the tab id so the arrow, the pulldown close and a recreation can find it
            // again, then shows the pulldown with a fresh color fragment.
            setPulldownHidden(false);
            toggleKeyboard(false);
            showColorPanel();
            updateTabs(view);
        } else if (viewId == ResourceIdTable.font_tab) {
            // Font tab
            selectedTag = view.getId();
            // Same sequence as the color tab, but it swaps in the font fragment.
            setPulldownHidden(false);
            toggleKeyboard(false);
            showFontPanel();
            updateTabs(view);
        } else if (viewId == ResourceIdTable.arrow_icon) {
            // Close / arrow
            setPulldownHidden(true);
            // Closes the panel and puts the opened tab's background back to the unselected
            // drawable.
            resetBackground(findViewById(selectedTag));
        } else if (viewId == ResourceIdTable.style_group_1) {
            // Each style group selects the matching sender info index and pager page through
            // selectTab.
            selectTab(ResourceIdTable.style_group_1);
        } else if (viewId == ResourceIdTable.style_group_2) {
            selectTab(ResourceIdTable.style_group_2);
        } else if (viewId == ResourceIdTable.style_group_3) {
            selectTab(ResourceIdTable.style_group_3);
        } else if (viewId == ResourceIdTable.style_group_4) {
            selectTab(ResourceIdTable.style_group_4);
        }
    }

    // ================================================================
    // Lifecycle
    // ================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Feature id 1 is Window.FEATURE_NO_TITLE; window features must be requested before any
        // content is set, which is why this runs first.
        getWindow().requestFeature(1);
        super.onCreate(savedInstanceState);

        // Runs before the layout exists because it needs only the bundle and intent; it must set
        // sender and landscape before initContent reads them.
        restoreState(savedInstanceState);
        setContentView(ResourceIdTableThree.activity_sender_input);
        // bindViews must precede initContent, which uses the fields bound here.
        bindViews();
        initContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The open tab is saved only while the panel is visible. Font is checked before color, and
        // updateTabs leaves at most one of them true.
        if (pulldownView.getVisibility() == View.VISIBLE) {
            // Tags hold Boolean values, so toString gives "true" or "false" for parseBoolean.
            if (Boolean.parseBoolean(fontTab.getTag().toString())) {
                outState.putInt("TAG_SELECTED", fontTab.getId());
            } else if (Boolean.parseBoolean(colorTab.getTag().toString())) {
                outState.putInt("TAG_SELECTED", colorTab.getId());
            }
        }
        if (sender != null) {
            // Read back under the same key by restoreState, which is also the key used for the
            // intent extra and the confirm result.
            outState.putParcelable("senderinfo", sender);
        }
        if (viewPager != null) {
            // Stores the pager page under "SENDER_SELECTED".
            outState.putInt("SENDER_SELECTED", viewPager.getCurrentItem());
        }
        // The key is spelled "IS_LANSCAPE" and must stay identical in restoreState and in the
        // intent extras that callers send.
        outState.putBoolean("IS_LANSCAPE", landscape);
        // Heights are saved so a restored panel has the same size even before heightProbe has been
        // measured again.
        outState.putInt("POPUP_HEIGHT", popupHeight);
        outState.putInt("INDICATOR_HEIGHT", indicatorHeight);
    }

    /**
     * Full-mode confirm; it saves the sender and finishes with it.
     */
    void confirm() {
        finishWithSender();
    }

    /**
     * The pulldown reports true when the user has dragged it closed, and this is handled the same
     * as the arrow button.
     */
    @Override
    public void onPulldownFinished(boolean finished) {
        if (finished) {
            setPulldownHidden(true);
            resetBackground(findViewById(selectedTag));
        }
    }

    // ================================================================
    // Initialization
    // ================================================================

    public void initContent() {
        ((TextView) findViewById(ResourceIdTable.title_text))
                .setText(StringRes.sender_input_title);

        // Locks orientation from the landscape flag before the pager and panels are built.
        applyOrientation();

        // Reached when neither the bundle, the template nor the intent supplied a sender. A new
        // one gets a black default font and index 0 (style group 1).
        if (sender == null) {
            sender = new Sender();
            FontInfo defaultFont = new FontInfo();
            initDefaultFont(defaultFont);
            sender.setFontInfo(defaultFont);
            selectTab(ResourceIdTable.style_group_1);
        }

        // Covers a restored or incoming sender that carries no font info, so later code can read
        // FontInfo without a check.
        if (sender.getFontInfo() == null) {
            FontInfo defaultFont = new FontInfo();
            initDefaultFont(defaultFont);
            sender.setFontInfo(defaultFont);
        }

        // Starts with the default tab highlighted and the color and font tabs unselected.
        updateTabs(tabDefault);
        // Built after sender is final because the adapter is created with it.
        setupPager();
        // Syncs the style-group highlight and pager page with the index stored in the sender.
        selectTabFromSender();

        // selectedTag is only set from a restored TAG_SELECTED at this point, so this reopens the
        // panel that was open before recreation.
        if (selectedTag != -1) {
            onClick(findViewById(selectedTag));
        }
    }

    /**
     * Looks up every view from the layout set in onCreate and registers this activity as the
     * click, touch and pulldown listener.
     */
    public void bindViews() {
        cancelButton = (Button) findViewById(ResourceIdTable.cancel_button);
        cancelButton.setOnClickListener(this);

        confirmButton = (Button) findViewById(ResourceIdTable.confirm_button);
        confirmButton.setOnClickListener(this);

        tabDefault = (LinearLayout) findViewById(ResourceIdTable.default_tab);
        tabDefault.setOnClickListener(this);

        colorTab = (LinearLayout) findViewById(ResourceIdTable.color_tab);
        colorTab.setOnClickListener(this);

        fontTab = (LinearLayout) findViewById(ResourceIdTable.font_tab);
        fontTab.setOnClickListener(this);

        fragmentContainer = (LinearLayout) findViewById(ResourceIdTable.fragment_container);

        arrowIcon = (ImageView) findViewById(ResourceIdTable.arrow_icon);
        arrowIcon.setOnClickListener(this);

        styleGroup1 = (LinearLayout) findViewById(ResourceIdTable.style_group_1);
        styleGroup2 = (LinearLayout) findViewById(ResourceIdTable.style_group_2);
        styleGroup3 = (LinearLayout) findViewById(ResourceIdTable.style_group_3);
        styleGroup4 = (LinearLayout) findViewById(ResourceIdTable.style_group_4);
        styleGroup1.setOnClickListener(this);
        styleGroup2.setOnClickListener(this);
        styleGroup3.setOnClickListener(this);
        styleGroup4.setOnClickListener(this);

        viewPager = (IViewPager) findViewById(ResourceIdTable.sender_pager);

        rootLayout = (LinearLayout) findViewById(ResourceIdTable.root_layout);

        extraPanel1 = (LinearLayout) findViewById(ResourceIdTable.extra_panel_1);
        extraPanel2 = (LinearLayout) findViewById(ResourceIdTable.extra_panel_2);

        popupArea = findViewById(ResourceIdTable.popup_area);
        popupArea.setOnTouchListener(this);

        pulldownView = (PulldownToClose) findViewById(ResourceIdTable.pulldown_view);
        pulldownView.setOnPulldownListener(this);

        pulldownArea = findViewById(ResourceIdTable.pulldown_area);
        pulldownArea.setOnTouchListener(this);

        heightProbe = (LinearLayout) findViewById(ResourceIdTable.height_probe);
        // Fires after the first layout pass and removes itself, so availableHeight holds only that
        // first measured height.
        heightProbe.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        heightProbe.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        availableHeight = heightProbe.getHeight();
                    }
                });

        // The pulldown panel starts hidden.
        setPulldownHidden(true);
        ImageUtils.setupHideKeyboardOnTouch(rootLayout, this);

        // Pick mode and cached-sender mode both hide the color and font tabs, leaving the default
        // tab and the style groups.
        if (pickMode) {
            colorTab.setVisibility(View.GONE);
            fontTab.setVisibility(View.GONE);
        }

        if (useCachedSender) {
            colorTab.setVisibility(View.GONE);
            fontTab.setVisibility(View.GONE);
        }
    }

    // ================================================================
    // State restoration
    // ================================================================

    private void restoreState(Bundle savedInstanceState) {
        // Recreation path: everything comes from the bundle and the method returns early, so the
        // intent extras are not read again.
        if (savedInstanceState != null) {
            sender = savedInstanceState.getParcelable("senderinfo");
            if (savedInstanceState.containsKey("TAG_SELECTED")) {
                selectedTag = savedInstanceState.getInt("TAG_SELECTED");
            }
            if (savedInstanceState.containsKey("IS_FIRST_TIME")) {
                firstTime = savedInstanceState.getBoolean("IS_FIRST_TIME");
            }
            if (savedInstanceState.containsKey("IS_LANSCAPE")) {
                landscape = savedInstanceState.getBoolean("IS_LANSCAPE");
            }
            if (savedInstanceState.containsKey("POPUP_HEIGHT")) {
                popupHeight = savedInstanceState.getInt("POPUP_HEIGHT");
            }
            if (savedInstanceState.containsKey("INDICATOR_HEIGHT")) {
                indicatorHeight = savedInstanceState.getInt("INDICATOR_HEIGHT");
            }
            // Sum used by the font panel; for example, a popup of 600 and an indicator of 40 give
            // 640.
            totalHeight = popupHeight + indicatorHeight;
            return;
        }

        // First-launch path: flags come from intent extras and are read only when present, so the
        // field defaults stay otherwise.
        Intent launchIntent = getIntent();
        if (launchIntent != null && launchIntent.hasExtra("IS_FIRST_TIME")) {
            firstTime = launchIntent.getBooleanExtra("IS_FIRST_TIME", true);
        }
        if (launchIntent != null && launchIntent.hasExtra("IS_LANSCAPE")) {
            landscape = launchIntent.getBooleanExtra("IS_LANSCAPE", false);
        }
        if (launchIntent != null && launchIntent.hasExtra("orientation")) {
            orientation = launchIntent.getIntExtra("orientation", -1);
        }

        // Start from the saved sender
        sender = TemplateManager.loadSender(this);
        // The caller's sender, carrying the card's current position, size and layout.
        Sender incoming = launchIntent.getParcelableExtra("senderinfo");

        // With a stored template sender and a first display, the template's text and font are
        // kept, while geometry, layout, selected index, scale and font color come from the caller.
        if (sender != null && firstTime) {
            // First display: copy the caller's layout state into the saved sender
            if (incoming != null) {
                sender.setHeight(incoming.getHeight());
                sender.setWidth(incoming.getWidth());
                sender.setX(incoming.getX());
                sender.setY(incoming.getY());
                sender.setLayout(incoming.getLayout());
                sender.setLayoutName(incoming.getLayoutName());
                sender.setSelectedSenderInfo(incoming.getSelectedSenderInfo());
                sender.setScale(incoming.getScale());
                // Only the color is taken from the caller's font; the font name stays the
                // template's.
                sender.getFontInfo().setColor(incoming.getFontInfo().getColor());
            }
        } else {
            // Otherwise use the caller's sender with its cached font info
            sender = incoming;
            // The caller's sender is used as is, but its font info is overwritten from the font
            // cache. If the caller sent none, sender stays null and initContent builds a default.
            if (incoming != null && incoming.getFontInfo() != null) {
                sender.getFontInfo().initFromCache(this);
            }
        }
    }

    // ================================================================
    // Private helpers
    // ================================================================

    /**
     * Measured content height minus the fixed bar dimensions.
     */
    private int computeAvailableHeight() {
        // Subtracts four fixed bar heights from the measured height and adds 1. For example, 1000
        // − 100 − 300 − 80 − 120 + 1 = 401. Before heightProbe's first layout, availableHeight is
        // 0 and the result is negative.
        int toolbarHeight = getResources().getDimensionPixelSize(DimenRes.toolbar_height);
        int contentHeight = getResources().getDimensionPixelSize(DimenRes.content_height);
        int actionBarHeight = getResources().getDimensionPixelSize(DimenRes.action_bar_height);
        int pickerHeight = getResources().getDimensionPixelSize(DimenRes.picker_height);

        return availableHeight - toolbarHeight - contentHeight
                - actionBarHeight - pickerHeight + 1;
    }

    /**
     * Builds the sender display string from current state using the selected layout.
     */
    private String buildSenderString() {
        // Copies every page's current input from the adapter into the sender before anything is
        // saved.
        if (pagerAdapter != null) {
            sender.setSenderInfo(pagerAdapter.getSenderInfos());
        }

        // When using cached sender, keep the font info from cache
        if (useCachedSender) {
            // In cached-sender mode the font info is replaced with the stored template sender's,
            // if it has one.
            Sender reloaded = TemplateManager.loadSender(this);
            if (reloaded != null && reloaded.getFontInfo() != null) {
                sender.setFontInfo(reloaded.getFontInfo());
            }
        }

        // The sender is persisted as the last sender even in pick mode.
        CardFileUtils.saveLastSender(getBaseContext(), sender);

        SenderInfo info = sender.getSelectedSenderInfoObject();
        // Returns an empty string when no sender info is selected.
        if (info == null) return "";

        // The launch orientation (-1 when none was given) decides how the string is built.
        return sender.getSenderString(info, orientation);
    }

    /**
     * Determines the maximum popup height based on current settings.
     */
    private int computeMaxPopupHeight() {
        // Portrait always uses the fixed maximum. Landscape takes the smaller of the measured
        // space and that maximum: a maximum of 500 and 401 available gives 401.
        int defaultMax = getResources().getDimensionPixelSize(DimenRes.popup_max_height);
        if (!landscape) return defaultMax;

        int available = computeAvailableHeight();
        return available < defaultMax ? available : defaultMax;
    }

    /**
     * Saves the sender and finishes with RESULT_OK.
     */
    private void finishWithSender() {
        // Same collection and font handling as buildSenderString, but the whole sender is returned
        // under "senderinfo" instead of a string.
        if (pagerAdapter != null) {
            sender.setSenderInfo(pagerAdapter.getSenderInfos());
        }

        // When using cached sender, keep the font info from cache
        if (useCachedSender) {
            Sender reloaded = TemplateManager.loadSender(this);
            if (reloaded != null && reloaded.getFontInfo() != null) {
                sender.setFontInfo(reloaded.getFontInfo());
            }
        }

        CardFileUtils.saveLastSender(getBaseContext(), sender);

        Intent result = new Intent();
        result.putExtra("senderinfo", sender);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Selects the style tab matching the sender's selected info.
     */
    private void selectTabFromSender() {
        // Values 1–3 select groups 2–4; 0 and any other value fall to the default branch and
        // select group 1.
        switch (sender.getSelectedSenderInfo()) {
            default:
                selectTab(ResourceIdTable.style_group_1);
                break;
            case 1:
                selectTab(ResourceIdTable.style_group_2);
                break;
            case 2:
                selectTab(ResourceIdTable.style_group_3);
                break;
            case 3:
                selectTab(ResourceIdTable.style_group_4);
                break;
        }
    }

    /**
     * Deselects a style group's visual state (background + colors).
     */
    private void deselectGroup(ViewGroup group) {
        // Undoes highlightGroup: white background, the normal icon (group 4 has its own custom
        // icon) and black text.
        group.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView) {
                if (group.getId() == ResourceIdTable.style_group_4) {
                    ((ImageView) child).setImageDrawable(
                            ResourcesCompat.getDrawable(getResources(), DrawableRes.style_icon_custom_normal, null));
                } else {
                    ((ImageView) child).setImageDrawable(
                            ResourcesCompat.getDrawable(getResources(), DrawableRes.style_icon_normal, null));
                }
            }
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Highlights a style group and manages extra panels visibility.
     */
    private void highlightGroup(ViewGroup group) {
        // Uses the selected background color, the selected icon and white text, then shows the
        // extra panels only for group 4.
        group.setBackgroundColor(getResources().getColor(
                ColorRes.selected_background, getTheme()));
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView) {
                if (group.getId() == ResourceIdTable.style_group_4) {
                    ((ImageView) child).setImageDrawable(
                            ResourcesCompat.getDrawable(getResources(), DrawableRes.style_icon_custom_selected, null));
                } else {
                    ((ImageView) child).setImageDrawable(
                            ResourcesCompat.getDrawable(getResources(), DrawableRes.style_icon_selected, null));
                }
            }
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(Color.WHITE);
            }
        }
        if (group.getId() == ResourceIdTable.style_group_4) {
            extraPanel1.setVisibility(View.VISIBLE);
            extraPanel2.setVisibility(View.VISIBLE);
        } else {
            extraPanel1.setVisibility(View.GONE);
            extraPanel2.setVisibility(View.GONE);
        }
    }

    /**
     * Initializes font info with default black color.
     */
    private void initDefaultFont(FontInfo fontInfo) {
        // Uses the same component conversion as onColorSelected, so default and chosen colors are
        // stored in the same format.
        float[] components = ImageUtils.colorToComponents(Color.BLACK);
        fontInfo.setR((int) components[0]);
        fontInfo.setG((int) components[1]);
        fontInfo.setB((int) components[2]);
        fontInfo.setA((int) components[3]);
        // The default font name comes from a string resource, the same one showFontPanel falls
        // back to.
        fontInfo.setFontName(getString(StringRes.default_font_name));
    }

    /**
     * Updates tab visual states after selection.
     */
    private void updateTabs(View selected) {
        // All three tags are set here, but only the font and color tabs also get their background
        // redrawn; tabDefault's background is left unchanged.
        tabDefault.setTag(selected.getId() == tabDefault.getId());
        colorTab.setTag(selected.getId() == colorTab.getId());
        fontTab.setTag(selected.getId() == fontTab.getId());

        updateTab(fontTab, selected);
        updateTab(colorTab, selected);
    }

    /**
     * Updates a single tab's visual state.
     */
    private void updateTab(View tab, View selected) {
        // Rewrites the tag and then reads it back to choose between the selected color and the tab
        // drawable.
        tab.setTag(selected.getId() == tab.getId());
        if (Boolean.parseBoolean(tab.getTag().toString())) {
            tab.setBackgroundColor(getResources().getColor(
                    ColorRes.selected_background, getTheme()));
        } else {
            tab.setBackgroundResource(DrawableRes.tab_background);
        }
    }

    /**
     * Selects a style tab by resource ID and sets the ViewPager page.
     */
    private void selectTab(int groupId) {
        // Highlights the matching group and deselects the other three, then writes index 0–3 into
        // the sender and moves the pager there. An unknown id deselects all four groups and
        // changes nothing else.
        try {
            for (int groupIdx = 0; groupIdx < 4; groupIdx++) {
                ViewGroup group = new ViewGroup[]{
                        styleGroup1, styleGroup2, styleGroup3, styleGroup4
                }[groupIdx];

                if (groupId == group.getId()) {
                    highlightGroup(group);
                } else {
                    deselectGroup(group);
                }
            }
            if (groupId == ResourceIdTable.style_group_1) {
                sender.setSelectedSenderInfo(0);
                viewPager.setCurrentItem(0);
            } else if (groupId == ResourceIdTable.style_group_2) {
                sender.setSelectedSenderInfo(1);
                viewPager.setCurrentItem(1);
            } else if (groupId == ResourceIdTable.style_group_3) {
                sender.setSelectedSenderInfo(2);
                viewPager.setCurrentItem(2);
            } else if (groupId == ResourceIdTable.style_group_4) {
                sender.setSelectedSenderInfo(3);
                viewPager.setCurrentItem(3);
            }
        } catch (BadParcelableException parcelableException) {
            parcelableException.getMessage();
            // On a BadParcelableException, a click on the view with this id is dispatched through
            // onClick, which for a style group comes back to selectTab.
            View tab = findViewById(groupId);
            if (tab != null) {
                onClick(tab);
            }
        }
    }

    /**
     * Resets a tab's background to the default drawable.
     */
    private void resetBackground(View view) {
        // Restores the unselected tab drawable.
        view.setBackgroundResource(DrawableRes.tab_background);
    }

    /**
     * Sets up the ViewPager with the sender pager adapter.
     */
    private void setupPager() {
        // The page-change listener keeps the sender, the adapter position and the editability of
        // the page's fields in step with swiping.
        pagerAdapter = new SenderPagerAdapter(getSupportFragmentManager(), sender);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                sender.setSelectedSenderInfo(position);
                pagerAdapter.setCurrentPosition(position);

                // During onPageSelected the current item equals position, so this finds the
                // fragment of the page just selected.
                int currentIdx = viewPager.getCurrentItem();
                SenderInfoFragment fragment =
                        (SenderInfoFragment) ((SenderPagerAdapter) viewPager.getAdapter())
                                .getFragmentAt(currentIdx);
                if (fragment != null) {
                    // Fields on the fourth page (index 3) are disabled; on pages 0–2 they are
                    // enabled.
                    fragment.setFieldsEnabled(position != 3);
                }
            }
        });
    }

    /**
     * Shows the color picker panel.
     */
    private void showColorPanel() {
        // Computed once, while both are still zero (not yet computed and not restored). The
        // indicator gets its height plus two margins: 24 + 2×8 = 40, and with a maximum of 500 the
        // popup becomes 460.
        if (indicatorHeight == 0 && popupHeight == 0) {
            indicatorHeight = getResources().getDimensionPixelSize(DimenRes.indicator_height)
                    + getResources().getDimensionPixelSize(DimenRes.indicator_margin) * 2;
            popupHeight = computeMaxPopupHeight() - indicatorHeight;
        }

        // A new fragment is built on each open; the replace below removes whichever panel was in
        // the container.
        colorFragment = new ColorPagerFragment();
        colorFragment.setArguments(colorFragment.createArguments(Boolean.FALSE));
        colorFragment.setSelectWhite(landscape);
        colorFragment.setColorListener(this);
        colorFragment.setHeights(popupHeight, indicatorHeight);

        // Rebuilds the ARGB int from the four stored components so the grid can mark the current
        // color.
        IColor selectedColor = new IColor(
                Color.argb(
                        sender.getFontInfo().getA(),
                        sender.getFontInfo().getR(),
                        sender.getFontInfo().getG(),
                        sender.getFontInfo().getB()),
                false);

        // Reopens the color page last chosen, as recorded in onColorSelected.
        if (sender != null && sender.getFontInfo() != null) {
            colorFragment.setSelectedColor(selectedColor);
            colorFragment.setCurrentPage(sender.getColorPageIndex());
        } else {
            selectedColor.setColor(Color.BLACK);
            colorFragment.setSelectedColor(selectedColor);
            colorFragment.setCurrentPage(0);
        }

        colorFragment.setColorListener(this);
        // Sets the container to full opacity before the new panel is added.
        fragmentContainer.setAlpha(1.0f);

        // replace keeps at most one panel fragment in the container; commit runs the change
        // asynchronously.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(ResourceIdTable.fragment_container, colorFragment)
                .commit();
    }

    /**
     * Shows the font picker panel.
     */
    private void showFontPanel() {
        // Falls back to the default font name when the sender has no font info.
        String currentFontName = getResources().getString(StringRes.default_font_name);
        if (sender != null && sender.getFontInfo() != null) {
            currentFontName = sender.getFontInfo().getFontName();
        }

        // Computed on first use unless restored; it is kept apart from the color panel's two
        // heights.
        if (totalHeight == 0) {
            totalHeight = computeMaxPopupHeight();
        }

        fontFragment = new FontPopupFragment();
        fontFragment.setArguments(fontFragment.createArguments(currentFontName, totalHeight));
        fontFragment.setListener(this);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(ResourceIdTable.fragment_container, fontFragment)
                .commit();
    }

    /**
     * Toggles the keyboard visibility.
     */
    private void toggleKeyboard(boolean show) {
        // Does nothing when no view has focus; every call in this activity passes false, so only
        // the hide branch runs.
        if (getWindow().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (show) {
                imm.showSoftInput(getWindow().getCurrentFocus(), 0, null);
            } else {
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Sets the pulldown panel visibility.
     */
    private void setPulldownHidden(boolean hidden) {
        // When shown, the panel's Y is reset to 0 so it reappears at its top position wherever it
        // was left.
        if (hidden) {
            pulldownView.setVisibility(View.GONE);
        } else {
            pulldownView.setVisibility(View.VISIBLE);
            pulldownView.setY(0.0f);
        }
    }

    /**
     * Refreshes the pager adapter.
     */
    private void clearAdapterState() {
        // Skipped when the pager has not been set up yet.
        if (pagerAdapter != null) {
            pagerAdapter.refreshSelected();
        }
    }

    /**
     * Applies the selected font name to all sender info fragments.
     */
    private void applyFontName(String fontName) {
        // Stores the font on the adapter and then applies the typeface to each non-null fragment
        // the adapter returns.
        if (viewPager != null && viewPager.getAdapter() != null) {
            SenderPagerAdapter adapterToUpdate = (SenderPagerAdapter) viewPager.getAdapter();
            adapterToUpdate.setFontName(fontName);
            SenderInfoFragment[] fragments = (SenderInfoFragment[]) adapterToUpdate.getFragments();
            if (fragments != null) {
                for (SenderInfoFragment frag : fragments) {
                    if (frag != null) {
                        frag.applyTypeface(fontName);
                    }
                }
            }
        }
    }

    /**
     * Applies the current orientation to the activity.
     */
    private void applyOrientation() {
        // Locks the screen to the orientation given by the landscape flag.
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Applies the selected color to all sender info fragments.
     */
    private void applyColor(int color) {
        // Same pattern as applyFontName, but it stores and applies the text color.
        if (viewPager != null && viewPager.getAdapter() != null) {
            SenderPagerAdapter adapterToUpdate = (SenderPagerAdapter) viewPager.getAdapter();
            adapterToUpdate.setFontColor(color);
            SenderInfoFragment[] fragments = (SenderInfoFragment[]) adapterToUpdate.getFragments();
            if (fragments != null) {
                for (SenderInfoFragment frag : fragments) {
                    if (frag != null) {
                        frag.applyTextColor(color);
                    }
                }
            }
        }
    }
}
