/*
 * Makes the annual totals of an adjusted series match those of an original series. adjust first
 * trims the adjusted series to start at a year boundary and measures, for each complete year, the
 * original total minus the adjusted total. It then spreads these differences over the periods of
 * each complete year using fixed weight tables. Each year mixes the differences of five
 * consecutive years chosen by getPointers, and a trailing incomplete year receives the final
 * period's adjustment of the last complete year.
 */
package be.cydaro.x11;

import be.cydaro.timeseries.simplets.TSPeriod;
import be.cydaro.utilities.ArrayHelper;
import be.cydaro.utilities.Ref;

public final class AnnualTotalsAdjustment {

    private AnnualTotalsAdjustment() {
    }

    /**
     * Returns five weights per period (f × 5 values) for table row 1 to 5. Rows 1 and 2 serve the
     * first two years, row 3 the central years, and rows 4 and 5 the last two. An f of 12 reads
     * the monthly table and any other f the quarterly one.
     */
    static double[] values(int f, int row) {
        if (row > 5) {
            throw new X11Exception("At most 5 rows can be returned");
        }

        double[] outs = new double[f * 5];
        if (f == 12) {
            copyMonthly(outs, row);
        } else {
            copyQuarterly(outs, row);
        }
        return outs;
    }

    public static X11Series adjust(X11Series xsorig, X11Series xs) {
        // remove first years
        int ns = (xs.getFrequency().toInteger() - xs.getStart()) % xs.getFrequency().toInteger();
        // ns moves the series to the start of a year. For example, monthly data starting at index
        // 3 drops 9 periods. A start of 0 drops none.
        TSPeriod fd =TSPeriod.add(xs.getFirstPeriod(), ns);
        IBlockIterator bif = xs.fullSeries();
        bif.next();
        double[] data=new double[xs.getCount()-ns];
        System.arraycopy(bif.getCurrent().dataArray(), ns, data, 0, xs.getCount()-ns);
        X11Series nxs = new X11Series(fd,data);
        // Both series are walked by complete years only, and r[k] holds the original total minus
        // the adjusted total of the k-th complete year.
        IBlockIterator bi = xsorig.seriesByYear(true);
        IBlockIterator bo = xs.seriesByYear(true);
        double[] r = new double[xs.getNCompleteYears()];
        int tell=0;
        while (bi.next() && bo.next()) {
            DataBlock bdi = bi.getCurrent();
            DataBlock bdo = bo.getCurrent();
            double to = 0, ts = 0;
            for (int j = 0; j < bdi.getCount(); ++j) {
                to += bdi.get(j);
                ts += bdo.get(j);
            }
            r[tell++] = to - ts;
        }

        // distribute the annual differences over the complete years
        IBlockIterator bin = nxs.seriesByYear(true);
        int i = 0;
        double dec = 0;
        while (bin.next()){
            Ref<Integer> row=new Ref<>(0); Ref<Integer> start=new Ref<>(0);
            getPointers(i++, xs.getNCompleteYears(), row, start);
            double[] v=values(xs.getFrequency().toInteger(), row.val);
            double[] a=calcAdjustments(v, r, xs.getFrequency().toInteger(), start.val);
            DataBlock bdn = bin.getCurrent();
            for (int j = 0; j < bdn.getCount(); ++j) {
                bdn.add(j, a[j]);
            }
            // dec keeps the last period's adjustment of the latest year processed, to be reused
            // for a trailing partial year.
            dec=a[a.length-1];
        }

        // the incomplete last year gets the last adjustment
        if (nxs.getEnd() !=nxs.getFrequency().toInteger()-1) {
            bin=nxs.seriesByYear(false);
            i=0;
            while(bin.next())
                ++i;
            DataBlock bdn = bin.getCurrent();
            for (int j = 0; j < bdn.getCount(); ++j) {
                bdn.add(j, dec);
            }
        }

        return nxs;
    }

    /**
     * Picks the weight row and the first of five differences for complete year i of count. For
     * example, with count 8, years 0 and 1 get rows 1 and 2 from 0, year 2 row 3 from 0, year 5
     * row 3 from 3, and years 6 and 7 rows 4 and 5 from 3. At least five complete years are
     * needed, since five differences are read from start.
     */
    static void getPointers(int i, int count, Ref<Integer> row, Ref<Integer> start) {
        if (i==0){
            row.val=1;
            start.val=0;
        }else if (i==1){
            row.val=2;
            start.val=0;
        }else{
            int nn=count-1-i;
            if (nn <= 1) {
                row.val = 5 - nn;
                start.val = count - 5;
            } else {
                row.val = 3;
                start.val = Math.min(Math.max(i - 2, 0), count - 5);
            }
        }
    }

    /**
     * Period i gets the sum over j of w[5i+j] × r[start+j]. For example, the quarterly row 1
     * weights for period 0 sum to 0.2499998, so five equal differences of 4 add about 1 to that
     * quarter.
     */
    static double[] calcAdjustments(double[] w, double[] r, int frequency, int start) {
        double outs[] = new double[frequency];
        int i=0, m=0;
        while (i<frequency){
            int j=0, n=m;
            while (j<5){
                outs[i]+=w[n]*r[start+j];
                ++j;
                ++n;
            }
            ++i;
            m+=5; 
        }
        return outs;
    }

