package com.ls.skiresort.domain.profile.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DirectoryXmlHandlerTest {

    @Test
    public void itemsJoinTheDepartmentBeforeThem() throws Exception {
        DirectoryXmlHandler handler = new DirectoryXmlHandler();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        String xml = "<directory>"
                + "<department title=\"Lodging\"><item name=\"Inn\" number=\"555-0101\" yelpLink=\"y1\"/></department>"
                + "<DEPARTMENT><ITEM name=\"Rentals\" number=\"555-0102\"/><item name=\"Shop\"/></DEPARTMENT>"
                + "</directory>";
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);

        List<Department> departments = handler.getResult();
        assertEquals(2, departments.size());
        assertEquals("Lodging", departments.get(0).getTitle());
        assertEquals(1, departments.get(0).getItems().size());
        assertEquals("y1", departments.get(0).getItems().get(0).getYelpLink());
        assertNull(departments.get(1).getTitle());
        assertEquals(2, departments.get(1).getItems().size());
        assertEquals("555-0102", departments.get(1).getItems().get(0).getNumber());
    }
}
