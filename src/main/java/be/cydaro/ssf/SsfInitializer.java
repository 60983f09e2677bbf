package be.cydaro.ssf;

/**
 * Default class for the initialization of a state vector.
 */
public class SsfInitializer implements ISsfInitializer<ISsf> {
    /**
     * Constructor taking as input the first position of the series and
     * the initial state and its variance.
     * @param pos the starting position of the series.
     * @param state the initial state vector and its variance matrix.
     */
    public SsfInitializer(int pos, State state) {
        m_pos = pos;
        // Copied so later changes to the caller's state do not alter what initialize hands out.
        m_state = new State(state);
    }

    /**
     * Initializes the state vector to the one provided in the constructor.
     * @param f the state space filter.
     * @param data the time series and their associated charateristics.
     * @param state the state vector and its variance matrix.
     * @param filtering the object managing the filtering output.
     * @return the starting position to be used for the filtering.
     */
    @Override
    public int initialize(ISsf f, ISsfData data, State state, IFilteringResults filtering) {
        // The stored state is copied into the given one on each call, so every run starts from the
        // same values. m_pos is returned without any check against data.
        state.copy(m_state);
        return m_pos;
    }
    private final int m_pos;
    private final State m_state;
}
