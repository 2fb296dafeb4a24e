/*
 * Runs the extraction: main opens the Swing settings frame, and printRelatedDatabases writes one
 * CSV extract per database selected in the Settings singleton, then one extract of the relations
 * between them. For each database the description is stored on this object before a
 * DbExtractObjects is built from it, so that object reads the current description through
 * getLocalDbDescription. After each database, its cached Database data is destroyed and garbage
 * collection is requested, and the change in free memory is printed.
 */
package com.cr.compass.util.dbextract;

import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.dbextract.model.Settings;
import com.cr.compass.util.dbextract.view.DBExtractJFrame;
import com.cr.compass.util.objectmanagement.LocalDbDescription;
import com.cr.compass.util.objectmanagement.LocalException;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.Iterator;

/**
 * This class extracts the databases selected in the settings as CSV.
 */
public class DBExtract
{
    /**
     * Holds the database currently being extracted; it is replaced on each pass of the loop in
     * printRelatedDatabases.
     */
    protected LocalDbDescription localDbDescription;

    protected LocalDbDescription getLocalDbDescription()
        {
            return localDbDescription;
        }

    public static void main(String args[])
    {
        DBExtractJFrame DBExtractJFrame = new DBExtractJFrame();

        DBExtractJFrame.setVisible(true);

    }
    
    public void printRelatedDatabases()
                throws LocalException
    {
        DbExtractObjects dbExtract = null;
        LocalDbDescription localDbDescr = null;

        Runtime runtime = Runtime.getRuntime();
        double recycledMemoryBytes = (double) 0;
        double memoryFreeBytes = (double) 0;

        // Loading happens once, before the loop, according to the load-all setting.
        LocalObjectManager.initialLoadAll(Settings.getInstance().
                                          isLoadAll());
        
        Iterator it = Settings.getInstance().selectDbDescriptionIterator();
        DBDescription temp = null;
        while (it.hasNext())
        {
            temp = (DBDescription)it.next();
            localDbDescr = new LocalDbDescription(temp.getIdInt());
            // Must come before the DbExtractObjects constructor, which receives this object and
            // can read the description just set.
            setLocalDbDescription(localDbDescr);
            dbExtract  = new DbExtractObjects(this);
            dbExtract.extractDatabaseAsCSV();
            try 
            {
                // Free memory is sampled before the cleanup and after gc; the difference is
                // printed as recycled bytes and can be negative. Any Throwable here is printed and
                // the loop continues with the next database.
                memoryFreeBytes = (double)runtime.freeMemory();
                Database.destroy(localDbDescr);
                dbExtract.finalize();
                runtime.runFinalization();
                runtime.gc();
                recycledMemoryBytes = (runtime.freeMemory()
                                      - memoryFreeBytes);
                System.out.print("recycled memory by garbage collector: ");
                System.out.print(recycledMemoryBytes);
                System.out.println(" Bytes");
            }
            catch (Throwable th)
            {
                System.out.println(th.getMessage());
                th.printStackTrace();
            }
        }
        // The relation extract runs once after all selected databases, built from the relation
        // type constant instead of from this object.
        dbExtract  = new DbExtractObjects(POC.DBREL);
        dbExtract.extractRelationAsCSV();
    }

    protected void setLocalDbDescription(LocalDbDescription
                                localDbDescription)
    {
        this.localDbDescription = localDbDescription;
    }

}
