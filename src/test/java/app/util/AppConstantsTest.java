package app.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class AppConstantsTest {
    @Test
    public void cardYearTurnsToTheComingNewYearInOctober() {
        Calendar date = Calendar.getInstance();
        date.set(2026, Calendar.SEPTEMBER, 30);
        assertEquals(2026, AppConstants.yearForDate(date));
        date.set(2026, Calendar.OCTOBER, 1);
        assertEquals(2027, AppConstants.yearForDate(date));
    }
}
