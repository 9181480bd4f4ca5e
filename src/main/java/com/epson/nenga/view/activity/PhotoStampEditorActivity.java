/*
 * Lets the user fit a loaded photo inside a mask picked from a horizontal icon list, then exports
 * the edited image and returns its result paths to the caller. onCreate configures the
 * CustomImageView's handles and gestures, builds the mask list from PageIndexTable, wires the
 * buttons and starts an asynchronous bitmap load; the buttons stay disabled until that load calls
 * back. Confirm turns off edit mode, disables the buttons and hands the view's edit data to
 * AddressExportTask, whose callback returns RESULT_OK with two path extras. Cancel returns
 * RESULT_CANCELED with no data.
 */
package com.epson.nenga.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.nenga.view.widget.CustomImageView;

import stamp.AddressBookSource;

import app.history.ActionLogger;
import app.history.EditAction;
import app.history.StampKind;

import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.StringRes;

public class PhotoStampEditorActivity extends FragmentActivity {

    private CustomImageView stampView;
    /**
     * Position in PageIndexTable of the mask shown at start; it is set only in onCreate and drives
     * both the initial mask and the highlighted icon.
     */
    private int currentMaskIndex;
    private ProgressBar progressBar;

    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can inflate
        // vector drawables from resources for this activity's views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private View.OnClickListener createCancelListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 is RESULT_CANCELED, so the caller receives no extras.
                PhotoStampEditorActivity.this.setResult(0);
                PhotoStampEditorActivity.this.finish();
            }
        };
    }

    private View.OnClickListener createConfirmListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is switched off and the buttons disabled before the export starts, so
                // they can't be tapped again while it runs; the activity finishes in the export
                // callback.
                stampView.setEditMode(false);
                PhotoStampEditorActivity.this.setControlsEnabled(false);
                PhotoStampEditorActivity.this.exportEditedImage();
                // The log event is sent right after the export starts, without waiting for it to
                // finish.
                new ActionLogger(EditAction.addition, StampKind.photoStamp, null, null).send();
            }
        };
    }

    private View.OnClickListener createClearListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stampView.snapAngle();
            }
        };
    }

    public static int resolveMaskId(String key) {
        return PageIndexTable.idOf(key);
    }

    private IconListAdapter.IconSelectListener createMaskSelectListener() {
        return new IconListAdapter.IconSelectListener() {
            @Override
            public void onIconSelected(int index) {
                // The adapter was built from PageIndexTable.getPageIds(), so the tapped position
                // maps to a key in the same table.
                stampView.setMaskId(PageIndexTable.keyAt(index));
            }
        };
    }

    /**
     * Disabled in onCreate until the photo arrives, enabled by the load callback, and disabled
     * again when the user confirms.
     */
    private void setControlsEnabled(boolean enabled) {
        findViewById(ResourceIdTable.done_button).setEnabled(enabled);
        findViewById(ResourceIdTable.cancel_button).setEnabled(enabled);
        findViewById(ResourceIdTable.snap_angle_button).setEnabled(enabled);
    }

    private void loadPhoto(Uri uri) {
        progressBar.setVisibility(View.VISIBLE);
        // THREAD_POOL_EXECUTOR lets the load run alongside other AsyncTasks instead of waiting on
        // the default serial executor; the callback ignores the position argument.
        new BitmapLoadTask(this, uri, 1280, new BitmapLoadTask.BitmapLoadCallback() {
            @Override
            public void onBitmapLoaded(int position, Uri stampUri, Bitmap bitmap) {
                stampView.setImageSource("", stampUri, bitmap);
                stampView.invalidate();
                progressBar.setVisibility(View.INVISIBLE);
                PhotoStampEditorActivity.this.setControlsEnabled(true);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[]{false});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 1 = Window.FEATURE_NO_TITLE
        getWindow().requestFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdTableThree.activity_photo_stamp_editor);
        // The buttons stay off until loadPhoto's callback enables them.
        setControlsEnabled(false);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        Uri stampUri = (Uri) intent.getParcelableExtra("PHOTO_STAMP_IMAGE_FILE_URI");
        currentMaskIndex = 0;

        this.progressBar = (ProgressBar) findViewById(ResourceIdTable.progress_bar);
        stampView = (CustomImageView) findViewById(ResourceIdTable.stamp_image_view);
        stampView.setMaskId(PageIndexTable.keyAt(currentMaskIndex));
        stampView.setShowInfo(Boolean.FALSE);
        stampView.setShowFrame(Boolean.TRUE);
        // All four edge handles and corners 0, 1 and 3 are disabled; corner 2, enabled at the end
        // of this block, is the only corner handle left on.
        stampView.setEdgeHandleEnabled(0, Boolean.FALSE);
        stampView.setEdgeHandleEnabled(1, Boolean.FALSE);
        stampView.setEdgeHandleEnabled(2, Boolean.FALSE);
        stampView.setEdgeHandleEnabled(3, Boolean.FALSE);
        stampView.setCornerHandleEnabled(0, Boolean.FALSE);
        stampView.setCornerHandleEnabled(1, Boolean.FALSE);
        stampView.setCornerHandleEnabled(3, Boolean.FALSE);
        stampView.setHandleAngle(Boolean.FALSE);
        stampView.setActiveHandle(3, Boolean.TRUE);
        stampView.setHandleZoom(Boolean.FALSE);
        stampView.setLimitedRotatem(Boolean.FALSE);
        // Rotation and zoom are done by pinch gestures, since the handle angle and handle zoom
        // options are turned off above.
        stampView.setPinchAngle(Boolean.TRUE);
        stampView.setPinchZoom(Boolean.TRUE);
        stampView.setPinchOperation(Boolean.TRUE);
        stampView.setPinchAuto(Boolean.FALSE);
        CustomImageView customImageView = stampView;
        Boolean active = Boolean.TRUE;
        customImageView.setCornerHandleEnabled(2, active);
        IconListAdapter adapter = new IconListAdapter(this, PageIndexTable.getPageIds(), createMaskSelectListener());
        RecyclerView iconRecycler = (RecyclerView) findViewById(ResourceIdTable.mask_list);
        // One span with orientation 0 (horizontal) gives a single row of icons that scrolls
        // sideways.
        iconRecycler.setLayoutManager(new GridLayoutManager(this, 1, 0, false));
        iconRecycler.setAdapter(adapter);
        // Scroll position and selection both use currentMaskIndex, so the highlighted icon matches
        // the mask set on the view above.
        iconRecycler.scrollToPosition(currentMaskIndex);
        adapter.setSelectedIndex(currentMaskIndex);
        ((TextView) findViewById(ResourceIdTable.title_text)).setText(getString(StringRes.photo_stamp_editor_title));
        findViewById(ResourceIdTable.done_button).setOnClickListener(createConfirmListener());
        findViewById(ResourceIdTable.cancel_button).setOnClickListener(createCancelListener());
        findViewById(ResourceIdTable.snap_angle_button).setOnClickListener(createClearListener());
        // The load starts last, after every view and listener is set up.
        loadPhoto(stampUri);
    }

    public void exportEditedImage() {
        progressBar.setVisibility(View.VISIBLE);
        // The edit data is taken from the view on the UI thread before the background export
        // begins.
        AddressBookSource exportData = stampView.getEditData();
        new AddressExportTask(this, exportData, new AddressExportTask.ExportCallback() {
            @Override
            public void onExported(AddressBookSource result) {
                progressBar.setVisibility(View.INVISIBLE);
                String normalPath = result.getNormalPath();
                String apfPath = result.getApfPath();
                // The two paths are copied into locals before release() is called, and only these
                // strings go back to the caller.
                result.release();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("PHOTO_STAMP_EFFECT_NORMAL_PATH", normalPath);
                resultIntent.putExtra("PHOTO_STAMP_EFFECT_APF_PATH", apfPath);
                // -1 is RESULT_OK.
                PhotoStampEditorActivity.this.setResult(-1, resultIntent);
                PhotoStampEditorActivity.this.finish();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
