/*
 * Registers persistent-object groups in a static, process-wide table: each constructor call stores
 * the new group both in an array slot indexed by its id and in a map keyed by its name, replacing
 * any earlier group under the same id or name. Lookups go through getGroup by id or
 * getGroupByName, and getGroups and getNames scan the array in ascending id order. Each group
 * resolves its implementing class lazily from POC.classNames at its id and caches the result. The
 * static initialiser makes POC initialise its object types before any group is built.
 */
package com.cr.compass.pool;

import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.util.IHelperGroup;
import com.cr.compass.pool.constants.POC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class PersistentGroup implements ManagedGroup, NameDelimiter, IHelperGroup {
    /**
     * Size of the id-indexed table; constructors only accept ids from 0 to GROUPLIMIT - 1. The
     * array below is sized from it once, at class load.
     */
    static int GROUPLIMIT = 250;
    /**
     * Slot i holds the last group constructed with id i; null slots are skipped by getGroups and
     * getNames.
     */
    private static PersistentGroup[] groups = new PersistentGroup[GROUPLIMIT];
    private static final String GROUP_PREFIX = "P";
    static String NULL = "!!!NULL!!!";
    private int groupId;
    private String groupName = null;
    /**
     * A later group with the same name replaces the earlier map entry, while the earlier group
     * stays in its own array slot.
     */
    private static HashMap<String, PersistentGroup> nameMap = new HashMap<>();
    private int groupType;
    /**
     * When set, isDateAndAuthorRelevant reports true for every group regardless of that group's
     * own flag.
     */
    private static boolean GLOBAL_DATE_AND_AUTHOR_RELEVANT = false;
    private boolean dateAndAuthorAreRelevant = false;
    /**
     * Cache filled by the first successful getClassOfGroup call.
     */
    private Class<?> classOfGroup = null;
    private boolean levelDependent = false;

    static {
        POC.ensureInitialisationOfPersistentObjectType();
    }

    public PersistentGroup(int groupId, String groupName) {
        setGroupId(groupId);
        setGroupName(groupName);
        nameMap.put(groupName, this);
        // Every group built through either constructor gets type 1.
        this.groupType = 1;
        if (groupId < GROUPLIMIT) {
            groups[groupId] = this;
        } else {
            throw new Error("Group id to high for: " + groupId + " " + groupName);
        }
    }

    /**
     * Delegates first, so the group is registered before these flags are set; with the
     * two-argument constructor both stay false.
     */
    public PersistentGroup(int groupId, String groupName, boolean dateAndAuthorAreRelevant, boolean levelDependent) {
        this(groupId, groupName);
        this.dateAndAuthorAreRelevant = dateAndAuthorAreRelevant;
        this.levelDependent = levelDependent;
    }

    static String getClassName(Object value) {
        return getClassNameOnly(value.getClass().getName());
    }

    private static String getClassNameOnly(String longName) {
        // lastIndexOf returns -1 when character code 46 is absent, so the whole string is returned
        // unchanged.
        return longName.substring(longName.lastIndexOf(46) + 1);
    }

    /**
     * Resolved once and cached. On any exception, such as an unknown class name, a CompassWarning
     * goes to FatalExceptionManager and null is returned; nothing is cached then, so the next call
     * tries again.
     */
    @Override
    public Class<?> getClassOfGroup() {
        String className = null;
        Class cl = null;
        if (this.classOfGroup != null) {
            cl = this.classOfGroup;
        } else {
            try {
                className = POC.classNames[this.groupId];
                cl = Class.forName(className);
                this.classOfGroup = cl;
            } catch (Exception e) {
                FatalExceptionManager.handle(new CompassWarning(213, this + "; " + getIdInt() + "; " + className));
            }
        }
        return cl;
    }

    @Override
    public String getFullClassName() {
        // Reads the same POC table as getClassOfGroup, but without loading the class or catching
        // failures.
        return POC.classNames[getGroupId()];
    }

    public String getClassNameOnly() {
        return getClassNameOnly(getFullClassName());
    }

    public static PersistentGroup getGroup(int groupId) {
        PersistentGroup persistentGroup = null;
        if (groupId < GROUPLIMIT) {
            persistentGroup = groups[groupId];
        } else {
            persistentGroup = groups[groupId];
        }
        // An unregistered id is logged as an error and answered with a new placeholder group named
        // after the id's decimal text, which the constructor also registers: id 7 yields a group
        // named "7".
        if (persistentGroup == null) {
            JLog.error(1, "PersistentGroup shouldn't be null here, in getGroup(" + groupId + ")");
            persistentGroup = new PersistentGroup(groupId, groupId + "");
        }
        return persistentGroup;
    }

    public static PersistentGroup getGroupByName(String name) {
        return nameMap.get(name);
    }

    @Override
    public IHelperGroup getGroupHelperGroup() {
        return this;
    }

    @Override
    public int getGroupId() {
        return this.groupId;
    }

    public static int getGroupLimit() {
        return GROUPLIMIT;
    }

    @Override
    public String getGroupName() {
        return this.groupName;
    }

    /**
     * Collects into a fresh list, so the returned iterator is a snapshot and later registrations
     * do not affect it.
     */
    public static Iterator<PersistentGroup> getGroups() {
        ArrayList<PersistentGroup> al = new ArrayList<>();
        for (int i = 0; i < GROUPLIMIT; i++) {
            if (groups[i] != null) {
                al.add(groups[i]);
            }
        }
        return al.iterator();
    }

    @Override
    public int getGroupType() {
        return this.groupType;
    }

    @Override
    public int getIdInt() {
        return this.groupId;
    }

    @Override
    public Class<?> getImplementingClassOfGroup() {
        return getClassOfGroup();
    }

    @Override
    public IHelperGroup getInstanceHelperGroup() {
        return this;
    }

    @Override
    public String getLogName() {
        // Plain decimal id, while groupString and getShortLogName add a "P" prefix: id 12 gives
        // "12" here and "P12" there.
        return "" + getIdInt();
    }

    public static Vector<String> getNames() {
        Vector<String> names = new Vector<>();
        for (int i = 0; i < GROUPLIMIT; i++) {
            if (groups[i] != null) {
                names.add(groups[i].getGroupName());
            }
        }
        return names;
    }

    @Override
    public String getShortLogName() {
        return groupString();
    }

    @Override
    public String groupString() {
        return "P" + getGroupId();
    }

    @Override
    public boolean isDateAndAuthorRelevant() {
        return this.dateAndAuthorAreRelevant || GLOBAL_DATE_AND_AUTHOR_RELEVANT;
    }

    @Deprecated
    public static boolean isGLOBAL_DATE_AND_AUTHOR_RELEVANT() {
        return GLOBAL_DATE_AND_AUTHOR_RELEVANT;
    }

    public boolean isLevelDependent() {
        return this.levelDependent;
    }

    @Deprecated
    public static void setGLOBAL_DATE_AND_AUTHOR_RELEVANT(boolean rel) {
        GLOBAL_DATE_AND_AUTHOR_RELEVANT = rel;
    }

    private void setGroupId(int newGroupId) {
        this.groupId = newGroupId;
    }

    private void setGroupName(String entityName) {
        this.groupName = entityName;
    }

    @Override
    public String toString() {
        // Uses the runtime class name as cut by getClassNameOnly, followed by [name_id]; a group
        // named Foo with id 3 ends in "[Foo_3]".
        return getClassName(this) + "[" + getGroupName() + "_" + getGroupId() + "]";
    }
}
