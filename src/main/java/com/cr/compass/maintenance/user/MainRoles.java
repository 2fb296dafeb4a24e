/*
 * Enum form of the role ids, with the same numbers as MaintRoleConstants.
 */
package com.cr.compass.maintenance.user;

public enum MainRoles { SUPERUSER(0), ADMINISTRATOR(3), UI_DESIGNER(4), NO_RIGHTS(5), GCRE_USER_FOR_POS(6), UW_POS(7), ROOT_FOR_POS_CLIENT_ID(8),
						UW_SENIOR(9);
						
	private int id;
	private MainRoles(int id){
		this.id = id;
	}
	public int getId(){
		return id;
	}
}
