/*
 * Builds a ResortMap from a SAX event stream. The parser calls startElement for each element, and
 * that method reads the attributes of the map, lifts, lift, trails, trail and area elements into
 * the one map instance, while endElement only closes the defined-areas section. Attribute text is
 * converted with TextUtil into Integer or Float values before it is set. The other callbacks do
 * nothing. Call getResult after parsing to take the filled map; the handler has no reset, so a
 * second document parsed with it adds to the same map.
 */
package com.ls.skiresort.model.xml.getmap;

import com.ls.skiresort.domain.map.DefinedAreaVO;
import com.ls.skiresort.domain.map.Lift;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.map.Trail;
import com.ls.skiresort.model.util.XmlHandler;
import com.ls.utils.TextUtil;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class ResortMapHandler implements XmlHandler<ResortMap> {

    /**
     * Created once with the handler and returned as is by getResult; each lift, trail and area is
     * added to it as its element is met.
     */
    private final ResortMap map = new ResortMap();
    // "area" elements are only collected while inside "definedAreas"
    private boolean readingDefinedArea;

    @Override
    public ResortMap getResult() {
        // Returns the same instance that parsing fills, not a copy, so reading it before parsing
        // ends gives a partly built map.
        return map;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Names are compared ignoring case, so any casing of definedAreas closes the section, and
        // area elements after this point are skipped again.
        if (localName.equalsIgnoreCase(XML.ResortMap.DEFINED_AREAS)) {
            this.readingDefinedArea = false;
        }
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // Each branch matches one element by its local name, ignoring case, and reads only its
        // attributes; elements that match no branch are ignored, and text content is never
        // collected because characters does nothing.
        if (localName.equalsIgnoreCase(XML.ResortMap.MAP)) {
            Integer reportPalSubCat = TextUtil.getInteger(atts.getValue(XML.ResortMap.ATTR_REPORT_PAL_SUB_CAT));
            this.map.setReportPalSubCat(reportPalSubCat);
        } else if (localName.equalsIgnoreCase(XML.ResortMap.LIFTS)) {
            // The lifts element carries the summary counts; each lift element inside it is handled
            // by the next branch.
            Integer total = TextUtil.getInteger(atts.getValue(XML.LiftsSummary.ATTR_TOTAL));
            this.map.setLiftTotal(total);
            Integer totalOpen = TextUtil.getInteger(atts.getValue(XML.LiftsSummary.ATTR_TOTAL_OPEN));
            this.map.setLiftTotalOpen(totalOpen);
        } else if (localName.equalsIgnoreCase(XML.ResortMap.LIFT)) {
            // Each lift element becomes a new Lift added to the map; x and y are parsed as Float,
            // while heading, status and colour stay as raw strings.
            Lift lift = new Lift();
            String statusColour = atts.getValue(XML.Lifts.ATTR_STATUS_COLOUR);
            lift.setStatusColour(statusColour);
            Integer myID = TextUtil.getInteger(atts.getValue(XML.Lifts.ATTR_MY_ID));
            lift.setMyID(myID);
            Integer fa = TextUtil.getInteger(atts.getValue(XML.Lifts.ATTR_FA));
            lift.setFa(fa);
            Float x = TextUtil.getFloat(atts.getValue(XML.Lifts.ATTR_X));
            lift.setX(x);
            Float y = TextUtil.getFloat(atts.getValue(XML.Lifts.ATTR_Y));
            lift.setY(y);
            String heading = atts.getValue(XML.Lifts.ATTR_HEADING);
            lift.setHeading(heading);
            String status = atts.getValue(XML.Lifts.ATTR_STATUS);
            lift.setStatus(status);
            this.map.add(lift);
        } else if (localName.equalsIgnoreCase(XML.ResortMap.TRAILS)) {
            // Trail counts come from the trails element itself, which also carries the park and
            // pipe counts read below.
            Integer realTotal = TextUtil.getInteger(atts.getValue(XML.TrailSummary.ATTR_REAL_TOTAL));
            this.map.setTrailsTotal(realTotal);
            Integer realTotalOpen = TextUtil.getInteger(atts.getValue(XML.TrailSummary.ATTR_REAL_TOTAL_OPEN));
            this.map.setTrailsTotalOpen(realTotalOpen);
            
            Integer realTotalParks = TextUtil.getInteger(atts.getValue(XML.ParksSummary.ATTR_REAL_TOTAL_PARKS));
            Integer realTotalPipes = TextUtil.getInteger(atts.getValue(XML.ParksSummary.ATTR_REAL_TOTAL_PIPES));
            // Parks and pipes are merged into one parks total: with realTotalParks 3 and
            // realTotalPipes 2 the map gets 5.
            this.map.setParksTotal(realTotalParks + realTotalPipes);
            
            Integer realOpenParks = TextUtil.getInteger(atts.getValue(XML.ParksSummary.ATTR_REAL_OPEN_PARKS));
            Integer realOpenPipes = TextUtil.getInteger(atts.getValue(XML.ParksSummary.ATTR_REAL_OPEN_PIPES));
            // Open counts are merged the same way: 1 open park and 1 open pipe give 2.
            this.map.setParksTotalOpen(realOpenParks + realOpenPipes);
        } else if (localName.equalsIgnoreCase(XML.ResortMap.TRAIL)) {
            // A trail reads more attributes than a lift: it adds id, difficulty, groomed as an
            // Integer, and specialType kept as raw text.
            Trail trail = new Trail();
            Integer id = TextUtil.getInteger(atts.getValue(XML.Trails.ATTR_ID));
            trail.setId(id);
            String statusColour = atts.getValue(XML.Trails.ATTR_STATUS_COLOUR);
            trail.setStatusColour(statusColour);
            String difficulty = atts.getValue(XML.Trails.ATTR_DIFFICULTY);
            trail.setDifficulty(difficulty);
            Integer myID = TextUtil.getInteger(atts.getValue(XML.Trails.ATTR_MY_ID));
            trail.setMyID(myID);
            Integer fa = TextUtil.getInteger(atts.getValue(XML.Trails.ATTR_FA));
            trail.setFa(fa);
            Integer groomed = TextUtil.getInteger(atts.getValue(XML.Trails.ATTR_GROOMED));
            trail.setGroomed(groomed);
            Float x = TextUtil.getFloat(atts.getValue(XML.Trails.ATTR_X));
            trail.setX(x);
            Float y = TextUtil.getFloat(atts.getValue(XML.Trails.ATTR_Y));
            trail.setY(y);
            String heading = atts.getValue(XML.Trails.ATTR_HEADING);
            trail.setHeading(heading);
            String specialType = atts.getValue(XML.Trails.ATTR_SPECIAL_TYPE);
            trail.setSpecialType(specialType);
            String status = atts.getValue(XML.Trails.ATTR_STATUS);
            trail.setStatus(status);
            this.map.add(trail);
        } else if (localName.equalsIgnoreCase(XML.ResortMap.AREA)) {
            // An area outside definedAreas creates nothing, so area elements elsewhere in the
            // document never reach the map.
            if (this.readingDefinedArea) {
                DefinedAreaVO area = new DefinedAreaVO();
                Integer id = TextUtil.getInteger(atts.getValue(XML.DefinedArea.ATTR_ID));
                area.setId(id);
                String name = atts.getValue(XML.DefinedArea.ATTR_NAME);
                area.setName(name);
                this.map.add(area);
            }
        } else if (localName.equalsIgnoreCase(XML.ResortMap.DEFINED_AREAS)) {
            // Set on the opening tag so that area elements met before the closing tag are read.
            this.readingDefinedArea = true;
        }
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }
}
