package com.cr.compass.pool;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.IHelperGroup;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.maintenance.util.RelationInfo;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.DBTransaction;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintContainer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Top super class for all classes representing persistent Objects.
 */
public abstract class PersistentObject implements Persistent, NameDelimiter {
	/** small constant to indicate a transaction object mananger */
	private static final String TRANSACTION_STRING = "T"; //$NON-NLS-1$

	/** flag value, hashcode has not been set **/
	private static final int HASHCODE_NOT_SET = -1;

	private PersistentObjectState state = null;

	private ObjectManager objectManager = null;

	private TransactionObjectManager transactionObjectManager = null;

	private DBTransaction lockingTransaction = null;

	/**
	 * for micro attributes PROC etc.
	 */
	private MicroAttributesContainer microAttributes = null;

	private String author = null;

	private String date = null;

	private ManagedGroup group = null;

	private Integer id = null;

	private HashSet<PersistentObjectChangeListener> changeListenerList = null;

	private HashSet<PersistentObjectDeleteListener> deleteListenerList = null;

	private HashSet<PersistentRelationChangeListener> relataionChangeListenerList = null;

	private int orginId = -1;

	private Persistent sourcePersistent = null;

	/* ***********************************
	 * multilanguage names
	 */

	private String[] names = null;

	static final String[] EMPTY_NAMES = new String[0];

	private int hash = HASHCODE_NOT_SET;

	@Override
	public void addPersistentObjectChangeListener(PersistentObjectChangeListener changeListener) {
		if (changeListenerList == null) {
			changeListenerList = new HashSet<PersistentObjectChangeListener>();
		}
		changeListenerList.add(changeListener);
	}

	@Override
	public void addPersistentObjectDeleteListener(PersistentObjectDeleteListener deleteListener) {
		if (deleteListenerList == null) {
			deleteListenerList = new HashSet<PersistentObjectDeleteListener>();
		}
		deleteListenerList.add(deleteListener);
	}

	@Override
	public void addPersistentRelationChangeListener(PersistentRelationChangeListener relationChangeListener) {
		if (relataionChangeListenerList == null) {
			relataionChangeListenerList = new HashSet<PersistentRelationChangeListener>();
		}
		relataionChangeListenerList.add(relationChangeListener);
	}

	public String normName(Persistent one, Locale anyLocale) {
		String normName = one.getName(anyLocale);
		if (normName.length() == 0) {
			normName = one.getIdString();
		}
		return normName;
	}

	public boolean compareNames(Persistent compObj) {
		Iterator<LocaleValueTuple> it1 = this.getNames();
		Iterator<LocaleValueTuple> it2 = compObj.getNames();
		while (it1.hasNext()) {
			if (!it2.hasNext()) {
				return false;
			} else {
				LocaleValueTuple lt1 = it1.next();
				LocaleValueTuple lt2 = it2.next();
				if (!lt1.equals(lt2)) {
					return false;
				}
			}
		}
		if (it2.hasNext()) {
			return false;
		}
		return true;
	}

	@Override
	public void deleteNotify() {
		if (deleteListenerList != null) {
			Iterator<PersistentObjectDeleteListener> it = deleteListenerList.iterator();
			while (it.hasNext()) {
				PersistentObjectDeleteListener deleteListener = it.next();
				deleteListener.persistentObjectDeleted(this);
			}
		}

	}

	/**
	 * Two persistent objects are equal if they belong to the same group and have
	 * the same id. Objects that are not persistent are compared by identity.
	 * 
	 * @param obj the object to compare with
	 * 
	 * @return true if the compared objects are ment to be the same
	 */
	@Override
	public boolean equals(Object obj) {
		if (this.isPersistent()) {
			if (obj == null) {
				return false;
			}
			if (obj instanceof Persistent) {
				// The cast assumes every Persistent passed here is a PersistentObject; any other
				// implementation throws ClassCastException.
				PersistentObject pobj = (PersistentObject) obj;
				if (pobj.isPersistent())
				{
					// Persistent objects compare by the group's real id and the object id, so two
					// in-memory instances loaded for the same row are equal.
					return ((this.getRealGroupId() == pobj.getRealGroupId())
							&& (this.getId().equals(pobj.getId())));
				} else {
					// A non-persistent argument falls back to identity, so a persistent object
					// never equals a detached one.
					return super.equals(obj);
				}
			} else {
				return false;
			}
		} else {
			return super.equals(obj);
		}
	}

