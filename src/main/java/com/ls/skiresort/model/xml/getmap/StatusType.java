/*
 * Represents a map status as a fixed set of shared instances, each pairing an int code with a
 * display name. valueOf turns a numeric code into one of those instances, toString gives the name
 * and intValue gives the code. Equality compares codes only. isCustomStatus tells whether a status
 * text differs from each of the four names it checks.
 */
package com.ls.skiresort.model.xml.getmap;

public class StatusType {

    /**
     * Codes live in an interface of int fields because switch case labels must be compile-time
     * constants, and valueOf switches on them.
     */
    public interface Constants {
        int OPEN = 1;
        int ON_HOLD = 2;
        int CLOSED = 3;
        int HIDDEN = 4;
        int EVENT = 5;
        int PART_OPEN = 6;
        int STANDBY = 7;
        int AVAILABLE = 8;
        int UNAVAILABLE = 9;
        int EXPECTED = 10;
        int EMPTY = 11;
        int GROOMED = 12;
        int N_A = 13;
    }

    public static final StatusType OPEN = new StatusType(Constants.OPEN, "open");
    public static final StatusType ON_HOLD = new StatusType(Constants.ON_HOLD, "on hold");
    public static final StatusType CLOSED = new StatusType(Constants.CLOSED, "closed");
    public static final StatusType HIDDEN = new StatusType(Constants.HIDDEN, "hidden");
    public static final StatusType EVENT = new StatusType(Constants.EVENT, "event");
    public static final StatusType PART_OPEN = new StatusType(Constants.PART_OPEN, "part open");
    public static final StatusType STANDBY = new StatusType(Constants.STANDBY, "standby");
    public static final StatusType AVAILABLE = new StatusType(Constants.AVAILABLE, "available");
    public static final StatusType UNAVAILABLE = new StatusType(Constants.UNAVAILABLE, "unavailable");
    public static final StatusType EXPECTED = new StatusType(Constants.EXPECTED, "expected");
    public static final StatusType EMPTY = new StatusType(Constants.EMPTY, "");
    public static final StatusType GROOMED = new StatusType(Constants.GROOMED, "groomed");
    public static final StatusType N_A = new StatusType(Constants.N_A, "n/a");

    private final int value;
    private final String name;

    /**
     * Private, so code outside the class cannot create instances beyond the thirteen declared
     * above.
     */
    private StatusType(int theValue, String theName) {
        this.value = theValue;
        this.name = theName;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public int intValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object theObj) {
        // Two instances are equal when their codes match, whatever their names.
        if (theObj instanceof StatusType) {
            StatusType inputObject = (StatusType) theObj;
            if (inputObject.intValue() == this.value) {
                return true;
            }
        }

        return false;
    }

    /**
     * Unboxes id for the switch, so a null id throws NullPointerException. Codes 1 to 13 map to
     * their own instance; any other code, such as 0 or 42, falls to the default and yields OPEN.
     */
    public static StatusType valueOf(Integer id) {
        switch (id) {
            case StatusType.Constants.OPEN:
                return OPEN;
            case StatusType.Constants.ON_HOLD:
                return ON_HOLD;
            case StatusType.Constants.CLOSED:
                return CLOSED;
            case StatusType.Constants.HIDDEN:
                return HIDDEN;
            case StatusType.Constants.EVENT:
                return EVENT;
            case StatusType.Constants.PART_OPEN:
                return PART_OPEN;
            case StatusType.Constants.STANDBY:
                return STANDBY;
            case StatusType.Constants.AVAILABLE:
                return AVAILABLE;
            case StatusType.Constants.UNAVAILABLE:
                return UNAVAILABLE;
            case StatusType.Constants.EXPECTED:
                return EXPECTED;
            case StatusType.Constants.EMPTY:
                return EMPTY;
            case StatusType.Constants.GROOMED:
                return GROOMED;
            case StatusType.Constants.N_A:
                return N_A;
            default:
                return OPEN;
        }
    }

    public static boolean isCustomStatus(String state) {
        // Compares, ignoring case, against the names of GROOMED, OPEN, CLOSED and N_A: "Open"
        // gives false and "on hold" gives true. state must not be null, since equalsIgnoreCase is
        // called on it.
        return !(state.equalsIgnoreCase(GROOMED.toString())
                || state.equalsIgnoreCase(OPEN.toString())
                || state.equalsIgnoreCase(CLOSED.toString()) || state
                    .equalsIgnoreCase(N_A.toString()));
    }

}
