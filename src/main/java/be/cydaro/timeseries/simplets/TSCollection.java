/*
 * An ordered, mutable list of TS backed by an ArrayList; index calls keep ArrayList rules, so
 * insert shifts later series right and an index out of range throws IndexOutOfBoundsException.
 */
package be.cydaro.timeseries.simplets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of series.
 */
public class TSCollection implements ITSCollection
{
    @Override
    public int getSize()
    {
        return m_list.size();
    }

    @Override
    public TS get(int idx)
    {
        return m_list.get(idx);
    }

    @Override
    public void insert(int idx, TS ts)
    {
        m_list.add(idx, ts);
    }

    @Override
    public void add(TS ts)
    {
        m_list.add(ts);
    }

    @Override
    public void clear()
    {
        m_list.clear();
    }

    @Override
    public void remove(int idx)
    {
        m_list.remove(idx);
    }

    @Override
    public void append(TSCollection tsc)
    {
        // Adds the references held by tsc, not copies of the series, so both collections then
        // share the same TS objects.
        m_list.addAll(tsc.m_list);
    }

    @Override
    public Iterator<TS> iterator()
    {
        return m_list.iterator();
    }

    private final List<TS> m_list = new ArrayList<>();
}
