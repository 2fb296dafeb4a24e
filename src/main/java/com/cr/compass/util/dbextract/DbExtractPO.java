/*
 * Persistent object that carries only a name and an integer id. create caches one instance per id
 * and name pair in a static map, so repeated calls with the same pair return the same object.
 */
package com.cr.compass.util.dbextract;

import com.cr.compass.pool.PersistentObject;

import java.util.HashMap;

public class DbExtractPO extends PersistentObject
{
	protected String dbExtractName;
	protected Integer dbExtractId;
	/**
	 * Cache keyed by "<id>-<name>"; entries are added by create and never removed.
	 */
	protected static HashMap<String, DbExtractPO> objectList = new HashMap<String, DbExtractPO>();

	public DbExtractPO(String name, int idInt)
	{
		this.setDbExtractId(new Integer(idInt));
		this.setDbExtractName(name);
	}

	/**
	 * Builds the key from the id, a dash and the name; for example id 3 and name "de" give "3-de".
	 * The first call for a key stores a new instance, and each later call with the same key
	 * returns that instance.
	 */
	public static DbExtractPO create(String name, int idInt)
	{
		DbExtractPO aDbExtractPO = null;
		StringBuffer key = null;

		key = new StringBuffer();
		key.append(idInt);
		key.append('-');
		key.append(name);

		if (objectList.containsKey(key.toString()))
		{
			aDbExtractPO = objectList.get(key.toString());
		}
		else
		{
			aDbExtractPO = new DbExtractPO(name,idInt);
			objectList.put(key.toString(), aDbExtractPO);
		}

		return aDbExtractPO;
	}
	
	protected Integer getDbExtractId()
	{
		return dbExtractId;
	}

	protected String getDbExtractName()
	{
		return dbExtractName;
	}
	
	public int getIdInt()
	{
		// Unboxes the stored Integer, so a null id would throw here.
		return getDbExtractId().intValue();
	}

	public String getName()
	{
		return getDbExtractName();
	}

	protected void setDbExtractId(Integer newdbExtractId)
	{
		dbExtractId = newdbExtractId;
	}

	protected void setDbExtractName(String newName)
	{
		dbExtractName = newName;
	}

	public String toString()
	{
		// For example, name "de" with id 3 gives "de (3)".
		return getDbExtractName() + " (" + getDbExtractId() + ")";
	}
}
