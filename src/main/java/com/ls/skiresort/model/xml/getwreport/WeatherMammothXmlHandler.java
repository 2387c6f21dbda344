/*
 * Builds a WeatherMammoth report from SAX events. startElement creates the SnowReport or
 * Conditions, or appends a wind, base location, road or forecast period, and records in
 * CURRENT_LEVEL which section is open. endElement then routes the trimmed text of each closing
 * element to the parser for that section. Values sent as attributes are read at the start tag.
 * Roads, Road and Period write into Conditions, and Location into the SnowReport, so those parents
 * must have started first. Element names are matched case-sensitively.
 */
package com.ls.skiresort.model.xml.getwreport;

import android.text.TextUtils;

import com.ls.logger.L;
import com.ls.skiresort.domain.report.mammoth.BaseLocation;
import com.ls.skiresort.domain.report.mammoth.Conditions;
import com.ls.skiresort.domain.report.mammoth.ForecastMammoth;
import com.ls.skiresort.domain.report.mammoth.Road;
import com.ls.skiresort.domain.report.mammoth.SnowReport;
import com.ls.skiresort.domain.report.mammoth.WeatherMammoth;
import com.ls.skiresort.domain.report.mammoth.Wind;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.model.util.XmlHandler;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;


public class WeatherMammothXmlHandler extends DefaultHandler implements XmlHandler<WeatherMammoth> {

    public static final int LEVEL_ROOT = 0;
    public static final int LEVEL_SNOW_REPORT = 1;
    public static final int LEVEL_CONDITIONS = 2;
    public static final int LEVEL_WINDS = 3;
    public static final int LEVEL_ROADS = 4;
    public static final int LEVEL_ROAD = 5;
    public static final int LEVEL_PERIOD = 6;

    /**
     * Public and mutable. Only the Winds end tag sets it back, to LEVEL_SNOW_REPORT; other end
     * tags leave it alone, so it stays on the last section opened.
     */
    public int CURRENT_LEVEL = LEVEL_ROOT;

