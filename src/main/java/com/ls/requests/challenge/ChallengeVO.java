/*
 * Represents one challenge: it maps to and from a database row by column names such as "_id",
 * "date", "metric" and "completed", and decides completion from a numeric value or a position.
 * getContentValues and initialize use the same columns. The three flags are stored as 0 or 1 and
 * any nonzero value is read back as true, while the metric is stored through its getMetric string.
 * Each value or position check overwrites the isCompleted field with its result, so checking also
 * changes what isCompleted() and getContentValues report.
 */
package com.ls.requests.challenge;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.support.annotation.NonNull;

import com.ls.database.AbstractEntity;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.ui.adapters.items.ChallengesItem;
import com.ls.skiresort.utils.Units;

public class ChallengeVO extends AbstractEntity<Long> implements ChallengesItem{
    private int id;
    private boolean isCompleted;
    private String description;
    private String iconUrl;
    private Metric metric;
    private String name;
    private float threshold;
    private String formula;
    private float lat;
    private float lon;
    private long date;
    private long dateEnd;
    private long dateCompleted;
    /**
     * Computed only in setDate, which initialize also goes through.
     */
    private boolean isUpcoming;
    private boolean isActive;
    private boolean isPending;

    /**
     * Constant type code 1 for this kind of list item.
     */
    @Override public int getType() {
        return 1;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("date_end", dateEnd);
        values.put("date_completed", dateCompleted);
        values.put("description", description);
        values.put("icon_url", iconUrl);
        values.put("_id", id);
        values.put("lat", lat);
        values.put("lon", lon);
        // Requires metric to be set, since its string form is read here.
        values.put("metric", metric.getMetric());
        values.put("name", name);
        values.put("threshold", threshold);
        values.put("formula", formula);
        int completed = isCompleted ? 1 : 0;
        int active = isActive ? 1 : 0;
        int pending = isPending ? 1 : 0;
        values.put("completed", completed);
        values.put("active", active);
        values.put("pending", pending);
        return values;
    }

    @Override
    public void initialize(Cursor theCursor) {
        int dateIndex = theCursor.getColumnIndex("date");
        int dateEndIndex = theCursor.getColumnIndex("date_end");
        int dateCompletedIndex = theCursor.getColumnIndex("date_completed");
        int descriptionIndex = theCursor.getColumnIndex("description");
        int iconIndex = theCursor.getColumnIndex("icon_url");
        int idIndex = theCursor.getColumnIndex("_id");
        int latIndex = theCursor.getColumnIndex("lat");
        int lonIndex = theCursor.getColumnIndex("lon");
        int metricIndex = theCursor.getColumnIndex("metric");
        int nameIndex = theCursor.getColumnIndex("name");
        int thresholdIndex = theCursor.getColumnIndex("threshold");
        int formulaIndex = theCursor.getColumnIndex("formula");
        int completedIndex = theCursor.getColumnIndex("completed");
        int activeIndex = theCursor.getColumnIndex("active");
        int pendingIndex = theCursor.getColumnIndex("pending");
        // Columns are looked up by name, so their order in the cursor does not matter. The date
        // goes through setDate, so isUpcoming is computed against the current time when the row is
        // loaded.
        this.id = theCursor.getInt(idIndex);
        this.description = theCursor.getString(descriptionIndex);
        this.iconUrl = theCursor.getString(iconIndex);
        setDate(theCursor.getLong(dateIndex));
        this.dateEnd = theCursor.getLong(dateEndIndex);
        this.dateCompleted = theCursor.getLong(dateCompletedIndex);
        this.lat = theCursor.getFloat(latIndex);
        this.lon = theCursor.getFloat(lonIndex);
        this.metric = Metric.getMetric(theCursor.getString(metricIndex));
        this.name = theCursor.getString(nameIndex);
        this.threshold = theCursor.getFloat(thresholdIndex);
        this.formula = theCursor.getString(formulaIndex);

        int completed = theCursor.getInt(completedIndex);
        int active = theCursor.getInt(activeIndex);
        int pending = theCursor.getInt(pendingIndex);
        this.isCompleted = completed != 0;
        this.isActive = active != 0;
        this.isPending = pending != 0;
    }

    @Override
    public Long getId() {
        // The int id is widened to long and boxed.
        return (long) this.id;
    }

    public boolean isCompleted(){
        return isCompleted;
    }

    public void setCompleted(boolean completed){
        isCompleted = completed;
    }

    public boolean isCompleted(@NonNull StatsVO inputValue) {
        // LATLON challenges compare the input's position; all other metrics compare its single
        // value.
        return Metric.LATLON == metric ? isCompleted(inputValue.getLat(), inputValue.getLon()) : isCompleted(inputValue.getValue());
    }

    public boolean isCompleted(double inputValue) {
        isCompleted = false;
        // The formula must be non-empty, since its first character is read. Only that character
        // and whether more characters follow matter: "<" alone is strict, and "<" followed by
        // anything, such as "<=", is inclusive; ">" works the same way. With threshold 1000 and
        // input 1000, ">" gives false and ">=" gives true. "=" matches only when it is the whole
        // formula; a longer "=" formula or any other first character gives false.
        if (formula.charAt(0) == '<') {
            if (formula.length() == 1) {
                isCompleted = inputValue < threshold;
            } else {
                isCompleted = inputValue <= threshold;
            }
        } else if (formula.charAt(0) == '>') {
            if (formula.length() == 1) {
                isCompleted = inputValue > threshold;
            } else {
                isCompleted = inputValue >= threshold;
            }
        } else if (formula.charAt(0) == '=') {
            if (formula.length() == 1) {
                isCompleted = inputValue == threshold;
            }
        }
        return isCompleted;
    }

    public boolean isCompleted(double lat, double lon) {
        isCompleted = false;
        // Location.distanceTo returns metres. That value goes through
        // Units.convertDistanceKilometersMiles with UnitsType.valueOf(0) before an inclusive
        // comparison against threshold.
        Location challegneLocation = new Location("gps");
        challegneLocation.setLatitude(this.lat);
        challegneLocation.setLongitude(this.lon);
        Location userLocation = new Location("gps");
        userLocation.setLatitude(lat);
        userLocation.setLongitude(lon);
        Profile.UnitsType unitsType = Profile.UnitsType.valueOf(0);
        double userDistanceMiles = Units.convertDistanceKilometersMiles(userLocation.distanceTo(challegneLocation), unitsType);
        if (userDistanceMiles <= threshold) {
            isCompleted = true;
        }
        return isCompleted;
    }

    public int getIdValue() {
        return id;
    }

    public void setIdValue(int id) {
        this.id = id;
    }

    public Metric getMetric() {
        return metric;
    }

    public void setMetric(Metric metric) {
        this.metric = metric;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLon() {
        return lon;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        // Upcoming means the start is strictly after CentralTimer's current time at the moment of
        // this call; it is not recomputed later.
        long cur = CentralTimer.currentTimeMillis();
        isUpcoming = date > cur;
        this.date = date;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isUpcoming() {
        return isUpcoming;
    }

    public long getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(long dateEnd) {
        this.dateEnd = dateEnd;
    }

    public long getDateCompleted() {
        return dateCompleted;
    }

    public void setDateCompleted(long dateCompleted) {
        this.dateCompleted = dateCompleted;
    }

    public void setPending(boolean isPending) {
        this.isPending = isPending;
    }
    
    public boolean isPending(){
    	return isPending;
    }
    
    public void setIsActive(boolean isActive){
    	this.isActive = isActive;
    }
    
    public boolean isActive(){
    	return isActive;
    }
}
