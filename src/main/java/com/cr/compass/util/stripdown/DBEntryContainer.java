/*
 * Wraps one DBEntry for deletion and builds a DeletePRC container for each of its related
 * DBRelations, attributes, compensation rules, POS modules, standard assessment rules and super
 * entries. Construction runs init, which also marks the entry saved if it is in the fixed id list,
 * has any POS module, or is the target of one of six incoming relation types; a saved entry is not
 * deleted. deleteCurrent first tries to delete the entry with all its relations, then lets each
 * DeletePRC detach its own relation and drops the ones that succeeded. Instances are reused
 * through the registry in DeleteContainer.
 */
package com.cr.compass.util.stripdown;

import com.cr.compass.knowledge.assessment.CompensationRule;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Container für ein DBEntry mit seinen Beziehungen zu DBRelation, DBAttribute, CompensationRule,
 * POSModule, StandardAssessmentRule und übergeordnetem DBEntry.
 * Bestimmte eingehende Beziehungen sorgen dafür, dass das DBEntry erhalten bleibt.
 */
class DBEntryContainer extends DeleteContainer
{
    /**
     * Shadows the null base field. getClassName returns this value, and it must equal the key
     * string used in create, or removeFromHashMap cannot find the registry entry after a deletion.
     */
    protected final String className = "DBEntryContainer";

    /**
     * Holds the containers for every relation kind linked in init, not only attributes. A
     * container is removed once its relation has been deleted.
     */
    private List<DeletePRC> attributeList = new ArrayList<> ();

    private DBEntryContainer (Persistent dbEntry)
    {
        super (dbEntry);
        init ();
    }

    /** Liefert den Container aus der Hashmap oder legt ihn neu an. **/
    public static DBEntryContainer create (Persistent dbEntry)
    {
        // Returns the registered instance when one exists for the same group and id, so init and
        // its relation queries run once per entry until the entry is deleted and dropped from the
        // registry.
        DBEntryContainer container;

        String cl = "DBEntryContainer";

        if (DeleteContainer.existsInHashMap (dbEntry, cl))
        {
            container = (DBEntryContainer) DeleteContainer.getFromHashMap (dbEntry, cl);
        }
        else
        {
            container = new DBEntryContainer (dbEntry);
            DeleteContainer.addToHashMap (container, cl);
        }

        return container;
    }

    /**
     * Both steps run, each with its own catch, even when the first one fails. Unlike the base
     * class, relations are processed whether or not the entry itself was deleted, for example when
     * it is saved or referenced.
     */
    boolean deleteCurrent ()
        throws Exception
    {
        try
        {
            deletePersistentObject (true);
        }
        catch (Exception e)
        {
            noteError (e);
        }

        try
        {
            deleteRelations ();
        }
        catch (Exception e)
        {
            noteError (e);
        }

        return (isDeleted () || isDeletedRelation ());
    }

    void deleteRelations ()
        throws Exception
    {
        try
        {
            // One DeletePRC instance can sit in the lists of several entries, because its registry
            // key is the related object. The from side is therefore set to this entry right before
            // each run.
            Iterator iter = getAttributeList ().iterator ();
            DeletePRC delPrc;

            while (iter.hasNext ())
            {
                delPrc = (DeletePRC) iter.next ();
                delPrc.setCurrentOtherObject (getCurrent ());
                delPrc.deleteCurrent ();

                if (delPrc.isDeletedRelation ())
                {
                    // Removing through the iterator keeps the loop valid. A container that is kept
                    // is tried again on the next deleteCurrent.
                    iter.remove ();
                }
            }
        }
        catch (Exception e)
        {
            noteError (e);
        }
    }

    private boolean existsIncomingRelation (PersistentRelationType prc)
    {
        // Looks up one object on the from side of the given relation that points to this entry;
        // any non-null result counts as an incoming relation.
        return (LocalObjectManager.getTransactionObjectManager ().selectRelatedObject (getCurrent (), prc, PartnerFrom.singleton ()) != null);
    }

    List<DeletePRC> getAttributeList ()
    {
        return attributeList;
    }

    protected String getClassName ()
    {
        return className;
    }

