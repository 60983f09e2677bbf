/*
 * Value type for complex arithmetic. Every operation returns a new instance and leaves both
 * operands unchanged, so instances can be shared.
 */
package be.cydaro.maths;

/**
 * Immutable complex number re + i·im.
 */
public final class Complex {

    private final double m_re, m_im;

    /**
     * Creates re + i·im.
     * 
     * @param re
     *            real part
     * @param im
     *            imaginary part
     */
    public Complex(double re, double im) {
        m_re = re;
        m_im = im;
    }

    /**
     * Creates the number of modulus rho and argument theta.
     * 
     * @param rho
     *            modulus
     * @param theta
     *            argument (radians)
     * @return rho·e^{i·theta}
     */
    public static Complex polar(double rho, double theta) {
        // Example: polar(2, π/2) gives about 0 + 2i, with a tiny rounding residue left in the real
        // part by the cosine.
        return new Complex(rho * Math.cos(theta), rho * Math.sin(theta));
    }

    /**
     * @return the real part
     */
    public double getRe() {
        return m_re;
    }

    /**
     * @return the imaginary part
     */
    public double getIm() {
        return m_im;
    }

    /**
     * @return the modulus |z|
     */
    public double abs() {
        // Math.hypot avoids the overflow or underflow of squaring each part first; 3+4i gives 5.
        return Math.hypot(m_re, m_im);
    }

    /**
     * @return the argument of z, in ]-pi, pi]
     */
    public double arg() {
        // atan2 takes the imaginary part first, and 0+0i gives 0.
        return Math.atan2(m_im, m_re);
    }

    /**
     * @return the conjugate of z
     */
    public Complex conj() {
        return new Complex(m_re, -m_im);
    }

    /**
     * @param c
     *            other term
     * @return z + c
     */
    public Complex plus(Complex c) {
        return new Complex(m_re + c.m_re, m_im + c.m_im);
    }

    /**
     * @param c
     *            other term
     * @return z - c
     */
    public Complex minus(Complex c) {
        return new Complex(m_re - c.m_re, m_im - c.m_im);
    }

    /**
     * @param c
     *            other factor
     * @return z·c
     */
    public Complex times(Complex c) {
        // (a+bi)(c+di) = (ac-bd) + (ad+bc)i; for example i·i gives -1.
        return new Complex(m_re * c.m_re - m_im * c.m_im, m_re * c.m_im + m_im * c.m_re);
    }

    /**
     * @param d
     *            scalar factor
     * @return z·d
     */
    public Complex times(double d) {
        return new Complex(m_re * d, m_im * d);
    }

    /**
     * @return 1 / z
     */
    public Complex inv() {
        // n is |z|². For 3+4i, n = 25 and the result is 0.12 - 0.16i. A zero z gives n = 0 and NaN
        // parts.
        double n = m_re * m_re + m_im * m_im;
        return new Complex(m_re / n, -m_im / n);
    }
}
