package be.cydaro.tramoseats;

/**
 * Type of transformation or automatic correction of  the series
 *
 */
public enum DataTransformation {

    /**
     * Codes: Log 0, Level 1, Pretest -1 for an automatic log/level choice.
     */
    Log(0),
    /**
     * no transformation of the data*/
    Level(1),
    /**
     * test log/level*/
    Pretest(-1);

    private final int value;

    private DataTransformation(int value) {
        this.value = value;
    }

    public int toInteger() {
        return value;
    }
}
