/*
 * Holds the views of one template grid cell. It sizes the thumbnail frame to the template's aspect
 * ratio and loads the thumbnail on a background thread through ThumbnailLoader. Each bindTemplate
 * call creates a new loader and stores it in currentLoader. Loaders compare themselves with that
 * field before showing progress or a bitmap, so a recycled cell shows only its latest template.
 * Results are posted back to the main looper and applied on the holder's Activity UI thread.
 */
package app.adapter;

import app.glyph.ImageUtils;
import app.glyph.BitmapCache;
import app.data.TemplateManager;
import app.util.AppConstants;
import app.res2.ResourceIdTable;
import app.res2.DimenRes;
import app.res2.ColorRes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.nenga.model.Template;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class TemplateViewHolder extends RecyclerView.ViewHolder {
    private final View root;
    private final LinearLayout thumbContainer;
    private final FrameLayout thumbFrame;
    private final ImageView lockIcon;
    private final ImageView cartIcon;
    private final TextView titleText;
    private final ProgressBar progressBar;
    private final ImageView thumbImage;
    private final ImageView badgeImage;
    private final LinearLayout contentLayout;
    /**
     * The most recently started loader; older loaders still running see they no longer match it
     * and drop their output.
     */
    private ThumbnailLoader currentLoader;

    public TemplateViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        itemView.setOnClickListener(listener);

        root = itemView;
        thumbContainer = root.findViewById(ResourceIdTable.thumbContainer);
        thumbFrame = root.findViewById(ResourceIdTable.thumbFrame);
        thumbImage = root.findViewById(ResourceIdTable.thumbImage);
        badgeImage = root.findViewById(ResourceIdTable.badgeImage);
        progressBar = root.findViewById(ResourceIdTable.progressBar);
        contentLayout = root.findViewById(ResourceIdTable.contentLayout);

        lockIcon = root.findViewById(ResourceIdTable.lockIcon);
        cartIcon = root.findViewById(ResourceIdTable.cartIcon);
        titleText = root.findViewById(ResourceIdTable.titleText);
    }

    /**
     * Half of the first value from ImageUtils.getScreenSize, or 0 if that array is empty; the cast
     * requires the view's context to be an Activity.
     */
    private int getThumbnailSize() {
        int[] sizes = ImageUtils.getScreenSize((Activity) getContext());
        return (sizes.length >= 1) ? sizes[0] / 2 : 0;
    }

    public void bind(Template template, int position) {
        bindTemplate(template, position, false);
    }

    public void bindTemplate(Template template, int position, boolean b) {

        // TemplateAdapter2.onItemClicked reads this tag to find which template was tapped.
        root.setTag(position); // Store pos

        // Example: a first screen value of 1080 gives 540, and 540 × 0.875 = 472.5, truncated to
        // 472.
        int thumbSize = (int) (getThumbnailSize() * 0.875);

        thumbFrame.getLayoutParams().height = thumbFrame.getLayoutParams().width = thumbSize;

        // The longer side is fitted to thumbSize and the other side is scaled by the same ratio. A
        // 100 × 150 portrait template gets ratio 472/150 ≈ 3.147, so it is 314 wide and 472 high.
        if (template.getHeight() > template.getWidth()) { // Portrait
            float ratio = 1.0F * thumbSize / template.getHeight();
            int newWidth = (int) (template.getWidth() * ratio);

            thumbImage.getLayoutParams().height = thumbSize;
            thumbImage.getLayoutParams().width = newWidth;
        } else if (template.getHeight() == template.getWidth()) { // Square
            float ratio = 1.0F * thumbSize / template.getWidth();
            int newHeight = (int) (template.getHeight() * ratio);

            thumbImage.getLayoutParams().height = newHeight;
            thumbImage.getLayoutParams().width = newHeight;
        } else { // Landscape
            float ratio = 1.0F * thumbSize / template.getWidth();
            int newHeight = (int) (template.getHeight() * ratio);

            thumbImage.getLayoutParams().height = newHeight;
            thumbImage.getLayoutParams().width = thumbSize;
        }

        // Replacing currentLoader before starting makes any loader from an earlier bind of this
        // holder discard its result.
        currentLoader = new ThumbnailLoader(this, template);
        currentLoader.start(b);

        int imageSize = getContext().getResources().getDimensionPixelSize(DimenRes.badgeSize);

        badgeImage.measure(imageSize, imageSize);

        // The container and frame grow by fractions of the badge size so the badge has room around
        // the image. With a 50 px badge, the frame is 40 px taller and 20 px wider than the image.
        thumbContainer.getLayoutParams().height = thumbSize + imageSize * 4 / 5;
        thumbFrame.getLayoutParams().height = thumbImage.getLayoutParams().height + imageSize * 4 / 5;
        thumbFrame.getLayoutParams().width = thumbImage.getLayoutParams().width + imageSize * 2 / 5;

    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setBadgeVisibility(int visibility) {
        badgeImage.setVisibility(visibility);
    }

    public void setCartVisibility(int visibility) {
        cartIcon.setVisibility(visibility);
    }

    /**
     * The title text shares the lock icon's visibility, so hiding the lock also hides the title.
     */
    public void setLockVisibility(int visibility) {
        lockIcon.setVisibility(visibility);
        titleText.setVisibility(visibility);
    }

    private Context getContext() {
        return root.getContext();
    }


    /**
     * Loads one template's thumbnail and applies it to its holder only if it is still that
     * holder's current loader when the result arrives.
     */
    static class ThumbnailLoader {

        private final TemplateViewHolder holder;
        private final Template template;
        /**
         * Cleared at the start of each load; postResult skips the result while it is set.
         */
        boolean loaded;

        public ThumbnailLoader(TemplateViewHolder holder, Template template) {
            this.holder = holder;
            this.template = template;
        }

        private void showBitmap(Bitmap bmp) {
            TemplateViewHolder.getProgressBar(this.holder).setVisibility(8);
            TemplateViewHolder.getContentLayout(this.holder).setVisibility(View.VISIBLE);
            TemplateViewHolder.getThumbImage(this.holder).setImageBitmap(bmp);
            if (template.isBillingSetSaleMasterContent()) {
                TemplateViewHolder.getContentLayout(this.holder).setBackgroundColor(16777215);
            } else {
                int color = ContextCompat.getColor(TemplateViewHolder.contextOf(this.holder), ColorRes.thumbnailBackground);
                TemplateViewHolder.getContentLayout(this.holder).setBackgroundColor(color);
            }
        }

        private void showProgress() {
            TemplateViewHolder.getContentLayout(this.holder).setVisibility(8);
            TemplateViewHolder.getProgressBar(this.holder).setVisibility(View.VISIBLE);
        }


        /**
         * Called on the worker thread; the switch to the progress bar is posted to the UI thread
         * and applied only if this loader is still current.
         */
        void onLoading() {
            ((Activity) TemplateViewHolder.contextOf(this.holder)).runOnUiThread(() -> {
                if (this.holder.currentLoader == this) {
                    showProgress();
                }
            });
        }

        void onSkipped() {
        }

        /**
         * Called from postResult, which already runs on the main thread, so runOnUiThread applies
         * the bitmap at once.
         */
        void onLoaded(final Bitmap bitmap) {
            ((Activity) TemplateViewHolder.contextOf(this.holder)).runOnUiThread(
                    () -> showBitmap(bitmap));
        }

        void setLoaded(Boolean value) {
            this.loaded = value;
        }

        Bitmap loadThumbnail(Boolean forceDisable) {
            setLoaded(false);
            // forceDisable is passed through to TemplateManager. Paths starting with "file" are
            // read as internal bitmaps, and the rest go through the decode cache keyed by the
            // thumbnail view's id.
            String path = TemplateManager.resolveThumbPath(TemplateViewHolder.contextOf(this.holder), this.template, forceDisable);
            Bitmap bmp;
            if (!path.startsWith("file")) {
                bmp = ImageUtils.decodeFileCached(path, true, TemplateViewHolder.getThumbImage(this.holder).getId());
                if (bmp != null) {

                    final int bitmapHeight = bmp.getHeight();
                    int viewHeight = TemplateViewHolder.getThumbImage(this.holder).getHeight();

                    // When the decoded height differs from the view's current height, the bitmap
                    // is stored in BitmapCache under its path.
                    if (bitmapHeight != viewHeight) {
                        BitmapCache.put2(path, bmp);
                    }
                }
            } else {
                bmp = ImageUtils.loadInternalBitmap(path, TemplateViewHolder.contextOf(this.holder), true);
                if (bmp != null) {

                    final int bitmapHeight = bmp.getHeight();
                    int layoutHeight = TemplateViewHolder.getThumbImage(this.holder).getLayoutParams().height;

                    if (bitmapHeight != layoutHeight) {
                        // Assumes such paths begin with AppConstants.assetBaseUrl; the cache key
                        // is the rest of the path after that prefix.
                        String key = path.substring(AppConstants.assetBaseUrl.length());
                        BitmapCache.put2(key, bmp);
                    }
                }
            }

            return bmp;
        }

        /**
         * Each call builds its own single-thread executor; shutdown lets the submitted task finish
         * and then ends the thread, so nothing needs closing later.
         */
        public void start(Boolean forceDisable) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new TemplateViewHolder.ThumbnailLoader.LoadTask(forceDisable));
            executor.shutdown();
        }

        private class LoadTask implements Runnable {
            private final Boolean forceDisabled;

            public LoadTask(Boolean forceDisableFlag) {
                forceDisabled = forceDisableFlag;
                StringBuilder message = new StringBuilder();
                message.append("★　mDisable　").append(forceDisableFlag);
            }

            private void postResult(Bitmap bitmap) {
                // Runs on the main thread, where bindTemplate writes currentLoader, so this check
                // sees the holder's latest bind.
                if (!ThumbnailLoader.this.loaded
                        && ThumbnailLoader.this.holder.currentLoader == ThumbnailLoader.this) {
                    ThumbnailLoader.this.onLoaded(bitmap);
                } else {
                    ThumbnailLoader.this.onSkipped();
                }
            }

            @Override
            public void run() {
                Bitmap bitmap;
                ThumbnailLoader.this.onLoading();
                bitmap = ThumbnailLoader.this.loadThumbnail(this.forceDisabled);
                mainHandler.post(
                        () -> TemplateViewHolder.ThumbnailLoader.LoadTask.this.postResult(bitmap));
            }

            /**
             * Bound to the main looper, so postResult runs on the main thread whichever worker
             * thread posts it.
             */
            final Handler mainHandler = new Handler(Looper.getMainLooper());
        }

    }

    /**
     * Static accessors that ThumbnailLoader uses to reach the holder's views and context.
     */
    static ImageView getThumbImage(TemplateViewHolder holder) {
        return holder.thumbImage;
    }

    static LinearLayout getContentLayout(TemplateViewHolder holder) {
        return holder.contentLayout;
    }

    static ProgressBar getProgressBar(TemplateViewHolder holder) {
        return holder.progressBar;
    }

    static Context contextOf(TemplateViewHolder holder) {
        return holder.getContext();
    }

}
