/*
 * Common contract for outlier regressors: each sits at a position, writes its regression variable
 * into an array, and exposes a filter and labels.
 */
package be.cydaro.eco;

import be.cydaro.maths.linearfilters.RBFilter;

import ec.seasonaladjustment.ComponentType;

public interface IOutlier extends Cloneable {

    int getPosition();
    void setPosition(int value);
    boolean canFill( int n);
    void fill( double[] data);
    RBFilter getFilter();
    String getCode();
    String getDescription();
    ComponentType getEffect();
    IOutlier exemplar();
    public Object clone();
}
