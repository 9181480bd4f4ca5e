/*
 * Shows a scaled postcard preview: a background chosen by postcard type, a sender block and an
 * address image for the chosen contact. Data comes from the arguments, or from saved state when
 * there are no arguments, and onCreateView then replaces the sender and orientation with the
 * editor activity's static values. On the first global layout, the available area is measured,
 * relayoutCard sizes the card and sets scaleRate, and startLoading builds the sender and address
 * views at that scale. Those views post finished work through execute, which runs it on the UI
 * thread and counts loadingTaskCount down to hide the progress bar.
 */
package app.clipart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.card.RunnableExecutor;
import app.data.ContactDatabase;
import app.res2.R;
import app.util.PostcardType;

import com.epson.nenga.model.AddressTemplate;
import com.epson.nenga.model.Contact;
import com.epson.nenga.model.Sender;
import com.epson.nenga.view.activity.AddContactActivity;
import com.epson.nenga.view.activity.AddressEditorActivity;
import com.epson.nenga.view.widget.AddressImageView;
import com.epson.nenga.view.widget.SenderView;

import java.util.ArrayList;
import java.util.Objects;

public class AddressPreviewFragment extends Fragment implements RunnableExecutor {


    /**
     * Supplies the paper size and the sender and address layout info, so it must be set before
     * relayoutCard or startLoading run.
     */
    private AddressTemplate template;
    private Sender sender;
    private Contact contact;
    private boolean landscape;

    private SenderView senderView;
    private AddressImageView contactView;

    private ImageView backgroundImage;
    private ProgressBar progressBar;

    private LinearLayout contentLayout;
    private FrameLayout representationLayout;
    private FrameLayout collageContainer;
    /**
     * The available area in pixels. Zero for both means it has not been measured yet. The values
     * are restored from saved state, so a recreated fragment reuses them.
     */
    private int maxHeight;
    private int maxWidth;
    /**
     * Pixels per paper unit, set by relayoutCard and passed to both child views, so those views
     * must be built after the card is sized.
     */
    private float scaleRate;
    private float screenRatio;

    private PostcardType type = PostcardType.NEW_YEAR;
    private RelativeLayout senderViewContainer;

    /**
     * The number of results still pending before the progress bar hides: one from the sender view
     * and one from the address image.
     */
    private int loadingTaskCount = 2;


    public AddressPreviewFragment() {
    }

