/*
 * Checks the weekly and daily domains and series that Factory builds, and the rules of Day:
 * zero-based months and days, the weekday, a round trip through Calendar, and rejection of invalid
 * days.
 */
package be.cydaro.timeseries;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FactoryTest {

    @Test
    void weeklyAndDailyDomainsAndSeries() {
        // Wednesday 3 January to Monday 22 January 2024: the Monday weeks of 1, 8, 15 and 22 January
        IDomain weeks = Factory.makeWeeks(new Day(2024, 0, 2), new Day(2024, 0, 21));
        // Weeks run Monday to Sunday: the first week starts two days before the first day passed
        // (day 0), and the fourth ends on day 27 of the same month.
        assertEquals(4, weeks.getSize());
        assertEquals(new Day(2024, 0, 0), weeks.get(0).getFirstDay());
        assertEquals(new Day(2024, 0, 27), weeks.get(3).getLastDay());
        // search finds the week that holds the day.
        assertEquals(3, weeks.search(new Day(2024, 0, 21)));

        Day[] d = { new Day(2024, 1, 27), new Day(2024, 1, 28), new Day(2024, 2, 0) };
        IDomain days = Factory.makeDays(d);
        assertEquals(3, days.getSize());
        // Months and days are zero-based, so the printed form adds one to each.
        assertEquals("2024-02-29", days.get(1).toString());
        assertEquals(2, days.search(new Day(2024, 2, 0)));
        // A day not in the list gives a negative search result.
        assertTrue(days.search(new Day(2024, 2, 1)) < 0);

        GeneralTS ts = Factory.makeTS(weeks);
        // A series made on the weeks has all 4 values missing until they are set.
        assertEquals(4, ts.getValues().getMissingValuesCount());
        ts.setValue(2, 5);
        assertEquals(5, ts.getValues().get(2));
    }

    @Test
    void dayRules() {
        Day d = new Day(2024, 1, 28);
        assertEquals(DayofWeek.Thursday, d.getDayofWeek());
        assertEquals(DayofWeek.Sunday, new Day(1969, 11, 27).getDayofWeek());
        assertEquals(d, new Day(d.toCalendar().getTime()));
        // Day 28 of month 1 exists only in a leap year, and month 12 is past the last month, index
        // 11.
        assertThrows(TSException.class, () -> new Day(2023, 1, 28));
        assertThrows(TSException.class, () -> new Day(2023, 12, 0));
    }
}
