package be.cydaro.eco;

/// <summary>
/// Interface defining behaviour which represents the most parsimonious log-likelihood and interface
/// </summary>
public interface ILikelihood{
    /**
     * Read-only view of a fitted likelihood; nothing here sets values.
     */
    double getLogLikelihood();
    double getFactor();
    double getSsqErr();
    double getSigma();
    int getN();
    double[] getResiduals();
}
