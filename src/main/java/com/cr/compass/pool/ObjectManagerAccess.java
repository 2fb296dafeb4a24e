package com.cr.compass.pool;

import com.cr.compass.database.DBEntryKeys;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;

/**
 * Common interface for ObjectManager access methods. 
 * */

public interface ObjectManagerAccess 
{
	//
    //
    // constants for return values 
    //
    /** successfully done
     */
    public static final int RC_OK = 0;

    /* relation not loaded ERROR
     */
    public static final int RC_RELATION_NOT_LOADED = -100;

    /*
     * parameter is null ERROR;
     */

    public static final int RC_PARAMETER_NULL = -99;

    //
    // state operations
    //
    
    /**
     * Rereading all data from the database. All data handled by this ObjectManager 
     * will be objects as they are saved in the database. This should not be called with
     * data loaded as objects and that have been modified by the data modification methods
     * that are declared as transactioneed methods.
     */
    public void reload( );
 
    //
    // mode
    //
    
    /**
     * Name of the system this object manager manages - this is the system name part of an 
     * objects ID.
     */
    public String getSystemId( );

    /**
     * Return the DatabaseFake that an ObjectManager uses.
     */
    @Deprecated 
    public DatabaseFake getDatabaseFake( ); 
    
    //
    // end mode
    //-------------------------
    
    //-----------------
    // relation access
    //

    /**
     * (Persistent relation manager) is empty
     */
    public boolean relationIsEmpty( PersistentRelationType prelation );
    
    /**
     * (Persistent relation manager) Is persistent relation existing
     */
    public boolean existsRelation( Persistent pfrom, PersistentRelationType prelation,  Persistent pto );
    //
    // end relation access
    //------------------------
    
    
    //-----------------------
    // selection of data based on DBEntry
    //

    /**
     * Selector - DBEntryId based selection
     */
    public DBEntry selectByCustKey( DBDescription pdbd, String id );
    
    /**
     * Selector - GcreDBId based selection
     */
    public DBEntry selectByGcreKey( DBDescription pdbd, String id );
    
    //
    // end selection of data based on DBEntry
    //-----------------------
    
    //-----------------------
    // arbitrary whenever <index>
    //

    /**
     * Selector - arbitrary String based on selection of each table of DBDescription
     */
    public Iterator selectByIndex( DBDescription pdbd, String id );
    
    //
    // end arbitrary whenever <index>
    //-----------------------
    
    //-----------------------
    // selection of data based on ID
    //

    /**
     * Selector - id based selection
     */
    public Persistent selectId( ManagedGroup pgroup, int id );
    
    /**
     * Create an object with a given ID for a transaction.
     */
    public Persistent createPersistentObjectForTransaction( TransactionObjectManager tom, ManagedGroup parentGroup, int idnumber );
    //
    // end selection of data based on ID
    //-----------------------

    /**
     * Selector - Iterator<T> for an entire group - group iterator
     */
    public <T extends Persistent> IIterableIterator<T> selectGroup( ManagedGroup pgroup );

    /**
     * Selector - group count - no relation, all members of group counting
     * @param pgroup group to be used for counting
     */
    public int selectGroupCount( ManagedGroup pgroup, boolean withRedundanceCheck );

    /**
     * Selector - all objects related to a given object - related iterator
     * @return iterator over all members of the relation
     * @see #selectId( ManagedGroup, int )
     * @see #selectRelatedObject( Persistent, PersistentRelationType )
     */
    public <T extends Persistent> IIterableIterator<T> selectRelatedObjects( Persistent pid, PersistentRelationType activeRole );
    
    
    /**
     * Selector - all objects related to a given object in the specified role - related iterator
     * @return iterator over all members of the relation
     */
    public <T extends Persistent> IIterableIterator<T> selectRelatedObjects( Persistent pid, PersistentRelationType activeRole, RelationPartner prole );

    
    
    /**
     * Selector - first related objects per specified role (e.g. TO) a given object (from a specified object per ID) 
     */
    public Persistent selectRelatedObject( Persistent pid, PersistentRelationType activeRelation );
    
    /**
     * Selector - first related object per specified role (e.g. TO) a given object (from a specified object per ID) 
     */
  	public Persistent selectRelatedObject(Persistent pid,
			final PersistentRelationType activeRelation, final RelationPartner prole);


    
    /**
     * Selector - count of related objects per specified role (e.g. TO) a given object (from a specified object per ID) 
     */
    public int selectRelatedObjectsCount( Persistent pid, PersistentRelationType activeRelation, RelationPartner prole, boolean withRedundanceCheck );
    
    /**
     * Schedule a trigger for activation by a load operation.
     * 
     * @param ptargetPersistent Iterator specifying the objects which will be related.
     * @param ptriggerPersistent Iterator of all Persistent objects (to be inserted) that trigger the action
     */
    public int wheneverLoad( Iterator ptargetPersistent, Iterator ptriggerPersistent );

    /**
     * Assigns names to the given persistent object.
     */
    public void initNames( Persistent ppersistent );

	/**
	 * Diagnostic dump methods for the object manager, persistent objects, the database and the
	 * relation manager, some of which write to the log.
	 */
	void dumpPOM();
	void dumpPersistent();
	void dumpDB();
	void dump();
	void dumpPOMToLog();
	void dumpPRMToLog();
	void dumpPRM();

	/**
	 * Returns the database keys of the given entry.
	 */
	DBEntryKeys selectKeys(DBEntry entry);

	}
