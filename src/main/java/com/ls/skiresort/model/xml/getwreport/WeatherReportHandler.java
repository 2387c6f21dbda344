/*
 * SAX handler that builds a ski resort weather report from start-tag attributes alone; element
 * text and end tags are ignored. Each point element opens a new Report named from its name
 * attribute, and the next report element fills in that most recent Report. An overall element sets
 * the resort status and operating hours, and day1 to day5 elements each append a dated Forecast.
 * State builds up in the handler's fields while parsing, and getResult, called after parsing,
 * wraps it in Data.
 */
package com.ls.skiresort.model.xml.getwreport;

import com.ls.skiresort.domain.report.Forecast;
import com.ls.skiresort.domain.report.Report;
import com.ls.skiresort.domain.report.ReportFactory;
import com.ls.skiresort.model.util.XmlHandler;
import com.ls.skiresort.utils.Units;
import com.ls.utils.TextUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class WeatherReportHandler implements XmlHandler<WeatherReportHandler.Data> {
    /**
     * Filled in document order; the last entry is the one that report elements write into.
     */
    private final List<Report> reports = new ArrayList<Report>();
    private final List<Forecast> forecasts = new ArrayList<Forecast>();
    /**
     * Stays null unless an overall element appears; a later overall element overwrites an earlier
     * one.
     */
    private String operatingHours;
    private String resortStatus;

    @Override
    public Data getResult() {
        // The Data holds the same list objects as the handler, not copies, so anything parsed
        // after this call also shows up in it.
        Data data = new Data();
        data.reports = reports;
        data.forecasts = forecasts;
        data.resortStatus = resortStatus;
        data.operatingHours = operatingHours;
        return data;
    }

    /**
     * Element text is never read; every value comes from start-tag attributes.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

    }

    @Override
    public void endDocument() throws SAXException {

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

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
        // Element names match without regard to case, but Attributes.getValue looks attributes up
        // by exact name.
        if (localName.equalsIgnoreCase(XML.REPORT)) {
            // A report element that comes before any point has no Report to fill and is skipped;
            // several report elements under one point all overwrite the same Report.
            if (reports.size() != 0) {
                Report report = reports.get(reports.size() - 1);
                // A missing attribute makes getValue return null, and that null goes to
                // Units.removeNonDigits as is.
                String temp = Units.removeNonDigits(atts.getValue(XML.ATTR_TEMP));
                report.setTemp(temp);
                String tempHigh = Units.removeNonDigits(atts.getValue(XML.ATTR_TEMP_HIGH));
                report.setTempHigh(tempHigh);
                String tempLow = Units.removeNonDigits(atts.getValue(XML.ATTR_TEMP_LOW));
                report.setTempLow(tempLow);
                Integer icon = TextUtil.getInteger(atts.getValue(XML.ATTR_ICON));
                report.setIcon(icon);
                String iconUrl = atts.getValue(XML.ATTR_ICON_URL);
                report.setIconUrl(iconUrl);
                String snowfallOverNight = Units.removeNonDigits(atts.getValue(XML.ATTR_SNOW_FALL_OVER_NIGHT));
                report.setSnowfallOverNight(snowfallOverNight);
                String snowfall48 = Units.removeNonDigits(atts.getValue(XML.ATTR_SNOW_FALL_48));
                report.setSnowfall48(snowfall48);
                String snowfall72 = Units.removeNonDigits(atts.getValue(XML.ATTR_SNOW_FALL_72));
                report.setSnowfall72(snowfall72);
                String snowfall7days = Units.removeNonDigits(atts.getValue(XML.ATTR_SNOW_FALL_7_DAYS));
                report.setSnowfall7Days(snowfall7days);
                String base = Units.removeNonDigits(atts.getValue(XML.ATTR_BASE));
                report.setBase(base);
                // Wind, condition and icon URL values are stored exactly as read, without the
                // Units.removeNonDigits step used for the amounts above.
                String windSpeed = atts.getValue(XML.ATTR_WIND_SPEED);
                report.setWindSpeed(windSpeed);
                String windDirection = atts.getValue(XML.ATTR_WIND_DIRECTION);
                report.setWindDirection(windDirection);
                String weatherConditions = atts.getValue(XML.ATTR_WEATHER_CONDITIONS);
                report.setWeatherConditions(weatherConditions);
                String surfaceCondiions = atts.getValue(XML.ATTR_SURFACE_CONDITIONS);
                report.setSurfaceConditions(surfaceCondiions);
                String secondarySurfaceCondiions = atts.getValue(XML.ATTR_SURFACE_SECONDARY_CONDITIONS);
                report.setSecondarySurfaceConditions(secondarySurfaceCondiions);
            }
        } else if (localName.equalsIgnoreCase(XML.OVERALL)) {
            String resortStatus = atts.getValue(XML.ATTR_RESORT_STATUS);
            String operatingHours = atts.getValue(XML.ATTR_OPERATING_HOURS);
            this.resortStatus = resortStatus;
            this.operatingHours = operatingHours;
        } else if (localName.equalsIgnoreCase(XML.POINT)) {
            String name = atts.getValue(XML.ATTR_NAME);
            // ReportFactory makes the Report for this point, and the following report element
            // fills it in.
            reports.add(ReportFactory.create(name));
        } else if (localName.equalsIgnoreCase(XML.DAY_1)) {
            // The offset counts days after today: day1 is dated today and day5 four days ahead.
            // Forecasts are appended in document order, so the list is in date order only if the
            // feed lists day1 to day5 in order.
            parseForecast(atts, 0);
        } else if (localName.equalsIgnoreCase(XML.DAY_2)) {
            parseForecast(atts, 1);
        } else if (localName.equalsIgnoreCase(XML.DAY_3)) {
            parseForecast(atts, 2);
        } else if (localName.equalsIgnoreCase(XML.DAY_4)) {
            parseForecast(atts, 3);
        } else if (localName.equalsIgnoreCase(XML.DAY_5)) {
            parseForecast(atts, 4);
        }
    }

    private void parseForecast(Attributes atts, int dayToAdd) {
        // Starts from the current local time and zeroes the time fields, which gives today's
        // midnight in the default time zone.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Calendar.add rolls over month and year ends, so a dayToAdd of 2 on December 30 gives
        // January 1.
        if (dayToAdd > 0) {
            cal.add(Calendar.DAY_OF_YEAR, dayToAdd);
        }
        Forecast forecast = new Forecast();
        forecast.setDate(cal.getTime());
        String day = atts.getValue(XML.ATTR_DAY);
        forecast.setDay(day);
        String low = Units.removeNonDigits(atts.getValue(XML.ATTR_LOW));
        forecast.setLow(low);
        String high = Units.removeNonDigits(atts.getValue(XML.ATTR_HIGH));
        forecast.setHigh(high);
        Integer icon = TextUtil.getInteger(atts.getValue(XML.ATTR_ICON));
        forecast.setIcon(icon);
        String iconUrl = atts.getValue(XML.ATTR_ICON_URL);
        forecast.setIconUrl(iconUrl);
        // The forecast summary comes from the word attribute.
        String summary = atts.getValue(XML.ATTR_WORD);
        forecast.setSummary(summary);
        String snowfall = Units.removeNonDigits(atts.getValue(XML.ATTR_SNOWFALL));
        forecast.setSnowfall(snowfall);
        forecasts.add(forecast);
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {

    }

    /**
     * Result bundle. getResult replaces both default lists with the handler's own lists, and the
     * two strings stay null when no overall element was seen.
     */
    public static class Data {
        public List<Report> reports = new ArrayList<Report>();
        public List<Forecast> forecasts = new ArrayList<Forecast>();
        public String operatingHours;
        public String resortStatus;
    }
}
