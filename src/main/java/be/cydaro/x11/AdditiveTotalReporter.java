/*
 * Builds an annual totals report, starting at fyear, whose entry for each year is the first
 * series' total for that year minus the second's, plus xbar.
 */
package be.cydaro.x11;

public class AdditiveTotalReporter extends TotalReporter{


    
    @Override
    protected AnnualTotalReport createReport(IBlockIterator b1, IBlockIterator b2, int nyears, int fyear, double xbar){
        int tell=0;
        double[] data=new double[nyears];
        while (b1.next() && b2.next()){
            double t1=0, t2=0;
            DataBlock d1=b1.getCurrent();
            DataBlock d2=b2.getCurrent();
            for (int i=0; i<d1.getCount(); ++i){
                t1+=d1.get(i);
                t2+=d2.get(i);
            }
            // Each block pair fills the next of the nyears slots; totals 120 and 100 with xbar 0
            // store 20.
            data[tell++]=t1-t2+xbar;
        }
        return new AnnualTotalReport(fyear, data);
    }


}
