/*
 * Keeps one ObjectManager per system id in a static Hashtable and forwards object and relation
 * queries to a PersistentObjectManager and a PersistentRelationManager, with trace logging around
 * most calls. The create overloads all end in one full form, which builds an instance once per id.
 * It wires the instance to a database access manager, registers it, and optionally preloads groups
 * and relations. The select methods notify registered action listeners before delegating. Language
 * strings and Locales share numbered slots in two parallel arrays. The reset and remove methods
 * unregister instances and detach their managers.
 */
package com.cr.compass.pool;

import com.cr.compass.database.DBEntryKeys;
import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.ErrorMessages;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.DataEntry;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsObjectManager;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.IterableIterator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * The <code>ObjectManager</code> is the primary means of persistent object
 * management. One instance is kept per system id.
 */

public class ObjectManager implements ObjectManagerAccess {

	/** languages and locales in use, indexed by language index */

	protected String[] usedLanguages = null;
	/**
	 * Parallel to usedLanguages: slot i of both arrays describes the same language. Both arrays
	 * get 100 slots in create and are filled front to back by the getLanguageIndex overloads,
	 * where the first null slot marks free space.
	 */
	protected Locale[] locales = null;

	/**
	 * These codes tell action() which listener callback to invoke. selectId, selectGroup and both
	 * selectRelatedObject(s) forms each pass one, and the register-only relation load also passes
	 * the related-objects code.
	 */
	protected final int SELECT_ID_ACTION = 0;
	protected final int SELECT_GROUP_ACTION = 1;
	protected final int SELECT_RELATED_OBJECT_ACTION = 2;
	protected final int SELECT_RELATED_OBJECTS_ACTION = 3;
	/**
	 * Holds stored objects and the database access manager. It is set in create and nulled by
	 * reset, after which methods that go through it, such as getSystemId, cannot run.
	 */
	protected PersistentObjectManager persistentObjectManager = null;
	/**
	 * Built on top of the persistent object manager in create; it answers relation lookups, counts
	 * and the register-only relation loads.
	 */
	protected PersistentRelationManager persistentRelationManager = null;
	/**
	 * Registry keyed by system id. create reads it without a lock first, then again inside a block
	 * synchronized on this map. As a result, only one instance is built per id when callers race.
	 * reset() swaps in a fresh empty map.
	 */
	protected static Hashtable<String, ObjectManager> systems = new Hashtable<String, ObjectManager>(10);
	/**
	 * Created on first use by getREXSystem, and cleared by reset and setRexSystem(null).
	 */
	protected REXSystem rexSystem = null;
	/** listeners informed about persistent operations like selects */
	protected Vector<ObjectManagerActionListener> actionListenerList = null;

	
	/**
	 * Copied from the create argument. When true, create skips the preload even if initialLoad was
	 * requested, and the flag is also handed to setDatabaseAccessManager.
	 */
	protected boolean faking;

	/**
	 * Records the initialLoad argument of the call that built this instance; later create calls
	 * for the same id do not change it.
	 */
	protected boolean initialLoad;
	/**
	 * Starts at -1 and changes only through setHighestId; this class stores the value and does
	 * nothing else with it.
	 */
	protected int highestId = -1;
	protected boolean fullLoad;
	/**
	 * Changes only through setReadOnly. The readOnly argument of create is passed to the database
	 * access manager setup and is not copied here.
	 */
	protected boolean readOnly = false;

	/**
	 * Informs all registered listeners about the given action
	 * 
	 * @param action
	 */
	private void action(int action) {
		// The list is created only by the first addObjectManagerActionListener call, so before
		// that there is nothing to notify.
		if (actionListenerList != null) {
			for (Iterator<ObjectManagerActionListener> actionListener = actionListenerList.iterator(); actionListener.hasNext();) {
				// Every branch calls next() exactly once, so each listener is visited once per
				// action. The default branch still advances the iterator without a callback, which
				// keeps the loop finite for an unknown code.
				switch (action) {
				case SELECT_ID_ACTION:
					actionListener.next().selectIdAction();
					break;

				case SELECT_GROUP_ACTION:
					actionListener.next().selectGroupAction();
					break;

				case SELECT_RELATED_OBJECT_ACTION:
					actionListener.next().selectRelatedObjectAction();
					break;

				case SELECT_RELATED_OBJECTS_ACTION:
					actionListener.next().selectRelatedObjectsAction();
					break;

				default:
					actionListener.next();
					break;
				}
			}
		}
	}

	/**
	 * Adds a listener that is informed about select operations
	 * 
	 * @param actionListener
	 *            the new listener
	 */
	public void addObjectManagerActionListener(ObjectManagerActionListener actionListener) {
		// The list is created lazily. Duplicates are not checked, so a listener added twice gets
		// every callback twice.
		if (actionListenerList == null)
			actionListenerList = new Vector<ObjectManagerActionListener>();
		actionListenerList.add(actionListener);
	}
/**
 * Creates an ObjectManager with default values
 * @param systemId
 * @deprecated
 */
	@Deprecated
	public static ObjectManager create(String systemId) {
		// Same as the full form with faking, initialLoad and fullLoad all false, null credentials
		// and take4PW true, so nothing is preloaded.
		return create(systemId, false, false, false, null,null, true);
	}
/**@deprecated*/
	@Deprecated
	public static ObjectManager create(String systemId, boolean faking) {
		// initialLoad is true here, so a non-faking instance gets the selective preload from
		// initialLoad().
		return create(systemId, faking,true,false,null,null, true);
	}
/**
 * Creates an ObjectManager for a database session.
 * @param systemId Database name
 * @param faking test abstraction
 * @param initialLoad of persistent objects
 */	
	public static ObjectManager create(String systemId, boolean faking, boolean initialLoad) {
		// fullLoad is false, so a requested preload runs the fixed list in initialLoad() rather
		// than initialLoadAll().
		return create(systemId, faking, initialLoad,false,null,null, true);
	}
	public static ObjectManager create(String systemId, boolean faking, boolean initialLoad, boolean fullLoad) {
		// Passing fullLoad true makes a requested, non-faking preload use initialLoadAll(), which
		// loads every known group and relation.
		return create(systemId, faking, initialLoad, fullLoad, null,null, true);
	}
	public static ObjectManager create(String systemId, boolean faking, boolean initialLoad, boolean fullLoad, boolean readOnly) {
		// Credentials are fixed to null with take4PW true; this is the only short overload that
		// passes readOnly on.
		return create(systemId, faking, initialLoad, fullLoad, null,null, true, readOnly);
	}
	public static ObjectManager create(String systemId, boolean faking, boolean initialLoad, boolean fullLoad,  String userParam, String passwordParam, boolean take4PW) {
		ObjectManager om = null;    
		// When take4PW is true, the given user and password are dropped and null is passed for
		// both. When it is false, they are passed through with take4PW false. Both paths fix
		// readOnly to false.
		if(take4PW){
			om=create(systemId, faking, initialLoad, fullLoad, null, null, true, false);
		}
		else
		{
			om=create(systemId, faking, initialLoad, fullLoad, userParam, passwordParam, false, false);		
		}
		return om;
	}
	


	/**
	 * If the id is already registered, the existing instance is returned and every other argument
	 * is ignored. Only the first call for an id decides faking, preload and credentials.
	 */
	public static ObjectManager create(String systemId, boolean faking, boolean initialLoad, boolean fullLoad,  String userParam, String passwordParam, boolean take4PW, boolean readOnly) {
		if (JLog.isTraceInfo()) {
			JLog.info(1, LogTextConstantsObjectManager.CREATE_OM_XXXXX_FOR_SYSTEM_IN, 1);
		}

		if (faking) {
			if (JLog.isTraceInfo()) {
				JLog.info(1, LogTextConstantsObjectManager.FAKING_YES);
			}
		} else {
			if (JLog.isTraceInfo()) {
				JLog.info(1, LogTextConstantsObjectManager.FAKING_NO_WITH_USER_AND_PW, new LogText(userParam), new LogText("****"));
			}
		}

		if (initialLoad) {
			if (JLog.isTraceInfo()) {
				JLog.info(1, LogTextConstantsObjectManager.INITIALLOAD_YES);

			}
		} else {
			if (JLog.isTraceInfo()) {
				JLog.info(1, LogTextConstantsObjectManager.INITIALLOAD_NO);
			}
		}
		
		// This fast path avoids the outer lock for ids that are already registered; Hashtable.get
		// is synchronized on its own.
		ObjectManager om = systems.get(systemId);

		
		if (om == null) {
			synchronized (systems) {
				// The second lookup is needed because another thread may have registered the same
				// id between the first get and entering the lock; without it, two instances could
				// be built.
				om = systems.get(systemId);

				if (om == null) {
					om = new ObjectManager();
					// 100 language slots per instance. getLanguageIndex returns -1 once every slot
					// holds some other language.
					om.locales = new Locale[100];
					om.usedLanguages = new String[100];
					om.faking = faking;
					om.initialLoad = initialLoad;
					// Order matters: the system id and access manager must be set on the
					// persistent object manager before the relation manager is built over it, and
					// before anything is loaded.
					om.setPersistentObjectManager(new PersistentObjectManager(om));
					om.getPersistentObjectManager().setSystemId(systemId);
					om.getPersistentObjectManager().setDatabaseAccessManager(faking, userParam, passwordParam, take4PW, readOnly);

					om.setPersistentRelationManager(new PersistentRelationManager(om.persistentObjectManager));

					// A null access manager means no database access could be set up. The partly
					// built instance is dropped and null is returned without registering it, so a
					// later create for the same id tries again.
					if (om.getPersistentObjectManager().getDatabaseAccessManager() == null) {
						om = null;
					} else {
						// The instance is registered before the preload, so the registry already
						// holds it while groups and relations load. A faking instance is never
						// preloaded.
						systems.put(systemId, om);
						if (initialLoad && !faking) {
							if (fullLoad) {
								om.initialLoadAll();
							} else {
								om.initialLoad();
							}
						}
					}
				}
			} // synchronized
		}

		if (JLog.isTraceInfo()) {
			JLog.info(1, LogTextConstantsObjectManager.CREATE_OM_XXXXX_FOR_SYSTEM_OUT, -1);
		}

		return om;
	}

