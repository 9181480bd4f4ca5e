/*
 * Shows a list of ClipArt items in a grid and hands the one the user picks to an
 * OnClipArtChosenListener. The five-argument constructor stores the list, listener, layout mode
 * and thumbnail size. onCreateView later inflates the grid, takes its column count from one of two
 * integer resources depending on wideLayout, and builds a ClipArtAdapter from those stored values.
 * A pick can arrive through the grid's item-click callback or through the adapter's own selection
 * callback, and both paths end in onClipArtSelected.
 */
package app.clipart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.adapter.ClipArtAdapter;
import app.res2.ResIds;

import com.epson.nenga.model.ClipArt;

import java.util.ArrayList;

public class ClipArtFragment2 extends Fragment implements ClipArtAdapter.OnClipArtSelectedListener{

    public interface OnClipArtChosenListener {
        void onClipArtChosen(ClipArt clipArt);
    }

    /**
     * Kept here because the adapter that displays it is only created in onCreateView, after
     * construction.
     */
    private ArrayList clipArts;

    private ClipArtAdapter adapter;

    private OnClipArtChosenListener listener;

    /**
     * Passed unchanged to ClipArtAdapter together with thumbHeight.
     */
    private int thumbWidth;

    private int thumbHeight;

    /**
     * Chooses between the two column-count resources and is also passed to the adapter.
     */
    private boolean wideLayout;

    /**
     * Android recreates fragments through this no-argument constructor, so after a recreation the
     * list and listener stay null until setClipArts and setListener are called again.
     */
    public ClipArtFragment2() {

    }

    /**
     * Looks up the tapped item by its grid position in the adapter and sends it down the same path
     * as an adapter selection; the tap is ignored when no listener is set.
     */
    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            ClipArt clipArt = (ClipArt) adapter.getItem(position);
            onClipArtSelected(clipArt);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout's root must be a GridView, and it becomes the fragment's whole view.
        GridView gridView = (GridView) inflater.inflate(ResIds.ResourceIdTableThree.F0, null);

        if (wideLayout) {
            gridView.setNumColumns(getResources().getInteger(ResIds.ResourceIdTableTwo.c));
        } else {
            gridView.setNumColumns(getResources().getInteger(ResIds.ResourceIdTableTwo.d));
        }
        // A new adapter is built on every view creation, so it always starts from the current
        // clipArts and sizes.
        adapter = new ClipArtAdapter(getActivity(), clipArts, thumbWidth, thumbHeight, wideLayout);
        adapter.setOnClipArtSelectedListener(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this::onItemClicked);
        return gridView;
    }

    /**
     * Works both before and after the view exists: the field is always updated, and an existing
     * adapter is given the new list too.
     */
    public void setClipArts(ArrayList clipArts) {
        this.clipArts = clipArts;
        if (adapter != null) {
            adapter.setClipArts(clipArts);
        }
    }

    /**
     * Returns null until onCreateView has run.
     */
    public ClipArtAdapter getAdapter() {
        return adapter;
    }

    public void setListener(OnClipArtChosenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClipArtSelected(ClipArt clipArt) {
        listener.onClipArtChosen(clipArt);
    }

    public ClipArtFragment2(ArrayList clipArts, OnClipArtChosenListener listener, boolean wideLayout, int width, int height) {
        this.clipArts = clipArts;
        this.listener = listener;
        this.wideLayout = wideLayout;
        this.thumbWidth = width;
        this.thumbHeight = height;
    }
}
