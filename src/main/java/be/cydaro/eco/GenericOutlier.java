package be.cydaro.eco;

import be.cydaro.maths.linearfilters.RBFilter;

import ec.seasonaladjustment.ComponentType;

/// <summary>
/// Generic outlier
/// </summary>
public class GenericOutlier extends BaseOutlier implements IOutlier{

    public GenericOutlier(){
    }

    /// <summary>
    /// Creates a new outlier
    /// </summary>
    /// <param name="filter">RB filter model</param>
    /// <param name="code">Outlier code</param>
    /// <param name="desc">Outlier description</param>
    public GenericOutlier(RBFilter filter, String code, String desc){
        m_filter = filter;
        m_code = code;
        m_desc = desc;
    }

    /// <summary>
    /// Gets the sample size reduction at the start of the series
    /// </summary>
    public int getLDrop(){
        return m_ldrop;
    }

    public void setLDrop(int value){
        m_ldrop = value;
    }

    /// <summary>
    /// Gets the sample size reduction at the end of the series
    /// </summary>
    public int getUDrop(){
        return m_udrop;
    }

    public void setUDrop(int value){
        m_udrop = value;
    }

    public boolean canFill(int n){
        // The position must lie in [ldrop, n - udrop). With the defaults (0 and 1) and n=10,
        // positions 0..8 pass.
        return (getPosition() >= m_ldrop) && (getPosition() < n - m_udrop);
    }

    public void fill(double y[]){
        // Entries before the position are zero. From the position on, entry i holds filter weight
        // i - position.
        for( int i=0; i<getPosition() && i<y.length; i++ ) y[i]=0;
        int n=y.length;
        if (n<getPosition()) return;
        //fill from loc
        int xpos=(getPosition()<0 ? 0 : getPosition());
        // Asks for n - position weights, which covers the highest index i - position used below.
        m_filter.prepare(n - getPosition());
        for( int i=xpos; i<n; i++ ) y[i]=m_filter.getWeight( i-getPosition() );
        
    }

    public Object clone(){
        // The clone shares the same filter object and carries the effect.
        GenericOutlier o=new GenericOutlier(m_filter, m_code, m_desc);
        o.setPosition(getPosition());
        o.m_ldrop=m_ldrop;
        o.m_udrop=m_udrop;
        o.m_effect=m_effect;
        return o;
    }

    @Override
    public RBFilter getFilter(){
        return m_filter;
    }

    @Override
    public String getCode(){
        return m_code;
    }

    @Override
    public String getDescription(){
        return m_desc;
    }

    @Override
    public ComponentType getEffect(){
        return m_effect;
    }
    
    public void setEffect(ComponentType value){
        m_effect=value;
    }

    public IOutlier exemplar(){
        // Also shares the filter, while drops and effect return to their defaults.
        return new GenericOutlier(m_filter, m_code, m_desc);
    }

    private int m_ldrop;
    /**
     * By default the last observation cannot hold the outlier.
     */
    private int m_udrop=1;
    private String m_code;
    private String m_desc;
    private RBFilter m_filter;
    private ComponentType m_effect=ComponentType.Undefined;
}
