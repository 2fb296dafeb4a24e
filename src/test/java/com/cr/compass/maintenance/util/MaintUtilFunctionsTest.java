package com.cr.compass.maintenance.util;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cr.compass.generator.DemoSystem;

/**
 * MaintUtilFunctions SYSTEM operationId runs the utility that its usage lists under that id. DEMO is
 * emptied before and after, as GeneratorDatabaseTest does.
 */
public class MaintUtilFunctionsTest
{
	@Before
	@After
	public void emptySystem()
	{
		DemoSystem.empty();
	}

	/** The usage lists operation id 16 as doSetGeneralQuestions, which prints whether it committed. */
	@Test
	public void theListedOperationIdRunsTheListedUtility() throws Exception
	{
		String output = DemoSystem.run(null, MaintUtilFunctions.class, DemoSystem.SYSTEM, "16");
		assertTrue(output, output.contains("commit ok"));
	}
}
