/*
 * Maps (time, variable) to a flat index when every variable is present at every time: with 3
 * variables, (2, 1) gives 7, and 7 gives back (2, 1).
 */
package be.cydaro.mssf;

/**
 * Map for a full allocation of variables
 * 
 *
 */
public class FullMUMap implements IMUMap
{
    public FullMUMap(int nvars)
    {
        m_nvars = nvars;
    }
    @Override
    public int get(int it, int ivar)
    {
        return it * m_nvars + ivar;
    }
    @Override
    public MUEntry get(int s)
    {
        return new MUEntry(s / m_nvars, s % m_nvars);
    }
    private final int m_nvars;
}