	@Override
	@SuppressWarnings("nls")
	public boolean equalsContent(Object obj) {
		if (!equals(obj)) {
			return false;
		}
		Persistent pcmp = (Persistent) obj;

		// Both sides are read through the accessor, so an unset container is created lazily
		// before the comparison.
		if (!(saveEqualsCheck(getMicroAttributes(), pcmp.getMicroAttributes()))) {
			return false;
		}
		if (!(compareNames(pcmp))) {
			return false;
		}

        return saveEqualsCheck(getAuthor(), pcmp.getAuthor())
                && saveEqualsCheck(getDate(), pcmp.getDate());
    }

	@Override
	public String getAuthor() {
		// Returns the empty string when the group does not track date and author, so equalsContent
		// ignores stored values there.
		return group.isDateAndAuthorRelevant() ? author : ""; //$NON-NLS-1$
	}

	@Override
	public String getDate() {
		return group.isDateAndAuthorRelevant() ? date : ""; //$NON-NLS-1$
	}

	public PersistentRelationType getExistingRelation(ObjectManager objectManager) {
		boolean found = false;
		PersistentRelationType prt = null;
		RelationInfo relationInfo = RelationHelper.getPRCs4POC(this);
		RelationDescription rd;

		Iterator it = relationInfo.getRelationFromDescriptions();
		while (it.hasNext()) {
			rd = (RelationDescription) it.next();
			Iterator partners = objectManager.selectRelatedObjects(this, rd.getPersistentRelationType(),
					PartnerFrom.singleton());
			// Later matching incoming relation types overwrite earlier ones, so the last match
			// wins; outgoing relations are checked only if none was found.
			if (partners.hasNext()) {
				found = true;
				prt = rd.getPersistentRelationType();
			}
		}
		if (!found) // check whether the object points to somewhere
		{
			it = relationInfo.getRelationToDescriptions();
			// Unlike the incoming loop, this stops at the first outgoing relation with a partner.
			while (it.hasNext() && !found) {
				rd = (RelationDescription) it.next();
				Iterator partners = objectManager.selectRelatedObjects(this, rd.getPersistentRelationType());
				if (partners.hasNext()) {
					found = true;
					prt = rd.getPersistentRelationType();
				}
			}
		}
		return prt;
	}

	@Override
	public ManagedGroup getGroup() {
		return group;
	}

	@Override
	public int getGroupId() {
		return group.getGroupId();
	}

