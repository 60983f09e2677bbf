/*
 * Checks the simple time series types: period arithmetic, conversion and day bounds;
 * PeriodSelector selections, copies and equality; TSDomain search and intersection; and TS
 * creation, copying and arithmetic. The helper series gives 24 monthly values equal to their
 * index, so a selected slice can be checked against range.
 */
package be.cydaro.timeseries.simplets;

import static org.junit.jupiter.api.Assertions.*;

import be.cydaro.timeseries.Day;
import be.cydaro.timeseries.TSException;
import org.junit.jupiter.api.Test;

class SeriesTest {

    private static TS series() {
        double[] x = new double[24];
        for (int i = 0; i < x.length; ++i)
            x[i] = i;
        return new TS(new TSPeriod(TSFrequency.Monthly, 2023, 0), x);
    }

    private static double[] range(int a, int b) {
        // Holds a to b - 1, the values series has at those indices.
        double[] x = new double[b - a];
        for (int i = a; i < b; ++i)
            x[i - a] = i;
        return x;
    }

    @Test
    void periodsSelectionsAndExtension() {
        TSPeriod nov = new TSPeriod(TSFrequency.Monthly, 2023, 10);
        TSPeriod feb = TSPeriod.add(nov, 3);
        // Monthly periods print as month-year with a one-based month, and quarters as Roman
        // numeral-year.
        assertEquals("2-2024", feb.toString());
        assertEquals(3, feb.minus(nov));
        assertEquals("IV-2023", new TSPeriod(TSFrequency.Quarterly, nov).toString());
        // A month is inside the quarter that holds it.
        assertTrue(nov.isInside(new TSPeriod(TSFrequency.Quarterly, 2023, 3)));
        assertEquals(new Day(2024, 1, 28), feb.getLastDay());
        // a period is neither before its last day nor after its first day
        assertFalse(feb.isBefore(feb.getLastDay()) || feb.isAfter(feb.getFirstDay()));
        assertTrue(nov.isBefore(feb.getFirstDay()) && feb.isAfter(nov.getLastDay()));

        TS s = series();
        PeriodSelector sel = new PeriodSelector();
        sel.from(new Day(2023, 2, 15)); // mid-March: April 2023 is the first whole month
        TS t = s.select(sel);
        assertEquals(new TSPeriod(TSFrequency.Monthly, 2023, 3), t.getDomain().get(0));
        assertArrayEquals(range(3, 24), t.getValues().getData());
        // to keeps the months that end on or before the day: June is included, 18 months.
        sel.to(new Day(2024, 5, 29)); // 30 June 2024
        assertArrayEquals(range(0, 18), s.select(sel).getValues().getData());
        // Day 28 of month 5 is not the end of June, so June drops out: indices 3 to 16.
        sel.between(new Day(2023, 2, 15), new Day(2024, 5, 28));
        assertArrayEquals(range(3, 17), s.select(sel).getValues().getData());
        // Each call replaces the previous selection instead of combining with it.
        sel.first(5);
        assertArrayEquals(range(0, 5), s.select(sel).getValues().getData());
        sel.last(5);
        assertArrayEquals(range(19, 24), s.select(sel).getValues().getData());
        sel.none();
        // none selects an empty domain.
        assertEquals(0, s.select(sel).getDomain().getSize());

        // The new domain overlaps the last 6 months of s, values 18 to 23; its other 6 months are
        // missing.
        TS e = s.extendtoDomain(new TSDomain(TSFrequency.Monthly, 2024, 6, 12));
        assertArrayEquals(new double[] { 18, 19, 20, 21, 22, 23 }, java.util.Arrays.copyOf(e.getValues().getData(), 6));
        assertEquals(6, e.getValues().getMissingValuesCount());
        assertEquals(7, SpecialCalendarDates.get("Belgium").getSpecialDays().size());
    }

