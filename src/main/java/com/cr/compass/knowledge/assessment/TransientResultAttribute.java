/*
 * Pair of a result attribute type and a value, both settable, with a log name obtainable with or
 * without a locale.
 */
package com.cr.compass.knowledge.assessment;

import com.cr.compass.general.Value;

import java.util.Locale;

public interface TransientResultAttribute {

	public String getLogName();

	public String getLogName(Locale locale);

	public ResultAttributeType getResultAttributeType();

	public Value getValue();

	public void setResultAttributeType(ResultAttributeType resultAttributeType);

	public void setValue(Value value);

}
