/*
 * Persistent maintenance role holding an id selector and an operator level in int attribute slots
 * 0 and 1, plus a process-wide current role that the static permission checks read. Roles link to
 * UserActions through the MAINT_ROLE_HAS_USER_ACTIONS relation. updateIfNecessary runs a one-time
 * migration when role ROOT_FOR_POS_CLIENT_ID is missing: it resets levels and selectors, creates
 * that role, moves role 1 to UW_SENIOR, renumbers authors' roles and commits in one transaction.
 * Until setCurrentRole or ensurePosRole is called, the static checks return false or null.
 */
package com.cr.compass.maintenance.user;

import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.Operator;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.IdSelector;
import com.cr.compass.pool.constants.OperatorLevel;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;
import java.util.Locale;

public class MaintRole extends PersistentObject implements MaintRoleConstants {
  
  /** roleType.
   * @deprecated use idSelector instead
   */
  @Deprecated
  private int roleType;

  /** operatorLevel. */
  private int operatorLevel;

  /** lnkUserAction. */
  private UserAction lnkUserAction;
  
  /** currentRole of the operator which is logged in. */
  private static MaintRole currentRole = null;
  
  /**
   * Loaded from boolean attribute slot 0 in initFields.
   */
  private boolean gcreUser = false;

  /** Gets currentRole.
   * @return MaintRole */
  public static MaintRole getCurrentRole() {
    return currentRole;
  }

  /** Gets UserActions.
   * @return Iterator contains all relative UserActions */
  public static Iterator<UserAction> getCurrentRoleActions(ObjectManager om) {
    // Returns null, not an empty iterator, when no role is logged in, so callers must check before
    // iterating.
    if (currentRole == null) {
      return null;
    }
    return currentRole.getRoleActions(om);
  }

  /** Gets MaintRole.
   * @return MaintRole */
  public static MaintRole getMaintRole(ObjectManager om, int role) {
    return maintRole(om, role);
  }

  /** Gets operatorLevel.
   * @return OperatorLevel */
  public OperatorLevel getOperatorLevel() {
    return OperatorLevel.get(operatorLevel);
  }

  /** Returns an Iterator which contains all relative UserActions.
   * @return Iterator */
  public Iterator<UserAction> getRoleActions(ObjectManager om) {
    return om.selectRelatedObjects(this, PRC.MAINT_ROLE_HAS_USER_ACTIONS);
  }

  /** Returns true if current role has related UserAction.
   * @return boolean */
  public static boolean hasCurrentRoleUserAction(ObjectManager om, UserAction action) {
    if (currentRole == null) {
      return false;
    }
    return om.existsRelation(currentRole, PRC.MAINT_ROLE_HAS_USER_ACTIONS, action);
  }

  /** init.
   * @param object */
  @Override
  public void initFields(MicroAttributesContainer object) {
    setMicroAttributes(object);
    // Slot order must match the setters: int slot 0 holds the role type or id selector, and int
    // slot 1 holds the operator level.
    this.roleType = object.getInt(0);
    this.operatorLevel = object.getInt(1);
    this.gcreUser =object.getBoolean(0);
  }

  /** Can the given user (operator) be handled with current role.
   * @return true if currentRole.accessLevel >= user's accessLevel */
  public static boolean isOperatorAccessableFromCurrent(ObjectManager om, Operator operator) {
    if (currentRole == null) {
      return false;
    }
    // Compares enum ordinals: with a current level ordinal of 1, an operator ordinal of 2 gives
    // true and an ordinal of 0 gives false.
    return (operator.getUserAccessLevel(om).ordinal() >= currentRole.getOperatorLevel().ordinal());
  }

  /** just static method to check if this is a super user.
   * @return <b>true</b> if this user is a super user otherwise <b>false</b> */
  public static boolean isSuperUser() {
    boolean ret = false;
    if (currentRole != null) {
      ret = currentRole.getOperatorLevel() == OperatorLevel.SUPERUSER;
    }
    return ret;
  }

  /** Sets currentRole.
   * @param role MaintRole */
  public static void setCurrentRole(MaintRole role) {
    currentRole = role;
  }

  /** Sets operatorLevel.
   * @param operatorLevel int */
  private void setOperatorLevel(int operatorLevel) {
    // Writes the persisted attribute and then the cached field, so both stay equal; initFields
    // reloads the field from the same slot.
    this.getMicroAttributes().setInt(1, operatorLevel);
    this.operatorLevel = operatorLevel;
  }

