/*
 * Applies the changes an UpdateAnalyser found between an old and a new system copy to a third
 * system, inside one transaction on that system's ObjectManager. apply maps the analyser's old
 * references onto local objects, notes objects that must survive deletion, deletes relations and
 * then objects, maps the new references, applies the remaining object modifications and finally
 * inserts relations, committing once. The two reference maps are filled through
 * noteObjectForReference by the description classes. Those classes also raise the package-visible
 * counters, which apply prints beside the analyser's own.
 */
package com.cr.compass.update;

import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class UpdateApplier {

    private ObjectManager om = null;

    /**
     * Transaction view over om. Every phase of apply works through it, so the single commit at the
     * end of apply carries all their changes together.
     */
    TransactionObjectManager tom = null;

    /**
     * Maps an external reference description to the local object it was matched with or created
     * for. It is filled only by noteObjectForReference and read by getObjectForReference and by
     * apply's checks that report unmapped references.
     */
    HashMap<ObjectReferenceDescription, Persistent> referenceObjectMap = new HashMap<ObjectReferenceDescription, Persistent>();

    /**
     * Inverse of referenceObjectMap, listing in mapping order every description mapped to one
     * local object, so a second mapping onto the same object can be detected and logged.
     */
    HashMap<Persistent, ArrayList<ObjectReferenceDescription>> invertedReferenceObjectMap = new HashMap<Persistent, ArrayList<ObjectReferenceDescription>>();

    /**
     * Objects that delete descriptions must leave in place. checkDeletePossible fills the set
     * before any delete runs, and isDeletable queries it.
     */
    private HashSet<Persistent> doNotDeleteObjects = new HashSet();

    /**
     * The counters are package-visible so description classes can raise them;
     * ValueReferenceDescription, for example, raises createdObjects or referencedObjects when it
     * creates or matches a value.
     */
    int createdObjects = 0;

    int modifiedObjects = 0;

    int deletedObjects = 0;

    int referencedObjects = 0;

    int createdRelations = 0;
    
    private int modifiedRelations = 0;

    int deletedRelations = 0;

    int referencedRelations = 0;

    /**
     * Set by main; apply works with its own parameter, not with this field.
     */
    private UpdateAnalyser updAna = null;

    UpdateApplier()
    {
        
    }
    /**
     * Opens the system the update data is applied to
     * 
     * @param systemToApplyTo
     *            id of the system to apply the update to
     */
    UpdateApplier(String systemToApplyTo)
    {

        om = ObjectManager.create(systemToApplyTo, false, false);
        tom = new TransactionObjectManager(om);
        CP.init(om);
    }

    /**
     * Runs the phases in a fixed order and visits the descriptions in list order within each
     * phase. modificationType -1 marks a delete, and for relations 1 marks an insert. Failures of
     * single object descriptions and of forced relation inserts are printed and skipped, so later
     * descriptions still run.
     */
    void apply(UpdateAnalyser updAna)
    {
        List updateDescriptions = updAna.updateDescriptions;
        // Rolls back before any phase runs, so the final commit holds only what the phases below
        // change.
        tom.rollback();
        // Now locate old References
        System.out.println("Start apply updates locate old References -------------------------------------------------Warning");
             
        // Matching only: create and force are false, so an unmatched value reference stays
        // unmapped rather than getting a new local object.
        for (ObjectReferenceDescription ored : updAna.oldPersistentReferenceMap.values())
        {
            ored.locate(this, tom, false, false);
        }

        System.out.println("Check old references -------------------------------------------------Warning");
        // A reference still missing from referenceObjectMap after locate is only reported, and
        // apply continues with it unmapped.
        for (ObjectReferenceDescription ored : updAna.oldPersistentReferenceMap.values())
        {
            if ( referenceObjectMap.get(ored) == null)
            {
                System.out.println(ored + " " + ored.getPersistentObject().toInternalString(false) + " has not been mapped Warning!");
            }
        }
    

        // This pre-pass runs before any delete, so isDeletable already knows the complete
        // protected set once deletes start.
        System.out.println("Check deletePossible -------------------------------------------------Warning");
        // Remember objects of deleted descriptions that must not be deleted
        for (int i = 0; i < updateDescriptions.size(); i++)
        { // check object deletes

            Object ud = updateDescriptions.get(i);
            ObjectModificationDescription omd = null;
            if (ud instanceof ObjectModificationDescription)
            {
                try
                {
                    omd = (ObjectModificationDescription) ud;
                    if (omd.modificationType == -1)
                    { // delete
                        checkDeletePossible(omd);
                    }
                } catch (Exception ex)
                {
                    System.out.println("Error in checkdelete " + omd + " -" + omd.objectReferenceDescription.getPersistentObject());
                    System.out.println(ex);
                    ex.printStackTrace(System.out);
                }
            }
        }
        System.out.println("Check deletePossible done-------------------------------------------------Warning");
        System.out.println("Phase2 apply delete relations -------------------------------------------------Warning");
        // Anything that is not an ObjectModificationDescription is cast to
        // RelationModificationDescription here and in the other relation loops, so the list may
        // hold only these two kinds.
        for (int i = 0; i < updateDescriptions.size(); i++)
        { // Phase 2: delete relations

            Object ud = updateDescriptions.get(i);
            if (ud instanceof ObjectModificationDescription) continue;
            RelationModificationDescription rmd = (RelationModificationDescription) ud;
            if (rmd.modificationType == 1) continue;
            if (rmd.modificationType == -1)
            { // delete
                rmd.delete(this, tom, false);
            }
        }
        System.out.println("Phase2 apply delete relations done-------------------------------------------------Warning");
        System.out.println("Phase2a apply object deletes-------------------------------------------------Warning");
        for (int i = 0; i < updateDescriptions.size(); i++)
        { // Phase 2a: delete objects

            Object ud = updateDescriptions.get(i);
            ObjectModificationDescription omd = null;
            if (ud instanceof ObjectModificationDescription)
            {
                try
                {

                    omd = (ObjectModificationDescription) ud;
                    if (omd.modificationType == -1)
                    { // delete
                        // Object deletes go through handleModification, the same entry point that
                        // phase 4 uses for every other modification type.
                        omd.handleModification(this, tom);
                    }
                } catch (Exception ex)
                {
                    System.out.println("Error omd did not convert " + omd + " -" + omd.objectReferenceDescription.getPersistentObject());
                    System.out.println(ex);
                    ex.printStackTrace(System.out);
                }
            }

        }
        System.out.println("Phase2a apply object deletes done-------------------------------------------------Warning");
        // Unforced insert passes run after phase 2a, phase 3 and phase 4. An insert whose create
        // returned false is therefore tried again after later phases have mapped or created more
        // objects, before phase 5 inserts with force.
        createRelationsWithoutForce(updateDescriptions, updAna.newPersistentReferenceMap.values(), 1);

        // Locate new References
        System.out.println("Phase3 locate new References-------------------------------------------------Warning");
        
        for (ObjectReferenceDescription ored : updAna.newPersistentReferenceMap.values())
        {
            ored.locate(this, tom, false, false);
        }
        System.out.println("Check new references -------------------------------------------------Warning");
        for (ObjectReferenceDescription ored : updAna.newPersistentReferenceMap.values())
        {
            if ( referenceObjectMap.get(ored) == null)
            {
                System.out.println(ored + " " + ored.getPersistentObject().toInternalString(false) + " has not been mapped Warning");
            }
        }
        createRelationsWithoutForce(updateDescriptions, updAna.newPersistentReferenceMap.values(), 1);

        System.out.println("Phase4 apply opject updates update-------------------------------------------------Warning");
        for (int i = 0; i < updateDescriptions.size(); i++)
        { // Phase 4: update objects

            Object ud = updateDescriptions.get(i);
            if (ud instanceof ObjectModificationDescription)
            {
                try
                {
                    ObjectModificationDescription omd = (ObjectModificationDescription) ud;
                    // Every type other than -1 is passed on, and handleModification decides what
                    // that type does.
                    if (omd.modificationType != -1)
                        omd.handleModification(this, tom);
                } catch (Exception ex)
                {
                    System.out.println(ex);
                    ex.printStackTrace(System.out);
                }
            }
        }
        System.out.println("Phase4 apply object updates done-------------------------------------------------Warning");
        createRelationsWithoutForce(updateDescriptions, updAna.newPersistentReferenceMap.values(), 1);

        System.out.println("Phase5 apply relations inserts-------------------------------------------------Warning");

        // Forced pass over every insert description, including those an unforced pass already
        // handled; a type other than 1 or -1 is only reported.
        for (int i = 0; i < updateDescriptions.size(); i++)
        { // Phase 5: Insert relations

            Object ud = updateDescriptions.get(i);
            if (ud instanceof ObjectModificationDescription) continue;
            RelationModificationDescription rmd = (RelationModificationDescription) ud;
            if (rmd.modificationType == 1)
            { // insert
                try
                {
                    rmd.create(this, tom, true);
                } catch (Exception ex)
                {
                	System.out.println("ERROR: Did not convert " + rmd.modificationType);
                    System.out.println(ex);
                    ex.printStackTrace(System.out);
                }
            } else if (rmd.modificationType != -1)
                System.out.println("REL: Don't know how to apply " + rmd.modificationType);
        }
        System.out.println("Phase5 apply updates done-------------------------------------------------Warning");

        System.out.println("Analyser");
        System.out.println(updAna.createdObjects + " created Objects");
        System.out.println(updAna.modifiedObjects + " modified Objects");
        System.out.println(updAna.deletedObjects + " deleted Objects");
        System.out.println(updAna.referencedObjects + " referenced Objects");
        System.out.println(updAna.createdRelations + " created Relations");
        System.out.println(updAna.modifiedRelations + " modified Relations");
        System.out.println(updAna.deletedRelations + " deleted Relations");
        System.out.println(updAna.referencedRelations + " referenced Relations");
        System.out.println("Applier");
        System.out.println(createdObjects + " created Objects");
        System.out.println(modifiedObjects + " modified Objects");
        System.out.println(deletedObjects + " deleted Objects");
        System.out.println(referencedObjects + " referenced Objects");
        System.out.println(createdRelations + " created Relations");
        System.out.println(modifiedRelations + " modified Relations");
        System.out.println(deletedRelations + " deleted Relations");
        System.out.println(referencedRelations + " referenced Relations");

        // Only a return code of 0 is reported as success. Any other code is printed as a commit
        // error with no further handling.
        int commitResult = tom.commit().getReturnCode();
        if (commitResult == 0)
            System.out.println("commit ok");
        else
            System.out.println("commit error");

    }

    /**
     * Only objects of group POC.SGVAL are protected; other delete descriptions add nothing. The
     * group test runs on what the description's reference returns from getPersistentObject, which
     * for a ValueReferenceDescription is the external value.
     */
    private void checkDeletePossible(ObjectModificationDescription omd)
    {
        Persistent p = omd.objectReferenceDescription.getPersistentObject();
        if (p.getGroup() == POC.SGVAL) doNotDeleteObjects.add(p);

        return;
    }

    /**
     * Tries each insert in the list without force and retries the failures in a further pass at
     * level i+1; i appears only in log output. relationCreated holds the result of the last insert
     * tried, and a new pass starts only when that insert succeeded. Because a successful insert is
     * left out of retry, each pass's list is shorter, so the recursion ends; an empty list starts
     * no further pass. Example: with inserts A, B and C where only C succeeds, a level-2 pass runs
     * over A and B; if A then succeeds and B fails, no level 3 follows and B waits for phase 5.
     */
    private void createRelationsWithoutForce(List<IUpdateDescription> updateDescriptions, Collection<ObjectReferenceDescription> objectReferenceDescriptions, int i)
    {

        List retry = new ArrayList();
        System.out.println("Phase x apply relations inserts without force level " + i+ " -------------------------------------------------");
        boolean relationCreated = false;
        for (int j = 0; j < updateDescriptions.size(); j++)
        { // Insert relations

            Object ud = updateDescriptions.get(j);
            if (ud instanceof ObjectModificationDescription) continue;
            RelationModificationDescription rmd = (RelationModificationDescription) ud;
            if (rmd.modificationType == 1)
            { // insert
                relationCreated = rmd.create( this, tom, false, objectReferenceDescriptions);
                if ( ! relationCreated )
                {
                    retry.add(rmd);
                }
            } else if (rmd.modificationType != -1)
                System.out.println("REL: Don't know how to apply " + rmd.modificationType);
        }
        if(relationCreated)
         createRelationsWithoutForce( retry, objectReferenceDescriptions, i+1);
        System.out.println("Phase x apply updates without force level "+i+"  done-------------------------------------------------");

    }

    /**
     * Compares 2 persistent objects. Objects that belong to an object manager
     * are compared by group and id.
     * 
     * @param first
     * @param second
     */
    private boolean equalObjects(Persistent first, Persistent second)
    {
        if ((first == null && second != null) || (second == null && first != null)) return false;
        // When both objects belong to an object manager, group plus id decides, so two distinct
        // instances with the same group and id count as equal; otherwise equals decides.
        if (first.getObjectManager() != null && second.getObjectManager() != null)
        { // comparing pojs
            return first.getGroup().equals( second.getGroup() ) && first.getId().equals( second.getId() ); 
        }

        return first.equals( second );
    }

    /**
     * Lookup comes first: a mapped reference returns its object and create is not called. Only
     * when nothing is mapped and createObject is set does the description create the object
     * itself, with force passed through. Value references call this with createObject false, so
     * for them it is a pure lookup.
     */
    Persistent getObjectForReference(ObjectReferenceDescription ordAppliedTo, boolean createObject, boolean force)
    {

        Persistent result = referenceObjectMap.get(ordAppliedTo);

        if (result == null && createObject)
        { // nothing found try to create it
            result = ordAppliedTo.create(this, tom, force);
        }

        return result;
    }

    /**
     * Returns false exactly for objects that checkDeletePossible recorded, so before apply's
     * pre-pass has run every object counts as deletable.
     */
    boolean isDeletable(Persistent p)
    {
        return !doNotDeleteObjects.contains(p);
    }

    public static void main(String[] args)
    {

        // With fewer than three arguments, main prints the usage and exits with status 0.
        if (args.length < 3)
        {
            System.out.println("3 Parameters are required: systemToApplyTo oldSystemId newSystemId");
            System.exit(0);
        }
        // However many arguments follow the third, the level rises by one only.
        int loglevel = 32768;

        // any additional parameter raises the log level by one
        if ( args.length > 3 ) loglevel++;
        JLog.startLog( "Update", JLog.makeAbsoluteLogFileName( "Update.log" ), false,
                loglevel, true );
        JLog.enterArea( 32768 );
        if ( JLog.isTraceInfo() )
        {
            JLog.info( new LogText( "update started" ));
        }
        JLog.enterArea( 131072 );
        System.out.println("update started");
        
        // Set before the applier and analyser are built, so anything they format with the default
        // locale uses German conventions.
        Locale.setDefault( Locale.GERMAN );
        UpdateApplier ua = new UpdateApplier(args[0]);
        // The analyser receives the old and new system ids, and startAnalysis must finish before
        // apply reads its description list and reference maps.
        ua.updAna = new UpdateAnalyser(args[1], args[2]);
        ua.updAna.startAnalysis();
        JLog.enterArea( 32768 );

        ua.apply(ua.updAna);
        if ( JLog.isTraceInfo() )
        {
            JLog.info( new LogText( "update done" ));
        }

    }

    /**
     * Records that ored stands for the local object result. If result already has descriptions,
     * the first one's external object is compared with ored's through equalObjects: the same
     * object logs an Info and a different one a Warning, and the new mapping is kept either way. A
     * repeated call for the same ored replaces its forward entry but appends it to the inverse
     * list again.
     */
    void noteObjectForReference(ObjectReferenceDescription ored, Persistent result)
    {
        ArrayList<ObjectReferenceDescription> iorod = invertedReferenceObjectMap.get(result);
        if (iorod == null )
        {
            iorod = new ArrayList<ObjectReferenceDescription>();
        }
        
        else
        {
            // Double mapping !!!!
            ObjectReferenceDescription firstORD =  iorod.get(0);
            if ( equalObjects( firstORD.getPersistentObject(), ored.getPersistentObject()))
            {
                System.out.println("Info!!: Double Mapping ;old: "+firstORD+"new "+ored+" (" + ored.getPersistentObject().toInternalString(true) + ") --> " + result.toInternalString(true));
            }
            else System.out.println("Warning!!: Double Mapping;old: "+firstORD+"new "+ored+" (" + ored.getPersistentObject().toInternalString(true) + ") --> " + result.toInternalString(true));

         }
        iorod.add(ored);
        // The put is needed for a newly created list; for an existing list it stores the same list
        // again.
        invertedReferenceObjectMap.put( result, iorod);
        
        referenceObjectMap.put(ored, result);
        System.out.println("Map " + ored+ " (" + ored.getPersistentObject().toInternalString(true) + ") --> " + result.toInternalString(true));
        
    }
}
