/*
 * Edits a pen's size and colour in a panel while a live preview of the stroke keeps in step.
 * onCreateView reads the pen and a scale ratio from the argument bundle, binds the views and sets
 * the seek bar and preview from the pen. After the touch area's first layout a colour picker
 * fragment is added. Each colour choice or user drag of the seek bar changes the pen, saves it to
 * the cache and redraws the preview. A click or a finished pulldown hands the pen to the
 * PenChangeListener.
 */
package app.clipart;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import app.res2.DimenRes;
import res.LayoutRes;
import app.res2.ResourceIdTable;
import app.glyph.ImageUtils;

import com.epson.nenga.model.IColor;
import com.epson.nenga.model.Pen;
import com.epson.nenga.model.Point;
import com.epson.nenga.view.widget.PaintPreview;
import com.epson.nenga.view.widget.PulldownToClose;

public class PenSettingsFragment extends Fragment implements View.OnClickListener, ColorGridFragment.ColorListener,
        SeekBar.OnSeekBarChangeListener,
        PulldownToClose.PulldownListener,
        View.OnTouchListener {
            
    /**
     * Pen being edited, shared by the seek bar, colour and notification callbacks. It is null when
     * the arguments carried none, and showColorPicker and updatePreview then return early.
     */
    private Pen pen;

    private ImageView confirmButton;
    private PaintPreview paintPreview;
    private View previewView;

    private SeekBar sizeSeekBar;
    /**
     * Set by updatePreview in device units: minPenSize is the size at progress 0 and minPenSize +
     * penSizeRange the size at progress 100.
     */
    private int penSizeRange;

    private int minPenSize;
    private float scaleRatio;
    /**
     * Must be set through setScreenHeight before layout; it is used only to place a bottom-aligned
     * colour picker.
     */
    private int screenHeight;

    private View touchView;
    private boolean bottomAligned;
    private boolean active;
    private boolean restored;

    private ColorPagerFragment colorPicker;
    private PulldownToClose pulldownView;
    private PenChangeListener penChangeListener;

    /**
     * Adds the picker to the activity's picker container with the pen's colour and page
     * preselected.
     */
    private void showColorPicker()
    {
        if (pen == null)
        {
            return;
        }

        if (getActivity() == null)
        {
            return;
        }

        colorPicker = new ColorPagerFragment();
        colorPicker.setArguments(colorPicker.createArguments(true));

        colorPicker.setSelectWhite(bottomAligned);
        colorPicker.setColorListener(this);

        colorPicker.setSelectedColor(pen.getIColor());
        colorPicker.setCurrentPage(pen.getColorPageIndex());

        // The bottom-aligned picker sits just above the touch area: its height is the palette plus
        // a margin on each side, and its top is what remains of the screen. Example: screen 1920,
        // touch area 600, palette 300 and margin 20 give height 340 and top 1920 - 600 - 340 =
        // 980.
        if (bottomAligned)
        {
            int colorPickerHeight = getResources().getDimensionPixelSize(DimenRes.colorPaletteHeight)
                    + getResources().getDimensionPixelSize(DimenRes.colorPaletteMargin) * 2;
            int colorPickerTop = screenHeight - touchView.getHeight() - colorPickerHeight;
            colorPicker.setHeights(colorPickerTop, colorPickerHeight);
        }

        getActivity().getSupportFragmentManager().beginTransaction().add(ResourceIdTable.colorPickerContainer, colorPicker).commit();
    }

    private void readArguments()
    {
        Bundle args = getArguments();
        if (args != null)
        {
            pen = args.getParcelable("PEN_INFO");
            scaleRatio = args.getFloat("SCALE_RATIO");
        }
    }

    private void bindViews(View rootView)
    {
        confirmButton = (ImageView)rootView.findViewById(ResourceIdTable.confirmButton);
        confirmButton.setOnClickListener(this);

        previewView = rootView.findViewById(ResourceIdTable.previewArea);
        paintPreview = (PaintPreview)rootView.findViewById(ResourceIdTable.paintPreview);

        sizeSeekBar = (SeekBar)rootView.findViewById(ResourceIdTable.sizeSeekBar);
        sizeSeekBar.setOnSeekBarChangeListener(this);

        previewView.setOnTouchListener(this);

        pulldownView = (PulldownToClose)rootView.findViewById(ResourceIdTable.pulldownToClose);
        pulldownView.setOnPulldownListener(this);

        touchView = rootView.findViewById(ResourceIdTable.touchArea);
        touchView.setOnTouchListener(this);

        // The listener removes itself on its first call, so the picker is added once per view, and
        // only after layout, when touchView has a real height.
        touchView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                touchView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                showColorPicker();
            }
        });
    }

    /**
     * Derives the size range from 12 points in device units: the minimum is a fifth of it, and
     * double it is both the maximum size and the side of the square preview. Example: 36 units
     * give minimum 7, maximum and preview side 72, range 65.
     */
    private void updatePreview()
    {
        if ((getActivity() == null) || (pen == null))
        {
            return;
        }
        int tempSize = ImageUtils.pointsToUnits(12.0F, getActivity());

        minPenSize = tempSize / 5;
        tempSize *= 2;
        penSizeRange = tempSize - minPenSize;

        paintPreview.applyConfig(pen, scaleRatio, null, false);

        // penSizeRange must be set before this call. setProgress can call onProgressChanged, which
        // ignores changes not made by the user. Example: size 20 gives 100*13/65 = 20.
        sizeSeekBar.setProgress(100 * (pen.getSize() - minPenSize) / penSizeRange);

        // The existing layout params are changed in place, so the new size takes effect at the
        // next layout pass.
        ViewGroup.LayoutParams params = paintPreview.getLayoutParams();
        params.height = tempSize;
        params.width = tempSize;

        paintPreview.setSize(tempSize, tempSize);

        showPreview(false);
    }

    public interface PenChangeListener
    {
        void onPenChanged(Pen pen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments are read first because updatePreview needs the pen and scale ratio.
        readArguments();

        View rootView = inflater.inflate(LayoutRes.penSettingsFragment, null);

        bindViews(rootView);
        updatePreview();

        return rootView;
    }

    /**
     * The keys must match the ones readArguments looks up.
     */
    public Bundle createArguments(Pen pen, float scaleRatio)
    {
        Bundle params = new Bundle();

        params.putParcelable("PEN_INFO", pen);
        params.putFloat("SCALE_RATIO", scaleRatio);

        return params;
    }

    /**
     * Copies the colour and its white-inside flag into the pen and records the picker's page so
     * the next picker opens there, then persists and redraws.
     */
    @Override
    public void onColorSelected(IColor color) {

        pen.setColor(color.getColor());
        pen.setWhiteInside((color.isHaveWhite() ? 1 : 0));
        pen.setColorPageIndex(colorPicker.getCurrentPage());
        pen.saveToCache(getActivity());

        paintPreview.applyConfig(pen, scaleRatio, null, false);

        if (colorPicker != null)
        {
            colorPicker.setSelectedColor(color);
        }
    }

    public Pen getPen()
    {
        return pen;
    }

    /**
     * A point outside the preview's hit rectangle, which is in the parent's coordinates, is
     * reported as a touch to ignore.
     */
    @Override
    public boolean shouldIgnoreTouch(Point point) {

        Rect rect = new Rect();

        previewView.getHitRect(rect);

        return !rect.contains((int)point.x, (int)point.y);
    }

    /**
     * A click on any view using this listener, the confirm button included, passes the current pen
     * to the listener.
     */
    @Override
    public void onClick(View v) {
        if (penChangeListener != null)
        {
            penChangeListener.onPenChanged(pen);
        }

        if (v.getId() == ResourceIdTable.paintPreview)
        {
            showPreview(false);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (pen == null || !fromUser)
        {
            return;
        }
        // Inverse of the mapping in updatePreview, with integer truncation. Example: progress 50
        // gives 50*65/100+7 = 39, and progress 100 gives 72. Only changes made by the user are
        // saved.
        int tempSize = (seekBar.getProgress() * penSizeRange) / 100 + minPenSize;

        pen.setSize(tempSize);
        pen.saveToCache(getActivity());

        new StringBuilder().append("Pen's size: ").append(seekBar.getProgress()).append(", mPenInfo Size: ")
                .append(pen.getSize());
        paintPreview.applyConfig(pen, scaleRatio, null, false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Consumes every touch on the preview and touch areas, so none reaches the views beneath.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    public void resetPulldownPosition()
    {
        pulldownView.setY(0);
    }

    public void setScreenHeight(int screenHeight)
    {
        this.screenHeight = screenHeight;
    }

    public void setBottomAligned(boolean bottomAligned)
    {
        this.bottomAligned = bottomAligned;
    }

    /** Whether the panel is shown (the pen editor clears it while the panel slides away). */
    public void setActive(boolean active)
    {
        this.active = active;
    }

    /** Whether the editor was restored from a saved state. */
    public void setRestored(boolean restored)
    {
        this.restored = restored;
    }

    public void setPenChangeListener(PenChangeListener penChangeListener) {
        this.penChangeListener = penChangeListener;
    }


    public void showPreview(boolean infiniteLines)
    {
        previewView.setVisibility(View.VISIBLE);
    }

    /**
     * The pen goes to the listener only when the pulldown reports that closing needs it.
     */
    @Override
    public void onPulldownFinished(boolean necessary) {
        if (penChangeListener != null && necessary)
        {
            penChangeListener.onPenChanged(pen);
        }
    }
}