    /**
     * Fits the paper's aspect ratio into the measured area minus padding on each side. For
     * example, with a 1000x800 area, padding 50 and 100x148 paper, mw is 900 and mh is 700. The
     * height scale (about 4.73) is below the width scale (9.0), so height stays 700, width becomes
     * 472, and scaleRate is about 4.73.
     */
    private void relayoutCard() {

        // Returns early when getActivity() is null, leaving scaleRate and the layout unchanged.
        if(getActivity() == null) {
            return;
        }
        int pw = template.getDocInfo().getPaperWidth();
        int ph = template.getDocInfo().getPaperHeight();

        int padding = getResources().getDimensionPixelSize(R.dimen.address_preview_padding);
        float currPaperRatio = pw * 1.0f / ph;
        int mh = maxHeight - 2 * padding;
        int mw = maxWidth - 2 * padding;
        float tempWidth = mw * 1.0f / pw;
        float tempHeight = mh * 1.0f / ph;
        int width = mw;
        int height = mh;
        // The smaller per-axis scale limits the card. A height-limited card keeps mh and narrows
        // its width; otherwise it keeps mw and derives its height.
        if (tempHeight < tempWidth) {
            width = (int) (mh * currPaperRatio);
        } else {
            height = (int) (mw / currPaperRatio);
        }
        // The rate is taken from the final height, so it matches whichever axis limited the card,
        // apart from integer truncation.
        scaleRate = height * 1.0f / ph;
        LinearLayout.LayoutParams uv = (LinearLayout.LayoutParams) representationLayout.getLayoutParams();
        uv.height = height;
        uv.width = width;
        representationLayout.setLayoutParams(uv);
        // The content becomes visible only once the card has its final size.
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void updateBackgroundImage() {


        if (type != null) {
            backgroundImage.setImageResource(type.getBackgroundResId());
        } else {
            backgroundImage.setImageResource(R.drawable.bck_new_year);
        }
    }

    /**
     * Builds the AddressImageView once and adds it to the collage. Later calls reload into the
     * same view. Setting uiPoster routes its finished work through execute, where it counts toward
     * loadingTaskCount.
     */
    private void updateAddressImage() {

        if (contact != null) {
            if (contactView == null) {
                contactView = new AddressImageView(getActivity());
                contactView.uiPoster = this;

                contactView.loadAddressImage(contact, template.getAddressInfo(), scaleRate, landscape, type);
                collageContainer.addView(contactView);
            } else {
                contactView.loadAddressImage(contact, template.getAddressInfo(), scaleRate, landscape, type);
            }
            contactView.setOnClickListener(clickListener);
        }
        else
        {
            // No contact means no address result will arrive, so this count is consumed here and a
            // single call from the sender side can bring the counter to zero.
            loadingTaskCount--;
        }
    }



    /**
     * Only an exact class match with AddressEditorActivity, loaded by name through this class's
     * loader, opens sender input. Any other host, or a failed class lookup, makes the tap do
     * nothing.
     */
    private void requestSenderInput() {
        FragmentActivity activity = requireActivity();
        try {
            Class reqClz = activity.getClass();
            ClassLoader classLoader = getClass().getClassLoader();
            Objects.requireNonNull(classLoader);
            if (reqClz == classLoader.loadClass("com.epson.nenga.view.activity.AddressEditorActivity")) {
                AddressEditorActivity editorActivity = (AddressEditorActivity) activity;
                editorActivity.openSenderInput();
            }
        } catch (ClassNotFoundException ex) {

        }
    }


    /**
     * Attaches the contact's stored history before the contact is put into the intent, so the
     * editor receives it. The static edit-mode flag is set before launch. Because the activity
     * starts the request, the result with code 2 goes to the host activity.
     */
    private void openContactEditor() {

        if (getContext() != null && contact != null ) {
            ArrayList contactHistoryList = ContactDatabase.getInstance(getContext()).findHistoryByContactId(contact.getId());
            contact.setHistoryList(contactHistoryList);
        }

        AddContactActivity.isEditMode = true;
        Intent intent = new Intent(getActivity(), AddContactActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("PUT_CONTACT", contact);
        requireActivity().startActivityForResult(intent, 2);
    }

    /**
     * Creates a default Sender when none was provided. It then copies the sender box size and
     * absolute position from the template into the sender before the sender view is applied.
     */
    private void setupSenderView() {

        if (sender == null) {
            sender = new Sender();
        }
        sender.setWidth(template.getSenderInfo().getWidth());
        sender.setHeight(template.getSenderInfo().getHeight());
        sender.setX(template.getSenderInfo().getAbsoluteCoordinatesX());
        sender.setY(template.getSenderInfo().getAbsoluteCoordinatesY());
        updateSenderCard();
        senderView.setOnClickListener(clickListener);

    }

    /**
     * Arguments take priority, and saved state supplies the data only when there are no arguments.
     * The measured size is read from saved state in either case, so the first layout skips
     * measuring and reuses the old area.
     */
    private void restoreArguments(Bundle savedInstanceState) {


        Bundle bundle = getArguments();
        if (bundle != null) {

            if (bundle.containsKey("ADRRESS_SELECTED")) {
                    contact = (Contact) bundle.getSerializable("ADRRESS_SELECTED");
            }
            if (bundle.containsKey("SENDER_SELECTED")) {
                sender = bundle.getParcelable("SENDER_SELECTED");
            }
            if (bundle.containsKey("CONFIG_INFORMATION")) {
                template = bundle.getParcelable("CONFIG_INFORMATION");
            }
            if (bundle.containsKey("ORIENTATION")) {
                landscape = bundle.getBoolean("ORIENTATION");
            }
            if (bundle.containsKey("POSTCARD_TYPE")) {
                // A null result from fromValue leaves the current type unchanged.
                PostcardType type = PostcardType.fromValue(bundle.getInt("POSTCARD_TYPE"));
                if (type != null) {
                    this.type = type;
                }
            }
        } else if (savedInstanceState != null) {

            if (savedInstanceState.containsKey("ADRRESS_SELECTED")) {
                contact = (Contact) savedInstanceState.getSerializable("ADRRESS_SELECTED");
            }
            if (savedInstanceState.containsKey("SENDER_SELECTED")) {
                sender = savedInstanceState.getParcelable("SENDER_SELECTED");
            }
            if (savedInstanceState.containsKey("CONFIG_INFORMATION")) {
                template = savedInstanceState.getParcelable("CONFIG_INFORMATION");
            }
            if (savedInstanceState.containsKey("ORIENTATION")) {
                landscape = savedInstanceState.getBoolean("ORIENTATION");
            }
            if (savedInstanceState.containsKey("POSTCARD_TYPE")) {
                PostcardType type = PostcardType.fromValue(savedInstanceState.getInt("POSTCARD_TYPE"));
                if (type != null) {
                    this.type = type;
                }
            }
        }
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("MAX_HEIGHT")) {
                maxHeight = savedInstanceState.getInt("MAX_HEIGHT");
            }
            if (savedInstanceState.containsKey("MAX_WIDTH")) {
                maxWidth = savedInstanceState.getInt("MAX_WIDTH");
            }
        }

    }

