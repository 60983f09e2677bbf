/*
 * Adds nothing to BaseArrayState. The hasdata flag is passed through unchanged.
 */
package be.cydaro.ssf;

/**
 * State of the array filter.
 */
public class ArrayState extends BaseArrayState {
    /**
     * Creates a zero state.
     * @param m the state dimension.
     * @param hasdata whether data are filtered.
     */
    public ArrayState(int m, boolean hasdata) {
        super(m, hasdata);
    }
}
