/*
 * Builds a list of departments with their entries from SAX parse events, taking every value from
 * element attributes. Each department element appends a new Department, and each item element is
 * attached to the department most recently started, so document order decides grouping. characters
 * and endElement do nothing, so text content is ignored. No ids are read, so every parsed object
 * keeps its default id and department id.
 */
package com.ls.skiresort.domain.profile.directory;

import com.ls.skiresort.model.util.XmlHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DirectoryXmlHandler extends DefaultHandler implements XmlHandler<List<Department>> {

    private final List<Department> departments = new ArrayList<Department>();

    @Override
    public List<Department> getResult() {
        return departments;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Names match ignoring case, so <Department> and <ITEM> are handled as well; any other
        // element is skipped.
        if (XmlElements.DEPARTMENT.equalsIgnoreCase(localName)) {
            parseDepartmentAttrs(attributes);
        } else if (XmlElements.ITEM.equalsIgnoreCase(localName)) {
            parseDepartmentItemAttrs(attributes);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    }

    private void parseDepartmentAttrs(Attributes theAttributes) {
        Department result = new Department();

        String title = theAttributes.getValue(XmlElements.TITLE);
        result.setTitle(title);

        departments.add(result);
    }

    private void parseDepartmentItemAttrs(Attributes theAttributes) {
        DepartmentItem result = new DepartmentItem();

        String name = theAttributes.getValue(XmlElements.NAME);
        result.setName(name);

        String number = theAttributes.getValue(XmlElements.NUMBER);
        result.setNumber(number);

        String yelpLink = theAttributes.getValue(XmlElements.YELP_LINK);
        result.setYelpLink(yelpLink);

        Department lastDepartment = getLastDepartment();
        lastDepartment.getItems().add(result);
    }

    private Department getLastDepartment() {
        // Requires that a department element came before any item: with an empty list, size() - 1
        // is -1 and get throws.
        return departments.get(departments.size() - 1);
    }

}
