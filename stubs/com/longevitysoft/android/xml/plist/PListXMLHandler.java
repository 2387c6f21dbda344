/*
 * Stand-in for the plist library's PListXMLHandler (com.longevitysoft.android.xml.plist): a SAX
 * handler that reads an XML property list of dict, key, real and integer elements into a PList.
 * The text of a data element is not kept: a subclass that needs it reads it itself.
 */
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.Real;

import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PListXMLHandler extends DefaultHandler {

    /**
     * The text of the element being read.
     */
    protected Stringer tempVal = new Stringer();

    private final PList plist = new PList();
    private final Deque<Dict> dicts = new ArrayDeque<Dict>();
    private String key;

    public PList getPlist() {
        return plist;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        tempVal.newBuilder();
        if ("dict".equalsIgnoreCase(localName)) {
            Dict dict = new Dict();
            add(dict);
            dicts.push(dict);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        tempVal.getBuilder().append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String text = tempVal.getBuilder().toString().trim();
        try {
            if ("key".equalsIgnoreCase(localName)) {
                key = text;
            } else if ("real".equalsIgnoreCase(localName)) {
                add(new Real(Double.valueOf(text)));
            } else if ("integer".equalsIgnoreCase(localName)) {
                add(new com.longevitysoft.android.xml.plist.domain.Integer(Integer.valueOf(text)));
            } else if ("dict".equalsIgnoreCase(localName)) {
                dicts.pop();
            } else if ("data".equalsIgnoreCase(localName)) {
                key = null;
            }
        } catch (NumberFormatException e) {
            throw new SAXException("Invalid number in plist: " + text, e);
        }
    }

    /**
     * The first value is the root; later ones go into the open dict under the last key read.
     */
    private void add(PListObject theValue) {
        if (plist.getRootElement() == null) {
            plist.setRootElement(theValue);
        } else if (!dicts.isEmpty() && key != null) {
            dicts.peek().getConfigMap().put(key, theValue);
            key = null;
        }
    }
}
