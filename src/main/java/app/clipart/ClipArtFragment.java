/*
 * Shows clip art in three linked views: a horizontal category list, a pager of thumbnails for the
 * selected category and a preview panel, and it sells paid categories through in-app billing. The
 * constructor starts a clock check whose result reaches messageHandler, which then starts the
 * purchase manager; its product-details answer reloads categories and prices. onCreateView binds
 * and sizes the views and loads categories on a worker thread. Both paths end in
 * updateCategoryList on the main thread, which builds the category adapter and starts the task
 * that fills the pager. The first tap on a thumbnail previews it and a second tap on the same one
 * hands it to the ClipArtListener, unless its category is paid and not yet bought. The categories
 * list, selectedCategoryIndex and the static selectedClipArt are shared by all of these steps.
 */
package app.clipart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.epson.nenga.EpsonApplication;
import com.epson.nenga.billing.BillingCatalog;
import com.epson.nenga.billing.PurchaseManager;
import com.epson.nenga.model.BillingContent;
import com.epson.nenga.model.Category;
import com.epson.nenga.model.ClipArt;
import com.epson.nenga.model.Point;
import com.epson.nenga.view.widget.CirclePageIndicator;
import com.epson.nenga.view.widget.DialogHelper;
import com.epson.nenga.view.widget.ListViewHorizontal;
import com.epson.nenga.view.widget.PreviewDialogFragment;
import com.epson.nenga.view.widget.PulldownToClose;

import app.adapter.CategoryAdapter;
import app.adapter.StampPagerAdapter;
import app.data.ClipArtRepository;
import app.glyph.ClickThrottle;
import app.glyph.ImageUtils;
import app.res2.ResIds;
import app.util.AppConstants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Fragment for managing Clip Art category lists and selections
 */
