/*
 * Wraps either a plain object, a Persistent, or a GenericObjectWrapper holding a Persistent, so
 * that it can be listed, sorted and shown in an object selection dialog. The constructor that is
 * called decides which of obj, persistentObject or wrapper is filled, and it also sets the type
 * constant. getObject and toString first check whether wrapper is set, and only then branch on
 * type. Relational links are labelled with the far endpoint, the relation name and the direction;
 * other persistents show their name, optionally with group and id. compareTo orders elements by
 * these display strings through CP.compareLocaleStringsIgnoreCase.
 */
package com.cr.compass.maintenance.gui.tree.dialog.data;

import com.cr.compass.general.RelationType;
import com.cr.compass.general.RelationalLink;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * This is the wrapper object representing all kinds of object in the object selection dialog.
 * In principle it can wrap any object.
 */

public class ObjectsSelectionDialogElementWrapperImpl implements ObjectsSelectionDialogElementWrapper
{
    /**
     * Set only by the two Object constructors, and read only when type is OBJECT or
     * OBJECT_WITH_TOOLTIP.
     */
    private Object obj = null;

    /**
     * Filled by every Persistent-based constructor; the GenericObjectWrapper constructor copies
     * the wrapped object in here.
     */
    private Persistent persistentObject = null;

    /**
     * Non-null only after the GenericObjectWrapper constructor; while it is set it overrides type
     * in getObject, toString and compareTo.
     */
    private GenericObjectWrapper<Persistent> wrapper = null;

    /**
     * Passed to getRelationType and to the endpoint lookups in toString; it stays null for the
     * Object constructors.
     */
    private TransactionObjectManager tom = null;

    /**
     * Null unless one of the tooltip constructors was used; getToolTip returns it unchanged.
     */
    private String toolTipString = null;

    /**
     * The tooltip variants differ from the plain ones only in that a tooltip string was supplied;
     * getObject and toString treat OBJECT like OBJECT_WITH_TOOLTIP and PERSISTENT like
     * PERSISTENT_WITH_TOOLTIP.
     */
    private static final int OBJECT = 0;
    private static final int PERSISTENT = 1;
    private static final int OBJECT_WITH_TOOLTIP = 2;
    private static final int PERSISTENT_WITH_TOOLTIP = 3;

    /*
     * kind of wrapped element, one of the constants above
     */

    private int type = OBJECT;

    /*
     * use persistent with id occurs often, when more than serveral objects
     * have to be chosen. there is sometimes no way of distinguishing them
     * without their id.
     */

    private boolean persistentWithId = false;

    /**
     * Constructor for ObjectsSelectionDialogElementWrapperImpl.
     * This Wrappes a GenericObjectWrapper.
     */

    public ObjectsSelectionDialogElementWrapperImpl(GenericObjectWrapper<Persistent> wrapper, TransactionObjectManager tom, boolean persistentWithId)
    {
        this.wrapper = wrapper;
        // This copy is what getObject would fall back to, but as long as wrapper is set getObject
        // reads from the wrapper instead.
        this.persistentObject = wrapper.getWrappedObject();
        this.tom = tom;
        this.type = PERSISTENT;
        this.persistentWithId = persistentWithId;
    }


    /**
     * Constructor for ObjectsSelectionDialogElementWrapperImpl.
     * @param persistentObject
     * @param tom
     * @param persistentWithId
     */

    public ObjectsSelectionDialogElementWrapperImpl(Persistent persistentObject, TransactionObjectManager tom, boolean persistentWithId)
    {
        this.persistentObject = persistentObject;
        this.tom = tom;
        this.type = PERSISTENT;
        this.persistentWithId = persistentWithId;
    }

    /**
     * Constructor for ObjectsSelectionDialogElementWrapperImpl.
     * @param persistentObject
     * @param tom
     * @param persistentWithId
     * @param toolTipString
     */

    public ObjectsSelectionDialogElementWrapperImpl(Persistent persistentObject, TransactionObjectManager tom, boolean persistentWithId, String toolTipString)
    {
        this.persistentObject = persistentObject;
        this.tom = tom;
        this.type = PERSISTENT_WITH_TOOLTIP;
        this.persistentWithId = persistentWithId;
        this.toolTipString = toolTipString;
    }

    /**
     * Constructor for ObjectsSelectionDialogElementWrapperImpl.
     * @param obj
     */

    public ObjectsSelectionDialogElementWrapperImpl(Object obj)
    {
        this.obj = obj;
        this.type = OBJECT;
    }

    /**
     * Constructor for ObjectsSelectionDialogElementWrapperImpl.
     * @param obj
     * @param toolTipString
     */

    public ObjectsSelectionDialogElementWrapperImpl(Object obj, String toolTipString)
    {
        this.obj = obj;
        this.toolTipString = toolTipString;
        this.type = OBJECT_WITH_TOOLTIP;
    }

    /**
     * @see java.lang.Comparable#compareTo(Object)
     */

