package com.ls.skiresort.domain.location;

import android.os.Binder;

import java.util.HashMap;
import java.util.Map;

/**
 * What LocationService hands to the screens bound to it: the service itself and the observers
 * that get each location fix, each under its own key.
 */
public class LocationBinder extends Binder {

    private final LocationService locationService;
    private final Map<String, LocationObserver> locationObservers = new HashMap<String, LocationObserver>();

    public LocationBinder(LocationService theLocationService) {
        locationService = theLocationService;
    }

    public LocationService getLocationService() {
        return locationService;
    }

    /**
     * An observer added under a key already in use replaces the one there.
     */
    public void addLocationObserver(String theKey, LocationObserver theObserver) {
        locationObservers.put(theKey, theObserver);
    }

    public void removeLocationObserver(String theKey) {
        locationObservers.remove(theKey);
    }

    public Map<String, LocationObserver> getLocationObservers() {
        return locationObservers;
    }
}
