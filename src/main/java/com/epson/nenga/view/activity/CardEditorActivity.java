/*
 * Runs the card editing screen. It sizes a canvas to fit the card template and lays out the
 * background, transparent photo frames, stamps, pen drawings, text messages and a sender message
 * as child views, with at most one element selected at a time under a TransformLayout overlay.
 * Each edit is captured in the undoRecord and redoRecord fields as UndoObject records, which call
 * back into the undo/redo methods here to re-insert views or reapply saved configurations.
 * Sub-editors for messages, pen drawings, QR codes, photo stamps and printing are started through
 * activity result launchers, and their results become new or updated views. Before the template is
 * parcelled, handed to a sub-editor or exported, syncCardData rebuilds its message, clip art and
 * image lists from the current view hierarchy.
 */
package com.epson.nenga.view.activity;


import base.BaseActivity2;

import app.card.CardFileUtils;
import app.card.DoubleTapListener;
import app.card.RunnableExecutor;
import app.card.SingleTapListener;
import app.clipart.ClipArtFragment;
import app.data.TemplateManager;
import app.glyph.AnimationsKt;
import app.glyph.GooglePhotoPickContract;
import app.glyph.ImageUtils;
import app.history.ActionLogger;
import app.history.EditAction;
import app.history.StampKind;
import app.res2.ColorRes;
import app.res2.DimenRes;
import res.LayoutRes;
import app.res2.ResourceIdTable;
import app.res2.StringRes;
import app.res2.StyleRes;
import app.util.AppConstants;
import app.util.Orientation;

import address.AddressSheetBuilder;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SizeF;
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

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.epson.mobilephone.common.escpr.R;
import com.epson.nenga.model.AddressInfo;
import com.epson.nenga.model.AddressTemplate;
import com.epson.nenga.model.BaseObject;
import com.epson.nenga.model.Category;
import com.epson.nenga.model.ClipArt;
import com.epson.nenga.model.FontInfo;
import com.epson.nenga.model.Image;
import com.epson.nenga.model.Message;
import com.epson.nenga.model.Position;
import com.epson.nenga.model.Sender;
import com.epson.nenga.model.Template;
import com.epson.nenga.model.UndoObject;
import com.epson.nenga.view.widget.CardTextView;
import com.epson.nenga.view.widget.ConfigurableView;
import com.epson.nenga.view.widget.CustomFrame;
import com.epson.nenga.view.widget.DialogHelper;
import com.epson.nenga.view.widget.ImageSelectorView;
import com.epson.nenga.view.widget.ObjectImageView;
import com.epson.nenga.view.widget.SenderView;
import com.epson.nenga.view.widget.TransformLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The activity is itself the callback target for every interface it implements. The transform
 * overlay, the stamp fragment, the UndoObject records, the frame selectors and the tap listeners
 * all call back into this one instance. RunnableExecutor is met by posting each task to the UI
 * thread.
 */
