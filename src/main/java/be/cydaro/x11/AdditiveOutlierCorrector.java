/*
 * Returns a copy of the series with each value scaled by one minus its weight; xbar is always zero
 * and setting it does nothing.
 */
package be.cydaro.x11;

public class AdditiveOutlierCorrector implements IOutlierCorrector{
    
    @Override
    public X11Series correct(X11Series xs, X11Series weights) {
        X11Series nxs=(X11Series) xs.clone();
        IBlockIterator bi = nxs.fullSeries();
        IBlockIterator bw = weights.fullSeries();
        if (! (bi.next() && bw.next()))
            throw new X11Exception("Invalid series iterator");
        DataBlock bdi=bi.getCurrent();
        DataBlock bdw=bw.getCurrent();
        for (int i=0; i<bdi.getCount(); ++i)
            bdi.mul(i, 1.-bdw.get(i));
        return nxs;
    }

    @Override
    public double getXBar() {
        return 0;
    }

    @Override
    public void setXBar(double value) {
    }
    
}
