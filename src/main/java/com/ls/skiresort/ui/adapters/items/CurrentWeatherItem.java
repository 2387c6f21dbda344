/*
 * Report row of TYPE_CURRENT_WEATHER that stores temperature, wind text and an icon path as
 * strings, all null until they are set.
 */
package com.ls.skiresort.ui.adapters.items;

public class CurrentWeatherItem implements ReportItem {

    private String mTempuratureF;
    private String mCurrentConditionIcon;
    private String mWindDescription;

    @Override
    public int getType() {
        return TYPE_CURRENT_WEATHER;
    }

    public String getTempuratureF() {
        return mTempuratureF;
    }

    public void setTempuratureF(String tempuratureF) {
        mTempuratureF = tempuratureF;
    }

    public String getWindDescription() {
        return mWindDescription;
    }

    public void setWindDescription(String windDescription) {
        mWindDescription = windDescription;
    }

    public String getCurrentConditionIcon() {
        return mCurrentConditionIcon;
    }

    public void setCurrentConditionIcon(String currentConditionIcon) {
        mCurrentConditionIcon = currentConditionIcon;
    }

    /**
     * Prefixes the stored icon path with a fixed site root; the path needs a leading slash to form
     * a valid address, and a null path yields the root followed by "null".
     */
    public String getIconFull() {
        return "http://www.resort.example" + mCurrentConditionIcon;
    }

}
