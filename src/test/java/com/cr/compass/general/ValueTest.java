package com.cr.compass.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.cr.compass.exception.CaseOperationExceptionListener;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.operational.Proposal;

/**
 * Values on the in-memory test store (Proposal.createTest).
 */
public class ValueTest
{
	@After
	public void restoreListener()
	{
		FatalExceptionManager.getInstance().addListener(CompassOperationException.class,
				CaseOperationExceptionListener.singleton());
	}

	/**
	 * A date without its year is no date of the form dd.mm.yyyy.
	 */
	@Test
	public void dateWithoutYearIsRefused()
	{
		DateValue date = DateValue.create(Proposal.createTest("VALUETEST"));
		assertFalse(date.setValueFromString("12.03."));
	}

	/**
	 * A date whose day is unknown ('?') is written with its day unknown, not as another day.
	 */
	@Test
	public void dateWithUnknownDayIsWrittenWithItsDayUnknown()
	{
		DateValue date = DateValue.create(Proposal.createTest("VALUETEST"));
		assertTrue(date.setValueFromString("??.03.2020"));
		assertEquals("??.03.2020", DateType.valueToStringStatic(date));
	}

	/**
	 * Where only one value has a unit, error 163 is reported (as the maintenance program does, going
	 * on) and the numbers are still compared: 5 is not 3.
	 */
	@Test
	public void valueWithoutUnitIsComparedWithTheArgument()
	{
		Proposal p = Proposal.createTest("VALUETEST");
		FatalExceptionManager.getInstance().addListener(CompassOperationException.class, (e, t) -> { });
		SingleValue five = SingleValue.create(p);
		five.setValue(5);
		SingleValue three = SingleValue.create(p);
		three.setValue(3);
		three.setCurrentUnit(new SingleValueUnit());
		assertFalse(five.equalTo(p, three));
	}
}
