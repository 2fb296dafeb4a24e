package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.external.ExternalStringValue;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

/**
 * Atomic string value; persistent instances keep the value in string slot 0 of their micro
 * attributes.
 */
public class StringValue
    extends AtomicValue
    implements ExternalStringValue
{
    private String value;

    //implemented methods
    public static StringValue create(Proposal p)
    {
	// The proposal is not used; each call returns a new non-persistent value.
	return new StringValue();
    }

    public boolean equalTo(Proposal p, Value with)
    {
	if (with instanceof StringValue)
	{
	    StringValue sWith = (StringValue) with;
	    // Throws if the other value's string is null.
	    return sWith.getValue().equals(getValue());
	}
	return false;
    }

    public String getLogName()
    {
	return value;
    }

    public String getValue()
    {
	return value;
    }

    public void initFields(MicroAttributesContainer mac)
    {
	setMicroAttributes(mac);
	value = mac.getString(0);
    }

    public void setValue(String newValue)
    {
	// Persistent values also write the new string to the container so it is stored.
	if (isPersistent())
	{
	    getMicroAttributes().setString(0, newValue);
	    this.value = newValue;
	}
	else
	{
	    this.value = newValue;
	}
    }

    /** Typecheck this ValueDescription in the context of DataType of the given EvaluationContext;
     *  the Value must be consistent with the BaseType, otherwise return an error
     */
    public TypecheckResult typecheck(EvaluationContext ec)
    {
	// Empty strings are rejected as literals.
	if (getValue().length() <= 0)
	{
	    return TypecheckResult.create(182, this);
	}
	// string length exceeded is impossible for literal, because length is always OK
	return TypecheckResult.create(StringType.getGeneralStringType(ec.getObjectManager()));
    }

    public TypecheckResult typecheck(EvaluationContext ec, DataType dt)
    {
	if (dt instanceof StringType)
	{
	    StringType stringType = (StringType) dt;
	    int stringTypeLength = stringType.getLength();
	    if (getValue().length() <= 0)
	    {
		return TypecheckResult.create(182, this);
	    }
	    else if ((stringTypeLength != StringType.LENGTH_UNKNOWN) &&
		(getValue().length() > stringTypeLength))
	    {
		return TypecheckResult.create(183, this);
	    }
	    else
	    {
		return TypecheckResult.create(dt);
	    }
	}
	else
	{
	    return TypecheckResult.create(162, this);
	}

    }

    /** Traverse the StringValues in the specified ObjectManager */
    public static IIterableIterator<StringValue> stringValues(ObjectManager objectManager)
    {
	return objectManager.selectGroup(POC.STRVAL);
    }

    /** Get the StringValue with the specified id */
    public static StringValue stringValue(ObjectManager objectManager, int id)
    {
	return (StringValue) objectManager.selectId(POC.STRVAL, id);
    }
}
