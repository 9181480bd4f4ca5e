/*
 * Decodes an image file named in the arguments on a background AsyncTask, then shows it in a
 * CollageView. The view's container is resized to the bitmap's aspect ratio, and the background is
 * chosen by postcard type. onCreateView reads the arguments, binds views and starts the task. A
 * failed decode shows an error dialog, and onDestroy cancels the task and recycles the held
 * bitmap.
 */
package app.clipart;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.glyph.ImageUtils;
import app.res2.R;
import app.util.PostcardType;

import com.epson.nenga.view.widget.CollageView;
import com.epson.nenga.view.widget.DialogHelper;

public class PhotoPreviewFragment extends Fragment {

    /**
     * Hides the collage and shows progress before decoding, then hands the result to showResult on
     * the UI thread.
     */
    class ImageLoadTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            collageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(Object[] objects) {

            if (dataPath != null) {
                // Decodes down-sampled through ImageUtils with the value 1024. A null path yields
                // a null result.
                return ImageUtils.decodeFileSampled(dataPath, 1024);
            }
            return null;
        }

        /**
         * On failure, the progress bar stays visible and an alert is shown only if the fragment is
         * still attached. The alert's callback does nothing.
         */
        protected void showResult(Bitmap bitmap) {
            if (bitmap != null) {
                progressBar.setVisibility(View.GONE);
                collageView.setVisibility(View.VISIBLE);
                PhotoPreviewFragment.this.bitmap = bitmap;
                applyBitmap(PhotoPreviewFragment.this.bitmap);
            } else {
                if (getActivity() != null)
                    DialogHelper.showResourceAlert(getActivity(), R.string.dlg_ok, R.string.msg_opening_file_error, result -> {
                    });
            }
        }

        /**
         * Fits the bitmap into the container's current size by the smaller scale. For example, an
         * 800x600 container and a 1600x900 bitmap give scales of 0.5 and about 0.67, so the
         * container becomes 800x450. This requires the container to have been laid out already.
         */
        private void applyBitmap(Bitmap bitmap) {
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            float bwr = bw * 1.0f / bh;
            int vw = collageContainer.getWidth();
            int vh = collageContainer.getHeight();

            float wz = vw * 1.0f / bw;
            float hz = vh * 1.0f / bh;
            float minZ = Math.min(wz, hz);
            if (minZ == wz) {
                collageContainer.getLayoutParams().width = vw;
                collageContainer.getLayoutParams().height = (int) (vw / bwr);
            } else {
                collageContainer.getLayoutParams().width = (int) (vh * bwr);
                collageContainer.getLayoutParams().height = vh;
            }
            collageView.touchEnabled = true;
            collageView.setImageBitmap(bitmap);
            collageView.invalidate();
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((Bitmap) o);
        }
    }

    private FrameLayout collageContainer;
    private CollageView collageView;
    /**
     * The single task in flight, which startLoadTask replaces and onDestroy cancels.
     */
    ImageLoadTask loadTask;

    ProgressBar progressBar;
    private Bitmap bitmap;
    private String dataPath;
    private PostcardType type = PostcardType.NEW_YEAR;

    public PhotoPreviewFragment() {
    }

    /**
     * Requires arguments to be set, because the bundle is used without a null check.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle.containsKey("DATA_PATH")) {
            dataPath = bundle.getString("DATA_PATH");
        }
        if (bundle.containsKey("POSTCARD_TYPE")) {
            PostcardType type = PostcardType.fromValue(bundle.getInt("POSTCARD_TYPE"));
            if (type != null) {
                this.type = type;
            }
        }
    }

    private void bindViews(View rootView) {

        collageContainer = rootView.findViewById(R.id.uv);
        collageView = rootView.findViewById(R.id.addr_preview_background);
        if (Build.VERSION.SDK_INT <= 27) {
            collageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        progressBar = rootView.findViewById(R.id.photo_progress_bar);
        collageView.moveEnabled = false;

        if (type != null) {
            collageView.setBackgroundResource(type.getBackgroundResId());
        } else {
            collageView.setBackgroundResource(R.drawable.bck_new_year);
        }
    }

    /**
     * Cancels any earlier task before starting a new one, so a cancelled task's onPostExecute does
     * not apply a stale bitmap.
     */
    private void startLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        loadTask = new ImageLoadTask();
        loadTask.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        View rootView = inflater.inflate(R.layout.fragment_photo_preview, null);
        bindViews(rootView);
        startLoadTask();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Leaves out null values, so the reading side keeps its NEW_YEAR default type or a null path.
     */
    public Bundle createArguments(String dataPath, PostcardType type) {
        Bundle bundle = new Bundle();
        if (dataPath != null) {
            bundle.putString("DATA_PATH", dataPath);
        }
        if (type != null) {
            bundle.putInt("POSTCARD_TYPE", type.getValue());
        }
        return bundle;
    }
}
