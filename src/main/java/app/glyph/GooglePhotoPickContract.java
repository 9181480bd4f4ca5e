package app.glyph;

import I3.F_2;

import U3.j_2;
import U3.s_2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import e.a_2;

/**
 * Builds the Google Photos pick intent and turns its result into the picked image's URI string.
 */
public final class GooglePhotoPickContract extends a_2 {
    public static final Companion Companion = new Companion(null);

    @Override
    public Intent a(Context context, Object input) {
        return buildPickIntent(context, (F_2) input);
    }

    public Intent buildPickIntent( Context context,  F_2 input) {
        s_2.e(context, "context");
        s_2.e(input, "input");
        // input is only null-checked; the intent does not depend on it.
        return Companion.createPickIntent(Companion);
    }

    @Override
    public String c(int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK. A cancel or missing data yields null.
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
            // Because the package is fixed, the intent resolves only when Google Photos is
            // installed, so check isPhotosInstalled before launching.
            Intent setPackage = new Intent("android.intent.action.PICK").setType("image/*").setPackage("com.google.android.apps.photos");
            s_2.d(setPackage, "setPackage(...)");
            return setPackage;
        }

        public final boolean isPhotosInstalled(Context context) {
            s_2.e(context, "context");

            return buildPhotosPickIntent().resolveActivity(context.getPackageManager()) != null;
        }

        public Companion(j_2 constructorMarker) {
            this();
        }
    }
}
