package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/** Builds the app's plain alert dialogs. */
public class AlertDialogHelper {
    public static AlertDialog.Builder createBuilder(Activity activity) {
        return new AlertDialog.Builder(activity);
    }

    /** An alert with a title, a message and one button that closes it. */
    public static AlertDialog createAlert(Context context, String title, String message, String button) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, null)
                .create();
    }
}
