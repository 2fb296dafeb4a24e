package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * String data type with a maximum length; LENGTH_UNKNOWN (-1) means unbounded.
 */
public class StringType
    extends DataType
{
    private int length;
    public final static int LENGTH_UNKNOWN = -1;

    /**
     * Reuses an existing persistent StringValue with an equal value before creating a new one, so
     * equal strings share one object. The search is linear over all string values.
     */
    public StringValue createPersistentValue(TransactionObjectManager tom,
					     String stringToStore)
    {
	StringValue sval = null;
	Iterator it = StringValue.stringValues(tom);
	while (it.hasNext())
	{
	    sval = (StringValue) it.next();
	    if (stringToStore.equals(sval.getValue()))
	    {
		break;
	    }
	    // Reset so a finished loop without a match leaves sval null.
	    sval = null;
	}
	if (sval == null)
	{
	    sval = (StringValue) tom.createPersistentObject(POC.STRVAL);
	    sval.setValue(stringToStore);
	}
	return sval;
    }


    /** Get the corresponding StringType, which
     *  is shared by all REXSystems */
    public static StringType getGeneralStringType(ObjectManager om)
    {
	return om.getREXSystem().getGeneralStringType(om);
    }

    /** Get length of this StringType */
    public int getLength()
    {
	return length;
    }

    public Iterator<StringValue> getSuitableValues(EvaluationContext ec)
    {
	return filterValues(StringValue.stringValues(ec.getObjectManager()), ec);
    }

    public List<ManagedGroup>getSuitableValuesType(EvaluationContext ec)
    {
	// the StringValue group is only included when it has suitable values
	ArrayList<ManagedGroup> list = new ArrayList<ManagedGroup>();
	Iterator it = getSuitableValues(ec);
	// The StringValue group is only listed when at least one suitable value exists.
	if(it != null && it.hasNext())
	{
	    list.add(POC.STRVAL);
	}
	return list;
    }


    /** Initialize the local fields of this object using the specified MicroAttributesContainer */
    public void initFields(MicroAttributesContainer mac)
    {
	setMicroAttributes(mac);
	length = mac.getInt(0);
    }

    /**
     * return true if the base type subsumes the dataType represented in the parameter sub,
     * otherwise false.
     * StringType subsumes all subtypes with the same or a smaller length.
     */
    public boolean subsumes(DataType sub, ObjectManager om)
    {
	if ( sub instanceof StringType )
	{
	    // The general string type subsumes every string type, and any type subsumes itself;
	    // otherwise the length must be at least the sub-type's length.
	    if (sub != this && this != getGeneralStringType(om))
	    {
		StringType sub2 = (StringType) sub;
		// A LENGTH_UNKNOWN of -1 means unbounded, so it counts as the largest length
		// here.
		if (getLength() == LENGTH_UNKNOWN
		    || (sub2.getLength() != LENGTH_UNKNOWN && getLength() >= sub2.getLength()))
		{
		    return true;
		}
	    }
	    else
	    {
		return true;
	    }
	}
	return false;
    }


    /** Traverse the DBReferenceTypes in the specified ObjectManager */
    public static IIterableIterator<DBReferenceType> dBReferenceTypes(ObjectManager objectManager)
    {
	return objectManager.selectGroup(POC.DBREFTY);
    }

    /** Get the DBReferenceType with the specified id */
    public static DBReferenceType dBReferenceType(ObjectManager objectManager, int id)
    {
	return (DBReferenceType) objectManager.selectId(POC.DBREFTY, id);
    }


    //methods for related objects
    /** Related with referenceSet */
    public DBDescription getDBDescription(ObjectManager om)
    {
	return (DBDescription) om.selectRelatedObject(this, PRC.DBREFTY_POINTSTO_DBDESCR);
    }
}