	/**
	 * Forwards to the persistent object manager, which builds the object for the given transaction
	 * object manager, group and id.
	 */
	public Persistent createPersistentObjectForTransaction(TransactionObjectManager tom, ManagedGroup mg, int id) {
		return persistentObjectManager.createPersistentObjectForTransaction(tom, mg, id);
	}

	/**
	 * Prints the fake database first, then the contents of both persistent managers.
	 */
	public void dump() {
		// for debugging
		dumpDB();
		dumpPersistent();
	}

	public void dumpDB() {
		// for debugging
		System.out.println("Dumping DBs");
		// Relies on getDatabaseFake being available, which is the case for instances created with
		// faking.
		persistentObjectManager.getDatabaseFake().dump();
	}

	public void dumpPersistent() {
		dumpPOM();
		dumpPRM();
	}

	public void dumpPOM() {
		// Prints to standard output, then lets the persistent object manager print its store.
		System.out.println("Dumping POM system " + getSystemId());
		persistentObjectManager.dump();
	}

	public void dumpPOMToLog() {
		System.out.println("Dumping POM system " + getSystemId());
		// The header still goes to standard output, while the store contents go to the log.
		persistentObjectManager.dumpToLog();
	}

	public void dumpPRM() {
		System.out.println("Dumping PRM system " + getSystemId());
		persistentRelationManager.dump();
	}

	public void dumpPRMToLog() {
		System.out.println("Dumping PRM system " + getSystemId());
		persistentRelationManager.dumpToLog();
	}

