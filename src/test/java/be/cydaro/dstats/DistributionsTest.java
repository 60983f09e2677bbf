/*
 * Checks the upper tails of the chi-square and F distributions against tabulated 5% points: 18.307
 * with 10 degrees of freedom, and 3.098 with 3 and 20.
 */
package be.cydaro.dstats;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DistributionsTest {

    @Test
    void upperTailsMatchTables() {
        Chi2 chi = new Chi2();
        chi.setDegreesofFreedom(10);
        assertEquals(0.05, chi.getProbability(18.307, ProbabilityType.Upper), 1e-4);
        F f = new F();
        f.setDFNum(3);
        f.setDFDenom(20);
        assertEquals(0.05, f.getProbability(3.098, ProbabilityType.Upper), 1e-4);
    }
}
