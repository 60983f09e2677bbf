package be.cydaro.x11;

/**
 * Interface for annual total reports
 *
 */
public interface IAnnualReporter
{
	/**
	 * Create an annual report
	 * @param raw Original series
	 * @param adj Adjusted series
	 * @return Annual total report
	 */
	AnnualTotalReport totalReport( X11Series raw, X11Series adj );
	/**
	 * Takes the same raw and adjusted pair as totalReport.
	 */
	AnnualTotalReport totalReportAll(X11Series raw, X11Series adj);
}