	/**
	 * Only logs around the relation manager call; the answer comes from
	 * persistentRelationManager.existsRelation.
	 */
	public boolean existsRelation(Persistent source, PersistentRelationType prc, Persistent target) {
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("-> existsRelation ;ObjectManager"), 1);
		}

		boolean result = persistentRelationManager.existsRelation(source, prc, target);

		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("<- existsRelation ;ObjectManager"), -1);
		}

		return result;
	}

	public DatabaseFake getDatabaseFake() {
		return (persistentObjectManager).getDatabaseFake();
	}

	public String getDBUser() {
		// The user name is read from the database access manager behind the persistent object
		// manager, as its author value.
		return (persistentObjectManager).getDatabaseAccessManager().getDBAuthor();
	}

	public int getHighestId() {
		return highestId;
	}

	/**
	 * Finds or assigns a slot for a language string such as "deCH". requestedLang must be non-null
	 * and at least two characters long. A string matching an earlier slot returns that index;
	 * otherwise the first null slot is claimed. If all 100 slots are taken by other strings, the
	 * result is -1.
	 */
	int getLanguageIndex(String requestedLang) {
		Locale l = null;
		int result = -1;

		for (int i = 0; i < usedLanguages.length; i++) {
			if (requestedLang.equals(usedLanguages[i])) {
				result = i;
				break;
			}
			if (usedLanguages[i] == null) {
				usedLanguages[i] = requestedLang;
				// The first two characters become the language and characters 2 to 4 the country.
				// For example, "deCH" gives Locale("de", "CH") and "de" gives Locale("de", "").
				// Both arrays are written at the same index.
				if (requestedLang.trim().length() > 2) {
					l = new Locale(requestedLang.substring(0, 2), requestedLang.substring(2, 4));
				} else {
					l = new Locale(requestedLang.substring(0, 2), "");

				}
				locales[i] = l;
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Locale form of the lookup. A null locale gives -1. The first null slot is claimed for a new
	 * locale, so slots fill in the same order as with the String form.
	 */
	int getLanguageIndex(Locale requestedLocale) {
		int result = -1;
		if (requestedLocale != null) {
			for (int i = 0; i < locales.length; i++) {
				if (locales[i] == null) {
					locales[i] = requestedLocale;
					// The stored string is language plus country, so Locale("de", "CH") stores
					// "deCH" and a later getLanguageIndex("deCH") finds the same slot.
					usedLanguages[i] = requestedLocale.getLanguage() + requestedLocale.getCountry();
					return i;
				}
				// Only trimmed country and language are compared, so two locales that differ only
				// in variant share one slot.
				if ((requestedLocale.getCountry().trim().equals(locales[i].getCountry().trim()))
						&& (requestedLocale.getLanguage().trim().equals(locales[i].getLanguage().trim())))
					return i;
			}
			return result;
		} else
			return result;
	}

	Locale[] getLocales() {
		// The array itself is returned, so callers see slots claimed after the call.
		return this.locales;
	}

	public PersistentObjectManager getPersistentObjectManager() {
		return persistentObjectManager;
	}

	public PersistentRelationManager getPersistentRelationManager() {
		return persistentRelationManager;
	}

	public REXSystem getREXSystem() {
		// Lazy creation on first request; reset and setRexSystem(null) bring it back to the
		// not-yet-created state.
		if (rexSystem == null) {
			rexSystem = REXSystem.create(this);
		}

		return rexSystem;
	}

	public String getSystemId() {
		return persistentObjectManager.getSystemId();
	}

	/**
	 * Derives system ids from the loaded properties: every key with a prefix before
	 * ".database.driver" names a system.
	 */
	public static Iterator<String> getValidSystemIDs() {
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("-> getValidSystemIDs ;ObjectManager"), 1);
		}

		Iterator<String> result = null;
		int dbdriverstrIdx = -1;
		Enumeration e = null;
		String key = null;
		Vector<String> systemIds = new Vector<String>();

		e = PropertyLoader.getInstance().keys();

		while (e.hasMoreElements()) {
			key = (String) e.nextElement();

			// For example, the key "prod.database.driver" gives index 4 and the id "prod".
			dbdriverstrIdx = key.indexOf(".database.driver");

			// Requiring an index above zero skips keys that start with ".database.driver" and have
			// no prefix. Ids are not deduplicated, so two matching keys with the same prefix yield
			// the same id twice.
			if (dbdriverstrIdx > 0) {
				systemIds.add(key.substring(0, dbdriverstrIdx));
			}
		}

		result = systemIds.iterator();

		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("<- getValidSystemIDs ; ObjectManager"), -1);
		}

		return result;
	}

	/**
	 * Selective preload: a fixed list of groups, then three maintenance descriptions by id, then
	 * the benefit and event type entries, then a fixed list of relations. Objects are loaded
	 * before any relation is registered. Each call also notifies the action listeners.
	 */
	public void initialLoad() {
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("-> initialLoad ;ObjectManager"), 1);
		}

		if (JLog.isTraceInfo()) {
			JLog.info(1, LogTextConstantsObjectManager.START_LOAD_PERS_GROUPS);
		}

		// Start time for the perf log written at the end when perf tracing is on.
		long perfcountL = System.currentTimeMillis();

		// Each selectGroup call loads one group through the persistent object manager and fires a
		// select-group listener callback; the returned iterators are not used here.
		selectGroup(POC.DBATTRTY);
		selectGroup(POC.DBKEYATTRTY);
		selectGroup(POC.TARDBATTRTY);
		selectGroup(POC.STRSUBSTROP);
		selectGroup(POC.LISTOPELEM);
		selectGroup(POC.DBDESCR);
		selectGroup(POC.SRCTY);
		selectGroup(POC.CSPVAL);
		selectGroup(POC.CSPSET);
		selectGroup(POC.TARCSPVAL);
		selectGroup(POC.TARCSP);
		selectGroup(POC.UNITCONVERSION);
		selectGroup(POC.EXTERNAL);
		selectGroup(POC.INTERNAL);
		selectGroup(POC.CASEOBJTY);
		selectGroup(POC.PAYDESCR);
		selectGroup(POC.EVENTFILTER);
		selectGroup(POC.BENFILTER);
		selectGroup(POC.EVENTPAYDESCR);
		selectGroup(POC.CASEATTRTY);
		selectGroup(POC.CASEOBJTYREL);
		selectGroup(POC.DBRELTY);
		selectGroup(POC.COMPEXPR);
		selectGroup(POC.BOOLVAL);
		selectGroup(POC.DATEVAL);
		selectGroup(POC.DUALVAL);
		selectGroup(POC.AGGRVAL);
		selectGroup(POC.SGVAL);
		selectGroup(POC.PERIODVAL);
		selectGroup(POC.TIMEVAL);
		selectGroup(POC.LISTVAL);
		selectGroup(POC.SETVAL);
		selectGroup(POC.CASEOBJREF);
		selectGroup(POC.DBREFVAL);
		selectGroup(POC.RESREF);
		selectGroup(POC.VARIABLE);
		selectGroup(POC.CSP);
		selectGroup(POC.BOOLTY);
		selectGroup(POC.DATETY);
		selectGroup(POC.DUALVALTY);
		selectGroup(POC.GENDATATY);
		selectGroup(POC.LISTTY);
		selectGroup(POC.NUMTY);
		selectGroup(POC.PERIODTY);
		selectGroup(POC.CASEOBJREFTY);
		selectGroup(POC.DBREFTY);
		selectGroup(POC.RESREFTY);
		selectGroup(POC.SETTY);
		selectGroup(POC.STRTY);
		selectGroup(POC.TIMETY);
		selectGroup(POC.SGVALUNIT);
		selectGroup(POC.AGGRVALUNIT);
		selectGroup(POC.DUALVALUNIT);
		selectGroup(POC.ARITHOP);
		selectGroup(POC.ATTRPROJ);
		selectGroup(POC.BOOLOP);
		selectGroup(POC.DBSELECTOP);
		selectGroup(POC.EQUALOP);
		selectGroup(POC.IFOP);
		selectGroup(POC.LISTIT);
		selectGroup(POC.LISTOP);
		selectGroup(POC.OBJFILTER);
		selectGroup(POC.RELLINK);
		selectGroup(POC.STROP);
		selectGroup(POC.TEMPOP);
		selectGroup(POC.TOSTROP);
		selectGroup(POC.BOOLOPAND);
		selectGroup(POC.BOOLOPOR);
		selectGroup(POC.BOOLOPNOT);
		selectGroup(POC.LISTOPAPPEND);
		selectGroup(POC.LISTOPCOUNT);
		selectGroup(POC.LISTOPINCLUDES);
		selectGroup(POC.LISTOPCREATE);
		selectGroup(POC.LISTOPADD);
		selectGroup(POC.LISTOPTOSET);
		selectGroup(POC.LISTOPINCLONE);
		selectGroup(POC.NUMOPGREQ);
		selectGroup(POC.NUMOPGRTHAN);
		selectGroup(POC.NUMOPLEQE);
		selectGroup(POC.NUMOPLETHAN);
		selectGroup(POC.NUMOPDIV);
		selectGroup(POC.NUMOPMAX);
		selectGroup(POC.NUMOPMIN);
		selectGroup(POC.NUMOPMINUS);
		selectGroup(POC.NUMOPPROD);
		selectGroup(POC.NUMOPSUM);
		selectGroup(POC.NUMOPABS);
		selectGroup(POC.NUMOPROUND);
		selectGroup(POC.NUMUNMINUS);
		selectGroup(POC.STROPFITS);
		selectGroup(POC.STROPCONCAT);
		selectGroup(POC.RISKTY);
		selectGroup(POC.CFASSESSMD);
		selectGroup(POC.RULEBASEDMD);
		selectGroup(POC.EVENTLEVELDESCR);
		selectGroup(POC.STDASSESSRULE);
		selectGroup(POC.ATTRABSTRACT);
		selectGroup(POC.OBJABSTRACT);
		selectGroup(POC.RELABSTRACT);
		selectGroup(POC.POSASSESSMD);
		selectGroup(POC.POSMODULE);
		selectGroup(POC.POSNODE);
		selectGroup(POC.RESTY);
		selectGroup(POC.RESATTRTY);
		selectGroup(POC.RESATTR);
		selectGroup(POC.RESRULE);
		selectGroup(POC.RESRULEPA);
		selectGroup(POC.RESLEVEL);
		selectGroup(POC.CFLEVEL);
		selectGroup(POC.EXPLANATION);
		selectGroup(POC.RISKEVIDENCE);
		selectGroup(POC.COMPDRES);
		selectGroup(POC.CONDRES);
		selectGroup(POC.REACT);
		selectGroup(POC.REQUEST);
		selectGroup(POC.LOOPRES);
		selectGroup(POC.CONDEVENTASSESS);
		selectGroup(POC.DIRECTCOMP);
		selectGroup(POC.ATOMEVENTASSESS);
		selectGroup(POC.RISKLEVEL);
		selectGroup(POC.MISSLEVEL);
		selectGroup(POC.SRCATTRDESCR);
		selectGroup(POC.SRCOBJDESCR);
		selectGroup(POC.COMPRULE);
		selectGroup(POC.BENCOMP);
		selectGroup(POC.CONSISTRULE);
		selectGroup(POC.UIAPPEARANCEDESCR);
		selectGroup(POC.UIBUTTONDESCR);
		selectGroup(POC.UIDATEINPUTDESCR);
		selectGroup(POC.UIELEMENTDESCR);
		selectGroup(POC.UIGROUPDESCR);
		selectGroup(POC.UILABELDESCR);
		selectGroup(POC.UILAYOUTDESCR);
		selectGroup(POC.UINUMBERINPUTDESCR);
		selectGroup(POC.UIQUESTIONDESCR);
		selectGroup(POC.UIRELATIONDESCR);
		selectGroup(POC.UISCREENDESCR);
		selectGroup(POC.UISELECTIONDESCR);
		selectGroup(POC.UITEXTINPUTDESCR);
		selectGroup(POC.UITIMEINPUTDESCR);
		selectGroup(POC.UIFONTDESCR);
		selectGroup(POC.UIHELPREFERENCE);
		selectGroup(POC.UITOOLTIPTEXT);
		selectGroup(POC.LANGUAGE);
		selectGroup(POC.RESDESCR);
		selectGroup(POC.RESGROUPDESCR);
		selectGroup(POC.RESHEADDESCR);
		selectGroup(POC.COMPRESTXT);
		selectGroup(POC.STATICRESTXT);
		selectGroup(POC.RESHEADDESCR);
		selectGroup(POC.RESTXTELEM);
		selectGroup(POC.ATTRFORRESULT);

		// load master data

		MaintDBDescription mdd = (MaintDBDescription) selectId(POC.MAINTDBDESC, 1000);

		if (mdd != null) {
			selectGroup(mdd);
		}

		mdd = (MaintDBDescription) selectId(POC.MAINTDBDESC, 1002);

		if (mdd != null) {
			selectGroup(mdd);
		}

		mdd = (MaintDBDescription) selectId(POC.MAINTDBDESC, 1014);

		if (mdd != null) {
			selectGroup(mdd);
		}

		// getREXSystem creates the REXSystem here if it does not exist yet; its benefit and event
		// type descriptions are loaded as groups like the ones above.
		selectGroup(getREXSystem().getDBDescriptionBenefitType());
		selectGroup(getREXSystem().getDBDescriptionEventType());

		if (JLog.isTraceInfo()) {
			JLog.info(1, LogTextConstantsObjectManager.START_LOAD_PERS_RELATIONS);
		}

		// Relations are only registered, not returned. Their int results are ignored here, unlike
		// in wheneverLoad, which checks for -100.
		selectRelatedObjectsRegisterOnly(PRC.CSPVAL_HAS_VAL);
		selectRelatedObjectsRegisterOnly(PRC.CSPSET_HAS_CSPVAL);
		selectRelatedObjectsRegisterOnly(PRC.CSPGROUP_HAS_CSP);
		selectRelatedObjectsRegisterOnly(PRC.CSPSET_HAS_CSPVAL);
		selectRelatedObjectsRegisterOnly(PRC.TARCSP_HAS_BENTY);
		selectRelatedObjectsRegisterOnly(PRC.TARCSPVAL_HAS_BENTY);
		selectRelatedObjectsRegisterOnly(PRC.DBATTRTY_ISFROM_DATATY);
		selectRelatedObjectsRegisterOnly(PRC.OP_HAS_INTY);
		selectRelatedObjectsRegisterOnly(PRC.DBATTRTY_ISFROM_DATATY);
		selectRelatedObjectsRegisterOnly(PRC.UNIT_HAS_CONVERSION);
		selectRelatedObjectsRegisterOnly(PRC.CONVERSION_TO_UNIT);
		selectRelatedObjectsRegisterOnly(PRC.CASEOBJTY_CANBE_CASEOBJTY);
		selectRelatedObjectsRegisterOnly(PRC.CASEOBJTY_CANHAVE_CASEATTRTY);
		selectRelatedObjectsRegisterOnly(PRC.CASEOBJTY_HASID_CASEATTRTY);
		selectRelatedObjectsRegisterOnly(PRC.CASEOBJTY_ISA_CASEOBJTY);
		selectRelatedObjectsRegisterOnly(PRC.CASEOBJTY_LINKFROM_CASEOBJTYREL);
		selectRelatedObjectsRegisterOnly(PRC.CASEATTRTY_ISFROM_TY);
		selectRelatedObjectsRegisterOnly(PRC.CASEOBJTYREL_HAS_COND);
		selectRelatedObjectsRegisterOnly(PRC.CASEOBJTYREL_LINKTO_CASEOBJTY);
		selectRelatedObjectsRegisterOnly(PRC.DBRELTY_LINKTO_DBDESC);
		selectRelatedObjectsRegisterOnly(PRC.COMPEXPR_HAS_INARG);
		selectRelatedObjectsRegisterOnly(PRC.COMPEXPR_HAS_OP);
		selectRelatedObjectsRegisterOnly(PRC.COMPEXPR_HAS_OPPARAM);
		selectRelatedObjectsRegisterOnly(PRC.DUALVAL_HAS_DUALVALUNIT);
		selectRelatedObjectsRegisterOnly(PRC.AGGRVAL_HAS_AGGRVALUNIT);
		selectRelatedObjectsRegisterOnly(PRC.SGVAL_HAS_SGVALUNIT);
		selectRelatedObjectsRegisterOnly(PRC.PERIODVAL_HAS_DURATION);
		selectRelatedObjectsRegisterOnly(PRC.PERIODVAL_HAS_END);
		selectRelatedObjectsRegisterOnly(PRC.PERIODVAL_HAS_START);
		selectRelatedObjectsRegisterOnly(PRC.LISTVAL_HAS_VAL);
		selectRelatedObjectsRegisterOnly(PRC.SETVAL_HAS_VAL);
		selectRelatedObjectsRegisterOnly(PRC.VAR_HAS_DATATY);
		selectRelatedObjectsRegisterOnly(PRC.CSP_HAS_CSPVAL);
		selectRelatedObjectsRegisterOnly(PRC.DUALVALTY_HAS_DUALVALUNIT);
		selectRelatedObjectsRegisterOnly(PRC.LISTTY_HAS_BASETY);
		selectRelatedObjectsRegisterOnly(PRC.NUMTY_HAS_AGGRVALUNIT);
		selectRelatedObjectsRegisterOnly(PRC.NUMTY_HAS_DEFAULTUNIT);
		selectRelatedObjectsRegisterOnly(PRC.NUMTY_HAS_SGVALUNIT);
		selectRelatedObjectsRegisterOnly(PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY);
		selectRelatedObjectsRegisterOnly(PRC.CASEOBJTYREL_ISFILTEROF_CASEOBJTYREL);
		selectRelatedObjectsRegisterOnly(PRC.DBREFTY_POINTSTO_DBDESCR);
		selectRelatedObjectsRegisterOnly(PRC.RESREFTY_POINTSTO_RESTY);
		selectRelatedObjectsRegisterOnly(PRC.SETTY_HAS_BASETY);
		selectRelatedObjectsRegisterOnly(PRC.AGGRVALUNIT_CONSISTSOF_SGVALUNIT);
		selectRelatedObjectsRegisterOnly(PRC.ARITHOP_HAS_PRIMNUMOP);
		selectRelatedObjectsRegisterOnly(PRC.ATTRPROJ_HAS_ATTRTY);
		selectRelatedObjectsRegisterOnly(PRC.ATTRPROJ_HAS_SRCTY);
		selectRelatedObjectsRegisterOnly(PRC.BOOLOP_HAS_PRIMBOOLOP);
		selectRelatedObjectsRegisterOnly(PRC.DBSELECTOP_HAS_DBDESCR);
		selectRelatedObjectsRegisterOnly(PRC.LISTOP_HAS_PRIMLISTOP);
		selectRelatedObjectsRegisterOnly(PRC.RELLINK_HAS_RELTY);
		selectRelatedObjectsRegisterOnly(PRC.STRINGOP_HAS_PRIMSTRINGOP);
		selectRelatedObjectsRegisterOnly(PRC.RISKTY_HAS_COND);
		selectRelatedObjectsRegisterOnly(PRC.RISKTY_HASSUB_RISKTY);
		selectRelatedObjectsRegisterOnly(PRC.RISKTY_HAS_GENERATOR);
		selectRelatedObjectsRegisterOnly(PRC.RISKTY_DIRECT_EVENTTY);
		selectRelatedObjectsRegisterOnly(PRC.RISKTY_EXCLUDED_BENTY);
		selectRelatedObjectsRegisterOnly(PRC.RISKTY_EXCLUDED_EVENTTY);
		selectRelatedObjectsRegisterOnly(PRC.RISKTY_ONLY_BENTY);
		selectRelatedObjectsRegisterOnly(PRC.RISKTY_HAS_RESTXT);
		selectRelatedObjectsRegisterOnly(PRC.RISKTY_ONLY_EVENTTY);
		selectRelatedObjectsRegisterOnly(PRC.RISKTY_HAS_POSASSESSMD);
		selectRelatedObjectsRegisterOnly(PRC.RISKTY_HAS_STDASSESSMD);
		selectRelatedObjectsRegisterOnly(PRC.ASSESSMD_HAS_EVENTLEVELDESCR);
		selectRelatedObjectsRegisterOnly(PRC.EVENTLEVELDESCR_HAS_EVENTTY);
		selectRelatedObjectsRegisterOnly(PRC.EVENTLEVELDESCR_CONSISTOF_MISSLEVEL);
		selectRelatedObjectsRegisterOnly(PRC.EVENTLEVELDESCR_CONSISTOF_RISKLEVEL);
		selectRelatedObjectsRegisterOnly(PRC.EVENTLEVELDESCR_HAS_COMPRULE);
		selectRelatedObjectsRegisterOnly(PRC.COND_HAS_EXPLANATION_FALSE);
		selectRelatedObjectsRegisterOnly(PRC.COND_HAS_EXPLANATION_TRUE);
		selectRelatedObjectsRegisterOnly(PRC.COND_HAS_EXPLANATION_UNKNOWN);
		selectRelatedObjectsRegisterOnly(PRC.RISKEVIDENCE_HAS_CF);
		selectRelatedObjectsRegisterOnly(PRC.RISKEVIDENCE_HAS_COND);
		selectRelatedObjectsRegisterOnly(PRC.RISKEVIDENCE_HAS_CONTEXT);
		selectRelatedObjectsRegisterOnly(PRC.RISKEVIDENCE_HAS_EVENTTY);
		selectRelatedObjectsRegisterOnly(PRC.REQUEST_HAS_CASEATTRTY);
		selectRelatedObjectsRegisterOnly(PRC.RESATTRTY_ISFROM_TY);
		selectRelatedObjectsRegisterOnly(PRC.RESATTR_HAS_RESATTRTY);
		selectRelatedObjectsRegisterOnly(PRC.RESATTR_HAS_VALDESCR);
		selectRelatedObjectsRegisterOnly(PRC.ATOMRES_HAS_RESTY);
		selectRelatedObjectsRegisterOnly(PRC.ATOMRES_HAS_RESATTR);
		selectRelatedObjectsRegisterOnly(PRC.COMPDRES_HAS_BOOLOP);
		selectRelatedObjectsRegisterOnly(PRC.COMPDRES_CONSISTSOF_RES);
		selectRelatedObjectsRegisterOnly(PRC.CONSISTRULE_HAS_COND);
		selectRelatedObjectsRegisterOnly(PRC.CONDRES_HAS_COND);
		selectRelatedObjectsRegisterOnly(PRC.CONDRES_HAS_TRUEPART);
		selectRelatedObjectsRegisterOnly(PRC.CONDRES_HAS_FALSEPART);
		selectRelatedObjectsRegisterOnly(PRC.LOOPRES_HAS_LOOPEXPR);
		selectRelatedObjectsRegisterOnly(PRC.LOOPRES_HAS_ATOMRES);
		selectRelatedObjectsRegisterOnly(PRC.ATOMEVENTASSESS_HAS_RISKLEVEL);
		selectRelatedObjectsRegisterOnly(PRC.ATOMEVENTASSESS_HAS_MISSLEVEL);
		selectRelatedObjectsRegisterOnly(PRC.CONDEVENTASSESS_HAS_COND);
		selectRelatedObjectsRegisterOnly(PRC.CONDEVENTASSESS_HAS_TRUEPART);
		selectRelatedObjectsRegisterOnly(PRC.CONDEVENTASSESS_HAS_FALSEPART);
		selectRelatedObjectsRegisterOnly(PRC.CONDEVENTASSESS_HAS_UNKNOWNPART);
		selectRelatedObjectsRegisterOnly(PRC.DIRECTCOMP_HAS_RES);
		selectRelatedObjectsRegisterOnly(PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR);
		selectRelatedObjectsRegisterOnly(PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR);
		selectRelatedObjectsRegisterOnly(PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR);
		selectRelatedObjectsRegisterOnly(PRC.UIQUESTIONDESCR_HAS_UILABELDESCRIPTION);
		selectRelatedObjectsRegisterOnly(PRC.UIQUESTIONDESCR_DOESNT_REQUIRE_SB2RECALC);
		selectRelatedObjectsRegisterOnly(PRC.UIRELATIONDESCR_HASBUTTON_UIGROUPDESCR);
		selectRelatedObjectsRegisterOnly(PRC.UIRELATIONDESCR_HASDETAIL_UISCREENDESCR);
		selectRelatedObjectsRegisterOnly(PRC.UISCREENDESCR_HASGROUP_UIBUTTONGROUPDESCR);
		selectRelatedObjectsRegisterOnly(PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR);
		selectRelatedObjectsRegisterOnly(PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR);
		selectRelatedObjectsRegisterOnly(PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR);
		selectRelatedObjectsRegisterOnly(PRC.UIRELATIONDESCR_HASADDITIONALLIST_UIGROUPDESCR);
		selectRelatedObjectsRegisterOnly(PRC.UIRELATIONDESCR_HASINPUT_UIGROUPDESCR);
		selectRelatedObjectsRegisterOnly(PRC.UIRELATIONDESCR_HASLIST_UIGROUPDESCR);
		selectRelatedObjectsRegisterOnly(PRC.UISCREENDESCR_HASCONDITION_VALDESCR);
		selectRelatedObjectsRegisterOnly(PRC.UIELEMENTDESCR_HASCONDITION_VALDESCR);
		selectRelatedObjectsRegisterOnly(PRC.UINUMBERINPUTDESCR_EXCLUDE_UNIT);
		selectRelatedObjectsRegisterOnly(PRC.UINUMBERINPUTDESCR_HASDEFAULT_UNIT);
		selectRelatedObjectsRegisterOnly(PRC.UIRELATIONDESCR_HAS_CASEOBJTYREL);
		selectRelatedObjectsRegisterOnly(PRC.UIAPPEARANCEDESCR_HAS_UIFONTDESCR);
		selectRelatedObjectsRegisterOnly(PRC.UISELECTIONDESCR_GETSENTRYS_VALDESC);
		selectRelatedObjectsRegisterOnly(PRC.UIAPPEARANCEDESCR_HAS_UITOOLTIPTEXT);
		selectRelatedObjectsRegisterOnly(PRC.UIAPPEARANCEDESCR_HASICON_DBREFVAL);
		selectRelatedObjectsRegisterOnly(PRC.UISCREENDESCR_HAS_POSASSESSMD);
		selectRelatedObjectsRegisterOnly(PRC.UISCREENDESCR_HASCONTEXT_SRCOBJDESCR);
		selectRelatedObjectsRegisterOnly(PRC.UISCREENDESCR_HAS_UIHELPREFERENCE);
		selectRelatedObjectsRegisterOnly(PRC.UIAPPEARANCEDESCR_HAS_UIHELPREFERENCE);
		selectRelatedObjectsRegisterOnly(PRC.ABSTRACTRULE_HAS_SUCCESSOR);
		selectRelatedObjectsRegisterOnly(PRC.ABSTRACTRULE_HAS_COND);
		selectRelatedObjectsRegisterOnly(PRC.ATTRABSTRACT_HAS_CASEATTRTY);
		selectRelatedObjectsRegisterOnly(PRC.ATTRABSTRACT_HAS_CASEOBJTY);
		selectRelatedObjectsRegisterOnly(PRC.ATTRABSTRACT_HAS_POSASSESSMD);
		selectRelatedObjectsRegisterOnly(PRC.ATTRABSTRACT_HAS_VALDESCR);
		selectRelatedObjectsRegisterOnly(PRC.OBJABSTRACT_HAS_CASEOBJTYREL);
		selectRelatedObjectsRegisterOnly(PRC.OBJABSTRACT_HAS_OBJDESCR);
		selectRelatedObjectsRegisterOnly(PRC.RELABSTRACT_HAS_CASEOBJTYREL);
		selectRelatedObjectsRegisterOnly(PRC.RELABSTRACT_HAS_PARTNERDESCR);
		selectRelatedObjectsRegisterOnly(PRC.EXTERNAL_HAS_INTYS);
		selectRelatedObjectsRegisterOnly(PRC.EXTERNAL_HAS_RESULTTY);
		selectRelatedObjectsRegisterOnly(PRC.INTERNAL_HAS_POSASSESSMD);
		selectRelatedObjectsRegisterOnly(PRC.INTERNAL_HAS_POSMODULE);
		selectRelatedObjectsRegisterOnly(PRC.INTERNAL_HAS_RULEBASEDMD);
		selectRelatedObjectsRegisterOnly(PRC.POSASSESSMD_HAS_UICONTEXT);
		selectRelatedObjectsRegisterOnly(PRC.POSASSESSMD_HAS_UITRIGGERCONTEXT);
		selectRelatedObjectsRegisterOnly(PRC.POSASSESSMD_HAS_UITRIGGER);
		selectRelatedObjectsRegisterOnly(PRC.POSNODE_HAS_UISCREENDESCR);
		selectRelatedObjectsRegisterOnly(PRC.POSNODE_HAS_SUCC);
		selectRelatedObjectsRegisterOnly(PRC.POSMODULE_HAS_STARTNODE);
		selectRelatedObjectsRegisterOnly(PRC.POSMODULE_BELONGSTO_POSASSESSMD);
		selectRelatedObjectsRegisterOnly(PRC.POSNODE_HAS_RES);
		selectRelatedObjectsRegisterOnly(PRC.POSNODE_HAS_EVENTFILTER);
		selectRelatedObjectsRegisterOnly(PRC.POSNODE_HAS_BENFILTER);
		selectRelatedObjectsRegisterOnly(PRC.POSNODE_HAS_MODCHANGE);
		selectRelatedObjectsRegisterOnly(PRC.POSNODE_HAS_COND);
		selectRelatedObjectsRegisterOnly(PRC.POSASSESSMD_HAS_MAINMODULE);
		selectRelatedObjectsRegisterOnly(PRC.POSASSESSMD_SUPPRESS_RESDESCR);
		selectRelatedObjectsRegisterOnly(PRC.POSASSESSMD_HAS_UICONTEXTBINDING);
		selectRelatedObjectsRegisterOnly(PRC.RULEBASEDMD_HAS_STDASSESSRULE);
		selectRelatedObjectsRegisterOnly(PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE);
		selectRelatedObjectsRegisterOnly(PRC.EVENTASSESS_HAS_EVENTTY);
		selectRelatedObjectsRegisterOnly(PRC.STDASSESSRULE_HAS_EVENTASSESS);
		selectRelatedObjectsRegisterOnly(PRC.EVENTFILTER_HAS_EVENTTY);
		selectRelatedObjectsRegisterOnly(PRC.RESRULE_HAS_RESRULEPA);
		selectRelatedObjectsRegisterOnly(PRC.RESRULE_HAS_COND);
		selectRelatedObjectsRegisterOnly(PRC.RESRULE_HAS_RESLEVEL);
		selectRelatedObjectsRegisterOnly(PRC.RESRULE_HAS_RISKTY);
		selectRelatedObjectsRegisterOnly(PRC.RESRULE_HAS_RES);
		selectRelatedObjectsRegisterOnly(PRC.RESATTR_HAS_VALDESCR);
		selectRelatedObjectsRegisterOnly(PRC.SRCTY_HAS_SRCOBJDESCR);
		selectRelatedObjectsRegisterOnly(PRC.SRCTY_HASTOPSCREEN_UISCREENDESCR);
		selectRelatedObjectsRegisterOnly(PRC.SRCOBJDESCR_HAS_CASEOBJTY);
		selectRelatedObjectsRegisterOnly(PRC.SRCOBJDESCR_HAS_SRCATTRDESCR);
		selectRelatedObjectsRegisterOnly(PRC.SRCATTRDESCR_HAS_CASEATTRTY);
		selectRelatedObjectsRegisterOnly(PRC.SRCATTRDESCR_HAS_DEFAULT);
		selectRelatedObjectsRegisterOnly(PRC.SRCATTRDESCR_HAS_PLAUSI);
		selectRelatedObjectsRegisterOnly(PRC.SRCATTRDESCR_HAS_UNKNOWNREACT);
		selectRelatedObjectsRegisterOnly(PRC.RESRULEPA_HAS_RES);
		selectRelatedObjectsRegisterOnly(PRC.RESRULEPA_HAS_RISKTY);
		selectRelatedObjectsRegisterOnly(PRC.CONDEVENTASSESS_HAS_COND);
		selectRelatedObjectsRegisterOnly(PRC.CONDEVENTASSESS_HAS_FALSEPART);
		selectRelatedObjectsRegisterOnly(PRC.CONDEVENTASSESS_HAS_TRUEPART);
		selectRelatedObjectsRegisterOnly(PRC.CONDEVENTASSESS_HAS_UNKNOWNPART);
		selectRelatedObjectsRegisterOnly(PRC.DBDESC_LINKFROM_DBRELTY);
		selectRelatedObjectsRegisterOnly(PRC.DBRELTY_LINKTO_DBDESC);
		selectRelatedObjectsRegisterOnly(PRC.DBDESC_CANHAVE_DBATTRTY);
		selectRelatedObjectsRegisterOnly(PRC.DBDESC_CANHAVE_DBKEYATTRTY);
		selectRelatedObjectsRegisterOnly(PRC.DBDESC_HAS_DISPL_ATTRTY);
		selectRelatedObjectsRegisterOnly(PRC.DBDESC_HAS_INDEX);
		selectRelatedObjectsRegisterOnly(PRC.BENCOMP_HAS_BENTY);
		selectRelatedObjectsRegisterOnly(PRC.BENCOMP_HAS_RES);
		selectRelatedObjectsRegisterOnly(PRC.COMPRULE_HAS_BENCOMP);
		selectRelatedObjectsRegisterOnly(PRC.COMPRULE_HAS_MISSLEVEL);
		selectRelatedObjectsRegisterOnly(PRC.COMPRULE_HAS_RISKLEVEL);
		selectRelatedObjectsRegisterOnly(PRC.SGVALUNIT_HASFACTOR_SGVALUNIT);
		selectRelatedObjectsRegisterOnly(PRC.SGVALUNIT_HASINVERSE_SGVALUNIT);
		selectRelatedObjectsRegisterOnly(PRC.CFLEVEL_HAS_EVENTTY);
		selectRelatedObjectsRegisterOnly(PRC.CFLEVEL_HAS_RES);
		selectRelatedObjectsRegisterOnly(PRC.CFASSESSMD_HAS_CFLEVEL);
		selectRelatedObjectsRegisterOnly(PRC.CFASSESSMD_HAS_RISKEVIDENCE);
		selectRelatedObjectsRegisterOnly(PRC.RESTY_HAS_RESLEVEL);
		selectRelatedObjectsRegisterOnly(PRC.RESTY_HAS_RESATTRTY);
		selectRelatedObjectsRegisterOnly(PRC.RESTY_SETS_CASEATTRTY);
		selectRelatedObjectsRegisterOnly(PRC.RESGROUPDESCR_HAS_RESTY);
		selectRelatedObjectsRegisterOnly(PRC.RESGROUPDESCR_HAS_RISKTY);
		selectRelatedObjectsRegisterOnly(PRC.RESHEADDESCR_HAS_CONTEXT);
		selectRelatedObjectsRegisterOnly(PRC.RESHEADDESCR_HAS_RESGROUPDESCR);
		selectRelatedObjectsRegisterOnly(PRC.RESHEADDESCR_HAS_RISKTY);
		selectRelatedObjectsRegisterOnly(PRC.RESHEADDESCR_HAS_SUBHEAD);
		selectRelatedObjectsRegisterOnly(PRC.RESHEADDESCR_HAS_TITLE);
		selectRelatedObjectsRegisterOnly(PRC.ATTRFORRESULT_HAS_ATTRTY);
		selectRelatedObjectsRegisterOnly(PRC.ATTRFORRESULT_HAS_CASEOBJTY);
		selectRelatedObjectsRegisterOnly(PRC.COMPRESTXT_HAS_RESTXTELEM);
		selectRelatedObjectsRegisterOnly(PRC.RESDESCR_HAS_COND);
		selectRelatedObjectsRegisterOnly(PRC.RESDESCR_HAS_ATOMRES);
		selectRelatedObjectsRegisterOnly(PRC.RESDESCR_HAS_RISKCONTEXT);
		selectRelatedObjectsRegisterOnly(PRC.RESDESCR_HAS_RISKTY);
		selectRelatedObjectsRegisterOnly(PRC.LANGUAGE_HAS_DEFAULT_FONT);
		selectRelatedObjectsRegisterOnly(PRC.SYSTEM_HAS_CSP_POSDEL);
		selectRelatedObjectsRegisterOnly(PRC.SYSTEM_HAS_CASEOBJTY_TOP);
		selectRelatedObjectsRegisterOnly(PRC.SYSTEM_HAS_RISKTY_TOP);
		selectRelatedObjectsRegisterOnly(PRC.SYSTEM_HAS_CASEOBJTY_AP);
		selectRelatedObjectsRegisterOnly(PRC.SYSTEM_HAS_CASEOBJTYREL_EVENTPAYAP);
		selectRelatedObjectsRegisterOnly(PRC.SYSTEM_HAS_CASEATTRTY_BENTY);
		selectRelatedObjectsRegisterOnly(PRC.SYSTEM_HAS_CASEATTRTY_EVENTTY);
		selectRelatedObjectsRegisterOnly(PRC.SYSTEM_HAS_ABSTRACTRULE_FIRST);
		selectRelatedObjectsRegisterOnly(PRC.SYSTEM_HAS_RESLEVEL_STANDARD);
		selectRelatedObjectsRegisterOnly(PRC.SYSTEM_HAS_NUMTY_DURATION);
		selectRelatedObjectsRegisterOnly(PRC.SYSTEM_HAS_UNIT_MONTH);
		selectRelatedObjectsRegisterOnly(PRC.SYSTEM_HAS_UNIT_DAY);
		selectRelatedObjectsRegisterOnly(PRC.SYSTEM_HAS_BOOLTY_GEN);
		selectRelatedObjectsRegisterOnly(PRC.SYSTEM_HAS_DATETY_GEN);
		selectRelatedObjectsRegisterOnly(PRC.SYSTEM_HAS_NUMTY_GEN);
		selectRelatedObjectsRegisterOnly(PRC.SYSTEM_HAS_STRTY_GEN);
		selectRelatedObjectsRegisterOnly(PRC.SYSTEM_HAS_PERIODTY_GEN);

		if (JLog.isTracePerf()) {
			// Elapsed time covers groups, master data and relations together.
			JLog.perf("initialLoad took ms " + (System.currentTimeMillis() - perfcountL));
		}
		

		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("<- initialLoad ;ObjectManager"), -1);
		}
	}

	/**
	 * Full preload. It loads every group PersistentGroup knows, then the entries of every DB
	 * description and maintenance description, then every relation type listed by RelationHelper.
	 * Each item is also printed to standard output.
	 */
	public void initialLoadAll() {
		System.out.println("InitialLoadAll");
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("-> initialLoadAll ;ObjectManager"), 1);
		}

		if (JLog.isTraceInfo()) {
			JLog.info(1, LogTextConstantsObjectManager.START_LOAD_PERS_GROUPS);
		}

		long perfcountL = System.currentTimeMillis();

		PersistentGroup pocType = POC.DBDESCR;
		// PersistentGroup.getGroups() yields every group to preload, so this step needs no fixed
		// list like initialLoad.
		Iterator igroups = PersistentGroup.getGroups();

		while (igroups.hasNext()) {
			PersistentGroup pg = (PersistentGroup) igroups.next();

			System.out.println("preload " + pg);
			selectGroup(pg);
		}

		if (JLog.isTracePerf()) {
			JLog.perf("till initialLoad 1 took ms" + (System.currentTimeMillis() - perfcountL));
		}
		

		if (JLog.isTraceInfo()) {
			JLog.info(1, LogTextConstantsObjectManager.START_LOAD_DBENTRIES);
		}

		// selectGroup on DBDESCR returns its descriptions. Each DBDescription is itself a
		// ManagedGroup, so its own entries are loaded next.
		Iterator<?> idbdesc = selectGroup(POC.DBDESCR);

		while (idbdesc.hasNext()) {
			DBDescription dbdesc = (DBDescription) idbdesc.next();

			System.out.println("preload " + dbdesc);
			selectGroup(dbdesc);
		}

		if (JLog.isTraceInfo()) {
			JLog.info(1, LogTextConstantsObjectManager.START_LOAD_DBENTRIES);
		}

		// Same two-level pass for maintenance descriptions: the MAINTDBDESC group first, then the
		// entries of each description.
		Iterator<?> imdesc = selectGroup(POC.MAINTDBDESC);

		while (imdesc.hasNext()) {
			MaintDBDescription mdesc = (MaintDBDescription) imdesc.next();

			System.out.println("preload " + mdesc);
			selectGroup(mdesc);
		}
		if (JLog.isTracePerf()) {
			JLog.perf("till initialLoad 2 took ms " + (System.currentTimeMillis() - perfcountL));
		}
		

		if (JLog.isTraceInfo()) {
			JLog.info(1, LogTextConstantsObjectManager.START_LOAD_PERS_RELATIONS);
		}

		// Every relation type from RelationHelper is registered without returning objects, using
		// the same register-only call as initialLoad.
		Iterator rels = RelationHelper.getAllRelations();

		while (rels.hasNext()) {
			PersistentRelationType prt = (PersistentRelationType) rels.next();

			System.out.println("preload " + prt);
			selectRelatedObjectsRegisterOnly(prt);
		}

		if (JLog.isTracePerf()) {
			JLog.perf("till initialLoad 3 took ms " + (System.currentTimeMillis() - perfcountL));
		}
	
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("<- initialLoadAll ;ObjectManager"), -1);
		}
	}
	public void initNames(Persistent pers) {
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("-> initNames ;ObjectManager"), 1);
		}

		// The name is filled in by the database access manager directly on the passed object;
		// nothing is returned.
		getPersistentObjectManager().getDatabaseAccessManager().retrieveObjectName(pers);

		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("<- initNames ;ObjectManager"), -1);
		}
	}
	public boolean isFaking() {
		return (faking);
	}

	public boolean isPasswordProtected() {
		// A TransactionObjectManager answers through the ObjectManager it wraps; a plain instance
		// asks its own persistent object manager.
		if ((this instanceof TransactionObjectManager) || (getPersistentObjectManager() == null)) {
			return ((TransactionObjectManager) this).getObjectManager().getPersistentObjectManager().isPasswordProtected();
		} else {
			return (persistentObjectManager.isPasswordProtected());
		}
	}

	public boolean isInitialLoad() {
		return initialLoad;
	}
	public boolean isReadOnly() {
		return(readOnly);
	}
	public static void main(String[] args) {
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("<- main ;ObjectManager"), -1);
		}

	}

	public boolean relationIsEmpty(PersistentRelationType prt) {
		// Answered entirely by the relation manager for the given relation type.
		return getPersistentRelationManager().relationIsEmpty(prt);
	}

	public void reload() {
		// Both entry stores are emptied, while the instance stays registered in systems and keeps
		// its managers.
		persistentObjectManager.emptyEntryStore();
		persistentRelationManager.emptyEntryStore();
	}

	public void removeObjectManagerActionListener(ObjectManagerActionListener actionListener) {
		// Vector.remove drops only the first occurrence, so a listener added twice keeps one
		// registration.
		if (actionListenerList != null)
			actionListenerList.remove(actionListener);
	}

	public DBEntry selectByCustKey(DBDescription dbDesc, String custkey) {
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("-> selectByCustKey ;ObjectManager"), 1);
		}

		// Key lookup is delegated without notifying listeners, unlike selectId and selectGroup.
		DBEntry result = persistentObjectManager.selectByCustKey(dbDesc, custkey);

		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("<- selectByCustKey ;ObjectManager"), -1);
		}

		return result;
	}
	public DBEntry selectByGcreKey(DBDescription dbDesc, String gcre) {
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("-> selectByGcreKey ;ObjectManager"), 1);
		}

		// Same pattern as selectByCustKey, using the other key kind.
		DBEntry result = persistentObjectManager.selectByGcreKey(dbDesc, gcre);

		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("<- selectByGcreKey ;ObjectManager"), -1);
		}
		return result;
	}
	public Iterator<DataEntry> selectByGcreKeyPattern(DBDescription dbDesc, String pattern) {
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("-> selectByGcreKeyPattern ;ObjectManager"), 1);
		}

		// The raw iterator from the persistent object manager is returned as Iterator<DataEntry>
		// without conversion.
		Iterator result = persistentObjectManager.selectByGcreKeyPattern(dbDesc, pattern);

		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("<- selectByGcreKeyPattern ;ObjectManager"), -1);
		}
		return result;
	}

	public Iterator<DBEntry> selectByIndex(DBDescription dbDesc, String indexName) {
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("-> selectByIndex ;ObjectManager"), 1);
		}

		// Delegates to selectDBEntriesWithIndex with the index name as given.
		Iterator result = persistentObjectManager.selectDBEntriesWithIndex(dbDesc, indexName);

		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("<- selectByIndex ;ObjectManager"), -1);
		}
		return result;
	}

