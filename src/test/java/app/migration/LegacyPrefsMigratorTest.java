/*
 * Checks LegacyPrefsMigrator over two runs in one year. The first run removes the
 * templateDownloadDialogDisplayed flag from the dialogState preferences and sets a true flag,
 * named by the current year plus "fix", in the maintenance-code preferences. The second run leaves
 * a re-set flag in place.
 */
package app.migration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppConstants;

/** The once-a-year migration drops the old preferences and records that it ran. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPrefsMigratorTest {

    @Test
    public void dropsOldPreferencesOncePerYear() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences dialogState = app.getSharedPreferences("dialogState", 0);
        dialogState.edit().putBoolean("templateDownloadDialogDisplayed", true).commit();

        new LegacyPrefsMigrator(app).migrate();

        assertFalse(dialogState.contains("templateDownloadDialogDisplayed"));
        assertTrue(app.getSharedPreferences(AppConstants.maintenanceCodeKey, 0)
                .getBoolean(AppConstants.getCurrentYearText() + "fix", false));
        // The flag is restored so the second migrate can show that it does nothing while this
        // year's marker is set.
        dialogState.edit().putBoolean("templateDownloadDialogDisplayed", true).commit();
        new LegacyPrefsMigrator(app).migrate();
        assertTrue(dialogState.contains("templateDownloadDialogDisplayed"));
    }
}