    /**
     * The background gets a software layer on API 27 and below. The layout listener removes itself
     * on its first call, so measuring, sizing and loading run once per view. relayoutCard runs
     * before startLoading because the child views need scaleRate.
     */
    private void bindViews(View view) {
        backgroundImage = view.findViewById(R.id.addr_preview_background);
        if (Build.VERSION.SDK_INT <= 27) {
            backgroundImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        progressBar = view.findViewById(R.id.address_content_progress_bar);
        representationLayout = view.findViewById(R.id.uv);
        collageContainer = view.findViewById(R.id.collage_container);
        contentLayout = view.findViewById(R.id.representation_layout);

        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if (maxWidth == 0 && maxHeight == 0) {
                            maxHeight = contentLayout.getHeight();
                            maxWidth = contentLayout.getWidth();
                        }
                        relayoutCard();

                        startLoading();
                        updateBackgroundImage();
                    }
                }
        );
    }


    /**
     * Recycles the drawable's bitmap only when clearImage is true, then drops the drawable from
     * the view.
     */
    private void clearImageView(ImageView target, boolean clearImage) {
        if (target != null) {
            Drawable targetDrawable = target.getDrawable();
            if (targetDrawable != null && clearImage) {
                recycleDrawable(targetDrawable);
            }
            target.setImageBitmap(null);
            target.setImageDrawable(null);
        }
    }

    private void recycleDrawable(Drawable collageFrameDraw) {
        if (collageFrameDraw instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) collageFrameDraw;
            Bitmap bitmap = drawable.getBitmap();
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * After this, a later updateAddressImage builds a new AddressImageView because contactView is
     * null.
     */
    public void clearViews() {
        clearImageView(backgroundImage, false);
        backgroundImage = null;
        clearImageView(contactView, true);
        contactView = null;
    }


    /**
     * Replaces all three inputs and redoes sizing, loading and the background, using the
     * previously measured area. If there is no activity, relayoutCard returns early but loading
     * still runs.
     */
    public void setData(Contact contact, Sender sender, AddressTemplate template) {
        this.contact = contact;
        this.sender = sender;
        this.template = template;
        relayoutCard();

        startLoading();
        updateBackgroundImage();
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setPostcardType(PostcardType type) {
        if (type != null) {
            this.type = type;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        restoreArguments(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_address_content, null);

        // These static editor values override whatever restoreArguments read for sender and
        // orientation.
        sender = AddressEditorActivity.currentSender;
        landscape = AddressEditorActivity.isLandscape;

        bindViews(view);

        return view;
    }

    /**
     * Uses the same keys that restoreArguments reads, plus the measured size. type must be
     * non-null here, because getValue is called on it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("MAX_WIDTH", maxWidth);
        outState.putInt("MAX_HEIGHT", maxHeight);
        if (template != null) {
            outState.putParcelable("CONFIG_INFORMATION", template);
        }
        if (sender != null) {
            outState.putParcelable("SENDER_SELECTED", sender);
        }
        if (contact != null) {
            outState.putSerializable("ADRRESS_SELECTED", contact);
        }
        outState.putBoolean("ORIENTATION", landscape);
        outState.putInt("POSTCARD_TYPE", type.getValue());
    }

    /**
     * Resets the counter so each load waits for two fresh results. The sender view is built before
     * the address image.
     */
    private void startLoading() {

        loadingTaskCount = 2;
        progressBar.setVisibility(View.VISIBLE);
        setupSenderView();
        updateAddressImage();
    }

    /**
     * Creates the SenderView once and sets its executor so its results pass through execute. The
     * view is wrapped in a RelativeLayout whose position and size come from the sender view after
     * applyConfig has applied scaleRate.
     */
    public void updateSenderCard() {
        if (senderView == null) {
            senderView = new SenderView(getActivity());
            senderView.executor = this;

            senderView.setScreenRation(screenRatio);
            senderView.applyAddress(template.getSenderInfo(), landscape);
            senderView.setPostCardType(type);
            senderView.applyConfig(sender, scaleRate, null, false);
            senderView.setId(View.generateViewId());
        } else {
            senderView.applyAddress(template.getSenderInfo(), landscape);
            senderView.setPostCardType(type);
            senderView.applyConfig(sender, scaleRate, null, false);
        }

        if (senderViewContainer == null) {
            senderViewContainer = new RelativeLayout(getActivity());
            senderViewContainer.setX(senderView.getPostionX());
            senderViewContainer.setY(senderView.getPostionY());

            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams((int) senderView.getPositionW(), (int) senderView.getPositionH());
            senderViewContainer.setLayoutParams(containerParams);

            senderViewContainer.addView(senderView);
            collageContainer.addView(senderViewContainer);
        } else {
            senderViewContainer.setX(senderView.getPostionX());
            senderViewContainer.setY(senderView.getPostionY());

            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams((int) senderView.getPositionW(), (int) senderView.getPositionH());
            senderViewContainer.setLayoutParams(containerParams);
            // A view with a parent cannot be added again, so the container is detached from any
            // other parent before it joins the collage.
            if (senderViewContainer.getParent() != collageContainer) {
                if (senderViewContainer.getParent() != null) {
                    ((ViewGroup) senderViewContainer.getParent()).removeView(senderViewContainer);
                }
                collageContainer.addView(senderViewContainer);
            }
        }
    }

    /**
     * Builds the bundle that restoreArguments reads. Null inputs are left out, and type must be
     * non-null.
     */
    public Bundle createArguments(Contact contact, Sender sender, AddressTemplate template, boolean landscape, PostcardType type) {
        Bundle bundle = new Bundle();
        if (contact != null) {
            bundle.putSerializable("ADRRESS_SELECTED", contact);
        }
        if (sender != null) {
            bundle.putParcelable("SENDER_SELECTED", sender);
        }
        if (template != null) {
            bundle.putParcelable("CONFIG_INFORMATION", template);
        }
        bundle.putBoolean("ORIENTATION", landscape);
        bundle.putInt("POSTCARD_TYPE", type.getValue());
        return bundle;
    }

    @Override
    public void execute(Runnable command) {
        if (getActivity() != null) {
            // Work arriving while getActivity() is null is dropped and does not count down loadingTaskCount.
            getActivity().runOnUiThread(() -> runAndHideProgress(command));
        }
    }

    /**
     * Each call consumes one count, so from a reset of 2 the second call hides the progress bar.
     */
    private void runAndHideProgress(Runnable command) {
        command.run();
        // the progress bar goes once both the sender and the address image are done
        if (--loadingTaskCount == 0) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the sender and address views. Taps on the address image are ignored while there is
     * no contact.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v instanceof AddressImageView && contact != null) {
                openContactEditor();
            } else if (v instanceof SenderView) {
                requestSenderInput();
            }
        }
    };
}
