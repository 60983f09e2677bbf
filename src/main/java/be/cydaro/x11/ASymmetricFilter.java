package be.cydaro.x11;

/**
 * Weights are held in m_c; the lower bound is reported as m_midpoint, the upper one as m_upper.
 */
public class ASymmetricFilter extends SymmetricFilter {

    /**
     * Sets all bounds to zero and leaves m_c as the base class sets it.
     */
    ASymmetricFilter() {
        m_lower = 0;
        m_upper = 0;
        m_midpoint=0;
    }

    /**
     * Both bounds become half the length, rounded down; for 2 weights both are 1.
     */
    public ASymmetricFilter(double[] data) {
        int i = data.length / 2;
        m_lower = i;
        m_upper = i;
        m_midpoint=i;
        m_c = data;
    }

    public ASymmetricFilter(double[] data, int lower, int upper) {
        m_c = data;
        m_lower = lower;
        m_upper = upper;
        m_midpoint=lower;
    }

    /**
     * All lower+upper+1 weights start at zero.
     */
    public ASymmetricFilter(int lower, int upper) {
        m_c = new double[lower + upper + 1];
        m_lower = lower;
        m_upper = upper;
        m_midpoint=lower;
    }

    @Override
    public int getLower() {
        return m_midpoint;
    }

    @Override
    public int getUpper() {
        return m_upper;
    }
    
    @Override
    public boolean isSymmetric(){
        return false;
    }

    protected int m_lower, m_upper;

    public static ASymmetricFilter movingAverage1x0() {
        double[] w = {0.39, 0.61};
        return new ASymmetricFilter(w);
    }

    public static ASymmetricFilter movingAverage2x1() {
        // Weights sum to 27/27 = 1; there are lower+upper+1 = 4 of them.
        double[] w = {1. / 9, 7. / 27, 10. / 27, 7. / 27};
        return new ASymmetricFilter(w, 1, 2);
    }

    public static ASymmetricFilter movingAverage2x0() {
        double[] w = {5. / 27, 11. / 27, 11. / 27};
        return new ASymmetricFilter(w, 0, 2);
    }

    public static ASymmetricFilter movingAverage3x2() {
        // Weights sum to 30/30 = 1, one per position, 2+3+1 = 6.
        double[] w = {2./30, 4. / 30, 6.5 / 30, 6.5 / 30, 6.5 / 30, 4.5 / 30};
        return new ASymmetricFilter(w, 2, 3);
    }

    ///  Asymetric Filter of 3 terms on the left and 1 term on the right
    /// of the current observation
    public static ASymmetricFilter movingAverage3x1() {
        double[] w = {2. / 30, 5.5 / 30, 7.5 / 30, 7.5 / 30, 7.5 / 30};
        return new ASymmetricFilter(w, 1, 3);
    }

    public static ASymmetricFilter movingAverage3x0() {
        double[] w = {4.5 / 30, 8.5 / 30, 8.5 / 30, 8.5 / 30};
        return new ASymmetricFilter(w, 0, 3);
    }

//////  Asymetric Filter of 5 terms on the left and 4 terms on the right
/// of the current observation
    public static ASymmetricFilter movingAverage5x4() {
        // These integers sum to 1026, so dividing by 1.026 and keeping thousandths gives weights
        // near 1 in total. For example, 35/1.026 = 34.1, which becomes 0.034.
        final double[] w = {35, 75, 114, 116, 117, 119, 120, 121, 123, 86};

        for (int i = 0; i < w.length; ++i) {
            // Rounding to thousandths can leave the total slightly away from 1.
            w[i] = 0.001 * Math.round(w[i] / 1.026);
        }

        return new ASymmetricFilter(w, 4, 5);
    }

//////  Asymetric Filter of 5 terms on the left and 3 terms on the right
/// of the current observation
    public static ASymmetricFilter movingAverage5x3() {
        final double[] w = {35, 77, 116, 120, 126, 131, 135, 141, 145};

        for (int i = 0; i < w.length; ++i) {
            w[i] = 0.001 * Math.round(w[i] / 1.026);
        }

        return new ASymmetricFilter(w, 3, 5);
    }

//////  Asymetric Filter of 5 terms on the left and 2 terms on the right
/// of the current observation
    public static ASymmetricFilter movingAverage5x2() {
        final double[] w = {33, 81, 126, 136, 147, 158, 167, 177};

        for (int i = 0; i < w.length; ++i) {
            w[i] = 0.001 * Math.round(w[i] / 1.026);
        }

        return new ASymmetricFilter(w, 2, 5);
    }

//////  Asymetric Filter of 5 terms on the left and 1 terms on the right
/// of the current observation
    public static ASymmetricFilter movingAverage5x1() {
        final double[] w = {29, 94, 148, 164, 181, 197, 213};

        for (int i = 0; i < w.length; ++i) {
            w[i] = 0.001 * Math.round(w[i] / 1.026);
        }

        return new ASymmetricFilter(w, 1, 5);
    }

//////  Asymetric Filter of 5 terms on the left and 0 terms on the right
/// of the current observation
    public static ASymmetricFilter movingAverage5x0() {
        final double[] w = {52, 115, 177, 202, 227, 252};

        for (int i = 0; i < w.length; ++i) {
            w[i] = 0.001 * Math.round(w[i] / 1.026);
        }

        return new ASymmetricFilter(w, 0, 5);
    }

}
