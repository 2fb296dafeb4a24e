package com.cr.compass.util.stripdown;

import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.Iterator;

/**
 * Diese Klasse behandelt die Beziehung zwischen einem DBEntry (from) und einem abhängigen Objekt (to),
 * z. B. einem DBAttribut.
 * Mit der incLinkCounter Methode werden die eingehenden Beziehungen des Objekts gezählt.
 * Beispiel: Beziehung von DBEntry via CAN_HAVE_ATTRIBUTE zu DBAttribute
 * <p><br></br>
 *
 * Gelöscht wird nur die Beziehung, das Objekt selbst bleibt erhalten.
 */
class DeletePRCfromDBEntryToAttributes extends DeletePRC
{
    /**
     * Hides the inherited field; getClassName below returns this value so the cache key matches
     * the one in create.
     */
    protected String className = "DeletePRCfromDBEntryToAttributes";

    private DeletePRCfromDBEntryToAttributes (Persistent dbattributes, PersistentRelationType prc)
    {
        super (dbattributes, prc);
    }

    /** Liefert den Container aus der Hashmap oder legt ihn neu an. **/
    public static DeletePRCfromDBEntryToAttributes create (Persistent current, PersistentRelationType prc)
    {
        DeletePRCfromDBEntryToAttributes deleteContainer;

        String cl = "DeletePRCfromDBEntryToAttributes";

        if (DeleteContainer.existsInHashMap (current, cl))
        {
            deleteContainer = (DeletePRCfromDBEntryToAttributes) DeleteContainer.getFromHashMap (current, cl);
        }
        else
        {
            deleteContainer = new DeletePRCfromDBEntryToAttributes (current, prc);
            DeleteContainer.addToHashMap (deleteContainer, cl);

            // The links are counted only when the container is first created; a cached container
            // keeps its earlier count.
            Iterator iter = LocalObjectManager.getTransactionObjectManager ().selectRelatedObjects (deleteContainer.getCurrent (), prc, PartnerFrom.singleton ());

            while (iter.hasNext ())
            {
                iter.next ();
                deleteContainer.incLinkCounter (); // Counter für eingehende Beziehungen
            }
        }

        return deleteContainer;
    }

    /**
     * Overrides DeletePRC so the counter is never checked and the dependent object itself is not
     * deleted.
     */
    boolean deleteCurrent ()
    {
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

    protected String getClassName ()
    {
        return this.className;
    }

    protected void setClassName (String className)
    {
        this.className = className;
    }
}
