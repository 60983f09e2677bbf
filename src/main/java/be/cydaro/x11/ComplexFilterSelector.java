/*
 * Chooses a Henderson length from r, tripled first for quarterly data. Monthly data gets 9 below
 * 1, 23 above 3.5 and 13 otherwise; other frequencies get 7 above 3.5 and 5 otherwise.
 */
package be.cydaro.x11;

public class ComplexFilterSelector implements IHFilterSelector {

    @Override
    public HendersonFilter select(double r, final int frequency) {
        if (frequency == 4) {
            r *= 3.0;
        }

        int d = frequency == 12 ? 13 : 5;

        if (r < 1.0) {
            if (frequency == 12) {
                d = 9;
            }
        } else if (r > 3.5) {
            d = frequency == 12 ? 23 : 7;
        }

        return new HendersonFilter(d);
    }
}
