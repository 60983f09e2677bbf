/*
 * Displacement outlier: a regressor with +1 at the position and -1 just after it, treated as an
 * irregular effect.
 */
package be.cydaro.eco;

import be.cydaro.maths.linearfilters.BFilter;
import be.cydaro.maths.linearfilters.RBFilter;
import be.cydaro.maths.polynomials.Polynomial;

import ec.seasonaladjustment.ComponentType;

/// <summary>
/// Displacement (between t and t+1) outlier model
/// </summary>
public class DisplacementOutlier extends BaseOutlier implements IOutlier{
    
    public boolean canFill(int n){
        // Both the position and the cell after it must fit inside a series of length n.
        return getPosition() +1 < n;
    }
    
    public void fill(double y[]){
        // Zeroes the array, then writes each value only when its index is in range, so a position
        // at the last cell yields a lone 1.
        for( int i=0; i<y.length; i++ ) y[i]=0;
        if (getPosition()>=0 && getPosition()<y.length) y[getPosition()]=1;
        if (getPosition()+1>=0 && getPosition()+1<y.length) y[getPosition()+1]=-1;
    }

    public Object clone(){
        DisplacementOutlier o=new DisplacementOutlier();
        o.setPosition(getPosition());
        return o;
    }

    public RBFilter getFilter(){
        Polynomial p=new Polynomial(1);
        p.set(0,1);
        p.set(1,-1);
        BFilter num=BFilter.promote(p);
        return new RBFilter( num, new BFilter( 0 ) );
    }

    public String getCode(){
        return "DO";
    }
    public String getDescription(){
        return "Displacement outlier";
    }

    public ComponentType getEffect(){
        return ComponentType.Irregular;
    }

    public IOutlier exemplar(){
        return new DisplacementOutlier();
    }
}
