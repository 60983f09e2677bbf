/*
 * Finds a root of the function supplied by an EvaluatorDelegate inside [a, b], where fa and fb
 * must not share a sign, mixing interpolation steps with bisection as in Brent's method. b holds
 * the best estimate, c a point bracketing the root with b, and a the previous b. The loop stops
 * when half of |c - b| or f(b) meets the tolerance.
 */
package be.cydaro.dstats;

final class ZeroFinder
{
    private static final int m_maxiter=100;

    private ZeroFinder(){}
     
    static double findZero(double a, double b, double fa, double fb, double tol, EvaluatorDelegate ev) throws MaxIterSpecFuncException, SpecFuncException
    {
        double m_a = a;
        double m_b = b;
        double m_c = b;
        double m_fa = fa;
        double m_fb = fb;
        double m_d = 0;
        double m_e = 0;
        double m_tol = 1.0e-8;

        if ((m_fa > 0 && m_fb > 0) || (m_fa < 0 && m_fb < 0))
            throw new SpecFuncException("ZeroFinder.FindZero", "Root candidate must be between a and b");
        
        double m_fc = m_fb;
        for (int i = 0; i < m_maxiter; i++)
        {
            // Restores the bracket by moving c to a whenever f(b) and f(c) share a sign; since fc
            // starts equal to fb, this also sets up c on the first pass.
            if ((m_fb > 0 && m_fc > 0) || (m_fb < 0 && m_fc < 0))
            {
                m_c = m_a;
                m_fc = m_fa;
                m_e = m_d = m_b - m_a;
            }

            if (Math.abs(m_fc) < Math.abs(m_fb))
            {
                m_a = m_b;
                m_b = m_c;
                m_c = m_a;
                m_fa = m_fb;
                m_fb = m_fc;
                m_fc = m_fa;
            }

            final double EPS = 1.0e-13;
            // The tolerance has a relative and an absolute part: for b = 10 and tol = 1e-6 it is
            // 2e-12 + 5e-7.
            m_tol = 2.0 * Math.abs(m_b) * EPS + 0.5 * tol;
            double m_xm = (m_c - m_b) * 0.5;

            if ((Math.abs(m_xm) <= m_tol) || (m_fb == 0.0))
                return m_b;

            if ((Math.abs(m_e) >= m_tol) && (Math.abs(m_fa) > Math.abs(m_fb)))
            {
                double m_s = m_fb / m_fa;
                double m_p;
                double m_q;
                if (m_a == m_c)
                {
                    m_p = 2.0 * m_xm * m_s;
                    m_q = 1.0 - m_s;
                }
                else
                {
                    m_q = m_fa / m_fc;
                    double m_r = m_fb / m_fc;
                    m_p = m_s * (2.0 * m_xm * m_q * (m_q - m_r) - (m_b - m_a) * (m_r - 1.0));
                    m_q = (m_q - 1.0) * (m_r - 1.0) * (m_s - 1.0);
                }

                if (m_p > 0){
                    m_q = -m_q;
                }

                m_p = Math.abs(m_p);
                
                double min1 = 3.0 * m_xm * m_q - Math.abs(m_tol * m_q);
                double min2 = Math.abs(m_e * m_q);
                
                // Takes the interpolated step only if it stays inside the bracket and is under
                // half the step before last; otherwise it bisects.
                if (2 * m_p < (min1 < min2 ? min1 : min2))
                {
                    m_e = m_d;
                    m_d = m_p / m_q;
                }
                else
                {
                    m_d = m_xm;
                    m_e = m_d;
                }
            }
            else
            {
                m_d = m_xm;
                m_e = m_d;
            }
            m_a = m_b;
            m_fa = m_fb;

            // Steps at least the tolerance toward c, so b keeps moving even when the interpolated
            // step is tiny.
            if (Math.abs(m_d) > m_tol)
                m_b += m_d;
            else
                m_b += swapSign(m_tol, m_xm);

            m_fb = ev.evaluator( m_b);
        }
        throw new MaxIterSpecFuncException("ZeroFinder.FindZero", m_maxiter);
    }
    
    /**
     * Returns |a| carrying the sign of b, with b = 0 counted as positive; swapSign(2, -0.5) gives
     * -2.
     */
    static double swapSign(double a, double b){
        return (b>=0) ? (a<0?-a:a) : (a<0 ? a:-a);
    }
    
}
