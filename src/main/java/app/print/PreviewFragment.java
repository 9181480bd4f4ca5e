/*
 * Fragment that shows one PrintPage, passed as the "page" argument, as a bitmap in a zoomable
 * CollageView. Rotation, moving and highlighting are off, and scale is limited to 1 to 5. After
 * the first layout, the view's position is saved in originX and originY. A double tap, or the
 * reset button once the click check passes, restores scale 1 and that position. The image is
 * decoded to fit the screen's pixel size through PrintPage.decodeBitmap.
 */
package app.print;

import app.glyph.ClickThrottle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import res.R;

import com.epson.nenga.view.widget.CollageView;

public class PreviewFragment extends Fragment implements CollageView.OnDoubleTouchListener, CollageView.OnResetPreviewListener, View.OnClickListener {
    private CollageView collageView;
    private PrintPage page;
    /**
     * The CollageView's position after its first layout. This stays 0 until then, so a reset
     * before layout moves the view to 0,0.
     */
    float originX;
    float originY;

    /**
     * Static accessor used by the anonymous layout listener to reach the view.
     */
    static CollageView getCollageView(final PreviewFragment previewFragment) {
        return previewFragment.collageView;
    }

    /**
     * The page travels as a Parcelable argument so it survives fragment recreation and is read
     * back in onCreate.
     */
    public static PreviewFragment newInstance(final PrintPage printPage) {
        final PreviewFragment previewFragment = new PreviewFragment();
        final Bundle arguments = new Bundle();
        arguments.putParcelable("page", printPage);
        previewFragment.setArguments(arguments);
        return previewFragment;
    }

    private void resetZoom() {
        // Moving is turned off together with the zoom reset, and the view returns to the saved
        // origin.
        collageView.moveEnabled = false;
        collageView.setScaleX(1.0f);
        collageView.setScaleY(1.0f);
        collageView.setX(originX);
        collageView.setY(originY);
    }

    @Override
    public void onDoubleTouch(View view) {
        resetZoom();
    }

    @Override
    public void onResetPreview() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bundle2 = this.getArguments();
        if (bundle2 != null) {
            // When arguments are missing, page becomes null, and onCreateView then shows no image.
            this.page = (PrintPage) bundle2.getParcelable("page");
        } else {
            this.page = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_print_preview, viewGroup, false);
        (inflate.findViewById(R.id.reset_zoom)).setOnClickListener(this);
        (this.collageView = (CollageView) inflate.findViewById(R.id.collage_view)).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.collageView.rotateEnabled = false;
        this.collageView.highlighted = false;
        this.collageView.moveEnabled = false;
        this.collageView.setMaximumScale(5.0f);
        this.collageView.setMinimumScale(1.0f);
        this.collageView.setOnDoubleTouchListener(this);
        this.collageView.setOnResetPreview(this);
        // The listener removes itself on its first call, so the origin is captured once, from the
        // initial layout, and later zoom changes do not overwrite it.
        this.collageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getCollageView(PreviewFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                PreviewFragment.this.originX = getCollageView(PreviewFragment.this).getX();
                PreviewFragment.this.originY = getCollageView(PreviewFragment.this).getY();
            }
        });

        // When there is no activity, no page or no screen size, the view is returned without an
        // image.
        Activity activity = this.getActivity();
        if (activity == null) {
            return inflate;
        } else if (this.page == null) {
            return inflate;
        } else {
            int[] screenSize = this.getScreenSize();
            if (screenSize == null) {
                return inflate;
            } else {
                Bitmap bitmap = this.page.decodeBitmap(screenSize[0], screenSize[1]);
                this.collageView.setImageBitmap(bitmap);
                return inflate;
            }
        }
    }

    /**
     * Returns the display's {width, height} in pixels, or null when the fragment is not attached
     * to an activity.
     */
    public int[] getScreenSize() {
        int[] sizes = new int[]{0, 0};
        Activity activity = this.getActivity();
        if (activity == null) {
            return null;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            (activity.getWindowManager().getDefaultDisplay()).getMetrics(displayMetrics);
            sizes[0] = displayMetrics.widthPixels;
            sizes[1] = displayMetrics.heightPixels;
            return sizes;
        }
    }

    @Override
    public void onClick(View view) {
        // A reset happens only for the reset_zoom view, and only when ClickThrottle's tryClick
        // returns false.
        if (view.getId() == R.id.reset_zoom
                && !(ClickThrottle.getInstance()).tryClick()) {
            this.resetZoom();
        }

    }
}
