package be.cydaro.data;

import ec.data.IDataSet;

/**
 * Normalize by a multiplicative constant
 */
public interface IDataNormalizer {
    /**
     * Returns false when no factor can be computed. getNormalizedData holds the data times
     * getFactor().
     */
    boolean process(IDataSet data);
    double getFactor();
    double[] getNormalizedData();
}
