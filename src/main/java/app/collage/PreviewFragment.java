/*
 * Shows one PhotoItem, passed under the "page" argument key, in a zoomable CollageView.
 * newInstance stores the item, onCreate reads it back, and onCreateView configures the view and
 * decodes the image scaled to the screen. The image is rotated by -90 degrees when the item's flag
 * asks for it. The view's position after its first layout is kept in originX and originY, and the
 * reset button or a double touch restores that position along with unit scale.
 */
package app.collage;

import app.glyph.ClickThrottle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.epson.nenga.view.widget.CollageView;

import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;

public class PreviewFragment extends Fragment implements CollageView.OnResetPreviewListener, CollageView.OnDoubleTouchListener, View.OnClickListener
{
    private CollageView collageView;
    /**
     * Set by the first global layout pass. Before that they stay 0, so a reset would move the view
     * to 0,0.
     */
    float originX;
    float originY;
    private boolean rotated;
    private PhotoItem photo;
    
    public PreviewFragment() {
        super();
        this.rotated = false;
    }
    
    /**
     * Turns moving off again and puts scale back to 1, which is also the configured minimum scale.
     */
    private void resetCollage() {
        this.collageView.moveEnabled = false;
        this.collageView.setScaleX(1.0f);
        this.collageView.setScaleY(1.0f);
        this.collageView.setX(this.originX);
        this.collageView.setY(this.originY);
    }
    
    @Override
    public void onResetPreview() {
    }
    
    public void onClick(final View view) {
        if (view.getId() == ResourceIdTable.resetButton && !ClickThrottle.getInstance().tryClick()) {
            this.resetCollage();
        }
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Reads the item that newInstance wrote under the same "page" key. Without arguments,
            // photo stays null and onCreateView shows the layout with no image.
            this.photo = (PhotoItem)arguments.getParcelable("page");
        }
        else {
            this.photo = null;
        }
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(ResourceIdTableThree.previewLayout, viewGroup, false);
        inflate.findViewById(ResourceIdTable.resetButton).setOnClickListener((View.OnClickListener)this);
        (this.collageView = (CollageView)inflate.findViewById(ResourceIdTable.collageView)).rotateEnabled = false;
        this.collageView.highlighted = false;
        this.collageView.moveEnabled = false;
        this.collageView.setMaximumScale(5.0f);
        this.collageView.setMinimumScale(1.0f);
        this.collageView.setOnDoubleTouchListener((CollageView.OnDoubleTouchListener)this);
        this.collageView.setOnResetPreview((CollageView.OnResetPreviewListener)this);
        this.collageView.getViewTreeObserver().addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Removing the listener first makes this run only once, so later layouts don't
                // overwrite the origin.
                PreviewFragment.this.collageView.getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                PreviewFragment.this.originX = PreviewFragment.this.collageView.getX();
                PreviewFragment.this.originY = PreviewFragment.this.collageView.getY();
            }
        });
        final FragmentActivity activity = this.getActivity();
        // Each early return still hands back the inflated layout, only without an image.
        if (activity == null) {
            return inflate;
        }
        if (this.photo == null) {
            return inflate;
        }
        final int[] screenSize = this.getScreenSize();
        if (screenSize == null) {
            return inflate;
        }
        // Screen width and height bound the decode. For example, a 1080x1920 screen with a
        // 4000x3000 photo gives sample size 4.
        final Pair decodeScaled = this.photo.decodeScaled((Context)activity, screenSize[0], screenSize[1]);
        if (decodeScaled == null) {
            return inflate;
        }
        Bitmap bitmap = (Bitmap)decodeScaled.first;
        // Assigns and tests the rotate flag in one step. A filtered, rotated copy then replaces
        // the decoded bitmap.
        if (this.rotated = (boolean)decodeScaled.second) {
            final Matrix matrix = new Matrix();
            matrix.postRotate(-90.0f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        this.collageView.setImageBitmap(bitmap);
        return inflate;
    }
    
    public void onDoubleTouch(final View view) {
        this.resetCollage();
    }
    
    /**
     * Returns width then height in pixels from the default display, or null when the fragment has
     * no activity.
     */
    public int[] getScreenSize() {
        final int[] array = { 0, 0 };
        final Activity activity = this.getActivity();
        if (activity == null) {
            return null;
        }
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        array[0] = displayMetrics.widthPixels;
        array[1] = displayMetrics.heightPixels;
        return array;
    }
    
    /**
     * Putting the item in the arguments Bundle lets it survive fragment re-creation, which plain
     * constructor fields would not.
     */
    public static PreviewFragment newInstance(final PhotoItem photoItem) {
        final PreviewFragment previewFragment = new PreviewFragment();
        final Bundle arguments = new Bundle();
        arguments.putParcelable("page", (Parcelable)photoItem);
        previewFragment.setArguments(arguments);
        return previewFragment;
    }
}
