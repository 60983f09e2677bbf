/*
 * Builds univariate SsfData from multivariate data, placing variable j at time i in row j, column
 * i of a matrix whose storage is handed to SsfData.
 */
package be.cydaro.mssf;

import be.cydaro.maths.matrices.Matrix;
import be.cydaro.ssf.SsfData;

/**
 * The class provides an adapter for multivariate time to univariate
 * 
 *
 */
public class MUData extends SsfData
{
    public MUData(Matrix data, double[] a0)
    {
        super(data.internalStorage(), a0);
    }
    
    static MUData create(IMSsfData data) {
        int nvars = data.getVarsCount();
        int n = data.count(0);
        // Returns null when any variable's count differs from the first one's.
        for (int j = 1; j < nvars; ++j) {
            if (data.count(j) != n)
                return null;
        }
        Matrix m = new Matrix(nvars, n);
        for (int i = 0; i < n; ++i)
            for (int j = 0; j < nvars; ++j)
                m.set(j, i, data.get(i, j));
        return new MUData(m, data.getInitialState());
    }
}
