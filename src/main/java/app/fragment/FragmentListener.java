package app.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.m_2;

public interface FragmentListener {
    /**
     * Called with the fragment f after a change.
     */
    void onFragmentChanged(m_2 fm, Fragment f);
}