public class ClipArtFragment extends Fragment implements 
											ListViewHorizontal.OnItemClickListener,
											View.OnClickListener,
											ClipArtFragment2.OnClipArtChosenListener,
											PulldownToClose.PulldownListener,
											View.OnTouchListener {

	/**
	 * Callbacks to the host: onClipArtPreviewed after a first tap or selectClipArt,
	 * onCategoryChanged after a category tap, onDismissRequested from the pulldown or onClick, and
	 * onClipArtSelected when a preview is committed.
	 */
	public interface ClipArtListener {
	     void onClipArtPreviewed();
	     void onCategoryChanged();
	     void onDismissRequested();
	     void onClipArtSelected(ClipArt clipArt);
	 }

	/**
	 * Message codes for messageHandler; the constructor's time check and the billing callbacks
	 * post these instead of touching the UI themselves.
	 */
	private static final int MESSAGE_LOAD = 0;
	private static final int MESSAGE_LOADED = 1;
	private static final int MESSAGE_START_BILLING = 2;
	private static final int MESSAGE_DISCONNECTED = 3;
	private static final int MESSAGE_RESPONSE_ERROR = 4;
	private static final int MESSAGE_RESPONSE_ERROR_USER_CANCELED = 5;
	private static final int MESSAGE_TIME_EXPIRED = 6;

	/**
	 * Read by layoutViews and by the first StampPagerAdapter, so setTablet has to be called before
	 * onCreateView to take effect.
	 */
	private boolean tablet = false;
	private int selectedCategoryIndex = 0;
	private int selectedClipArtIndex = 0;

	/**
	 * Static, so one selection is shared by every instance of this fragment; onCreateView resets
	 * it to null and clearPreview clears it after a commit.
	 */
	public static ClipArt selectedClipArt;

	/**
	 * Replaced wholesale by loadCategories, which is called both from the loader thread and from
	 * the billing product-details callback.
	 */
	private ArrayList<Category> categories;

	private StampPagerAdapter clipArtAdapter;
	private ClipArtListener listener;
	private CategoryAdapter categoryAdapter;

	/**
	 * Set by layoutViews and passed only to the first StampPagerAdapter, so later size changes do
	 * not reach an existing adapter.
	 */
	private int thumbHeight;
	private int thumbWidth;

	//billing
	private PurchaseManager billingClient = null;
	/**
	 * Formatted prices keyed by category id, not by product id; filled by loadPrices and read by
	 * updatePurchaseUi and showExpandDialog.
	 */
	private final Map<String, String> priceById = new HashMap<>();

	// views
	private ViewPager pager;
	private CirclePageIndicator pageIndicator;
	private ListViewHorizontal categoryList;
	private View touchArea;
	private View bottomBar;
	private FrameLayout previewFrame;
	private ImageView previewImage;
	private ImageView paidBadge;
	private Button purchaseButton;
	private TextView copyrightText;
	private PulldownToClose pulldownView;

	/**
	 * Only one load task is kept; loadClipArts cancels the previous one before it starts another.
	 */
	private ClipArtLoadTask loadTask; // async task for loading Clip Arts

	/**
	 * Constructor
	 */
	public ClipArtFragment() {
		// Field initializers run before the constructor body, so messageHandler already exists
		// when the clock check answers.
		initTimeCheck();
	}

	/**
	 * gets all the elements ready for this fragment and sets up the layout accordingly
	 */
	private void setupLayout() {
		// The loader thread hands its refresh to runOnUiThread, and onCreateView itself runs on
		// the main thread, so that refresh cannot run before the views are sized and the click
		// listeners are bound.
		startLoadThread();
		layoutViews();
		paidBadge.setVisibility(View.INVISIBLE);
	}

	/**
	 * Loads a given ClipArt as an image to a given view
	 * @param clipArt Clip Art image to load
	 */
	private void loadPreview(ClipArt clipArt) {
		// The target edge is the preview's layout height that layoutViews set; the sample-size
		// division below depends on it.
		int size = previewImage.getLayoutParams().height;
		requireActivity().getApplicationContext();
		File filePreview = AppConstants.getAppFile(AppConstants.getStampsRelDir() + clipArt.mClipArtPath);
		Bitmap preview = null;
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(filePreview));
			// bounds only
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(bis, null, opts);
			bis.close();

			// Integer division, for example a 1000x600 image into 300 gives 3, and the decoder
			// rounds a sample size down to a power of two, so it decodes 500x300; a 0 result for
			// images smaller than size is treated as 1.
			int scale = Math.max(opts.outWidth, opts.outHeight) / size;
			opts.inSampleSize = scale;
			opts.inJustDecodeBounds = false;
			bis = new BufferedInputStream(new FileInputStream(filePreview));
			preview = BitmapFactory.decodeStream(bis, null, opts);
			Objects.requireNonNull(preview);

			int h = preview.getHeight();
			int w = preview.getWidth();

			// Continuing the example, 300 / max(500, 300) = 0.6, so the matrix scales the bitmap
			// to 300x180; an exact fit gives 1.0 and skips the copy.
			float scaleWidth = ((float) size) / (float) Math.max(w, h);

			if (scaleWidth != 1.0) {
				Matrix matrix1 = new Matrix();
				matrix1.postScale(scaleWidth, scaleWidth);
				Bitmap tbitmap = Bitmap.createBitmap(preview, 0, 0, w, h, matrix1, true);
				preview.recycle();
				preview = tbitmap;
			}
		} catch (IOException | OutOfMemoryError e) {
			// A read failure or out-of-memory leaves preview null, so setImageBitmap below clears
			// the preview instead of failing.
			preview = null;
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException ignored) {
				}
			}
		}

		previewImage.setImageBitmap(preview);
	}

	/**
	 * Shows the preview of a clip art and the paid badge if its category is not purchased
	 */
	private void updatePreview(ClipArt clipArt) {
		loadPreview(clipArt);
		// The badge is shown only for a paid category that is not yet bought, the same test the
		// commit paths use.
		if (categories.get(selectedCategoryIndex).isPaidContent && !categories
				.get(selectedCategoryIndex).isPurchased) {
			paidBadge.setVisibility(View.VISIBLE);
		} else {
			paidBadge.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Runs on the looper of the thread that constructs the fragment; returning false lets the
	 * Handler's own handleMessage run as well.
	 */
	private final Handler messageHandler = new Handler(msg -> {
		new StringBuilder().append("handleMessage: ").append(msg.what);

        switch (msg.what) {
            case MESSAGE_LOAD:
                this.messageHandler.sendEmptyMessage(MESSAGE_LOADED);
                break;
            case MESSAGE_START_BILLING:
                startBilling();
                break;
            case MESSAGE_DISCONNECTED:
                releaseBilling();
                break;
            case MESSAGE_LOADED:
            case MESSAGE_RESPONSE_ERROR_USER_CANCELED:
            case MESSAGE_RESPONSE_ERROR:
                break;
            // isAdded guards getResources, which needs the fragment attached to a context.
            case MESSAGE_TIME_EXPIRED:
                if (isAdded()) {
                    showMessage(getResources().getString(ResIds.StringRes.time_check_error)
                            + "\n" + getResources().getString(ResIds.StringRes.time_check_error_detail));
                }
                break;
		}
        return false;
    });

    private void setPriceText(String price) {
		// With no price loaded yet the button keeps its existing text.
		if (price == null) {
			return;
		}

		String priceMsg = getResources().getString(ResIds.StringRes.purchase_price_label) + " " + price;
		purchaseButton.setText(priceMsg);
	}

	private void startPurchase(String productId) {
		BillingCatalog.setLastKey(productId);
		// A true result from isClockReady is handled here as the time failure: an alert is shown
		// and no purchase starts.
		boolean timeError = BillingCatalog.isClockReady();

		new StringBuilder().append("BillingUtil-GetTimeError: ").append(timeError);

		if (timeError) {
			//Unable to get time. Cannot start another purchase.
			String messageText = (getResources().getString(ResIds.StringRes.time_check_error) + "\n" + getResources().getString(ResIds.StringRes.time_check_error_detail));

            new AlertDialog.Builder(getActivity()).setCancelable(false).setIcon(0)
                    .setMessage(messageText).setPositiveButton(ResIds.StringRes.ok, (dialog, which) -> dismissAlert(dialog, which)).show();

			return;
		}

		//check expire date. If the date has been passed above the date, purchase dialog will be displayed.
		boolean expired = BillingCatalog.isPastSaleDeadline(BillingCatalog.getBillingContent(productId), null);
		new StringBuilder().append("BillingUtil-checkExpirationDate: ").append(expired);
		new StringBuilder().append("startPurchase: id: ").append(productId).append(" expired: ").append(expired);
		if (!expired) {
			DialogHelper.showResourceAlert(getActivity(), ResIds.StringRes.purchase_period_error, ResIds.StringRes.ok, null);
		} else {
			billingClient.launchPurchaseFlow(getActivity());
		}
	}

	/**
	 * Releases billing and shows the given message in an alert
	 * @param messageText The message to show
	 */
	private void showMessage(String messageText) {
		// The billing client is ended before the alert, so a later purchase attempt finds it null
		// until startBilling runs again.
		releaseBilling();

        new AlertDialog.Builder(getActivity()).setCancelable(false).setIcon(0)
                .setMessage(messageText).setPositiveButton(ResIds.StringRes.ok, (dialog, which) -> dismissDialog(dialog, which)).show();
	}

	/**
	 * Loads the categories and removes paid ones that are no longer available
	 */
	private void loadCategories(Activity activity) {
		// Runs on whichever thread calls it, either the loader thread or the billing callback, and
		// swaps in a new list.
		categories = ClipArtRepository.loadCategories(activity);

		// Every stamp category is marked paid and gets its bought state from BillingCatalog before
		// the filter below reads isPurchased.
		categories.stream()
				.filter(category -> isStampCategory(category))
				.forEach(category -> applyPurchaseState(category));

		// Filtering needs isPurchased from the step above: a category with billing content stays
		// only if bought or if isPastSaleDeadline is true.
		categories.removeIf((Category category) -> isUnavailable(category));
	}

	/**
	 * Load clips for a specified category on the pager view.
	 * @param category The category from which to load clips.
	 */
	private void updateClipArtPager(Category category) {
		// A null fragment manager means the fragment is detached, and getChildFragmentManager and
		// getResources are not used then.
		if(getFragmentManager() != null) {
			ArrayList clipArts = ClipArtRepository.getClipArts(category);

			// The adapter is created once with the thumbnail sizes; later calls only swap its clip
			// arts.
			if (pager.getAdapter() == null) {
				clipArtAdapter = new StampPagerAdapter(getChildFragmentManager(), clipArts, tablet, thumbHeight, thumbWidth);
				pager.setAdapter(clipArtAdapter);
				// ViewPager treats a limit below 1 as 1.
				pager.setOffscreenPageLimit(0);

				pageIndicator.setFillColor(getResources().getColor(ResIds.ColorRes.indicator_fill, requireActivity().getTheme()));
				pageIndicator.setPageColor(getResources().getColor(ResIds.ColorRes.muted_background, requireActivity().getTheme()));
			} else {
				clipArtAdapter = (StampPagerAdapter) pager.getAdapter();
				clipArtAdapter.setClipArts(clipArts);
			}

			clipArtAdapter.setListener(this);
			clipArtAdapter.notifyDataSetChanged();

			pageIndicator.setViewPager(pager);
			pageIndicator.notifyDataSetChanged();
			// Restores the page set by updateClipArtIndex or reset to 0 by onItemClick.
			pager.setCurrentItem(selectedClipArtIndex);
		}
	}

	/**
	 * Create an adapter for the category list and updates the list view
	 * @param selectedIndex The index to mark as selected in the view
	 */
	private void updateCategoryList(int selectedIndex) {
		if(getActivity() == null){
			return;
		}

		// The adapter is created only once, and the clip art load task is started only together
		// with it; a later call hands it the current categories.
		if (categoryAdapter == null) {
			categoryAdapter = new CategoryAdapter(getActivity(), categories);
			if ((categories != null) && !categories.isEmpty()) {
				loadClipArts(categories.get(selectedCategoryIndex));
			}
		} else {
			categoryAdapter.setCategories(categories);
		}

		// Runs on every call, so the highlighted category follows selectedCategoryIndex even when
		// the adapter is reused.
		categoryAdapter.setSelectedIndex(selectedIndex);
		categoryList.setOnItemClickListener(this);
		categoryList.setAdapter(categoryAdapter);

		updatePurchaseUi();
		updateCopyright();
	}

	/**
	 * Update copyright info on category, if any
	 */
	private void updateCopyright() {
		// Needs a non-empty categories list holding selectedCategoryIndex, the same as
		// updatePurchaseUi.
		if(categories.get(selectedCategoryIndex).isPaidContent){
			copyrightText.setVisibility(View.VISIBLE);
			copyrightText.setText(categories.get(selectedCategoryIndex).getCopyRight());
		} else {
		    copyrightText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Stores the formatted price of every paid category.
	 */
	private void loadPrices() {
		// Needs billingClient set and product details for every paid category; a product without a
		// one-time offer makes requireNonNull throw.
		for (int i = 0; i < categories.size(); i++) {
			Category category = categories.get(i);
			if (category.isPaidContent) {
				String categoryName = category.getId();
				String productId = BillingCatalog.getSkuId(categoryName);
				com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails details = billingClient.getSkuDetails(productId).getOneTimePurchaseOfferDetails();
				Objects.requireNonNull(details);
				String price = details.getFormattedPrice();

				// Stored under the category id so that lookups by Category.getId() find it.
				priceById.put(categoryName, price);
			}
		}
	}

	/**
	 * Release billing client.
	 */
	private void releaseBilling() {
		if (billingClient != null) {
			// Setting it to null lets startBilling build a fresh manager next time.
			billingClient.endConnection();
			billingClient = null;
		}
	}

	/**
	 * Gets path for the preview image associated with the given stamp category.
	 * The id must match PSC, two digits, P and one digit; its last two characters
	 * are lower-cased and "_preview.png" is appended.
	 * @param stampId The string id of the stamp
	 * @return The path to the PNG preview image, or an empty string for an invalid id
	 */
	private String previewPath(String stampId) {
		String previewPath = "";

		try {
			// For "PSC12P3" the last two characters become "p3", giving "PSC12p3_preview.png"
			// under the stamps directory.
			if (Pattern.matches("PSC\\d{2}P\\d", stampId)) {
				String country = stampId.substring(stampId.length() - 2).toLowerCase();
				String image = stampId.substring(0, stampId.length() - 2) + country + "_preview.png";
				previewPath = AppConstants.getAppFile(AppConstants.getStampsRelDir() + image).getPath();
			} else {
				throw new IllegalArgumentException("Invalid stamp ID");
			}
		} catch (IllegalArgumentException illegalArgument) {
			// Any id that does not match falls through here and the method returns an empty path.
			illegalArgument.getMessage();
		}

		return previewPath;
	}

	private void initTimeCheck(){
		// The callback receives the current time or null, and onTimeChecked turns that into
		// START_BILLING or TIME_EXPIRED.
		BillingCatalog.initClock(EpsonApplication.getInstance(), this::onTimeChecked);
	}

	private void onTimeChecked(Date now){
		new StringBuilder().append("▲ :").append((now == null ? "" : new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.JAPAN).format(now)));

		if (now != null) {
			messageHandler.sendEmptyMessage(MESSAGE_START_BILLING);
		} else {
			messageHandler.sendEmptyMessage(MESSAGE_TIME_EXPIRED);
		}
	}

	private void startBilling(){
		new StringBuilder().append(" ").append((billingClient != null));

		String[] skus = BillingCatalog.getItemIds();

		new StringBuilder().append("BillingUtil-getBillingInAppSkus: skus: ").append(Arrays.toString(skus));
        // The manager is built only once per release; its connection, product-details and error
        // results arrive through the three listeners registered here.
        if (billingClient == null) {
            billingClient = (new PurchaseManager()).initializeWithListener(EpsonApplication.getInstance(), skus, this::onBillingResult);
            billingClient.setOnBillingListener(this::onProductDetails);
            billingClient.setOnResponseErrorListener((this::onPurchaseResponse));
        } else if (billingClient.shouldRefreshPurchases()) {
            billingClient.refreshPurchases();
        }
    }

	private void bindViews(View root) {

		pager = root.findViewById(ResIds.IdRes.clip_art_pager);
		pageIndicator = root.findViewById(ResIds.IdRes.clip_art_pager_indicator);
		categoryList = root.findViewById(ResIds.IdRes.category_list);
		touchArea = root.findViewById(ResIds.IdRes.touch_area);
		// touchArea and bottomBar take this listener, whose onTouch consumes every event so
		// touches do not fall through.
		touchArea.setOnTouchListener(this);
		pulldownView = root.findViewById(ResIds.IdRes.pulldown_close);
		pulldownView.setOnPulldownListener(this);
		bottomBar = root.findViewById(ResIds.IdRes.bottom_bar);
		bottomBar.setOnTouchListener(this);
		previewFrame = root.findViewById(ResIds.IdRes.preview_frame);
		purchaseButton = root.findViewById(ResIds.IdRes.purchase_button);
		previewImage = root.findViewById(ResIds.IdRes.preview_image);
		// bindClickListeners, called later in onCreateView, replaces this with onPreviewClick.
		previewImage.setOnClickListener(this);
		paidBadge = root.findViewById(ResIds.IdRes.paid_badge);
		copyrightText = root.findViewById(ResIds.IdRes.copyright_label);

	}

	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	private void onBillingResult(com.android.billingclient.api.BillingResult response) {
		int responseCode = response.getResponseCode();
		new StringBuilder().append(" ").append(responseCode);

		// Every result, whatever its code, posts MESSAGE_DISCONNECTED, which releases the manager
		// on the handler thread.
		messageHandler.sendEmptyMessage(MESSAGE_DISCONNECTED);
	}

	private void refreshCategoryList() {
		updateCategoryList(selectedCategoryIndex);
	}

	private void onProductDetails(List productDetailsList, Map skuPurchasedMap, Map skuDetailsMap) {
		new StringBuilder().append(" : productDetailsList-").append((productDetailsList != null)).append(" skuPurchasedMap-").append((skuPurchasedMap != null));

		// This answer may come before or after the loader thread's list: the categories are
		// reloaded here and prices read from them, and the list refresh builds the adapter or
		// hands it the reloaded categories.
		if (productDetailsList != null && skuPurchasedMap != null) {
			// The purchase state is saved before loadCategories, because applyPurchaseState reads
			// it back through BillingCatalog.isPurchased.
			BillingCatalog.savePurchaseStatus(skuPurchasedMap);

			Activity activity = getActivity();
			if (activity != null) {
				loadCategories(activity);
				loadPrices();
				activity.runOnUiThread(this::refreshCategoryList);
			}
		}
	}

	private void onPurchaseResponse(int responseCode, int BillingApi) {
		new StringBuilder().append(" : responseCode: ").append(responseCode).append(" API: ").append(BillingApi);

		// Only API 1 with codes 1 or 6 maps to the cancel message; any other pair posts
		// MESSAGE_RESPONSE_ERROR.
		if (BillingApi == 1) {
			switch (responseCode) {
				case 1:
					// Handle an error caused by a user cancelling the purchase flow.
					messageHandler.sendEmptyMessage(MESSAGE_RESPONSE_ERROR_USER_CANCELED);
					return;
				case 6:
					messageHandler.sendEmptyMessage(MESSAGE_RESPONSE_ERROR_USER_CANCELED);
					return;
			}
		}
		messageHandler.sendEmptyMessage(MESSAGE_RESPONSE_ERROR);
	}

	private void reloadCategoryList(){
		updateCategoryList(selectedCategoryIndex);
	}

	/**
	 * Runs on the thread made by startLoadThread; only the list refresh goes to the main thread.
	 */
	private void loadCategoriesInBackground(){
		Activity activity = getActivity();
		if (activity != null) {
			loadCategories(activity);
			activity.runOnUiThread(this::reloadCategoryList);
		}
	}

	/**
	 * Load categories (Async).
	 */
	private void startLoadThread() {
		Thread loadAndSetup = new Thread(this::loadCategoriesInBackground);
		loadAndSetup.start();
	}

	private void onExpandPurchase(String key, View v) {
		startPurchase(key);
	}

	private void onPreviewClick(View view) {
		// Does nothing until a clip art has been previewed.
		if (selectedClipArt != null) {
			if (categories.get(selectedCategoryIndex).isPaidContent && !categories.get(selectedCategoryIndex).isPurchased) {
				showPurchaseRequired();
				return;
			}

			listener.onClipArtSelected(selectedClipArt);
			// The listener gets the clip art before clearPreview nulls the static selection.
			clearPreview();
			clipArtAdapter.refreshPages();
		}
	}

	private void onPurchaseClick(View view) {
		showExpandDialog(categories.get(selectedCategoryIndex).getId());
	}

	private static void dismissAlert(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	private static boolean isStampCategory(Category category) {
		// Case-insensitive match anywhere in the id, so both "PSC12P3" and "xpscy" count as stamp
		// categories.
		return category.getId().matches("(?i).*psc.*");
	}

	private static void applyPurchaseState(Category category) {
		category.isPurchased = BillingCatalog.isPurchased(category.getId());
		category.isPaidContent = true; //only paid category is here.

		new StringBuilder().append("★　id = ").append(category.getId()).append(" ").append((category.isPurchased ? "買ったよ！" : "買ってない"));
	}

	private static boolean isUnavailable(Category category) {
		// A category with no billing content is kept; otherwise it is unavailable only when
		// isPastSaleDeadline is false and it is not bought.
		boolean unavailable = false;
		BillingContent billingContent = BillingCatalog.getBillingContent(category.getId());
		if (billingContent == null) {
			return unavailable;
		}

		if (BillingCatalog.isPastSaleDeadline(billingContent, null) || category.isPurchased) {
			unavailable = false;
		} else {
			unavailable = true;
		}

		return unavailable;
	}

	/**
	 * Asynchronously load clips for the selected category
	 * @param category The category for which to retrieve clips
	 */
	private void loadClipArts(Category category){
		// If loadTask is still running, cancel
		if (loadTask != null){
			// A cancelled AsyncTask skips onPostExecute, so an older load cannot overwrite the
			// pager later.
			loadTask.cancel(true);
			loadTask = null;
		}

		loadTask = new ClipArtLoadTask();
		loadTask.execute(category);
	}

	/**
	 * doInBackground calls the repository on a worker thread, and onPostExecute on the main thread
	 * fills the pager for the category selected at the time it finishes.
	 */
	class ClipArtLoadTask extends AsyncTask<Category, Void, ArrayList> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList doInBackground(Category... categories) {
			ArrayList clipArts;

			clipArts = ClipArtRepository.loadAllClipArts(getActivity());
			return clipArts;
		}

		@Override
		protected void onPostExecute(ArrayList clipArts) {
			super.onPostExecute(clipArts);

			// The categories list may still be empty or null when the task finishes, so the pager
			// is filled only when it holds entries.
			if ((categories != null) && !categories.isEmpty()) {
				Category category = categories.get(selectedCategoryIndex);
				updateClipArtPager(category);
			}
		}
	}

	/**
	 * Automatically scrolls the category list to the selected index
	 */
	private void scrollCategoryToSelection() {
		int scrollX = 0;
		// The list is split into thirds by integer division, for example with 9 categories indices
		// 0–2 scroll to 0, 3–5 to two thirds of the list's right edge, and 6–8 to the right edge.
		if (selectedCategoryIndex < (categories.size() / 3)) {
			scrollX = 0;
		} else if(selectedCategoryIndex < (categories.size() / 3 * 2)) {
			scrollX = categoryList.getRight() / 3 * 2;
		} else {
			scrollX = categoryList.getRight();
		}

		categoryList.scrollTo(scrollX, 0);
	}

	/**
	 * Show expand purchase dialog for selected Sku
	 * @param skuType The id of the category for which to display details
	 */
	private void showExpandDialog(String skuType) {
		// A second tap within the throttle window returns without opening another dialog.
		if (!ClickThrottle.getInstance().tryClick()) { // Prevent multiple clicks from a single tap
			return;
		}

		// Without a connected manager no purchase can start, so only the unavailable alert is
		// shown.
		if (billingClient != null) {
			String productId = BillingCatalog.getSkuId(skuType);
			billingClient.getSkuDetails(productId);
			// Null until loadPrices has run for this category; the dialog then gets a null price.
			String price = priceById.get(skuType);

			View.OnClickListener purchaseListener = (view) -> onExpandPurchase(skuType, view);
			Bitmap previewBitmap = ImageUtils.decodeFileScaled(previewPath(skuType), 1.0F);

			// The key and preview path are stored with PreviewDialogFragment before the dialog is
			// created.
			PreviewDialogFragment.saveLastValues(AppConstants.purchaseStampKey, previewPath(skuType));

			PreviewDialogFragment.create(requireActivity().getFragmentManager(),
										"ExpandViewDialog",
										previewBitmap,
										skuType,
										price,
										purchaseListener,
										null);
		} else {
			DialogHelper.showResourceAlert(getActivity(), ResIds.StringRes.billing_unavailable, ResIds.StringRes.ok, null);
		}
	}

	/**
	 * Update visibility of elements depending on purchase status
	 * for the current selected paid category
	 */
	private void updatePurchaseUi() {
		// The unbought paid state shows the price button, the muted bar and the badge together;
		// every other state hides all three.
		if (categories.get(selectedCategoryIndex).isPaidContent && !categories.get(selectedCategoryIndex).isPurchased) {
			purchaseButton.setVisibility(View.VISIBLE);
			Category category = categories.get(selectedCategoryIndex);
			String price = priceById.get(category.getId());
			setPriceText(price);
			bottomBar.setBackgroundResource(ResIds.ColorRes.muted_background);
			paidBadge.setVisibility(View.VISIBLE);
		} else {
			purchaseButton.setVisibility(View.INVISIBLE);
			bottomBar.setBackgroundResource(ResIds.ColorRes.default_background);
			paidBadge.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sizes the pager, preview and badge from the screen size
	 */
	private void layoutViews() {
		// An empty size array leaves every view at its layout size.
		int[] screenSize = ImageUtils.getScreenSize(requireActivity());
		if (screenSize.length <= 0) {
			return;
		}

		int columnCount;
		int rowCount;

		if (tablet) {
			columnCount = getResources().getInteger(ResIds.IntegerRes.clip_art_columns_tablet);
			rowCount = getResources().getInteger(ResIds.IntegerRes.clip_art_rows_tablet);
		} else {
			columnCount = getResources().getInteger(ResIds.IntegerRes.clip_art_columns_phone);
			rowCount = getResources().getInteger(ResIds.IntegerRes.clip_art_rows_phone);
		}

		double displayFraction = 0.35;
		// For a 1080x1920 screen, h = 672 pixels for the pager, and each thumbnail gets 1080 /
		// columnCount wide and 672 / rowCount high.
		int h = (int) (screenSize[1] * displayFraction);
		thumbWidth = screenSize[0] / columnCount;

		if (h > 0) {
			pager.getLayoutParams().height = h;

			thumbHeight = h / rowCount;
			// The panel gets what is left after the pager, title bar, bottom bar, indicator and
			// category list heights.
			int panelHeight = screenSize[1] - h - getResources().getDimensionPixelSize(ResIds.DimenRes.title_bar_height)
					- bottomBar.getLayoutParams().height - pageIndicator.getLayoutParams().height
					- categoryList.getLayoutParams().height;
			touchArea.getLayoutParams().height = panelHeight;

			double previewFraction = 0.88;
			// A 1000-pixel panel gives an 880 frame, a 792 preview image and a 110 badge.
			int frameSize = (int) (panelHeight * previewFraction);
			previewFrame.getLayoutParams().height = frameSize;
			previewFrame.getLayoutParams().width = frameSize;

			double previewImageFraction = 0.90;
			double previewBadgeFraction = 0.125;
			int previewSize = (int) (previewImageFraction * frameSize);
			int paidBadgeSize = (int) (previewBadgeFraction * frameSize);
			previewImage.getLayoutParams().height = previewSize;
			previewImage.getLayoutParams().width = previewSize;
			paidBadge.getLayoutParams().height = paidBadgeSize;
			paidBadge.getLayoutParams().width = paidBadgeSize;
		}
	}

	/**
	 * Selects the category to which a given Clip Art belongs
	 * @param clipArt The ClipArt for which to find a category
	 */
	private void selectCategoryOf(ClipArt clipArt) {
		// Picks the first category whose clip arts contain the item; if none does, the index stays
		// as it was.
		for (int i=0; i < categories.size(); i++) {
			Category category = categories.get(i);
			if (ClipArtRepository.getClipArts(category).contains(clipArt)) {
				setSelectedCategoryIndex(i);
				break;
			}
		}
	}

	private void bindClickListeners() {
		// These replace the preview listener set in bindViews, so a preview tap commits instead of
		// dismissing.
		previewImage.setOnClickListener(view -> onPreviewClick(view));
		purchaseButton.setOnClickListener(view -> onPurchaseClick(view));
	}

	/**
	 * Update the selected Clip Art index
	 * @param clipArt The Clip Art whose page index is selected
	 */
	private void updateClipArtIndex(ClipArt clipArt){
		// Looks in the currently selected category, so selectCategoryOf has to run first; without
		// an adapter the pager starts at page 0.
		ArrayList clipArts = ClipArtRepository.getClipArts(categories.get(selectedCategoryIndex));
		if(clipArtAdapter != null) {
			selectedClipArtIndex = clipArtAdapter.pageIndexOf(clipArts, clipArt);
		} else {
			selectedClipArtIndex = 0;
		}
	}

	private static void ignoreResult(DialogHelper.DialogResult result) {
	}

	public void selectClipArt(ClipArt clipArt){
		// Category, then page index, then list and pager, so each step reads the index set by the
		// one before it.
		selectCategoryOf(clipArt);
		updateClipArtIndex(clipArt);
		selectedClipArt = clipArt;
		updateCategoryList(selectedCategoryIndex);
		updateClipArtPager(categories.get(selectedCategoryIndex));
		scrollCategoryToSelection();
		if (listener != null) {
			listener.onClipArtPreviewed();
		}
		updatePreview(clipArt);
	}

	public void showPurchaseRequired() {
		DialogHelper.showTitledDialog(getActivity(), ResIds.StringRes.purchase_required_title, ResIds.StringRes.purchase_required_message,
				ResIds.StringRes.ok, ClipArtFragment::ignoreResult);
	}

	public Bundle createPopupArgs(int height){
		Bundle args = new Bundle();
		args.putInt("POPUP_HEIGHT", height);
		return args;
	}

	public int getSelectedCategoryIndex() {
		return selectedCategoryIndex;
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedState) {

		// Inflated without a parent, so the root's layout parameters come from the container that
		// attaches it.
		View root = layoutInflater.inflate(ResIds.LayoutRes.fragment_clip_art, null);
		bindViews(root);
		setupLayout();
		bindClickListeners();
		// Clears the static selection left by any earlier instance, so the first tap always
		// previews.
		selectedClipArt = null;

		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops queued billing and time messages so none run after destroy, then ends the billing
		// connection.
		messageHandler.removeCallbacksAndMessages(null);
		releaseBilling();
	}

	public ArrayList<Category> getCategories() {
		return categories;
	}

	public StampPagerAdapter getClipArtAdapter() {
		return clipArtAdapter;
	}

	public int getCurrentPage() {
		return pageIndicator.getCurrentItem();
	}

	@Override
	public void onClipArtChosen(ClipArt clipArt) {
		// A repeat tap on the previewed item commits it; a tap on any other item only previews it.
		if (selectedClipArt != null && selectedClipArt.equals(clipArt)) {
			if (categories.get(selectedCategoryIndex).isPaidContent && !categories.get(selectedCategoryIndex).isPurchased) {
				showPurchaseRequired();
				return;
			}

			if (listener != null) {
				listener.onClipArtSelected(clipArt);
			}

			clearPreview();
		} else {
			updatePreview(clipArt);
			selectedClipArt = clipArt;
			listener.onClipArtPreviewed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Purchases made while the fragment was paused are picked up only if a manager already
		// exists.
		if (billingClient != null && billingClient.shouldRefreshPurchases()) {
			billingClient.refreshPurchases();
		}
	}

	@Override
	public void onItemClick(int position, Object data) {
		setSelectedCategoryIndex(position);
		// A new category always opens at its first page.
		selectedClipArtIndex = 0;
		updateCategoryList(selectedCategoryIndex);
		updateClipArtPager(categories.get(selectedCategoryIndex));
		clearPreview();
		if (listener != null) {
			listener.onCategoryChanged();
		}
	}

	@Override
	public boolean shouldIgnoreTouch(Point touch) {
		// Touches inside touchArea or bottomBar are kept; any point outside both is ignored by the
		// pulldown.
		Rect backgroundBounds = new Rect();
		touchArea.getHitRect(backgroundBounds);
		if (backgroundBounds.contains((int) touch.x, (int) touch.y)) {
			return false;
		}

		Rect buttonBounds = new Rect();
		bottomBar.getHitRect(buttonBounds);
		return !buttonBounds.contains((int) touch.x, (int) touch.y);
	}

	@Override
	public void onClick(View view) {
		if (listener != null) {
			listener.onDismissRequested();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consuming every event stops touches reaching the views underneath these areas.
		return true;
	}

	public void resetPulldownPosition(){
		// Moves the pulldown view back to the top after a drag.
		pulldownView.setY(0);
	}

	public void clearPreview(){
		// Clears the image, the badge and the static selection together so the next tap on any
		// item previews.
		previewImage.setImageDrawable(null);
		paidBadge.setVisibility(View.INVISIBLE);
		selectedClipArt = null;
	}

	public void setTablet(boolean tablet){
		this.tablet = tablet;
	}

	@Override
	public void onPulldownFinished(boolean expanded) {
		// Only a pull that ends expanded asks the host to dismiss.
		if (listener != null && expanded) {
			listener.onDismissRequested();
		}
	}

	public void setSelectedCategoryIndex(int index){
		selectedCategoryIndex = index;
	}

	public void setClipArtListener(ClipArtListener listener) {
		this.listener = listener;
	}

	public void setSelectedClipArtIndex(int selectedClipArtIndex) {
		this.selectedClipArtIndex = selectedClipArtIndex;
	}
}