public class CardEditorActivity extends BaseActivity2 implements
        View.OnClickListener,
        View.OnTouchListener,
        TransformLayout.TransformCallback,
        ClipArtFragment.ClipArtListener,
        UndoObject.ActionListener,
        ImageSelectorView.OnChangeImageClickListener,
        DoubleTapListener,
        SingleTapListener,
        RunnableExecutor {

    // ═══════════════════════════════════════════════════════════
    // Widgets extraits du layout
    // ═══════════════════════════════════════════════════════════

    /** Aperçu du fond de la carte. */
    private ImageView backgroundView;

    /** Transformation courante de l'élément sélectionné (scale/move). */
    private TransformLayout controlWidget;

    /** Calque principal qui contient template / messages / frames. */
    private FrameLayout canvasLayout;

    /** Calque où l'on place les vues de texte ajoutées par l'utilisateur. */
    private FrameLayout messageLayer;

    /** Calque qui contient le fond/template rendu. */
    private FrameLayout templateLayer;

    /** Zone basse qui contient le panneau de stamps. */
    private FrameLayout bottomPanel;

    /** Zone centrale de l'éditeur. */
    private FrameLayout controlContainer;

    /** Conteneur du canevas (sert au calcul des décalages). */
    private FrameLayout frameLayer;

    /** Barre d'outils latérale (animée à la sélection). */
    private LinearLayout stampSlideLayout;

    /** Conteneur du panneau de stamps. */
    private LinearLayout stampPanelView;

    /** Fragment affichant les stamps. */
    private ClipArtFragment stampFragment;

    /** Frame actuellement sélectionné (image à remplacer). */
    private ImageSelectorView activeFrame;

    // ── Boutons de barre latérale ────────────────────────────────
    private ImageView stampButton, photoButton, messageButton, qrButton, penButton;
    /**
     * Bound to the delete_button id. It is made visible in showControl and hidden again in
     * clearControl, so it only shows while an overlay exists; a click on it deletes the overlay's
     * view through finishControlEdit.
     */
    private ImageView editModeButton;

    /** Bouton d'ajout contextuel du panneau de stamps. */
    private TextView primaryButton;

    // ═══════════════════════════════════════════════════════════
    // État métier
    // ═══════════════════════════════════════════════════════════

    private Template template;

    /**
     * Factor from template units to canvas pixels, taken from the third value returned by
     * ImageUtils.computeFitSize in layoutCanvas. Every applyConfig call and every frame position
     * conversion multiplies by it, so layoutCanvas must run before any view is created.
     */
    private float scaleRatio;
    /**
     * Display scale passed to the cached bitmap decoders and to CardFileUtils.drawBorder when the
     * background is built.
     */
    private float density;

    // ── Limites du canevas de la carte ──────────────────────────
    private int parentTop;
    /**
     * The four parent* fields are the canvas bounds in controlContainer coordinates: the canvas
     * offset plus frameLayer's offset, because the canvas sits inside frameLayer. A parentHeight
     * of zero means "not measured yet"; showControl measures on demand in that case, and
     * onSaveInstanceState saves the four values only once parentHeight is nonzero.
     */
    private int parentLeft;
    private int parentWidth;
    private int parentHeight;

    // ── Frameset ────────────────────────────────────────────────
    private ArrayList frameViews;

    /** Conteneur FrameLayout par fenêtre photo. */
    private ArrayList frameContainers;

    /**
     * Frame index parsed from the tapped selector's tag, which setupTransparentFrames sets to the
     * frame's position in frameViews.
     */
    private int selectedFrameIndex;

    /** Index de la fenêtre photo à remplir, ou 110 pour un stamp photo. */
    private int pendingPickMode;

    // ── Expéditeur ──────────────────────────────────────────────
    private Message pendingMessage;
    /**
     * Loaded by loadSenderInfo only when the template has sender info, so it stays null otherwise.
     * Readers check it for null before use, and it is passed on to the pen editor, the address
     * sheet and the export task.
     */
    private AddressTemplate addressTemplate;

    // ── Crayon ──────────────────────────────────────────────────
    private ArrayList penClipArts;

    // ── Panneau de stamps ───────────────────────────────────────
    private boolean stampVisible = false;
    /**
     * Restored from saved state and handed to the stamp fragment when layoutListener creates it,
     * so the panel reopens on the same category and page after recreation.
     */
    private int stampCategoryIndex;
    private int stampPageIndex;

    /** Stamp sélectionné pour être remplacé depuis le panneau. */
    private View selectedView;

    // ── Lock / Undo ─────────────────────────────────────────────
    private final boolean isLocked = false;
    /**
     * One level of history each. The option button undoes while undoRecord can still act and
     * redoes otherwise; most undo/redo callbacks replace the opposite record, so repeated presses
     * alternate between the two states.
     */
    private UndoObject undoRecord = null;
    private UndoObject redoRecord = null;
    /**
     * Set to true only in the mixed-change branch of applyPenResult. While it is true, undoChange
     * and redoChange swap whole lists of pen views through restoreViews instead of reapplying one
     * config to one view; recordConfigStart, recordConfigFinish and placeImage reset it.
     */
    boolean penChangeMode = false;

    /**
     * Pre-incremented before use, so the first view created here gets id 1. These ids let
     * deletion, frame matching and the MESSAGE_ID round trip with the message editor find a view
     * by getId.
     */
    private int idCounter = 0;

    // ═══════════════════════════════════════════════════════════
    // Cycle de vie
    // ═══════════════════════════════════════════════════════════

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view exists, so this runs ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        density = ImageUtils.computeDisplayScale(this);

        // Fills template from saved state or from the launching intent. initLayout reads template
        // throughout, so this has to come first.
        restoreState(savedInstanceState);

        // bindViews must run before initLayout, because layoutCanvas and setupTransparentFrames
        // write into canvasLayout.
        setContentView(LayoutRes.activity_card_editor);
        bindViews();
        initLayout();

        // Loading the card calls recordUndo for every view it adds, and recordUndo marks the
        // template as modified. Clearing the flag here means an unchanged card closes without the
        // discard prompt in confirmExit.
        template.setModify(false);
        updateToolbarForEditType(template.getEdit());

        // The premium notice is considered only for text-only templates whose ID marks them as
        // paid; see isPaidTemplate.
        if (EditType.Text == EditType.fromValue(template.getEdit()) &&
                isPaidTemplate(template)) {
            checkPremiumGuide();
        }

        // The callback is created enabled, so every back press goes to backPressCallback instead
        // of finishing the activity directly.
        getOnBackPressedDispatcher().addCallback(backPressCallback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The views are written back into the template before it is parcelled, so a recreated
        // activity rebuilds the same elements. syncCardData also clears the template's sender.
        syncCardData();

        if (template != null) {
            outState.putParcelable("TEMPLATE_SELECTED", template);
        }

        // The stamp fragment exists only after the bottom panel's first layout; before that, no
        // stamp state is saved and the restored indices fall back to the Bundle defaults of 0 and
        // false.
        if (stampFragment != null) {
            outState.putInt("STAMP_CATEGORY_SELECTED", stampFragment.getSelectedCategoryIndex());
            outState.putInt("STAMP_PAGE_SELECTED", stampFragment.getCurrentPage());
            outState.putBoolean("STAMP_VISIBLE_STATE", stampVisible);
        }
        // Bounds are saved only once measured. restoreState checks for PARENT_HEIGHT before
        // reading the other three.
        if (parentHeight != 0) {
            outState.putInt("PARENT_HEIGHT", parentHeight);
            outState.putInt("PARENT_WIDTH", parentWidth);
            outState.putInt("PARENT_TOP", parentTop);
            outState.putInt("PARENT_LEFT", parentLeft);
        }
    }

    // ═══════════════════════════════════════════════════════════
    // Câblage des widgets
    // ═══════════════════════════════════════════════════════════

    private void bindViews() {
        backgroundView = findViewById(ResourceIdTable.card_background);

        canvasLayout = findViewById(ResourceIdTable.card_canvas);
        canvasLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        templateLayer = findViewById(ResourceIdTable.template_layer);

        TextView backButton = findViewById(ResourceIdTable.back_button);
        backButton.setOnClickListener(this);

        primaryButton = findViewById(ResourceIdTable.add_button);
        primaryButton.setOnClickListener(this);

        stampButton = findViewById(ResourceIdTable.stamp_button);
        stampButton.setOnClickListener(this);

        photoButton = findViewById(ResourceIdTable.photo_button);
        photoButton.setOnClickListener(this);

        messageButton = findViewById(ResourceIdTable.message_button);
        messageButton.setOnClickListener(this);

        qrButton = findViewById(ResourceIdTable.qr_button);
        qrButton.setOnClickListener(this);

        penButton = findViewById(ResourceIdTable.pen_button);
        penButton.setOnClickListener(this);

        findViewById(ResourceIdTable.option_button).setOnClickListener(this);

        findViewById(ResourceIdTable.print_button).setOnClickListener(this);

        // Hidden at start because nothing is selected yet.
        editModeButton = findViewById(ResourceIdTable.delete_button);
        editModeButton.setVisibility(View.INVISIBLE);
        editModeButton.setOnClickListener(this);

        findViewById(ResourceIdTable.address_button).setOnClickListener(this);

        stampSlideLayout = findViewById(ResourceIdTable.toolbar_layout);
        bottomPanel = findViewById(ResourceIdTable.bottom_panel);

        controlContainer = findViewById(ResourceIdTable.control_container);
        // A tap on the empty editor area reaches onClick, and since its id is not add_button the
        // selection is cleared there.
        controlContainer.setOnClickListener(this);

        messageLayer = findViewById(ResourceIdTable.message_layer);
        frameLayer = findViewById(ResourceIdTable.frame_layer);

        // Deferred until the bottom panel has a height, because layoutListener positions the stamp
        // panel and sizes the fragment from that height.
        bottomPanel.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // One-shot listener that captures the canvas bounds after the first layout pass. It
        // removes itself first, so later layouts do not overwrite the values.
        canvasLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        canvasLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        parentHeight = canvasLayout.getHeight();
                        parentWidth = canvasLayout.getWidth();
                        // Top and left add frameLayer's offset, because the canvas is positioned
                        // inside frameLayer while the overlay works in controlContainer
                        // coordinates.
                        parentTop = canvasLayout.getTop() + frameLayer.getTop();
                        parentLeft = canvasLayout.getLeft() + frameLayer.getLeft();
                    }
                });

        stampPanelView = findViewById(ResourceIdTable.stamp_panel);
    }

    private static void onPremiumDialogDismissed(DialogHelper.DialogResult result) {
    }

    // ═══════════════════════════════════════════════════════════
    // OnClickListener
    // ═══════════════════════════════════════════════════════════

    @Override
    public void onClick(View v) {
        // When ImageUtils.isClickAllowed returns false, the whole click is dropped, including the
        // clearControl at the end.
        if (ImageUtils.isClickAllowed()) {
            int id = v.getId();
            if (id == ResourceIdTable.back_button) {
                // Retour à l'écran précédent
                getOnBackPressedDispatcher().onBackPressed();

            } else if (id == ResourceIdTable.add_button) {
                // Bouton d'ajout du panneau de stamps
                if (ClipArtFragment.selectedClipArt != null) {
                    // The add button works only while the fragment holds a previewed clip art.
                    addStampFromCategory();
                }

            } else if (id == ResourceIdTable.pen_button) {
                openPenEditorIfIdle();

            } else if (id == ResourceIdTable.message_button) {
                openMessageSettings(null);

            } else if (id == ResourceIdTable.stamp_button) {
                showStampPanel();

            } else if (id == ResourceIdTable.qr_button) {
                openQrCodeSettings();

            } else if (id == ResourceIdTable.photo_button) {
                pickPhotoStamp();

            } else if (id == ResourceIdTable.print_button) {
                // Exports with forPrint false and scale 1.0; on a non-empty result, CardExportTask
                // opens the print screen.
                exportCard();

            } else if (id == ResourceIdTable.delete_button) {
                // Supprime l'élément sélectionné
                finishControlEdit(null);

            } else if (id == ResourceIdTable.address_button) {
                openAddressEditor();

            } else if (id == ResourceIdTable.option_button) {
                // Undo and redo in turn: the last edit is undone while its record can still act,
                // and then redone.
                if (undoRecord != null && undoRecord.getIsAction()) {
                    // getIsAction is false when this record can no longer act, and then the redo
                    // record is used instead.
                    undoRecord.undo();
                } else if (redoRecord != null) {
                    redoRecord.redo();
                }
            }

            // Every click except add clears the selection after its action. Add is left out so the
            // stamp just placed by addStampArt keeps its overlay.
            if (id != ResourceIdTable.add_button) {
                clearControl();
            }
        }
    }

    private void openPenEditorIfIdle() {
        // The pen editor opens only with no element selected. The template is synced first so the
        // parcelled copy carries the views now on screen.
        if (isControlHidden()) {
            clearControl();
            syncCardData();
            openPenEditor();
        }
    }

    private void openPenEditor() {
        Intent intent = new Intent(this, PenEditorActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelable("TEMPLATE_EDITOR", template);
        extras.putParcelable("SENDER_CONFIG", addressTemplate);
        intent.putExtras(extras);
        penLauncher.launch(intent);
    }

    // ═══════════════════════════════════════════════════════════
    // ActionListener (UndoObject)
    // ═══════════════════════════════════════════════════════════

    @Override
    public void undoChange(ArrayList configsToRestore) {
        // Single-view path: the first saved config is reapplied to the first recorded view. For a
        // frame photo the restored image path is also copied into the view's first config, so that
        // config refers to the same photo.
        if (!penChangeMode) {
            clearControl();
            ((ConfigurableView) undoRecord.getView().get(0)).applyConfig(
                    (BaseObject) undoRecord.getBaseObject().get(0),
                    scaleRatio,
                    template.getDocumentId(),
                    true
            );
            Object baseObj = undoRecord.getBaseObject().get(0);
            if (baseObj instanceof Image) {
                Image restoredImage = (Image) baseObj;
                Image currentImage = (Image) ((ObjectImageView) undoRecord.getView().get(0)).getFirstConfig();
                currentImage.setImagePath(restoredImage.getImagePath());
            }
        } else {
            // Pen path: the views held by redoRecord are removed, and the views passed in are
            // re-inserted at undoRecord's indices with undoRecord's configs.
            restoreViews(redoRecord.getView(), configsToRestore, undoRecord.getIndex(), undoRecord.getBaseObject());
        }
    }

    @Override
    public void redoChange(ArrayList configsToReapply) {
        // Mirror of undoChange: redoRecord's saved config is applied in single-view mode; in pen
        // mode undoRecord's views are swapped for the passed ones at redoRecord's indices.
        if (!penChangeMode) {
            clearControl();
            ((ConfigurableView) redoRecord.getView().get(0)).applyConfig(
                    (BaseObject) redoRecord.getBaseObject().get(0),
                    scaleRatio,
                    template.getDocumentId(),
                    true
            );
            Object baseObj = redoRecord.getBaseObject().get(0);
            if (baseObj instanceof Image) {
                Image restoredImage = (Image) baseObj;
                Image firstImage = (Image) ((ObjectImageView) redoRecord.getView().get(0)).getFirstConfig();
                firstImage.setImagePath(restoredImage.getImagePath());
            }
        } else {
            restoreViews(undoRecord.getView(), configsToReapply, redoRecord.getIndex(), redoRecord.getBaseObject());
        }
    }

    /** Remplace les vues crayon actuelles par celles enregistrées, avec leurs configurations. */
    private void restoreViews(ArrayList currentViews, ArrayList restoredViews, ArrayList indices, ArrayList configs) {
        // Every current pen view is removed first, so the restored set replaces it entirely.
        for (int i = 0; i < currentViews.size(); ++i) {
            canvasLayout.removeView((View) currentViews.get(i));
        }
        // The index lists come from applyPenResult's descending scan, so they run highest first.
        // Walking backwards inserts the lowest index first, and a later, higher insertion does not
        // shift an earlier one: with indices [7, 3], the view for 3 goes in, then the view for 7.
        for (int i = restoredViews.size() - 1; i >= 0; --i) {
            // A stored index beyond the current child count falls back to appending.
            if (canvasLayout.getChildCount() > (Integer) indices.get(i)) {
                canvasLayout.addView((View) restoredViews.get(i), (Integer) indices.get(i));
            } else {
                canvasLayout.addView((View) restoredViews.get(i));
            }
            ((ConfigurableView) restoredViews.get(i)).applyConfig(
                    (BaseObject) configs.get(i), scaleRatio, template.getDocumentId(), true);
        }
    }

    @Override
    public void undoAdd(ArrayList viewsToRemove, ArrayList indices) {
        // Puts recorded views back into their layers, last recorded first. Text views go into
        // messageLayer at their recorded index, frame photos go back into their frame container
        // and selector, and everything else goes into canvasLayout at its index, or is appended
        // when the index is past the end.
        for (int i = viewsToRemove.size() - 1; i >= 0; --i) {
            if (!(viewsToRemove.get(i) instanceof CardTextView)) {
                // Only a view whose exact class is ObjectImageView and whose type is TYPE_IMAGE
                // takes the frame path; subclasses and other image types are placed in a layer.
                if (!(((View) viewsToRemove.get(i)).getClass()).equals(ObjectImageView.class)
                        || ((ObjectImageView) viewsToRemove.get(i)).getImageType() != ObjectImageView.ImageType.TYPE_IMAGE) {
                    if (viewsToRemove.get(i) instanceof CardTextView) {
                        if (messageLayer.getChildCount() <= (Integer) indices.get(i)) {
                            messageLayer.addView((View) viewsToRemove.get(i));
                        } else {
                            messageLayer.addView((View) viewsToRemove.get(i), (Integer) indices.get(i));
                        }
                    } else if (canvasLayout.getChildCount() <= (Integer) indices.get(i)) {
                        canvasLayout.addView((View) viewsToRemove.get(i));
                    } else {
                        canvasLayout.addView((View) viewsToRemove.get(i), (Integer) indices.get(i));
                    }
                } else {
                    // The frame index stored in the Image config selects both the selector and the
                    // container. The selector is given content only when empty, and the container
                    // is emptied first so it holds just this view.
                    Image frameImage = (Image) ((ObjectImageView) viewsToRemove.get(i)).getConfig();
                    ImageSelectorView imageSelectorView = (ImageSelectorView) frameViews.get(frameImage.getFrameIndex());
                    if (imageSelectorView.getContentView() == null) {
                        imageSelectorView.setContentView((View) viewsToRemove.get(i));
                    }
                    FrameLayout container = (FrameLayout) frameContainers.get(frameImage.getFrameIndex());
                    container.removeAllViews();
                    container.addView((View) viewsToRemove.get(i));
                }
            } else {
                messageLayer.addView((View) viewsToRemove.get(i), (Integer) indices.get(i));
            }
        }
        // The views just restored become the redo record with action code 1, the code this class
        // passes when a view is added.
        redoRecord = new UndoObject(new ArrayList<View>(viewsToRemove), 1, this);
    }

    @Override
    public void redoAdd(ArrayList viewsToReadd, ArrayList indices) {
        // Same placement rules as undoAdd; the only difference is that the result becomes
        // undoRecord.
        for (int i = viewsToReadd.size() - 1; i >= 0; --i) {
            if (!(viewsToReadd.get(i) instanceof CardTextView)) {
                if (!(((View) viewsToReadd.get(i)).getClass()).equals(ObjectImageView.class)
                        || ((ObjectImageView) viewsToReadd.get(i)).getImageType() != ObjectImageView.ImageType.TYPE_IMAGE) {
                    if (viewsToReadd.get(i) instanceof CardTextView) {
                        if (messageLayer.getChildCount() <= (Integer) indices.get(i)) {
                            messageLayer.addView((View) viewsToReadd.get(i));
                        } else {
                            messageLayer.addView((View) viewsToReadd.get(i), (Integer) indices.get(i));
                        }
                    } else if (canvasLayout.getChildCount() <= (Integer) indices.get(i)) {
                        canvasLayout.addView((View) viewsToReadd.get(i));
                    } else {
                        canvasLayout.addView((View) viewsToReadd.get(i), (Integer) indices.get(i));
                    }
                } else {
                    Image frameImage = (Image) ((ObjectImageView) viewsToReadd.get(i)).getConfig();
                    ImageSelectorView imageSelectorView = (ImageSelectorView) frameViews.get(frameImage.getFrameIndex());
                    if (imageSelectorView.getContentView() == null) {
                        imageSelectorView.setContentView((View) viewsToReadd.get(i));
                    }
                    FrameLayout container = (FrameLayout) frameContainers.get(frameImage.getFrameIndex());
                    container.removeAllViews();
                    container.addView((View) viewsToReadd.get(i));
                }
            } else {
                messageLayer.addView((View) viewsToReadd.get(i), (Integer) indices.get(i));
            }
        }
        undoRecord = new UndoObject(new ArrayList<View>(viewsToReadd), 1, this);
    }

    @Override
    public void undoDelete(ArrayList viewsToDelete) {
        ArrayList removedIndices = new ArrayList();
        clearControl();
        for (int i = 0; i < viewsToDelete.size(); ++i) {
            // indexOfChild returns -1 when the view is not a direct child of canvasLayout, which
            // is the case for text views and frame photos. Text views get their messageLayer index
            // below; frame photos keep -1.
            int insertionIdx = canvasLayout.indexOfChild((View) viewsToDelete.get(i));
            // A null frameViews means the template has no photo frames, so every view is removed
            // from a layer.
            if (frameViews == null
                    || !(((View) viewsToDelete.get(i)).getClass()).equals(ObjectImageView.class)
                    || ((ObjectImageView) viewsToDelete.get(i)).getImageType() != ObjectImageView.ImageType.TYPE_IMAGE) {
                if (viewsToDelete.get(i) instanceof CardTextView) {
                    insertionIdx = messageLayer.indexOfChild((View) viewsToDelete.get(i));
                    messageLayer.removeView((View) viewsToDelete.get(i));
                } else {
                    canvasLayout.removeView((View) viewsToDelete.get(i));
                }
            } else {
                // Frame photos are found by comparing view ids with each selector's content; ids
                // are unique because they come from idCounter. The selector is cleared and its
                // container emptied.
                for (int j = 0; j < frameViews.size(); ++j) {
                    View frameContent = ((ImageSelectorView) frameViews.get(j)).getContentView();
                    if (frameContent != null && frameContent.getId() == ((View) viewsToDelete.get(i)).getId()) {
                        ((ImageSelectorView) frameViews.get(j)).clearContentView();
                        ((FrameLayout) frameContainers.get(j)).removeAllViews();
                        break;
                    }
                }
            }
            // One index per view, in the same order, so a later re-insertion can put each view
            // back at its depth.
            removedIndices.add(insertionIdx);
        }
        // The removed views and their indices become the redo record, with action code 3 as used
        // for deletions here.
        redoRecord = new UndoObject(new ArrayList<View>(viewsToDelete), 3, this);
        redoRecord.setIndex(removedIndices);
    }

    @Override
    public void redoDelete(ArrayList viewsToDelete) {
        ArrayList removedIndices = new ArrayList();
        clearControl();
        for (int i = 0; i < viewsToDelete.size(); ++i) {
            int insertionIdx = canvasLayout.indexOfChild((View) viewsToDelete.get(i));
            // Same removal logic as undoDelete; only the record that receives the result differs.
            if (frameViews == null
                    || !(((View) viewsToDelete.get(i)).getClass()).equals(ObjectImageView.class)
                    || ((ObjectImageView) viewsToDelete.get(i)).getImageType() != ObjectImageView.ImageType.TYPE_IMAGE) {
                if (viewsToDelete.get(i) instanceof CardTextView) {
                    insertionIdx = messageLayer.indexOfChild((View) viewsToDelete.get(i));
                    messageLayer.removeView((View) viewsToDelete.get(i));
                } else {
                    canvasLayout.removeView((View) viewsToDelete.get(i));
                }
            } else {
                for (int j = 0; j < frameViews.size(); ++j) {
                    View frameContent = ((ImageSelectorView) frameViews.get(j)).getContentView();
                    if (frameContent != null && frameContent.getId() == ((View) viewsToDelete.get(i)).getId()) {
                        ((ImageSelectorView) frameViews.get(j)).clearContentView();
                        ((FrameLayout) frameContainers.get(j)).removeAllViews();
                        break;
                    }
                }
            }
            removedIndices.add(insertionIdx);
        }
        undoRecord = new UndoObject(new ArrayList<View>(viewsToDelete), 3, this);
        undoRecord.setIndex(removedIndices);
    }

    // ═══════════════════════════════════════════════════════════
    // TransformCallback
    // ═══════════════════════════════════════════════════════════

    @Override
    public void recordConfigStart(View view) {
        // Called by TransformLayout before a move or scale starts: snapshots the view's config as
        // undo state with action code 2 and leaves pen-list mode.
        recordUndo(view, 2);
        penChangeMode = false;
    }

    @Override
    public void recordConfigFinish(View view) {
        // Called when the transform ends: the new state becomes the redo record, so undo and redo
        // flip between the before and after configs.
        redoRecord = new UndoObject(view, 2, this);
        penChangeMode = false;
    }

    private void recordControlChange(View view) {
        redoRecord = new UndoObject(view, 2, this);
    }

    /**
     * Rebuilds the overlay around a view while keeping the push and scale flags of the current
     * one; the push flag is passed as allowMove. With no overlay present it does nothing.
     */
    public void resetControl(View view) {
        if (controlWidget != null) {
            boolean pushEnabled = controlWidget.isPushShown();
            boolean scaleEnabled = controlWidget.isScaleShown();
            clearControl();
            showControl(view, null, pushEnabled, scaleEnabled, false);
        }
    }

    // ═══════════════════════════════════════════════════════════
    // Autres receveurs
    // ═══════════════════════════════════════════════════════════

    @Override
    public void onDismissRequested() {
        // The fragment asks to close, and so does addStampArt after placing a stamp.
        updatePanelState();
    }

    @Override
    public void onClipArtSelected(ClipArt clipArt) {
        addStampArt(clipArt);
    }

    @Override
    public void onInfoClick(View anchor, View target) {
    }

    @Override
    public void onRemoveClick(View view) {
    }

    @Override
    public void onCategoryChanged() {
        // A new category clears the preview, so adding is disabled until onClipArtPreviewed runs
        // again.
        primaryButton.setEnabled(false);
        primaryButton.setTextColor(ContextCompat.getColor(this, ColorRes.text_disabled));
    }

    @Override
    public void onClipArtPreviewed() {
        primaryButton.setEnabled(true);
        primaryButton.setTextColor(ContextCompat.getColor(this, ColorRes.text_enabled));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on a view using this listener clears the selection. The event is consumed only
        // while the stamp panel is hidden; while the panel shows, the touch is passed on.
        clearControl();
        return !stampVisible;
    }

    @Override
    public void onChangeImageClick(View frameView, View imageView) {
        clearControl();
        // The frame to refill is read from the photo's Image config, not from the selector that
        // was tapped.
        Image imageConfig = (Image) ((ObjectImageView) imageView).getConfig();
        pickImageForFrame(imageConfig.getFrameIndex());
    }

    // ═══════════════════════════════════════════════════════════
    // Flux principal
    // ═══════════════════════════════════════════════════════════

    private void initLayout() {
        // Order matters. layoutCanvas sets scaleRatio, which the frames use. Frames must exist
        // before content, because placeImage indexes frameViews. applySenderInfo loads
        // addressTemplate, which applySenderStyle reads inside loadCardContent.
        layoutCanvas();
        setupTransparentFrames();
        applySenderInfo();
        loadCardContent();
    }

    /**
     * Calcule et applique les dimensions du canevas en fonction de la taille
     * de la carte et de l'écran.
     */
    private void layoutCanvas() {
        // Fits the card into the screen area left after headers, toolbars and margins, keeping its
        // aspect ratio through ImageUtils.computeFitSize.
        int[] screen = ImageUtils.getScreenSize(this);
        int topInset = getResources().getDimensionPixelSize(DimenRes.header_height);
        int bottomInset = getResources().getDimensionPixelSize(DimenRes.footer_height);
        int panelPadding = getResources().getDimensionPixelSize(DimenRes.toolbar_padding);
        int spacing = getResources().getDimensionPixelSize(DimenRes.canvas_margin);
        // Toolbar padding is taken once as panelPadding and twice more inside verticalPadding.
        // With a 1080×1920 screen, header and footer 150, padding 20, touch margin 40 and spacing
        // 16, the available area is 1048 × 1520.
        int horizontalPadding = 2 * spacing;
        int verticalPadding = getResources().getDimensionPixelSize(DimenRes.frame_touch_margin)
                + 2 * getResources().getDimensionPixelSize(DimenRes.toolbar_padding);

        int availableWidth = screen[0] - horizontalPadding;
        int availableHeight = screen[1] - topInset - bottomInset - panelPadding - verticalPadding;

        // Read here as a list of three Floats: canvas width, canvas height and the
        // template-to-canvas ratio.
        List canvasBounds = ImageUtils.computeFitSize(
                availableWidth,
                availableHeight,
                template.getWidth(),
                template.getHeight());

        int canvasWidth = Math.round((Float) canvasBounds.get(0));
        int canvasHeight = Math.round((Float) canvasBounds.get(1));
        // Stored for every later applyConfig and frame calculation; the canvas also receives it
        // below.
        scaleRatio = (Float) canvasBounds.get(2);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(canvasWidth, canvasHeight);
        params.gravity = Gravity.CENTER;
        // The canvas is centred in its parent; the cast requires the layout's card_canvas view to
        // be a CustomFrame.
        canvasLayout.setLayoutParams(params);
        ((CustomFrame) canvasLayout).setScaleRatio(scaleRatio);
    }

    private void loadCardContent() {
        ((TextView) findViewById(ResourceIdTable.title_text)).setText(StringRes.card_editor_title);

        Bitmap bg;
        // The background is decoded from a file or from assets, depending on where the template
        // came from.
        if (!template.isFromAssets()) {
            bg = ImageUtils.decodeFileScaledCached(
                    template.getBackground(this), false, backgroundView.getId(), density);
        } else {
            bg = ImageUtils.decodeAssetScaledCached(
                    template.getBackground(this), false, backgroundView.getId(), this, density);
        }
        Bitmap finalBg = null;
        // The bordered copy is displayed and the decoded source is recycled. When decoding returns
        // null, the view is given a null bitmap and shows no background.
        if (bg != null) {
            finalBg = CardFileUtils.drawBorder(bg, density);
            bg.recycle();
        }
        backgroundView.setImageBitmap(finalBg);

        applySenderStyle(template.getSender());

        ArrayList allObjects = new ArrayList();
        allObjects.addAll(template.getImages());
        allObjects.addAll(template.getClipArts());
        allObjects.addAll(template.getMessages());
        // Images, clip arts and messages are sorted together. Each later add inserts at a fixed
        // layer index, so this order sets the stacking among elements of the same kind.
        Collections.sort(allObjects);

        for (Object obj : allObjects) {
            if (obj instanceof Image) {
                placeImage((Image) obj, false);
            } else if (obj instanceof ClipArt) {
                ClipArt clipArt = (ClipArt) obj;
                // Clip arts of kind "pen" become pen views; a null kind compares as an empty
                // string and makes a stamp.
                if (ImageUtils.nullToEmpty(clipArt.getKind()).equals("pen")) {
                    addPenView(clipArt);
                } else {
                    // For templates, applyConfig receives a null document id instead of the
                    // template's id.
                    addStampView(clipArt, false, template.isTemplate());
                }
            } else if (obj instanceof Message) {
                addMessageView((Message) obj, false);
            }
        }
        // The records created while loading are dropped, so the loaded card is not itself an
        // undoable step.
        undoRecord = null;
    }

    /**
     * Applique le style de l'expéditeur (appelé depuis loadCardContent).
     */
    private void applySenderStyle(Sender sender) {
        // Copies the sender font name and RGBA colour into the address template. A missing
        // FontInfo is replaced by a default one, so the getters below have an object to read.
        if (sender != null) {
            if (addressTemplate != null && addressTemplate.getSenderInfo() != null) {
                if (sender.getFontInfo() == null) {
                    sender.setFontInfo(new FontInfo());
                }
                addressTemplate.setAppFontFamily(sender.getFontInfo().getFontName());
                addressTemplate.setSenderFontColor(
                        sender.getFontInfo().getR(),
                        sender.getFontInfo().getG(),
                        sender.getFontInfo().getB(),
                        sender.getFontInfo().getA());
            }
        }
    }

    // ═══════════════════════════════════════════════════════════
    // Panneau de stamps
    // ═══════════════════════════════════════════════════════════

    private void showStampPanel() {
        // The panel opens only when no element is selected.
        if (!isControlHidden()) {
            return;
        }
        ((TextView) findViewById(ResourceIdTable.title_text)).setText(StringRes.stamp_title);
        ((TextView) findViewById(ResourceIdTable.back_button)).setText(StringRes.close);
        primaryButton.setText(StringRes.add);
        primaryButton.setVisibility(View.VISIBLE);

        // When the panel opens without a stamp to replace, the add button stays disabled until
        // onClipArtPreviewed enables it.
        if (selectedView == null) {
            primaryButton.setEnabled(false);
            primaryButton.setTextColor(ContextCompat.getColor(this, ColorRes.text_disabled));
            stampFragment.clearPreview();
            if (stampFragment.getClipArtAdapter() != null) {
                stampFragment.getClipArtAdapter().refreshPages();
            }
        }
        animateStampPanel(true);
    }

    private void addStampFromCategory() {
        // A paid category that has not been bought shows the purchase prompt, and no stamp is
        // added.
        ArrayList categories = stampFragment.getCategories();
        int currentCategoryIndex = stampFragment.getSelectedCategoryIndex();
        if (((Category) categories.get(currentCategoryIndex)).isPaidContent
                && !((Category) categories.get(currentCategoryIndex)).isPurchased) {
            stampFragment.showPurchaseRequired();
            return;
        }
        // After placing the stamp, the preview is cleared and the pages refreshed, which leaves
        // the add button disabled until the next preview.
        addStampArt(ClipArtFragment.selectedClipArt);
        stampFragment.clearPreview();
        stampFragment.getClipArtAdapter().refreshPages();
    }

    private void pickPhotoStamp() {
        if (isControlHidden()) {
            // handlePickedUri tests for exactly 110 and opens the photo stamp editor; any other
            // value is used as a frame index.
            pendingPickMode = 110;
            pickImage();
        }
    }

    private void pickImageForFrame(int frameIndex) {
        pendingPickMode = frameIndex;
        pickImage();
    }

    private void pickImage() {
        // If the photos app check passes, its picker contract is used and its string result goes
        // through onImageUriPicked; otherwise the system content picker is opened for any image
        // MIME type.
        if (GooglePhotoPickContract.Companion.isPhotosInstalled(this)) {
            mediaPermissionLauncher.launch(kotlin.Unit.INSTANCE);
        } else {
            imagePickerLauncher.launch("image/*");
        }
    }

    // ═══════════════════════════════════════════════════════════
    // Frameset — emplacements photo transparents
    // ═══════════════════════════════════════════════════════════

    private void setupTransparentFrames() {
        int touchMargin;
        // Frames are built once, only when the template lists transparent positions and frameViews
        // is still null. With positions missing or empty, frameViews stays null, which other
        // methods test for.
        if (template.getTransparentPosition() != null
                && !template.getTransparentPosition().isEmpty()
                && frameViews == null) {
            frameViews = new ArrayList();
            frameContainers = new ArrayList();
            for (int i = 0; i < template.getTransparentPosition().size(); ++i) {
                Position framePosition = (Position) template.getTransparentPosition().get(i);
                ImageSelectorView selectorView = new ImageSelectorView(this);
                // Positions are in template units. Example: x 100, y 50, 400×300, scaleRatio 0.5,
                // touch margin 20 gives a 220×170 selector at (40, 15) and a 200×150 container at
                // (50, 25), so the extra touch area is centred on the frame.
                int frameLeft = (int) (framePosition.getX() * scaleRatio);
                int frameTop = (int) (framePosition.getY() * scaleRatio);
                int frameWidth = (int) (framePosition.getWidth() * scaleRatio);
                int frameHeight = (int) (framePosition.getHeight() * scaleRatio);
                ViewGroup.MarginLayoutParams selectorParams = new FrameLayout.LayoutParams(
                        frameWidth + (touchMargin = getResources().getDimensionPixelSize(DimenRes.frame_touch_margin)),
                        frameHeight + touchMargin);
                selectorParams.setMargins(frameLeft - touchMargin / 2, frameTop - touchMargin / 2, 0, 0);
                ViewGroup.MarginLayoutParams threeWayParams = new FrameLayout.LayoutParams(frameWidth, frameHeight);
                threeWayParams.setMargins(frameLeft, frameTop, 0, 0);
                selectorView.setLayoutParams(selectorParams);
                FrameLayout container = new FrameLayout(this);
                container.setLayoutParams(threeWayParams);
                selectorView.setOnChangeImageClickListener(this);
                selectorView.setSingleTouchListener(this);
                // The tag is the frame's index; tap handlers parse it back with Integer.parseInt.
                selectorView.setTag(i);
                // Each container goes in at templateLayer's index, below the template, and each
                // selector at messageLayer's index, above the template and below the messages. A
                // -1 from findInsertIndex makes addView append.
                canvasLayout.addView(container, findInsertIndex(AppConstants.IndexKind.TEMPLATE_INDEX));
                canvasLayout.addView(selectorView, findInsertIndex(AppConstants.IndexKind.MESSAGE_INDEX));
                frameViews.add(selectorView);
                frameContainers.add(container);
            }
        }
    }

    /**
     * Used for the sender view. The overlay is created with move off and scale on, and then both
     * move and scale are enabled on the widget, which also shows its info icon.
     */
    private void selectAndEdit(View view) {
        clearControl();
        showControl(view, null, false, true, true);
        if (controlWidget != null) {
            controlWidget.setAllowMove(true);
            controlWidget.setAllowScale(true);
            controlWidget.showInfoIcon();
        }
    }

    /**
     * A filled frame gets the overlay plus a floating copy of the frame selector; an empty frame
     * starts a picker for that index.
     */
    private void showFrameContent(int index) {
        ImageSelectorView frameView = (ImageSelectorView) frameViews.get(index);
        View frameContent = frameView.getContentView();
        if (frameContent != null) {
            ViewGroup container = (ViewGroup) frameContainers.get(index);
            showControl(frameContent, container, true, true, false);
            attachFrameControl(frameContent, (FrameLayout.LayoutParams) frameView.getLayoutParams());
        } else {
            pickImageForFrame(index);
        }
    }

    private void placeImage(Image image, boolean showControl) {
        ObjectImageView view;
        ImageSelectorView frameView = (ImageSelectorView) frameViews.get(image.getFrameIndex());
        FrameLayout frameContainer = (FrameLayout) frameContainers.get(image.getFrameIndex());
        // Empty frame: a new TYPE_IMAGE view is created. Filled frame: the existing view is
        // reconfigured, and undo and redo snapshots are taken around the change.
        if (frameView.getContentView() == null) {
            view = new ObjectImageView(this);
            view.setId(++idCounter);
            view.setImageType(ObjectImageView.ImageType.TYPE_IMAGE);
            image.setSavePath(template.getSaveDirectory());
            view.applyConfig(image, scaleRatio, template.getDocumentId(), false);
            // Missing layout params after applyConfig are treated as a failed load. The dialog
            // appears only for user-driven placement or when ImageUtils.lowMemory is set, and
            // nothing is added.
            if (view.getLayoutParams() == null) {
                if (showControl || ImageUtils.lowMemory) {
                    showOutOfMemoryDialog();
                }
                return;
            }
            // The container is emptied first so each frame holds a single photo view.
            frameContainer.removeAllViews();
            frameContainer.addView(view);
            frameView.setContentView(view);
            recordUndo(view, 1);
        } else {
            view = (ObjectImageView) frameView.getContentView();
            // A new Image built from the current config serves as the undo state before the new
            // config is applied.
            Image previousConfig = new Image(((ConfigurableView) view).getConfig());
            view.setFirstConfig(null);
            ((ObjectImageView) view).applyConfig(image, scaleRatio, template.getDocumentId(), false);
            if (ImageUtils.lowMemory) {
                if (showControl) {
                    showOutOfMemoryDialog();
                }
                return;
            }
            // Undo gets the previous config and redo the new one, both with action code 2, so the
            // option button toggles between the two photos.
            undoRecord = new UndoObject(view, previousConfig, 2, this);
            frameContainer.removeAllViews();
            frameContainer.addView(view);
            redoRecord = new UndoObject(view, image, 2, this);
            penChangeMode = false;
            frameView.setContentView(view);
        }
        // Any earlier overlay is removed; a new one is shown only for user-driven placement,
        // together with the floating frame selector.
        clearControl();
        if (showControl) {
            showControl(view, frameContainer, true, true, false);
            attachFrameControl(view, (FrameLayout.LayoutParams) frameView.getLayoutParams());
        }
    }

    private Image createFrameImage(int frameIndex) {
        Image result = null;
        // Returns null when the template has no transparent positions or the index is past their
        // end.
        if (template.getTransparentPosition() != null
                && frameIndex < template.getTransparentPosition().size()) {
            ArrayList existingImages = template.getImages();
            if (existingImages != null && !existingImages.isEmpty()) {
                for (int i = 0; i < existingImages.size(); ++i) {
                    Image candidate = (Image) existingImages.get(i);
                    if (candidate.getFrameIndex() == frameIndex) {
                        result = candidate;
                        break;
                    }
                }
            }
            // Starts from a new Image built from the template's image for this frame when there is
            // one, then resets scale to 1, angle to 0, position to (0, 0) and size to the frame's
            // template-unit size.
            result = result != null ? new Image(result) : new Image();
            result.setScale(1.0f);
            result.setAngle(0.0f);
            Position framePosition = (Position) template.getTransparentPosition().get(frameIndex);
            result.setWidth(framePosition.getWidth());
            result.setHeight(framePosition.getHeight());
            result.setX(0.0f);
            result.setY(0.0f);
            result.setImageIndex(framePosition.getIndex());
            result.setFrameIndex(frameIndex);
        }
        return result;
    }

    // ═══════════════════════════════════════════════════════════
    // Éléments ClipArt / Stamp / Crayon / Message / QR / Expéditeur
    // ═══════════════════════════════════════════════════════════

    private void addStampArt(ClipArt clipArt) {
        clipArt.setScale(1.0f);
        // The stamp is centred on the card in template units: a 1000×1480 template puts it at
        // (500, 740).
        float centerX = template.getWidth() / 2.0f;
        float centerY = template.getHeight() / 2.0f;
        clipArt.setAddNew(true);
        clipArt.setX(centerX);
        clipArt.setY(centerY);
        clearControl();
        addStampView(clipArt, true, true);
        onDismissRequested();
        recordStampAddition(clipArt);
        // When the panel was opened to replace a tapped sticker, the old one is removed after the
        // new one is added.
        if (selectedView != null) {
            refreshSelectedControl();
        }
    }

    private void recordStampAddition(ClipArt clipArt) {
        new ActionLogger(EditAction.addition, StampKind.stamp, null, clipArt).log();
    }

    private void refreshSelectedControl() {
        // Searches the canvas for selectedView by id. When found, its canvas index is written into
        // its config and the view is deleted; when absent, nothing happens. selectedView itself is
        // not cleared here.
        int i = 0;
        while (true) {
            if (i < canvasLayout.getChildCount()) {
                if (canvasLayout.getChildAt(i).getId() == selectedView.getId()) {
                    ((ConfigurableView) selectedView).getConfig().setIndex(i);
                    deleteControl(selectedView);
                    return;
                }
                ++i;
                continue;
            }
            return;
        }
    }

    private ClipArt createPhotoStampArt(Bitmap pSFile, Bitmap apFFile) {
        ClipArt clipArt = new ClipArt();
        // A ClipArt with no image path is returned when either bitmap is missing or saving throws;
        // applyPhotoStampResult checks for that null path.
        if (pSFile == null || apFFile == null) {
            return clipArt;
        }
        try {
            String stampId = CardFileUtils.generateTimestampId();
            String path = CardFileUtils.savePsImage(template, pSFile, stampId);
            // The longer side of the bitmap is scaled to half the template's shorter side. With a
            // 1000×1480 template and an 800×600 bitmap, scale is 1000 / 2 / 800 = 0.625, giving
            // 500×375.
            float scale = computeArtScale(pSFile.getHeight(), pSFile.getWidth());
            // Both bitmaps are saved under the same timestamp id; the second gets an "-apf"
            // suffix.
            CardFileUtils.savePsImage(template, apFFile, stampId + "-apf");
            clipArt.setImagePath(path);
            clipArt.setClipArtPath(path);
            clipArt.setClipArtId(stampId);
            clipArt.setWidth((float) pSFile.getWidth() * scale);
            clipArt.setHeight((float) pSFile.getHeight() * scale);
        } catch (Exception e) {
        }
        return clipArt;
    }

    private float computeArtScale(float height, float width) {
        // The parameters are only combined through max, so their order does not change the result.
        return (float) Math.min(template.getHeight(), template.getWidth()) / 2.0f / (float) Math.max(height, width);
    }

    private void createNewMessage() {
        // Created only for templates loaded from the intent; onMessageResult initialises it from
        // the cache.
        pendingMessage = new Message();
    }

    private void addMessageView(Message msg, boolean isNew) {
        CardTextView textView = new CardTextView(this);
        textView.setId(++idCounter);
        textView.setScreenRatio(0.0f);
        msg.setAddNew(isNew);
        textView.applyConfig(msg, scaleRatio, template.getDocumentId(), false);
        textView.setOnClickListener(itemClickListener);
        // SENDER_INDEX returns a position inside messageLayer, so new messages go just below the
        // sender view; -1 appends them on top.
        int senderIndex = findInsertIndex(AppConstants.IndexKind.SENDER_INDEX);
        if (senderIndex == -1) {
            messageLayer.addView((View) textView);
        } else {
            messageLayer.addView((View) textView, senderIndex);
        }
        // Action code 1 records the addition; an overlay appears only for messages the user has
        // just created.
        recordUndo((View) textView, 1);
        if (isNew) {
            showControl((View) textView, null, true, true, false);
        }
    }

    private void addSenderMessage(Message msg, PointF center) {
        // An empty or null sender text adds no view.
        if (!ImageUtils.nullToEmpty(msg.getContent()).isEmpty()) {
            msg.setX(center.x);
            msg.setY(center.y);
            msg.setAddNew(true);
            addMessageView(msg, true);
        }
    }

    private void addPenView(ClipArt clipArt) {
        ObjectImageView objectView = new ObjectImageView(this);
        objectView.setId(++idCounter);
        objectView.setImageType(ObjectImageView.ImageType.TYPE_PEN);
        objectView.applyConfig(clipArt, scaleRatio, template.getDocumentId(), false);
        objectView.setOnClickListener(itemClickListener);
        // The undo record is made before the view is attached; applyPenResult later overwrites it
        // with its own record.
        recordUndo((View) objectView, 1);
        int insertIdx = findInsertIndex(AppConstants.IndexKind.MESSAGE_INDEX);
        if (insertIdx == -1) {
            canvasLayout.addView((View) objectView);
        } else {
            canvasLayout.addView((View) objectView, insertIdx);
        }
        // penClipArts exists only after applyPenResult creates it; it collects the pen views added
        // during one pen result.
        if (penClipArts != null) {
            penClipArts.add(objectView);
        }
    }

    private void addStampView(ClipArt clipArt, boolean showControl, boolean assignDocId) {
        ObjectImageView objectView = new ObjectImageView(this);
        objectView.setId(++idCounter);
        objectView.setImageType(ObjectImageView.ImageType.TYPE_STAMP);
        // When assignDocId is true, applyConfig receives a null document id instead of the
        // template's.
        objectView.applyConfig(clipArt, scaleRatio, assignDocId ? null : template.getDocumentId(), false);
        int insertIdx = findInsertIndex(AppConstants.IndexKind.MESSAGE_INDEX);
        if (insertIdx == -1) {
            canvasLayout.addView((View) objectView);
        } else {
            canvasLayout.addView((View) objectView, insertIdx);
        }
        objectView.setOnClickListener(itemClickListener);
        if (showControl) {
            showControl((View) objectView, null, true, true, false);
        }
        recordUndo((View) objectView, 1);
    }

    private void applyMessageResult(Intent data) {
        // With no SELECTED_MESSAGE extra the result is ignored.
        if (data != null && data.hasExtra("SELECTED_MESSAGE")) {
            Message msg = data.getParcelableExtra("SELECTED_MESSAGE");
            // MESSAGE_ID is present only when an existing message was edited; openMessageSettings
            // puts the view's id there.
            if (data.hasExtra("MESSAGE_ID")) {
                int msgId = data.getIntExtra("MESSAGE_ID", 0);
                CardTextView textView = null;
                // findViewById searches the whole hierarchy below the canvas, so it reaches text
                // views inside messageLayer.
                if (canvasLayout.findViewById(msgId) instanceof CardTextView) {
                    textView = (CardTextView) canvasLayout.findViewById(msgId);
                }
                if (textView != null) {
                    // Emptying an existing message deletes its view as a recorded deletion.
                    if (ImageUtils.nullToEmpty(msg.getContent()).isEmpty()) {
                        finishControlEdit((View) textView);
                    } else {
                        recordUndo((View) textView, 2);
                        msg.setAddNew(false);
                        textView.applyConfig(msg, scaleRatio, template.getDocumentId(), false);
                        showControl((View) textView, null, true, true, false);
                        // When controlWidget.overlapsControl returns false for the edited view,
                        // the message is moved to the card centre, flagged as new and shown again.
                        if (!controlWidget.overlapsControl((View) textView)) {
                            clearControl();
                            msg.setX((float) template.getWidth() / 2.0f);
                            msg.setY((float) template.getHeight() / 2.0f);
                            msg.setAddNew(true);
                            textView.applyConfig(msg, scaleRatio, template.getDocumentId(), false);
                            showControl((View) textView, null, true, true, false);
                        }
                        // The edited state becomes the redo record, paired with the undo snapshot
                        // taken above.
                        recordConfigFinish((View) textView);
                    }
                }
            } else if (!ImageUtils.nullToEmpty(msg.getContent()).isEmpty()) {
                // A new message is placed at the card centre in template units.
                msg.setX((float) template.getWidth() / 2.0f);
                msg.setY((float) template.getHeight() / 2.0f);
                msg.setAddNew(true);
                addMessageView(msg, true);
            }
        }
    }

    /**
     * Merges the pen editor's result into the canvas. Existing pen views are matched to returned
     * clip arts by image path: matched views are reconfigured, unmatched ones are removed, and
     * unmatched arts become new pen views. Then one undo record is chosen: additions only,
     * removals only, or a full before/after pen list.
     */
    private void applyPenResult(Intent data) {
        ArrayList penViews = new ArrayList();
        ArrayList penIndices = new ArrayList();
        ArrayList removedIndices = new ArrayList();
        penClipArts = new ArrayList();
        // Starts one past the last child, where getChildAt returns null and fails the instanceof
        // test. The descending scan leaves views and indices highest-index first, which
        // restoreViews relies on.
        for (int i = canvasLayout.getChildCount(); i >= 0; --i) {
            View child = canvasLayout.getChildAt(i);
            if (child instanceof ObjectImageView) {
                ObjectImageView ov = (ObjectImageView) child;
                if (ov.imageType == ObjectImageView.ImageType.TYPE_PEN) {
                    penViews.add(ov);
                    penIndices.add(canvasLayout.indexOfChild((View) ov));
                }
            }
        }
        // Snapshot of every pen view before the merge, with action code 2 and the indices.
        undoRecord = new UndoObject(new ArrayList<View>(penViews), 2, this);
        undoRecord.setIndex(penIndices);
        // Kept aside because addPenView calls recordUndo and replaces undoRecord; the mixed case
        // restores this snapshot.
        UndoObject penSnapshot = undoRecord;
        if (data != null && data.hasExtra("PEN_IMAGE")) {
            // Reset so it gathers only the views added in this pass.
            penClipArts = new ArrayList();
            ArrayList removedViews = new ArrayList();
            ArrayList newPenViews = data.getParcelableArrayListExtra("PEN_IMAGE");
            // Walking backwards lets penViews.remove(i) run without shifting the entries still to
            // be visited.
            for (int i = penViews.size() - 1; i >= 0; --i) {
                ClipArt oldArt = (ClipArt) ((ObjectImageView) penViews.get(i)).getConfig();
                boolean found = false;
                for (int j = 0; j < newPenViews.size(); ++j) {
                    // nullToEmpty makes two null paths compare equal as empty strings.
                    if (ImageUtils.nullToEmpty(oldArt.getImagePath())
                            .equals(ImageUtils.nullToEmpty(((ClipArt) newPenViews.get(j)).getImagePath()))) {
                        ((ObjectImageView) penViews.get(i)).applyConfig((BaseObject) newPenViews.get(j), scaleRatio, template.getDocumentId(), true);
                        found = true;
                    }
                }
                // The removal index is recorded before removeView, while the view is still a
                // child.
                if (!found) {
                    removedViews.add(penViews.get(i));
                    removedIndices.add(canvasLayout.indexOfChild((View) penViews.get(i)));
                    canvasLayout.removeView((View) penViews.get(i));
                    penViews.remove(i);
                }
            }
            // A returned art that matches no surviving pen view is added as a new view.
            for (ClipArt newArt : (ArrayList<ClipArt>) newPenViews) {
                boolean isNew = true;
                for (int j = 0; j < penViews.size(); ++j) {
                    ClipArt existingArt = (ClipArt) ((ObjectImageView) penViews.get(j)).getConfig();
                    if (ImageUtils.nullToEmpty(newArt.getImagePath())
                            .equals(ImageUtils.nullToEmpty(existingArt.getImagePath()))) {
                        isNew = false;
                    }
                }
                if (isNew) {
                    addPenView(newArt);
                }
            }
            // No surviving and no removed views means the result only added views, recorded with
            // action code 1. Example: 0 pen views before and 2 returned.
            if (penViews.isEmpty() && removedViews.isEmpty()) {
                undoRecord = new UndoObject(penClipArts, 1, this);
            } else if (penClipArts.isEmpty() && !removedViews.isEmpty()) {
                // Nothing added and some removed is recorded as a deletion with code 3 and the
                // removal indices. Example: 3 before, 1 returned and matched, so 2 are removed.
                undoRecord = new UndoObject(removedViews, 3, this);
                undoRecord.setIndex(removedIndices);
            } else {
                // Any other mix keeps the pre-merge snapshot as undo, records the pen views now
                // present as redo, and turns on penChangeMode so undoChange and redoChange swap
                // whole lists.
                ArrayList finalPenViews = new ArrayList();
                ArrayList finalPenIndices = new ArrayList();
                for (int i = canvasLayout.getChildCount(); i >= 0; --i) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof ObjectImageView) {
                        ObjectImageView ov = (ObjectImageView) child;
                        if (ov.imageType == ObjectImageView.ImageType.TYPE_PEN) {
                            finalPenViews.add(ov);
                            finalPenIndices.add(canvasLayout.indexOfChild((View) ov));
                        }
                    }
                }
                undoRecord = penSnapshot;
                redoRecord = new UndoObject(finalPenViews, 2, this);
                redoRecord.setIndex(finalPenIndices);
                penChangeMode = true;
            }
        }
    }

    private void finishControlEdit(View target) {
        // With a null target, the overlay's view is deleted.
        if (controlWidget != null || target != null) {
            if (target == null) {
                target = controlWidget.getControlView();
            }
            // Recorded as a deletion with the view's depth, so that undo puts it back there.
            recordUndo(target, UndoObject.ACTION_DELETE);
            // The depth comes from messageLayer for text views and from canvasLayout for all
            // others.
            ArrayList<Integer> depth = new ArrayList<>();
            depth.add(target instanceof CardTextView ? messageLayer.indexOfChild(target) : canvasLayout.indexOfChild(target));
            undoRecord.setIndex(depth);
            // For non-text views, the canvas index is also written into the view's config before
            // removal.
            if (!(target instanceof CardTextView)) {
                for (int i = 0; i < canvasLayout.getChildCount(); ++i) {
                    if (canvasLayout.getChildAt(i).getId() == target.getId()) {
                        ((ConfigurableView) target).getConfig().setIndex(i);
                        break;
                    }
                }
            } else {
                messageLayer.indexOfChild(target);
            }
            // deleteControl removes the view and logs the deletion; recordConfigFinish then stores
            // the deleted view as the redo record.
            deleteControl(target);
            recordConfigFinish(target);
        }
    }

    private void applySenderInfo() {
        // The sender message is built only when the template has sender info and an address
        // template with sender info was loaded.
        Sender sender = template.getSenderInfo();
        loadSenderInfo(sender);
        if (sender != null
                && addressTemplate != null
                && addressTemplate.getSenderInfo() != null) {
            if (addressTemplate != null && addressTemplate.getSenderInfo() != null) {
                sender.setWidth(addressTemplate.getSenderInfo().getWidth());
                sender.setHeight(addressTemplate.getSenderInfo().getHeight());
            }
            String senderText = sender.getSenderString(getApplicationContext());
            Message msg = new Message();
            // The template flag makes showControl shrink the message to fit the card on its first
            // selection and then clear the flag.
            msg.setFromTemplate(true);
            msg.setContent(senderText);
            msg.initFromCache(this);
            // Fixed size 12 and the sender font name resource, whatever the cached message
            // settings say.
            msg.setFontSize(12.0f);
            msg.setFontName(getResources().getString(StringRes.sender_font_name));
            msg.setColor(sender.getFontInfo().getColor());
            // Vertical layout selects orientation 4 and any other layout 5; isOutsideBounds shifts
            // horizontally for 5 and vertically otherwise.
            msg.setOrientation(sender.getLayout().equals("vertical") ? 4 : 5);
            msg.setAlignment(sender.getAlignment());
            PointF center = new PointF(sender.getCenterX(), sender.getCenterY());
            new StringBuilder().append("center = ").append(center);
            // Added as a new message, so it gets an overlay right away.
            addSenderMessage(msg, center);
        }
    }

    // ═══════════════════════════════════════════════════════════
    // Contrôle de transformation (TransformLayout)
    // ═══════════════════════════════════════════════════════════

    private void showControl(View target, View previousCanvas,
                             boolean allowMove, boolean allowScale, boolean isDoubleTap) {
        // Callers clear any earlier overlay first; this method never removes one.
        boolean controlAllowMove = allowMove;
        boolean controlAllowScale = allowScale;

        // QR clip art views get an overlay that can neither move nor scale.
        if (target instanceof ObjectImageView
                && CardFileUtils.isQrClipArtView((ObjectImageView) target)) {
            controlAllowMove = false;
            controlAllowScale = false;
        }

        CardTextView textView;
        Message msg = null;
        // A measured text view whose message still carries the template flag is shrunk in steps
        // until it fits inside the card inset by 88 units, then the flag is cleared and the
        // overlay is rebuilt through resetControl.
        if (target.getWidth() > 0 && target.getClass().equals(CardTextView.class)) {
            textView = (CardTextView) target;
            msg = (Message) textView.getConfig();
            boolean fromTemplate = msg.isFromTemplate();
            if (fromTemplate) {
                SizeF templateSize = new SizeF((float) template.getWidth(), (float) template.getHeight());
                RectF messageRect = new RectF(
                        msg.getX(), msg.getY(),
                        msg.getX() + msg.getWidthM(),
                        msg.getY() + msg.getHeightM());

                // Example: a 1000×1480 template gives an allowed area of 88–912 by 88–1392. A
                // message 1000 wide at centre 500 needs a scale of at most 0.824, so the loop
                // stops at about 0.80.
                float fitScale = computeFitScale(templateSize, messageRect);
                if (fitScale < 1.0f) {
                    // Equality holds only when computeFitScale was clamped to minScaleShape, the
                    // case where even the smallest scale does not fit.
                    if (fitScale == TransformLayout.minScaleShape) {
                        PointF shift = new PointF();
                        if (isOutsideBounds(templateSize, messageRect, fitScale, shift, msg.getOrientation())) {
                            new StringBuilder().append("center ").append(msg.getCenterX()).append(" , ")
                                    .append(msg.getCenterY());
                            // The shift is subtracted, so a negative shift moves the centre right
                            // or down; see isOutsideBounds.
                            msg.setCenterX(msg.getCenterX() - shift.x);
                            msg.setCenterY(msg.getCenterY() - shift.y);
                            msg.setAddNew(true);
                            msg.setChangeCenterFlg(true);
                        }
                    }
                    msg.setScale(fitScale);
                    textView.applyConfig(msg, scaleRatio, template.getDocumentId(), false);
                }
                // The flag is cleared so later selections skip this fitting step.
                msg.setFromTemplate(false);
                textView.applyConfig(msg, scaleRatio, template.getDocumentId(), false);
            }

            // resetControl rebuilds the overlay only when one already exists; with none, the call
            // returns without an overlay.
            if (fromTemplate) {
                resetControl(target);
                return;
            }
        }

        // The toolbar slides by the message button width divided by 1.5 over 300 ms; clearControl
        // slides it back by the same distance.
        stampSlideLayout.startAnimation(
                AnimationsKt.createTranslateAnimation(300, 0.0f, messageButton.getWidth() / 1.5f, 0.0f, 0.0f, true));

        // A new TransformLayout is built for each selection; the old one is dropped in
        // clearControl.
        controlWidget = new TransformLayout(this);

        // Measured here when the one-shot layout listener has not yet stored the bounds.
        if (parentHeight == 0) {
            parentHeight = canvasLayout.getHeight();
            parentWidth = canvasLayout.getWidth();
            parentTop = canvasLayout.getTop() + frameLayer.getTop();
            parentLeft = canvasLayout.getLeft() + frameLayer.getLeft();
        }

        // Landscape when the template is wider than tall.
        controlWidget.landscape = template.getHeight() < template.getWidth();
        controlWidget.setContentBounds(parentTop, parentLeft, parentWidth, parentHeight);

        if (target instanceof ObjectImageView) {
            ObjectImageView ov = (ObjectImageView) target;
            // Frame photos live inside a frame container, so the container's position is the
            // overlay's offset, and previousCanvas must be non-null for them; double taps reach
            // onViewDoubleTap.
            if (ov.imageType == ObjectImageView.ImageType.TYPE_IMAGE) {
                controlWidget.setDoubleTouchListener(this);
                controlWidget.offsetX = previousCanvas.getX();
                controlWidget.offsetY = previousCanvas.getY();
            } else if (ov.imageType == ObjectImageView.ImageType.TYPE_PEN) {
                // Pen drawings may scale from 0.2 to 8 times.
                controlWidget.minScale = 0.2f;
                controlWidget.maxScale = 8.0f;
            }
        }

        // The fifth argument is passed as false in every call from this class.
        controlWidget.setup(target, this,
                controlAllowMove, controlAllowScale, false, isDoubleTap,
                scaleRatio);

        // The overlay lives in controlContainer, above the canvas, and the delete button appears
        // with it.
        controlContainer.addView((View) controlWidget);
        editModeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Tests the unscaled message rect against the card inset by 88 units. When it is outside, the
     * scaled rect's left edge (orientation 5) or top edge (otherwise) minus the inset edge is
     * written into delta. Example: left at 40 against 88 gives dx = -48, and the caller moves the
     * centre 48 to the right.
     */
    private boolean isOutsideBounds(SizeF dest, RectF received, Float fitScale,
                                    PointF delta, int orientation) {
        boolean outside = false;
        RectF destRect = new RectF(0.0f, 0.0f, dest.getWidth(), dest.getHeight());
        // inset shrinks each side by 88, so a 1000-wide template keeps 88 to 912.
        destRect.inset(88.0f, 88.0f);
        float centerX = received.centerX();
        float centerY = received.centerY();
        float width = received.width();
        float height = received.height();
        RectF recRect = new RectF(
                centerX - (width * fitScale) / 2.0f,
                centerY - (height * fitScale) / 2.0f,
                centerX + (width * fitScale) / 2.0f,
                centerY + (height * fitScale) / 2.0f);

        // Only one axis is corrected; the other component of delta stays zero.
        if (!destRect.contains(received)) {
            outside = true;
            float dx = 0.0f;
            float dy = 0.0f;
            if (orientation == 5) {
                new StringBuilder().append("diff dx ").append(recRect.left).append(" , ").append(destRect.left);
                dx = recRect.left - destRect.left;
            } else {
                new StringBuilder().append("diff dx ").append(recRect.top).append(" , ").append(destRect.top);
                dy = recRect.top - destRect.top;
            }
            delta.x = dx;
            delta.y = dy;
        }
        return outside;
    }

    /**
     * Lowers the scale from 1 in steps of 0.05 until the scaled rect, kept on the same centre,
     * fits the inset card, or until the value reaches TransformLayout.minScaleShape. Returns 1
     * when the rect already fits.
     */
    private Float computeFitScale(SizeF dest, RectF received) {
        RectF destRect = new RectF(0.0f, 0.0f, dest.getWidth(), dest.getHeight());
        destRect.inset(88.0f, 88.0f);
        float centerX = received.centerX();
        float centerY = received.centerY();
        float width = received.width();
        float height = received.height();
        float fitScale = 1.0f;
        RectF recRect;
        boolean fits = destRect.contains(received);
        while (!fits) {
            fitScale -= 0.05f;
            // Clamping sets the value to exactly minScaleShape, which showControl compares with
            // ==.
            if (fitScale <= TransformLayout.minScaleShape) {
                fitScale = TransformLayout.minScaleShape;
                break;
            }
            recRect = new RectF(
                    centerX - (width * fitScale) / 2.0f,
                    centerY - (height * fitScale) / 2.0f,
                    centerX + (width * fitScale) / 2.0f,
                    centerY + (height * fitScale) / 2.0f);
            fits = destRect.contains(recRect);
        }
        return fitScale;
    }

    /**
     * Removes the target, or the overlay's view when the target is null, from the layer that holds
     * it.
     */
    private void deleteControl(View target) {
        if (controlWidget != null || target != null) {
            View controlView = target == null ? controlWidget.getControlView() : target;
            if (controlView != null) {
                if (controlView instanceof CardTextView) {
                    messageLayer.removeView(controlView);
                } else if (controlView instanceof ObjectImageView) {
                    ObjectImageView ov = (ObjectImageView) controlView;
                    // Frame photos are removed by emptying their container and clearing the
                    // selector whose content has the same id.
                    if (ov.imageType == ObjectImageView.ImageType.TYPE_IMAGE) {
                        Image imageConfig = (Image) ov.getConfig();
                        FrameLayout container = (FrameLayout) frameContainers.get(imageConfig.getFrameIndex());
                        container.removeAllViews();
                        if (frameViews != null) {
                            for (int k = 0; k < frameViews.size(); ++k) {
                                View frameContent = ((ImageSelectorView) frameViews.get(k)).getContentView();
                                if (frameContent != null && frameContent.getId() == controlView.getId()) {
                                    ((ImageSelectorView) frameViews.get(k)).clearContentView();
                                    break;
                                }
                            }
                        }
                    } else {
                        canvasLayout.removeView(controlView);
                    }
                } else {
                    canvasLayout.removeView(controlView);
                }
            }
        }
        // Logged on every call, including calls that removed nothing.
        new ActionLogger(EditAction.deletion, null, target, null).log();
    }

    /**
     * Removes the overlay and the floating frame selector, hides every frame's change icon, slides
     * the toolbar back and hides the delete button. With no overlay present it does nothing.
     */
    private void clearControl() {
        if (controlWidget != null) {
            if (frameViews != null) {
                for (int k = 0; k < frameViews.size(); ++k) {
                    ((ImageSelectorView) frameViews.get(k))
                            .getImgChangeImageIcon().setVisibility(View.GONE);
                }
            }
            // activeFrame is not set to null, so later calls try removeView on it again, which has
            // no effect once it is detached.
            controlContainer.removeView((View) controlWidget);
            if (activeFrame != null) {
                controlContainer.removeView(activeFrame);
            }
            controlWidget = null;
            stampSlideLayout.startAnimation(
                    AnimationsKt.createTranslateAnimation(
                            300, messageButton.getWidth() / 1.5f, 0.0f, 0.0f, 0.0f, true));
            editModeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Places a floating frame selector over the selected photo in controlContainer coordinates:
     * the frame's margins plus the canvas and frameLayer offsets.
     */
    private void attachFrameControl(View content, FrameLayout.LayoutParams source) {
        activeFrame = new ImageSelectorView(this);
        activeFrame.setContentView(content);
        activeFrame.setIsTopImageLayout(true);
        activeFrame.setOnChangeImageClickListener(this);
        FrameLayout.LayoutParams destParams = new FrameLayout.LayoutParams(source.width, source.height);
        destParams.setMargins(
                source.leftMargin + frameLayer.getLeft() + canvasLayout.getLeft(),
                source.topMargin + canvasLayout.getTop() + frameLayer.getTop(),
                0, 0);
        activeFrame.setLayoutParams(destParams);
        // When the frame pokes out past the top or left edge, the change icon is pushed inward by
        // the overflow, plus 2 on top. A left margin of -10 gives the icon a left margin of 10.
        if (destParams.leftMargin < 0 || destParams.topMargin < 0) {
            View changeIcon = activeFrame.getImgChangeImageIcon();
            ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) changeIcon.getLayoutParams();
            iconParams.setMargins(
                    destParams.leftMargin < 0 ? Math.abs(destParams.leftMargin) : iconParams.leftMargin,
                    destParams.topMargin < 0 ? Math.abs(destParams.topMargin) + 2 : iconParams.topMargin,
                    0, 0);
            changeIcon.setLayoutParams(iconParams);
        }
        controlContainer.addView((View) activeFrame);
    }

    /**
     * Puts back the editor title and back label and hides the add button, but only once the
     * fragment exists; the panel is animated closed in either case.
     */
    private void updatePanelState() {
        if (stampFragment != null) {
            ((TextView) findViewById(ResourceIdTable.title_text)).setText(StringRes.card_editor_title);
            ((TextView) findViewById(ResourceIdTable.back_button)).setText(StringRes.back);
            primaryButton.setVisibility(View.INVISIBLE);
        }
        animateStampPanel(false);
    }

    /**
     * A null view records nothing. Any recorded action marks the template modified, which makes
     * confirmExit ask before leaving.
     */
    private void recordUndo(View view, int action) {
        if (view == null) {
            return;
        }
        undoRecord = new UndoObject(view, action, this);
        template.setModify(true);
    }

    /**
     * When an overlay is visible, a tap only clears it. Otherwise a frame selector opens its frame
     * content by tag index, and an object image view gets an overlay.
     */
    @Override
    public void onViewSingleTap(View view, MotionEvent event) {
        if (((View) controlWidget) != null
                && ((View) controlWidget).getVisibility() != View.GONE) {
            clearControl();
        } else {
            if (view instanceof ImageSelectorView) {
                selectedFrameIndex = Integer.parseInt(view.getTag().toString());
                showFrameContent(selectedFrameIndex);
            }
            if (view instanceof ObjectImageView) {
                showControl(view, null, true, true, false);
            }
        }
    }

    /**
     * A text view opens the message editor. A sticker stamp is selected in the fragment and
     * remembered as selectedView for replacement before the panel opens. Any object image view
     * ends with its overlay cleared.
     */
    @Override
    public void onSingleTouch(View view) {
        if (view instanceof CardTextView) {
            clearControl();
            openMessageSettings(view);
        }
        if (view instanceof ObjectImageView) {
            ObjectImageView ov = (ObjectImageView) view;
            // Only stamp views whose clip art is a sticker open the panel; other stamps are just
            // deselected.
            if (ov.imageType == ObjectImageView.ImageType.TYPE_STAMP
                    && CardFileUtils.isSticker((ClipArt) ov.getmConfig())) {
                clearControl();
                ClipArt selectedArt = (ClipArt) ov.getmConfig();
                if (selectedArt != null) {
                    stampFragment.selectClipArt(selectedArt);
                }
                // Read back by addStampArt, which replaces this view with the next stamp added;
                // the back callback clears it.
                selectedView = view;
                showStampPanel();
            }
        }
        if (view instanceof ObjectImageView) {
            clearControl();
        }
    }

    /**
     * A double tap on the overlay of a frame photo resets the photo to the frame's default fit
     * while keeping its image and file paths, then rebuilds the overlay and floating frame with an
     * undo/redo pair around the reset.
     */
    @Override
    public void onViewDoubleTap(View view, MotionEvent event) {
        View controlView = null;
        if (view instanceof TransformLayout && controlWidget != null) {
            controlView = controlWidget.getControlView();
        }
        if (controlView instanceof ObjectImageView) {
            ObjectImageView ov = (ObjectImageView) controlView;
            if (ov.imageType == ObjectImageView.ImageType.TYPE_IMAGE) {
                recordUndo(controlView, 2);
                clearControl();
                Image imageConfig = (Image) ov.getConfig();
                // createFrameImage here receives the photo's image array index.
                Image freshConfig = createFrameImage(imageConfig.getImageArrayIndex());
                freshConfig.setImagePath(imageConfig.getImagePath());
                freshConfig.setFilePath(imageConfig.getFilePath());
                // Stored as the view's first config and reapplied, so scale 1, angle 0 and the
                // frame's size take effect.
                ov.setFirstConfig(freshConfig);
                ov.reapplyFirstConfig();
                ViewGroup parent = (ViewGroup) frameContainers.get(imageConfig.getFrameIndex());
                showControl(controlView, parent, true, true, false);
                ImageSelectorView selectorView = (ImageSelectorView) frameViews.get(imageConfig.getFrameIndex());
                attachFrameControl(controlView, (FrameLayout.LayoutParams) selectorView.getLayoutParams());
                selectorView.getImgChangeImageIcon().setVisibility(View.VISIBLE);
                // The reset state becomes the redo record, paired with the undo recorded before
                // clearControl.
                recordControlChange(controlView);
            }
        }
    }

    public void savePremiumFlag(Context context, String flagKey) {
        // Mode 0 is Context.MODE_PRIVATE; apply writes asynchronously.
        SharedPreferences.Editor editor = context.getSharedPreferences("editGuide", 0).edit();
        editor.putBoolean(flagKey, true);
        editor.apply();
    }

    /**
     * A null result, where nothing was picked, becomes a null Uri, which handlePickedUri ignores.
     */
    private void onImageUriPicked(String uriString) {
        handlePickedUri(uriString != null ? Uri.parse(uriString) : null);
    }

    /**
     * Runs once after the bottom panel's first layout. Until then stampFragment is null, which is
     * why onSaveInstanceState and updatePanelState check it.
     */
    final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            bottomPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // A hidden panel is pushed down by the full bottom panel height; a panel restored as
            // visible starts at 0.
            stampPanelView.setY(stampVisible ? 0.0f : bottomPanel.getHeight());
            stampFragment = new ClipArtFragment();
            stampFragment.setArguments(stampFragment.createPopupArgs(stampPanelView.getHeight()));
            stampFragment.setClipArtListener(CardEditorActivity.this);
            stampFragment.setTablet(false);
            stampFragment.setSelectedCategoryIndex(stampCategoryIndex);
            stampFragment.setSelectedClipArtIndex(stampPageIndex);
            // The fragment is placed into the stamp_panel container with the restored category and
            // page.
            getSupportFragmentManager().beginTransaction().replace(ResourceIdTable.stamp_panel, stampFragment).commit();
        }
    };

    // ── Contrats d'activités ───────────────────────────────────

    private final ActivityResultLauncher qrLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onQrCodeResult);

    /**
     * All launchers are registered as field initialisers, during construction, because activity
     * result registration must happen before the activity is started.
     */
    private final ActivityResultLauncher penLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPenResult);

    private final ActivityResultLauncher messageLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onMessageResult);

    private final ActivityResultLauncher printLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onTemplateModifyResult);

    private final ActivityResultLauncher photoLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPhotoStampResult);

    /**
     * This contract's input is Unit and its output is a URI string.
     */
    private final ActivityResultLauncher mediaPermissionLauncher =
            registerForActivityResult(new GooglePhotoPickContract(), this::onImageUriPicked);

    final ActivityResultLauncher imagePickerLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::handlePickedUri);

    // ── Callbacks de gestion des résultats ───────────────────────

    private void onExitConfirmed(DialogHelper.DialogResult result) {
        // Only the OK result leaves the editor; any other choice keeps editing.
        if (result == DialogHelper.DialogResult.OK) {
            finish();
        }
    }

    private static void onOutOfMemoryDialogDismissed(DialogHelper.DialogResult result) {
        Hashtable typefaceCache = ImageUtils.typefaceCache;
    }

    private void onTemplateModifyResult(ActivityResult result) {
        // -1 is Activity.RESULT_OK; every other result is ignored.
        if (result.getResultCode() == -1) {
            Intent data = result.getData();
            if (data != null) {
                // The print screen reports back whether the card counts as modified; a missing
                // extra sets it to false.
                template.setModify(data.getBooleanExtra("TEMPLATE_MODIFY", false));
            }
        }
    }

    private void onQrCodeResult(ActivityResult result) {
        if (result.getResultCode() == -1) {
            Intent data = result.getData();
            if (data != null) {
                applyQrCodeResult(data);
            }
        }
    }

    private void onPenResult(ActivityResult result) {
        if (result.getResultCode() == -1) {
            Intent data = result.getData();
            if (data != null) {
                applyPenResult(data);
            }
        }
    }

    private void onMessageResult(ActivityResult result) {
        if (result.getResultCode() == -1 && result.getData() != null) {
            Intent data = result.getData();
            // For templates, the pending message is refreshed from the cache before the result is
            // applied.
            if (template.isTemplate() && pendingMessage != null) {
                pendingMessage.initFromCache(this);
            }
            applyMessageResult(data);
        }
    }

    private void onPhotoStampResult(ActivityResult result) {
        if (result.getResultCode() == -1) {
            Intent data = result.getData();
            if (data != null) {
                applyPhotoStampResult(data);
            }
        }
    }

    /**
     * Moves the stamp panel with each animation frame.
     */
    private void onStampAnimationUpdate(boolean visible, ValueAnimator animator) {
        Float val = (Float) animator.getAnimatedValue();
        stampPanelView.setTranslationY(val);
        // The value equals the panel height exactly only at the end of a close, and only then is
        // the fragment's pull-down position reset.
        if (!visible && val == bottomPanel.getHeight()) {
            if (stampFragment != null) {
                stampFragment.resetPulldownPosition();
            }
        }
    }

    /**
     * Both effect paths must be present and non-empty. The bitmaps are decoded, the source files
     * deleted, and createPhotoStampArt saves its own copies under the template.
     */
    private void applyPhotoStampResult(Intent data) {
        String[] paths = {
                data.getStringExtra("PHOTO_STAMP_EFFECT_NORMAL_PATH"),
                data.getStringExtra("PHOTO_STAMP_EFFECT_APF_PATH")
        };
        // A null or empty path on either side drops the result.
        if (paths[0] == null || paths[0] == null || paths[0].isEmpty()
                || paths[1] == null || paths[1].isEmpty()) {
            return;
        }
        Bitmap normalBitmap = BitmapFactory.decodeFile(paths[0]);
        Bitmap apfBitmap = BitmapFactory.decodeFile(paths[1]);
        // A failed delete does not stop the stamp from being added.
        if (!new File(paths[0]).delete()) {
            new StringBuilder().append("file delete error : ").append(paths[0]);
        }
        if (!new File(paths[1]).delete()) {
            new StringBuilder().append("file delete error : ").append(paths[1]);
        }
        ClipArt clipArt = createPhotoStampArt(normalBitmap, apfBitmap);
        // A null image path means the bitmaps could not be decoded or saved.
        if (clipArt.getImagePath() == null) {
            return;
        }
        clipArt.setScale(1.0f);
        clipArt.setAddNew(true);
        clipArt.setX((float) (template.getWidth() / 2.0));
        clipArt.setY((float) (template.getHeight() / 2.0));
        // Passing false gives applyConfig the template's document id; the stamp gets an overlay at
        // the card centre.
        addStampView(clipArt, true, false);
    }

    /**
     * The QR clip art from the result is centred on the card, given an overlay and recorded as an
     * addition.
     */
    private void applyQrCodeResult(Intent data) {
        ClipArt clipArt;
        if (data == null || !data.hasExtra("SELECTED_QRCODE")) {
            return;
        }
        clipArt = (ClipArt) data.getParcelableExtra("SELECTED_QRCODE");
        clipArt.setScale(1.0f);
        clipArt.setAddNew(true);
        clipArt.setX((float) (template.getWidth() / 2.0));
        clipArt.setY((float) (template.getHeight() / 2.0));
        addStampView(clipArt, true, false);
    }

    /**
     * The edit buttons check this so they only act when no element is selected.
     */
    private boolean isControlHidden() {
        return controlWidget == null;
    }

    /**
     * TEMPLATE_INDEX and MESSAGE_INDEX give the canvas position of templateLayer or messageLayer.
     * SENDER_INDEX gives the position of the first SenderView inside messageLayer, not in the
     * canvas. -1 means not found, which callers treat as "append".
     */
    private int findInsertIndex(AppConstants.IndexKind kind) {
        for (int i = 0; i < canvasLayout.getChildCount(); ++i) {
            View child = canvasLayout.getChildAt(i);
            if (child.getId() == templateLayer.getId()) {
                if (kind == AppConstants.IndexKind.TEMPLATE_INDEX) {
                    return i;
                }
            } else if (child.getId() == messageLayer.getId()) {
                if (kind == AppConstants.IndexKind.MESSAGE_INDEX) {
                    return i;
                }
                // The SenderView search runs only when the canvas scan reaches messageLayer.
                if (kind == AppConstants.IndexKind.SENDER_INDEX) {
                    for (int j = 0; j < messageLayer.getChildCount(); ++j) {
                        if (messageLayer.getChildAt(j) instanceof SenderView) {
                            return j;
                        }
                    }
                }
            }
        }
        // Also returned when the kind's layer is missing, or messageLayer holds no SenderView.
        return -1;
    }

    private void loadSenderInfo(Sender sender) {
        if (sender != null) {
            // Only "horizontal" selects landscape; any other or null layout selects portrait.
            boolean isHorizontal = ImageUtils.nullToEmpty(sender.getLayout()).equals("horizontal");
            addressTemplate = TemplateManager.getAddressTemplate(
                    this,
                    sender.getSelectedSenderInfoObject(),
                    isHorizontal ? Orientation.LANDSCAPE : Orientation.PORTRAIT);
        }
    }

    /**
     * Saved state takes precedence over the intent; a template from neither source ends the
     * activity.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            template = savedInstanceState.getParcelable("TEMPLATE_SELECTED");
            stampCategoryIndex = savedInstanceState.getInt("STAMP_CATEGORY_SELECTED");
            stampPageIndex = savedInstanceState.getInt("STAMP_PAGE_SELECTED");
            stampVisible = savedInstanceState.getBoolean("STAMP_VISIBLE_STATE");
            // PARENT_HEIGHT is saved only once the bounds have been measured, and the other three
            // are saved with it.
            if (savedInstanceState.containsKey("PARENT_HEIGHT")) {
                parentHeight = savedInstanceState.getInt("PARENT_HEIGHT");
                parentWidth = savedInstanceState.getInt("PARENT_WIDTH");
                parentTop = savedInstanceState.getInt("PARENT_TOP");
                parentLeft = savedInstanceState.getInt("PARENT_LEFT");
            }
        } else if (getIntent().hasExtra("TEMPLATE_SELECTED")) {
            // Templates get a pending message and a save directory for the files produced while
            // editing.
            template = getIntent().getParcelableExtra("TEMPLATE_SELECTED");
            if (template.isTemplate()) {
                createNewMessage();
            }
            if (template.isTemplate()) {
                CardFileUtils.createSaveDirectory(getBaseContext(), template);
            }
        }
        if (template == null) {
            finish();
        }
    }

    /**
     * Shows the out-of-memory notice that placeImage raises when a photo cannot be loaded.
     */
    private void showOutOfMemoryDialog() {
        DialogHelper.showResourceAlert(
                this,
                R.string.str_err_msg_out_of_memory_title,
                StringRes.ok,
                result -> onOutOfMemoryDialogDismissed(result));
    }

    /**
     * The template is synced before the task reads it on the main thread.
     */
    private void exportCard() {
        syncCardData();
        (new CardExportTask(false, 1.0F)).start();
    }

    /**
     * Syncs first so the address sheet sees the current card.
     */
    private void openAddressEditor() {
        syncCardData();
        new AddressSheetBuilder(this, template, AddressEditorActivity.addressData, addressTemplate).start();
    }

    /**
     * The print screen returns through printLauncher, and onTemplateModifyResult reads its modify
     * flag.
     */
    private void openPrintScreen() {
        Intent intent = new Intent(this, PrintCardActivity.class);
        intent.putExtra("CARD_DATA", template);
        printLauncher.launch(intent);
    }

    /**
     * Builds a fresh frame image for the index and places it with an overlay; an index with no
     * frame position does nothing.
     */
    private void applyImageToFrame(Uri imageUri, int frameIndex) {
        Image frameImage = createFrameImage(frameIndex);
        if (frameImage == null) {
            return;
        }
        // The image path is cleared either way, so the URI, or its absence, decides what gets
        // loaded.
        if (imageUri != null && !imageUri.toString().isEmpty()) {
            frameImage.setImageUri(imageUri);
            frameImage.setImagePath(null);
        } else {
            frameImage.setImageUri(null);
            frameImage.setImagePath(null);
        }
        placeImage(frameImage, true);
    }

    /**
     * A null URI, which the content picker returns when nothing is chosen, does nothing.
     */
    private void handlePickedUri(Uri imageUri) {
        if (imageUri != null) {
            // 110 is the value pickPhotoStamp sets; the photo then goes to the photo stamp editor
            // instead of a frame.
            if (pendingPickMode == 110) {
                Intent intent = new Intent(this, PhotoStampEditorActivity.class);
                intent.putExtra("PHOTO_STAMP_IMAGE_FILE_URI", imageUri);
                photoLauncher.launch(intent);
            } else {
                applyImageToFrame(imageUri, pendingPickMode);
            }
        }
    }

    /**
     * Opens only with no element selected. An existing text view sends its message and view id;
     * otherwise a new message from cached settings at font size 16 is sent.
     */
    private void openMessageSettings(View messageView) {
        if (isControlHidden()) {
            Intent intent = new Intent(this, MessageSettingActivity.class);
            Bundle extras = new Bundle();
            if (messageView != null) {
                CardTextView cardTextView = (CardTextView) messageView;
                extras.putParcelable(
                        "SELECTED_MESSAGE",
                        (Message) cardTextView.getConfig());
                extras.putInt("MESSAGE_ID", cardTextView.getId());
            } else {
                Message msg = new Message();
                msg.initFromCache(this);
                msg.setFontSize(16.0F);
                extras.putParcelable("SELECTED_MESSAGE", msg);
            }
            // Landscape is always reported as false here, whatever the template's shape.
            extras.putBoolean("IS_LANDSCAPE", false);
            extras.putFloat("SCALE_RATIO", scaleRatio);
            intent.putExtras(extras);
            messageLauncher.launch(intent);
        }
    }

    /**
     * Opens only with no element selected and passes the whole template.
     */
    private void openQrCodeSettings() {
        if (isControlHidden()) {
            Intent intent = new Intent(this, QRCodeMessageSettingActivity.class);
            Bundle extras = new Bundle();
            extras.putParcelable("QRCODE_TEMPLATE_EDITOR", this.template);
            intent.putExtras(extras);
            this.qrLauncher.launch(intent);
        }
    }

    // ═══════════════════════════════════════════════════════════
    // Divers
    // ═══════════════════════════════════════════════════════════

    private void animateStampPanel(boolean show) {
        float startValue = show ? bottomPanel.getHeight() : 0.0f;
        float endValue = !show ? bottomPanel.getHeight() : 0.0f;
        ValueAnimator animator = AnimationsKt.createValueAnimator(
                200, startValue, endValue,
                anim -> onStampAnimationUpdate(show, anim));
        // Set before the animation starts, so the back callback and saved state see the new value
        // at once.
        stampVisible = show;
        animator.start();
    }

    /**
     * Rebuilds the template's element lists from the views. Messages come from messageLayer,
     * canvas object views are split into images and clip arts, and frame photos are collected from
     * their containers. List order follows the stacking order.
     */
    private void syncCardData() {
        ArrayList newClipArts = new ArrayList();
        ArrayList newMessages = new ArrayList();
        ArrayList newImages = new ArrayList();

        for (int i = 0; i < canvasLayout.getChildCount(); ++i) {
            View child = canvasLayout.getChildAt(i);
            // Every message gets messageLayer's canvas index, so all messages share one index
            // value.
            if (child.getId() == messageLayer.getId()) {
                for (int j = 0; j < messageLayer.getChildCount(); ++j) {
                    View msgView = messageLayer.getChildAt(j);
                    if (msgView instanceof CardTextView) {
                        Message msg = (Message) ((CardTextView) msgView).getConfig();
                        // Children that are not ConfigurableView, such as frame containers,
                        // selectors and templateLayer, are skipped.
                        msg.setIndex(i);
                        newMessages.add(msg);
                    }
                }
            } else if (child instanceof ConfigurableView) {
                ConfigurableView configChild = (ConfigurableView) child;
                if (child instanceof ObjectImageView) {
                    if (((ObjectImageView) child).getImageType() == ObjectImageView.ImageType.TYPE_IMAGE) {
                        Image img = (Image) ((ObjectImageView) child).getConfig();
                        img.setIndex(i);
                        newImages.add(img);
                    } else {
                        ClipArt clip = (ClipArt) configChild.getConfig();
                        clip.setIndex(i);
                        newClipArts.add(clip);
                    }
                }
            }
        }

        // Frame photos are added without their index being updated.
        if (frameContainers != null && !frameContainers.isEmpty()) {
            for (int i = 0; i < frameContainers.size(); ++i) {
                ViewGroup container = (ViewGroup) frameContainers.get(i);
                for (int j = 0; j < container.getChildCount(); ++j) {
                    Image img = (Image) ((ObjectImageView) container.getChildAt(j)).getConfig();
                    newImages.add(img);
                }
            }
        }

        template.setMessages(newMessages);
        template.setmClipArts(newClipArts);
        template.setImages(newImages);
        // The sender is cleared on every sync; applySenderStyle and buildResultPath treat a null
        // sender as absent.
        template.setSender(null);
    }


    /**
     * The third character of the ID, P or S in either case, marks a paid template; an ID shorter
     * than three characters throws StringIndexOutOfBoundsException.
     */
    private boolean isPaidTemplate(Template tmpl) {
        String typeChar = tmpl.getID().substring(2, 3);
        return typeChar.equalsIgnoreCase("P") || typeChar.equalsIgnoreCase("S");
    }

    /**
     * The notice appears only while the "isPremium" flag is unset, and the flag is saved right
     * after, so it shows once per install.
     */
    private void checkPremiumGuide() {
        SharedPreferences prefs = getSharedPreferences("editGuide", 0);
        if (!prefs.getBoolean("isPremium", false)) {
            DialogHelper.showResourceAlert(
                    this,
                    StringRes.premium_template_notice,
                    StringRes.ok,
                    result -> onPremiumDialogDismissed(result));
        }
        savePremiumFlag(this, "isPremium");
    }

    /**
     * Blank enables all five tool buttons, none disables them all, and text leaves only the
     * message button enabled.
     */
    private void updateToolbarForEditType(String editTypeStr) {
        EditType editType = EditType.fromValue(editTypeStr);
        if (editType == EditType.Blank) {
            photoButton.setEnabled(true);
            stampButton.setEnabled(true);
            messageButton.setEnabled(true);
            penButton.setEnabled(true);
            qrButton.setEnabled(true);
        } else if (editType == EditType.None) {
            photoButton.setEnabled(false);
            stampButton.setEnabled(false);
            messageButton.setEnabled(false);
            penButton.setEnabled(false);
            qrButton.setEnabled(false);
        } else if (editType == EditType.Text) {
            photoButton.setEnabled(false);
            stampButton.setEnabled(false);
            messageButton.setEnabled(true);
            penButton.setEnabled(false);
            qrButton.setEnabled(false);
        }
    }

    /**
     * An unmodified card closes at once; otherwise the user confirms discarding the changes.
     */
    private void confirmExit() {
        if (!template.ismModify()) {
            finish();
        } else {
            DialogHelper.showResourceConfirm(
                    this,
                    StringRes.confirm_exit_title,
                    StringRes.confirm_exit_message,
                    StringRes.discard,
                    this::onExitConfirmed);
        }
    }

    /**
     * runOnUiThread runs the task at once when already on the UI thread, and posts it otherwise.
     */
    @Override
    public void execute(Runnable task) {
        runOnUiThread(task);
    }

    /**
     * Maps the template's edit string to a toolbar mode.
     */
    private enum EditType {
        Blank(""),
        None("none"),
        Text("text");

        private final String value;

        EditType(String value) {
            this.value = value;
        }

        /**
         * Matches the exact string. Anything else, null included, throws IllegalArgumentException,
         * which onCreate does not catch.
         */
        public static EditType fromValue(String value) {
            for (EditType type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Invalid value " + value);
        }
    }

    // ═══════════════════════════════════════════════════════════
    // Classes internes
    // ═══════════════════════════════════════════════════════════

    final OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        // With the stamp panel open, back closes it and forgets the stamp chosen for replacement;
        // otherwise it goes to the exit check.
        @Override
        public void handleOnBackPressed() {
            if (stampVisible) {
                updatePanelState();
                selectedView = null;
            } else {
                confirmExit();
            }
        }
    };

    /**
     * Click handler for stamps, pens and text views. A stamp or pen is first moved to the top of
     * the stamp and pen group, then the tapped view gets an overlay, frame selector or sender edit
     * as fits its type.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearControl();

            if (v instanceof ObjectImageView) {
                ObjectImageView childObjectView = (ObjectImageView) v;
                if (childObjectView.imageType == ObjectImageView.ImageType.TYPE_STAMP
                        || childObjectView.imageType == ObjectImageView.ImageType.TYPE_PEN) {
                    ArrayList stampAndPenArrayList = new ArrayList();
                    ArrayList otherViews = new ArrayList();
                    View tempView = null;
                    View newView = null;
                    SenderView senderView = null;

                    // The canvas children are split into four groups: other views, stamps and pens
                    // except the tapped one, messageLayer, and any SenderView that is a direct
                    // child.
                    for (int i = 0; i < canvasLayout.getChildCount(); ++i) {
                        View child = canvasLayout.getChildAt(i);
                        if ((child instanceof ObjectImageView)
                                && (((ObjectImageView) child).imageType == ObjectImageView.ImageType.TYPE_STAMP
                                || ((ObjectImageView) child).imageType == ObjectImageView.ImageType.TYPE_PEN)) {
                            if (child.getId() != v.getId()) {
                                stampAndPenArrayList.add(child);
                            } else {
                                newView = child;
                            }
                        } else if (child instanceof SenderView) {
                            senderView = (SenderView) child;
                        } else if (messageLayer != null) {
                            if (child.getId() != messageLayer.getId()) {
                                otherViews.add(child);
                            } else {
                                tempView = child;
                            }
                        } else {
                            otherViews.add(child);
                        }
                    }

                    // The tapped view goes last in its group. Example: [template, A, B, C,
                    // messages] with A tapped becomes [template, B, C, A, messages].
                    if (newView != null) {
                        stampAndPenArrayList.add(newView);
                    }

                    // The canvas is emptied and rebuilt in group order, so messageLayer and the
                    // sender stay above every stamp and pen.
                    canvasLayout.removeAllViews();
                    for (int i = 0; i < otherViews.size(); ++i) {
                        View view = (View) otherViews.get(i);
                        canvasLayout.addView(view);
                    }
                    for (int i = 0; i < stampAndPenArrayList.size(); ++i) {
                        View view = (View) stampAndPenArrayList.get(i);
                        canvasLayout.addView(view);
                    }
                    if (tempView != null) {
                        View tempViewForward = tempView;
                        canvasLayout.addView(tempViewForward);
                    }
                    if (senderView != null) {
                        View senderForward = (View) senderView;
                        canvasLayout.addView(senderForward);
                    }
                }
            }

            if (v instanceof CardTextView) {
                showControl((View) v, null, true, true, false);
            } else if (v instanceof ObjectImageView) {
                ObjectImageView ov = (ObjectImageView) v;
                if (ov.imageType != ObjectImageView.ImageType.TYPE_IMAGE) {
                    if (ov.imageType == ObjectImageView.ImageType.TYPE_PEN) {
                        showControl((View) v, null, true, true, false);
                    } else {
                        showControl((View) v, null, true, true, false);
                    }
                }
            } else if (v instanceof ImageSelectorView) {
                // A frame selector opens only when no visible overlay exists.
                if (controlWidget == null || controlWidget.getVisibility() == View.GONE) {
                    selectedFrameIndex = Integer.parseInt(v.getTag().toString());
                    showFrameContent(selectedFrameIndex);
                }
            } else if (v instanceof SenderView) {
                // The sender view gets an overlay with move and scale turned on.
                selectAndEdit(v);
            }
        }
    };

    // ═══════════════════════════════════════════════════════════
    // Classe interne CardExportTask
    // ═══════════════════════════════════════════════════════════

    class CardExportTask {

        /**
         * The executor runs one ExportWorker and is shut down once that worker's posted task has
         * run.
         */
        private ExecutorService executor;
        private Future future;
        private ProgressDialog progressDialog;
        private final boolean forPrint;
        private final float scaleFactor;
        private String resultPath;

        /**
         * forPrint and scaleFactor are handed unchanged to CardFileUtils.renderAndSaveCard.
         */
        CardExportTask(boolean forPrint, float scaleFactor) {
            this.forPrint = forPrint;
            this.scaleFactor = scaleFactor;
        }

        // ── Interface publique ────────────────────────────────

        void start() {
            // The non-cancellable progress dialog shows before the worker is submitted, and
            // setLoading(false) dismisses it.
            showProgress();
            startWorker();
        }

        // ── ExportWorker interne ──────────────────────────────

        private void showProgress() {
            progressDialog = new ProgressDialog(CardEditorActivity.this, StyleRes.progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * A cached pool is created per export; the Future is stored but not read here.
         */
        private void startWorker() {
            executor = Executors.newCachedThreadPool();
            future = executor.submit(new ExportWorker());
        }

        /**
         * The pool thread only posts to the main looper. onStart and the render in buildResultPath
         * run on the main thread inside that posted task, and onResult runs in a later main-thread
         * message.
         */
        private class ExportWorker implements Runnable {
            final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onStart();
                            resultPath = buildResultPath();
                            // Posting the result again lets onResult run after the current message
                            // has finished.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onResult(resultPath);
                                }
                            });
                        } catch (Exception e) {
                            // On failure, the loading state is undone and the dialog dismissed,
                            // and no result is posted.
                            setLoading(false);
                        } finally {
                            // Runs on every path, so the pool is shut down after each export
                            // attempt.
                            executor.shutdownNow();
                        }
                    }
                });
            }
        }

        /**
         * While loading, every frame selector shows its icons and the overlay is cleared. When
         * loading ends, icon state is refreshed, change icons are hidden if no overlay exists, and
         * the dialog is dismissed.
         */
        private void setLoading(boolean loading) {
            if (frameViews != null) {
                for (Iterator it = frameViews.iterator(); it.hasNext();) {
                    ImageSelectorView selector = (ImageSelectorView) it.next();
                    if (loading) {
                        selector.updateIconVisibility(true);
                    } else {
                        selector.updateIconState();
                        if (controlWidget == null) {
                            selector.getImgChangeImageIcon().setVisibility(View.GONE);
                        }
                    }
                }
            }
            if (loading) {
                clearControl();
            } else if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        protected void onStart() {
            setLoading(true);
        }

        protected void onResult(String path) {
            setLoading(false);
            // An empty path leaves the editor open; any other path opens the print screen.
            if (!path.isEmpty()) {
                openPrintScreen();
            }
        }

        /**
         * Renders the template with the address template's sender info, if any, and the sender
         * orientation.
         */
        protected String buildResultPath() {
            AddressInfo addrInfo = addressTemplate != null
                    ? addressTemplate.getSenderInfo() : null;
            // exportCard runs syncCardData first, which clears the sender, so on that path
            // getSender returns null and isHorizontal is false.
            boolean isHorizontal = template.getSender() != null
                    ? ImageUtils.nullToEmpty(template.getSender().getLayout())
                    .equals("horizontal") : false;
            return CardFileUtils.renderAndSaveCard(
                    CardEditorActivity.this,
                    CardEditorActivity.this.template,
                    addrInfo,
                    isHorizontal,
                    scaleFactor,
                    forPrint);
        }
    }

}
