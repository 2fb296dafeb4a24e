/*
 * Pairs a Locale with a String value and defines equality and hashing over both, allowing either
 * to be null. The setters change fields that hashCode reads, so a tuple's hash changes when they
 * are called.
 */
package com.cr.compass.pool;

import com.cr.compass.maintenance.util.CP;

import java.util.Locale;

public class LocaleValueTuple 
{
    private String value;
    private Locale localeValue;
    
    public LocaleValueTuple(Locale pkey, String pvalue)
    {
    this.value= pvalue;
    this.localeValue= pkey;
    }

    public boolean equals(Object other)
    {
        if (other == null || !(other instanceof LocaleValueTuple))
        {
        return false;
        }
        LocaleValueTuple lVT= (LocaleValueTuple) other;
        // Two tuples are equal only when both locale and value match, null counting as equal to
        // null. hashCode is built from the same fields, so equal tuples hash alike.
        return saveEqualsCheck(localeValue,lVT.localeValue) &&
               saveEqualsCheck(value,lVT.value);
    }

    public int hashCode()
    {
        // Example: with a null locale and the value "a", the result is 31*0 + "a".hashCode() = 97;
        // with both fields null it is 0.
        int result = (localeValue == null) ? 0 : localeValue.hashCode();
        return 31 * result + ((value == null) ? 0 : value.hashCode());
    }

    public Locale getLocaleValue()
    {
    return localeValue;
    }
    
    
    public final String getLocaleValueAsString( )
    {
        return CP.getLocaleText( localeValue );
    }
    
    public String getValue()
    {
        return value;
    }
    
    /**
     * Returns true when both are null, false when exactly one is null, and otherwise the result of
     * obj.equals(obj2).
     */
    private boolean saveEqualsCheck(Object obj,Object obj2)
    {
        if (obj == null)
        {
            if (obj2 == null) return true;
            else
            {
            return false;
            }
        }else if (obj2 == null)
        {
            return false;
            
        }else
        {
        return obj.equals(obj2);
        }
    }

    public void setLocaleValue(Locale key)
    {
    this.localeValue = key;
    }

    public void setValue(String value1)
    {
    this.value = value1;
    }

}
