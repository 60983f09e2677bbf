package be.cydaro.x11;

/**
 * Quality test measures.
 * See <quote>The X-11-ARIMA Seasonal Adjustment Method</quote>.
 * <p>
 * The DataBlock are always expected to contain more than 1 observation
 */
public final class QualityTest {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private QualityTest()
    {
        
    }
    /**
     * Computes M1 (or M3) of Table 7.4
     * @param I Irregular component (final)
     * @param P Seasonally adjusted  component (final or before seasonal filter)
     * @param frequency 12/4
     * @return The statistics (0-3)
     */
    public static double M1(double[] I, double[] P, int frequency) {
        int d=frequency/4-1;
        // P[d] must differ from 1. Example: I[d]=0.2, P[d]=0.5 gives 0.1*0.4=0.04.
        return .1*(I[d]/(1-P[d]));
     }    
    
    /**
     * Computes M1 (or M3) using variances.
     * @param vari Irregular component Variance (adjusted for number of observations)
     * @param varp Seasonally adjusted  component Variance (adjusted for number of observations)
     * @return The statistics (0-3)
     */
    public static double M2(double vari, double varp)
    {
        // Same formula as M1 but with variances; varp must differ from 1.
        return vari/(1-varp)*.1;
    }
    
    /**
     * Computes M2 (or M6) of Table 7.4
     * @param ic The I/C ratio
     * @param frequency 12/4
     * @return The statistics (0-3)
     */
    public static double M3 (double ic, int frequency)
    {
        // Puts the ratio on a monthly scale: c is 1 for monthly and 3 for quarterly. Example:
        // quarterly ic=1 gives (3-1)*0.5=1.
        int c=12/frequency;
        return  (ic*c-1)*.5;
    }
    
    /**
     * Computes Q3, part of Table 7.5
     * @param adr Value of the ADR global measure (the mean absolute variation)
     * @param N The number of observation
     * @return The statistics (0-3)
     */
    public static double M4 (double adr, int N)
    {
        // Example: N=100 gives sqrt(157.1)*2.577, about 32.3.
        double lv=Math.sqrt(1.6*N-2.9)*2.577;
        // adr must be nonzero.
        double uv=Math.abs(3*(N-1)/adr-(2*N-1));
        return uv/lv;
     }
    
    /**
     * Computes Q8 and Q9 of table 7.5
     * @param fi Coefficients of the regression
     * @param mcd The month, the first month for summing 
     * @param frequency 12/4
     * @return The statistics (0-3)
     */ 
    public static double M5 (double[] fi, int mcd, int frequency)
    {
        // mcd 1 and 2 both give k=1. fi needs at least k+1 entries because fi[k-1] and fi[k] are
        // read.
        int k=1;
        if (mcd != 1)
            k=mcd-1;
        int c=12/frequency;
        // Linear interpolation of the point where fi crosses 1 between positions k and k+1.
        double mcdp=k+(fi[k-1]-1)/(fi[k-1]-fi[k]);
        // Example: monthly (c=1) with mcdp=3 gives (3-0.5)/5=0.5.
        return (mcdp*c-.5)/5;
    }
    
    /**
     * Computes Q10 of table 7.5
     * @param IS The I/S ratio (see location measures)
     * @return The statistics (0-3)
     */
    public static double M6(double IS) 
    {
        // IS=4 gives 0, and IS=6.5 gives 1.
        return .4*Math.abs(IS-4);
    }
    
    /**
     * Computes Q4 of Table 7.5
     * @param Fm Moving Seasonality Ratio
     * @param Fs Seasonality Ratio
     * @return The statistics (0-3)
     */
    public static double M7(double Fs, double Fm)
    {
        // Fs must be nonzero. Example: Fs=10, Fm=1 gives sqrt(0.5), about 0.71.
        return Math.sqrt(.5*(7/Fs+3*Fm/Fs));
     }
    
    /**
     * Computes Q1 of table 7.5
     * @param xs Series
     * @return The statistics (&gt0)
     */
    public static double M8 (X11Series xs)
    {
        IBlockIterator bi=xs.seriesByPeriod(false);
        double ds=0;
        int nn=0;
        while (bi.next())
        {
            DataBlock db=bi.getCurrent();
            // Mean absolute year-to-year change taken within each period. Every block needs at
            // least 2 values, otherwise nn can be 0.
            for (int i=1;i<db.getCount();++i)
            {
                ds += Math.abs(db.get(i)-db.get(i-1));
            }
            nn+=db.getCount()-1;
        }
        return ds/nn*10;
    }
    
    /**
     * Computes Q5 of Table 7.5
     * @param xs Series
     * @return The statistics (&gt0)
     */
    public static double M9 (X11Series xs)
    {
        IBlockIterator bi=xs.seriesByPeriod(false);
        double ds=0;
        while (bi.next())
        {
            DataBlock db=bi.getCurrent();
            // Average change per year from the first to the last value of the period. The count
            // must exceed 1, as the class doc requires.
            ds+=Math.abs(db.get(db.getCount()-1)-db.get(0))/(db.getCount()-1);
        }
        // Averaged over the periods, then scaled by 10.
        return ds/xs.getFrequency().toInteger()*10;
    }
    
    /**
     * Computes Q6 of Table 7.5
     * @param xs Series
     * @return The statistics (&gt0)
     */
    public static double M10 (X11Series xs)
    {
        IBlockIterator bi=xs.seriesByPeriod(false);
        double ds=0;
        // Three differences per period, so the divisor is 3 * frequency.
        int nn=xs.getFrequency().toInteger()*3;
        while (bi.next())
        {
            DataBlock db=bi.getCurrent();
            // Uses the differences ending at count-5, count-4 and count-3; the last two values are
            // skipped. Each block needs at least 6 values.
            for (int i=db.getCount()-5;i<db.getCount()-2;++i)
                ds+=Math.abs(db.get(i)-db.get(i-1));
        }
        return ds/nn*10;
    }
    
     /**
     * Computes Q7 of Table 7.5
      * @param xs Series
     * @return The statistics (&gt0)
     */
    public static double M11 (X11Series xs)
    {
        IBlockIterator bi=xs.seriesByPeriod(false);
        double ds=0;
        int nn=xs.getFrequency().toInteger()*3;
       while(bi.next())
        {
            DataBlock db=bi.getCurrent();
            // One three-year span per period; dividing by 3 * frequency gives a per-year average.
            ds+=Math.abs(db.get(db.getCount()-3)-db.get(db.getCount()-6));
        }
        return ds/nn*10;
    }

    
}
