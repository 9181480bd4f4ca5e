/*
 * Activity result contract that opens the Google Photos app to pick one image and returns the
 * picked Uri as a string, or null. Launching goes from createIntent through buildPickIntent and
 * Companion.createPickIntent to buildPhotosPickIntent. isPhotosInstalled builds the same intent so
 * a caller can check that something handles it before launching.
 */
package app.glyph;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;

public final class GooglePhotoPickContract extends ActivityResultContract<Unit, String> {
    public static final Companion Companion = new Companion(null);

    @Override
    public Intent createIntent(Context context, Unit input) {
        return buildPickIntent(context, input);
    }

    public Intent buildPickIntent( Context context,  Unit input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return Companion.createPickIntent(Companion);
    }

    @Override
    public String parseResult(int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK; a cancelled pick or a missing result intent gives null.
        if (resultCode != -1 || intent == null) {
            return null;
        }
        Uri data = intent.getData();
        if (data != null) {
            return data.toString();
        }
        return null;
    }

    public  static final class Companion {

        public static Intent createPickIntent(Companion companion) {
            return companion.buildPhotosPickIntent();
        }

        private Companion() {
        }

        private final Intent buildPhotosPickIntent() {
            // Restricting the intent to the Photos package means no other gallery app can answer
            // it.
            Intent setPackage = new Intent("android.intent.action.PICK").setType("image/*").setPackage("com.google.android.apps.photos");
            Intrinsics.checkNotNullExpressionValue(setPackage, "setPackage(...)");
            return setPackage;
        }

        public final boolean isPhotosInstalled(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");

            // resolveActivity returns null when no installed activity handles the intent.
            return buildPhotosPickIntent().resolveActivity(context.getPackageManager()) != null;
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
