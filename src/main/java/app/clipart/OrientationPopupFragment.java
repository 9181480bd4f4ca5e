/*
 * Shows a two-row popup for choosing portrait or landscape, stored as codes 4 and 5. onCreateView
 * reads the starting code and popup height from the bundle built by createArguments, binds the
 * rows and checks, and draws the state. A click sets the code, reports it to the listener if one
 * is set, and redraws.
 */
package app.clipart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.res2.R;

public class OrientationPopupFragment extends Fragment implements View.OnClickListener {

    /**
     * -1 means the arguments have not been read; they are copied only while this holds -1, so a
     * clicked choice survives the view being created again.
     */
    private int orientationSelected = -1;
    private int popupHeight;
    private OrientationListener listener;

    private LinearLayout firstRow, secondRow;
    private ImageView firstCheck, secondCheck;

    private void restoreArguments() {
        Bundle args = getArguments();
        if (args != null && orientationSelected == -1) {
            orientationSelected = args.getInt("ORIENTATION_SELECTED");
            popupHeight = args.getInt("POPUP_HEIGHT");
        }
    }

    private void bindViews(View view) {
        firstRow = view.findViewById(R.id.rl_v_4);
        secondRow = view.findViewById(R.id.rl_v_5);
        firstCheck = view.findViewById(R.id.iv_portrait_checked);
        secondCheck = view.findViewById(R.id.iv_landscape_checked);

        firstRow.setOnClickListener(this);
        secondRow.setOnClickListener(this);
    }

    private void updateViews() {
        // Code 5 shows the second check and code 4 the first; any other value hides both.
        boolean landscape = orientationSelected == 5;
        new StringBuilder().append("DevUser~~~ mOrientationSelected: ").append(orientationSelected);
        secondCheck.setVisibility(landscape ? View.VISIBLE : View.INVISIBLE);
        firstCheck.setVisibility(orientationSelected == 4 ? View.VISIBLE : View.INVISIBLE);

        // Each row gets half of a positive height: 301 gives rows of 150, and zero keeps the
        // layout heights.
        if (popupHeight > 0) {
            firstRow.getLayoutParams().height = popupHeight / 2;
            secondRow.getLayoutParams().height = popupHeight / 2;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        restoreArguments();
        View view = inflater.inflate(R.layout.orientation_popup_layout, null);
        bindViews(view);
        updateViews();
        return view;
    }

    /**
     * Nothing of this fragment's own is saved; the selection lives only in the field and the
     * arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public Bundle createArguments(int orientation, int popupHeight) {
        Bundle args = new Bundle();
        args.putInt("ORIENTATION_SELECTED", orientation);
        args.putInt("POPUP_HEIGHT", popupHeight);
        return args;
    }

    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_v_4) {
            orientationSelected = 4;
        } else if (id == R.id.rl_v_5) {
            orientationSelected = 5;
        }

        if (listener != null) {
            listener.onOrientationSelected(orientationSelected);
        }
        updateViews();
    }

    public interface OrientationListener {
        void onOrientationSelected(int orientation);
    }
}
