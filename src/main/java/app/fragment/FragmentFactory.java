/*
 * Subclasses supply view lookup and an attached flag. instantiate by default builds a fragment
 * from its class name and arguments through Fragment.instantiate.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class FragmentFactory {

    public abstract View findViewById(int id);

    public Fragment instantiate(Context context, String who, Bundle args) {
        return Fragment.instantiate(context, who, args);
    }

    public abstract boolean isAttached();
}