	@Override
	public IHelperGroup getHelperGroup() {
		PersistentGroup helperGroup = null;

		// only POC groups (type 1) act as helper groups
		if (getGroup().getGroupType() == 1) {
			helperGroup = (PersistentGroup) getGroup();
		} else {
			String message = "get helper Group called for non POC Group"; //$NON-NLS-1$
			FatalExceptionManager.handle(new CompassFatalException(message));
		}
		return helperGroup;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public int getIdInt() {
		return id.intValue();
	}

	@Override
	public int getIdOfOrgin() {
		return orginId;
	}

	/**
	 * @return the id of this object as string
	 */
	@Override
	public String getIdString() {
		return id.toString();
	}

	@Override
	public DBTransaction getLockingTransaction() {
		return lockingTransaction;
	}

	@Override
	public String getLogName() {
		return getLogName(LanguageManager.getMainLocale());
	}

	@Override
	public String getLogName(Locale locale) {
		return getNameOrId(locale);
	}

	@Override
	public MicroAttributesContainer getMicroAttributes() {
		if (microAttributes == null) {
			microAttributes = new MicroAttributesContainer();
			microAttributes.init();
		}
		return microAttributes;
	}

	@Override
	public String getName() {
		return getName(LanguageManager.getMainLocale());
	}

	@Override
	public String getName(Locale locale) {
		ObjectManager om = getObjectManager();
		String ret = ""; //$NON-NLS-1$

		// Names are loaded lazily from the object manager unless the object is resolved; a
		// resolved object with null names keeps returning empty strings.
		if (this.state != ResolvedState.state && names == null) {
			om.initNames(this);
		}

		// A negative language index means the locale is unknown, and the result is the empty
		// string rather than null.
		int pos = om.getLanguageIndex(locale);
		if (pos >= 0) {
			// The names array may be shorter than the number of languages, so out-of-range or
			// unset positions also yield the empty string.
			if (names != null && names.length > pos && names[pos] != null) {
				ret = names[pos];
			}
		}
		return ret;
	}

	@Override
	public String getNameOrId() {
		return getNameOrId(LanguageManager.getMainLocale());
	}

	@Override
	public String getNameOrId(Locale locale) {
		String ret = getName(locale);
		if (ret == null || ret.length() == 0) {
			ret = getIdString();
		}
		return ret;
	}

	/**
	 * Returns the names of this PersistentObject in all languages
	 * 
	 * @return the names of the object with their locales
	 */
	@Override
	public Iterator<LocaleValueTuple> getNames() {
		Vector<LocaleValueTuple> vecNames = new Vector<LocaleValueTuple>();

		ObjectManager om = getObjectManager();
		Locale locales[] = om.getLocales();

		/**
		 * important: objects, that are in fact in the db may have inconsistant names,
		 * that are not yet in memory
		 */
		if (names == null) {
			om.initNames(this);
		}

		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				// The index into the names array is used as the index into the locales array, so
				// names must never be longer than the manager's locale list.
				vecNames.add(new LocaleValueTuple(locales[i], names[i]));
			}
		}
		return vecNames.iterator();
	}

	@Override
	public Iterator<LocaleValueTuple> getNamesNotDB() {
		Vector<LocaleValueTuple> vecNames = new Vector<LocaleValueTuple>();
		Locale locales[] = getObjectManager().getLocales();

		if (names != null) {
			// Empty and null names are skipped here, and this never triggers loading from the
			// database.
			for (int i = 0; names != null && i < names.length; i++) {
				if (names[i] != null && names[i].length() != 0) {
					vecNames.add(new LocaleValueTuple(locales[i], names[i]));
				}
			}
		}
		return vecNames.iterator();
	}

	@Override
	public ObjectManager getObjectManager() {
		return objectManager;
	}

	public int getRealGroupId() {
		return group.getIdInt();
	}

	@Override
	@SuppressWarnings("nls")
	public String getShortLogName() {
		return "Group" + getRealGroupId() + "Id" + getId();
	}

	@Override
	public Persistent getSourcePersistent() {
		return sourcePersistent;
	}

	@Override
	public PersistentObjectState getState() {
		return state;
	}

	/*
	 * prepends the copy prefix until no other object of the group has the name
	 */
	@SuppressWarnings("nls")
	public String getUniqueCopyNameString(ObjectManager om) {
		java.util.Iterator it;
		boolean ok = false;
		String name = getName();
		String copyPrefix = CP.getText(15087) + " ";
		ManagedGroup grp = getGroup();

		// The prefix is prepended again on each pass, so a clash on one prefix yields two
		// prefixes, and so on, until no other object in the group has that name.
		while (!ok) {
			name = copyPrefix + name;
			ok = true;
			it = om.selectGroup(grp);
			while (it.hasNext()) {
				Persistent p = (Persistent) it.next();
				// The object itself is excluded so its own name never counts as a clash.
				if ((name.equals(p.getName())) && (!p.equals(this))) {
					ok = false;
					break;
				}
			}

		}
		return name;

	}

	/**
	 * if in the verbose mode, the type of the relation is passed via stdout
	 * 
	 * @param om
	 * @param pocToIgnore a pos that is flagged as already processed and should be
	 *                    ignored (can be null)
	 * @param verbose
	 * @return the objects related to this one
	 */
	@SuppressWarnings("nls")
	public List<PersistentObject> getUsages(ObjectManager om, PersistentObject pocToIgnore, boolean fromonly,
			boolean verbose) {
		Iterator it, it2;
		PersistentObject pocused;
		List<PersistentObject> usages = new ArrayList<PersistentObject>();

		RelationInfo relationInfo = RelationHelper.getPRCs4POC(this);
		RelationDescription rd;
		Iterator toRelations = null;

		it = relationInfo.getRelationFromDescriptions();

		while (it.hasNext()) {
			rd = (RelationDescription) it.next();
			it2 = om.selectRelatedObjects(this, rd.getPersistentRelationType(), PartnerFrom.singleton());
			while (it2.hasNext()) {
				pocused = (PersistentObject) it2.next();

				if (!pocused.equals(pocToIgnore)) {
					usages.add(pocused);
					if (verbose) {
						System.out.println(this.toInternalString(true) + " is used by " + rd.getPersistentRelationType()
								+ ": " + pocused.toInternalString(true));
					}
				}

			}
		}
		if (fromonly) {
			toRelations = relationInfo.getRelationToDescriptions();
			while (toRelations.hasNext()) {
				rd = (RelationDescription) toRelations.next();
				it2 = om.selectRelatedObjects(this, rd.getPersistentRelationType());
				while (it2.hasNext()) {
					pocused = (PersistentObject) it2.next();

					if (!pocused.equals(pocToIgnore)) {
						usages.add(pocused);
						if (verbose) {
							System.out.println(this.toInternalString(true) + "  uses " + rd.getPersistentRelationType()
									+ ": " + pocused.toInternalString(true));
						}
					}

				}
			}
		}
		return usages;
	}

	@Override
	public int hashCode() {
		// The cached value is fixed even if the object later becomes persistent, so it can
		// disagree with equals after attaching.
		if (hash == HASHCODE_NOT_SET) {
			if (this.isPersistent()) {
				// Group id times object id, cached on first use; for example group 3 and id 7 give
				// 21. The cache is never cleared, so the group, id and object manager must be set
				// before the object is first hashed or stored in a hash collection.
				hash = getGroup().getIdInt() * getIdInt();
			} else {
				// Detached objects hash by identity, matching the identity fallback in equals.
				hash = super.hashCode();
			}
		}
		return hash;
	}

	/**
	 * init fields
	 */
	@Override
	public void initFields(MicroAttributesContainer microAttributes) {
		// default = empty
	}

	@Override
	public void initNames(String[] strNames, String[] slanguages) {
		ObjectManager om = getObjectManager();

		int maxPos = -1;

		// A null entry ends the language list, so the arrays may be larger than the number of
		// valid entries.
		for (int i = 0; i < slanguages.length; i++) {
			if (slanguages[i] == null) {
				break;
			}

			int pos = om.getLanguageIndex(slanguages[i]);

			// The names array is sized to the highest language index seen; for example indices 0
			// and 2 give length 3 with position 1 left null.
			maxPos = Math.max(maxPos, pos);

		}

		if (maxPos >= 0) {
			names = new String[maxPos + 1];
			for (int i = 0; i < slanguages.length; i++) {
				if (slanguages[i] == null) {
					break;
				}

				int pos = om.getLanguageIndex(slanguages[i]);

				if (pos >= 0) {
					names[pos] = strNames[i];
				}
			}
		} else {
			// No known language gives the shared empty array, which marks names as loaded so
			// getNames will not reload them.
			names = EMPTY_NAMES;
		}
	}

	public final boolean isCreated() {
		// Compares exact state classes, so a subclass of a state does not match; a null state
		// throws NullPointerException.
		return getState().getClass() == CreatedState.class;
	}

	public final boolean isDeleted() {
		return getState().getClass() == DeletedState.class;
	}

	@Override
	public boolean isInstanceOfGroup(ManagedGroup mg) {
		return group == mg;
	}

	public final boolean isNotResolved() {
		return getState().getClass() == NotResolvedState.class;
	}

	public final boolean isPersistent() {
		// Persistence is defined only by having an object manager attached.
		return getObjectManager() != null;
	}

	/**
	 * function that returns true if there is any object referencing this object.
	 * 
	 * @param objectManager
	 * @returns true if some object references this one
	 */

	@Override
	public boolean isReferenced(ObjectManager objectManager) {
		return isReferenced(objectManager, null, false);
	}

	/**
	 * function that returns true if this object has any relation partner other
	 * than pocToIgnore, checking the objects it points to and the objects pointing
	 * to it.
	 * 
	 * @param objectManager which manager must be used
	 * @param pocToIgnore   a pos that is flagged as already processed and should be
	 *                      ignored (can be null)
	 * @returns true if there is such a relation partner
	 */
	@Deprecated
	@Override
	public boolean isReferenced(ObjectManager objectManager, PersistentObject pocToIgnore) {
		boolean packed = false;
		Iterator iOut;
		PersistentRelationType prt;
		PersistentObject target;
		Iterator it; // iterator for each relation type
		RelationInfo relationInfo = RelationHelper.getPRCs4POC(this);

		RelationDescription rd;

		it = relationInfo.getRelationToDescriptions();

		while (it.hasNext()) {
			rd = (RelationDescription) it.next();
			prt = rd.getPersistentRelationType();
			// / hole alle Targets:
			iOut = objectManager.selectRelatedObjects(this, prt);
			while (iOut.hasNext()) {
				target = (PersistentObject) iOut.next();
				if (!target.equals(pocToIgnore)) {
					packed = true;
					break;
				}
			}

		}
		// / now for incoming

		if (!packed) {
			it = relationInfo.getRelationFromDescriptions();

			while (it.hasNext()) {
				rd = (RelationDescription) it.next();
				prt = rd.getPersistentRelationType();
				iOut = objectManager.selectRelatedObjects(this, prt, PartnerFrom.singleton());
				while (iOut.hasNext()) {
					target = (PersistentObject) iOut.next();
					if (!target.equals(pocToIgnore)) {
						packed = true;
						break;
					}
				}
			}
		}

		return packed;
	}

	/**
	 * function that returns true if there is any object other than pocToIgnore
	 * referencing this object.
	 * 
	 * @param objectManager which manager must be used
	 * @param pocToIgnore   a pos that is flagged as already processed and should be
	 *                      ignored (can be null)
	 * @param fromonly      flags whether the objects this one points to should be
	 *                      checked too
	 * @returns true if there is such a relation partner
	 */

	@Override
	public boolean isReferenced(ObjectManager objectManager, PersistentObject pocToIgnore, boolean fromonly) {
		boolean packed = false;
		Iterator iOut;
		PersistentRelationType prt;
		Persistent target;
		Iterator it; // iterator for each relation type
		RelationInfo relationInfo = RelationHelper.getPRCs4POC(this);

		RelationDescription rd;

		// / now for incoming

		it = relationInfo.getRelationFromDescriptions();

		// Incoming references are checked first; outgoing ones only when fromonly is set and
		// nothing was found.
		while (it.hasNext() && !packed) {
			rd = (RelationDescription) it.next();
			prt = rd.getPersistentRelationType();
			iOut = objectManager.selectRelatedObjects(this, prt, PartnerFrom.singleton());
			while (iOut.hasNext()) {
				target = (PersistentObject) iOut.next();
				if (!target.equals(pocToIgnore)) {
					packed = true;
					break;
				}
			}
		}
		if (!packed && fromonly) {
			it = relationInfo.getRelationToDescriptions();
			while (it.hasNext() && !packed) {
				rd = (RelationDescription) it.next();
				prt = rd.getPersistentRelationType();
				// / hole alle Targets:
				iOut = objectManager.selectRelatedObjects(this, prt);
				while (iOut.hasNext()) {
					target = (Persistent) iOut.next();
					if (!target.equals(pocToIgnore)) {
						packed = true;
						break;
					}
				}

			}
		}
		return packed;
	}

	public final boolean isResolved() {
		return getState().getClass() == ResolvedState.class;
	}

	public final boolean isUnresolvable() {
		return getState().getClass() == UnResolveableState.class;
	}

	/**
	 * @return true if some transaction holds a write lock on this object
	 */
	@Override
	public boolean isWriteLocked() {
		return lockingTransaction != null;
	}

	/**
	 * copies this object into the destination object manager of the
	 * configuration, or locates an existing copy there.
	 * 
	 * @param ccfg
	 * @return the copy
	 */
	protected Persistent locateOrCreateAndCopy(CopyConfiguration ccfg) {
		Persistent retVal;

		retVal = null;

		if (ccfg.isLocalCopy()) {
			retVal = ccfg.getDestObjectManager().copyPersistentObject(this, true);
		} else {
			retVal = ccfg.getDestObjectManager().locateOrCreateAndCopy(this);
		}

		return retVal;
	}

	/**
	 * here gets copied the content of the poc to the destination, together with its
	 * relations pointing to db entries
	 */
	public Persistent locateOrCreateRemote(CopyConfiguration configuration) {
		Persistent fixedRemoteCopy;

		fixedRemoteCopy = null;
		if (configuration.isLocalCopy()) {
			fixedRemoteCopy = this;
		} else {
			fixedRemoteCopy = configuration.getDestObjectManager().locateOrCreateAndCopy(this);
		}
		configuration.getDestObjectManager().copyRelationsByTypeLocateOrCopyRemoteDestination(configuration,
				this,
				fixedRemoteCopy,
				PRC.DBREFVAL_POINTSTO_DBENTRY);
		return fixedRemoteCopy;
	}

	@Override
	public void modifyNotify() {
		if (changeListenerList != null) {
			Iterator<PersistentObjectChangeListener> it = changeListenerList.iterator();
			while (it.hasNext()) {
				PersistentObjectChangeListener changeListener = it.next();
				changeListener.persistentObjectModified(this);
			}
		}

	}

	@Override
	public void prettyPrint(LinkedList<PrettyPrintContainer> prettyPrintContainerList, ObjectManager objectManager,
			Locale locale, int parentLevel) {
		prettyPrintContainerList.addLast(new PrettyPrintContainer(parentLevel, getNameOrId(locale)));
	}

	@Override
	public void relationChangedNotify() {
		if (relataionChangeListenerList != null) {
			Iterator<PersistentRelationChangeListener> it = relataionChangeListenerList.iterator();
			while (it.hasNext()) {
				PersistentRelationChangeListener changeListener = it.next();
				changeListener.relationChanged(this);
			}
		}
	}

	@Override
	public void removePersistentObjectChangeListener(PersistentObjectChangeListener changeListener) {
		if (changeListenerList != null) {
			changeListenerList.remove(changeListener);
		}

	}

	@Override
	public void removePersistentObjectDeleteListener(PersistentObjectDeleteListener deleteListener) {
		if (deleteListenerList != null) {
			deleteListenerList.remove(deleteListener);
		}

	}

	@Override
	public void removePersistentRelationChangeListener(PersistentRelationChangeListener relationChangeListener) {
		if (relataionChangeListenerList != null) {
			relataionChangeListenerList.remove(relationChangeListener);
		}
	}

	/**
	 * tool to help in equal check
	 */
	public static boolean saveEqualsCheck(Object o1, Object o2) {
		boolean erg = false;
		// Two nulls count as equal; exactly one null counts as unequal.
		if (o1 == null) {
			if (o2 == null) {
				erg = true;

			}
		} else {
			if (o2 != null) {
				erg = o1.equals(o2);
			}
		}
		return erg;
	}

	@Override
	public void setAuthor(String author) {
		// Writes are dropped silently for groups that do not track date and author.
		if (group.isDateAndAuthorRelevant()) {
			this.author = author;
		}
	}

	@Override
	public void setDate(String date) {
		if (group.isDateAndAuthorRelevant()) {
			this.date = date;
		}
	}

	@Override
	public void setGroup(ManagedGroup group) {
		this.group = group;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public void setIdOfOrgin(int id) {
		orginId = id;
	}

	@Override
	public void setLockingTransaction(DBTransaction lockingTransaction) {
		this.lockingTransaction = lockingTransaction;
	}

	@Override
	public void setMicroAttributes(MicroAttributesContainer microAttributes) {
		this.microAttributes = microAttributes;
	}

	@Override
	public void setName(String name, Locale locale) {
		// Name changes are only allowed on copies held by a transaction object manager.
		if (transactionObjectManager == null) {
			throw new IllegalStateException("names can only be modified if object is in Transaction"); //$NON-NLS-1$
		}

		ObjectManager om = getObjectManager();

		/**
		 * important: objects, that are in fact in the db may have inconsistant names,
		 * that are not yet in memory
		 */
		if (names == null) {
			om.initNames(this);
		}

		// A null locale still triggers name loading but changes nothing.
		if (locale == null) {
			return;
		}
		int pos = om.getLanguageIndex(locale);

		if (pos >= 0) {
			// The array grows to exactly pos + 1, keeping existing entries; for example length 2
			// and pos 4 give length 5 with positions 2 and 3 null.
			if (names == null || names.length <= pos) {
				// // resize names:
				int max = 0;
				if (names != null) {
					max = names.length;
				}

				String[] newNames = new String[pos + 1];
				for (int i = 0; i < max; i++) {
					newNames[i] = names[i];
				}
				names = newNames;
			}
			names[pos] = name;
		}
	}

	/**
	 * sets all names delivered by the iterator
	 */
	@Override
	public void setNames(Iterator<LocaleValueTuple> itNames) {
		if (transactionObjectManager == null) {
		}
		if (itNames != null) {
			while (itNames.hasNext()) {
				LocaleValueTuple lvt = itNames.next();
				// Each entry goes through setName, so outside a transaction this throws
				// IllegalStateException on the first tuple.
				setName(lvt.getValue(), lvt.getLocaleValue());
			}
		}

	}

	@Override
	public void setObjectManager(ObjectManager objectManager) {
		this.objectManager = objectManager;
	}

	@Override
	public void setSourcePersistent(Persistent sc) {
		sourcePersistent = sc;
	}

	@Override
	public void setState(PersistentObjectState state) {
		this.state = state;
	}

	/**
	 * prints the relation partners of this object via stdout
	 * 
	 * @param om
	 * @param pocToIgnore
	 * @param from        if the objects this one uses should also be printed out
	 * 
	 */
	@SuppressWarnings("nls")
	public void showUsages(ObjectManager om, PersistentObject pocToIgnore, boolean from) {
		Iterator it, it2;
		PersistentObject pocused;
		boolean packed = false;

		RelationInfo relationInfo = RelationHelper.getPRCs4POC(this);
		RelationDescription rd;
		Iterator toRelations = null;

		it = relationInfo.getRelationFromDescriptions();

		while (it.hasNext() && !packed) {
			rd = (RelationDescription) it.next();
			it2 = om.selectRelatedObjects(this, rd.getPersistentRelationType(), PartnerFrom.singleton());
			while (it2.hasNext()) {
				pocused = (PersistentObject) it2.next();

				if (!pocused.equals(pocToIgnore)) {
					System.out.println(this.toInternalString(true) + " is used by " + rd.getPersistentRelationType()
							+ ": " + pocused.toInternalString(true));
				}

			}
		}
		if (!packed && from) {
			toRelations = relationInfo.getRelationToDescriptions();
			it = toRelations;
			while (it.hasNext() && !packed) {
				rd = (RelationDescription) it.next();
				it2 = om.selectRelatedObjects(this, rd.getPersistentRelationType());
				while (it2.hasNext()) {
					pocused = (PersistentObject) it2.next();

					if (!pocused.equals(pocToIgnore)) {
						System.out.println(this.toInternalString(true) + "  uses " + rd.getPersistentRelationType() + ": "
								+ pocused.toInternalString(true));
					}

				}
			}
		}

	}

	@Override
	@Deprecated
	public String toInternalString() {
		return toInternalString(true);
	}

	@Override
	@SuppressWarnings("nls")
	public String toInternalString(boolean isMapping) {

		String name = ""; //$NON-NLS-1$

		String groupString = ""; //$NON-NLS-1$

		ManagedGroup mg = getGroup();

		ObjectManager om = getObjectManager();
		String obMa = ""; //$NON-NLS-1$

		Locale mainLoc = LanguageManager.getMainLocale();
		int pos = om == null ? -1 : om.getLanguageIndex(mainLoc);
		// No object manager or an unknown main locale gives a negative index and an empty name.
		name = pos >= 0 && names != null && names.length > pos ? names[pos] + (isMapping ? "_" : "") : "";

		obMa = transactionObjectManager == null ? "" : TRANSACTION_STRING;

		groupString = mg == null ? PersistentGroup.NULL : mg.groupString();

		return PersistentGroup.getClassName(this) + "[" + obMa + groupString + "_" + id + "_" + name
				+ (isMapping ? Integer.toHexString(super.hashCode()) : "") + "]";
	}

	@Override
	@SuppressWarnings("nls")
	public String toString() {
		return toInternalString(false);
	}

	@Override
	public TransactionObjectManager getTransactionObjectManager() {
		return transactionObjectManager;
	}

	@Override
	public void setTransactionObjectManager(TransactionObjectManager transactionObjectManager) {
		this.transactionObjectManager = transactionObjectManager;
	}

}
