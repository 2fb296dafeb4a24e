package com.cr.compass.util.objectmanagement;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * Holds one ObjectManager and one TransactionObjectManager per process, both bound to a single
 * system id.
 */
public abstract class LocalObjectManager {

    private static ObjectManager objectManager;
    private static String systemId;
    private static TransactionObjectManager transactionObjectManager;

    private static void createObjectManager() throws LocalException {
        // Read-only with an initial load, so every object of the system is cached before any
        // relation is selected.
        boolean writeable = false;
        boolean initialLoad = true;

        System.out.println("CREATING ObjectManager with initial load = "+initialLoad);
        // create object manager
        try {
            setObjectManager(ObjectManager.create(systemId, writeable, initialLoad, false));
            getObjectManager().initialLoadAll();

            System.out.println("ObjectManager created");

        } catch (Exception e) {
            // Any failure is reported with this message and its cause; objectManager is left unset.
            setObjectManager(null);
            LocalException le = new LocalException("ObjectManager: EXCEPTION: maybe there exists no database connection.");
            le.initCause(e);
            throw le;
        }

    }

    private static void createTransactionObjectManager() throws LocalException {
        // The transaction manager wraps the loaded ObjectManager, so createObjectManager must run
        // first.
        if (objectManager != null) {

            try {
                setTransactionObjectManager(new TransactionObjectManager(objectManager));
                if (getTransactionObjectManager() == null) throw new LocalException("no TransactionObjectManager created");
                System.out.println("TransactionObjectManager created");
            } catch (Exception e) {
                throw e;
            }
        } else {
            throw new LocalException("TransactionObjectManager can not be created: ObjectManager unknown");
        }
    }

    /**
     * create an ObjectManager without loading all objects at once, and its TransactionObjectManager
     *
     * @param systemId - the system to load
     * @param initialLoad - load the persistent groups when the ObjectManager is created
     * @param fullLoad - with initialLoad: load all objects and relations (initialLoadAll)
     */
    public static void init(String systemId, boolean initialLoad, boolean fullLoad) throws LocalException {
        if (LocalObjectManager.systemId != null && !LocalObjectManager.systemId.equals(systemId))
            throw new LocalException("Can not create ObjectManagers for more than one system");
        setSystemId(systemId);

        if (getObjectManager() == null) {
            setObjectManager(ObjectManager.create(systemId, false, initialLoad, fullLoad));
        }

        if (getTransactionObjectManager() == null) {
            createTransactionObjectManager();
        }
    }

    /**
     * load all objects of the system into the ObjectManager, if loadAll is set
     */
    public static void initialLoadAll(boolean loadAll) {
        if (loadAll) {
            getObjectManager().initialLoadAll();
        }
    }

    public static ObjectManager getObjectManager() {
        return objectManager;
    }

    private static String getSystemId() {
        return systemId;
    }

    public static TransactionObjectManager getTransactionObjectManager() {
        return transactionObjectManager;
    }

    /**
     * create an ObjectManager with initial load: all objects from the systemId are cached in the ObjectManager
     * create a TransactionObjectManager: set/delete Relations is possible
     *
     * @param systemId - the system to load
     */
    public static void init(String systemId) throws LocalException {

        // A second call with another id fails; a repeated call with the same id leaves the
        // existing managers in place.
        if (LocalObjectManager.systemId != null && !LocalObjectManager.systemId.equals(systemId))
            throw new LocalException("Can not create ObjectManagers for more than one system");
        // The id is set before the managers are built because createObjectManager reads the static
        // field.
        setSystemId(systemId);

        if (getObjectManager() == null) {
            createObjectManager();
        }

        if (getTransactionObjectManager() == null) {
            createTransactionObjectManager();
        }

    }

    /**
     * Exercises the single-system rule: the second call is expected to fail and the third to reuse
     * the first managers.
     */
    public static void main(String[] args) {
        try {
            init("DEMO");
        } catch (Exception e) {
            System.out.println("Test-ERROR: " + e.getMessage());
        }
        try {
            init("GCR_POS");
        } catch (Exception e) {
            System.out.println("Test-ERROR: " + e.getMessage());
        }
        try {
            init("DEMO");
        } catch (Exception e) {
            System.out.println("Test-ERROR: " + e.getMessage());
        }
        System.out.println("Test is ready");
    }

    private static void setObjectManager(ObjectManager objectManager) {
        LocalObjectManager.objectManager = objectManager;
    }

    private static void setSystemId(String systemId) {
        LocalObjectManager.systemId = systemId;
    }

    private static void setTransactionObjectManager(TransactionObjectManager transactionObjectManager) {
        LocalObjectManager.transactionObjectManager = transactionObjectManager;
    }
}
