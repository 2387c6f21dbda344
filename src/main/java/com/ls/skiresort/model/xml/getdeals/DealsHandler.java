package com.ls.skiresort.model.xml.getdeals;

import com.ls.skiresort.domain.deals.Deals;
import com.ls.skiresort.model.util.XmlHandler;
import com.ls.utils.TextParser;
import com.ls.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a deal from the attributes of each image element. Deleted images are left out, and every
 * deal read counts as new until the user has seen it.
 */
public class DealsHandler extends DefaultHandler implements XmlHandler<List<Deals>> {

    private final List<Deals> deals = new ArrayList<Deals>();

    @Override
    public List<Deals> getResult() {
        return deals;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (XML.ELEMENT_IMAGE.equalsIgnoreCase(localName)
                && !TextParser.getBoolean(attributes.getValue(XML.ATTR_DELETED), false)) {
            Deals deal = new Deals();
            deal.setId(TextUtil.getLong(attributes.getValue(XML.ATTR_ID)));
            deal.setPhoto(TextUtil.getInteger(attributes.getValue(XML.ATTR_PHOTO)));
            deal.setUrl(attributes.getValue(XML.ATTR_URL));
            deal.setIsNew(true);
            deals.add(deal);
        }
    }
}
