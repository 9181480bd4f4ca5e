/*
 * Runs a settings sheet for a card's Message config. Fonts are picked in FontPopupFragment and
 * postcard type and orientation in PostcardTypeFragment, both shown as child fragments in
 * main_content, with changes forwarded to a SettingsListener. The config comes from setConfig or
 * from saved state. When it is not restored, onCreateView overwrites its font with the default, so
 * setConfig must be called before the view is created. The close and done buttons, or a finished
 * pulldown, hand the config back through onConfigConfirmed.
 */
package app.clipart;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.res2.R;
import app.util.Orientation;
import app.util.PostcardType;

import com.epson.nenga.model.Message;
import com.epson.nenga.model.Point;
import com.epson.nenga.view.widget.PulldownToClose;

public class TemplateSettingsFragment extends Fragment implements View.OnClickListener, PulldownToClose.PulldownListener, View.OnTouchListener, FontPopupFragment.FontListener, PostcardTypeFragment.SelectionListener {

    /**
     * Receives font changes, postcard type and orientation changes, and the confirmed config.
     */
    public interface SettingsListener {
        void onFontSelected(String fontName);

        void onPostcardSettingsChanged(PostcardType type, Orientation orientation);

        void onConfigConfirmed(com.epson.nenga.model.Message config);
    }

    /**
     * The bundle key under which the config is saved and restored.
     */
    private final String configKey = "CONFIG_INFO";
    private ImageView closeButton;
    private View doneButton;
    private View previewArea;
    private PulldownToClose pulldownView;
    private PostcardTypeFragment layoutFragment;
    private FontPopupFragment fontFragment;
    private com.epson.nenga.model.Message config;
    private SettingsListener listener;

    public TemplateSettingsFragment() {
    }

    private void restoreState(Bundle bundle) {
        if (bundle != null && bundle.containsKey(configKey)) {
            config = bundle.getParcelable(configKey);
        }
    }

    private void bindViews(View view) {
        closeButton = view.findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        previewArea = view.findViewById(R.id.postcard_preview);
        previewArea.setOnTouchListener(this);

        pulldownView = view.findViewById(R.id.pulldown_view);
        pulldownView.setOnPulldownListener(this);

        doneButton = view.findViewById(R.id.done_button);
        doneButton.setOnClickListener(this);
    }

    private void applyDefaultFont() {
        config.setFontName(getResources().getString(R.string.default_font));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restoreState(savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_template_settings, null);
        bindViews(view);
        // Only a config that was not restored gets the default font, and config must already be
        // non-null here.
        if (savedInstanceState == null || !savedInstanceState.containsKey(configKey)) {
            applyDefaultFont();
        }
        return view;
    }

    @Override
    public void onFontSelected(String fontName) {
        // Reselecting the current font fires no onFontSelected. This needs config and its font name
        // to be non-null.
        if (!config.getFontName().equals(fontName)) {
            config.setFontName(fontName);
            if (listener != null) {
                listener.onFontSelected(fontName);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (config != null) {
            outState.putParcelable(configKey, config);
        }
    }

    /**
     * Moves the pulldown sheet back to its top position.
     */
    public void resetPreviewPosition() {
        pulldownView.setY(0);
    }

    public void setListener(SettingsListener listener) {
        this.listener = listener;
    }

    public void setConfig(com.epson.nenga.model.Message config) {
        this.config = config;
    }

    /**
     * Ignores pulldown touches outside the preview's hit rect, which is in its parent's
     * coordinates. For example, with the preview at (0,100)-(500,600), a touch at (250,50) is
     * ignored.
     */
    @Override
    public boolean shouldIgnoreTouch(Point touchPoint) {
        Rect hitRect = new Rect();
        previewArea.getHitRect(hitRect);
        return !hitRect.contains((int) touchPoint.x, (int) touchPoint.y);
    }

    /**
     * The picker is created once with the font name current at that moment. Later calls reuse it,
     * and any later font change reaches it only through its own state.
     */
    public void showFontPicker() {

        if (fontFragment == null) {
            fontFragment = new FontPopupFragment();
            fontFragment.setArguments(fontFragment.createArguments(config.getFontName(), 0));
            fontFragment.setListener(this);
        }

        getChildFragmentManager().beginTransaction().replace(R.id.main_content, fontFragment).commit();
    }

    /**
     * Both the close and done buttons land here and confirm the config in the same way.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onConfigConfirmed(config);
        }
    }

    /**
     * Consumes every touch on the preview so it does not reach views underneath.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onSelected(PostcardTypeFragment fragment, PostcardType type, Orientation orientation) {
        // Message orientation codes: 4 portrait, 5 landscape
        int configOrientation = orientation == Orientation.PORTRAIT ? 4 : 5;
        // The config is updated before the listener is told, so the listener sees the new
        // orientation.
        config.setOrientation(configOrientation);
        if (listener != null) {
            listener.onPostcardSettingsChanged(type, orientation);
        }
    }

    public void showPreview(boolean show) {
        previewArea.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Code 4 maps to portrait and any other code to landscape. The type and orientation are fixed
     * into the arguments on the first call only.
     */
    public void showLayoutPicker(PostcardType type) {
        if (layoutFragment == null) {
            layoutFragment = new PostcardTypeFragment();

            Orientation orientation = config.getOrientation() == 4 ? Orientation.PORTRAIT : Orientation.LANDSCAPE;
            layoutFragment.setArguments(layoutFragment.createArguments(type, orientation));
            layoutFragment.setSelectionListener(this);
        }

        getChildFragmentManager().beginTransaction().replace(R.id.main_content, layoutFragment).commit();
    }

    /**
     * A pulldown that ends without finishing leaves the config unconfirmed.
     */
    @Override
    public void onPulldownFinished(boolean finishing) {
        if (listener != null && finishing) {
            listener.onConfigConfirmed(config);
        }
    }
}
