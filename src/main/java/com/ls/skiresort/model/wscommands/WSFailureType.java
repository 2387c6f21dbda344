package com.ls.skiresort.model.wscommands;

/**
 * Fixed set of failure kinds. Each one pairs a numeric code with a display name.
 */
public class WSFailureType {


    public interface Constants {

        /**
         * Codes must stay distinct, because equals() compares only the code. Two kinds sharing a
         * code would count as equal.
         */
        public static final int MALFORMED_URL_EXCEPTION = 1;
        public static final int SAX_EXCEPTION = 2;
        public static final int IO_EXCEPTION = 3;
        public static final int PARSER_CONFIGURATION_EXCEPTION = 4;
        public static final int UNKNOWN_EXCEPTION = 5;
    }


    /**
     * The constructor is private, so only these five instances exist.
     */
    public static final WSFailureType MALFORMED_URL_EXCEPTION = new WSFailureType(Constants.MALFORMED_URL_EXCEPTION, "Malformed Url Exception");
    public static final WSFailureType SAX_EXCEPTION = new WSFailureType(Constants.SAX_EXCEPTION, "SAX Exception");
    public static final WSFailureType IO_EXCEPTION = new WSFailureType(Constants.IO_EXCEPTION, "IO Exception");
    public static final WSFailureType PARSER_CONFIGURATION_EXCEPTION = new WSFailureType(Constants.PARSER_CONFIGURATION_EXCEPTION, "Parser Configuration Exception");
    public static final WSFailureType UNKNOWN_EXCEPTION = new WSFailureType(Constants.UNKNOWN_EXCEPTION, "Unknown Exception");


    private final int value;	//numeric value representing the enumerator
    private final String name;	//string representing the enumerator
    private WSFailureType(int theValue, String theName)
    {
        value = theValue;
        name = theName;
    }

    /**
     * Returns the int value that represents the enumerator.
     * @return	the int value
     */
    public int intValue()
    {
        return(value);
    }

    /**
     * Returns the name associated with the enumerator.
     * @return the enumerator's name
     */
    public String toString ()
    {
        return(name);
    }

    /**
     * Compares the enumerator to another to see if they are the equivalent.
     * @param	theObj		the enumerator to compare.
     * @return	true	if both enumerators represent the same value, false otherwise.
     */
    public boolean equals(Object theObj)
    {
        // initialize the return value
        boolean result = false;

        // only compare objects of the same type
        if (theObj instanceof WSFailureType)
        {
            // cast the passed in object to the appropriate type and
            // compare the two
            WSFailureType inputObject = (WSFailureType) theObj;
            // Only the code is compared, and the display name is ignored.
            if (inputObject.intValue() == value)
            {
                result = true;
            }
        }
        return(result);
    }

}
