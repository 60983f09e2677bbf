package be.cydaro.tramoseats;

/**
 * Pretest is -1, the same convention that TradingDaysOption uses.
 */
public enum TramoChoice {
    No(0),
    Yes(1),
    Pretest(-1);

    private final int value;

    TramoChoice(int value) {
        this.value = value;
    }

    /**
     * Get the integer value of the this enumeration
     *
     * @return The integer value of this enumeration
     */
    public int toInteger() {
        return value;
    }
}
