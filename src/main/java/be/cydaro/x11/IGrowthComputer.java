package be.cydaro.x11;

/**
 * Interface for computing growth rates
 *
 */
public interface IGrowthComputer
{
	/**
	 * The value given to setXBar is returned here.
	 */
	double getXBar();

	void setXBar(double value);

	double growth(X11Series raw);

	double[] meanGrowth(X11Series raw);

	// Define the evolution series
	X11Series seriesEvolution(X11Series input);

	// Define the lagged evolution series
	EvolutionStatistics laggedEvolution(X11Series input);
}
