/*
 * Passed as the side argument of the getProbability methods of Chi2 and F.
 */
package be.cydaro.dstats;

/**
 * Which probability of a distribution is asked: P[X &gt; x] (Upper).
 */
public enum ProbabilityType {
    Upper
}
