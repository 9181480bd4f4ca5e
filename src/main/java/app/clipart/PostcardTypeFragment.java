/*
 * Lets the user pick one of six postcard layouts, each a pair of postcard type and orientation,
 * shown as buttons with a check mark on the chosen one. A static list of button ids gives each
 * button an index, and selectedIndex, postcardType and orientation together hold the choice.
 * onCreateView takes the pair from saved state or the arguments, wires and labels the buttons,
 * then checks the matching button. A click moves the check, derives the pair from the new index,
 * reports it to the SelectionListener and maps the pair back to a button.
 */
package app.clipart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.Orientation;
import app.util.PostcardType;
import res.LayoutRes;
import app.res2.ResourceIdTable;
import app.res2.StringRes;

import java.util.ArrayList;

public class PostcardTypeFragment extends Fragment implements View.OnClickListener {

    public interface SelectionListener
    {
        void onSelected(PostcardTypeFragment fragment, PostcardType postcardType, Orientation orientation);
    }

    /**
     * The order fixes each button's index. setButtonLabel, updateFromSelection and updateSelection
     * each map these same six ids, so a button added here needs a case in all of them.
     */
    private static final ArrayList buttonIds = new ArrayList();

    static {
        buttonIds.add(ResourceIdTable.newYearPortrait);
        buttonIds.add(ResourceIdTable.newYearLandscape);
        buttonIds.add(ResourceIdTable.governmentMadePortrait);
        buttonIds.add(ResourceIdTable.governmentMadeLandscape);
        buttonIds.add(ResourceIdTable.lightGrayPortrait);
        buttonIds.add(ResourceIdTable.lightGrayLandscape);
    }

    private PostcardType postcardType;
    private Orientation orientation;
    private SelectionListener selectionListener;

    /**
     * Index into buttonIds of the checked button. It is -1 while none is checked; setCheckVisible
     * ignores -1, and onCreateView loads the arguments only while it holds -1.
     */
    private int selectedIndex;

    public PostcardTypeFragment()
    {
        postcardType = PostcardType.NEW_YEAR;
        orientation = Orientation.PORTRAIT;
        selectedIndex = -1;
    }

