package be.cydaro.maths.polynomials;

import be.cydaro.maths.Complex;

/**
 * Method that finds the roots of a polynomial.
 */
public interface IRootsSearcher {

    /**
     * Searches the roots of p.
     * 
     * @param p
     *            polynomial
     * @return true if the search succeeded
     */
    boolean factorize(Polynomial p);

    /**
     * @return the roots found by the last factorize
     */
    Complex[] roots();
}
