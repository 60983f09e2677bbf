/*
 * Static entry points over Complex; abs just delegates to the number's own modulus.
 */
package be.cydaro.maths;

/**
 * Static functions of complex numbers.
 */
public final class ComplexMath {

    private ComplexMath() {
    }

    /**
     * @param c
     *            a complex number
     * @return its modulus
     */
    public static double abs(Complex c) {
        return c.abs();
    }
}
