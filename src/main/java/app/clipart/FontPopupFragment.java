/*
 * Shows a six-row font picker popup in which each row displays a font name drawn in that font's
 * typeface. A check marks the row whose text equals the selected font. The arguments give the
 * starting font and popup height. A click maps the row to one of the string resources font_1 to
 * font_6, reports it to the listener if one is set, and redraws.
 */
package app.clipart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.glyph.ImageUtils;
import app.res2.R;

public class FontPopupFragment extends Fragment implements View.OnClickListener {

    /**
     * Null means the arguments have not been read; restoreArguments copies them only while this is
     * null, so a font picked by clicking is kept if the view is created again.
     */
    private String selectedFont = null;
    private int popupHeight;
    private FontListener listener;

    private LinearLayout fontRow1, fontRow2, fontRow3, fontRow4, fontRow5, fontRow6;
    private TextView fontName1, fontName2, fontName3, fontName4, fontName5, fontName6;
    private ImageView checkFont1, checkFont2, checkFont3, checkFont4, checkFont5, checkFont6;


    private void restoreArguments() {
        Bundle args = getArguments();
        // The height is read in the same one-time step, so it cannot change later.
        if (args != null && selectedFont == null) {

            selectedFont = args.getString("FONT_SELECTED");
            popupHeight = args.getInt("POPUP_HEIGHT");
        }
    }

    private void bindViews(View view) {
        fontRow1 = view.findViewById(R.id.rl_font_1);
        fontRow2 = view.findViewById(R.id.rl_font_2);
        fontRow3 = view.findViewById(R.id.rl_font_3);
        fontRow4 = view.findViewById(R.id.rl_font_4);
        fontRow5 = view.findViewById(R.id.rl_font_5);
        fontRow6 = view.findViewById(R.id.rl_font_6);

        fontName1 = view.findViewById(R.id.tv_font_name_1);
        fontName2 = view.findViewById(R.id.tv_font_name_2);
        fontName3 = view.findViewById(R.id.tv_font_name_3);
        fontName4 = view.findViewById(R.id.tv_font_name_4);
        fontName5 = view.findViewById(R.id.tv_font_name_5);
        fontName6 = view.findViewById(R.id.tv_font_name_6);

        checkFont1 = view.findViewById(R.id.iv_font_1_checked);
        checkFont2 = view.findViewById(R.id.iv_font_2_checked);
        checkFont3 = view.findViewById(R.id.iv_font_3_checked);
        checkFont4 = view.findViewById(R.id.iv_font_4_checked);
        checkFont5 = view.findViewById(R.id.iv_font_5_checked);
        checkFont6 = view.findViewById(R.id.iv_font_6_checked);

        fontRow1.setOnClickListener(this);
        fontRow2.setOnClickListener(this);
        fontRow3.setOnClickListener(this);
        fontRow4.setOnClickListener(this);
        fontRow5.setOnClickListener(this);
        fontRow6.setOnClickListener(this);
    }

    private void updateViews() {
        // selectedFont must be non-null here, so the arguments need a FONT_SELECTED string.
        // Matching is done against each row's displayed text, so the font_N strings and the layout
        // text must agree for a check to appear.
        checkFont1.setVisibility(selectedFont.equals(fontName1.getText().toString()) ? View.VISIBLE : View.INVISIBLE);
        checkFont2.setVisibility(selectedFont.equals(fontName2.getText().toString()) ? View.VISIBLE : View.INVISIBLE);
        checkFont3.setVisibility(selectedFont.equals(fontName3.getText().toString()) ? View.VISIBLE : View.INVISIBLE);
        checkFont4.setVisibility(selectedFont.equals(fontName4.getText().toString()) ? View.VISIBLE : View.INVISIBLE);
        checkFont5.setVisibility(selectedFont.equals(fontName5.getText().toString()) ? View.VISIBLE : View.INVISIBLE);
        checkFont6.setVisibility(selectedFont.equals(fontName6.getText().toString()) ? View.VISIBLE : View.INVISIBLE);

        // Each row's typeface is looked up by its displayed name on every redraw, including after
        // each click.
        fontName1.setTypeface(ImageUtils.getTypeface(getActivity(), fontName1.getText().toString()));
        fontName2.setTypeface(ImageUtils.getTypeface(getActivity(), fontName2.getText().toString()));
        fontName3.setTypeface(ImageUtils.getTypeface(getActivity(), fontName3.getText().toString()));
        fontName4.setTypeface(ImageUtils.getTypeface(getActivity(), fontName4.getText().toString()));
        fontName5.setTypeface(ImageUtils.getTypeface(getActivity(), fontName5.getText().toString()));
        fontName6.setTypeface(ImageUtils.getTypeface(getActivity(), fontName6.getText().toString()));

        // A positive height is split six ways with integer division: 600 and 605 both give rows of
        // 100.
        if (popupHeight > 0) {
            fontRow1.getLayoutParams().height = popupHeight / 6;
            fontRow2.getLayoutParams().height = popupHeight / 6;
            fontRow3.getLayoutParams().height = popupHeight / 6;
            fontRow4.getLayoutParams().height = popupHeight / 6;
            fontRow5.getLayoutParams().height = popupHeight / 6;
            fontRow6.getLayoutParams().height = popupHeight / 6;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        restoreArguments();
        View view = inflater.inflate(R.layout.font_popup_layout, null);
        bindViews(view);
        updateViews();
        return view;
    }

    public Bundle createArguments(String font, int popupHeight) {
        Bundle args = new Bundle();
        args.putString("FONT_SELECTED", font);
        args.putInt("POPUP_HEIGHT", popupHeight);
        return args;
    }

    public void setListener(FontListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_font_1) {
            selectedFont = getResources().getString(R.string.font_1);
        } else if (id == R.id.rl_font_2) {
            selectedFont = getResources().getString(R.string.font_2);
        } else if (id == R.id.rl_font_3) {
            selectedFont = getResources().getString(R.string.font_3);
        } else if (id == R.id.rl_font_4) {
            selectedFont = getResources().getString(R.string.font_4);
        } else if (id == R.id.rl_font_5) {
            selectedFont = getResources().getString(R.string.font_5);
        } else if (id == R.id.rl_font_6) {
            selectedFont = getResources().getString(R.string.font_6);
        }

        if (listener != null) {
            listener.onFontSelected(selectedFont);
        }
        updateViews();
    }

    public interface FontListener {
        void onFontSelected(String fontName);
    }
}
