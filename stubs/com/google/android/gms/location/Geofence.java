/*
 * Stand-in for Google Play services' Geofence: a circular region the app asks to be told about.
 */
package com.google.android.gms.location;

public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    /**
     * Only the request id survives build; the transition types, region and expiry set below are
     * ignored, unlike Play services.
     */
    class Builder {
        private String requestId;

        public Builder setRequestId(String theRequestId) {
            requestId = theRequestId;
            return this;
        }

        public Builder setTransitionTypes(int theTypes) {
            return this;
        }

        public Builder setCircularRegion(double theLatitude, double theLongitude, float theRadius) {
            return this;
        }

        public Builder setExpirationDuration(long theDuration) {
            return this;
        }

        public Geofence build() {
            final String id = requestId;
            return new Geofence() {
                @Override
                public String getRequestId() {
                    return id;
                }
            };
        }
    }
}
