/*
 * Holds integer frequency settings for three service calls: returning friends' locations, updating
 * user stats, and sending a new user location. The last is split into separate foreground and
 * background values.
 */
package com.ls.skiresort.domain.profile;

public class ServiceCallsFrequency {

    private int returnFriendsLocations;

    private int updateUserStats;

    /**
     * Starts null and is only filled through the setter, so readers of its two values must handle
     * a missing object.
     */
    private NewLocationForUser newLocationForUser;

    public int getUpdateUserStats() {
        return updateUserStats;
    }

    public void setUpdateUserStats(int updateUserStats) {
        this.updateUserStats = updateUserStats;
    }

    public int getReturnFriendsLocations() {
        return returnFriendsLocations;
    }

    public void setReturnFriendsLocations(int returnFriendsLocations) {
        this.returnFriendsLocations = returnFriendsLocations;
    }

    public NewLocationForUser getNewLocationForUser() {
        return newLocationForUser;
    }

    public void setNewLocationForUser(NewLocationForUser newLocationForUser) {
        this.newLocationForUser = newLocationForUser;
    }

    /**
     * Pairs the foreground and background values for the new-location call; both default to 0.
     */
    public static class NewLocationForUser {

        private int inForeground;

        private int inBackground;

        public int getInForeground() {
            return inForeground;
        }

        public void setInForeground(int inForeground) {
            this.inForeground = inForeground;
        }

        public int getInBackground() {
            return inBackground;
        }

        public void setInBackground(int inBackground) {
            this.inBackground = inBackground;
        }
    }
}
