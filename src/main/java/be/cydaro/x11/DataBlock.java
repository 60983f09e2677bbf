package be.cydaro.x11;

/**
 * Helper class to allow applying an array to a iterator where one has to jump over some data
 */
public final class DataBlock {

    public DataBlock(double[] data) {
        m_data = data;
        m_n = data.length;
        m_start = 0;
        m_inc = 1;
    }

    public DataBlock(double[] data, int n) {
        m_data = data;
        m_n = n;
        m_start = 0;
        m_inc = 1;
    }

    public DataBlock(double[] data, int n, int inc) {
        m_data = data;
        m_n = n;
        m_start = 0;
        m_inc = inc;
    }

    public DataBlock(double[] data, int n, int start, int inc) {
        m_data = data;
        m_n = n;
        m_start = start;
        m_inc = inc;
    }

    /**
     * Element idx sits at m_start + idx * m_inc; start 2, inc 12, idx 3 reads data[38]. Only the
     * array bounds are checked, not m_n.
     */
    public double get(int idx) {
        return m_data[m_start + idx * m_inc];
    }

    public void set(int idx, double value) {
        m_data[m_start + idx * m_inc] = value;
    }

    public void add(int idx, double value) {
        m_data[m_start + idx * m_inc] += value;
    }
    
    public void mul(int idx, double value) {
        m_data[m_start + idx * m_inc] *= value;
    }

    public int getCount() {
        return m_n;
    }

    /**
     * Copies the elements of the block into a new contiguous array
     * 
     * @return
     */
    public double[] dataArray() {
        double[] outs = new double[m_n];
        // A unit stride is copied in one call; other strides are gathered element by element.
        if (m_inc == 1)
            System.arraycopy(m_data, m_start, outs, 0, m_n);
        else
            for (int i = 0; i < m_n; ++i)
                outs[i] = get(i);

        return outs;
    }

    /**
     * The block keeps the caller's array, so set, add and mul write through to it.
     */
    private final int m_start, m_n, m_inc;
    private final double[] m_data;
}
