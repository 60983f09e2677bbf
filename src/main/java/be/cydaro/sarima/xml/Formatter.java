/*
 * Writes seasonal ARIMA specifications and models as XML under a caller-supplied parent element.
 * Specifications become a single text node of bracketed integers, the ARMA form lacking the
 * differencing orders. A model element nests its specification element and a Parameters element
 * with the formatted coefficients. Each method attaches its own element to the parent first, so
 * when an NbbException turns the result into null, that element is already in the document.
 */
package be.cydaro.sarima.xml;

import be.cydaro.sarima.SArimaModel;
import be.cydaro.sarima.SArimaSpecification;
import be.cydaro.sarima.SArmaSpecification;
import be.cydaro.utilities.BaseXmlFormatter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Formatter  extends BaseXmlFormatter{

    /**
     * Sets the inherited number format to print without grouping separators and with at most four
     * decimals, e.g. 1234.56789 as 1234.5679.
     */
    public Formatter() {
	m_nfmt.setGroupingUsed(false);
	m_nfmt.setMaximumFractionDigits(4);
    }

    public Element xmlWrite(SArimaSpecification spec, Document doc,
	    Element xparent) {
	Element parent;
	try {
	    parent = (Element) xparent.appendChild(doc
		    .createElement("SArimaSpecification"));
	    StringBuffer buffer = new StringBuffer();
	    // Text is (p,d,q)(bp,bd,bq)(freq), e.g. (0,1,1)(0,1,1)(12).
	    buffer.append('(').append(spec.getP()).append(',')
		    .append(spec.getD()).append(',').append(spec.getQ())
		    .append(')');
	    buffer.append('(').append(spec.getBP()).append(',')
		    .append(spec.getBD()).append(',').append(spec.getBQ())
		    .append(')');
	    buffer.append('(').append(spec.getFrequency()).append(')');
	    parent.appendChild(doc.createTextNode(buffer.toString()));
	} catch (be.cydaro.utilities.NbbException e) {
	    return null;
	}
	return parent;
    }

    public Element xmlWrite(SArmaSpecification spec, Document doc,
	    Element xparent) {
	Element parent;
	try {
	    parent = (Element) xparent.appendChild(doc
		    .createElement("SArmaSpecification"));
	    StringBuffer buffer = new StringBuffer();
	    buffer.append('(').append(spec.getP()).append(',')
		    .append(spec.getQ()).append(')');
	    buffer.append('(').append(spec.getBP()).append(',')
		    .append(spec.getBQ()).append(')');
	    buffer.append('(').append(spec.getFrequency()).append(')');
	    parent.appendChild(doc.createTextNode(buffer.toString()));
	} catch (be.cydaro.utilities.NbbException e) {
	    return null;
	}
	return parent;
    }

    public Element xmlWrite(SArimaModel model, Document doc, Element xparent) {
	Element parent;
	try {
	    parent = (Element) xparent.appendChild(doc
		    .createElement("SArimaModel"));

	    SArimaSpecification spec = model.getSpecification();
	    // A failed specification write aborts the model write as a whole.
	    if (null == xmlWrite(spec, doc, parent)) {
		return null;
	    }

	    Element node = (Element) parent.appendChild(doc
		    .createElement("Parameters"));
	    node.appendChild(doc.createTextNode(format(model.getParameters())));
	} catch (be.cydaro.utilities.NbbException e) {
	    return null;
	}
	return parent;
    }
}
