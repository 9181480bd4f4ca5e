package ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.res2.StringRes;

/**
 * The "select template" dialog of the template category screen: tells how a template is chosen
 * (by category from the list, or by the number printed in the template catalogue). It is shown
 * not cancelable, so only its button closes it.
 */
public class TemplateSelectDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(StringRes.templateSelectTitle)
                .setMessage(StringRes.templateSelectMessage)
                .setPositiveButton(StringRes.ok, (dialog, which) -> dismiss())
                .create();
    }
}