    public int compareTo(Object obj)
    {
        // Without a generic wrapper, both sides are compared by their display strings, so the sort
        // order matches what the dialog shows.
        if (wrapper == null)
        {
            // The argument must implement the wrapper interface; anything else throws
            // ClassCastException.
            ObjectsSelectionDialogElementWrapper other = (ObjectsSelectionDialogElementWrapper) obj;
            return CP.compareLocaleStringsIgnoreCase(toString(), other.toString());
        }

        /*
         * compare against the other object wrapped in a generic object wrapper
         */

        PersistentObject po  = (PersistentObject) (((ObjectsSelectionDialogElementWrapperImpl)obj).getObject());
        // The other element's object is rewrapped so that both sides use the GenericObjectWrapper
        // string form. This requires the argument to be an
        // ObjectsSelectionDialogElementWrapperImpl whose object is a PersistentObject.
        GenericObjectWrapper<Persistent> apo = new GenericObjectWrapper<Persistent>(po.getObjectManager(), po);

        return CP.compareLocaleStringsIgnoreCase(wrapper.toString(),apo.toString());
    }

    /**
     * @see com.cr.compass.maintenance.gui.tree.dialog.data.ObjectsSelectionDialogElementWrapper#getObject()
     */

    public Object getObject()
    {
        if (wrapper == null)
        {
            if (type == OBJECT || type == OBJECT_WITH_TOOLTIP)
            {
                return obj;
            }
            else
            {
                // Reached for PERSISTENT and PERSISTENT_WITH_TOOLTIP elements.
                return persistentObject;
            }
        }
        else
        {
            // Returns the wrapper's current content rather than the copy taken in the constructor.
            return wrapper.getWrappedObject();
        }
    }

    /**
     * @see com.cr.compass.maintenance.gui.tree.dialog.data.ObjectsSelectionDialogElementWrapper#getTom()
     */

    public TransactionObjectManager getTom()
    {
        return tom;
    }

    /**
     * @see com.cr.compass.maintenance.gui.tree.dialog.data.ObjectsSelectionDialogElementWrapper#getToolTip()
     */

    public String getToolTip()
    {
        return toolTipString;
    }

    /**
     * @see java.lang.Object#toString()
     */

    public String toString()
    {
        if (wrapper == null)
        {
            if (type == OBJECT || type == OBJECT_WITH_TOOLTIP)
            {
                // If a null object was wrapped, this throws NullPointerException.
                return obj.toString();
            }
            else
            {
                // Relational links are labelled by what they point to instead of by their own
                // name.
                if (persistentObject.isInstanceOfGroup(POC.RELLINK))
                {
                    RelationalLink relLink = (RelationalLink) persistentObject;
                    RelationType relType = relLink.getRelationType(tom);
                    Object other = null;
                    String dirStr;
                    String result = "";
                    // dirStr holds the localized direction text, chosen by isDirectionFrom.
                    if (relLink.isDirectionFrom())
                    {
                        dirStr = CP.getText(2263);
                    }
                    else
                    {
                        dirStr = CP.getText(2264);
                    }
                    // DB relation types expose their endpoints as DB descriptions. Every other
                    // relation type is cast to CaseObjectTypeRelation, so any other RelationType
                    // would throw ClassCastException.
                    if (relType instanceof DBRelationType)
                    {
                        // A link whose direction is not "from" shows the starting side; a "from"
                        // link shows the ending side.
                        if (relLink.isDirectionFrom() == false)
                        {
                            result = result + ((DBRelationType) relType).getStartingDBDescription(tom).getNameOrId();
                        }
                        else
                        {
                            result = result + ((DBRelationType) relType).getEndingDBDescription(tom).getNameOrId();
                        }

                    }
                    else
                    {
                        if (relLink.isDirectionFrom() == false)
                        {
                            result = result + ((CaseObjectTypeRelation) relType).getCaseObjectTypeFrom(tom).getNameOrId();
                        }
                        else
                        {
                            result = result + ((CaseObjectTypeRelation) relType).getCaseObjectTypeTo(tom).getNameOrId();
                        }
                    }
                    // For example, an endpoint "Company" with the relation "owns" gives "Company
                    // (owns [direction text])", where the relation name is taken in the main
                    // locale.
                    return result + " (" + relType.getNameOrId(LanguageManager.getMainLocale()) + " [" + dirStr + "])";
                }
                else
                {
                    // When persistentWithId is set, the group name and id are added so that
                    // objects with the same name can be told apart, for example "[Group]
                    // Name(17)".
                    if (persistentWithId)
                    {
                        return "[" + persistentObject.getGroup().getGroupName() + "] " + persistentObject.getNameOrId() + "(" + persistentObject.getIdString() + ")";
                    }
                    else
                    {
                        return persistentObject.getNameOrId();
                    }
                }
            }
        }
        else
        {
            // Objects that arrive through a generic wrapper are shown exactly as that wrapper
            // renders them.
            return wrapper.toString();
        }
    }
}
