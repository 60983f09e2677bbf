/*
 * Base class holding only the number of high-frequency periods per low-frequency period. The
 * no-argument constructor gives 4, and the copy constructor reuses the other form's ratio.
 */
package be.cydaro.benchmarking;

/**
 * Base of the state space forms of temporal disaggregation: holds the conversion ratio.
 */
public abstract class BaseDisaggregation {
    /**
     * Creates the form for quarterly to annual data (ratio 4).
     */
    protected BaseDisaggregation() {
        this(4);
    }

    /**
     * Creates the form.
     * @param conv the number of high-frequency periods in a low-frequency one (&gt; 0).
     */
    protected BaseDisaggregation(int conv) {
        m_c = conv;
    }

    /**
     * Copy constructor.
     * @param other the form copied.
     */
    protected BaseDisaggregation(BaseDisaggregation other) {
        this(other.m_c);
    }

    /** The conversion ratio. */
    protected int m_c;
}
