package com.cr.compass.operational.userinterface;

import com.cr.compass.general.DataType;
import com.cr.compass.pool.constants.POC;

/**
 * This class corresponds with List- and SetValue-Objects. It consists of
 * a String and an optional ID-String and an optional unit id. 
 * Even if constructed without an id or unit id, the 'id' string and the 'unit id' integer
 * will be 'null'.
 *  
 */
public class ScreenValue {
    String strValue;
    String strId;
    Integer unitId;

    /**
     * Construct a ScreenValue object only with a string as value and 
     * null for an id and a null for a unitId.
     */
    public ScreenValue(String aValue) {
        super();
        strValue = aValue;
        strId = null;
        unitId = null;
    }

    /**
     * Construct a ScreenValue object with a string as value and an integer for 
     * the unit id, but null for an id.
     * Example: aValue is "123.4", anUnitId is 2 for "m".
     */
    public ScreenValue(String aValue, Integer anUnitId) {
        super();
        strValue = aValue;
        strId = null;
        unitId = anUnitId;
    }

    /**
     * Construct a ScreenValue object with two strings as value and as id, 
     * but null for a unit id.
     * Example: aValue is "Sample Company", and anId is "505123123" as CaseObject id
     * of the "Sample Company CaseObject".
     */
    public ScreenValue(String aValue, String anId) {
        super();
        strValue = aValue;
        strId = anId;
        unitId = null;
    }

    /**
     * Construct a ScreenValue object with a string as value, a String as id and an integer for 
     * the unit id.
     * Example: aValue is "Sample Company", and anId is "505123123" as CaseObject id
     * of the "Sample Company CaseObject". anUnitId is 123 for "DM"
     */
    public ScreenValue(String aValue, String anId, Integer anUnitId) {
        super();
        strValue = aValue;
        strId = anId;
        unitId = anUnitId;
    }
    
    /**
     * Returns if this values equals the expected string value and id and unit id object.
     * @param expectedValue
     * @param expectedId
     * @param expectedUnitId
     */
    boolean equals(String expectedValue, String expectedId, Integer expectedUnitId) {
        // Null must match null in every field before any text comparison is done.
        if (strValue == null && expectedValue != null || strValue != null && expectedValue == null) {
            return false;
        }
        if (strId == null && expectedId != null || strId != null && expectedId == null) {
             return false;
        }
        if (unitId == null && expectedUnitId != null || unitId != null && expectedUnitId == null) {
            return false;
        }
        // Value and id text are compared ignoring case, and the unit id with equals.
        if (strValue != null && !strValue.equalsIgnoreCase(expectedValue)) {
            return false;
        }
        if (strId != null && !strId.equalsIgnoreCase(expectedId)) {
            return false;
        }
        if (unitId != null && !unitId.equals(expectedUnitId)) {
            return false;
        }
        return true;
    }
    
    /**
     * Returns if this values equals the expected string value and id and unit id object.
     * @param expectedValue
     * @param expectedId
     * @param expectedUnitId
     */
    boolean equals(String expectedValue, String expectedId, Integer expectedUnitId, DataType dType) {
        if ((strValue == null && expectedValue != null) || (strValue != null && expectedValue == null)) {
            return false;
        }
        if (strId == null && expectedId != null || strId != null && expectedId == null) {
             return false;
        }
        if (unitId == null && expectedUnitId != null || unitId != null && expectedUnitId == null) {
            return false;
        }
        // For DBREF types with a given expected id, only the ids decide the result and the display
        // text is ignored. The null checks above guarantee that strId is not null here.
        if (dType == null || !dType.isInstanceOfGroup(POC.DBREFTY) || expectedId == null) {
            if (strValue != null && !strValue.equalsIgnoreCase(expectedValue)) {
                return false;
            }
            if (strId != null && !strId.equalsIgnoreCase(expectedId)) {
                return false;
            }
            if (unitId != null && !unitId.equals(expectedUnitId)) {
                return false;
            }
        } else {
            // Handle DBREF def.
            // Only the ids really matters. If there is an id then this is a known
            // value and the string representation is this id.
            if (strId.equalsIgnoreCase(expectedId)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }
    
    public String getStrId() {
        return strId;
    }

    public String getStrValue() {
        return strValue;
    }

    public Integer getUnitId() {
        return unitId;
    }

    public void setStrId(String string) {
        strId = string;
    }

    public void setStrValue(String string) {
        strValue = string;
    }

    public void setUnitId(Integer integer) {
        unitId = integer;
    }

}
