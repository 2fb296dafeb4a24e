/*
 * Declares the contract for a pooled persistent object: an Integer id with int and String views
 * plus a separate id of origin, membership in a ManagedGroup, per-locale names, author and date,
 * micro attributes, a lifecycle state, and links to an ObjectManager, a TransactionObjectManager
 * and a locking DBTransaction. Callers register change, delete and relation listeners through add
 * and remove pairs, alongside three notify methods. Because it extends Loggable and PrettyPrint,
 * every implementation must also supply those contracts.
 */
package com.cr.compass.pool;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.log.Loggable;
import com.cr.compass.maintenance.util.IHelperGroup;
import com.cr.compass.pool.transaction.DBTransaction;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrint;

import java.util.Iterator;
import java.util.Locale;

public interface Persistent extends Loggable, PrettyPrint {
    /**
     * Each of these three registrations has a matching remove method further down that takes the
     * same listener type.
     */
    void addPersistentObjectChangeListener(PersistentObjectChangeListener persistentObjectChangeListener);

    void addPersistentObjectDeleteListener(PersistentObjectDeleteListener persistentObjectDeleteListener);

    void addPersistentRelationChangeListener(PersistentRelationChangeListener persistentRelationChangeListener);

    void deleteNotify();

    /**
     * equals and toString are redeclared from Object; since Object already implements them, an
     * implementing class is not forced to override them by this interface.
     */
    @Override
    boolean equals(Object other);

    boolean equalsContent(Object other);

    String getAuthor();

    String getDate();

    ManagedGroup getGroup();

    int getGroupId();

    IHelperGroup getHelperGroup();

    /**
     * setId takes the boxed form, so a null id can be set through it, while getIdInt and
     * getIdString are the primitive and text views.
     */
    Integer getId();

    int getIdInt();

    int getIdOfOrgin();

    String getIdString();

    DBTransaction getLockingTransaction();

    @Override
    String getLogName();

    /**
     * The Locale overload sits beside Loggable's getLogName, so implementations supply both the
     * default and the per-locale form, as with getName and getNameOrId.
     */
    String getLogName(Locale locale);

    MicroAttributesContainer getMicroAttributes();

    String getName();

    String getName(Locale locale);

    String getNameOrId();

    String getNameOrId(Locale locale);

    Iterator<LocaleValueTuple> getNames();

    Iterator<LocaleValueTuple> getNamesNotDB();

    ObjectManager getObjectManager();

    Persistent getSourcePersistent();

    PersistentObjectState getState();

    void initFields(MicroAttributesContainer microAttributesContainer);

    void initNames(String[] keys, String[] values);

    boolean isInstanceOfGroup(ManagedGroup managedGroup);

    boolean isReferenced(ObjectManager objectManager);

    /**
     * This two-argument form is deprecated; the overload below adds a boolean flag and is the one
     * to use in new calls.
     */
    @Deprecated
    boolean isReferenced(ObjectManager objectManager, PersistentObject persistentObject);

    boolean isReferenced(ObjectManager objectManager, PersistentObject persistentObject, boolean flag);

    boolean isWriteLocked();

    void modifyNotify();

    void relationChangedNotify();

    void removePersistentObjectChangeListener(PersistentObjectChangeListener persistentObjectChangeListener);

    void removePersistentObjectDeleteListener(PersistentObjectDeleteListener persistentObjectDeleteListener);

    void removePersistentRelationChangeListener(PersistentRelationChangeListener persistentRelationChangeListener);

    void setAuthor(String author);

    void setDate(String date);

    void setGroup(ManagedGroup managedGroup);

    void setId(Integer id);

    void setIdOfOrgin(int idOfOrigin);

    void setLockingTransaction(DBTransaction transaction);

    void setMicroAttributes(MicroAttributesContainer microAttributesContainer);

    void setName(String name, Locale locale);

    void setNames(Iterator<LocaleValueTuple> names);

    void setObjectManager(ObjectManager objectManager);

    void setSourcePersistent(Persistent persistent);

    void setState(PersistentObjectState persistentObjectState);

    @Deprecated
    String toInternalString();

    /**
     * Non-deprecated replacement for the no-argument toInternalString, taking a boolean flag.
     */
    String toInternalString(boolean flag);

    @Override
    String toString();


    /**
     * These accessors are declared separately from get/setObjectManager, so an implementation
     * carries both references.
     */
    void setTransactionObjectManager(TransactionObjectManager transactionObjectManager);

    TransactionObjectManager getTransactionObjectManager();

}
