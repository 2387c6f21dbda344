/*
 * Report row of TYPE_REPORT_TEXT that carries a single free-text report string.
 */
package com.ls.skiresort.ui.adapters.items;

public class ReportTextItem implements ReportItem {
    private String mReport;

    @Override
    public int getType() {
        return TYPE_REPORT_TEXT;
    }

    public String getReport() {
        return mReport;
    }

    public void setReport(String report) {
        mReport = report;
    }
}