  /** Sets operatorLevel.
   * @param level OperatorLevel */
  public void setOperatorLevel(OperatorLevel level) {
    setOperatorLevel(level.ordinal());
  }

  /** Sets roleType. 
   * @deprecated use idSelector instead
   * @param roleType int  */
  @Deprecated
  public void setRoleType(int roleType) {
    this.getMicroAttributes().setInt(0, roleType);
    this.roleType = roleType;
  }

  /**
   * Shares int slot 0 and the roleType field with setRoleType; the public overload stores the
   * IdSelector ordinal.
   */
  private void setIdSelector(int roleType) {
    this.getMicroAttributes().setInt(0, roleType);
    this.roleType = roleType;
  }
  public void setIdSelector(final IdSelector roleType) {
    setIdSelector(roleType.ordinal());
  }

  @Override
  public String toString() {
    return getName();
  }

	/**
	 * Decodes the slot 0 value, so it reflects whatever setIdSelector or setRoleType stored.
	 */
	public IdSelector getIdSelector() {
		return IdSelector.get(roleType);
	}
  
	public static void updateIfNecessary(ObjectManager omManager) {
	  // The root role is created at the end of updateMaintRoles, so once it exists, later calls do
	  // nothing.
	  MaintRole root = (MaintRole) omManager.selectId(POC.MAINTROLE, ROOT_FOR_POS_CLIENT_ID);
	  if (root == null)
	    updateMaintRoles(omManager);
	}

	private static void updateMaintRoles(ObjectManager omManager) {
	  // All changes go through this transaction and take effect only at the commit at the end.
	  final TransactionObjectManager tom = new TransactionObjectManager(omManager);
	  final IIterableIterator it = maintRoles(tom);
	  MaintRole gcreUserRole = null;
      MaintRole aidsRole = null;
	  while(it.hasNext()) {
		  final MaintRole maintTmp = (MaintRole)it.next();
		  MaintRole mr = null;
		  try {
  		  mr = tom.modifyPersistentObject(maintTmp);
		  } catch(PersistentObjectIsLockedException poLocked) {
		    JLog.exception(poLocked);
		    // A locked role is logged and left unchanged while the loop goes on.
		    continue;
		  }
		  final IdSelector selector;
		  OperatorLevel operlevel = OperatorLevel.NORMAL_USER;
		  // Cases use the int ids from MaintRoleConstants; every role starts at NORMAL_USER unless
		  // its case raises it, and any id without a case is logged and gets STANDARD.
		  switch (mr.getIdInt()) {
		  case SUPERUSER: selector = IdSelector.STANDARD; operlevel = OperatorLevel.SUPERUSER;  break;
          // old aids role id, moved to UW_SENIOR below
          case 1: aidsRole = mr; selector = IdSelector.STANDARD; break;
		  case ADMINISTRATOR: 
		  case UI_DESIGNER:
		  case NO_RIGHTS: selector = IdSelector.STANDARD; break;
		  case UW_POS: selector = IdSelector.CLIENT_POS; break;
		  // Keeps SUPERUSER level and is remembered so that its outgoing relations can be copied
		  // to the new root role.
		  case GCRE_USER_FOR_POS: operlevel = OperatorLevel.SUPERUSER; selector = IdSelector.GENRE_POS; gcreUserRole = mr; break;
		  default: JLog.error("Unknown Maintrole-ID:"+mr.getIdInt()+" Old roleType "+mr.roleType); selector = IdSelector.STANDARD; break;
		  }
		  // Uses the private int overload, which stores the ordinal directly.
		  mr.setOperatorLevel(operlevel.ordinal());
		  mr.setIdSelector(selector);
		  System.out.println("update "+mr.toInternalString(false)+" oPLevel "+operlevel+operlevel.ordinal()+" RoleType "+selector+ selector.ordinal() );
	  }
	  // Creates the role with the fixed id that updateIfNecessary checks for.
	  final MaintRole root = (MaintRole) tom.createPersistentObject(POC.MAINTROLE, ROOT_FOR_POS_CLIENT_ID );
	  root.setName ("ROOT_EXPERT", LanguageManager.getMainLocale()); 
	  root.setIdSelector(IdSelector.CLIENT_POS);
	  if (gcreUserRole != null) {
	    // Gives the root role the GCRE role's outgoing relations.
	    tom.copyOutgoingRelations(gcreUserRole, root);
	  }
	  if (aidsRole!=null){
    // Copying before deleting keeps the old role's relations, now under id UW_SENIOR (9).
    tom.copyPersistentObjectAndItsRelations(aidsRole, UW_SENIOR, false);
    try {
      // A delete failure goes to the exception handler, and the author update below still runs.
      tom.deletePersistentObjectAndItsRelations(aidsRole);
    } catch (PersistentObjectIsLockedException e) {
      RuntimeExceptionHandler.handleException(null, e);
    }
}
    // update operator privileges
    int old;
    int nr;
    // Uses the access manager for the same system as the transaction's object manager.
    DatabaseAccessManager dam = DatabaseAccessManager.getDatabaseAccessManager(tom.getObjectManager().getSystemId());
    // Remaps each author's stored role number to the new ids: old 1 becomes 9 to follow the moved
    // role, 2 becomes 7 and -1 becomes 5, while unknown values are logged and set to NO_RIGHTS.
    final Iterator<String> itS = dam.getAllAuthors().iterator();
		while(itS.hasNext()) {
			final String autor = itS.next();
			old = dam.getRoleForAuthor(autor);
			switch (old) {
          case -1: nr = NO_RIGHTS; break;
          case 0: nr = SUPERUSER; break;
          case 1: nr = UW_SENIOR; break;
          case 2: nr = UW_POS; break;
          case 3: nr = ADMINISTRATOR; break;
          case 4: nr = UI_DESIGNER; break;
          case 5: nr = GCRE_USER_FOR_POS; break;
          default: JLog.error("Unknown Maintrole-Role :"+old+" for author  "+autor);  nr = NO_RIGHTS; break;
			}
			System.out.println("update "+autor+" oldRole "+ old +" newRole "+ nr);
			dam.setRoleForAuthor(autor, nr);
		}
	    // Commits once, after both the role and the author changes.
	    commit(tom);
	}

