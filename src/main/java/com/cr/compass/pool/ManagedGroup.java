package com.cr.compass.pool;

import com.cr.compass.log.Loggable;
import com.cr.compass.maintenance.util.IHelperGroup;

/**
 * This interface is to be implemented by all enumeration types that are handled/managed by the object manager
 * (group of persistent objects). An enumeration type provides the management information for the object 
 * group like group name, group table and a helper to access the group description.
 */
public interface ManagedGroup extends Loggable
{
     
    /**
     * group type value
     */
     final int GROUP_IS_POC      = 0x0001;
     /**
      * group type value
      */
     final int GROUP_IS_DBDESC   = 0x0002;
     /**
      * group type value
      */
     final int GROUP_IS_MAINTDBDESC = 0x0003;
     
     /**
      * name flag
      */
     final int NAME_RELEVANT     = 0x0001;
     /**
      * name flag
      */
     final int NAME_REQUIRED     = 0x0002;
     /**
      * name flag
      */
     final int NAME_UNIQUE       = 0x0004;
    
        /**
         * Returns the name of the managed group as a text.
         * 
         * @return String with the name of the managed group
         */
        String groupString( );
     
        /**
         * Returns the integer Id of this managed groups Enum element.
         * This is needed to identify the enumeration member in the ObjectIdentifier 
         * Implementation.
         */
        int getIdInt( );
        
        /**
         * Returns the integer Id of the managed group.
         */
        int getGroupId( );
        
        /**
         * Returning the group name for a managed group
         * @return group name
         */
        String getGroupName( );
        
        /**
         * date and author for dbentries/pers objects are relevant or not
         * @return <i>true</i> - date and author are relevant
         */
        boolean isDateAndAuthorRelevant();
        
        /**
         * Returning the maintenance db description for a managed group
         * @return helper to handle maintenance db description
         */
        IHelperGroup getGroupHelperGroup( );
        
        /**
         * Returning the db description for a managed group
         * @return helper to handle db description
         */
        IHelperGroup getInstanceHelperGroup( );

        /**
         * Returns the type of the managed group.
         */
        int getGroupType();
}
