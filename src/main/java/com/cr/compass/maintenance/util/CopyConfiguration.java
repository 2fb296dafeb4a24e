/*
 * Holds the settings shared by one copy run: the source and destination object managers, whether
 * both refer to the same store, an ID generator, and lookup maps that pair event types, benefit
 * types and case attribute types. It also dispatches copy actions to listeners registered per
 * action. Listeners must be added with addListener before the copy fires the actions they should
 * see. fireAction then calls them synchronously, in registration order.
 */
package com.cr.compass.maintenance.util;

import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The <code>CopyConfiguration</code> class contains the configuration information used during a copy transaction
 * and the <code>{@link ICopyConfigListener}</code>s notified of its actions.
 * 
 */
public class CopyConfiguration {
    private ObjectManager srcObjectManager;
    private TransactionObjectManager destObjectManager;
    private boolean localCopy;
    private ICopyIdGenerator idGenerator;
    private HashMap<EventType, List<EventType>> eventTypeLikeMap = new HashMap<EventType, List<EventType>>();
    private HashMap<BenefitType, List<BenefitType>> benefitTypeLikeMap = new HashMap<BenefitType, List<BenefitType>>();
    private HashMap<CopyConfigAction, List<ICopyConfigListener>> typeListenerMap = new HashMap<CopyConfigAction, List<ICopyConfigListener>>();
    private HashMap<CaseAttributeType, CaseAttributeType> caseAttributeTypeMap = new HashMap<CaseAttributeType, CaseAttributeType>();

    /**
     * Leaves both managers and the ID generator null and localCopy false, so callers must not rely
     * on those getters.
     */
    public CopyConfiguration() {
    }

    public CopyConfiguration(ObjectManager srcOM, TransactionObjectManager destOM) {
        this.srcObjectManager = srcOM;
        this.destObjectManager = destOM;
        // A transactional source is compared with the destination itself. Any other source is
        // compared with the manager the destination wraps. Either way, localCopy means source and
        // target are the same store.
        if (srcOM instanceof TransactionObjectManager) {
            this.localCopy = srcOM.equals(destOM);
        } else {
            this.localCopy = srcOM.equals(destOM.getObjectManager());
        }
        typeListenerMap = new HashMap<CopyConfigAction, List<ICopyConfigListener>>();
    }

    public TransactionObjectManager getDestObjectManager() {
        return destObjectManager;
    }

    public ObjectManager getSrcObjectManager() {
        return srcObjectManager;
    }

    public boolean isLocalCopy() {
        return localCopy;
    }

    /**
     * Add a <Code>{@link ICopyConfigListener}</Code> for a special action.
     * 
     * Ex. If you are interested in the action <code>ACTION_COPY_POSNODE</code>.
     * 
     * <pre>
     * copyConfig.addListener(CopyConfigAction.ACTION_COPY_POSNODE, myListener);
     * </pre>
     */
    public void addListener(CopyConfigAction type, ICopyConfigListener listener) {
        // Each action's list is created the first time a listener is added for it. Adding the same
        // listener twice makes it run twice per action.
        List<ICopyConfigListener> actionListener = typeListenerMap.get(type);
        if (actionListener == null) {
            actionListener = new ArrayList<ICopyConfigListener>();
            typeListenerMap.put(type, actionListener);
        }
        actionListener.add(listener);
    }

    public void fireAction(CopyConfigAction action, Persistent srcObj, Persistent destObj) {
        List<ICopyConfigListener> typeListener = typeListenerMap.get(action);
        // An action with no registered listener does nothing. An exception thrown by a listener
        // reaches the caller and skips the listeners after it.
        if (typeListener != null) {
            Iterator<ICopyConfigListener> iter = typeListener.iterator();
            while (iter.hasNext()) {
                ICopyConfigListener listener = iter.next();
                listener.fireAction(action, srcObj, destObj);
            }
        }
    }

    /**
     * Returns the live map rather than a copy, so the caller's changes affect this configuration.
     * The setters below likewise store the given map itself.
     */
    public HashMap<EventType, List<EventType>> getEventTypeLikeMap() {
        return eventTypeLikeMap;
    }

    public void setEventTypeLikeMap(HashMap<EventType, List<EventType>> eventTypeLikeMap) {
        this.eventTypeLikeMap = eventTypeLikeMap;
    }

    public HashMap<BenefitType, List<BenefitType>> getBenefitTypeLikeMap() {
        return benefitTypeLikeMap;
    }

    public void setBenefitTypeLikeMap(HashMap<BenefitType, List<BenefitType>> benefitTypeLikeMap) {
        this.benefitTypeLikeMap = benefitTypeLikeMap;
    }

    public HashMap<CaseAttributeType, CaseAttributeType> getCaseAttributeTypeMap() {
        return caseAttributeTypeMap;
    }

    public void setCaseAttributeTypeMap(HashMap<CaseAttributeType, CaseAttributeType> caseAttributeTypeMap) {
        this.caseAttributeTypeMap = caseAttributeTypeMap;
    }

    public void setIdGenerator(ICopyIdGenerator idGenerator) {
        this.idGenerator = idGenerator;
    }

    /**
     * Stays null until setIdGenerator is called.
     */
    public ICopyIdGenerator getIdGenerator() {
        return idGenerator;
    }
}
