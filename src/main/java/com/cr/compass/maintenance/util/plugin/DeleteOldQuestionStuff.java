/*
 * Removes, inside one transaction, a fixed set of knowledge objects looked up by hard-coded IDs:
 * two case attribute types, a database description with its entries, and a case object type, each
 * together with the objects that depend on it. doAction runs the three removals in the order
 * attribute types, database, object type, and commits once at the end. Each helper deletes or
 * unlinks dependents before the object itself, recursing through base types, abstraction rules and
 * source descriptions. A locked object anywhere is printed and rethrown as a RuntimeException, so
 * doAction leaves before the commit.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.AttributeProjection;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBSelectByIndex;
import com.cr.compass.general.DataType;
import com.cr.compass.general.Operator;
import com.cr.compass.general.RelationalLink;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.assessment.AbstractionRule;
import com.cr.compass.knowledge.assessment.AttributeAbstractionRule;
import com.cr.compass.knowledge.assessment.RelationAbstractionRule;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;

public class DeleteOldQuestionStuff implements UtilFunctionsDescription {

    /**
     * Object IDs passed to selectId with the matching POC type; the two attribute type IDs are
     * used by doDeleteCAT, the database ID by doDeleteDB and the object type ID by doDeleteCOT.
     */
    final static int OLD_QUEST_COT = 19;
    final static int OLD_QUEST_CAT = 296;
    final static int OLD_QUEST_ABSTR_CAT = 143;
    final static int OLD_QUEST_DB = 2103;

    /**
     * Deletes a data type after what uses it: first each variable of the type, then, recursively,
     * the base type reached through LISTTY_HAS_BASETY, then each operator, and finally the type.
     * Recursion stops at the first type with no related base type.
     */
    private void deleteBaseType(DataType bType, TransactionObjectManager tom) {
        Iterator vIt = bType.getUsingVariables(tom);
        while (vIt.hasNext()) {
            Variable var = (Variable) vIt.next();
            try {
                tom.deletePersistentObjectAndItsRelations(var);
            } catch (PersistentObjectIsLockedException e) {
                String msgLocked = var.toInternalString(false) + " is lockecd";
                System.out.println(msgLocked);
                throw new RuntimeException(msgLocked);
            }
        }

        DataType subBaseType =
                (DataType) tom.selectRelatedObject(bType, PRC.LISTTY_HAS_BASETY, PartnerFrom.singleton());
        if (null != subBaseType) {
            deleteBaseType(subBaseType, tom);
        }

        Iterator opTor = bType.getUsingOperators(tom);
        while (opTor.hasNext()) {
            Operator op = (Operator) opTor.next();
            try {
                tom.deletePersistentObjectAndItsRelations(op);
            } catch (PersistentObjectIsLockedException e) {
                String msgLocked = op.toInternalString(false) + " is lockecd";
                System.out.println(msgLocked);
                throw new RuntimeException(msgLocked);
            }
        }

        try {
            tom.deletePersistentObjectAndItsRelations(bType);
        } catch (PersistentObjectIsLockedException e) {
            String msgLocked = bType.toInternalString(false) + " is lockecd";
            System.out.println(msgLocked);
            throw new RuntimeException(msgLocked);
        }
    }

    /**
     * Clears an attribute type's dependents before deleting it: each attribute abstraction rule is
     * unlinked from the type and from its successor chain and deleted, then the attribute
     * projection, then every source attribute description with its question descriptions, and last
     * the type.
     */
    private void deleteCAT(CaseAttributeType cat, TransactionObjectManager tom) {

        Iterator opTor = cat.getUsingAttributeAbstractionRules(tom);
        while (opTor.hasNext()) {
            AttributeAbstractionRule aar = (AttributeAbstractionRule) opTor.next();
            tom.deletePersistentRelation(aar, PRC.ATTRABSTRACT_HAS_CASEATTRTY, cat);
            // Splicing the rule out of its chain before its deletion keeps its predecessor
            // connected to its successor instead of cutting the rest of the chain off.
            unlinkAbstractRule(aar, tom);

            try {
                tom.deletePersistentObjectAndItsRelations(aar);
            } catch (PersistentObjectIsLockedException e) {
                String msgLocked = aar.toInternalString(false) + " is lockecd";
                System.out.println(msgLocked);
                throw new RuntimeException(msgLocked);
            }
        }

        // The projection is found from the type's side, its link to the type is dropped, and it is
        // then removed with plain deletePersistentObject.
        AttributeProjection attProj =
                (AttributeProjection) tom.selectRelatedObject(cat,
                        PRC.ATTRPROJ_HAS_ATTRTY,
                        PartnerFrom.singleton());
        tom.deletePersistentRelation(attProj, PRC.ATTRPROJ_HAS_ATTRTY, cat);
        try {
            tom.deletePersistentObject(attProj);
        } catch (PersistentObjectIsLockedException e) {
            String msgLocked = attProj.toInternalString(false) + " is lockecd";
            System.out.println(msgLocked);
            throw new RuntimeException(msgLocked);
        }

        Iterator sadIt =
                cat.getUsingSourceAttributeDescriptions(tom);
        while (sadIt.hasNext()) {
            SourceAttributeDescription sad = (SourceAttributeDescription) sadIt.next();

            tom.deletePersistentRelation(sad, PRC.SRCATTRDESCR_HAS_CASEATTRTY, cat);
            deleteSAD(sad, tom);
        }

        try {
            tom.deletePersistentObjectAndItsRelations(cat);
        } catch (PersistentObjectIsLockedException e) {
            System.out.println(e);
            String msgLocked = cat.toInternalString(false) + " is lockecd";
            System.out.println(msgLocked);
            throw new RuntimeException(msgLocked);
        }
    }

    /**
     * Deletes an object type after its dependents: every type relation through deleteCOTR, every
     * source object description, and the reference type that points to it, which deleteBaseType
     * removes together with its variables, operators and nested base types.
     */
    private void deleteCOT(CaseObjectType cot, TransactionObjectManager tom) {

        Iterator reTor = cot.getUsingCaseObjectTypeRelations(tom);
        while (reTor.hasNext()) {
            CaseObjectTypeRelation cotr = (CaseObjectTypeRelation) reTor.next();
            deleteCOTR(cotr, tom);
            try {
                tom.deletePersistentObjectAndItsRelations(cotr);
            } catch (PersistentObjectIsLockedException e) {
                String msgLocked = cotr.toInternalString(false) + " is lockecd";
                System.out.println(msgLocked);
                throw new RuntimeException(msgLocked);
            }
        }

        Iterator sodIt = cot.getUsingSourceObjectDescriptions(tom);
        while (sodIt.hasNext()) {
            SourceObjectDescription sodesc = (SourceObjectDescription) sodIt.next();
            try {
                tom.deletePersistentObjectAndItsRelations(sodesc);
            } catch (PersistentObjectIsLockedException e) {
                String msgLocked = sodesc.toInternalString(false) + " is lockecd";
                System.out.println(msgLocked);
                throw new RuntimeException(msgLocked);
            }
        }

        CaseObjectReferenceType cort =
                (CaseObjectReferenceType) tom.selectRelatedObject(cot,
                        PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY,
                        PartnerFrom.singleton());

        // Only the link to cot is removed here; the reference type itself goes through
        // deleteBaseType.
        tom.deletePersistentRelation(cort, PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY, cot);
        deleteBaseType(cort, tom);

        try {
            tom.deletePersistentObjectAndItsRelations(cot);
        } catch (PersistentObjectIsLockedException e) {
            String msgLocked = cot.toInternalString(false) + " is lockecd";
            System.out.println(msgLocked);
            throw new RuntimeException(msgLocked);
        }
    }

    /**
     * Removes a type relation's relation abstraction rules, each unlinked and spliced out of its
     * successor chain first, then its relational link, and finally the relation itself.
     */
    private void deleteCOTR(CaseObjectTypeRelation cotr, TransactionObjectManager tom) {
        Iterator opTor = cotr.getUsingRelationAbstractionRules(tom);
        while (opTor.hasNext()) {
            RelationAbstractionRule rar = (RelationAbstractionRule) opTor.next();
            tom.deletePersistentRelation(rar, PRC.RELABSTRACT_HAS_CASEOBJTYREL, cotr);
            unlinkAbstractRule(rar, tom);


            try {
                tom.deletePersistentObjectAndItsRelations(rar);
            } catch (PersistentObjectIsLockedException e) {
                String msgLocked = rar.toInternalString(false) + " is lockecd";
                System.out.println(msgLocked);
                throw new RuntimeException(msgLocked);
            }
        }
        RelationalLink rl = (RelationalLink) tom.selectRelatedObject(cotr,
                PRC.RELLINK_HAS_RELTY,
                PartnerFrom.singleton());
        tom.deletePersistentRelation(rl, PRC.RELLINK_HAS_RELTY, cotr);
        try {
            tom.deletePersistentObjectAndItsRelations(rl);
        } catch (PersistentObjectIsLockedException e) {
            String msgLocked = rl.toInternalString(false) + " is lockecd";
            System.out.println(msgLocked);
            throw new RuntimeException(msgLocked);
        }

        try {
            tom.deletePersistentObjectAndItsRelations(cotr);
        } catch (PersistentObjectIsLockedException e) {
            String msgLocked = cotr.toInternalString(false) + " is lockecd";
            System.out.println(msgLocked);
            throw new RuntimeException(msgLocked);
        }
    }

    /**
     * Deletes every UI question description that uses the source attribute description, then the
     * description itself.
     */
    private void deleteSAD(SourceAttributeDescription sad, TransactionObjectManager tom) {
        Iterator qudIt = sad.getUsingUIQuestionDescriptions(tom);
        while (qudIt.hasNext()) {
            UIQuestionDescription qud = (UIQuestionDescription) qudIt.next();
            try {
                tom.deletePersistentObjectAndItsRelations(qud);
            } catch (PersistentObjectIsLockedException e) {
                String msgLocked = qud.toInternalString(false) + " is lockecd";
                System.out.println(msgLocked);
                throw new RuntimeException(msgLocked);
            }
        }
        try {
            tom.deletePersistentObjectAndItsRelations(sad);
        } catch (PersistentObjectIsLockedException e) {
            String msgLocked = sad.toInternalString(false) + " is lockecd";
            System.out.println(msgLocked);
            throw new RuntimeException(msgLocked);
        }
    }

    /**
     * Builds one TransactionObjectManager over the given manager so all three removals share a
     * single transaction; attribute types go first, then the database, then the object type.
     */
    public void doAction(ObjectManager om) {
        TransactionObjectManager tom = new TransactionObjectManager(om);
        doDeleteCAT(tom);
        doDeleteDB(tom);
        doDeleteCOT(tom);

        // A return code of 0 counts as success; any other code only prints an error.
        int retCode = tom.commit().getReturnCode();
        if (retCode == 0) {
            System.out.println(" commit ok ");
        } else {
            System.out.println(" commit error ");
        }
    }

    /**
     * The attribute type with OLD_QUEST_ABSTR_CAT is deleted before the one with OLD_QUEST_CAT,
     * reusing the same variable.
     */
    private void doDeleteCAT(TransactionObjectManager tom) {
        CaseAttributeType cat =
                (CaseAttributeType) tom.selectId(POC.CASEATTRTY, OLD_QUEST_ABSTR_CAT);
        deleteCAT(cat, tom);

        cat =
                (CaseAttributeType) tom.selectId(POC.CASEATTRTY, OLD_QUEST_CAT);

        deleteCAT(cat, tom);
    }

    private void doDeleteCOT(TransactionObjectManager tom) {
        CaseObjectType cot =
                (CaseObjectType) tom.selectId(POC.CASEOBJTY, OLD_QUEST_COT);
        deleteCOT(cot, tom);
    }

    /**
     * Deletes every entry that selectGroup returns for the database description, then its
     * select-by-index operation, then the database reference type after dropping its pointer to
     * the description, and finally the description.
     */
    private void doDeleteDB(TransactionObjectManager tom) {
        DBDescription db =
                (DBDescription) tom.selectId(POC.DBDESCR, OLD_QUEST_DB);
        Iterator deIt = tom.selectGroup(db);
        while (deIt.hasNext()) {
            DBEntry dbEnt = (DBEntry) deIt.next();
            try {
                // Entries are removed with plain deletePersistentObject, not the AndItsRelations
                // variant used for most other objects.
                tom.deletePersistentObject(dbEnt);
            } catch (PersistentObjectIsLockedException e) {
                String msgLocked = dbEnt.toInternalString(false) + " is lockecd";
                System.out.println(msgLocked);
                throw new RuntimeException(msgLocked);
            }
        }

        // The select operation is found from the description's side through DBSELECTOP_HAS_DBDESCR
        // and deleted with all its relations.
        DBSelectByIndex dbsbi = (DBSelectByIndex) tom.selectRelatedObject(db,
                PRC.DBSELECTOP_HAS_DBDESCR,
                PartnerFrom.singleton());
        try {
            tom.deletePersistentObjectAndItsRelations(dbsbi);
        } catch (PersistentObjectIsLockedException e) {
            String msgLocked = dbsbi.toInternalString(false) + " is lockecd";
            System.out.println(msgLocked);
            throw new RuntimeException(msgLocked);
        }

        DBReferenceType drt = (DBReferenceType) tom.selectRelatedObject(db,
                PRC.DBREFTY_POINTSTO_DBDESCR,
                PartnerFrom.singleton());

        tom.deletePersistentRelation(drt, PRC.DBREFTY_POINTSTO_DBDESCR, db);
        deleteBaseType(drt, tom);

        try {
            tom.deletePersistentObject(db);
        } catch (PersistentObjectIsLockedException e) {
            String msgLocked = db.toInternalString(false) + " is lockecd";
            System.out.println(msgLocked);
            throw new RuntimeException(msgLocked);
        }
    }

    public String toString() {
        return "DeleteOldQuestionStuff";
    }


    // Takes the rule out of its successor chain by linking its predecessor directly to its successor.
    private void unlinkAbstractRule(AbstractionRule aRule, TransactionObjectManager tom) {
        // The predecessor is the rule found through ABSTRACTRULE_HAS_SUCCESSOR from the other end,
        // the successor the one found in the forward direction; either is null at an end of the
        // chain.
        AbstractionRule pred =
                (AbstractionRule) tom.selectRelatedObject
                        (aRule, PRC.ABSTRACTRULE_HAS_SUCCESSOR, PartnerFrom.singleton());
        AbstractionRule succ =
                (AbstractionRule) tom.selectRelatedObject
                        (aRule, PRC.ABSTRACTRULE_HAS_SUCCESSOR);

        if (pred != null)
            tom.deletePersistentRelation(pred, PRC.ABSTRACTRULE_HAS_SUCCESSOR, aRule);

        if (succ != null)
            tom.deletePersistentRelation(aRule, PRC.ABSTRACTRULE_HAS_SUCCESSOR, succ);

        // For a chain A to B to C, removing B drops A to B and B to C and creates A to C; if B is
        // last, only A to B is dropped and A becomes the last rule.
        if (pred != null && succ != null)
            tom.createPersistentRelation(pred, PRC.ABSTRACTRULE_HAS_SUCCESSOR, succ);
        // A first rule hands the system's first-rule link on to its successor.
        if (pred == null && succ != null && aRule.equals(tom.getREXSystem().getAbstractionRule(tom)))
            tom.updatePersistentToOneRelation(tom.getREXSystem(), PRC.SYSTEM_HAS_ABSTRACTRULE_FIRST, succ);
    }
}
