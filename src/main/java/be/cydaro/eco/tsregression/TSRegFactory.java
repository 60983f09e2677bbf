/*
 * Loads a regression model from a series and a regressor set. It cuts the series to the selection,
 * aligns it with the regressors' common domain, then sets the series values as y and each
 * regressor column as an x. It returns the domain used, or null when the two domains share no
 * period.
 */
package be.cydaro.eco.tsregression;

import be.cydaro.eco.RegModel;
import be.cydaro.timeseries.simplets.PeriodSelector;
import be.cydaro.timeseries.simplets.TS;
import be.cydaro.timeseries.simplets.TSDomain;

public final class TSRegFactory {

    private TSRegFactory() {
    }

    public static TSDomain initModel(RegModel model, TS y, TSRegressors regs, PeriodSelector bounds) {
        TS yc = y.select(bounds);
        TSDomain domain = regs.getDomain();
        if (domain != null) {
            TSDomain ydomain = yc.getDomain();
            domain = domain.intersection(ydomain);
            // Regressors that declare a domain limit the fit to their overlap with the series, so
            // every x column has data.
            if (domain == null || domain.getSize() == 0) {
                return null;
            }
            if (ydomain.getSize() != domain.getSize()) {
                // The intersection lies inside the series domain, so a size mismatch means the
                // series is re-cut to it, which keeps y and every x column the same length.
                yc = yc.extendtoDomain(domain);
            }
        } else {
            // No regressor declares a domain (trends and outliers do not), so every regressor is
            // evaluated on the series' own domain.
            domain = yc.getDomain();
        }
        model.setY(yc.getValues().getData());
        double[][] x = regs.data(domain);
        for (int i = 0; i < x.length; ++i) {
            model.addX(x[i]);
        }
        return domain;
    }
}
