package be.cydaro.x11;

/**
 * Trading-day prior adjustment, based on a priori weights for the days of the week.
 */
public class TDPreAdjustment extends PreAdjustment
{
    public X11Series run(){
        CalendarEffectTools tools=CalendarEffectTools.make(m_data.getFrequency().toInteger());
        // The correction uses a zero array of seven days together with the a priori weights. It is
        // then normalized multiplicatively against the raw data.
        X11Series xs2 = tools.calcCorrection(m_data, new double[7], m_apriori);
		INormalizer norm = new MultiplicativeNormalizer();
        xs2 = norm.normalize(m_data, xs2);
        return xs2;
    }

    /**
     * TD Technical adjustments to prior adjustments
     * @return 
     */
    public double[] getAprioriTD() {
        return m_apriori;
    }

    public void setAprioriTD(double[] value) {
        m_apriori = value;
    }
    
    /**
     * By default every day of the week has weight 1.0.
     */
    private double[] m_apriori = new double[]{1.0,1.0,1.0,1.0,1.0,1.0,1.0};

}
