/*
 * Contract for a Swing component backed by a Group model, with a no-argument init and accessors
 * for that Group.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.container;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.SwingComponent;
import com.cr.compass.operational.screenbuilder.xml.sdf.container.Group;

public interface SwingGroup extends SwingComponent {
	
	public void init();
	
	public Group getGroup();
	
	public void setGroup(Group group);

}
