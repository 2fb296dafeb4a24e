package com.cr.compass.maintenance.util;

/** 
 * The <code>CopyConfigAction</code> enum represents the actions that can be fired during a copy transaction
 * to the <code>{@link ICopyConfigListener}</code>s registered in a <code>{@link CopyConfiguration}</code>.
 * Possible actions are:
 *  <ul>
 *  <li>ACTION_COPY_POSNODE: is generated whenever a new posnode is copied.
 *  <li>ACTION_POSNODE_HASMODULECHANGE: is generated whenever a posnode has some assessmentmodule that was changed.
 *  </ul>
 * 
 * @see CopyConfiguration
 */
public enum CopyConfigAction {
	/**
	 *  is generated whenever a new posnode is copied.
	 */
	ACTION_COPY_POSNODE,
	/**
	 * is generated whenever a posnode has some assessmentmodule that was changed.
	 */
	ACTION_POSNODE_HASMODULECHANGE,
}