    @Test
    void periodsBefore1970AndSelectorCopies() {
        // Month 11 of 1969 maps to quarter IV, and month 4 of 1965 to quarter II.
        assertEquals("IV-1969", new TSPeriod(TSFrequency.Quarterly, new TSPeriod(TSFrequency.Monthly, 1969, 11)).toString());
        assertEquals("II-1965", new TSPeriod(TSFrequency.Quarterly, new TSPeriod(TSFrequency.Monthly, 1965, 4)).toString());
        PeriodSelector s1 = new PeriodSelector(), s2 = new PeriodSelector();
        s1.between(new Day(2019, 1, 10), new Day(2021, 8, 29));
        s2.between(new Day(2019, 1, 10), new Day(2021, 8, 29));
        // Selectors with the same bounds are equal and hash alike.
        assertEquals(s1, s2);
        assertEquals(s1.hashCode(), s2.hashCode());
        new PeriodSelector(s1).first(2);
        // first on the copy does not reach s1, which still equals s2.
        assertEquals(s1, s2);
        TS q = new TS(new TSPeriod(TSFrequency.Quarterly, 2018, 0), range(0, 24));
        // The quarters from 2018 whose whole span lies between the two days are indices 5 to 14.
        assertArrayEquals(range(5, 15), q.select(s1).getValues().getData());
    }

    @Test
    void domainSearchAndIntersection() {
        TSDomain d = new TSDomain(TSFrequency.Monthly, 2023, 0, 24);
        // Index 13 is month 1 of the second year; a period past the end, or of another frequency,
        // gives -1, and a day is found in the period that holds it.
        assertEquals(13, d.search(new TSPeriod(TSFrequency.Monthly, 2024, 1)));
        assertEquals(-1, d.search(new TSPeriod(TSFrequency.Monthly, 2025, 0)));
        assertEquals(-1, d.search(new TSPeriod(TSFrequency.Quarterly, 2023, 0)));
        assertEquals(13, d.search(new Day(2024, 1, 28)));
        assertEquals(-1, d.search(new Day(2022, 11, 30)));
        // Moving the period returned by get leaves the domain unchanged.
        d.get(0).move(5);
        assertEquals(new TSPeriod(TSFrequency.Monthly, 2023, 0), d.get(0));

        // The overlap is the 6 common months; no overlap gives size 0, and a mixed frequency
        // throws.
        TSDomain q = d.intersection(new TSDomain(TSFrequency.Monthly, 2024, 6, 12));
        assertEquals(new TSDomain(TSFrequency.Monthly, 2024, 6, 6), q);
        assertEquals(0, d.intersection(new TSDomain(TSFrequency.Monthly, 2026, 0, 3)).getSize());
        assertThrows(TSException.class, () -> d.intersection(new TSDomain(TSFrequency.Quarterly, 2023, 0, 4)));
    }

    @Test
    void newSeriesIsMissingAndArithmeticIsNew() {
        TS n = new TS(new TSDomain(TSFrequency.Quarterly, 2020, 1, 6));
        assertEquals(6, n.getValues().getMissingValuesCount());
        // The missing values become 2, so index 5 now reads 2.
        n.getValues().setMissingValues(2);
        assertEquals(2, n.getValue(5));

        TS s = series(), c = new TS(s);
        // c is a copy, so setting it leaves s unchanged.
        c.setValue(0, 100);
        assertEquals(0, s.getValue(0));
        // s - 2s gives -i at index i; the last check shows that none of the arithmetic changed s.
        TS d = s.minus(s.times(2.0));
        assertEquals(-23, d.getValue(23));
        // At index 5, (5 + 5) / (2 * 5) = 1; index 0 is avoided because it would give 0 / 0.
        assertEquals(1, s.plus(s).div(s.times(2.0)).getValue(5));
        assertEquals(Math.exp(2), s.exp().getValue(2), 1e-12);
        assertEquals(23, s.getValue(23));
    }
}