public <T extends Persistent> IIterableIterator<T> selectGroup(ManagedGroup mg) {
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("-> selectGroup ;ObjectManager"), 1);
		}
		// Listeners are notified before the delegate runs, so they see the action even when the
		// select itself fails.
		action(SELECT_GROUP_ACTION);

		IIterableIterator<T> result = persistentObjectManager.selectGroup(mg);

		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("<- selectGroup ;ObjectManager"), -1);
		}
		return result;
	}
	public int selectGroupCount(ManagedGroup group, boolean isBig) {
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("-> selectGroupCount ;ObjectManager"), 1);
		}

		// Counting does not notify listeners; isBig is passed through unchanged.
		int result = persistentObjectManager.selectGroupCount(group, isBig);

		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("<- selectGroupCount ;ObjectManager"), -1);
		}
		return result;
	}
	public Persistent selectId(ManagedGroup mg, int id) {
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("-> selectId ;ObjectManager"), 1);
		}
		// Listeners hear about every id lookup, including the ones made during the preload.
		action(SELECT_ID_ACTION);

		Persistent result = persistentObjectManager.selectId(mg, id);
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("<- selectId ;ObjectManager"), -1);
		}
		return result;
	}
	public DBEntryKeys selectKeys(DBEntry dbE) {
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("-> selectKeys ;ObjectManager"), 1);
		}

		DBEntryKeys result = persistentObjectManager.selectKeys(dbE);

		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("<- selectKeys ;ObjectManager"), -1);
		}
		return result;
	}
	public Persistent selectRelatedObject(Persistent startPoint, PersistentRelationType prc) {
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("-> selectRelatedObject ;ObjectManager"), 1);
		}
		action(SELECT_RELATED_OBJECT_ACTION);

		// Without a search partner, the lookup runs toward the PartnerTo side.
		Persistent result = persistentRelationManager.selectRelatedObject(startPoint, prc, PartnerTo.singleton());

		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("<- selectRelatedObject ;ObjectManager"), -1);
		}
		return result;
	}
	public Persistent selectRelatedObject(Persistent pers, PersistentRelationType type, RelationPartner searchPartner) {
		Persistent result = null;
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("-> selectRelatedObject(xxx,xxx,searchPartner) ; ObjectManager"), 1);
		}

		action(SELECT_RELATED_OBJECT_ACTION);

		// The partners are compared by identity with their singletons, so only the two singleton
		// instances are accepted.
		if (searchPartner == PartnerTo.singleton()) {
			result = persistentRelationManager.selectRelatedObject(pers, type, PartnerTo.singleton());
		} else if (searchPartner == PartnerFrom.singleton()) {
			result = persistentRelationManager.selectRelatedObject(pers, type, PartnerFrom.singleton());
		} else {
			// Any other partner, including null, goes to the fatal exception handler. If handle
			// returns, the method returns null.
			FatalExceptionManager.handle(new CompassFatalException(210));
		}

		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("<- selectRelatedObject(xxx,xxx,searchPartner) ; ObjectManager"), -1);
		}
		return result;
	}

	public <T extends Persistent> IIterableIterator<T> selectRelatedObjects(Persistent startPoint, PersistentRelationType prc) {
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("-> selectRelatedObjects ; ObjectManager"), 1);
		}
		action(SELECT_RELATED_OBJECTS_ACTION);

		// Same default direction as the single-object form: PartnerTo.
		IIterableIterator<T> result = persistentRelationManager.selectRelatedObjects(startPoint, prc, PartnerTo.singleton());

		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("<- selectRelatedObjects ; ObjectManager"), -1);
		}
		return result;
	}

	public <T extends Persistent>IIterableIterator<T> selectRelatedObjects(Persistent pers, PersistentRelationType prt, RelationPartner searchPartner) {
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("-> selectRelatedObjects(xxx,xxx,searchPartner) ; ObjectManager"), 1);
		}
		action(SELECT_RELATED_OBJECTS_ACTION);

		IIterableIterator<T> result = null;

		// A PartnerFrom or PartnerTo singleton selects one direction. Anything else, including
		// null, combines both.
		if (searchPartner == PartnerFrom.singleton()) {
			result = persistentRelationManager.selectRelatedObjects(pers, prt, PartnerFrom.singleton());
		} else if (searchPartner == PartnerTo.singleton()) {
			result = persistentRelationManager.selectRelatedObjects(pers, prt, PartnerTo.singleton());
		} else { // No search type defined means all holders are returned
			// Both directions are queried up front. Calling hasNext below only peeks, so an
			// iterator returned as it stands still yields all its elements.
			IIterableIterator<T> idiFPers = persistentRelationManager.selectRelatedObjects(pers, prt, PartnerFrom.singleton());
			IIterableIterator<T> idiTPers = persistentRelationManager.selectRelatedObjects(pers, prt, PartnerTo.singleton());

			// If one side is empty, the other iterator is returned directly without copying.
			if (!idiFPers.hasNext()) {
				result = idiTPers;
				if (JLog.isTraceInfo()) {
					JLog.info(1, new LogText("<- selectRelatedObjects(xxx,xxx,searchPartner) ; ObjectManager"), -1);
				}

				return result;
			}

			if (!idiTPers.hasNext()) {
				result = idiFPers;

				if (JLog.isTraceInfo()) {
					JLog.info(1, new LogText("<- selectRelatedObjects(xxx,xxx,searchPartner) ; ObjectManager"), -1);
				}

				return result;
			}

			// Both sides are non-empty, so they are merged with the "to" side first. For example,
			// 2 "to" and 3 "from" holders give 5 elements in that order.
			Vector<T> allHolders = new Vector<T>();

			while (idiTPers.hasNext()) {
				allHolders.add(idiTPers.next());
			}

			while (idiFPers.hasNext()) {
				allHolders.add(idiFPers.next());
			}

			Iterator<T> iAllHolders = allHolders.iterator();

			result = new IterableIterator<T>(iAllHolders);
		}

		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("<- selectRelatedObjects(xxx,xxx,searchPartner) ; ObjectManager"), -1);
		}
		return result;
	}

	/**
	 * The two direction checks below are not exclusive. PartnerTo counts only the to side and
	 * PartnerFrom only the from side; any other value, including null, adds both. For example, a
	 * from count of 2 and a to count of 3 give 5 for null.
	 */
	public int selectRelatedObjectsCount(Persistent startPoint, PersistentRelationType prc, RelationPartner searchPartner, boolean isBig) {
		int result = 0;

		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("-> selectRelatedObjectsCount(xxx,xxx,searchPartner) ; ObjectManager"), 1);
		}

		if (searchPartner != PartnerTo.singleton()) {
			result = persistentRelationManager.selectRelatedObjectsCount(startPoint, prc, PartnerFrom.singleton(), isBig);
		}
		if (searchPartner != PartnerFrom.singleton()) {
			result = result + persistentRelationManager.selectRelatedObjectsCount(startPoint, prc, PartnerTo.singleton(), isBig);
		}

		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("<- selectRelatedObjectsCount(xxx,xxx,searchPartner) ; ObjectManager"), -1);
		}
		return result;
	}

	private int selectRelatedObjectsRegisterOnly(PersistentRelationType prt) {
		

		// Even register-only loads fire the related-objects callback, so a full preload sends one
		// callback per relation type.
		action(SELECT_RELATED_OBJECTS_ACTION);
		// wheneverLoad treats a return value of -100 as a failed relation load.
		return persistentRelationManager.selectRelatedObjectsRegisterOnly(prt);
	}
	public void setHighestId(int highestId) {
		this.highestId = highestId;
	}

	void setPersistentObjectManager(PersistentObjectManager persistentObjectManager) {
		this.persistentObjectManager = persistentObjectManager;
	}

	void setPersistentRelationManager(PersistentRelationManager persistentRelationManager) {
		this.persistentRelationManager = persistentRelationManager;
	}
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	/** @deprecated */
	@Deprecated
	public int wheneverLoad(Iterator groups, Iterator relations) {
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("-> wheneverLoad ;ObjectManager"), 1);
		}


		ManagedGroup mg = null;
		
		// Stays 0 unless some relation load returns -100.
		int result = 0; // no problems

		// Missing iterators go to the fatal handler. If handle returns, -99 is reported and
		// nothing is loaded.
		if ((groups == null) || (relations == null)) {
			FatalExceptionManager.handle(new CompassFatalException("212wheneverLoad"));

			if (JLog.isTraceInfo()) {
				JLog.info(1, new LogText("<- wheneverLoad ;ObjectManager"), -1);
			}

			return -99;
		} else {

			if (JLog.isTraceInfo()) {
				JLog.info(1, LogTextConstantsObjectManager.START_LOAD_PERS_GROUPS);
			}
			// Groups are loaded before relations, as in the other preloads. Each element must be a
			// ManagedGroup or the cast fails.
			while (groups.hasNext()) {
				mg = (ManagedGroup) groups.next();
				selectGroup(mg);
			}

			if (JLog.isTraceInfo()) {
				JLog.info(1, LogTextConstantsObjectManager.START_LOAD_PERS_RELATIONS);
			}

			PersistentRelationType prc = null;
			int loadResult = 0;

			while (relations.hasNext()) {
				prc = (PersistentRelationType) relations.next();

				loadResult = selectRelatedObjectsRegisterOnly(prc);

				// A failed relation does not stop the loop. The result keeps -100 and every failed
				// relation id is logged, so later relations still load.
				if (loadResult == -100) {
					result = loadResult;
					JLog.error(1, ErrorMessages.errorTexts[252] + prc.getRelationId() + ErrorMessages.errorTexts[253]);
				}
			}

			if (JLog.isTraceInfo()) {
				JLog.info(1, new LogText("<- wheneverLoad ;ObjectManager"), -1);
			}

			return result;
		}
	}

	public String toString() {
		// The default Object text is extended with the system id in brackets.
		String id = super.toString();
		
		try{

			// getSystemId goes through persistentObjectManager, which reset sets to null. The
			// caught NullPointerException then leaves the plain Object text.
			id = id + "[" + getSystemId()+ "]";
		}
		catch(NullPointerException npe){}
		return id;
	}



