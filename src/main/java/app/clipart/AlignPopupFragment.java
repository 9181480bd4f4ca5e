/*
 * Shows a three-row popup for choosing left, center or right alignment and marks the chosen row
 * with a check image. onCreateView reads the starting choice and popup height from the bundle
 * built by createArguments, inflates the layout, binds the rows and checks, then draws the current
 * state. A row click stores code 1, 2 or 3, reports it to the listener if one is set, and redraws
 * the checks.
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

public class AlignPopupFragment extends Fragment implements View.OnClickListener {

    /**
     * -1 means the arguments have not been read yet; restoreArguments copies the bundle only while
     * this holds -1, so a choice made by clicking is not overwritten when the view is created
     * again.
     */
    private int alignSelected = -1;
    private int popupHeight;
    private AlignListener listener;

    private LinearLayout leftRow, centerRow, rightRow;
    private ImageView leftCheck, centerCheck, rightCheck;

    private void restoreArguments() {
        Bundle args = getArguments();
        // The popup height is read in the same one-time step as the selection.
        if (args != null && alignSelected == -1) {
            alignSelected = args.getInt("ALIGN_SELECTED");
            popupHeight = args.getInt("POPUP_HEIGHT");
        }
    }

    private void bindViews(View view) {
        leftRow = view.findViewById(R.id.rl_h_left);
        centerRow = view.findViewById(R.id.rl_h_center);
        rightRow = view.findViewById(R.id.rl_h_right);

        leftCheck = view.findViewById(R.id.iv_align_left_checked);
        centerCheck = view.findViewById(R.id.iv_align_center_checked);
        rightCheck = view.findViewById(R.id.iv_align_right_checked);

        leftRow.setOnClickListener(this);
        centerRow.setOnClickListener(this);
        rightRow.setOnClickListener(this);

        leftRow.setEnabled(true);
        centerRow.setEnabled(true);
        rightRow.setEnabled(true);

    }

    /**
     * Codes 1, 2 and 3 show the left, center and right check; any other value, such as -1, hides
     * all three. A positive popupHeight is split evenly, with integer division dropping the
     * remainder: 300 and 301 both give rows of 100. A height of zero keeps the layout's own row
     * heights.
     */
    private void updateViews() {
        leftCheck.setVisibility(alignSelected == 1 ? View.VISIBLE : View.INVISIBLE);
        centerCheck.setVisibility(alignSelected == 2 ? View.VISIBLE : View.INVISIBLE);
        rightCheck.setVisibility(alignSelected == 3 ? View.VISIBLE : View.INVISIBLE);

        if (popupHeight > 0) {
            leftRow.getLayoutParams().height = popupHeight / 3;
            centerRow.getLayoutParams().height = popupHeight / 3;
            rightRow.getLayoutParams().height = popupHeight / 3;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        restoreArguments();
        View view = inflater.inflate(R.layout.alignment_popup_layout, null);
        bindViews(view);
        updateViews();
        return view;
    }

    /**
     * The keys must match those read in restoreArguments; the caller sets this bundle as the
     * fragment's arguments before the view is created.
     */
    public Bundle createArguments(int alignSelected, int popupHeight) {
        Bundle args = new Bundle();
        args.putInt("ALIGN_SELECTED", alignSelected);
        args.putInt("POPUP_HEIGHT", popupHeight);
        return args;
    }

    public void setListener(AlignListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_h_left) {
            alignSelected = 1;
        } else if (id == R.id.rl_h_center) {
            alignSelected = 2;
        } else {
            alignSelected = 3;
        }

        // The listener is told before the checks are redrawn, and a missing listener still lets
        // the popup update itself.
        if (listener != null) {
            listener.onAlignSelected(alignSelected);
        }
        updateViews();
    }

    public interface AlignListener {
        void onAlignSelected(int align);
    }
}
