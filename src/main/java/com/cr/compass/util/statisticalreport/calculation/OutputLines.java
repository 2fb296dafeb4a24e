package com.cr.compass.util.statisticalreport.calculation;

import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

public class OutputLines implements ErrorCodes
{
  
	/** Error code. */
	private int error = 0;
	
	/** File containing Benefits. */
	private File benefitFile;
	
	/** List containing benefit names. */
	private ArrayList benefitNames;
	
	/** List containing benefit ids. */
	private ArrayList benefitIds;
	
	/** Hashtable containing benefits. */
	private Hashtable benefits;
	
	/**
	 * Buffer for reading the file
	 */
	private BufferedReader bufferReader;
	
	/**
	 * Default constructor.
	 */
	public OutputLines()
	{
	}

	/**
	 * The error code of the file read is stored on the object; names are read only when the file
	 * was read without error.
	 */
	public static OutputLines createOutputBenefits(File benefitFile, ObjectManager om,
												   Locale locale)
	{
		int error;
		
		OutputLines outLines = new OutputLines();
		outLines.setBenefitFile(benefitFile);
		outLines.initialize();
		error = outLines.getBenefitsFromDB(om, locale);
		outLines.setError(error);
		return outLines;
	}
	
	public static OutputLines createOutputLines(ObjectManager om, Locale locale)
	{
		int error;
		
		OutputLines outLines = new OutputLines();
		outLines.initialize();
		error = outLines.getTheLineFromDB(om, locale);
		outLines.setError(error);
		return outLines;
	}
	
	/** Getter for benefitFile. */
	public File getBenefitFile()
	{
		return benefitFile;
	}
	
	/** Getter for ArrayList of benefitId's. */
	public ArrayList getBenefitIds()
	{
		return benefitIds;
	}
	
	/** Getter for ArrayList of benefitNames. */
	public ArrayList getBenefitNames()
	{
		return benefitNames;
	}
	
	/** Getter for hashtable of benefits. */
	public Hashtable getBenefits()
	{
		return benefits;
	}
	
	/**
	 * Reads the benefit ids from the file and gets the
	 * corresponding names from the database.
	 */
	protected int getBenefitsFromDB(ObjectManager om, Locale locale)
	{
		int err = 0;
		err = readBenIdsFromFile();
		if (err == 0)
		{
			getBenNamesFromDB(om, locale);
		}
		return err;
	}
	
	/**
	 * Get all benefit names for the ids
	 * from the database, too
	 */
	private void getBenNamesFromDB(ObjectManager om, Locale locale)
	{
		// The benefit names are looked up in the description group with this id.
		int id = 2001;
		ManagedGroup dbdescr = (ManagedGroup) om.selectId(POC.DBDESCR, id);
	
		Iterator itr = getBenefitIds().iterator();
		while (itr.hasNext())
		{
			int benId = ((Integer)itr.next()).intValue();
			DBEntry dbe;
			String name = CP.getText(8027);
			// The id for all benefits has no database entry and gets the fixed text instead.
			if (benId != Constants.RISKTYPEID_FORALL_BENEFITS.intValue())
			{
				dbe = (DBEntry)om.selectId(dbdescr, benId);
				name = dbe.getName(locale);
			}
			// Names and ids are added in the same order, so the index in benefitNames matches the
			// index in benefitIds.
			getBenefitNames().add(name);
			benefits.put(new Integer(benId), name);
		}
	}

	/**
	 * Returns error code.
	 */
	public int getError()
	{
		return error;
	}

	/**
	 * Gets the name of the line for all benefits
	 * from the database. This is for the case
	 * that no benefit-file is specified.
	 */
	protected int getTheLineFromDB(ObjectManager om, Locale locale)
	{
		int err = 0;
		// Without a benefit file the only line is the one for all benefits.
		benefitIds.add(Constants.RISKTYPEID_FORALL_BENEFITS);
		if (err == 0)
		{
			getBenNamesFromDB(om, locale);
		}
		return err;
	}
	
	/**
	 * Initialisation of class values.
	 */
	protected void initialize()
	{
		benefitNames = new ArrayList();
		benefitIds = new ArrayList();
		benefits = new Hashtable();
	}
	
	/** 
	 * Read the benefit ids from the benefit file.
	 */
	protected int readBenIdsFromFile()
	{
		boolean ready = false;
		int errorcode = 0;
		try
		{
			// A missing benefit file is created empty, so it reads as a file with no benefit ids
			// and no error.
			getBenefitFile().createNewFile();
			bufferReader = new BufferedReader(new FileReader(getBenefitFile()));
		
			FileInputStream fin = new FileInputStream(getBenefitFile());
			fin.close();
			
			if (bufferReader.ready())
			{
				String line = bufferReader.readLine();
				
				while ( ready == false )
				{
					// Lines starting with "//" are comments and are skipped.
					if ( !line.startsWith( "//" ) && !line.equals( "" ) ) {
					
						Integer benefit = new Integer(0);
						try
						{
							// The id is the text before the first "/", or if there is none, before
							// the first space; e.g. "12 / text" gives 12.
							benefit = new Integer((line.substring(0, line.indexOf("/"))).trim());                    
						}
						catch (Exception ex)
						{
							try
							{
								benefit = new Integer((line.substring(0, line.indexOf(" "))).trim());
							} 
							catch (Exception ex2)
							{
								// A line that cannot be parsed either way stops the reading with
								// error code 8.
								ready = true;
								errorcode = 8;
							}
						}
						if (!benefit.equals(""))
						{
							benefitIds.add(benefit);
						}
					}					
					
					try
					{
						line = (bufferReader.readLine());
						// At the end of file line is null, so this call throws and the catch below
						// ends the loop.
						if (line.equals(null)) 
						{
							ready = true;                      
						}
					}                
					catch(NullPointerException npe)
					{
						ready = true;  
					}
				}	
			}
			
			bufferReader.close();
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
			errorcode = 1;	
		}
		catch(Exception ex)
		{
            ex.printStackTrace();
			errorcode = 8;	
		}
		return errorcode;
	}
	
	/** Setter for benefitFile.
	 * @param File benefitFile value to be assigned to benefitFile
	 */
	public void setBenefitFile(File benefitFile)
	{
		this.benefitFile = benefitFile;
	}
	
	/** Setter for benefitIds.
	 * @param ArrayList benefitIds value to be assigned to benefitIds
	 */
	public void setBenefitIds(ArrayList benefitIds)
	{
		this.benefitIds = benefitIds;
	}
	
	/** Setter for benefitNames.
	 * @param ArrayList benefitNames value to be assigned to benefitNames
	 */
	public void setBenefitNames(ArrayList benefitNames)
	{
		this.benefitNames = benefitNames;
	}
    
	/** Setter for error.
	 * @param int error value to be assigned to error
	 */	
	public void setError(int error)
	{
		this.error = error;
	}
}
