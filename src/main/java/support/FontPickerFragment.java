package support;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

/**
 * A one-button notice of the license screens, shown under its tag; the tag picks the text
 * ("unable_get_legal_version": the document versions could not be fetched).
 */
public class FontPickerFragment extends DialogFragment {

    public static void showDialog(AppCompatActivity activity, String tag) {
        new FontPickerFragment().show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        int message = "unable_get_legal_version".equals(getTag())
                ? DialogStringIds.unableGetLegalVersion : DialogStringIds.documentsUpdated;
        return new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(DialogStringIds.license_message_dialog_positive_button, null)
                .create();
    }
}
