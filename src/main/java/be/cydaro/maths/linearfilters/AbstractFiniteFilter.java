/*
 * Defines the base for linear filters whose weights cover a finite range of positions, from a
 * lower to an upper bound that may be negative. Subclasses supply the bounds and single weights,
 * and the weight array, length and frequency response are built from those. The static helpers
 * treat weight arrays as polynomial coefficients: a product multiplies them and adds the lower
 * bounds, while sums and differences line both filters up over the union of their ranges. filter
 * slides the weights over the input and writes one output for each full window, and inPlaceFilter
 * puts those outputs back at their centre positions and fills both edges with NaN.
 */
package be.cydaro.maths.linearfilters;

import be.cydaro.data.DataSet;
import be.cydaro.maths.Complex;
import be.cydaro.maths.polynomials.Polynomial;

import ec.data.IDataSet;

/**
 * Base-class for all linear filters with finite support.
 * 
 */
abstract public class AbstractFiniteFilter implements IFiniteFilter {

    /**
     * The lower bound of the product is the sum of the two lower bounds. For example, [1,-1] at
     * bound 0 times [1,1] at bound -1 gives [1,0,-1] at bound -1.
     */
    static public FiniteFilter multiply(final IFiniteFilter l, final IFiniteFilter r) {
        final int llb = l.getLBound();
        final int rlb = r.getLBound();

        final double[] lw = l.getWeights();
        final double[] rw = r.getWeights();

        final Polynomial lp = Polynomial.promote(lw);
        final Polynomial rp = Polynomial.promote(rw);

        final double[] w = lp.times(rp).getCoefficients();

        return FiniteFilter.promote(w, llb + rlb);
    }

    static public FiniteFilter add(final IFiniteFilter l, final IFiniteFilter r) {
        final int llb = l.getLBound();
        final int lub = l.getUBound();

        final int rlb = r.getLBound();
        final int rub = r.getUBound();

        // The result spans both ranges, and any position outside one filter's range stays 0 from
        // the array default. For example, bounds [-1,1] and [0,3] give 5 entries starting at
        // position -1.
        final int lb = llb < rlb ? llb : rlb;
        final int ub = lub < rub ? rub : lub;

        final double[] p = new double[ub - lb + 1];

        for (int i = llb; i <= lub; i++)
            p[i - lb] = l.getWeight(i);

        // The += (or -= when subtracting) combines weights where the two ranges overlap.
        for (int i = rlb; i <= rub; i++)
            p[i - lb] += r.getWeight(i);

        return FiniteFilter.promote(p, lb);
    }

    static public FiniteFilter subtract(final IFiniteFilter l, final IFiniteFilter r) {
        final int llb = l.getLBound();
        final int lub = l.getUBound();

        final int rlb = r.getLBound();
        final int rub = r.getUBound();

        final int lb = llb < rlb ? llb : rlb;
        final int ub = lub < rub ? rub : lub;

        final double[] p = new double[ub - lb + 1];

        for (int i = llb; i <= lub; i++)
            p[i - lb] = l.getWeight(i);

        for (int i = rlb; i <= rub; i++)
            p[i - lb] -= r.getWeight(i);

        return FiniteFilter.promote(p, lb);
    }

    static public FiniteFilter add(final IFiniteFilter l, final double d) {
        final int llb = l.getLBound();
        final int lub = l.getUBound();

        // The range is widened to include position 0, since the scalar is added to the weight at
        // position 0.
        final int lb = llb < 0 ? llb : 0;
        final int ub = lub < 0 ? 0 : lub;

        final double[] p = new double[ub - lb + 1];
        for (int i = llb; i <= lub; i++)
            p[i - lb] = l.getWeight(i);

        // Index -lb is position 0. With bounds [2,3], lb becomes 0, the array has 4 entries, and d
        // goes into p[0].
        p[-lb] += d;

        return FiniteFilter.promote(p, lb);
    }

    static public FiniteFilter subtract(final IFiniteFilter l, final double d) {
        return add(l, -d);
    }

    static public FiniteFilter negate(final IFiniteFilter l) {
        final int lb = l.getLBound();

        // Negating a clone leaves the array returned by getWeights unchanged.
        final double[] p = l.getWeights().clone();
        for (int i = 0; i < p.length; i++)
            p[i] = -p[i];

        return FiniteFilter.promote(p, lb);
    }

