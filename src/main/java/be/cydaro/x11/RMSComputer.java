/*
 * Builds the per-period table of mean seasonal and irregular variations: compute takes the mean
 * growths from the supplied growth computer, scales each by the CS or FIS factor chosen from that
 * period's count of year-to-year differences, and passes them, with those counts, to RMSTable.
 */
package be.cydaro.x11;

/**
 * Computation/Storage of the mean square ratios. This class use a specific growth computer:
 * - mean value when the CS and FIS factors are needed
 * - median value otherwise
 * This class implements the algorithm described in Section 10.9 of the X-11-ARIMA method
 */
final class RMSComputer {
    private RMSComputer(){}
    
    public static RMSTable compute(X11Series xs, X11Series xi, IGrowthComputer gc){
        double[] rs=gc.meanGrowth(xs), ri=gc.meanGrowth(xi);
        int[] nn=new int[xs.getFrequency().toInteger()];
        IBlockIterator bi=xs.seriesByPeriod(false);
        int tell=0;
        while (bi.next()){
            DataBlock db=bi.getCurrent();
                // The block count minus one is the number of year-to-year differences; the counts
                // taken from xs also scale ri, so xi must have the same per-period lengths as xs.
                rs[tell] *= CS(db.getCount()-1);
                ri[tell] *= FIS(db.getCount()-1); 
                nn[tell++]=db.getCount()-1;
        }
        return new RMSTable(xs.getFrequency().toInteger(), rs, ri, nn);
    }

    static double FIS(int n){
        if (n<2)
            throw new X11Exception("FIS: Too few years to continue");
        switch(n){
            case 2:
                return 1;
            case 3:
                return FIS_ct[0];
            case 4:
                return FIS_ct[1];
            case 5:
                return FIS_ct[2];
            default:
                return 5*Math.sqrt(6)*n/(6*Math.sqrt(149)+5*Math.sqrt(6)*(n-6));
        }
    }
        
    /**
     * Fewer than two differences throws. Two gives 1, three to five come from the constant tables,
     * and larger counts use the formula; for example, n=6 gives sqrt(3/2), about 1.22.
     */
    static double CS(int n){
        if (n<2)
            throw new X11Exception("CS: Too few years to continue");
        switch(n) {
            case 2:
                return 1;
            case 3:
                return CS_ct[0];
            case 4:
                return CS_ct[1];
            case 5:
                return CS_ct[2];
            default:
                return Math.sqrt(3)*n/(6*Math.sqrt(2)+Math.sqrt(3)*(n-6));
        }
    }
   
    final static double[] FIS_ct={90/ (Math.sqrt(842)*2+Math.sqrt(2)*21) ,
                60/ (Math.sqrt(894)+Math.sqrt(211)*2), 
                25*Math.sqrt(3)/ (Math.sqrt(298)*2+Math.sqrt(67)) };
    final static double[] CS_ct={3, 3*Math.sqrt(2)/(1+Math.sqrt(3)), 5*Math.sqrt(6)/(8+Math.sqrt(2))};
    
}
