package com.cr.compass.database;

import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsObjectManager;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
  * Allows an interface of expanding the data structure behind the micro
  * attributes.
  */
public class MicroAttributesContainer {

    /**
     * Default constant for BOOLEANS
     */
    public static final boolean DEFAULTBOOLEAN = false;

    /**
     * Default constant for DOUBLES
     */
    public static final double DEFAULTDOUBLE = 0.0;

    /**
     * Default constant for INTEGERS
     */
    public static final int DEFAULTINTEGER = 0;

    /**
     * Default constant for STRINGS
     */
    public static final String DEFAULTSTRING = "";

    /**
     * Maximum size of booleanArray 
     */
    public static final int MAX_NUM_OF_BOOLEANS = 8;

    /**
     * Maximum size of doubleArray
     */
    public static final int MAX_NUM_OF_DOUBLES = 4;

    /**
     * Maximum size of intArray
     */
    public static final int MAX_NUM_OF_INTEGERS = 10;

    /**
     * Maximum size of stringArray
     */
    public static final int MAX_NUM_OF_STRINGS = 4;
    /**
     * Number of actually stored Booleans
     */
    private int actualNumberOfBoolean;
    /**
     * Number of actually stored Doubles
     */
    private int actualNumberOfDouble;
    /**
     * Number of actually stored Integers
     */
    private int actualNumberOfInteger;
    /**
     * Number of actually stored Strings
     */
    private int actualNumberOfString;
    /**
     * Array containing at most MAX_NUM_OF_BOOLEANS
     */
    private boolean[] booleanArray = null;
    /**
     * Array containing at most MAX_NUM_OF_DOUBLES
     */
    private double[] doubleArray = null;
    /**
     * Array containing at most MAX_NUM_OF_INTEGERS
     */
    private int[] intArray = null;
    /**
     * Array containing at most MAX_NUM_OF_STRINGS
     */
    private String[] stringArray = null;

    /**
     * Creates an instance of MicroAttributesContainer which needs to
     * be initialized, before used.
     */
    public MicroAttributesContainer() {
        // Starts with full-size arrays and all counts at zero, so every getter returns the
        // default.
        init();
    }

