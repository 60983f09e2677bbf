/*
 * Checks the data transformations and the value container on small inputs worked out by hand. The
 * square root and log transforms are checked on {1, 4, 9}, and each one's converse must undo it.
 * The absolute-mean normalizer scales by the inverse mean absolute value. Values counts its
 * missing entries and scales them in place.
 */
package be.cydaro.data;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TransformationsTest {

    @Test
    void transformsAndNormalizesData() {
        DataSet d = new DataSet(new double[] { 1, 4, 9 });
        IDataTransformation sqrt = new SqrtTransformation();
        double[] r = sqrt.transform(d);
        assertArrayEquals(new double[] { 1, 2, 3 }, r, 1e-12);
        // The converse is applied to a new DataSet built from the transformed array, and it must
        // give back the original {1, 4, 9}.
        assertArrayEquals(new double[] { 1, 4, 9 }, sqrt.getConverse().transform(new DataSet(r)), 1e-12);

        IDataTransformation log = new LogTransformation();
        double[] l = log.transform(d);
        assertEquals(Math.log(9), l[2], 1e-12);
        assertArrayEquals(new double[] { 1, 4, 9 }, log.getConverse().transform(new DataSet(l)), 1e-9);
        // The log transform needs every value strictly positive, so a zero or a negative makes
        // canTransform false; the square root refuses only negatives.
        assertFalse(log.canTransform(new DataSet(new double[] { 1, 0, 2 })));
        assertFalse(log.canTransform(new DataSet(new double[] { 1, -2 })));
        assertFalse(sqrt.canTransform(new DataSet(new double[] { -1 })));

        AbsMeanNormalizer norm = new AbsMeanNormalizer();
        // The NaN is left out of the mean: (|2| + |-4|) / 2 = 3, so the factor is 1/3 and -4
        // becomes -4/3.
        assertTrue(norm.process(new DataSet(new double[] { 2, -4, Double.NaN })));
        assertEquals(1.0 / 3, norm.getFactor(), 1e-12);
        assertEquals(-4.0 / 3, norm.getNormalizedData()[1], 1e-12);
    }

    @Test
    void valuesWorkInPlaceAndCountMissings() {
        // A new Values of length 3 counts all three entries as missing; setting the missing ones
        // to 1 gives {2, 1, 1}, which mul(3) turns into {6, 3, 3}.
        Values v = new Values(3);
        assertEquals(3, v.getMissingValuesCount());
        v.getData()[0] = 2;
        v.setMissingValues(1);
        v.mul(3);
        assertArrayEquals(new double[] { 6, 3, 3 }, v.getData(), 0);
        assertFalse(v.hasMissingValues());
        assertFalse(Values.isFinite(Double.POSITIVE_INFINITY));
    }
}
