/*
 * Each report row class returns one of these fixed codes, 0 through 9, from getType.
 */
package com.ls.skiresort.ui.adapters.items;

public interface ReportItem{
    int TYPE_TITLE = 0;
    int TYPE_SUB_TITLE = 1;
    int TYPE_DATE_SUB_TITLE = 2;
    int TYPE_ROAD_REPORT = 3;
    int TYPE_CURRENT_WEATHER = 4;
    int TYPE_FORECAST = 5;
    int TYPE_SNOW_REPORT = 6;
    int TYPE_REPORT_TEXT = 7;
    int TYPE_BASE_LOCATION = 8;
    int TYPE_GRAY_TITLE = 9;

    int getType();
}
