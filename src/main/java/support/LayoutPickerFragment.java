package support;

import android.content.Context;

import java.io.Serializable;

/**
 * What the license screens ask of the app about the analytics survey: whether and how it was
 * answered, its texts, and where the answer goes. Carried in intents, hence Serializable.
 */
public interface LayoutPickerFragment extends Serializable {
    /** 0 never answered, 1 answered an older survey, 2 or more answered the current one. */
    int getAnswerState(Context context);

    /** The survey text, or null for the packaged default. */
    String getMessage(Context context);

    /** The label of the accept (1) or decline (0) button, or null for the layout's. */
    String getButtonLabel(Context context, int type);

    void saveAnswer(Context context, boolean accept);
}
