/*
 * Gives consecutive flat positions to (time, variable) pairs in the order add is called. After
 * close it answers in both directions: from a pair to its position through the hash index, and
 * from a position to its pair through the array. close must follow the last add, because get(pos,
 * var) answers -1 until the index is built.
 */
package be.cydaro.mssf;

import java.util.HashMap;

/**
 * Map of the active (time, variable) pairs, given in time-major order, to flat positions.
 */
public class MUMap implements IMUMap {
    /**
     * Creates an empty map.
     * @param capacity the number of entries.
     */
    public MUMap(int capacity) {
        m_entries = new MUEntry[capacity];
    }

    /**
     * Adds the entry of the next flat position.
     * @param pos the time position.
     * @param var the variable.
     */
    public void add(int pos, int var) {
        // Adding more entries than the capacity throws ArrayIndexOutOfBoundsException.
        m_entries[m_n++] = new MUEntry(pos, var);
    }

    /**
     * Builds the lookup of the flat positions (after the last add).
     */
    public void close() {
        // If a pair was added twice, put keeps the later position.
        for (int s = 0; s < m_n; ++s)
            m_index.put(m_entries[s], s);
    }

    @Override
    public int get(int pos, int var) {
        Integer s = m_index.get(new MUEntry(pos, var));
        return s == null ? -1 : s;
    }

    @Override
    public MUEntry get(int s) {
        return m_entries[s];
    }

    private final MUEntry[] m_entries;
    private final HashMap<MUEntry, Integer> m_index = new HashMap<>();
    private int m_n;
}
