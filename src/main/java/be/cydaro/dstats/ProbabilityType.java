package be.cydaro.dstats;

/**
 * Which probability of a distribution is asked: P[X &lt; x] (Lower) or P[X &gt; x] (Upper).
 */
public enum ProbabilityType {
    Lower, Upper
}
