package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;

import org.junit.Test;

/**
 * Values of a screen compare by their ids. A widget without a value element gets a value without an
 * id (DefaultValueImpl.create with no node), which compares too.
 */
public class AbstractValueTest {

	private static Value parsed(String xml) {
		return DefaultValueImpl.create(XMLNode.getElement(new DomParser(false, false).getDom(xml), "value"));
	}

	@Test
	public void aValueWithoutAnIdEqualsOnlyAnotherWithoutAnId() {
		AbstractValue missing = (AbstractValue) DefaultValueImpl.create(null);

		assertFalse(missing.equals(parsed("<value id='v_age' value='42'/>")));
		assertTrue(missing.equals(DefaultValueImpl.create(null)));
		assertTrue(((AbstractValue) parsed("<value id='v_age' value='42'/>")).equals(parsed("<value id='v_age' value='18'/>")));
	}
}