    /**
     * 'Copy constructor' for MicroAttributesContainer
     */
    public MicroAttributesContainer(MicroAttributesContainer newMac) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, LogTextConstantsObjectManager.MICROATTRIBUTECONTAINER_IN, +1);
        }

        // Counts are copied first because they bound the copy loops below; slots beyond a count
        // stay at array defaults.
        actualNumberOfBoolean = newMac.actualNumberOfBoolean;
        actualNumberOfDouble = newMac.actualNumberOfDouble;
        actualNumberOfInteger = newMac.actualNumberOfInteger;
        actualNumberOfString = newMac.actualNumberOfString;

        // These are always created with maximum size as we want to keep positions.
        intArray = new int[MAX_NUM_OF_INTEGERS];
        stringArray = new String[MAX_NUM_OF_STRINGS];
        booleanArray = new boolean[MAX_NUM_OF_BOOLEANS];
        doubleArray = new double[MAX_NUM_OF_DOUBLES];

        for (int i = 0; i < actualNumberOfInteger; i++) {
            // Indexing newMac's arrays up to its counts throws if those arrays are shorter than
            // the counts.
            intArray[i] = newMac.intArray[i];
        }
        for (int i = 0; i < actualNumberOfBoolean; i++) {
            booleanArray[i] = newMac.booleanArray[i];
        }
        for (int i = 0; i < actualNumberOfDouble; i++) {
            doubleArray[i] = newMac.doubleArray[i];
        }
        for (int i = 0; i < actualNumberOfString; i++) {
            stringArray[i] = newMac.stringArray[i];
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, LogTextConstantsObjectManager.MICROATTRIBUTECONTAINER_OUT, -1);
        }
    }

    /**
    * Compares its arguments for equality. Returns true if the specified
    * argument is not null and if all values in the MicroAttributesContainer
    * options are equally. 
    *
    * @param argument the argument that should be compared with the current MAC
    * @return true if the argument is equal to this MAC options
    * @see java.lang.Object#equals(java.lang.Object)
    */
    @Override
    public boolean equals(Object argument) {
        if (argument == null || !(argument instanceof MicroAttributesContainer)) {
            return false;
        }

        MicroAttributesContainer inMac = (MicroAttributesContainer)argument;

        // Only the counted prefix of each array is compared; values stored beyond a count do not
        // affect equality.
        if (actualNumberOfBoolean != inMac.actualNumberOfBoolean
                || actualNumberOfDouble != inMac.actualNumberOfDouble
                || actualNumberOfInteger != inMac.actualNumberOfInteger
                || actualNumberOfString != inMac.actualNumberOfString) {
            return false;
        }

        for (int i = 0; i < actualNumberOfInteger; i++) {
            if (intArray[i] != inMac.intArray[i]) {
                return false;
            }
        }
        for (int i = 0; i < actualNumberOfBoolean; i++) {
            if (booleanArray[i] != inMac.booleanArray[i]) {
                return false;
            }
        }
        for (int i = 0; i < actualNumberOfDouble; i++) {
            if (doubleArray[i] != inMac.doubleArray[i]) {
                return false;
            }
        }
        for (int i = 0; i < actualNumberOfString; i++) {
            // Two null strings at the same position are equal; one null against a non-null is not.
            if(stringArray[i]!=null && inMac.stringArray[i]!=null){
                if(!stringArray[i].equals(inMac.stringArray[i])){
                    return false;
                }
            }else{
                if(stringArray[i]!=null || inMac.stringArray[i]!=null){
                    return false;
                }
            }
        }
        
        return true;
    }

    /**
     * Returns the actualNumberOfBoolean.
     * @return int
     */
    public int getActualNumberOfBoolean() {
        return actualNumberOfBoolean;
    }

    /**
     * Returns the actualNumberOfDouble.
     * @return int
     */
    public int getActualNumberOfDouble() {
        return actualNumberOfDouble;
    }

    /**
     * Returns the actualNumberOfInteger.
     * @return int
     */
    public int getActualNumberOfInteger() {
        return actualNumberOfInteger;
    }

    /**
     * Returns the actualNumberOfString.
     * @return int
     */
    public int getActualNumberOfString() {
        return actualNumberOfString;
    }

    /**
     * Returns the true/false status of the given attribute (rex_OrderNo).
     * @return boolean
     */
    public boolean getBoolean(int index) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> MicroattributesContainer.getBoolean"), +1);
        }

        // Any index at or beyond the count returns the default instead of failing; a negative
        // index still throws.
        if (index >= getActualNumberOfBoolean()) {
            if (JLog.isTraceInfo()) {
                JLog.info(2, new LogText("<- MicroattributesContainer.getBoolean"), LogTextConstantsObjectManager.MAC_GETXXX_RETURNS_DEFAULT, -1);
            }
            return DEFAULTBOOLEAN;
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- MicroattributesContainer.getBoolean"), LogTextConstantsObjectManager.MAC_GETXXX_RETURNS_NONDEFAULT, -1);
        }
        return booleanArray[index];
    }

    /**
     * Returns the booleanArray.
     * @return boolean[]
     */
    public boolean[] getBooleanArray() {
        // Returns the internal array itself, so writes through it change this container without
        // updating the count.
        return booleanArray;
    }

    /**
     * Returns the current double for the given position.
     * @return double
     */
    public double getDouble(int index) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> MicroattributesContainer.getDouble"), +1);
        }

        // Indices at or beyond the count yield 0.0; stored values above the count are never read.
        if (index >= getActualNumberOfDouble()) {
            if (JLog.isTraceInfo()) {
                JLog.info(2, new LogText("<- MicroattributesContainer.getDouble"), LogTextConstantsObjectManager.MAC_GETXXX_RETURNS_DEFAULT, -1);
            }
            return DEFAULTDOUBLE;
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- MicroattributesContainer.getDouble"), LogTextConstantsObjectManager.MAC_GETXXX_RETURNS_NONDEFAULT, -1);
        }
        return doubleArray[index];
    }

    /**
     * Returns the doubleArray.
     * @return double[]
     */
    public double[] getDoubleArray() {
        return doubleArray;
    }

    /**
     * Returns the int at the given position.
     * @return int
     */
    public int getInt(int index) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> MicroattributesContainer.getInt"), +1);
        }

        // An index past the count yields 0 even if a value was stored there directly.
        if (index >= getActualNumberOfInteger()) {
            if (JLog.isTraceInfo()) {
                JLog.info(2, new LogText("<- MicroattributesContainer.getInt"), LogTextConstantsObjectManager.MAC_GETXXX_RETURNS_DEFAULT, -1);
            }
            return DEFAULTINTEGER;
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- MicroattributesContainer.getInt"), LogTextConstantsObjectManager.MAC_GETXXX_RETURNS_NONDEFAULT, -1);
        }
        return intArray[index];
    }

    /**
     * Returns the intArray.
     * @return int[]
     */
    public int[] getIntArray() {
        return intArray;
    }

    /**
     * Returns the string at the given position.
     * @param index int
     * @return String
     */
    public String getString(int index) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> MicroattributesContainer.getString"), +1);
        }

        // Past the count the empty string is returned, but a counted position never filled still
        // returns null.
        if (index >= getActualNumberOfString()) {
            if (JLog.isTraceInfo()) {
                JLog.info(2, new LogText("<- MicroattributesContainer.getString"), LogTextConstantsObjectManager.MAC_GETXXX_RETURNS_DEFAULT, -1);
            }
            return DEFAULTSTRING;
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- MicroattributesContainer.getString"), LogTextConstantsObjectManager.MAC_GETXXX_RETURNS_NONDEFAULT, -1);
        }
        return stringArray[index];
    }

    /**
     * Returns the stringArray.
     * @return String[]
     */
    public String[] getStringArray() {
        return stringArray;
    }

    /**
     * Initializes all MACs stored datastructures to their default values.
     */
    public void init() {
        // These are always created with maximum size as we want to keep positions.
        intArray = new int[MAX_NUM_OF_INTEGERS];
        stringArray = new String[MAX_NUM_OF_STRINGS];
        booleanArray = new boolean[MAX_NUM_OF_BOOLEANS];
        doubleArray = new double[MAX_NUM_OF_DOUBLES];

        actualNumberOfInteger = 0;
        actualNumberOfBoolean = 0;
        actualNumberOfDouble = 0;
        actualNumberOfString = 0;
    }

    /**
     * Takes a result set to initialize the int and boolean arrays.
     */
    void initBoolOrInts(ResultSet microAttributes) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> MicroattributesContainer.initBoolsOrInts"), +1);
        }

        try {
            intArray = new int[MAX_NUM_OF_INTEGERS];
            booleanArray = new boolean[MAX_NUM_OF_BOOLEANS];

            while (microAttributes.next()) {
                // One result set carries both kinds: order numbers below 100 are ints, from 100 up
                // they are booleans at index orderNo - 100.
                int boolOrInt = microAttributes.getInt("rex_BoolOrInt");
                int nextRexOrderNo = microAttributes.getInt("rex_OrderNo");
                // order numbers from 100 on denote booleans
                if (nextRexOrderNo < 100) {
                    intArray[nextRexOrderNo] = boolOrInt;
                    // The count becomes at least the highest order number plus one; the increment
                    // can push it higher when order numbers repeat or arrive out of order.
                    actualNumberOfInteger++;
                    actualNumberOfInteger = Math.max(nextRexOrderNo + 1, actualNumberOfInteger);
                } else {
                    // A boolean is true only when the stored value is exactly 1.
                    booleanArray[nextRexOrderNo - 100] = (boolOrInt == 1);
                    actualNumberOfBoolean++;
                    // orderNo - 99 is the boolean index plus one, e.g. order number 102 gives a
                    // count of at least 3.
                    actualNumberOfBoolean = Math.max(nextRexOrderNo - 99, actualNumberOfBoolean);
                }
            }
        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "MicroAttributesContainer.initBoolOrInts", e));
        } catch (IndexOutOfBoundsException e) {
            // An order number beyond the array size (e.g. 10..99 for ints or 108+ for booleans)
            // lands here as a fatal error.
            FatalExceptionManager.handle(new CompassDBConnectionException(193, "MicroAttributesContainer.initBoolOrInts", e));
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- MicroattributesContainer.initBoolsOrInts"), -1);
        }
    }

    /**
     * Takes a result set to initialize the doubles array.
     */
    void initDoubles(ResultSet microAttributes, String classPath) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> MicroattributesContainer.initDoubles"), +1);
        }

        try {
            // The class name only selects the rounding precision; the class must be loadable or a
            // fatal error is raised.
            Class receiverClass = Class.forName(classPath);

            doubleArray = new double[MAX_NUM_OF_DOUBLES];

            int rexOrderNo;
            // Double receivers get two-decimal rounding in double precision; any other class goes
            // through float, which may lose precision on large values.
            if (receiverClass.equals(Double.class)) {
                while (microAttributes.next()) {
                    rexOrderNo = microAttributes.getInt("rex_OrderNo");
                    // Each value is rounded to two decimals before storing, e.g. 3.14159 becomes
                    // 3.14.
                    doubleArray[rexOrderNo] = roundDouble(microAttributes.getDouble("rex_Double")).doubleValue();
                    actualNumberOfDouble++;
                    actualNumberOfDouble = Math.max(rexOrderNo + 1, actualNumberOfDouble);
                }
            } else {
                while (microAttributes.next()) {
                    rexOrderNo = microAttributes.getInt("rex_OrderNo");
                    doubleArray[rexOrderNo] = roundToFloat(microAttributes.getDouble("rex_Double")).doubleValue();
                    actualNumberOfDouble++;
                    actualNumberOfDouble = Math.max(rexOrderNo + 1, actualNumberOfDouble);
                }
            }
        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "MicroAttributesContainer.initDoubles", e));
        } catch (IndexOutOfBoundsException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(193, "MicroAttributesContainer.initDoubles", e));
        } catch (ClassNotFoundException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(194, "MicroAttributesContainer.initDoubles", e));
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- MicroattributesContainer.initDoubles"), -1);
        }
    }

    /**
     * Takes a result set to initialize the string array
     */
    void initStrings(ResultSet microAttributes) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> MicroattributesContainer.initStrings"), +1);
        }
        try {
            stringArray = new String[MAX_NUM_OF_STRINGS];

            while (microAttributes.next()) {
                int rexOrderNo = microAttributes.getInt("rex_OrderNo");
                // A null string column is stored as null and then counts as a set position.
                String rexString = microAttributes.getString("rex_String");
                stringArray[rexOrderNo] = rexString;
                actualNumberOfString++;
                actualNumberOfString = Math.max(rexOrderNo + 1, actualNumberOfString);
            }
        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "MicroAttributesContainer.initStrings", e));
        } catch (IndexOutOfBoundsException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(193, "MicroAttributesContainer.initStrings", e));
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- MicroattributesContainer.initStrings"), -1);
        }
    }

    /**
        Method rounds a double object to two digits after the comma.
        @param value A double object to be rounded.
        @return The rounded double object.
    */
    public static Double roundDouble(double value) {
        // Multiplying by 100 and rounding half up keeps two decimals: 2.345 becomes 2.35 when the
        // product is exact, but binary representation can shift the result.
        return new Double(Math.round(value * 100) / 100d);
    }

    /**
        Method rounds a double object to two digits after the comma.
        @param value A double object to be rounded.
        @return The rounded float object.
    */
    public static Float roundToFloat(double value) {
        // Division by 100f yields a float, so widening back to double can show extra digits.
        return new Float(Math.round(value * 100) / 100f);
    }

    /**
     * Sets the actualNumberOfBoolean.
     * @param actualNumberOfBoolean The actualNumberOfBoolean to set
     */
    public void setActualNumberOfBoolean(int actualNumberOfBoolean) {
        this.actualNumberOfBoolean = actualNumberOfBoolean;
    }

    /**
     * Sets the actualNumberOfDouble.
     * @param actualNumberOfDouble The actualNumberOfDouble to set
     */
    public void setActualNumberOfDouble(int actualNumberOfDouble) {
        this.actualNumberOfDouble = actualNumberOfDouble;
    }

    /**
     * Sets the actualNumberOfInteger.
     * @param actualNumberOfInteger The actualNumberOfInteger to set
     */
    public void setActualNumberOfInteger(int actualNumberOfInteger) {
        this.actualNumberOfInteger = actualNumberOfInteger;
    }

    /**
     * Sets the actualNumberOfString.
     * @param actualNumberOfString The actualNumberOfString to set
     */
    public void setActualNumberOfString(int actualNumberOfString) {
        this.actualNumberOfString = actualNumberOfString;
    }

    /**
     * Sets a single boolean value in the booleanArray-MAC and updated 
     * actualNumberOfBoolean if necessary.
     * @param i The position of boolean to set
     * @param indicator The indicator to set
     */
    public void setBoolean(int i, boolean indicator) {
        // Positions past the array size throw; the count grows to cover i but never shrinks.
        booleanArray[i] = indicator;
        if (i >= actualNumberOfBoolean)
            actualNumberOfBoolean = i + 1;
    }

    /**
     * Sets the booleanArray and updates actualNumberOfBoolean.
     * @param booleanArray The booleanArray to set
     */
    public void setBooleanArray(boolean[] booleanArray, int actualNumberOfBoolean) {
        // Caller supplies the count; it is stored as given, so it must not exceed the array length
        // or the getters will throw.
        this.booleanArray = booleanArray;
        this.actualNumberOfBoolean = actualNumberOfBoolean;
    }

    /**
     * Sets a single double value in the doubleArray-MAC and updates
     * actualNumberOfDouble if necessary.
     * @param value The value to set for given position
     * @param i     The position of the double to set
     */
    public void setDouble(int i, double value) {
        doubleArray[i] = value;
        if (i >= actualNumberOfDouble)
            actualNumberOfDouble = i + 1;
    }

    /**
     * Sets the doubleArray and updates actualNumberOfDouble.
     * @param doubleArray The doubleArray to set
     */
    public void setDoubleArray(double[] doubleArray, int actualNumberOfDouble) {
        this.doubleArray = doubleArray;
        this.actualNumberOfDouble = actualNumberOfDouble;
    }

    /**
     * Sets a single integer value in the intArray-MAC and updates
     * actualNumberOfInteger if necessary.
     * @param i     The position of the integer value to set 
     * @param value The int to set for given position
     */
    public void setInt(int i, int value) {
        intArray[i] = value;
        if (i >= actualNumberOfInteger)
            actualNumberOfInteger = i + 1;
    }

    /**
     * Sets the intArray and updates actualNumberOfInteger.
     * @param intArray The intArray to set
     * @param actualNumberOfInteger The actualNumberOfInteger to set
     */
    public void setIntArray(int[] intArray, int actualNumberOfInteger) {
        this.intArray = intArray;
        this.actualNumberOfInteger = actualNumberOfInteger;
    }

    /**
     * Sets a single string value in the stringArray at the given position.
     * @param position The position of the string to set
     * @param value The value to set at the given position
     */
    public void setString(int position, String value) {
        // Setting null still counts the position, and getString will return null there.
        stringArray[position] = value;
        if (position >= actualNumberOfString) {
            actualNumberOfString = position + 1;
        }
    }

    /**
     * Sets the stringArray and updates actualNumberOfString.
     * @param stringArray The stringArray to set
     */
    public void setStringArray(String[] stringArray, int actualNumberOfString) {
        this.stringArray = stringArray;
        this.actualNumberOfString = actualNumberOfString;
    }
}