    /**
     * A null bundle leaves the fields unchanged. A missing orientation key falls back to portrait,
     * and a missing type key reads as 0 before PostcardType.fromValue converts it.
     */
    private void restoreState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null) {
            int typeInt = savedInstanceState.getInt("KEY_POSTCARD_TYPE");
            postcardType = PostcardType.fromValue(typeInt);

            boolean isPortrait = savedInstanceState.getBoolean("KEY_ORIENTATION_PORTRAIT", true);
            orientation = (isPortrait ? Orientation.PORTRAIT : Orientation.LANDSCAPE);
        }
    }

    /**
     * Chooses the label string for the button id; an id with no match gets an empty label. The
     * label view is cast to TextView.
     */
    private void setButtonLabel(Integer buttonId, View buttonView)
    {
        if (buttonView == null)
        {
            return;
        }

        View tv = buttonView.findViewById(ResourceIdTable.buttonLabel);
        if (tv != null)
        {
            StringBuilder stringBuilder = new StringBuilder();

            if (buttonId == ResourceIdTable.newYearPortrait)
            {
                stringBuilder.append(getString(StringRes.newYearPortrait));
            }
            else if (buttonId == ResourceIdTable.newYearLandscape)
            {
                stringBuilder.append(getString(StringRes.newYearLandscape));
            }
            else if (buttonId == ResourceIdTable.governmentMadePortrait)
            {
                stringBuilder.append(getString(StringRes.governmentMadePortrait));
            }
            else if (buttonId == ResourceIdTable.governmentMadeLandscape)
            {
                stringBuilder.append(getString(StringRes.governmentMadeLandscape));
            }
            else if (buttonId == ResourceIdTable.lightGrayPortrait)
            {
                stringBuilder.append(getString(StringRes.lightGrayPortrait));
            }
            else if (buttonId == ResourceIdTable.lightGrayLandscape)
            {
                stringBuilder.append(getString(StringRes.lightGrayLandscape));
            }
            ((TextView)tv).setText(stringBuilder.toString());
        }
    }

    /**
     * Inverse of updateSelection, mapping the checked button back to a type and orientation. An
     * out-of-range index, -1 included, leaves both fields as they were. Example: index 3 is
     * governmentMadeLandscape, giving GOVERNMENT_MADE and LANDSCAPE.
     */
    private void updateFromSelection()
    {
        if ((selectedIndex < 0) || (selectedIndex >= buttonIds.size()))
        {
            return;
        }

        Integer buttonId = (Integer)buttonIds.get(selectedIndex);
        if (buttonId == ResourceIdTable.newYearPortrait)
        {
            postcardType = PostcardType.NEW_YEAR;
            orientation = Orientation.PORTRAIT;
        }
        else if (buttonId == ResourceIdTable.newYearLandscape)
        {
            postcardType = PostcardType.NEW_YEAR;
            orientation = Orientation.LANDSCAPE;
        }
        else if (buttonId == ResourceIdTable.governmentMadePortrait)
        {
            postcardType = PostcardType.GOVERNMENT_MADE;
            orientation = Orientation.PORTRAIT;
        }
        else if (buttonId == ResourceIdTable.governmentMadeLandscape)
        {
            postcardType = PostcardType.GOVERNMENT_MADE;
            orientation = Orientation.LANDSCAPE;
        }
        else if (buttonId == ResourceIdTable.lightGrayPortrait)
        {
            postcardType = PostcardType.GOVERNMENT_MADE_LIGHT_GRAY;
            orientation = Orientation.PORTRAIT;
        }
        else if (buttonId == ResourceIdTable.lightGrayLandscape)
        {
            postcardType = PostcardType.GOVERNMENT_MADE_LIGHT_GRAY;
            orientation = Orientation.LANDSCAPE;
        }
    }

    /**
     * Buttons absent from the inflated layout are skipped; only those present get the click
     * listener and a label.
     */
    private void bindButtons(View rootView)
    {
        if (rootView == null)
        {
            return;
        }

        for (Object resId : buttonIds)
        {
            Integer buttonId = (Integer)resId;
            View button = rootView.findViewById(buttonId);
            if (button != null)
            {
                button.setOnClickListener(this);
                setButtonLabel(buttonId, button);
            }
        }
    }

    /**
     * Clears the old check before showing the new one, then records the index. An id not in
     * buttonIds changes neither the checks nor selectedIndex.
     */
    private void selectButton(View rootView, Integer buttonId)
    {
        int index = buttonIds.indexOf(buttonId);
        if (index != -1)
        {
            setCheckVisible(rootView, selectedIndex, false);
            setCheckVisible(rootView, index, true);
            selectedIndex = index;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's layout fixed when the mark toggles.
     */
    private void setCheckVisible(View rootView, int index, boolean checkVisible)
    {
        if ((rootView != null) && (index >= 0) && (index < buttonIds.size())) {
            Integer buttonId = (Integer) buttonIds.get(index);
            View buttonView = rootView.findViewById(buttonId);
            if (buttonView != null) {
                ImageView checkImageView = (ImageView)buttonView.findViewById(ResourceIdTable.checkMark);
                if (checkImageView != null) {
                    checkImageView.setVisibility(checkVisible ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }

    private void updateSelection(View rootView)
    {
        if ((postcardType == null) || (orientation == null))
        {
            return;
        }

        // If no pair matches, -1 is passed on, and selectButton changes nothing when indexOf finds
        // no entry for it.
        Integer buttonId = -1;

        if (postcardType == PostcardType.NEW_YEAR)
        {
            if (orientation == Orientation.PORTRAIT)
            {
                buttonId = ResourceIdTable.newYearPortrait;
            }
            else if (orientation == Orientation.LANDSCAPE)
            {
                buttonId = ResourceIdTable.newYearLandscape;
            }
        }
        else if (postcardType == PostcardType.GOVERNMENT_MADE)
        {
            if (orientation == Orientation.PORTRAIT)
            {
                buttonId = ResourceIdTable.governmentMadePortrait;
            }
            else if (orientation == Orientation.LANDSCAPE)
            {
                buttonId = ResourceIdTable.governmentMadeLandscape;
            }
        }
        else if (postcardType == PostcardType.GOVERNMENT_MADE_LIGHT_GRAY)
        {
            if (orientation == Orientation.PORTRAIT)
            {
                buttonId = ResourceIdTable.lightGrayPortrait;
            }
            else if (orientation == Orientation.LANDSCAPE)
            {
                buttonId = ResourceIdTable.lightGrayLandscape;
            }
        }
        selectButton(rootView, buttonId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.postcardTypeFragment, null);
        // Saved state takes priority. The arguments apply only while selectedIndex is still -1,
        // which after the first view creation no longer holds, so a view rebuilt later keeps the
        // pair already in the fields.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        else if (selectedIndex == -1) {
            restoreState(getArguments());
        }

        bindButtons(rootView);
        updateSelection(rootView);

        return rootView;
    }

    /**
     * Uses the same keys and encodings as createArguments, so restoreState reads either bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("KEY_POSTCARD_TYPE", postcardType.getValue());
        outState.putBoolean("KEY_ORIENTATION_PORTRAIT", (orientation == Orientation.PORTRAIT));
    }

    /**
     * The type is stored as its int value and the orientation as a portrait flag.
     */
    public Bundle createArguments(PostcardType postcardType, Orientation orientation)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_POSTCARD_TYPE", postcardType.getValue());
        bundle.putBoolean("KEY_ORIENTATION_PORTRAIT", (orientation == Orientation.PORTRAIT));
        return bundle;
    }

    /**
     * Selecting the clicked button first lets updateFromSelection see the new index before the
     * listener gets the pair; the final updateSelection derives the checked button from that pair
     * again.
     */
    @Override
    public void onClick(View v) {
        Integer buttonId = v.getId();
        selectButton(getView(), buttonId);
        updateFromSelection();
        if (selectionListener != null)
        {
            selectionListener.onSelected(this, postcardType, orientation);
        }
        updateSelection(getView());
    }

    public void setSelectionListener(SelectionListener selectionListener)
    {
        this.selectionListener = selectionListener;
    }
}
