/*
 * Additive y-value rule: returns the observed value unchanged and ignores the mean day, mean and
 * day count.
 */
package be.cydaro.x11;

class AddCalcYValue implements ICalcYValue {

    @Override
    public double calc(double meanday, double val, double xbar, double ndays) {
        return val;
    }
}
