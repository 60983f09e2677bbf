/*
 * MultiX11Regression variant that keeps an a priori array and runs its calculation from the
 * constructor with a MultiCalcYValue.
 */
package be.cydaro.x11;

import java.util.ArrayList;

class APrioriMultiX11Regression extends MultiX11Regression {
    private final double[] m_apriori;

    public APrioriMultiX11Regression(X11Series xs, ArrayList<Integer> al, CalendarEffectTools cet, double[] apriori) {
        // Both fields are assigned before calc runs inside the constructor.
        m_cet = cet;
        m_apriori = apriori;
        calc(xs, al, new MultiCalcYValue());
    }

    /**
     * Day counts here come from the base class means: totalDays answers with meanDay, and
     * getLeapDays with the leap mean.
     */
    @Override
    public double totalDays(int idx) {
        return super.meanDay(idx);
    }
    
    @Override
    public double getLeapDays(){
        return super.getLeapMean();
    }
}
