/*
 * Equal-weight moving average: every coefficient equals 1/rang, and the midpoint is rang/2.
 */
package be.cydaro.x11;

/**
 * Seasonality filter when infinite seasonality has to be preserved (MA with
 * equal coefficients).
 */
public class StableSeasonalityFilter extends SymmetricFilter {

    int m_rang;
    
    StableSeasonalityFilter(){
        super();
        m_midpoint=0;
    }
        
    public StableSeasonalityFilter(int rang){
        super();
        m_midpoint=rang/2;
        m_rang=rang;
        m_c=new double[m_rang];
        for (int i=0; i<m_rang; ++i)
        {
            m_c[i]=1.0/m_rang;
        }
    }
    
    @Override
    public void applyTo(DataBlock bin, DataBlock bout, int shift) {
        // The window sum is added into bout and then scaled by 1/rang, so bout must hold zeros at
        // those positions; outputs start at index midpoint-shift and cover count-2*midpoint
        // points.
        for (int i=0,n=m_midpoint;i<bin.getCount()-2*m_midpoint; ++i,++n){
            for (int j=0, m=i; j<m_c.length; ++j,++m){
                bout.add(n-shift, bin.get(m));
            }
            bout.mul(n-shift, 1.0/m_rang);
        }
    }
}
