/*
 * Read access to multivariate data: per-variable counts, missing flags, values and initial state.
 */
package be.cydaro.mssf;

public interface IMSsfData extends Cloneable
{
    int getVarsCount();
    
    boolean hasData();

    boolean isMissing(int pos, int var);

    int count(int var);
    
    int obsCount(int var);

    double get(int pos, int var);
    
    double[] getInitialState();
}
