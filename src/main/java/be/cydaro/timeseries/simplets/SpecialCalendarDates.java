/*
 * Keeps a static, name-keyed registry of special-date sets. Each set holds a list of day-month
 * pairs and a list of integer Easter-based values. add never replaces an existing name, and the
 * built-in "Belgium" set is created on demand by get or getAvailableCalendars.
 */
package be.cydaro.timeseries.simplets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Special periods based on day, month, and/or Easter
 *
 */
public class SpecialCalendarDates
{

    public SpecialCalendarDates()
    {
    }

    public List<DayMonth> getSpecialDays()
    {
        // Returns the stored list itself, so changes made by callers alter the registered set.
        return m_sdays;
    }

    public List<Integer> getSpecialEasterDates()
    {
        return m_edays;
    }

    public static boolean add(String name, SpecialCalendarDates dates)
    {
        // A taken name returns false and keeps the existing entry.
        if (g_dic.containsKey(name))
        {
            return false;
        }

        g_dic.put(name, dates);
        return true;
    }

    public static void clearDictionary()
    {
        g_dic.clear();
    }

    public static SpecialCalendarDates get(String name)
    {
        SpecialCalendarDates cur = g_dic.get(name);
        if (cur != null)
        {
            return cur;
        }

        // Only this name is built on demand; any other unknown name returns null.
        if ("Belgium".equals(name))
        {
            cur = new SpecialCalendarDates(0);
            g_dic.put(name, cur);
        }

        return cur;
    }

    public static List<String> getAvailableCalendars()
    {
        // Seeds the built-in set only when the map is empty, so a registry holding other names
        // lists no "Belgium" until get adds it.
        if (g_dic.isEmpty())
        {
            g_dic.put("Belgium", new SpecialCalendarDates(0));
        }

        List<String> n = new ArrayList<String>();
        // The order follows HashMap iteration and is not specified.
        for (String key : g_dic.keySet())
        {
            n.add(key);
        }

        return n;
    }

    private SpecialCalendarDates(int dummy)
    {
        // Fills the built-in set with seven day-month pairs and three Easter-based values.
        m_sdays.add(new DayMonth(0, 0));
        m_sdays.add(new DayMonth(0, 4));
        m_sdays.add(new DayMonth(20, 6));
        m_sdays.add(new DayMonth(14, 7));
        m_sdays.add(new DayMonth(0, 10));
        m_sdays.add(new DayMonth(10, 10));
        m_sdays.add(new DayMonth(24, 11));

        m_edays.add(1);
        m_edays.add(39);
        m_edays.add(50);
    }

    private final List<DayMonth> m_sdays = new ArrayList<DayMonth>();
    private final List<Integer> m_edays = new ArrayList<Integer>();
    private static final Map<String, SpecialCalendarDates> g_dic =
            new HashMap<String, SpecialCalendarDates>();
};
