/*
 * Holds the position shared by the outlier types and a robust scale estimate for a data set.
 */
package be.cydaro.eco;

import java.util.Arrays;

/// <summary>
/// Defines high level outlier behaviour
/// </summary>
public class BaseOutlier
{
    private int m_pos;
    
    /// <summary>
    /// Empty constructor
    /// </summary>
    protected BaseOutlier(){ }

    public int getPosition(){
        return m_pos;
    }

    public void setPosition(int value){
        m_pos=value;
    }

    /**
     * Returns 1.483 times the median absolute deviation from the median, sorting a copy so the
     * input keeps its order; for {1,2,3,4,10} the median is 3 and the deviations sort to
     * {0,1,1,2,7}, giving 1.483. An empty array throws on indexing.
     */
    public static double MAD(double[] data)
    {
        double[] e=data.clone();
        Arrays.sort(e);
        int n=e.length;
        double median=0;
        int n2=n/2;
        if( n2 * 2 == n ){
            median = (e[n2 - 1] + e[n2]) / 2;
        }
        else{
            median = e[n2];
        }

        for( int i=0; i<n; i++ )
            if( e[i] >= median ) e[i] -= median;
            else e[i] = median - e[i];
        Arrays.sort( e );
        if( n2 * 2 == n ) median = (e[n2 - 1] + e[n2]) / 2;
        else median = e[n2];
        return 1.483 * median;
    }
}