    static public FiniteFilter multiply(final IFiniteFilter l, final double d) {
        final int lb = l.getLBound();

        final double[] p = l.getWeights().clone();
        for (int i = 0; i < p.length; i++)
            p[i] *= d;

        return FiniteFilter.promote(p, lb);
    }

    @Override
    public boolean hasLBound() {
        return true;
    }

    @Override
    public boolean hasUBound() {
        return true;
    }

    // next line declared abstract !
    abstract public double getWeight(int pos);

    @Override
    public Complex frequencyResponse(double freq) {
        final double[] w = getWeights();
        return Utilities.frequencyResponse(w, getLBound(), freq);
    }

    @Override
    abstract public int getLBound();

    @Override
    abstract public int getUBound();

    @Override
    public int getLength() {
        return getUBound() - getLBound() + 1;
    }

    @Override
    public int filter(final double[] indata, final int ibeg, final int n, final double[] outdata,
            final int obeg) {
        final double[] w = getWeights();
        // Counts the full windows. With n=10 and 3 weights, 8 outputs are written; when the input
        // is shorter than the weights, nothing is written and 0 is returned.
        final int nr = n - w.length + 1;
        if (nr <= 0)
            return 0;

        // The first weight overwrites the outputs, so outdata need not be cleared, and later
        // weights only accumulate.
        double wcur = w[0];
        if (wcur != 0) {
            for (int i = 0; i < nr; i++)
                outdata[obeg + i] = wcur * indata[ibeg + i];
        } else {
            for (int i = 0; i < nr; i++)
                outdata[obeg + i] = 0;
        }

        for (int j = 1; j < w.length; j++) {
            wcur = w[j];
            // Weights of 1, -1 and 0 skip the multiplication but give the same sums.
            if (wcur == 1.0) {
                for (int i = 0, k = ibeg + j; i < nr; i++, k++)
                    outdata[obeg + i] += indata[k];
            } else if (wcur == -1.0) {
                for (int i = 0, k = ibeg + j; i < nr; i++, k++)
                    outdata[obeg + i] -= indata[k];
            } else if (wcur != 0) {
                for (int i = 0, k = ibeg + j; i < nr; i++, k++)
                    outdata[obeg + i] += wcur * indata[k];
            }
        }

        return nr;
    }

    public double[] filter(final double[] indata) {
        // An input shorter than getLength() - 1 makes this size negative, and the allocation
        // throws.
        final double[] rslt = new double[indata.length - getLength() + 1];

        filter(indata, 0, indata.length, rslt, 0);

        return rslt;
    }

    @Override
    public void inPlaceFilter(final double[] data) {
        final double[] tmp = new double[data.length];

        this.filter(data, 0, data.length, tmp, 0);

        // The first -lbound positions have no full window and become NaN. With bounds [-2,2] and
        // 10 values, data[0..1] and data[8..9] become NaN, and tmp[0..5] fills data[2..7].
        int nbeg = -this.getLBound();
        if (nbeg < 0)
            nbeg = 0;
        if (nbeg > data.length)
            nbeg = data.length;

        for (int i = 0; i < nbeg; i++)
            data[i] = java.lang.Double.NaN;

        if (nbeg == data.length)
            return;

        int nr = data.length - nbeg;

        int nend = this.getUBound();
        if (nend < 0)
            nend = 0;
        if (nend > nr)
            nend = nr;

        for (int i = data.length - nend; i < data.length; i++)
            data[i] = java.lang.Double.NaN;
        // When every remaining position is an edge, there is nothing left to copy.
        if (nend == nr)
            return;
        nr -= nend;

        // The result for position t is in tmp[t + lbound], so a positive lower bound skips
        // the first lbound entries of tmp.
        System.arraycopy(tmp, Math.max(this.getLBound(), 0), data, nbeg, nr);
    }

    @Override
    public double[] getWeights() {
        // Index 0 holds the weight at the lower bound, so a subclass only needs getWeight and the
        // bounds.
        final int lb = this.getLBound();
        final int ub = this.getUBound();

        final double[] w = new double[ub - lb + 1];
        for (int i = 0; i < w.length; i++)
            w[i] = this.getWeight(lb + i);

        return w;
    }

    public DataSet filterDataSet(final IDataSet data) {
        // The result is shorter than the input by getLength() - 1.
        return new DataSet(filter(data.dataCopy()));
    }

}
