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
	 * @param original Series whose values are kept where the weight is not 0
	 * @param c1 First component
	 * @param c2 Second component
	 * @param c3 Third component
	 * @param weights Weights; where a weight is 0 the components are combined
	 * @return Denormalized series
	 */
	X11Series denormalize(X11Series original, X11Series c1, X11Series c2, X11Series c3, X11Series weights);

	/**
	 * Denormalize series values.
	 * @param original Series whose values are kept where the weight is not 0
	 * @param c1 First component
	 * @param c2 Second component
	 * @param weights Weights; where a weight is 0 the components are combined
	 * @return Denormalized series
	 */
	X11Series denormalize(X11Series original, X11Series c1, X11Series c2, X11Series weights);

	/**
	 * Normalize a series with another one, each without its first and last values
	 * @param input Series to normalize
	 * @param inputOffset Number of values left out at each end of input
	 * @param reference Series to use for normalization
	 * @param referenceOffset Number of values left out at each end of reference
	 * @return Normalized series
	 */
	X11Series normalize(X11Series input, int inputOffset, X11Series reference, int referenceOffset);
	
	/**
	 * Return stationary series
	 * @param input Series to use 
	 * @param b Slope of the linear trend to remove
	 * @param a Intercept of the linear trend
	 * @return Stationary series
	 */	
	X11Series makeStationary(X11Series input, double b, double a);
	
	/**
	 * Normalize a series with itself.
	 * @param seasonal Original series
	 * @return Normalized series */
	X11Series normalize(X11Series seasonal);
}
