/*
 * Groups the element and attribute names of the resort map document into nested classes, one per
 * element kind, which ResortMapHandler uses to match elements and fetch their attributes.
 */
package com.ls.skiresort.model.xml.getmap;

public class XML {
	
	/**
	 * Element names that the handler compares against the local name ignoring case, plus the one
	 * attribute read from the map element.
	 */
	public static class ResortMap {
        public static final String DEFINED_AREAS = "definedAreas";
        public static final String MAP = "map";
        public static final String LIFT = "lift";
        public static final String LIFTS = "lifts";
        public static final String AREA = "area";
        public static final String TRAILS = "trails";
        public static final String TRAIL = "trail";

        public static final String ATTR_REPORT_PAL_SUB_CAT = "reportPalSubCat";
    }

    /**
     * Attribute names of each lift element; several values repeat those in Trails, since both
     * elements carry these attributes.
     */
    public static class Lifts {

        public static final String ATTR_MY_ID = "myID";
        public static final String ATTR_HEADING = "heading";
        public static final String ATTR_X = "x";
        public static final String ATTR_Y = "y";
        public static final String ATTR_STATUS = "status";
        public static final String ATTR_STATUS_COLOUR = "statusColour";
        public static final String ATTR_ID = "id";
        public static final String ATTR_FA = "fa";

    }

    public static class Trails {

        public static final String ATTR_MY_ID = "myID";
        public static final String ATTR_HEADING = "heading";
        public static final String ATTR_X = "x";
        public static final String ATTR_Y = "y";
        public static final String ATTR_STATUS = "status";
        public static final String ATTR_STATUS_COLOUR = "statusColour";
        public static final String ATTR_ID = "id";
        public static final String ATTR_FA = "fa";
        public static final String ATTR_DIFFICULTY = "difficulty";
        public static final String ATTR_GROOMED = "groomed";
        public static final String ATTR_SPECIAL_TYPE = "specialType";

        /**
         * Values the specialType attribute can hold, not attribute names; the handler stores
         * specialType as raw text without checking it against these values.
         */
        public static final String SPECIAL_TYPE_PARK = "park";
        public static final String SPECIAL_TYPE_TRAIL = "trail";
        public static final String SPECIAL_TYPE_PIPE = "pipe";
    }

    /**
     * Attributes of an area element, which the handler reads only inside definedAreas.
     */
    public static class DefinedArea {

        public static final String ATTR_ID = "id";
        public static final String ATTR_NAME = "name";

    }

    /**
     * Read from the lifts element, not from the individual lift elements.
     */
    public static class LiftsSummary {
        public static final String ATTR_TOTAL = "total";
        public static final String ATTR_TOTAL_OPEN = "totalOpen";
    }

    public static class TrailSummary {
        public static final String ATTR_REAL_TOTAL = "realTotal";
        public static final String ATTR_REAL_TOTAL_OPEN = "realTotalOpen";
    }

    /**
     * Read from the trails element alongside TrailSummary; the handler adds the park and pipe
     * values into one parks total and one open total.
     */
    public static class ParksSummary {
    	public static final String ATTR_REAL_TOTAL_PARKS = "realTotalParks";
    	public static final String ATTR_REAL_TOTAL_PIPES = "realTotalPipes";
    	
    	public static final String ATTR_REAL_OPEN_PARKS = "realOpenParks";
    	public static final String ATTR_REAL_OPEN_PIPES = "realOpenPipes";
    }
}
