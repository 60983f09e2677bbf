/*
 * Fills every output slot with the mean of all input values, ignoring shift; inputs 2, 4 and 9
 * give 5 everywhere.
 */
package be.cydaro.x11;

public class AveragingStableSeasonalityFilter extends SymmetricFilter {

    @Override
    public void applyTo(DataBlock bin, DataBlock bout, int shift) {
        double val = 0;
        for (int i = 0; i < bin.getCount(); ++i) {
            val += bin.get(i);
        }
        // An empty input gives 0/0, so every output becomes NaN.
        val /= bin.getCount();
        for (int i = 0; i < bout.getCount(); ++i) {
            bout.set(i, val);
        }
    }

    @Override
    public int getLength() {
        return -1;
    }

}
