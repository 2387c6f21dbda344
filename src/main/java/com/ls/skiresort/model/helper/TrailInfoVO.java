package com.ls.skiresort.model.helper;

/**
 * What the map needs to draw one trail: its picture file, where it sits (as fractions of the map
 * image) and its scale.
 */
public class TrailInfoVO {

    private final Integer id;
    private final String fileName;
    private final Float offsetX;
    private final Float offsetY;
    private final int scale;

    public TrailInfoVO(Integer theId, String theFileName, Float theOffsetX, Float theOffsetY, int theScale) {
        id = theId;
        fileName = theFileName;
        offsetX = theOffsetX;
        offsetY = theOffsetY;
        scale = theScale;
    }

    public Integer getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public Float getOffsetX() {
        return offsetX;
    }

    public Float getOffsetY() {
        return offsetY;
    }

    public int getScale() {
        return scale;
    }
}
