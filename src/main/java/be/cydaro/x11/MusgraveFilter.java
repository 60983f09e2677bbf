/*
 * Builds the weights of an asymmetric end filter from a symmetric Henderson filter. The public
 * four-argument constructor and initialize both set the lower and upper extents, the length and
 * the midpoint, then fill p + f + 1 weights through computeCoefficients. The package constructor,
 * reached through X11MusgraveFilter, uses fixed weights for length 5 instead. findR chooses the
 * ratio used in the adjustment from the filter length and the data frequency.
 */
package be.cydaro.x11;

import java.util.HashMap;
import java.util.Map;

/**
 * Asymmetric end filters derived from Henderson filters (Musgrave method).
 *
*/
public class MusgraveFilter extends ASymmetricFilter {

    public MusgraveFilter() {
    }

    public MusgraveFilter(int length, int p, int f, int frequency) {
        super(p, f);
        m_length = length;
        m_midpoint = length / 2;
        m_c = new double[p + f + 1];
        computeCoefficients(frequency);
    }

    public void initialize(int length, int p, int f, int frequency) {
        m_lower = p;
        m_upper = f;
        m_length = length;
        m_midpoint = length / 2;
        m_c = new double[p + f + 1];
        computeCoefficients(frequency);
    }

    /**
     * Fixed end weights for length 5. f = 1 gives four weights, f = 0 gives three, and any other f
     * leaves the p + f + 1 weights at zero.
     */
    MusgraveFilter(int p, int f) {
        super(p, f);
        m_length = 5;
        m_midpoint = m_length / 2;
        if (f == 1) {
            m_c = new double[]{-.073, .294, .522, .257};
        } else if (f == 0) {
            m_c = new double[]{-.073, .403, .670};
        }
    }

    public static MusgraveFilter X11MusgraveFilter(int p, int f) {
        // The fixed weights only cover p + f up to 3, the end points of a length-5 filter.
        if (p + f > 3) {
            throw new X11Exception("This X11 Musgrave filter applies to Henderson Filters of length 5 only");
        }
        return new MusgraveFilter(p, f);
    }

    private void computeCoefficients(int f) {
        HendersonFilter h = new HendersonFilter(m_length);
        double r2 = findR(m_length, f);
        r2 *= r2;
        // r is squared just above, so D1 is 4 over pi times r squared.
        double D1 = 4 / (Math.PI * r2);
        int M = m_lower + m_upper + 1;
        // Keeps the first M Henderson weights and adds back the weights cut off at positions M to
        // length - 1. They return in two parts: their sum spread evenly over the M weights, plus a
        // linear term in the distance of position i + 1 from the centre (M + 1) / 2.
        for (int i = 0; i < M; ++i) {
            m_c[i] = h.get(i);
            double p1 = 0, p2 = 0;
            for (int j = M; j < m_length; ++j) {
                p1 += h.get(j);
                p2 += h.get(j) * (j + 1 - (M + 1) / 2.);
            }
            p1 /= M;
            p2 *= (i + 1 - (M + 1) / 2.) * D1 / (1 + M * (M - 1) * (M + 1) * D1 * (1. / 12.));
            m_c[i] += p1 + p2;
        }
    }

    private double findR(int length, int frequency) {
        // Frequency 4 gives 0.001 for lengths up to 5 and 4.5 otherwise. Other frequencies give 1
        // for lengths 5, 7 and 9, 3.5 for 11 and 13, and 4.5 for every other length.
        if (frequency == 4) {
            return length <= 5 ? 0.001 : 4.5;
        }
        switch (length) {
            case 5:
                return 1;
            case 7:
                return 1;
            case 9:
                return 1;
            case 11:
                return 3.5;
            case 13:
                return 3.5;
            case 15:
                return 4.5;
            case 17:
                return 4.5;
            case 19:
                return 4.5;
            case 21:
                return 4.5;
            case 23:
                return 4.5;
        }
        return 4.5;
    }
    private static final Map<Integer, Double> g_r = createTable();

    private static Map<Integer, Double> createTable() {
        Map<Integer, Double> result = new HashMap<Integer, Double>();
        result.put(5, 0.001);
        result.put(7, 4.5);
        result.put(9, 1.0);
        result.put(13, 3.5);
        result.put(23, 4.5);
        return result;
    }
    private int m_length;
}
