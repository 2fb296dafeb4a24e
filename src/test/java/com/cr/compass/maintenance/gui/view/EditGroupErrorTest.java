package com.cr.compass.maintenance.gui.view;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The error flag of an attribute group (a tab of the DB entry editor), which each renderer of the
 * group reports: while one renderer is still invalid, the tab keeps its error, whichever other
 * renderer turns valid again.
 */
public class EditGroupErrorTest
{
	private final DBGroupPanel panel = new DBGroupPanel();

	/**
	 * Two distinct instances, so the group can tell the renderers apart.
	 */
	private final IErrorAbstractComponent first = new IErrorAbstractComponent() {};

	private final IErrorAbstractComponent second = new IErrorAbstractComponent() {};

	@Test
	public void anAttributeGroupKeepsItsErrorWhileASecondRendererIsInvalid()
	{
		DefaultEditGroup group = new DefaultEditGroup(panel);
		group.setError(true, first);
		group.setError(true, second);
		// Only first turns valid; second still reports its error.
		group.setError(false, first);
		assertTrue(group.hasError());
	}
}
