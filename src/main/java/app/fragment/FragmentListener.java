/*
 * Callback that takes a fragment manager and the fragment reported as changed.
 */
package app.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public interface FragmentListener {
    void onFragmentChanged(FragmentManager fm, Fragment f);
}
