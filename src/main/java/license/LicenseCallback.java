package license;

import android.content.Context;
import android.content.SharedPreferences;

import app.data.PreferenceUtils;
import support.LayoutPickerFragment;

/**
 * The analytics survey as the license screens see it. The answer is the user's analytics consent
 * ("GA_ENABLE"); the survey version answered is kept beside it.
 */
public class LicenseCallback implements LayoutPickerFragment {
    private static final long serialVersionUID = 1L;
    /** Version of the survey text; an answer to an older one asks again. */
    private static final int SURVEY_VERSION = 1;
    private static final String PREFS_NAME = "user_survey";
    private static final String KEY_ANSWERED_VERSION = "answered_version";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public int getAnswerState(Context context) {
        int answered = prefs(context).getInt(KEY_ANSWERED_VERSION, 0);
        if (answered == 0) {
            return 0;
        }
        return answered < SURVEY_VERSION ? 1 : 2;
    }

    @Override
    public String getMessage(Context context) {
        return null;
    }

    @Override
    public String getButtonLabel(Context context, int type) {
        return null;
    }

    @Override
    public void saveAnswer(Context context, boolean accept) {
        PreferenceUtils.putBoolean(context, "GA_ENABLE", accept);
        prefs(context).edit().putInt(KEY_ANSWERED_VERSION, SURVEY_VERSION).apply();
    }
}
