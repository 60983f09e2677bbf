/*
 * Builds annual total reports that compare two compatible series, and make picks the
 * multiplicative or additive subclass. Both public methods reject incompatible series and derive a
 * year count and a first year. They then open year-by-year block iterators on each series and pass
 * them, with the first series' XBar value, to the subclass's createReport.
 */
package be.cydaro.x11;

public abstract class TotalReporter implements IAnnualReporter
{    
    /**
     * Factory method for the creation of an TotalReporter instance
     * @param bMul True for Multiplicative series, false otherwise
     * @return an instance of AdditiveTotalReporter or MultiTotalReporter
     */
    public static TotalReporter make(boolean bMul) {
        return bMul? new MultiTotalReporter() : new AdditiveTotalReporter();
    }
    
    public AnnualTotalReport totalReport(X11Series xs1, X11Series xs2){
	if (!xs1.isCompatible(xs2)) {
            throw new X11Exception("X11Series must be compatible in frequency, first period and length");
        }
        int nyears=xs1.getNCompleteYears();
        // Only complete years are covered here, so when the series starts mid-year (start not 0)
        // the first reported year is the following calendar year.
        int fy = xs1.getStart() == 0 ? xs1.getFirstPeriod().getYear() : (xs1.getFirstPeriod().getYear()+1);
        IBlockIterator b1=xs1.seriesByYear(true);
        IBlockIterator b2=xs2.seriesByYear(true);
        return createReport(b1,b2, nyears, fy, xs1.getXBar());
    }
	
    public AnnualTotalReport totalReportAll(X11Series xs1, X11Series xs2){
	if (!xs1.isCompatible(xs2)) {
            throw new X11Exception("X11Series must be compatible in frequency, first period and length");
        }
        int nyears=xs1.getNYears();
        int fy = xs1.getFirstPeriod().getYear();
        IBlockIterator b1=xs1.seriesByYear(false);
        IBlockIterator b2=xs2.seriesByYear(false);
        return createReport(b1,b2, nyears, fy, xs1.getXBar());
    }
    
    protected abstract AnnualTotalReport createReport(IBlockIterator b1, IBlockIterator b2, int nyears, int fy, double xbar);
    
}
