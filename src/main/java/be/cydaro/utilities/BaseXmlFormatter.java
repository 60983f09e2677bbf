/*
 * Turns a parameter set into one line of text. Each value goes through a shared, protected number
 * format that subclasses can use or replace.
 */
package be.cydaro.utilities;

import be.cydaro.maths.functions.IRParametersSet;

/**
 * Base of the XML writers: formats numbers with a common number format.
 */
public class BaseXmlFormatter {

    protected java.text.NumberFormat m_nfmt = java.text.NumberFormat.getInstance(java.util.Locale.ROOT);

    /**
     * @param p
     *            parameters
     * @return the parameters formatted with m_nfmt, separated by spaces
     */
    public String format(IRParametersSet p) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < p.getCount(); ++i) {
            // The space goes before every value but the first, so three values give "a b c" with
            // no trailing space, and an empty set gives an empty string.
            if (i > 0)
                builder.append(' ');
            builder.append(m_nfmt.format(p.get(i)));
        }
        return builder.toString();
    }
}
