package be.cydaro.mssf;

import be.cydaro.maths.matrices.RC;
import be.cydaro.maths.matrices.SubMatrix;
import be.cydaro.ssf.ISsfBase;

/**
 * Mapped multivariate treatment of time series
 * 
 *
 */
public interface IMSsf extends ISsfBase
{
    /**
     * Number of vars
     * @return mssf vars count
     */
    int getVarsCount();
    
    /**
     * Check if the emmission error is active 
     * @param v the v-th variable
     * @return true if the dignal H element is not null
     */
    boolean hasH(int v);
    /**
     * Check if the noise is active 
     * @param pos time position
     * @param v the v-th variable
     * @return true if this component is active
     */
    boolean hasZ(int pos, int v);
    /**
     * Measurement values for pos and v-th var
     * @param pos time position
     * @param z noise loading vec
     * @param v the v-th variable
     */
    void Z(int pos, int v, RC z);
    /**
     * Emission variance for pos and v-th var
     * @param pos time position
     * @param v the v-th variable
     * @return the emission variance
     */
    double H(int pos, int v);
    /**
     * The per-variable operations take pos as the time position and v (or v1, v2) as the variable
     * index, as in Z and H above.
     */
    double ZX(int pos, int v, RC x);
    void ZM(int pos, int v, SubMatrix m, /* l*/ RC x);
    double ZVZ(int pos, int v1, int v2, SubMatrix vm);
    void L(int pos, /*lx l*/SubMatrix k, /*l*/SubMatrix l);
    void VpZdZ(int pos, int v1, int v2, SubMatrix vm, double d);
    void XpZd(int pos, int v, RC x, double d);
    
    /**
     * Block forms over all variables at once. AbstractMSsf builds them from the per-variable
     * methods.
     */
    void Z(int pos, SubMatrix zm);
    void H(int pos, RC hdiag);
    void ZVZ(int pos, SubMatrix v, SubMatrix zvz);
    void ZM(int pos, SubMatrix m, SubMatrix zm);
    /**
     * M is a state-dimension matrix, transformed in place as T*M (TM) or M*T (MT).
     */
    void TM(int pos, /*ssf*/SubMatrix M);
    void MT(int pos, /*ssf*/SubMatrix M);
}
