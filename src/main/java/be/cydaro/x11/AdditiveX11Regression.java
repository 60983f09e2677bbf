/*
 * Estimates calendar effects by least squares on an additive series. Each non-missing value adds
 * one row of seven regressors (six from the calendar tools plus a leap-year column) and a
 * transformed response. Ols then fits them, and the coefficients, their spread and the sums of
 * squares go into m_cr, with a seventh effect derived as minus the sum of the six.
 */
package be.cydaro.x11;

import be.cydaro.eco.ConcentratedLikelihood;
import be.cydaro.eco.Ols;
import be.cydaro.eco.RegModel;
import be.cydaro.maths.matrices.Matrix;
import be.cydaro.maths.matrices.RCIterator;
import be.cydaro.timeseries.Day;
import be.cydaro.timeseries.simplets.TSFrequency;

import java.util.ArrayList;
import java.util.Calendar;

class AdditiveX11Regression extends X11Regression {


    public AdditiveX11Regression(X11Series xs, ArrayList<Integer> al, CalendarEffectTools cet) {
        super(cet);
        calc(xs, al, new AddCalcYValue());
    }

    @Override
    protected void calc(X11Series xs, ArrayList<Integer> al, ICalcYValue cy) {
        // There is one row per value minus al.size(), and the loop writes a row only for non-NaN
        // values, so their count must equal this size.
        m_Z = new Matrix(xs.getCount() - al.size(), 7);
        int tell=0;
        m_Y=new double[xs.getCount() - al.size()];
        // ddt walks the calendar from the first day of the first period; m_cet.next advances it
        // after every value, missing or not, so dates stay aligned with the data.
        Calendar ddt=xs.getFirstPeriod().getFirstDay().toCalendar();
        Ols ols=new Ols();
        IBlockIterator bi = xs.fullSeries();
        if (! bi.next())
            throw new X11Exception("Invalid full series iterator");
        DataBlock db=bi.getCurrent();
        for (int i=0; i<db.getCount(); ++i){
            if (!Double.isNaN(db.get(i))){
                int cc=m_cet.determineClass(ddt);
                // A non-negative class uses that class's precomputed row and mean day; otherwise
                // the row and the leap mean are built from the date itself.
                if (cc>=0){
                    double[] zz=m_cet.generateZRow(cc);
                    for (int j=0; j<zz.length; ++j)
                        m_Z.set(tell, j, zz[j]);

                    // The leap column is set only for February in monthly data and for the first
                    // quarter in quarterly data; over four years 0.75 - 3 × 0.25 = 0, so it
                    // averages out.
                    if (((xs.getFrequency() == TSFrequency.Quarterly) && ddt.get(Calendar.MONTH) == 0) ||
                            ((xs.getFrequency() == TSFrequency.Monthly) && ddt.get(Calendar.MONTH) == 1)) {
                        if (Day.isLeap(ddt.get(Calendar.YEAR))) {
                            m_Z.set(tell, 6, .75);
                        } else {
                            m_Z.set(tell, 6, -.25);
                        }
                    }
                    m_Y[tell++]= cy.calc(m_cet.m_meanday[cc], db.get(i), 0, totalDays(cc));

                }else{
                    double[] zz=m_cet.generateZRow(ddt);
                    for (int j=0; j<zz.length; ++j)
                        m_Z.set(tell, j, zz[j]);
                    
                    // In this branch the leap column is set whatever the month.
                    m_Z.set(tell, 6, (Day.isLeap(ddt.get(Calendar.YEAR)) ? .75 : -.25));
                    m_Y[tell++]= cy.calc(m_cet.getLeapMean(), db.get(i), 0, m_cet.getLeapDays());
                }
            }
            m_cet.next(ddt);
        }
        
        RegModel reg=new RegModel();
        RCIterator rc=m_Z.columns();
        // Each column of m_Z becomes one regressor in column order, so coefficient k matches
        // column k.
        do{
            double[] xx=new double[m_Z.getRowsCount()];
            rc.getCurrent().copyTo(xx, 0);
            reg.addX(xx);
        }while(rc.next());
        reg.setY(m_Y);
        
        ols.process(reg);
        ConcentratedLikelihood ll=ols.getLikelihood();
        double[] coeff=ll.getB();
        double[] tstats=ll.TStats(true, 0);
        double sc=0;
        for (int i=0; i<6; ++i){
            RegressionEntry re=new RegressionEntry();
            re.setCoefficient(coeff[i]);
            re.setTValue(tstats[i]);
            re.setStdev(coeff[i]/tstats[i]);
            m_cr.set(i, re);
            sc+=coeff[i];
        }
        RegressionEntry sre=new RegressionEntry();
        // Taking minus the sum makes all seven effects add to zero; six coefficients summing to
        // 0.3 give -0.3.
        sre.setCoefficient(-sc);
        double b7=0;
        Matrix bvar=ll.BVar(true, 0);
        // The variance of a sum of coefficients is the sum of all entries of their covariance
        // matrix (the six weekday coefficients, without the leap-year one).
        for (int i=0; i<6; ++i)
            for (int j=0; j<6; ++j)
                b7+=bvar.get(i, j);
        sre.setStdev(Math.sqrt(b7));
        sre.setTValue(-sc/sre.getStdDev());
        m_cr.set(6, sre);
        m_cr.setLeapYearEffect(coeff[coeff.length - 1]);
        m_cr.setSSError(ll.getSsqErr());
        m_cr.setDF2(ll.getN() - ll.getNx());
        double mmm=0, ssr=0;
        for(double d:m_Y)
            mmm+=d;
        mmm/=m_Y.length;
        for(double d:m_Y)
            ssr += ((d-mmm)*(d-mmm));
        
        // The regression sum of squares is the total of squares about the mean of m_Y minus the
        // residual sum of squares.
        m_cr.setSSRegression(ssr-m_cr.getSSError());
        
    }

}
