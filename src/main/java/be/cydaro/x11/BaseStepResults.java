/*
 * Keeps an ordered list of named result series for one processing part; adding a series stamps its
 * description and name onto it, and lookups search the list in insertion order.
 */
package be.cydaro.x11;

import java.util.ArrayList;
import java.util.List;

public class BaseStepResults {

    private String m_partname;
    private final List<SEntry> m_tables;

    private static final class SEntry {

        public final String name;
        public final X11Series series;

        public SEntry(String name, X11Series s) {
            this.name = name;
            series=s;
            // The series object itself is renamed, so one series added under two names keeps the
            // later name.
            s.setName(name);
        }
    }

    public BaseStepResults(String name) {
        m_partname = name;
        m_tables=new ArrayList<>();
    }

    public void add(String name, X11Series xs, String description) {
        xs.setDescription(description);
        m_tables.add(new SEntry(name, xs));
    }

    public String[] getTableNames(){
        int n=m_tables.size();
        String[] s=new String[n];
        for (int i=0; i<n; ++i)
            s[i]=m_tables.get(i).name;
        return s;
    }

    public X11Series table(String name) {
        for (SEntry entry : m_tables)
            if (entry.name.equals(name) || entry.name.equalsIgnoreCase(name))
                return entry.series;

        return null;
    }

    public String getPartName() {
        return m_partname;
    }

    public void setPartName(String value) {
        m_partname = value;
    }

    public void flush() {
        m_tables.clear();
    }
}
