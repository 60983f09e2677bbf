package be.cydaro.seasonaladjustment;

/**
 * Stores the results of an estimation of an outlier
 */
public class OutlierEstimation extends be.cydaro.eco.CoefficientEstimation{
    
   private int m_position;
    private String m_code;

    public OutlierEstimation(){
    }
    
    /**
     * Creates a OutlierEstimation
     * @param e the coefficient estimation
     * @param tsoutlier the outlier description
     */
    public OutlierEstimation(be.cydaro.eco.CoefficientEstimation e, be.cydaro.eco.tsregression.TSOutlier tsoutlier){
        // Position and code are read once here, so later changes to tsoutlier are not reflected.
        super(e);
        be.cydaro.eco.IOutlier outlier=tsoutlier.getOutlier();
        m_position=outlier.getPosition();
        m_code=outlier.getCode();
    }

    /**
     * @return the m_position
     */
    public int getPosition() {
        return m_position;
    }

    /**
     * @return the m_code
     */
    public String getCode() {
        return m_code;
    }
}