    private static void copyMonthly(double[] values, int row) {
        if (row == 1 || row == 2) {
            System.arraycopy(mm, (row - 1) * 60, values, 0, 60);
        }else if (row == 3) {
            // central weights, the second half mirrored
            System.arraycopy(mm, 120, values, 0, 30);
            System.arraycopy(mm, 120, values, 30, 30);
            ArrayHelper.reverse(values, 30, 30);
        } else{
            // use reverse vector for last years
            int rr=5-row;
                System.arraycopy(mm, rr * 60, values, 0, 60);
                ArrayHelper.reverse(values);
        }
    }


    private static void copyQuarterly(double[] values, int row) {
        if (row == 1 || row == 2) {
            System.arraycopy(qq, (row - 1) * 20, values, 0, 20);
        } else if (row == 3) {
            // central weights, the second half mirrored
            System.arraycopy(qq, 40, values, 0, 10);
            System.arraycopy(qq, 40, values, 10, 10);
            ArrayHelper.reverse(values, 10, 10);
        } else {
            // use reverse vector for last years
            int rr = 5 - row;
            System.arraycopy(qq, rr * 20, values, 0, 20);
            ArrayHelper.reverse(values);
        }
    }
    /**
     * Quarterly weights, five per period: 20 for row 1, 20 for row 2, then 10 for the first two
     * periods of row 3.
     */
    final static double[] qq = {
        0.3101014, -0.0745478, 0.0179083, -0.0042489, 0.0007868,
        0.2860609, -0.0447286, 0.0107450, -0.0025492, 0.0004721,
        0.2379797, 0.0149095, -0.0035817, 0.0008498, -0.0001575,
        0.1658580, 0.1043667, -0.0250716, 0.0059485, -0.0011016,
        0.0696957, 0.2236430, -0.0537249, 0.0127467, -0.0023605,
        0.0033526, 0.2818963, -0.0436963, 0.0103673, -0.0019199,
        -0.0331716, 0.2791267, 0.0050143, -0.0011897, 0.0002203,
        -0.0398767, 0.2153340, 0.0924069, -0.0219243, 0.0040601,
        -0.0167627, 0.0905184, 0.2184814, -0.0518365, 0.0095994,
        -0.0008120, 0.0043849, 0.2815186, -0.0430668, 0.0079753};

    /**
     * Monthly weights laid out the same way: 60 for row 1, 60 for row 2, then 30 for the first six
     * periods of row 3.
     */
    final static double[] mm = new double[]{
        0.1053950, -0.0279005, 0.0073776, -0.0019194, 0.0003807,
        0.1044693, -0.0267298, 0.0070680, -0.0018389, 0.0003647,
        0.1026180, -0.0243885, 0.0064489, -0.0016778, 0.0003327,
        0.0998410, -0.0208766, 0.0055203, -0.0014362, 0.0002849,
        0.0961383, -0.0161940, 0.0042821, -0.0011141, 0.0002210,
        0.0915100, -0.0103407, 0.0027344, -0.0007114, 0.0001410,
        0.0859560, -0.0033168, 0.0008771, -0.0002282, 0.0000453,
        0.0794764, 0.0048777, -0.0012898, 0.0003356, -0.0000666,
        0.0720711, 0.0142429, -0.0037662, 0.0009799, -0.0001943,
        0.0637402, 0.0247787, -0.0065521, 0.0017046, -0.0003381,
        0.0544835, 0.0364852, -0.0096476, 0.0025100, -0.0004978,
        0.0443012, 0.0493624, -0.0130527, 0.0033959, -0.0006735,
        0.0331933, 0.0634102, -0.0167673, 0.0043624, -0.0008652,
        0.0232560, 0.0750521, -0.0189211, 0.0049227, -0.0009764,
        0.0144893, 0.0842882, -0.0195142, 0.0050770, -0.0010070,
        0.0068933, 0.0911184, -0.0185466, 0.0048253, -0.0009570,
        0.0004679, 0.0955427, -0.0160183, 0.0041675, -0.0008267,
        -0.0047868, 0.0975612, -0.0119292, 0.0031037, -0.0006156,
        -0.0088708, 0.0971739, -0.0062794, 0.0016337, -0.0003240,
        -0.0117842, 0.0943806, 0.0009312, -0.0002423, 0.0000480,
        -0.0135270, 0.0891815, 0.0097025, -0.0025243, 0.0005007,
        -0.0140991, 0.0815765, 0.0200345, -0.0052124, 0.0010338,
        -0.0135006, 0.0715657, 0.0319272, -0.0083065, 0.0016475,
        -0.0117315, 0.0591490, 0.0453807, -0.0118068, 0.0023417,
        -0.0087915, 0.0443265, 0.0603949, -0.0157130, 0.0031165,
        -0.0061612, 0.0310647, 0.0729068, -0.0180586, 0.0035816,
        -0.0038405, 0.0193636, 0.0829163, -0.0188434, 0.0037373,
        -0.0018293, 0.0092233, 0.0904234, -0.0180674, 0.0035834,
        -0.0001277, 0.0006437, 0.0954281, -0.0157308, 0.0031200,
        0.0012644, -0.0063752, 0.0979305, -0.0118334, 0.0023470};

}
