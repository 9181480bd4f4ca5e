/*
 * Stores a content version or the last checked day through VersionManager, then checks
 * isServerNewer and needsUpdateCheck against them.
 */
package app.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The content-update rules: which server version is newer, and when the daily check is due. */
@RunWith(RobolectricTestRunner.class)
public class VersionManagerTest {
    private final VersionManager versions = new VersionManager();

    @Before
    public void setUp() {
        // ContextHolder is given the test application before any version is stored or read.
        ContextHolder.INSTANCE.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void onlyALaterDayIsNewer() {
        versions.setVersion(DataType.POSTALCODE, "2026-10-01");
        // Reads the stored versions back, so the comparison uses what was saved.
        versions.restoreVersions();
        assertTrue(versions.isServerNewer("2026-10-02"));
        // Only the day counts: a later time on the same day is not newer.
        assertFalse(versions.isServerNewer("2026-10-01T23:59:59"));
        assertFalse(versions.isServerNewer("2025-12-31"));
    }

    @Test
    public void theCheckIsDueOncePerDay() {
        assertTrue(versions.needsUpdateCheck());
        versions.saveCheckedDate();
        assertFalse(versions.needsUpdateCheck());
        // Overwriting the saved day under checked_date with an earlier one makes the check due
        // again.
        new PrefsStore(RuntimeEnvironment.getApplication()).putString2("checked_date", "2000-01-01");
        assertTrue(versions.needsUpdateCheck());
    }
}
