/*
 * Parses a directory XML through XmlParser with DirectoryXmlHandler and checks how items are
 * grouped under departments. The input mixes lower- and upper-case tags and leaves out some
 * attributes.
 */
package com.ls.skiresort.domain.profile.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ls.skiresort.model.parser.XmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectoryXmlHandlerTest {

    @Test
    public void itemsJoinTheDepartmentBeforeThem() {
        // The second department uses upper-case DEPARTMENT and ITEM tags and has no title. Its
        // Shop item has no number, and only the first item has a yelpLink.
        String xml = "<directory>"
                + "<department title=\"Lodging\"><item name=\"Inn\" number=\"555-0101\" yelpLink=\"y1\"/></department>"
                + "<DEPARTMENT><ITEM name=\"Rentals\" number=\"555-0102\"/><item name=\"Shop\"/></DEPARTMENT>"
                + "</directory>";
        List<Department> departments = new XmlParser<List<Department>>(new DirectoryXmlHandler())
                .parse(new ByteArrayInputStream(xml.getBytes()));

        // Two departments: the upper-case tags are matched as well.
        assertEquals(2, departments.size());
        assertEquals("Lodging", departments.get(0).getTitle());
        assertEquals(1, departments.get(0).getItems().size());
        assertEquals("y1", departments.get(0).getItems().get(0).getYelpLink());
        // A missing title attribute comes back as null rather than an empty string.
        assertNull(departments.get(1).getTitle());
        // Both items go to the department opened before them, and Shop is kept without a number.
        assertEquals(2, departments.get(1).getItems().size());
        assertEquals("555-0102", departments.get(1).getItems().get(0).getNumber());
    }
}
