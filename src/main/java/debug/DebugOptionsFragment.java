package debug;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

/**
 * Debug options: the server settings the app reads from the default preferences. A URL in
 * BackendServerUrlKey (news, legal-document versions, push tokens) or ContentServerUrlKey
 * (content, templates, clock) replaces the packaged server; ClockServerUrlKey and
 * InputClockServerUrlKey are the clock's mode and URL.
 */
public class DebugOptionsFragment extends PreferenceFragmentCompat {
    static final String[] KEYS = {
            "BackendServerUrlKey", "ContentServerUrlKey", "ClockServerUrlKey", "InputClockServerUrlKey"};

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Context context = getPreferenceManager().getContext();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        for (String key : KEYS) {
            EditTextPreference preference = new EditTextPreference(context);
            preference.setKey(key);
            preference.setTitle(key);
            preference.setDialogTitle(key);
            preference.setSummaryProvider(EditTextPreference.SimpleSummaryProvider.getInstance());
            screen.addPreference(preference);
        }
        setPreferenceScreen(screen);
    }
}
