/*
 * Opens the system document picker for address files as soon as the activity is created, and
 * passes the chosen file on to EditAddressActivity. The picker's result goes to handlePickedFile,
 * registered in the constructor because launchers must be registered before creation. On success
 * it keeps read access to the URI and starts EditAddressActivity with the URI as the FILE_URI
 * string and the DATA marker "fromButton". Every result, including a cancel, closes this activity.
 */
package com.epson.nenga.view.activity;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;

import app.contact.FormTables;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.ComponentActivity;


public final class FileReaderActivity extends ComponentActivity {
    private final FormTables session = new FormTables();
    private final ActivityResultLauncher<Intent> pickerLauncher;
    private Uri selectedUri;

    public FileReaderActivity() {
        ActivityResultLauncher<Intent> registerForActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handlePickedFile(this, result));
        this.pickerLauncher = registerForActivityResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchFilePicker();
    }

    private final void launchFilePicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                        "application/x-zip",
                        "application/ecn",
                        "application/octet-stream",
                        "text/csv",
                        "text/comma-separated-values"});
        pickerLauncher.launch(intent);
    }

    private static final void handlePickedFile(FileReaderActivity activity, ActivityResult result) {
        Uri data;
        // A cancelled pick, or a result with no intent, starts nothing and only closes the
        // activity.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent != null) {
                if ((data = intent.getData()) != null) {
                    activity.selectedUri = data;
                }
                Intent intent1 = new Intent(activity, EditAddressActivity.class);
                Uri selectedUri = activity.selectedUri;
                if (selectedUri != null) {
                    // Persisting the grant keeps access after this activity finishes, so
                    // EditAddressActivity can still open the file.
                    activity.getContentResolver().takePersistableUriPermission(selectedUri, 0x1);
                }
                intent1.putExtra("FILE_URI", String.valueOf(activity.selectedUri));
                intent1.putExtra("DATA", "fromButton");
                activity.startActivity(intent1);
            }
        }
        activity.finish();
    }
}
