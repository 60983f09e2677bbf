package be.cydaro.tramoseats;

/**
 * Negative values mark the pretest variants; their magnitude matches the corresponding non-pretest
 * option.
 */
public enum TradingDaysOption {
    None(0),
    Td1(1),
    Td6(6),
    Td1Pretest(-1),
    Td6Pretest(-6);

    private final int value;

    TradingDaysOption(int value) {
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
