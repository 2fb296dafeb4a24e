/*
 * Holds extracted database objects in a static two-level map, keyed first by group key and then by
 * object id, and writes the objects of one group to a CSV file. Constructors given a DBExtract or
 * a LocalDbDescription load every entry of the described managed group through Database.create,
 * passing this object as the owner. add2Objectlist stores results in the shared map, and
 * selectFromObjectlist reads them back. The two extract methods look up the current group's map
 * and print each non-empty object through a CSV writer. An id of "-1" marks an object as empty.
 */
package com.cr.compass.util.dbextract;

import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.util.dbextract.model.Settings;
import com.cr.compass.util.objectmanagement.LocalDbDescription;
import com.cr.compass.util.objectmanagement.LocalException;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DbExtractObjects
{
	protected LocalDbDescription localDbDescription;
	protected PersistentGroup persistentGroup;
	/**
	 * Shared by all instances and kept for the life of the class. The outer key is a group key
	 * such as the one built by createMapGroupId, and the inner key is an object id. It is filled
	 * by add2Objectlist, read by selectFromObjectlist and the extract methods, and replaced only
	 * through setObjectList.
	 */
	protected static HashMap<String, HashMap<String, DbExtractObjects>> objectList = new HashMap<String, HashMap<String, DbExtractObjects>>();
	protected String id;
	protected DBExtract dbExtractDatabase;
	protected int minColumns;
	/**
	 * Read once when the class loads, and only consulted by initDatabaseObjects when Settings
	 * reports test mode.
	 */
	private static int maxObjectsForTest = Settings.getInstance().getFormatMaxObjDurTest();
	private boolean initialized;
	/**
	 * Placeholder text for an empty output cell; the base toOutput methods return it unchanged.
	 */
	protected static final String emptyElement = "*";

	
	/**
	 * Id "-1" makes isEmpty true until setId is called, so a default instance is skipped by the
	 * extract loops and by the list form of add2Objectlist.
	 */
	public DbExtractObjects()
	{
		localDbDescription = null;
		persistentGroup = null;
		id = "-1";
		minColumns = 1;
		initialized = false;		
	}
	
	public DbExtractObjects(PersistentGroup persistentGroup)
	{
		this();
		setPersistentGroup(persistentGroup);
	}

	/**
	 * The description must be set before initDatabaseObjects runs, because loading reads it to
	 * find the managed group.
	 */
	public DbExtractObjects(DBExtract dbExtractDatabase)
	{
		this();
		setDbExtractDatabase(dbExtractDatabase);
		setLocalDbDescription(dbExtractDatabase.getLocalDbDescription());
		initDatabaseObjects();
	}

	public DbExtractObjects(LocalDbDescription aLocalDbDescription)
	{
		this();
		setLocalDbDescription(aLocalDbDescription);
		initDatabaseObjects();
	}

	/**
	 * Creates the inner map for a group key on first use. Putting an element under an existing
	 * keyId replaces the element stored there before.
	 */
	public static void add2Objectlist(DbExtractObjects anElement, String groupKeyDistinct,String keyId)
	{
		HashMap anObjects = null;
		HashMap anObjectsList = getObjectList();
		anObjects = (HashMap)anObjectsList.get (groupKeyDistinct);
		if (anObjects == null)
		{
			anObjects = new HashMap();
			anObjectsList.put (groupKeyDistinct, anObjects);
		}
		anObjects.put(keyId, anElement);
	}
	
	/**
	 * Walks a list of lists and skips empty elements. Every element is put under the same keyId,
	 * so each one replaces the one before, and the group keeps only the last non-empty element.
	 */
	protected static void add2Objectlist(ArrayList anElementList, String groupKeyDistinct,String keyId)
	{
		DbExtractObjects anElement = null;
		ArrayList anElements = null;
		
		for (Iterator i=anElementList.iterator();i.hasNext();)
		{
			anElements = (ArrayList)i.next();
			for (Iterator ti=anElements.iterator();ti.hasNext();)
			{
				anElement = (DbExtractObjects)ti.next();
				if (anElement.isEmpty()) continue;
				add2Objectlist(anElement, groupKeyDistinct, keyId);
			}
		}
	}
	
	/**
	 * Returns an iterator over an empty list; the asCSV flag is not read here.
	 */
	public Iterator elementHeaderIterator(boolean asCSV)
	{
		ArrayList columnHeaders = new ArrayList();
		return columnHeaders.iterator();		
	}
	
	/**
	 * The base object supplies no columns; Element redefines this method to supply one text
	 * column.
	 */
	public Iterator elementIterator(String aLocale)
	{
		ArrayList elementColumns = new ArrayList();
		return elementColumns.iterator();		
	}
	
	public void extractDatabaseAsCSV() throws LocalException
	{
		DbExtractObjects currentObject = null;
		HashMap anObjects = null;
		String groupKeyDistinct;
		String dbObjectName = "";
		Iterator iterObjects = null;
		CSV aCSVOutput = null;
		String mapID = null;
		TypeName flagname = null;
		LocalDbDescription aLocalDbDesc=null;
		
		String aFlag = null;
		
		aLocalDbDesc = getLocalDbDescription();
	
		// This key has to match the key that was used when the objects were added, or the lookup
		// below finds no map.
		groupKeyDistinct = Database.createMapGroupId(aLocalDbDesc);
		dbObjectName = aLocalDbDesc.getDbDescription().getGroupName();

		// An empty group name stops the export, and the error names the numeric id instead.
		if (dbObjectName.length() == 0)
		{
			mapID = Integer.toString(aLocalDbDesc.getDbDescription().getIdInt());
			throw new LocalException("No name found for " + mapID + " in current locale.");
		}
		flagname = new TypeName(dbObjectName);
		flagname.buildOutputFileName();
		// Keeps the built file name for the final log line.
		aFlag = flagname.toString();
		
		try
		{
			aCSVOutput = new CSV(flagname);
		}
		catch (IOException anIOException)
		{
			// A failure to open the output is rethrown as LocalException and carries the file
			// name.
			throw new LocalException (anIOException, flagname.toString());
		}

		
		// When no map exists for this key, nothing is printed and only one of the "No Objects"
		// lines below is logged.
		anObjects = (HashMap)getObjectList().get(groupKeyDistinct);
		if (anObjects != null)
		{
			for (iterObjects=Database.sortedIterator(anObjects.values(),groupKeyDistinct);iterObjects.hasNext();)
			{
				currentObject = (DbExtractObjects) iterObjects.next();

				// The writer is handed every object. printDb runs only when the object is non-null
				// and its id is not "-1".
				aCSVOutput.setObject(currentObject);
				if (currentObject == null)
				{
					System.out.println("currentObject == null");
				}
				else if (currentObject.isEmpty())
				{
					System.out.println("unloaded object");
				}
				else{
					aCSVOutput.printDb();
				}
			}
			System.out.println("Printed " + dbObjectName + " into file " + aFlag);
			try {
				// Any Throwable from finalize is logged and not rethrown, so the export still
				// returns normally.
				aCSVOutput.finalize();
			}
			catch (Throwable e)
			{
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
			
		}
		else if (getLocalDbDescription()==null)
		{
			System.out.println("No Objects in " + getPersistentGroup().getGroupName());
		
		}
	
		else
			System.out.println("No Objects in " + getLocalDbDescription().getDbDescription().getName());
	}   
	
	/**
	 * Same flow as extractDatabaseAsCSV but keyed by the persistent group and printed with
	 * printElements; the writer is finalized at the end.
	 */
	public void extractRelationAsCSV() throws LocalException
	{
		DbExtractObjects currentObject = null;
		HashMap anObjects = null;
		String groupKeyDistinct;
		String dbObjectName = "";
		Iterator iterObjects = null;
		CSV aCSVOutput = null;
		String mapID = null;
		TypeName flagname = null;
		
	
		// Builds the key as "X" + group name + "X", so relation objects must have been added under
		// the same form of key.
		groupKeyDistinct = Element.createMapGroupId(getPersistentGroup());
		dbObjectName = getPersistentGroup().getGroupName();

		if (dbObjectName.length() == 0)
		{
			mapID = Integer.toString(getLocalDbDescription().getDbDescription().getIdInt());
			throw new LocalException("No name found for " + mapID + " in current locale.");
		}
		flagname = new TypeName(dbObjectName);
		flagname.buildOutputFileName();
		
		
		try
		{
			aCSVOutput = new CSV(flagname);
		}
		catch (IOException anIOException)
		{
			throw new LocalException (anIOException, flagname.toString());
		}

		
		anObjects = (HashMap)getObjectList().get(groupKeyDistinct);
		if (anObjects != null)
		{
			// Order comes from Relation.sortedIterator, which unlike the database variant takes no
			// group key.
			for (iterObjects=Relation.sortedIterator(anObjects.values());iterObjects.hasNext();)
			{
				currentObject = (DbExtractObjects) iterObjects.next();

				aCSVOutput.setObject(currentObject);
				if (currentObject == null)
				{
					System.out.println("currentObject == null");
				}
				else if (currentObject.isEmpty())
				{
					System.out.println("unloaded object");
				}
				else{
					aCSVOutput.printElements();
				}
			}
			System.out.println("Printed data into file " + flagname.toString());
			
			
		}
		else if (getLocalDbDescription()==null)
		{
			System.out.println("No Objects in " + getPersistentGroup().getGroupName());
		
		}
	
		else
			System.out.println("No Objects in " + getLocalDbDescription().getDbDescription().getName());

		// Here finalize runs after every branch, including the one where no objects were found.
		try {
			aCSVOutput.finalize();
		}
		catch (Throwable e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
	   
	/**
	 * Drops the references to the extract, the description and the group after the superclass
	 * finalizer has run.
	 */
	public void finalize() throws Throwable
	{
		super.finalize();
		dbExtractDatabase = null;
		localDbDescription = null;
		persistentGroup = null;
	}

	protected DBExtract getDbExtractDatabase()
	{
		return dbExtractDatabase;
	}

	protected static final String getEmptyElement()
	{
		return emptyElement;
	}
	
	protected String getId()
	{
		return id;
	}

	protected int getIdInt()
	{
		// Parses the string id, so the default "-1" gives -1 and a non-numeric id throws
		// NumberFormatException.
		return Integer.parseInt(getId());
	}

	protected LocalDbDescription getLocalDbDescription()
	{
		return localDbDescription;
	}
	protected static HashMap<String, HashMap<String, DbExtractObjects>> getObjectList()
	{
		return objectList;
	}
	protected PersistentGroup getPersistentGroup()
	{
		return persistentGroup;
	}

	/**
	 * Loads each entry of the described managed group through Database.create. In test mode it
	 * stops once counter reaches maxObjectsForTest: with a limit of 5, entries 0 to 4 load and the
	 * loop breaks. The counter is checked only after it is incremented, so it is at least 1 there,
	 * and a limit of 0 or below never stops the loop early.
	 */
	private void initDatabaseObjects()
	{
		DBEntry currentDbEntry = null;
		LocalDbDescription aLocalDbDescription = null;
		Iterator iterDbEntries = null;
		DbExtractObjects currentObject = null;
		int counter;

		aLocalDbDescription = this.getLocalDbDescription();

		System.out.println("Loading:"
			+ aLocalDbDescription.getDbDescription().getName()
			+ " - TestModus= "
			+ Settings.getInstance().isTest());

		iterDbEntries =
			LocalObjectManager.getObjectManager().selectGroup(
				aLocalDbDescription.getManagedGroup());

		counter = 0;
		while (iterDbEntries.hasNext())
		{
			currentDbEntry = (DBEntry) iterDbEntries.next();
			currentObject = Database.create(currentDbEntry, this);
			System.out.println("loading (" + counter + ") " + currentObject.toString());
			counter++;

			if (Settings.getInstance().isTest())
			{
				if (counter == maxObjectsForTest)
				{
					break;
				}
			}
		}
	}
	
	public boolean isEmpty()
	{
		// True only for the id "-1"; the comparison ignores case.
		return getId().equalsIgnoreCase("-1");
	}
	
	protected boolean isInitialized()
	{
		return initialized;
	}
	
	/**
	 * The entry argument is not read. The result is null when either the group key or the keyId is
	 * absent.
	 */
	protected static DbExtractObjects selectFromObjectlist (DBEntry anElement, String groupKeyDistinct,String keyId)
	{
		HashMap anObjects = null;
		DbExtractObjects aResult = null;
		HashMap anObjectsList = getObjectList();
		anObjects = (HashMap)anObjectsList.get (groupKeyDistinct);
		if (anObjects != null)
			aResult = (DbExtractObjects)anObjects.get(keyId);
		return aResult;		
	}
	
	/**
	 * Same lookup as the DBEntry overload; the object argument is likewise not read.
	 */
	protected static DbExtractObjects selectFromObjectlist (PersistentObject anElement, String groupKeyDistinct,String keyId)
	{
		HashMap anObjects = null;
		DbExtractObjects aResult = null;
		HashMap anObjectsList = getObjectList();
		anObjects = (HashMap)anObjectsList.get (groupKeyDistinct);
		if (anObjects != null)
			aResult = (DbExtractObjects)anObjects.get(keyId);
		return aResult;		
	}
	
	protected void setDbExtractDatabase(DBExtract dbExtractDatabase)
	{
		this.dbExtractDatabase = dbExtractDatabase;
	}
	
	protected void setId(int newId)
	{
		// Stores the id as a decimal string, so setId(7) and setId("7") give the same state.
		id = Integer.toString(newId);
	}
	
	protected void setId(String newId)
	{
		id = newId;
	}
	
	protected void setInitialized(boolean newInitialized)
	{
		initialized = newInitialized;
	}
		
	protected void setLocalDbDescription(LocalDbDescription aLocalDbDescription)
	{
		localDbDescription = aLocalDbDescription;
	}
	
	protected void setMinColumns(int newMinColumns)
	{
		minColumns = newMinColumns;
	}

	/**
	 * Replaces the whole shared map for all instances, including every group already stored in it.
	 */
	protected static void setObjectList (HashMap<String, HashMap<String, DbExtractObjects>> anObjectList)
	{
		objectList = anObjectList;
	}

	protected void setPersistentGroup (PersistentGroup aPersistentGroup)
	{
		persistentGroup = aPersistentGroup;
	}
	
	public int getMinColumns()
	{
		return minColumns;
	}
	
	public String toOutput(String aLocale)
	{
		// The base object always outputs "*", whatever the locale or delimiter.
		return DbExtractObjects.getEmptyElement();
	}
	public String toOutput(String aLocale, char delimeter)
	{
		return DbExtractObjects.getEmptyElement();
	}


}
