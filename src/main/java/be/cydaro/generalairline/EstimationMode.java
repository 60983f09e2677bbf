/*
 * Enumerates three estimation modes, Exhaustive, Iterative and Selective, with no behaviour of
 * their own.
 */
package be.cydaro.generalairline;

public enum EstimationMode {
    Exhaustive,
    Iterative,
    Selective
}