    public void init ()
    {
        try
        {
            // Starting with a fresh list keeps a repeated init from adding the same containers
            // twice.
            setAttributeList (new ArrayList<> ());

            linkDBRelation ();

            // SELF
            linkDBAttributes ();
            linkCompRules ();
            linkPOSModules ();
            linkStdAssessRules ();
            linkSuperEntry ();

            // Incoming SELF
            if (existsIncomingRelation (PRC.DBENTRY_HAS_SUPER_DBENTRY) ||
                existsIncomingRelation (PRC.UISELECTIONDESCR_EXCLUDE_DBENTRY) ||
                existsIncomingRelation (PRC.UISELECTIONDESCR_BOTTOMSORT_DBENTRY) ||
                existsIncomingRelation (PRC.DBENTRYUNIFY_HAS_VALS) ||
                existsIncomingRelation (PRC.DBDESC_CANHAVE_OTHER_DBENTRY) ||
                existsIncomingRelation (PRC.DBREL_LINKTO_DBENTRY))
            {
                // Reached when any of the six incoming relation types points to this entry. The
                // entry is then kept, but its outgoing relations are still processed in
                // deleteRelations, each governed by its own container's saved flag.
                setObjectSaved (true);
            }
        }
        catch (Exception e)
        {
            noteError (e);
        }
    }

    /** Baut für jedes CompRule dieses Containers ein DeletePRCfromDBEntryToAttributes auf. **/
    void linkCompRules ()
    {
        Iterator iter;
        PersistentRelationType prc;
        CompensationRule rule;
        DeletePRCfromDBEntryToAttributes deleteContainer;

        prc = PRC.DBENTRY_HAS_COMPRULE;
        // Related objects are read through the plain object manager, while incoming counts, checks
        // and deletions go through the transaction object manager.
        iter = LocalObjectManager.getObjectManager ().selectRelatedObjects (getCurrent (), prc);

        while (iter.hasNext ())
        {
            rule = (CompensationRule) iter.next ();
            // create counts the rule's incoming relations of this type only when the container is
            // first made; an already registered container keeps its counter.
            deleteContainer = DeletePRCfromDBEntryToAttributes.create (rule, prc);

            if (savingFBInformationFromExplizitList ())
            {
                // Marking the shared container saved stops its relation from being deleted for
                // every entry that lists it, not only for this one.
                deleteContainer.setObjectSaved (true);
                setObjectSaved (true);
            }

            attributeList.add (deleteContainer);
        }
    }

    /** Baut für jedes Attribut dieses Containers ein DeletePRCfromDBEntryToAttributes auf. **/
    void linkDBAttributes ()
    {
        Iterator iter;
        PersistentRelationType prc;
        DBAttribute attribute;
        DeletePRCfromDBEntryToAttributes deleteContainer;

        prc = PRC.DBENTRY_CANHAVE_DBATTR;
        iter = LocalObjectManager.getObjectManager ().selectRelatedObjects (getCurrent (), prc);

        while (iter.hasNext ())
        {
            attribute = (DBAttribute) iter.next ();
            deleteContainer = DeletePRCfromDBEntryToAttributes.create (attribute, prc);

            if (savingFBInformationFromExplizitList ())
            {
                deleteContainer.setObjectSaved (true);
                setObjectSaved (true);
            }

            attributeList.add (deleteContainer);
        }
    }

    /** Baut für jedes Relation dieses Containers ein DeletePRCfromDBRelationToDBEntry auf. **/
    void linkDBRelation ()
    {
        Iterator iter;
        PersistentRelationType prc;
        DBRelation dbrelation;
        DeletePRCfromDBRelationToDBEntry deleteContainer;

        prc = PRC.DBENTRY_LINKFROM_DBREL;
        iter = LocalObjectManager.getObjectManager ().selectRelatedObjects (getCurrent (), prc);

        // Unlike the other link methods, this one catches exceptions itself, such as a failed
        // cast, so init still reaches the remaining link calls.
        try
        {
            while (iter.hasNext ())
            {
                dbrelation = (DBRelation) iter.next ();
                deleteContainer = DeletePRCfromDBRelationToDBEntry.create (dbrelation, prc);

                if (savingFBInformationFromExplizitList ())
                {
                    deleteContainer.setObjectSaved (true);
                    setObjectSaved (true);
                }

                attributeList.add (deleteContainer);
            }
        }
        catch (Exception e)
        {
            noteError (e);
        }
    }


