package com.ls.skiresort.model.wscommands;

/**
 * Fixed set of two statuses. Instances are compared by numeric value, not identity.
 */
public class ResultStatus {

    public interface Constants
    {
        public static final int SUCCESS = 1;
        public static final int FAILURE = 2;
    }

    /**
     * The constructor is private, so these are the only instances.
     */
    public static final ResultStatus SUCCESS = new ResultStatus(Constants.SUCCESS, "success");
    public static final ResultStatus FAILURE = new ResultStatus(Constants.FAILURE, "failure");



    private final int value;	//numeric value representing the enumerator
    private final String name;	//string representing the enumerator
    private ResultStatus(int theValue, String theName)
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
        if (theObj instanceof ResultStatus)
        {
            // cast the passed in object to the appropriate type and
            // compare the two
            ResultStatus inputObject = (ResultStatus) theObj;
            // Only the numeric value is compared, and the name is ignored.
            if (inputObject.intValue() == value)
            {
                result = true;
            }
        }
        return(result);
    }
}
