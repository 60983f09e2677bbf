package be.cydaro.x11;

/**
 * Interface for creating normalized series.
 *
 */
public interface INormalizer
{
	/**
	 * Normalize a series with another one.
	 * @param input Series to normalize
	 * @param reference Series to use for normalization
	 * @return Normalized series
	 */
	X11Series normalize(X11Series input, X11Series reference);
	
	/**
	 * De-normalize a series.
	 * @param normalized Normalized series
	 * @param raw Original series used for normalization
	 * @param stable Stable seasonality value (per period)
	 * @param SI Seasonal + Irregular
	 * @param yearTotalRank Modified Yearly totals, rank
	 * @return Denormalized series
	 */
	X11Series denormalize(X11Series normalized, X11Series raw, X11Series stable, X11Series SI, X11Series yearTotalRank);

	/**
	 * Denormalize series values.
	 * @param normalized Normalized series
	 * @param raw Series used for normalization
	 * @param stable Stable seasonality value (per period)
	 * @param yearTotalRank Modified Yearly totals, rank
	 * @return Denormalized series
	 */
	X11Series denormalize(X11Series normalized, X11Series raw, X11Series stable, X11Series yearTotalRank);

	/**
	 * Normalize with annual series
	 * @param raw Series to normalize
	 * @param subFrequency Frequency to use for normalizing
	 * @param yearTotal Annual series
	 * @param subTotalFrequency Period of annual series
	 * @return Normalized series
	 */
	X11Series normalize(X11Series raw, int subFrequency, X11Series yearTotal, int subTotalFrequency);
	
	/**
	 * Return stationary series
	 * @param components Components to use 
	 * @param freq Frequency of series
	 * @param timeliness Type of timeliness used
	 * @return Stationary series
	 */	
	X11Series makeStationary(X11Series components, double freq, double timeliness);
	
	/**
	 * Normalize a series with itself.
	 * @param seasonal Original series
	 * @return Normalized series */
	X11Series normalize(X11Series seasonal);
}