	private static void commit(final TransactionObjectManager tom) {
		// Return code 0 means success; any other code is only logged, and the method returns
		// normally without telling the caller.
		if(tom.commit(true).getReturnCode() == 0) {
			if(JLog.isTraceInfo()) JLog.info(new LogText(" commit ok "));
		} else {
			JLog.error(" commit error ");
		}
	}

    public static void ensurePosRole(final TransactionObjectManager tom){
        // Reuses the role with id GCRE_USER_FOR_POS if it exists; otherwise it creates one in the
        // caller's transaction with the GENRE_POS selector, SUPERUSER level and the same name in
        // German and English.
        MaintRole gcrePosRole_ = MaintRole.getMaintRole(tom, GCRE_USER_FOR_POS);
        if (gcrePosRole_ == null) {
            gcrePosRole_ = (MaintRole)tom.createPersistentObject(POC.MAINTROLE);
            gcrePosRole_.setIdSelector(IdSelector.GENRE_POS);
            gcrePosRole_.setOperatorLevel(OperatorLevel.SUPERUSER);
            gcrePosRole_.setName("GCRE_USER_FOR_POS", Locale.GERMAN);
            gcrePosRole_.setName("GCRE_USER_FOR_POS", Locale.ENGLISH);
        }
        // I want to login as GCRE_USER_FOR_POS
        setCurrentRole(gcrePosRole_);
    }
	
	public static void main(final String[] args) {
		final boolean local = true;
        // Runs the migration against the DEMO system with a local object manager.
        final ObjectManager om = ObjectManager.create("DEMO", false, false, false, null, null, local);
        updateIfNecessary(om);
	}

    /** Returns all Maintroles.
     * @param om
     * @return Iterator */
    public static IIterableIterator<MaintRole> maintRoles(ObjectManager om) {
    return om.selectGroup(POC.MAINTROLE); }

    /** Returns MaintRole.
     * @param objectManager
     * @return MaintRole */
    public static MaintRole maintRole(ObjectManager objectManager, int role) {
      // Returns null when no role has this id; getMaintRole delegates here.
      return (MaintRole)objectManager.selectId(POC.MAINTROLE, role); }
    /** Returns Iterator of UserActions
     * related to Maintrole.
     * @return Iterator */
    public IIterableIterator<UserAction> getUserActions(ObjectManager om) {
      return om.selectRelatedObjects(this, PRC.MAINT_ROLE_HAS_USER_ACTIONS); }
    
}