    /** Baut für jedes Modul dieses Containers ein DeletePRCfromDBEntryToAttributes auf. **/
    void linkPOSModules ()
    {
        Iterator iter;
        PersistentRelationType prc;
        POSModule module;
        DeletePRCfromDBEntryToAttributes deleteContainer;

        prc = PRC.DBENTRY_HAS_POSMODULE;
        iter = LocalObjectManager.getObjectManager ().selectRelatedObjects (getCurrent (), prc);

        while (iter.hasNext ())
        {
            module = (POSModule) iter.next ();
            deleteContainer = DeletePRCfromDBEntryToAttributes.create (module, prc);
            // Any POS module marks both its container and this entry saved without the id-list
            // check. An entry with a module is therefore not deleted, and its module relations
            // stay.
            deleteContainer.setObjectSaved (true);
            setObjectSaved (true);

            attributeList.add (deleteContainer);
        }
    }

    /** Baut für jedes StdAssessRule dieses Containers ein DeletePRCfromDBEntryToAttributes auf. **/
    void linkStdAssessRules ()
    {
        Iterator iter;
        PersistentRelationType prc;
        StandardAssessmentRule rule;
        DeletePRCfromDBEntryToAttributes deleteContainer;

        prc = PRC.DBENTRY_HAS_STDASSESSRULE;
        iter = LocalObjectManager.getObjectManager ().selectRelatedObjects (getCurrent (), prc);

        while (iter.hasNext ())
        {
            rule = (StandardAssessmentRule) iter.next ();
            deleteContainer = DeletePRCfromDBEntryToAttributes.create (rule, prc);

            if (savingFBInformationFromExplizitList ())
            {
                deleteContainer.setObjectSaved (true);
                setObjectSaved (true);
            }

            attributeList.add (deleteContainer);
        }
    }

    /** Baut für jedes übergeordnete DBEntry dieses Containers ein DeletePRCfromDBEntryToAttributes auf. **/
    void linkSuperEntry ()
    {
        Iterator iter;
        PersistentRelationType prc;
        DBEntry entry;
        DeletePRCfromDBEntryToAttributes deleteContainer;

        prc = PRC.DBENTRY_HAS_SUPER_DBENTRY;
        iter = LocalObjectManager.getObjectManager ().selectRelatedObjects (getCurrent (), prc);

        while (iter.hasNext ())
        {
            entry = (DBEntry) iter.next ();
            // The super entry is registered under the attributes container class, so its counter
            // reflects incoming DBENTRY_HAS_SUPER_DBENTRY relations, the same kind that init
            // checks to keep an entry.
            deleteContainer = DeletePRCfromDBEntryToAttributes.create (entry, prc);

            if (savingFBInformationFromExplizitList ())
            {
                deleteContainer.setObjectSaved (true);
                setObjectSaved (true);
            }

            attributeList.add (deleteContainer);
        }
    }

/**
 * Prüft, ob das aktuelle DBEntry in der fest hinterlegten Liste der Gruppe 2109 steht
 * und daher erhalten bleiben soll.
 *
 * @return boolean
 */
    protected boolean savingFBInformationFromExplizitList ()
    {
        // Only entries whose group id equals the fixed value are checked; any other group returns
        // false at once. Within that group the entry id is searched linearly, so id 153 gives true
        // and id 160 gives false.
        if (getCurrent ().getGroup ().getIdInt () == 2109)
        {
            int [] compensationEntries = new int [] {151, 152, 153, 154, 155, 156, 157, 158, 159, 798, 799};
            boolean valueFound = false;
            
            for (int i = 0; i < compensationEntries.length; i ++)
            {
                if (getCurrent ().getIdInt () == compensationEntries [i])
                {
                    valueFound = true;
                    break;
                }
            }

            return valueFound;
        }
        else
        {
            return false;
        }
    }

    void setAttributeList (List<DeletePRC> l)
    {
        attributeList = l;
    }
}
