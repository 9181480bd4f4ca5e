// Stand-in for the in-app review prompt (Google Play's review sheet, which needs Play services and
// the Play Store app, neither of which is here). After a finished print the app asks for it; with
// no store to show it, nothing is shown and printing goes on as after a dismissed sheet.
package review;

import android.app.Activity;

public class ReviewPrompt {
    private final Activity activity;

    public ReviewPrompt(Activity activity) {
        this.activity = activity;
    }

    /** Asks for the review sheet; force asks even when the store would not show it again. */
    public void show(boolean force) {
    }
}
