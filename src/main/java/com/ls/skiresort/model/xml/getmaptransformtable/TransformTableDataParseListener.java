/*
 * Callbacks for a transform table data parse: its start, each row with its bytes and the running
 * count of parsed rows, its finish, and any error.
 */
package com.ls.skiresort.model.xml.getmaptransformtable;


public interface TransformTableDataParseListener {
    void onRowParsed(int parsedRowsCount, byte[] rowBytes);
    void onTableDataParseStarted();
    void onTableDataParseFinished();
    void onErrorOccurred(Exception e);
}