/**
 * Empties all objects and data items related to every registered ObjectManager
 * and decouples the references in both directions
 */
	public static void reset(){
		// Each registered instance is torn down first. Then the whole map is replaced rather than
		// cleared, so create starts from an empty registry.
		for(ObjectManager om : systems.values()){
			reset(om);
		}
		systems = new Hashtable<String, ObjectManager>(10);
	}
	/**
	 * Empties all objects and data items related to the given ObjectManager
	 * and decouples the references in both directions
	 */
	private static void reset(ObjectManager om) {
		// The system id is removed from the database access manager first, because getSystemId
		// needs the persistent object manager that is nulled two steps later.
		if (om != null){
			((DatabaseAccessManager) om.getPersistentObjectManager().
					getDatabaseAccessManager()).remove(om.getSystemId());
			// The relation manager is reset and detached before the persistent object manager it
			// was built on.
			om.getPersistentRelationManager().reset();
			om.setPersistentRelationManager(null);
			om.getPersistentObjectManager().reset();
			om.setPersistentObjectManager(null);
			om.setRexSystem(null);
			// Dropping the language arrays and the REXSystem leaves the instance unusable for
			// language lookups until create builds a new one.
			om.locales = null;
			om.usedLanguages = null;
			om.faking=false;
			om.rexSystem=null;
			  om = null;
		}
	}


	public void setRexSystem(REXSystem rexSystem) {
		this.rexSystem = rexSystem;
		
	}


	public static void remove(String systemIds) {
		for(ObjectManager om: systems.values()){
			// Matching uses each instance's own system id rather than the map key, then removes
			// the map entry under the given id and tears the instance down.
			String sysId = om.getSystemId();
			if(systemIds.equals(sysId)){
				systems.remove(systemIds);
				reset(om);
				// the map was modified, so iteration must stop here
				break;
			}
		}
	}


	
}
