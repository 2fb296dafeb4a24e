/*
 * Describes a named group of persistent classes. The constructor loads the group's Class from the
 * class name by reflection and, by default, also uses that Class as the implementing class. The
 * four predefined groups are collected in HELPER_GROUPS by the static block.
 */
package com.cr.compass.maintenance.util;

import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.maintenance.modification.IDBEntry;

import java.util.ArrayList;

public class HelperGroup implements IHelperGroup {
	String groupName;
	String className;
	private Class<?> classOfGroup = null;
	private Class<?> implementingClassOfGroup = null;
	/**
	 * These constants are built before the static block adds them. A class that cannot be loaded
	 * only triggers a warning, which leaves both Class fields null for that group.
	 */
	public static HelperGroup BENEFIT_TYPE = new HelperGroup("BenefitType", "com.cr.compass.knowledge.BenefitType");
	public static HelperGroup EVENT_TYPE = new HelperGroup("EventType", "com.cr.compass.knowledge.EventType");
	public static HelperGroup DBENTRY = new HelperGroup("DBEntry", "com.cr.compass.maintenance.modification.DBEntry",
			IDBEntry.class);
	public static HelperGroup MAINT_DBENTRY = new HelperGroup("MaintDBEntry",
			"com.cr.compass.maintenance.modification.MaintDBEntry");
	static ArrayList<HelperGroup> HELPER_GROUPS = new ArrayList<HelperGroup>();
	static {
		HELPER_GROUPS.add(BENEFIT_TYPE);
		HELPER_GROUPS.add(EVENT_TYPE);
		HELPER_GROUPS.add(DBENTRY);
		HELPER_GROUPS.add(MAINT_DBENTRY);
	}

	public HelperGroup(String group, String className) {
		this.groupName = group;
		this.className = className;
		try {
			classOfGroup = Class.forName(this.className);
			this.setImplementingClassOfGroup(classOfGroup);
		} catch (Exception e) {
			FatalExceptionManager.handle(new CompassWarning(213,
					this + "; " + this.className));
		}
	}

	/**
	 * Replaces the default implementing class after delegating, even when the class lookup failed.
	 */
	public HelperGroup(String group, String className, Class<?> implementingClass) {
		this(group, className);
		this.setImplementingClassOfGroup(implementingClass);
	}

	public String getClassName() {
		return className;
	}

	public Class<?> getClassOfGroup() {
		return classOfGroup;
	}

	/**
	 * Returns the same string as getClassName.
	 */
	public String getFullClassName() {
		return className;
	}

	public String getGroupName() {
		return groupName;
	}

	public Class<?> getImplementingClassOfGroup() {
		return implementingClassOfGroup;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setClassOfGroup(Class<?> classOfGroup) {
		this.classOfGroup = classOfGroup;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setImplementingClassOfGroup(Class<?> implementingClassOfGroup) {
		this.implementingClassOfGroup = implementingClassOfGroup;
	}

}
