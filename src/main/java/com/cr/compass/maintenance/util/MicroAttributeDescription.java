/*
 * Value holder for one micro attribute: a name, an integer type code from the constants below, and
 * a database id used to look up a localized name through CP.
 */
package com.cr.compass.maintenance.util;

import java.util.Locale;

/**
 * Contains all necessary information abt a micro attribute. The name of the attributes is in the default language.
 */
public class MicroAttributeDescription
{
    public static final int STRING = 1;
    public static final int INT = 2;
    public static final int BOOL = 3;
    public static final int DOUBLE = 4;
    public static final int WRONG_TYPE = -1;
    
    private int type;
    private String name;
    private int dbId;
    
    public MicroAttributeDescription()
    {
        super();
    }
    /**
     * Only types 1 to 4 (STRING to DOUBLE) pass; for example 0, 5 or WRONG_TYPE throw
     * IllegalArgumentException.
     */
    public MicroAttributeDescription(String name, int type)throws IllegalArgumentException
    {
        super();
        this.name = name;
        if ((type > DOUBLE) || (type < STRING))
            throw new IllegalArgumentException("No such type: " + type);
        this.type = type;
    }
    public int getDbId()
    {
        return this.dbId;
    }
    public String getName()
    {
        return this.name;
    }
    public String getName(Locale locale)
    {
        // Looks up by dbId, not by the stored name, so setDbId must be called first; an unset id
        // stays 0.
        return CP.getMicroAttributeText(this.getDbId(), locale);
    }
    public int getType()
    {
        return this.type;
    }
    public void setDbId(int dbId)
    {
        this.dbId = dbId;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public void setType(int type)
    {
        // Unlike the constructor, accepts any value without a range check.
        this.type = type;
    }
}
