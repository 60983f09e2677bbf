/*
 * Level shift: a regressor that is zero before the position and one from it onward, attributed to
 * the trend.
 */
package be.cydaro.eco;

import be.cydaro.maths.linearfilters.BFilter;
import be.cydaro.maths.linearfilters.RBFilter;
import be.cydaro.maths.polynomials.Polynomial;

import ec.seasonaladjustment.ComponentType;

/// <summary>
/// Level shift outlier model
/// </summary>
public class LevelShiftOutlier extends BaseOutlier implements IOutlier{
    
    public int getMinLength(){
        return m_minlength;
    }
    public void setMinLength(int value){
        m_minlength=value;
    }
    
    public boolean canFill(int n){
        // With the default minimum length 2 and n = 10, positions 2 through 8 are accepted,
        // keeping at least two points before the shift and two from it on.
        return (getPosition()>=m_minlength && getPosition()<=n-m_minlength);
    }
    public void fill(double y[]){
        int xpos=getPosition();
        // A zero or negative position leaves nothing before the shift, so the whole array becomes
        // ones.
        if (xpos>0){
            for( int i=0; i<Math.min(xpos,y.length ); i++ ) y[i]=0;
        }
        else xpos=0;
        for( int i=xpos; i<y.length; i++ ) y[i]=1;
    }

    public Object clone(){
        LevelShiftOutlier o=new LevelShiftOutlier();
        o.setPosition(getPosition());
        o.m_minlength=m_minlength;
        return o;
    }

    public RBFilter getFilter(){
        Polynomial p=new Polynomial(1);
        p.set(0,1);p.set(1,-1);
        // The polynomial with coefficients 1 and -1 goes in the denominator here, whereas the
        // displacement outlier uses it as the numerator.
        BFilter denom=BFilter.promote(p);
        return new RBFilter(new BFilter( 0 ), denom );
    }

    public String getCode(){
        return "LS";
    }
    public String getDescription(){
        return "Level shift";
    }

    public ComponentType getEffect(){
        return ComponentType.Trend;
    }

    public IOutlier exemplar(){
        return new LevelShiftOutlier();
    }

    private int m_minlength=2;
}
