package com.cr.compass.operational;

import com.cr.compass.general.DateValue;
import com.cr.compass.general.Value;
import com.cr.compass.resultinterface.ResultObjectInterface;

/**
 * The case attribute value belongs to a case attribute and represents a value as supported/reported from a 
 * given source.
 *
 */
public class CaseAttributeValue implements ResultObjectInterface {

	/**
	 * Declared here, but the shown methods do not check it; createAndAddToCaseAttribute can still
	 * add several values.
	 */
	public static final boolean ONLY_ONE_VALUE_PER_ATTRIBUTE = true;
	
	private Source lnkSource;
	private Value lnkValue;
	private DateValue lnkDateValue;
	
	/**
	 * Copy this CaseAttributeValue, keeping its value, source and date value.
	 */
	public CaseAttributeValue copy(Proposal proposal) {
		CaseAttributeValue caseAttributeValue = CaseAttributeValue.create(proposal);
		// The copy shares the same Value, Source and DateValue objects rather than copies of them.
		caseAttributeValue.setValue(this.getValue());
		caseAttributeValue.setSource(this.getSource());
		caseAttributeValue.setDateValue(this.getDateValue());
		return caseAttributeValue;
	}
	

	/**
	 * Create a CaseAttributeValue metadatastructure. No Source is set.
	 * @return A CaseAttributeValue
	 */
	public static CaseAttributeValue create(Proposal proposal) {
		return new CaseAttributeValue();
		
	}
		
	/**
	 * Create a CaseAttributeValue metadatastructure and set the Source to advice. Add the
	 * CaseAttributeValue to the CaseAtribute.
	 * @param advice
	 */
	public static CaseAttributeValue createAndAddToCaseAttribute(Proposal proposal, CaseAttribute caseAttribute, Source advice) {
		// The new value is appended and does not replace an existing value from the same source.
		CaseAttributeValue caseAttributeValue = CaseAttributeValue.create(proposal);
		caseAttributeValue.setSource(advice);
		caseAttribute.addCaseAttributeValue(caseAttributeValue);
		return caseAttributeValue;
	}

	/**
	 * DON'T do this unless the CaseAttribute is allowed to have more than one CaseAttributeValue !
	 * @param caseAttribute
	 * @return the new CaseAttributeValue, without a Source
	 */
	public static CaseAttributeValue createAndAddToCaseAttribute(Proposal proposal, CaseAttribute caseAttribute) {
		CaseAttributeValue caseAttributeValue = CaseAttributeValue.create(proposal);
		caseAttribute.addCaseAttributeValue(caseAttributeValue);
		return caseAttributeValue;
	}
	
	/**
	 * Gets the dateValue.
	 * @return DateValue
	 */
	public DateValue getDateValue() {
		return lnkDateValue;
	}
	
	/**
	 * Returns the source.
	 * @return Source
	 */
	public Source getSource() {
		return lnkSource;
	}
	

	/**
	 * Returns the value.
	 * @return Value
	 */
	public Value getValue() {
		return lnkValue;
	}
	

	/* (non-Javadoc)
	 * @see com.cr.compass.resultinterface.ResultObjectInterface#printForResultCompare()
	 */
	@Override
	public String printForResultCompare() {
		// This throws a NullPointerException when no value has been set.
		return "CaseAttributeValue " + this.getValue().toString();
	}

	
	/**
	 * Sets the dateValue.
	 * @param dateValue The dateValue to set
	 */
	public void setDateValue(DateValue dateValue) {
		this.lnkDateValue = dateValue;
	}
	
	/**
	 * Sets the source.
	 * @param source The source to set
	 */
	public void setSource(Source source) {
		this.lnkSource = source;
	}
	

	/**
	 * Sets the value.
	 * @param value The value to set
	 */
	public void setValue(Value value) {
		this.lnkValue = value;
	}
}
