/*
 * Holds a (time, variable) pair; equality compares both fields, and hashCode adds ivar to it
 * shifted right by four, so equal entries hash alike.
 */
package be.cydaro.mssf;

/**
 * Ssf entry
 * 
 *
 */
public class MUEntry {
    public MUEntry() {
        this(0, 0);
    }
    public MUEntry(int pos, int var) {
        it = pos;
        ivar = var;
    }
    @Override
    public int hashCode() {
        return (it >> 4) + ivar;
    }
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MUEntry) {
            MUEntry other = (MUEntry)obj;
            return other.it == it && other.ivar == ivar;
        }
        return false;
    }
    public int it;
    public int ivar;
}
