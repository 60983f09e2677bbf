/*
 * Fits a six-column calendar regression on a multiplicative series and stores the results in the
 * inherited fields. The three-argument constructor first passes the calendar tools to the
 * superclass, then runs calc with a MultiCalcYValue, so m_cet is set before calc reads it. calc
 * fills m_Z and m_Y from the observations that are not NaN and runs Ols on them. It then writes
 * six fitted entries, a seventh derived entry and the sums of squares into m_cr.
 */
package be.cydaro.x11;

import be.cydaro.eco.ConcentratedLikelihood;
import be.cydaro.eco.Ols;
import be.cydaro.eco.RegModel;
import be.cydaro.maths.matrices.Matrix;
import be.cydaro.maths.matrices.RCIterator;

import java.util.ArrayList;
import java.util.Calendar;

/*
 * Multiplicative version of the regression
 */
public class MultiX11Regression extends X11Regression {

    public MultiX11Regression() {
    }

    public MultiX11Regression(X11Series xs, ArrayList<Integer> al, CalendarEffectTools cet) {
        super(cet);
        calc(xs, al, new MultiCalcYValue());
    }

    @Override
    protected void calc(X11Series xs, ArrayList<Integer> al, ICalcYValue cy) {
        // Rows are sized as the series length minus al.size(), but a row is filled only for an
        // observation that is not NaN; tell counts the rows filled so far.
        m_Z = new Matrix(xs.getCount() - al.size(), 6);
        int tell = 0;
        m_Y = new double[xs.getCount() - al.size()];
        Calendar ddt = xs.getFirstPeriod().getFirstDay().toCalendar();
        Ols ols = new Ols();
        IBlockIterator bi = xs.fullSeries();
        if (!bi.next()) {
            throw new X11Exception("Invalid full series iterator");
        }
        DataBlock db = bi.getCurrent();
        for (int i = 0; i < db.getCount(); i++) {
            if (!Double.isNaN(db.get(i))) {
                // A non-negative class selects that class's Z row and mean day. A negative class
                // falls back to a row built from the date itself, with the leap mean and leap day
                // count.
                int cc = m_cet.determineClass(ddt);
                if (cc >= 0) {
                    double[] zz = m_cet.generateZRow(cc);
                    for (int j = 0; j < zz.length; ++j) {
                        m_Z.set(tell, j, zz[j]);
                    }
                    m_Y[tell++] = cy.calc(m_cet.m_meanday[cc], db.get(i), 1, totalDays(cc));
                } else {
                    double[] zz = m_cet.generateZRow(ddt);
                    for (int j = 0; j < zz.length; ++j) {
                        m_Z.set(tell, j, zz[j]);
                    }
                    m_Y[tell++] = cy.calc(m_cet.getLeapMean(), db.get(i), 1, m_cet.getLeapDays());
                }
            }
            // The calendar advances for every observation, NaN included, so ddt stays aligned with
            // index i.
            m_cet.next(ddt);
        }
        // Process the regression
        RegModel reg = new RegModel();
        RCIterator rc = m_Z.columns();
        // The do-while reads the current column before the first next(), so the first column is
        // added too.
        do {
            double[] xx = new double[m_Z.getRowsCount()];
            rc.getCurrent().copyTo(xx, 0);
            reg.addX(xx);
        } while (rc.next());
        reg.setY(m_Y);

        ols.process(reg);
        RegressionEntry sre = new RegressionEntry();
        double sc = 0;
        ConcentratedLikelihood ll = ols.getLikelihood();
        double[] coeff = ll.getB();
        double[] tstats = ll.TStats(true, 0);

        for (int i = 0; i < 6; ++i) {
            RegressionEntry re = new RegressionEntry();
            re.setCoefficient(coeff[i]);
            re.setTValue(tstats[i]);
            // The standard error is recovered as the coefficient divided by its t-value.
            re.setStdev(coeff[i] / tstats[i]);
            m_cr.set(i, re);
            sc += coeff[i];
        }
        // The seventh entry is minus the sum of the six coefficients. Its variance is the sum of
        // every element of the covariance matrix, which is the variance of that sum.
        sre.setCoefficient(-sc);
        double b7 = 0;
        Matrix bvar = ll.BVar(true, 0);
        for (int i = 0; i < bvar.getRowsCount(); ++i) {
            for (int j = 0; j < bvar.getColumnsCount(); ++j) {
                b7 += bvar.get(i, j);
            }
        }
        sre.setStdev(Math.sqrt(b7));
        sre.setTValue(-sc / sre.getStdDev());
        m_cr.set(6, sre);
        m_cr.setSSError(ll.getSsqErr());
        m_cr.setDF2(ll.getN() - ll.getNx());
        double mmm = 0.0;
        double ssr = 0;
        for (double element : m_Y) {
            mmm += element;
        }
        mmm /= m_Y.length;
        for (double element : m_Y) {
            ssr += (element - mmm) * (element - mmm);
        }
        // The regression sum of squares is the total sum of squares of m_Y around its mean, less
        // the residual sum of squares.
        m_cr.setSSRegression(ssr - m_cr.getSSError());
    }
}
