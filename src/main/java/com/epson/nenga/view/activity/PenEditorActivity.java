/*
 * Shows a template scaled to fit the screen, with its images, stamps, messages and sender block
 * laid out as non-interactive views, and lets the user draw on a DrawingView layered above them.
 * Arguments arrive as parcelables from saved state or the intent, and onCreate then sizes the
 * canvas, which fixes scaleRatio, the factor used to convert every template value to screen pixels
 * and back. The undo and clear buttons drive a small state machine in editState, backed by the
 * undo snapshot fields, and the pen button slides a PenSettingsFragment panel in and out. On
 * confirm, the pen clip arts still on the canvas, plus a cropped image of any new strokes, are
 * returned as a PEN_IMAGE list.
 */
package com.epson.nenga.view.activity;

import app.clipart.PenSettingsFragment;
import app.card.CardFileUtils;
import app.card.RunnableExecutor;
import app.glyph.ImageUtils;
import app.history.ActionLogger;
import app.history.EditAction;
import app.history.StampKind;
import res.R;
import app.util.AppConstants;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.epson.nenga.model.AddressTemplate;
import com.epson.nenga.model.BaseObject;
import com.epson.nenga.model.ClipArt;
import com.epson.nenga.model.Image;
import com.epson.nenga.model.Message;
import com.epson.nenga.model.Pen;
import com.epson.nenga.model.Position;
import com.epson.nenga.model.Sender;
import com.epson.nenga.model.Template;
import com.epson.nenga.view.widget.CardTextView;
import com.epson.nenga.view.widget.CustomFrame;
import com.epson.nenga.view.widget.ConfigurableView;
import com.epson.nenga.view.widget.DrawingView;
import com.epson.nenga.view.widget.ObjectImageView;
import com.epson.nenga.view.widget.SenderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PenEditorActivity extends FragmentActivity implements DrawingView.DrawingListener, View.OnClickListener,
        PenSettingsFragment.PenChangeListener, RunnableExecutor {
    private LinearLayout penButton;
    private ImageView previewImage;
    private int viewWidth;
    private int viewHeight;
    private float screenRatio;
    /**
     * Screen pixels per template unit, set by layoutCanvas; template positions are multiplied by
     * it for display and divided by it when results are written back, so x 40 at ratio 1.5 sits at
     * 60 px.
     */
    private float scaleRatio;
    private Template template;
    private float density;
    private LinearLayout undoButton;
    private LinearLayout clearButton;
    private TextView cancelButton;
    private TextView confirmButton;
    private FrameLayout canvasLayout;
    private FrameLayout senderLayout;
    private SenderView senderView;
    private ImageView templateView;
    private DrawingView penView;
    private PenSettingsFragment penFragment;
    private Pen pen;
    /**
     * Written from inside the panel animation's update callback, so it takes its new value on the
     * first frame rather than when the slide ends.
     */
    private boolean penPanelVisible;
    private FrameLayout toolPanel;
    private LinearLayout penPanelLayout;
    private int panelMargin;
    /**
     * Frames created in the order of the template's transparent positions; addImage picks one by
     * the image's frame index.
     */
    private ArrayList transparentAreas;
    private AddressTemplate addressTemplate;
    /**
     * Holds either the path snapshot taken by clearAll or the path removed by an undo, so the next
     * undo can put it back.
     */
    private Path undoPath;
    private Pen undoPen;
    /**
     * for deleting
     */
    private Bitmap undoBitmap;
    /**
     * Parallel lists filled by clearAll in ascending canvas-index order; undo re-inserts each view
     * at the matching index and then nulls both.
     */
    ArrayList removedViews;
    ArrayList removedIndexes;
    private boolean restored = false;
    private ImageView penIcon;

    /**
     * number of changes made
     */
    private int changeCount = 0;

    /**
     * edit status in this screen
     * remove_all : the state when deleting
     * draw : the state when drawing
     * undo_remove_all : The state to return from REMOVE_ALL to the state when drawing
     * undo_draw : the state after returning to the state when drawing
     * default : the opening state
     */
    private enum EditState {
        REMOVE_ALL, DRAW, UNDO_REMOVE_ALL, UNDO_DRAW, DEFAULT;
    }

    /**
     * edit status
     */
    private EditState editState = EditState.DEFAULT;

    /**
     * Runs once, after the canvas first lays out, and removes itself first so later layout passes
     * do not create another fragment. addPenFragment reads the measured heights of the panel and
     * the tool panel, and those are zero before layout.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            canvasLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            addPenFragment(true);
        }
    };

    /**
     * Saved state is checked before the intent, so a recreated activity keeps its in-progress
     * template and pen. With neither saved state nor a TEMPLATE_EDITOR extra, the activity
     * finishes and onCreate stops before touching any views. Without a PEN_OBJECT extra, a new Pen
     * is filled from its cache.
     */
    private void loadArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            template = savedInstanceState.getParcelable("TEMPLATE_EDITOR");
            pen = savedInstanceState.getParcelable("PEN_OBJECT");
            addressTemplate = savedInstanceState.getParcelable("SENDER_CONFIG");
        } else if (getIntent().hasExtra("TEMPLATE_EDITOR")) {
            template = getIntent().getParcelableExtra("TEMPLATE_EDITOR");
            addressTemplate = getIntent().getParcelableExtra("SENDER_CONFIG");
            if (getIntent().hasExtra("PEN_OBJECT")) {
                pen = getIntent().getParcelableExtra("PEN_OBJECT");
            } else {
                pen = new Pen();
                pen.initFromCache(this);
            }
        } else {
            finish();
        }
    }

    private void bindViews(Bundle savedInstanceState) {
        templateView = findViewById(R.id.iv_template);
        canvasLayout = findViewById(R.id.canvas_layout);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_ok);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        undoButton = findViewById(R.id.ll_undo);
        undoButton.setOnClickListener(this);
        clearButton = findViewById(R.id.ll_clear);
        clearButton.setOnClickListener(this);
        penButton = findViewById(R.id.ll_pen);
        penButton.setOnClickListener(this);
        toolPanel = findViewById(R.id.tool_panel);
        senderLayout = findViewById(R.id.sender_layout);
        FrameLayout toolLayout = findViewById(R.id.ll_toolbar);
        penIcon = findViewById(R.id.iv_pen);
        // Registers the one-shot listener that builds the pen fragment once sizes are known.
        if (!restored || savedInstanceState != null) {
            canvasLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        penPanelLayout = findViewById(R.id.pen_panel_layout);
        penPanelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                penPanelLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Moves the panel only when layout left it at y 0, parking it below the canvas by
                // the canvas height plus two panel margins.
                if (penPanelLayout.getY() == 0) {
                    penPanelLayout.setY(canvasLayout.getHeight() + 2 * panelMargin);
                }
            }
        });
    }

    private void finishWithResult() {
        int[] coordinates = new int[2];
        // Pen views removed by clearAll are no longer canvas children, so this list holds only the
        // pen drawings still on screen.
        ArrayList<ClipArt> clipArts = collectClipArts(true);
        // After a clear-all the current strokes are dropped as well; in that state the returned
        // list can be empty, which tells the caller every pen drawing was erased.
        if (editState != EditState.REMOVE_ALL) {
            // cropToContent fills coordinates, whose index 0 is used as Y and index 1 as X below;
            // a null bitmap adds no new clip art.
            Bitmap bitmap = penView.cropToContent(coordinates);
            if (bitmap != null) {
                String clipArtId = CardFileUtils.generateTimestampId();
                String imagePath = CardFileUtils.savePenImage(getBaseContext(),template, bitmap, clipArtId);
                ClipArt newClipArt = new ClipArt();
                newClipArt.setImagePath(imagePath);
                newClipArt.setClipArtId(clipArtId);
                // Sizes and offsets are converted back to template units, e.g. a 300 px wide crop
                // at scaleRatio 1.5 is stored as width 200.
                newClipArt.setWidth(bitmap.getWidth() / scaleRatio);
                newClipArt.setHeight(bitmap.getHeight() / scaleRatio);
                newClipArt.setY(coordinates[0] / scaleRatio);
                newClipArt.setX(coordinates[1] / scaleRatio);
                clipArts.add(newClipArt);
            }
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("PEN_IMAGE", clipArts);
        setResult(RESULT_OK, intent);
        finish();
    }
    private void addTransparentAreas() {
        // With no transparent positions, transparentAreas stays null.
        if (template.getTransparentPosition() == null || template.getTransparentPosition().size() <= 0) {
            return;
        }
        transparentAreas = new ArrayList();
        for (int i = 0; i < template.getTransparentPosition().size(); i++) {
            Position position = (Position) template.getTransparentPosition().get(i);

            // Template units to screen pixels: a position x of 10 at scaleRatio 2 gives a left
            // margin of 20 px.
            float x = position.getX() * scaleRatio;
            float y = position.getY() * scaleRatio;
            float width = position.getWidth() * scaleRatio;
            float height = position.getHeight() * scaleRatio;

            int borderWidth = getResources().getDimensionPixelSize(R.dimen.frame_border_width);

            FrameLayout.LayoutParams borderLayoutParams = new FrameLayout.LayoutParams(
                    (int) width + borderWidth, (int) height + borderWidth);
            borderLayoutParams.setMargins((int) x - borderWidth / 2, (int) y - borderWidth / 2, 0, 0);
            FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
                    (int) width, (int) height);
            contentLayoutParams.setMargins((int) x, (int) y, 0, 0);
            FrameLayout transparentArea = new FrameLayout(this);
            transparentArea.setLayoutParams(contentLayoutParams);
            // Inserting at the template view's index pushes the template view up by one, so each
            // new frame lands directly beneath it and above the frames added before; if the
            // template view is not found, -1 appends the frame at the top.
            int templateIndex = findChildIndex(AppConstants.IndexKind.TEMPLATE_INDEX);
            canvasLayout.addView(transparentArea, templateIndex);

            transparentAreas.add(transparentArea);
        }
    }

    private void addPenLayer() {
        // Guarded so the drawing layer is created at most once and only when a pen has been
        // loaded.
        if (penView == null && pen != null) {
            FrameLayout.LayoutParams drawingViewParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
            penView = new DrawingView(this);
            penView.setOnDrawListener(this);
            penView.applyConfig(pen, scaleRatio, null, false);

            previewImage = new ImageView(this);
            previewImage.setLayoutParams(drawingViewParams);
            penView.setLayoutParams(drawingViewParams);
            // the index is looked up again after each insertion
            canvasLayout.addView(previewImage, findChildIndex(AppConstants.IndexKind.MESSAGE_INDEX));
            // Before this insert the lookup finds the sender layout again, now one slot higher, so
            // the stacking ends as preview image, then drawing view, then sender layout.
            canvasLayout.addView(penView, findChildIndex(AppConstants.IndexKind.MESSAGE_INDEX));
        }
    }

    private void addSenderView() {
        Sender sender = template.getSenderInfo();
        // A sender whose string form is empty gets no view, and senderView stays null, which
        // updateSender allows for.
        if (sender != null && !ImageUtils.nullToEmpty(sender.toString()).equals("")) {
            senderView = new SenderView(this);
            // Gives the view this activity's execute, which runs its work on the UI thread.
            senderView.executor = this;
            boolean isHorizontal = ImageUtils.nullToEmpty(sender.getLayout()).equals("horizontal");
            senderView.applyAddress(addressTemplate.getSenderInfo(), isHorizontal);
            senderView.applyConfig(sender, scaleRatio, null, false);
            senderView.setClickable(false);
            senderLayout.addView(senderView);
        }
    }

    private void togglePenPanel(final boolean show) {
        // Closing first takes the pen chosen in the fragment and applies it to the drawing view,
        // so new strokes use it.
        if (!show) {
            if (penFragment != null) {
                penFragment.setActive(false);
                pen = penFragment.getPen();
                penView.applyConfig(pen, scaleRatio, null, false);
            }
        }
        setButtonsEnabled(show);
        // Showing slides the panel from the tool panel's height up to 0; hiding slides it from 0
        // down to that height.
        ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(
                show ? toolPanel.getHeight() : 0, !show ? toolPanel.getHeight() : 0);
        shrinkAnimator.setDuration(200);
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                penPanelVisible = show;
                Float animatedValue = (Float) animation.getAnimatedValue();
                penPanelLayout.setTranslationY(animatedValue);

                // The final frame delivers the exact end value, which is why these equality checks
                // fire once the slide finishes.
                if (show && animatedValue == 0) {
                    if (penFragment != null) {
                        penFragment.setActive(true);
                    } else {
                        // The panel is first built lazily here if the layout listener has not
                        // built it yet.
                        addPenFragment(false);
                    }
                } else if (!show && animatedValue == toolPanel.getHeight()) {
                    if (penFragment != null) {
                        penFragment.resetPulldownPosition();
                    }
                    // Pins the panel's absolute Y below the canvas area once it is hidden.
                    penPanelLayout.setY(toolPanel.getHeight());
                }
            }
        });
        shrinkAnimator.start();
    }

    /**
     * Every pen image view on the canvas is removed (top first, so each keeps its index); undo puts
     * them back lowest first. A second clear while already in REMOVE_ALL does nothing, so the first snapshot is not
     * overwritten.
     */
    private void clearAll() {
        // A second clear while already in REMOVE_ALL does nothing.
        if (editState != EditState.REMOVE_ALL) {
            removedViews = new ArrayList();
            // Scans from the top child down, so removedViews starts in top-first order.
            for (int lastChildIndex = canvasLayout.getChildCount() - 1; lastChildIndex > -1; lastChildIndex--) {
                View lastChild = canvasLayout.getChildAt(lastChildIndex);
                if (lastChild instanceof ConfigurableView && lastChild instanceof ObjectImageView) {
                    if (((ObjectImageView) lastChild).imageType == ObjectImageView.ImageType.TYPE_PEN) {
                        removedViews.add(lastChild);
                    }
                }
            }
            removedIndexes = new ArrayList();
            for (int k = 0; k < removedViews.size(); k++) {
                // The index is read just before removal; removing from the top keeps lower indexes
                // stable, e.g. pen views at 5 and 2 record 5 then 2, and after the reverse below
                // they become [2, 5].
                int i = canvasLayout.indexOfChild((View) removedViews.get(k));
                canvasLayout.removeView((View) removedViews.get(k));
                removedIndexes.add(i);
            }
            Collections.reverse(removedViews);
            Collections.reverse(removedIndexes);
            if (removedIndexes.size() > 0) {
                // The change count rises only when at least one stored pen view was actually
                // removed.
                setChangeCount(getChangeCount() + 1);
            }
            // Snapshots the drawing view's bitmap, path and pen before wiping it, so undo can
            // restore the strokes exactly.
            undoBitmap = penView.getCacheBitmap().copy(Bitmap.Config.ARGB_8888, true);
            undoPath = new Path(penView.getCurrentPath());
            undoPen = new Pen(penView.getPenInfo());
            penView.clearCanvas();
            editState = EditState.REMOVE_ALL;
            // Resets the pen button to its drawing icon and label in case an undo had switched
            // them.
            ImageView penIcon = findViewById(R.id.iv_pen);
            penIcon.setImageDrawable(getResources().getDrawable(R.drawable.pen));
            TextView penText = findViewById(R.id.tv_pen);
            penText.setText(getResources().getString(R.string.drawing_pen));
        }
    }
    private void layoutCanvas() {
        int[] screenDimensions = ImageUtils.getScreenSize(this);
        int topBarHeight = getResources().getDimensionPixelSize(R.dimen.edit_state_bar_height);
        int bottomBarHeight = getResources().getDimensionPixelSize(R.dimen.tool_panel_height);
        panelMargin = getResources().getDimensionPixelSize(R.dimen.pen_panel_margin);
        int canvasMargin = getResources().getDimensionPixelSize(R.dimen.canvas_margin);
        // The fit area is the screen width minus side margins and the screen height minus both
        // bars and the panel margin; the result list holds width, height and scale ratio as
        // Floats.
        List canvasDimensions = ImageUtils.computeFitSize(screenDimensions[0] - canvasMargin * 2,
                screenDimensions[1] - topBarHeight - bottomBarHeight - panelMargin,
                template.getWidth(), template.getHeight());
        // Rounds to whole pixels for the layout params, while the ratio keeps its fractional
        // value.
        viewWidth = Math.round((Float) canvasDimensions.get(0));
        viewHeight = Math.round((Float) canvasDimensions.get(1));
        scaleRatio = (Float) canvasDimensions.get(2);
        FrameLayout.LayoutParams canvasLayoutParams =
                new FrameLayout.LayoutParams(viewWidth, viewHeight);
        canvasLayoutParams.gravity = Gravity.CENTER;
        canvasLayout.setLayoutParams(canvasLayoutParams);
        ((CustomFrame) canvasLayout).setScaleRatio(scaleRatio);
    }

    private void updateSender(Sender sender) {
        if (senderView != null) {
            // No-op when addSenderView created no sender view.
            senderView.applyConfig(sender, scaleRatio, null, false);
        }
    }

    private void updateToolState() {
        int penIconRes = R.drawable.pen;
        // Only the two undone states swap the pen button to the undo icon and label; DRAW,
        // REMOVE_ALL and DEFAULT all show the pen.
        if (editState == EditState.UNDO_DRAW || editState == EditState.UNDO_REMOVE_ALL) {
            penIconRes = R.drawable.undo;
            TextView penText = findViewById(R.id.tv_pen);
            penText.setText(getResources().getString(R.string.pen_undo));
        } else {
            TextView penText = findViewById(R.id.tv_pen);
            penText.setText(getResources().getString(R.string.drawing_pen));
        }
        penIcon.setImageResource(penIconRes);
    }

    private void setButtonsEnabled(boolean isPanelOpen) {
        // While the pen panel is open, clear and undo are disabled and dimmed, and cancel and OK
        // are hidden, so the canvas cannot change under the panel.
        clearButton.setEnabled(!isPanelOpen);
        undoButton.setEnabled(!isPanelOpen);
        if (isPanelOpen) {
            clearButton.setAlpha(0.3f);
            undoButton.setAlpha(0.3f);
        } else {
            clearButton.setAlpha(1.0f);
            undoButton.setAlpha(1.0f);
        }
        cancelButton.setVisibility(isPanelOpen ? View.INVISIBLE : View.VISIBLE);
        confirmButton.setVisibility(isPanelOpen ? View.INVISIBLE : View.VISIBLE);
    }

    private void initViews() {
        // layoutCanvas must run first because every later step uses scaleRatio and the view size.
        // Transparent areas must exist before images are placed into them, and the drawing layer
        // is added last so it sits above the loaded pen and stamp views.
        layoutCanvas();
        addSenderView();
        addTransparentAreas();
        loadTemplateContent();
        addPenLayer();
    }

    private void undo() {
        // A clear-all snapshot exists: its views go back lowest index first, each at its recorded
        // index, and the strokes are restored; a further undo then repeats the clear through the
        // UNDO_REMOVE_ALL branch.
        if (undoBitmap != null) {
            if (removedViews != null && removedViews.size() > 0) {
                for (int i = 0; i < removedViews.size(); i++) {
                    canvasLayout.addView((View) removedViews.get(i), (Integer) removedIndexes.get(i));
                }
            }
            removedViews = null;
            removedIndexes = null;
            penView.restoreState(undoBitmap, undoPath, undoPen);
            editState = EditState.UNDO_REMOVE_ALL;
            undoBitmap = null;
            undoPath = null;
            undoPen = null;
        } else if (undoPath != null) {
            penView.setPathAndPen(undoPath, undoPen);
            editState = EditState.DRAW;
            undoPath = null;
        } else if (editState == EditState.UNDO_REMOVE_ALL) {
            clearAll();
        } else {
            undoPath = new Path(penView.getCurrentPath());
            undoPen = new Pen(penView.getPenInfo());
            editState = EditState.UNDO_DRAW;
            penView.clearPath();
        }
        updateToolState();
    }

    private ArrayList<ClipArt> collectClipArts(boolean penOnly) {
        ArrayList<ClipArt> clipArts = new ArrayList<ClipArt>();
        for (int i = 0; i < canvasLayout.getChildCount(); i++) {
            View view = canvasLayout.getChildAt(i);
            if (view instanceof ConfigurableView) {
                ConfigurableView clipArtView = (ConfigurableView) view;
                if (view instanceof ObjectImageView) {
                    ObjectImageView imageView = (ObjectImageView) view;
                    if (imageView.imageType == ObjectImageView.ImageType.TYPE_PEN) {
                        ClipArt clipArt = (ClipArt) clipArtView.getConfig();
                        // A pen view reporting scale ratio 1.0 has its config divided by
                        // scaleRatio, the same screen-to-template conversion finishWithResult
                        // uses; other pen views are added unchanged.
                        if (imageView.getScaleRatio() == 1.0f) {
                            clipArt.setWidth(clipArt.getWidth() / scaleRatio);
                            clipArt.setHeight(clipArt.getHeight() / scaleRatio);
                            clipArt.setX(clipArt.getX() / scaleRatio);
                            clipArt.setY(clipArt.getY() / scaleRatio);
                        }
                        clipArts.add(clipArt);
                    } else if (!penOnly) {
                        ClipArt clipArt = (ClipArt) clipArtView.getConfig();
                        clipArt.setIndex(i);
                        clipArts.add(clipArt);
                    }
                }
            }
        }
        return clipArts;
    }

    private void addImage(Image image, boolean needAnimation) {
        // Places the image inside the transparent frame its frame index selects, under the
        // template image.
        ViewGroup frameView = (FrameLayout) transparentAreas.get(image.getFrameIndex());
        ObjectImageView imageView = new ObjectImageView(this);
        imageView.setImageType(ObjectImageView.ImageType.TYPE_IMAGE);
        imageView.applyConfig(image, scaleRatio, template.getDocumentId(), false);
        imageView.setClickable(false);
        // Not clickable, and the touch listener returns false, so touches on it are not consumed.
        imageView.setOnTouchListener(noOpTouchListener);
        frameView.addView(imageView);
    }

    private void addMessage(Message message, boolean needAnimation) {
        CardTextView textView = new CardTextView(this);
        textView.setScreenRatio(screenRatio);
        textView.applyConfig(message, scaleRatio, template.getDocumentId(), false);
        textView.setClickable(false);
        textView.setOnTouchListener(noOpTouchListener);
        // For SENDER_INDEX the result is a position inside senderLayout, so the message goes just
        // below the SenderView there, or on top when no SenderView exists.
        int senderIndex = findChildIndex(AppConstants.IndexKind.SENDER_INDEX);
        if (senderIndex == -1) {
            senderLayout.addView(textView);
        } else {
            senderLayout.addView(textView, senderIndex);
        }
    }

    private void addPenClipArt(ClipArt clipArt, float saveRatio, boolean needAnimation) {
        ObjectImageView imageView = new ObjectImageView(this);
        imageView.setImageType(ObjectImageView.ImageType.TYPE_PEN);
        // Tagged TYPE_PEN, so clearAll can remove it and collectClipArts can return it as a pen
        // drawing.
        imageView.applyConfig(clipArt, saveRatio, template.getDocumentId(), false);
        int messageIndex = findChildIndex(AppConstants.IndexKind.MESSAGE_INDEX);
        if (messageIndex == -1) {
            canvasLayout.addView(imageView);
        } else {
            canvasLayout.addView(imageView, messageIndex);
        }
        ArrayList<ObjectImageView> animateViews = new ArrayList<ObjectImageView>();
        animateViews.add(imageView);
        // Every loaded pen clip art counts as a change.
        setChangeCount(getChangeCount() + 1);
        ImageView penIcon = findViewById(R.id.iv_pen);
        penIcon.setImageDrawable(getResources().getDrawable(R.drawable.pen));
        TextView penText = findViewById(R.id.tv_pen);
        penText.setText(getResources().getString(R.string.drawing_pen));
    }

    private void addPenFragment(final boolean needMoveAnimation) {
        // True when called from the layout listener: the panel is first moved down by the tool
        // panel's height before the fragment is attached.
        if (needMoveAnimation) {
            penPanelLayout.setY(toolPanel.getHeight());
        }
        penFragment = new PenSettingsFragment();
        penFragment.setArguments(penFragment.createArguments(pen, scaleRatio));
        penFragment.setPenChangeListener(this);
        penFragment.setRestored(restored);
        // Reads the panel's laid-out height, which is why this must run after layout.
        penFragment.setScreenHeight(penPanelLayout.getHeight());
        getSupportFragmentManager().beginTransaction().replace(R.id.pen_panel_layout, penFragment).commit();
    }
    private void addStampClipArt(ClipArt clipArt, boolean isEncrypted, boolean isDesign) {
        ObjectImageView imageView = new ObjectImageView(this);
        imageView.setImageType(ObjectImageView.ImageType.TYPE_STAMP);
        // Design stamps are configured with a null document id; all others get the template's
        // document id.
        imageView.applyConfig(clipArt, scaleRatio, isDesign ? null : template.getDocumentId(), false);
        imageView.setClickable(false);
        imageView.setOnTouchListener(noOpTouchListener);
        int messageIndex = findChildIndex(AppConstants.IndexKind.MESSAGE_INDEX);
        if (messageIndex == -1) {
            canvasLayout.addView(imageView);
        } else {
            canvasLayout.addView(imageView, messageIndex);
        }
    }

    private void loadTemplateContent() {
        // Sets the label text for the canvas area.
        TextView canvasLabel = findViewById(R.id.tv_canvas);
        canvasLabel.setText(R.string.pen_entry_guide);
        boolean isFromAsset = template.isFromAssets();
        Bitmap templateBitmap;
        if (!isFromAsset) {
            templateBitmap = ImageUtils.decodeFileScaledCached(template.getBackground(this), false,
                    templateView.getId(), density);
        } else {
            templateBitmap = ImageUtils.decodeAssetScaledCached(template.getBackground(this), false,
                    templateView.getId(), this, density);
        }

        Bitmap compressedBitmap = null;
        if (templateBitmap != null) {
            // drawBorder yields a new bitmap, after which the decoded one is recycled and must not
            // be used again; a failed decode leaves the template view without an image.
            compressedBitmap = CardFileUtils.drawBorder(templateBitmap, density);
            templateBitmap.recycle();
        }

        templateView.setImageBitmap(compressedBitmap);
        updateSender(template.getSender());

        ArrayList<BaseObject> allObjects = new ArrayList<BaseObject>();
        allObjects.addAll(template.getImages());
        allObjects.addAll(template.getClipArts());
        allObjects.addAll(template.getMessages());
        // Objects are sorted by BaseObject's own ordering and then added in that order, so later
        // ones stack above earlier ones that share a parent.
        Collections.sort(allObjects);

        for (BaseObject object : allObjects) {
            if (object instanceof Image) {
                addImage((Image) object, false);
            } else if (object instanceof ClipArt) {
                ClipArt clipArt = (ClipArt) object;
                // Pen-kind clip arts become pen views; all others become stamps, with QR and PS
                // images always passing the document id.
                if (ImageUtils.nullToEmpty(clipArt.getKind()).equals("pen")) {
                    addPenClipArt(clipArt, scaleRatio, false);
                } else {
                    if (CardFileUtils.isQrImage(clipArt) || CardFileUtils.isPsImage(clipArt)) {
                        addStampClipArt(clipArt, false, false);
                    } else {
                        addStampClipArt(clipArt, false, template.isTemplate());
                    }
                }
            } else if (object instanceof Message) {
                addMessage((Message) object, false);
            }
        }
    }

    private int findChildIndex(AppConstants.IndexKind indexKind) {
        // Scans canvas children bottom to top: TEMPLATE_INDEX matches the template view, and
        // MESSAGE_INDEX matches whichever comes first, a DrawingView or the sender layout.
        for (int i = 0; i < canvasLayout.getChildCount(); i++) {
            View child = canvasLayout.getChildAt(i);
            if (child.getId() == templateView.getId()) {
                if (indexKind == AppConstants.IndexKind.TEMPLATE_INDEX) {
                    return i;
                }
            } else if (child instanceof DrawingView) {
                if (indexKind == AppConstants.IndexKind.MESSAGE_INDEX) {
                    return i;
                }
            } else if (child.getId() == senderLayout.getId()) {
                if (indexKind == AppConstants.IndexKind.MESSAGE_INDEX) {
                    return i;
                } else if (indexKind == AppConstants.IndexKind.SENDER_INDEX) {
                    // SENDER_INDEX returns an index inside senderLayout, not inside the canvas;
                    // without a SenderView the scan continues and ends with -1.
                    for (int j = 0; j < senderLayout.getChildCount(); j++) {
                        if (senderLayout.getChildAt(j) instanceof SenderView) {
                            return j;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * DrawingListener
     */
    @Override
    public void onBitmapUpdated(Bitmap bitmap) {
        // Mirrors the drawing view's latest bitmap into the preview image beneath it.
        previewImage.setImageBitmap(bitmap);
    }

    public void setChangeCount(int value) {
        changeCount = value;
    }

    @Override
    public void onStrokeStarted(Bitmap bitmap, float x, float y) {
        // A new stroke discards both the clear-all and the undo snapshot, so undo can no longer
        // bring back what came before.
        undoBitmap = null;
        undoPath = null;
        editState = EditState.DRAW;
        previewImage.setImageBitmap(bitmap);
        updateToolState();
    }

    /**
     * PenChangeListener
     */
    @Override
    public void onPenChanged(Pen pen) {
        // Keeps the new pen only once a drawing view exists, then toggles the panel, which closes
        // it if it is open.
        if (penView != null) {
            this.pen = pen;
        }
        togglePenPanel(!penPanelVisible);
    }

    /**
     * OnClickListener
     */
    @Override
    public void onClick(View v) {
        // Pen toggles the panel, undo and clear drive the edit state, cancel leaves without
        // setting a result, and OK returns the result.
        int id = v.getId();
        if (id == R.id.ll_pen) {
            togglePenPanel(!penPanelVisible);
        } else if (id == R.id.ll_undo) {
            undo();
        } else if (id == R.id.ll_clear) {
            clearAll();
        } else if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_ok) {
            confirmEdit();
        }
    }

    /**
     * Activity Lifecycle Callbacks
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, hence this comes ahead of
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        density = ImageUtils.computeDisplayScale(this);
        setContentView(R.layout.activity_pen_editor);
        loadArguments(savedInstanceState);
        // loadArguments may already have called finish, and without a template the view setup
        // would fail.
        if (isFinishing()) return;
        bindViews(savedInstanceState);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (template != null) {
            // Writes the current canvas clip arts, pen and stamps with their indexes, into the
            // template, under the same keys loadArguments reads on recreation.
            template.setmClipArts(collectClipArts(false));
            outState.putParcelable("TEMPLATE_EDITOR", template);
        }
        if (pen != null) {
            outState.putParcelable("PEN_OBJECT", pen);
        }
        if (addressTemplate != null) {
            outState.putParcelable("SENDER_CONFIG", addressTemplate);
        }
    }

    /**
     * OK button (check) onClick
     */
    void confirmEdit() {
        // The result is set before the addition event for a pen stamp is logged.
        finishWithResult();
        ActionLogger logger = new ActionLogger(EditAction.addition, StampKind.penStamp,null,null);
        logger.send();
    }

    @Override
    public void execute(Runnable runnable) {
        // Implements the executor handed to SenderView.
        runOnUiThread(runnable);
    }

    /**
     * Returns false so touch events pass through to the views below.
     */
    View.OnTouchListener noOpTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    /**
     * Counts loaded pen clip arts plus clear-alls that actually removed a view.
     */
    public int getChangeCount() {
        return changeCount;
    }


}
