/*
 * An ordered, cloneable list of regressors held at one common frequency. The first variable added
 * with a defined frequency sets m_freq. Later variables with a different defined frequency are
 * rejected, while variables without a frequency are always accepted. data evaluates the variables
 * on one domain in insertion order, one column each, and getDomain intersects the domains they
 * declare.
 */
package be.cydaro.eco.tsregression;

import be.cydaro.timeseries.simplets.TS;
import be.cydaro.timeseries.simplets.TSCollection;
import be.cydaro.timeseries.simplets.TSDomain;
import be.cydaro.timeseries.simplets.TSFrequency;

import java.util.ArrayList;
import java.util.List;

public class TSRegressors implements Cloneable {

    private final List<ITSVariable> m_vars = new ArrayList<>();
    private TSFrequency m_freq = TSFrequency.Undefined;

    public TSRegressors() {
    }

    /**
     * Each variable is cloned, so the copy can be changed without touching the source list; how
     * far each clone goes depends on that variable's own clone.
     */
    public TSRegressors(TSRegressors regs) {
        for (int i = 0; i < regs.getCount(); ++i) {
            m_vars.add((ITSVariable) regs.get(i).clone());
        }
        m_freq = regs.getFrequency();
    }

    @Override
    public Object clone() {
        return (new TSRegressors(this));
    }

    public int getCount() {
        return m_vars.size();
    }

    public ITSVariable get(int idx) {
        return m_vars.get(idx);
    }

    public boolean add(TS var) {
        return add(new TSVariable(var));
    }

    /**
     * Returns how many series were accepted; series whose frequency conflicts are skipped without
     * error.
     */
    public int add(TSCollection coll) {
        int n = 0;
        for (int i = 0; i < coll.getSize(); i++) {
            if (add(coll.get(i)) == true) {
                ++n;
            }
        }
        return n;
    }

    /**
     * Returns false and leaves the list unchanged when var has a defined frequency other than the
     * set's.
     */
    public boolean add(ITSVariable var) {
        TSFrequency freq = var.getFrequency();
        if (freq != TSFrequency.Undefined) {
            if (m_freq.toInteger() == 0) {
                m_freq = freq;
            } else if (m_freq != freq) {
                return false;
            }
        }
        m_vars.add(var);
        return true;
    }

    /**
     * Applies the same acceptance test as add and insert but changes nothing.
     */
    public boolean canAdd(ITSVariable var) {
        if (m_freq == TSFrequency.Undefined) {
            return true;
        }
        TSFrequency freq = var.getFrequency();
        return freq == TSFrequency.Undefined || freq == m_freq;
    }

    public void removeAt(int idx) {
        m_vars.remove(idx);

        // The frequency is recomputed from the first remaining variable that has one, so removing
        // the last such variable lets the set accept any frequency again.
        m_freq = TSFrequency.Undefined;
        for (int i = 0; i < m_vars.size(); ++i) {
            m_freq = m_vars.get(i).getFrequency();
            if (m_freq != TSFrequency.Undefined) {
                return;
            }
        }
    }

    public boolean insert(int idx, ITSVariable var) {
        TSFrequency freq = var.getFrequency();
        if (freq != TSFrequency.Undefined) {
            // Unlike add, this tests for Undefined directly before adopting var's frequency;
            // otherwise it has the same rule, placing var at idx.
            if (m_freq == TSFrequency.Undefined) {
                m_freq = freq;
            } else if (m_freq != freq) {
                return false;
            }
        }
        m_vars.add(idx, var);
        return true;
    }

    public void clear() {
        m_vars.clear();
        m_freq = TSFrequency.Undefined;
    }

    public double[][] data(TSDomain domain) {
        double[][] rslt = new double[m_vars.size()][];
        for (int i = 0; i < m_vars.size(); ++i) {
            ITSVariable var = m_vars.get(i);
            rslt[i] = var.data(domain);
        }
        return rslt;
    }

    /**
     * Variables without a domain are skipped; the result is null when none declares one.
     */
    public TSDomain getDomain() {
        TSDomain domain = null;
        for (int i = 0; i < m_vars.size(); ++i) {
            ITSVariable var = m_vars.get(i);
            TSDomain cur = var.getDomain();
            if (cur != null) {
                if (domain == null) {
                    domain = cur;
                } else {
                    domain = domain.intersection(cur);
                }
            }
        }
        return domain;
    }

    public TSFrequency getFrequency() {
        return m_freq;
    }

    public void setFrequency(TSFrequency value) {
        if (this.m_freq != value) {
            // Moving from one defined frequency to another drops every variable, since any of them
            // may conflict. When m_freq is Undefined, all held variables lack a frequency, so they
            // are kept.
            if (this.m_freq != TSFrequency.Undefined) {
                this.m_vars.clear();
            }
            this.m_freq = value;
        }
    }
}
