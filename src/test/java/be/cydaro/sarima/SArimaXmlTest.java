/*
 * Covers two parts of the seasonal ARIMA code: the XML Formatter, which writes a specification as
 * its compact text and a model as an element that holds the specification and the parameters; and
 * doStationary, which returns the stationary ARMA part of a model and writes the differencing
 * polynomial into the BFilter passed to it.
 */
package be.cydaro.sarima;

import static org.junit.jupiter.api.Assertions.*;

import be.cydaro.maths.linearfilters.BFilter;
import be.cydaro.sarima.xml.Formatter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class SArimaXmlTest {

    @Test
    void writesSpecificationAndModel() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = (Element) doc.appendChild(doc.createElement("root"));
        SArimaSpecification spec = new SArimaSpecification(12);
        // On period 12 the airline model prints as (0,1,1)(0,1,1)(12) and has two parameters,
        // which are set next.
        spec.airline();
        SArimaModel model = new SArimaModel(spec);
        model.setParameter(0, -0.6);
        model.setParameter(1, -0.45);
        Formatter fmt = new Formatter();
        assertEquals("(0,1,1)(0,1,1)(12)", fmt.xmlWrite(spec, doc, root).getTextContent());
        Element xm = fmt.xmlWrite(model, doc, root);
        assertEquals("(0,1,1)(0,1,1)(12)", xm.getElementsByTagName("SArimaSpecification").item(0).getTextContent());
        // The parameters are written in index order, separated by a space.
        assertEquals("-0.6 -0.45", xm.getElementsByTagName("Parameters").item(0).getTextContent());
        // Each xmlWrite call appends one child to root, so two calls leave two children.
        assertEquals(2, root.getChildNodes().getLength());
    }

    @Test
    void doStationaryKeepsTheArmaPartAndGivesTheDifferencing() {
        SArimaSpecification spec = new SArimaSpecification(4);
        spec.setP(1);
        spec.setD(1);
        spec.setBQ(1);
        spec.setBD(1);
        SArimaModel m = new SArimaModel(spec);
        m.setParameter(0, -0.5);
        m.setParameter(1, 0.3);
        BFilter ur = new BFilter(0);
        SArimaModel st = m.doStationary(ur);
        // With D = 1 and BD = 1 on period 4, (1 - B)(1 - B^4) = 1 - B - B^4 + B^5, which gives the
        // coefficients 1, -1, 0, 0, -1, 1.
        assertArrayEquals(new double[]{1, -1, 0, 0, -1, 1}, ur.getCoefficients());
        assertFalse(m.isStationary());
        assertTrue(st.isStationary());
        assertEquals(0, st.getSpecification().getD() + st.getSpecification().getBD());
        assertEquals(1, m.getSpecification().getD());
        // Parameter 0 gives the regular AR polynomial 1 - 0.5B, and parameter 1 gives the seasonal
        // MA polynomial 1 + 0.3B^4.
        assertArrayEquals(new double[]{1, -0.5}, st.getAR().getCoefficients());
        assertArrayEquals(new double[]{1, 0, 0, 0, 0.3}, st.getMA().getCoefficients());
        // The full AR polynomial of m is (1 - 0.5B)(1 - B)(1 - B^4) = 1 - 1.5B + 0.5B^2 - B^4 +
        // 1.5B^5 - 0.5B^6.
        assertArrayEquals(new double[]{1, -1.5, 0.5, 0, -1, 1.5, -0.5}, m.getAR().getCoefficients(), 1e-15);
        m.setParameter(0, -1.2);
        // With -1.2 the AR part is 1 - 1.2B, whose root B = 1/1.2 lies inside the unit circle, so
        // even after the differencing is removed the result is not stationary.
        assertFalse(m.doStationary(new BFilter(0)).isStationary());
    }
}
