package be.cydaro.x11;

/**
 * Represents a symmetric filter, like a Henderson or Spencer filter
 *
 */
public class SymmetricFilter implements IFilter {

    SymmetricFilter(){
    }
    /**
     * Create a SymmetricFilter from a set of coefficients
     * @param data
     */
    public SymmetricFilter(double[] data){
        // The midpoint is length/2, so 7 coefficients give midpoint 3. The coefficients are
        // cloned, so later changes to data do not reach the filter.
        m_midpoint=data.length/2;
        m_c=data.clone();
    }
        /**
     * Creates a symmetric filter
     * @param midpoint Midpoint of the filter. The length of the filter will be
     * 2*midpoint+1. Coefficients are all equal to 1/length
     */    
    public SymmetricFilter(int midpoint){
        // Example: midpoint 2 gives 5 coefficients, each 0.2.
        m_c = new double [2*midpoint+1];
        m_midpoint = midpoint;
        for (int i=0; i<m_c.length; ++i)m_c[i] = 1.0/m_c.length;
    }

    /**
     * Creates a symmetric filter
     * @param m Orded of moving sums
     * @param n Order of moving average
     */
    public SymmetricFilter(int m, int n){
        // The coefficients are those of the product of MiniPolynom(m) and MiniPolynom(n). The
        // midpoint comes from the length of that product.
        MiniPolynom p1=new MiniPolynom(m);
        MiniPolynom p2=new MiniPolynom(n);
        p1=MiniPolynom.product(p1, p2);
        m_c=p1.getCoefficients();
        m_midpoint=m_c.length/2;
    }    
    
    @Override
    public int getLength() {
        return m_c.length;
    }

    @Override
    public int getMidPoint() {
        return m_midpoint;
    }

    @Override
    public int getLower() {
        return m_midpoint;
    }
    
    @Override
    public int getUpper() {
        return m_midpoint;
    }
    
    /**
     * Coefficients
     * @return The coefficients
     */
    @Override
    public double[] getCoefficients() {
        // Returns the internal array, so writes through it change the filter.
        return m_c;
    }
    
    /**
     * Returns the coefficient at the given position 
     * of the filter
     * @param idx
     * @return 
     */
    @Override
    public double get(int idx) {
        return m_c[idx];
    }
    
    /**
     * Assign the given value to the position in the filter
     * @param idx Position (starting from 0)
     * @param value The new value
     */
    @Override
    public void set(int idx, double value) {
        m_c[idx] = value;
    }

    @Override
    public boolean isSymmetric() {
        return true;
    }

    @Override
    public void applyTo(DataBlock bin, DataBlock bout, int shift) {
        // Output positions run from midpoint to count-midpoint-1, moved left by shift. The first
        // and last midpoint positions are never written. Values are accumulated with add, not
        // assigned. Example: 13 inputs and midpoint 2 give 9 outputs at positions 2..10.
        for (int i=0, n=m_midpoint; i<bin.getCount()-2*m_midpoint; ++i, ++n){
            for (int j=0, m=i; j<m_c.length; ++j, ++m)
                bout.add(n-shift, bin.get(m)*m_c[j]);
        }
    }    
        
    protected int m_midpoint=0;
    protected double[] m_c;
}
