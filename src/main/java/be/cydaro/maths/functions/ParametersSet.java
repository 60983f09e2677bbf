/*
 * Mutable parameter set backed by a double array whose length is fixed at construction.
 * Constructors taking a source copy its values into a new array, so the set shares no storage with
 * that source. compareTo orders by length first, then element by element, while equals and
 * hashCode compare values exactly.
 */
package be.cydaro.maths.functions;

import be.cydaro.maths.matrices.RC;

public class ParametersSet implements IRParametersSet, IRWParametersSet, Comparable<ParametersSet> {
  private final double[] m_data;

  public ParametersSet(int size) {
    // Every value starts at 0.0.
    m_data = new double[size];
  }

  public ParametersSet(IRParametersSet source) {
    m_data = new double[source.getCount()];
    for (int i = 0; i < m_data.length; i++) {
      m_data[i] = source.get(i);
    }
  }

  public ParametersSet(double[] values) {
    m_data = values.clone();
  }

  public ParametersSet(ParametersSet other) {
    m_data = other.m_data.clone();
  }

  public void copy(IRParametersSet source) {
    // Overwrites in place: the source must hold at least getCount() values, and any extra values
    // are ignored.
    for (int i = 0; i < m_data.length; ++i)
      m_data[i] = source.get(i);
  }

  public RC toRC() {
    return RC.create(m_data);
  }

  // *** IRWParametersSet
  @Override
  public double get(int idx) {
    return m_data[idx];
  }

  @Override
  public void set(int idx, double value) {
    m_data[idx] = value;
  }

  // *** IRParametersSet

  @Override
  public int getCount() {
    return m_data.length;
  }

  // === Comparable
  @Override
  public int compareTo(ParametersSet other) {
    // Length decides first, so a shorter set sorts before a longer one whatever its values.
    int cmp = Integer.valueOf(m_data.length).compareTo(other.m_data.length);
    if (cmp != 0)
      return cmp;
    for (int i = 0; i < m_data.length; i++) {
      // Double.compareTo ranks -0.0 below 0.0 and NaN above all other values, treating NaN as
      // equal to NaN. For example, {1.0, 2.0} against {1.0, 3.0} returns -1 at index 1.
      cmp = Double.valueOf(m_data[i]).compareTo(other.m_data[i]);
      if (cmp != 0)
        return cmp;
    }
    return 0;
  }

  @Override
  public boolean equals(Object obj) {
    // Identity is checked first, so a set holding a NaN is equal only to itself.
    if (this == obj)
      return true;
    if (obj instanceof ParametersSet)
      return equals((ParametersSet) obj);
    return false;

  }

  private boolean equals(ParametersSet other) {
    if (m_data.length != other.m_data.length)
      return false;
    for (int i = 0; i < m_data.length; i++) {
      // The != test makes 0.0 and -0.0 match, while a NaN element never matches another.
      if (m_data[i] != other.m_data[i])
        return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int n = 0;
    for (int i = 0; i < m_data.length; i++) {
      // Sum of the element hashes, so it does not depend on element order; overflow wraps.
      // Adding 0.0 turns -0.0 into 0.0, which equals compares as equal.
      n += Double.valueOf(m_data[i] + 0.0).hashCode();
    }
    return n;
  }
}
