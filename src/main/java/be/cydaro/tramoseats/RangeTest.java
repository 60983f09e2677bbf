/*
 * Two stateless checks over a raw array, both relying on the smallest value; an empty array fails
 * on values[0] with an ArrayIndexOutOfBoundsException.
 */
package be.cydaro.tramoseats;

/**
 * Looks at the range of a (positive) series to settle the log/level choice without estimation.
 */
public class RangeTest {

    /**
     * @param values The values of the series
     * @return True if some value is below a thousandth of the mean absolute value (logs are then
     * meaningless)
     */
    public boolean findSmallValues(double[] values) {
        double s = 0;
        for (double v : values) {
            s += Math.abs(v);
        }
        // The mean absolute value is s / n; for {1000, 2000, 0.5} the threshold is about 1.0, so
        // 0.5 makes this true.
        return min(values) < 1e-3 * s / values.length;
    }

    /**
     * @param values The values of the series
     * @return True if the largest value is more than 100 times the smallest one (logs are then
     * needed)
     */
    public boolean findBigValues(double[] values) {
        double max = values[0];
        for (double v : values) {
            max = Math.max(max, v);
        }
        // For {2, 150, 250}: 250 > 200, so true.
        return max > 100 * min(values);
    }

    private static double min(double[] values) {
        double min = values[0];
        for (double v : values) {
            min = Math.min(min, v);
        }
        return min;
    }
}
