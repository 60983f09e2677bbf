/*
 * Additive outlier: a regressor that is one at the outlier position and zero elsewhere, attributed
 * to the irregular component.
 */
package be.cydaro.eco;

import be.cydaro.maths.linearfilters.BFilter;
import be.cydaro.maths.linearfilters.RBFilter;

import ec.seasonaladjustment.ComponentType;

public class AdditiveOutlier extends BaseOutlier implements IOutlier
{
    public boolean canFill( int n)
    {
        return getPosition() < n;
    }
    public void fill( double[] data)
    {        
        // Every cell is zeroed first, so a position outside the array leaves it all zero rather
        // than throwing.
        for( int i=0; i<data.length; i++ ) data[i]=0;
        if (getPosition()>=0 && getPosition()<data.length) data[getPosition()]=1;
    }

    public Object clone()
    {
        AdditiveOutlier ao=new AdditiveOutlier();
        ao.setPosition(getPosition());
        return ao;
    }

    public RBFilter getFilter(){
        return new RBFilter( new BFilter( 0 ), new BFilter( 0 ) );
    }

    public String getCode(){
        return "AO";
    }
    
    public ComponentType getEffect(){
        return ComponentType.Irregular;
    }
    
    public String getDescription(){
        return "Additive outlier";
    }

    public IOutlier exemplar(){
        return new AdditiveOutlier();
    }
}
