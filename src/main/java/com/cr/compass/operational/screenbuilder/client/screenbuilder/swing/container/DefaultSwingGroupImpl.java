/*
 * Adds a Group model to the container base: init(Object) runs the base init, then casts and stores
 * the argument, so a non-Group argument throws ClassCastException.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.container;

import com.cr.compass.operational.screenbuilder.xml.sdf.container.Group;

public abstract class DefaultSwingGroupImpl extends DefaultSwingContainerImpl implements SwingGroup {

	private Group group;
	
	public Group getGroup() {
		return group;
	}

	public void init(Object group) {		
		super.init();
		this.group=(Group)group;
	}
	
	public void setGroup(Group group) {
		this.group=group;		
	}

}
