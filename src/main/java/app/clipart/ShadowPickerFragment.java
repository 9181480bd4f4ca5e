/*
 * Shows two options, each with its own check mark, and reports a tap to an
 * OnShadowSelectedListener. The starting choice and a popup height come from arguments with the
 * keys createArguments writes. onCreateView reads them, binds the two rows and check images, and
 * calls updateSelection, which shows the check for the current choice and splits the height
 * between the rows. Each tap sets the choice to 1 or 2, notifies the listener and refreshes the
 * checks.
 */
package app.clipart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.res2.ResIds;

/* Lets the user choose shadow option 1 or 2 and reports the choice to the listener */
public class ShadowPickerFragment extends Fragment
    implements View.OnClickListener {

    public interface OnShadowSelectedListener {
        void onSelected(int option);
    }

    private ImageView check1;

    private ImageView check2;

    private LinearLayout option1Layout;

    private LinearLayout option2Layout;

    private OnShadowSelectedListener listener;

    /**
     * -1 means the arguments have not been read yet. Once a value is set, a recreated view keeps
     * it instead of going back to the argument. A missing key reads as 0, which shows neither
     * check.
     */
    private int selected = -1;

    /**
     * Zero or less leaves the row heights from the layout.
     */
    private int popupHeight;

    public ShadowPickerFragment() {

    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if ((arguments != null) && (selected == -1)) {
            selected = arguments.getInt("SHADOW_SELECTED");
            popupHeight = arguments.getInt("POPUP_HEIGHT");
        }
    }

    private void bindViews(View rootView) {

        option1Layout = rootView.findViewById(ResIds.ResourceIdTable.v3);
        option2Layout = rootView.findViewById(ResIds.ResourceIdTable.u3);

        check1 = rootView.findViewById(ResIds.ResourceIdTable.J1);
        check2 = rootView.findViewById(ResIds.ResourceIdTable.I1);

        option1Layout.setOnClickListener(this);
        option2Layout.setOnClickListener(this);
    }

    private void updateSelection() {
        check1.setVisibility(selected == 1 ? View.VISIBLE : View.INVISIBLE);
        check2.setVisibility(selected == 2 ? View.VISIBLE : View.INVISIBLE);

        if (popupHeight > 0) {
            // Integer division splits the height evenly; 301 gives 150 per row.
            option1Layout.getLayoutParams().height = popupHeight / 2;
            option2Layout.getLayoutParams().height = popupHeight / 2;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        readArguments();

        View rootView = inflater.inflate(ResIds.ResourceIdTableThree.B0,
                null);

        bindViews(rootView);
        updateSelection();

        return rootView;
    }

    public Bundle createArguments(int option, int popupHeight) {

        Bundle bundle = new Bundle();

        bundle.putInt("SHADOW_SELECTED", option);
        bundle.putInt("POPUP_HEIGHT", popupHeight);

        return bundle;
    }

    public void setListener(OnShadowSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();

        if (viewId == ResIds.ResourceIdTable.v3) {
            selected = 1;
        }
        else if (viewId == ResIds.ResourceIdTable.u3) {
            selected = 2;
        }

        if (listener != null) {
            // The listener is told before the checks are redrawn; with no listener set, only the
            // display changes.
            listener.onSelected(selected);
        }

        updateSelection();
    }
}