    private WeatherMammoth mWeather = new WeatherMammoth();
    /**
     * Text shared between events: characters creates it when needed, and getText hands out its
     * contents and sets it to null.
     */
    private StringBuffer text = new StringBuffer();

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {

        if (localName.equals("SnowReport"))
        {
            mWeather.setSnowReport(new SnowReport());
            CURRENT_LEVEL = LEVEL_SNOW_REPORT;
        }
        else if (localName.equals("Location"))
        {
            // Inside Winds a Location is a wind reading; elsewhere it is a base depth location of
            // the SnowReport.
            if (CURRENT_LEVEL == LEVEL_WINDS) {
                addWind();
            } else {
                addLocation();
            }

            parseLocationAttrs(attributes);
        }
        else if (localName.equals("Conditions"))
        {
            mWeather.setConditions(new Conditions());
            CURRENT_LEVEL = LEVEL_CONDITIONS;
        }
        else if (localName.equals("Winds"))
        {
            CURRENT_LEVEL = LEVEL_WINDS;
        }
        else if (localName.equals("Roads"))
        {
            parseRoadsAttrs(attributes);
            CURRENT_LEVEL = LEVEL_ROADS;
        }
        else if (localName.equals("Road"))
        {
            addRoad();
            parseRoadAttrs(attributes);
            CURRENT_LEVEL = LEVEL_ROAD;
        }
        else if (localName.equals("Period"))
        {
            addForecast();
            parseForecastAttrs(attributes);
            CURRENT_LEVEL = LEVEL_PERIOD;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {

        if (text == null) {
            text = new StringBuffer();
        }
        
        text.append(new String(ch, start, length));
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        String txtValue = getText();

        // Returning to LEVEL_SNOW_REPORT makes elements after the winds list be read as snow
        // report fields again.
        if (localName.equals("Winds")) {
            CURRENT_LEVEL = LEVEL_SNOW_REPORT;
        } else {
            // LEVEL_ROOT and LEVEL_WINDS have no case, so text there is dropped. A section's own
            // end tag, such as Conditions, matches no name in its parser and changes nothing.
            switch (CURRENT_LEVEL) {
                case LEVEL_SNOW_REPORT:
                    parseWeatherReport(localName, txtValue);
                    break;
                case LEVEL_CONDITIONS:
                    parseConditions(localName, txtValue);
                    break;
                case LEVEL_ROADS:
                    parseRoads(localName, txtValue);
                    break;
                case LEVEL_ROAD:
                    parseRoad(localName, txtValue);
                    break;
                case LEVEL_PERIOD:
                    parseForecast(localName, txtValue);
                    break;
            }
        }
    }
    
    private void parseWeatherReport(String theLocalName, String theValue) {
        SnowReport snowReport = mWeather.getSnowReport();
        if (theLocalName.equals("Date")) {
            snowReport.setDate(parseDate(theValue));
        } else if (theLocalName.equals("Surface")) {
            snowReport.setSurface(theValue);
        } else if (theLocalName.equals("SurfaceSecondary")) {
            snowReport.setSurfaceSecondary(theValue);
        } else if (theLocalName.equals("BaseDepthTotal")) {
            snowReport.setBaseDepthTotal(theValue);
        } else if (theLocalName.equals("SnowfallDaily")) {
            snowReport.setSnowfallDaily(theValue);
        } else if (theLocalName.equals("SnowfallDailyMessage")) {
            snowReport.setSnowfallDailyMessage(theValue);
        } else if (theLocalName.equals("StormTotal")) {
            snowReport.setStormTotal(theValue);
        } else if (theLocalName.equals("SeasonTotal")) {
            snowReport.setSeasonTotal(theValue);
        } else if (theLocalName.equals("Snowfall24Hour")) {
            snowReport.setSnowfall24Hour(theValue);
        } else if (theLocalName.equals("Snowfall48Hour")) {
            snowReport.setSnowfall48Hour(theValue);
        } else if (theLocalName.equals("Snowfall72Hour")) {
            snowReport.setSnowfall72Hour(theValue);
        } else if (theLocalName.equals("ReportText")) {
            snowReport.setReportText(theValue);
        }
    }
    
    private void parseLocationAttrs(Attributes attributes) {
        if (CURRENT_LEVEL == LEVEL_WINDS) {
            Wind lastWind = getLastWind();
            lastWind.setName(attributes.getValue("Name"));

            // Commas become dots, so a speed of "12,7" parses as 12.7, and the int cast truncates
            // it to 12. An empty value gives 0.
            String speedValue = attributes.getValue("Speed");
            speedValue = speedValue.replace(",", ".");
            if (TextUtils.isEmpty(speedValue)) {
                lastWind.setSpeed(0);
            } else {
                double windSpeed = Double.parseDouble(speedValue);
                lastWind.setSpeed((int)windSpeed);
            }

            String direction = attributes.getValue("Direction");
            // Keeps only the text before the first "(", so "NW(gusty)" becomes "NW". A value
            // without "(" is kept whole.
            int endIndex = direction.indexOf("(");
            if (endIndex != -1) {
                lastWind.setDirection(direction.substring(0, endIndex));
            } else {
                lastWind.setDirection(direction);
            }

        } else {
            BaseLocation lastLocation = getLastLocation();
            lastLocation.setName(attributes.getValue("Name"));
            lastLocation.setDepth(attributes.getValue("Depth"));
        }
    }

    private void parseConditions(String theLocalName, String theValue) {
        Conditions conditions = mWeather.getConditions();
        if (theLocalName.equals("Date")) {
            conditions.setDate(parseDate(theValue));
        } else if (theLocalName.equals("TempuratureF")) {
            // Only this temperature gets the comma-to-dot change; TempuraturePM_F below is stored
            // exactly as read.
            if (theValue != null) {
                theValue = theValue.replace(",", ".");
            }
            conditions.setTempuratureF(theValue);
        } else if (theLocalName.equals("TempuraturePM_F")) {
            conditions.setTempuraturePMF(theValue);
        } else if (theLocalName.equals("WindDescription")) {
            conditions.setWindDescription(theValue);
        } else if (theLocalName.equals("CurrentConditionName")) {
            conditions.setCurrentConditionName(theValue);
        } else if (theLocalName.equals("CurrentConditionIcon")) {
            conditions.setCurrentConditionIcon(theValue);
        }
    }
    
    private void parseRoadsAttrs(Attributes attributes) {
        Conditions conditions = mWeather.getConditions();
        // The roads update time comes from the Updated attribute of the Roads start tag; parseDate
        // replaces text it cannot parse with the current time.
        conditions.setRoadsUpdate(parseDate(attributes.getValue("Updated")));
    }
    
    private void parseRoads(String theLocalName, String theValue) {
        Conditions conditions = mWeather.getConditions();
        if (theLocalName.equals("Message")) {
            conditions.setRoadsMessage(theValue);
        }
    }
    
    private void parseRoadAttrs(Attributes attributes) {
        Road lastRoad = getLastRoad();
        lastRoad.setName(attributes.getValue("Name"));
    }
    
    private void parseRoad(String theLocalName, String theValue) {
        Road lastRoad = getLastRoad();
        // The description is the Road element's own text, taken at its end tag while the level is
        // still LEVEL_ROAD.
        if (theLocalName.equals("Road")) {
            lastRoad.setDescription(theValue);
        }
    }
    
    private void parseForecastAttrs(Attributes attributes) {
        ForecastMammoth lastForecast = getLastForecast();
        lastForecast.setName(attributes.getValue("Name"));
        lastForecast.setTempF(attributes.getValue("TempF"));
        lastForecast.setIcon(attributes.getValue("Icon"));
    }
    
    private void parseForecast(String theLocalName, String theValue) {
        ForecastMammoth lastForecast = getLastForecast();
        if (theLocalName.equals("Description")) {
            lastForecast.setDescription(theValue);
        }
    }

    /**
     * Starts from CentralTimer's current time, so text that WeatherMammoth.dateFormater cannot
     * parse is logged and yields the current time. The shared formatter is locked during the
     * parse.
     */
    public Date parseDate(String date) {
        Date result= new Date(CentralTimer.currentTimeMillis());
        try {
            synchronized (WeatherMammoth.dateFormater){
                result = WeatherMammoth.dateFormater.parse(date);
            }
        } catch (ParseException e) {
            L.e("ParseException "+ e);
        }
        return result;
    }

    /**
     * Trims and clears the buffer. Because the buffer is cleared only at end tags, whitespace
     * between a parent's start tag and its child's start tag joins the child's text, and the trim
     * removes it.
     */
    private String getText() {
        try {
            return text != null ? text.toString().trim() : null;
        } finally {
            text = null;
        }
    }
    
    private void addLocation() {
        SnowReport snowReport = mWeather.getSnowReport();
        List<BaseLocation> baseDepths = snowReport.getBaseDepths();
        baseDepths.add(new BaseLocation());
    }

    private BaseLocation getLastLocation() {
        SnowReport snowReport = mWeather.getSnowReport();
        List<BaseLocation> baseDepths = snowReport.getBaseDepths();
        // Relies on addLocation having run for this Location; on an empty list get throws
        // IndexOutOfBoundsException.
        return baseDepths.get(baseDepths.size() - 1);
    }
    
    private void addWind() {
        SnowReport snowReport = mWeather.getSnowReport();
        // Without a SnowReport no wind is stored.
        if (snowReport != null) {
            List<Wind> winds = snowReport.getWinds();
            winds.add(new Wind());
        }
    }
    
    /**
     * Without a SnowReport a fresh Wind that belongs to no list is returned, so the attributes
     * written into it are lost. Otherwise the last wind in the list is returned.
     */
    private Wind getLastWind() {
        SnowReport snowReport = mWeather.getSnowReport();
        Wind wind = new Wind();
        if (snowReport != null) {
            List<Wind> winds = snowReport.getWinds();
            wind = winds.get(winds.size() - 1);
        }

        return wind;
    }
    
    /**
     * Roads and forecast periods are kept on the Conditions object, not on the SnowReport.
     */
    private void addRoad() {
        Conditions conditions = mWeather.getConditions();
        List<Road> roads = conditions.getRoads();
        roads.add(new Road());
    }
    
    private Road getLastRoad() {
        Conditions conditions = mWeather.getConditions();
        List<Road> roads = conditions.getRoads();
        return roads.get(roads.size() - 1);
    }
    
    private void addForecast() {
        Conditions conditions = mWeather.getConditions();
        List<ForecastMammoth> forecasts = conditions.getForecasts();
        forecasts.add(new ForecastMammoth());
    }
    
    private ForecastMammoth getLastForecast() {
        Conditions conditions = mWeather.getConditions();
        List<ForecastMammoth> forecasts = conditions.getForecasts();
        return forecasts.get(forecasts.size() - 1);
    }

    /**
     * Returns the instance being filled, so it is complete only once the parse has finished.
     */
    public WeatherMammoth getResult() {
        return mWeather;
    }

}
