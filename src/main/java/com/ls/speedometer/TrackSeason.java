/*
 * Labels one season of tracks; equals and hashCode use only the name, so separately built seasons
 * with the same name match as map keys, and the dates play no part.
 */
package com.ls.speedometer;

import java.util.Date;

public class TrackSeason {

    Date startDate;
    Date endDate;
    String name;

    TrackSeason(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof TrackSeason))
            return false;

        TrackSeason other = (TrackSeason) o;
        return name != null && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        int result = 17;

        result = 31 * result + (name == null ? 0 : name.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return name;
    }
}
