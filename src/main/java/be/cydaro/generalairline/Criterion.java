/*
 * Enumerates three criterion values, AIC, BIC and GMAIC, with no behaviour of their own.
 */
package be.cydaro.generalairline;

public enum Criterion {
    AIC,
    BIC,
    GMAIC
}
