package com.cr.compass.update;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;

/**
 * This is the representation of version data. A version object is used for
 * update and comparison purposes accross copys of the database
 * 
 */
public class Version extends PersistentObject
{
    /**
     * Returns the version with the highest integer id, or null if there is none. Ids below zero
     * are never chosen, because the search starts at -1.
     */
    public  static Version getCurrentVersion(ObjectManager om)
    {
        Version result = null;
        Version version;
        Iterator itversion = versions(om );
        int foundId = -1;

        // the version with the highest id is the current one
        while (itversion.hasNext())
        {
            version = (Version) itversion.next();
            
            if ( version.getIdInt() > foundId)
               
            {
                result = version;
                foundId = version.getIdInt();
            }
        }
        return result;
    }  
    
    public static String getCurrentVersionString(ObjectManager om)
    {
        String description = null;

        Version version = getCurrentVersion( om );
        if ( version != null )
            description = version.getNameOrId();
        else
            description = "No information on data version";

        return description;
    }

    private String description;

    public String getDescription()
    {
        return description;
    }

    @Override
    public void initFields(MicroAttributesContainer container)
    {

        setMicroAttributes(container);

        // The description is micro attribute 0; setDescription writes to the same index, so both
        // must stay in step.
        description = container.getString(0);
    }

    public static void logCurrentVersion(ObjectManager om)
    {
        String versTxt = getCurrentVersionString( om );
        JLog.info( new LogText(  "Data Version: " + versTxt ));
    }

    public void setDescription(String description)
    {
        this.description = description;
        getMicroAttributes().setString(0, description);
    }

    /**
     * return all versions
     * 
     * @param om
     */
    public static IIterableIterator<Version> versions(ObjectManager om)
    {
        return om.selectGroup( POC.VERSION);
    }

    /** select  version
     * 
     * @param om - the ObjectManager
     * @param id - id of the version to select
     */
    public static Version version(ObjectManager om, int id)
    {
        return (Version) om.selectId( POC.VERSION, id );
    }

}
