package ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.epson.nenga.tplstprt.TemplateListPreviewActivity;

import app.print.MenuCatalog;
import app.res2.StringRes;

/**
 * The "select template" dialog of the template category screen: the template lists of the
 * downloaded content, by MenuCatalog's titles. A chosen list opens its print preview, whose pages
 * show the templates with the numbers that the number search takes. It is shown not cancelable, so
 * only a choice or its cancel button closes it.
 */
public class TemplateSelectDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] titles = new String[MenuCatalog.getMenuCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = MenuCatalog.getMenuTitle(i);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(StringRes.templateSelectTitle)
                .setItems(titles, (dialog, which) ->
                        startActivity(TemplateListPreviewActivity.createIntent(getActivity(), which)))
                .setNegativeButton(StringRes.cancel, null)
                .create();
    }
}
