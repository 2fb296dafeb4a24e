/*
 * Builds new tree content for the knowledge maintenance tree from a popup menu choice:
 * expressions, values, operators, event assessments and results are created or reused as
 * persistent objects in the transfer's TransactionObjectManager. The public create method stores
 * the popup item, the calling node and that node's transfer object in fields, and then
 * createSwitch dispatches on the popup item type. Where the user must choose, the code fills a
 * candidate list and shows the shared ObjectSelectionDialog; a cancel makes the method return
 * false or null. Each finished object goes to the popup item's CreationDescription, through
 * addTreeEditable or changeToObject, with callingNode as the anchor. Several builders look up
 * fixed ids in the object pool and reuse a matching variable or relational link before they create
 * a new one.
 */
package com.cr.compass.maintenance.gui.tree.menu;

import com.cr.compass.general.AttributeProjection;
import com.cr.compass.general.AttributeType;
import com.cr.compass.general.BoolBinaryOperator;
import com.cr.compass.general.BoolType;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.CompanySpecificParameter;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DBSelectByIndex;
import com.cr.compass.general.DataType;
import com.cr.compass.general.DateType;
import com.cr.compass.general.DualValueType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.GeneralDataType;
import com.cr.compass.general.ListIterator;
import com.cr.compass.general.ListType;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.ObjectFilter;
import com.cr.compass.general.Operator;
import com.cr.compass.general.ReferenceType;
import com.cr.compass.general.RelationType;
import com.cr.compass.general.RelationalLink;
import com.cr.compass.general.ResultReference;
import com.cr.compass.general.ResultReferenceType;
import com.cr.compass.general.SetType;
import com.cr.compass.general.SingleValue;
import com.cr.compass.general.StringType;
import com.cr.compass.general.TimeType;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.general.Unit;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.assessment.CompoundResult;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.knowledge.assessment.ConditionalResult;
import com.cr.compass.knowledge.assessment.DirectCompensation;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.LoopResult;
import com.cr.compass.knowledge.assessment.Reaction;
import com.cr.compass.knowledge.assessment.RequestOfInformation;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.ResultAttribute;
import com.cr.compass.knowledge.assessment.ResultAttributeType;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectSelectionDialog;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.model.result.CompoundResultNode;
import com.cr.compass.maintenance.gui.tree.model.result.ResultNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.ListValueNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.SingleValueEntryNode;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.gui.tree.util.CompensationContainer;
import com.cr.compass.maintenance.gui.util.SearchDialog;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the state of one creation in fields. Each create call overwrites popupItem, callingNode
 * and transfer, so one instance serves one creation at a time, and every private method reads
 * these fields rather than taking them as parameters.
 */
public class TreeEditablesCreator {

    /**
     * Source of everything the user picked: the menu type, the CreationDescription with the
     * expected data type, and the selected variable, relation type, operator or attribute type.
     */
    private PopupMenuItems popupItem=null;
    /**
     * Taken from the calling node in create. It supplies the TransactionObjectManager that every
     * object is created in, the evaluation context, the POS flags and the compensation value used
     * by the loop builders.
     */
    private TreeTransferObject transfer=null;
    /**
     * Maps an owner object (case object type, DB description, result type or source type) to the
     * attribute types it offers that fit the expected type. It is rebuilt at the start of each
     * addValueDescriptionAttributeProjectionOperator call and filled only through addToTypeHash.
     */
    private HashMap<Persistent, HashSet<AttributeType>> typesHash;
    /**
     * The tree node the popup was opened on. Every connectTo method and atomicResultToLoopResult
     * pass it to the CreationDescription, and the loop builders cast it to ResultNode.
     */
    private TreeEditableNode callingNode=null;

    private void addAssessmentNewAtomicEventAssessment(CompensationContainer cont) {
    }

    /**
     * Creates a fresh conditional event assessment bound to the event type that the transfer names
     * for assessments, sets its explain flag, and hands it to the calling node. createSwitch
     * always passes false here.
     */
    private void addAssessmentNewConditionalEventAssessment(boolean explainInResult) {
        TransactionObjectManager tom=transfer.getTom();
        ConditionalEventAssessment eventAssessment=(ConditionalEventAssessment)tom.createPersistentObject(POC.CONDEVENTASSESS);
        tom.createPersistentRelation(eventAssessment,PRC.EVENTASSESS_HAS_EVENTTY,transfer.getEventTypeForAssessment());
        eventAssessment.setExplainInResult(explainInResult);
        connectToAssessmentNode(eventAssessment);
    }

    /**
     * Like the conditional case, but for a direct compensation. It uses the same
     * EVENTASSESS_HAS_EVENTTY relation, so the new object is bound to the transfer's event type
     * before the tree sees it.
     */
    private void addAssessmentNewDirectCompensation() {
        TransactionObjectManager tom=transfer.getTom();
        DirectCompensation directCompensation=(DirectCompensation)tom.createPersistentObject(POC.DIRECTCOMP);
        tom.createPersistentRelation(directCompensation,PRC.EVENTASSESS_HAS_EVENTTY,transfer.getEventTypeForAssessment());
        connectToAssessmentNode(directCompensation);
    }

    /**
     * Adds a deep copy, made in the transfer's manager, of the container's atomic event assessment
     * rather than the container's object itself. This keeps the new tree entry apart from the
     * object it was taken from.
     */
    private void addAssessmentOldAtomicEventAssessment(CompensationContainer cont) {
        TransactionObjectManager tom=transfer.getTom();
        AtomicEventAssessment eventAssessment=(AtomicEventAssessment)cont.getAtomEventAssessment().deepCopy(tom);
        connectToAssessmentNode(eventAssessment);
    }

    /**
     * The parameter is replaced by its deep copy before connecting, so the calling node receives
     * the copy and not the object from the popup item.
     */
    private void addAssessmentOldDirectCompensation(DirectCompensation directCompensation) {
        directCompensation=(DirectCompensation)directCompensation.deepCopy(transfer.getTom());
        connectToAssessmentNode(directCompensation);
    }

    /**
     * Fills typesHash for one attribute group. It keeps each attribute type whose data type the
     * expected type subsumes, and files it under its owners: owners reached through the group's
     * owner relation when source types do not matter, or source types reached through source
     * attribute descriptions when they do.
     */
    private void addAttributesToTypeHash(TransactionObjectManager tom, DataType expectedType, boolean sourceTypeRelevant, ManagedGroup attrGroup) {
        PersistentRelationType prc=null;
        // Case attribute types are owned by case object types through
        // CASEOBJTY_CANHAVE_CASEATTRTY.
        if(attrGroup==POC.CASEATTRTY) {
            prc=PRC.CASEOBJTY_CANHAVE_CASEATTRTY;
        }
        else if(attrGroup==POC.DBATTRTY || attrGroup==POC.DBKEYATTRTY || attrGroup==POC.TARDBATTRTY || attrGroup==POC.DBCUSTCODETY) {
            prc=PRC.DBDESC_CANHAVE_DBATTRTY;
        }
        else if(attrGroup==POC.RESATTRTY) {
            prc=PRC.RESTY_HAS_RESATTRTY;
        }
        // selectGroup may yield null, and the loop condition then ends the method with typesHash
        // unchanged.
        Iterator attrIt=tom.selectGroup(attrGroup);
        while(attrIt!=null && attrIt.hasNext()) {
            AttributeType at=(AttributeType)attrIt.next();
            // The type filter runs before any owner lookup, so an attribute type that does not fit
            // the expected type never reaches typesHash under any owner.
            if(expectedType.subsumes(at.getDataType(tom),tom)) {
                if(!sourceTypeRelevant) {
                    // outside the POS, attribute types with ids from 100000000 on are skipped
                    if (!transfer.isCreatedInPOS() && at.getIdInt() >= 100000000) {
                        continue;
                    }

                    // Owners are read from the partner side of prc. An attribute type with several
                    // owners is added under each of them, so it can appear in more than one
                    // owner's list.
                    Iterator relIt=tom.selectRelatedObjects(at,prc,PartnerFrom.singleton());
                    while(relIt.hasNext()) {
                        addToTypeHash((Persistent)relIt.next(),at);
                    }
                }
                else {
                    // In source-type mode the owner chain is attribute type to source attribute
                    // description to source object description to source type. If two descriptions
                    // lead to one source type, the HashSet keeps the attribute type only once.
                    Iterator srcAttrDescsIt=tom.selectRelatedObjects(at,PRC.SRCATTRDESCR_HAS_CASEATTRTY,PartnerFrom.singleton());
                    while(srcAttrDescsIt.hasNext()) {
                        SourceAttributeDescription sad=(SourceAttributeDescription)srcAttrDescsIt.next();
                        SourceType st=sad.getSourceObjectDescription(tom).getSourceType(tom);
                        addToTypeHash(st,at);
                    }
                }
            }
        }
    }

    /**
     * Adds a deep copy of an existing atomic result, so that later edits in the tree change only
     * the copy.
     */
    private void addResultAtomic(AtomicResult atome) {
        connectToResultNode((Result)atome.deepCopy(transfer.getTom()));
    }

    /**
     * Creates a new request or reaction for the result type and gives it one empty result
     * attribute for each attribute type the result type declares. The whole structure is built
     * before the result is connected to the calling node.
     */
    private void addResultAtomic(ResultType resTy) {
        TransactionObjectManager tom=transfer.getTom();
        Iterator attrIt=resTy.getResultAttributeTypes(tom);
        ArrayList<ResultAttributeType> atyArray=new ArrayList<ResultAttributeType>();
        // The result type decides the object group: isRequest true gives a REQUEST object, false
        // gives a REACT object, and both are cast to AtomicResult.
        AtomicResult atome=(resTy.isRequest()?(AtomicResult)tom.createPersistentObject(POC.REQUEST):(AtomicResult)tom.createPersistentObject(POC.REACT));
        tom.createPersistentRelation(atome,PRC.ATOMRES_HAS_RESTY,resTy);
        // All attribute types are collected first, and the creation loop below walks the list
        // rather than the pool iterator.
        while(attrIt.hasNext()) {
            atyArray.add((ResultAttributeType)attrIt.next());
        }
        // one empty result attribute per attribute type of the result type
        ResultAttributeType resAty;
        ResultAttribute resAtt;
        // Example: a result type with three attribute types yields three new RESATTR objects. Each
        // is linked to its own attribute type and to the new result, and none of them has a value
        // description yet.
        for(int cnt=0;cnt<atyArray.size();cnt++) {
            resAty=atyArray.get(cnt);
            resAtt=(ResultAttribute)tom.createPersistentObject(POC.RESATTR);
            tom.createPersistentRelation(resAtt,PRC.RESATTR_HAS_RESATTRTY,resAty);
            tom.createPersistentRelation(atome,PRC.ATOMRES_HAS_RESATTR,resAtt);
        }
        // The result is connected only after all of its attributes exist, so the tree receives a
        // complete object.
        connectToResultNode(atome);
    }

    /**
     * Creates a compound result that holds only its Boolean operator. createSwitch passes the
     * first AND operator for type 13 and the first OR operator for type 14, and the operands are
     * added later through the tree.
     */
    private void addResultNewCompoundResult(BoolBinaryOperator op) {
        TransactionObjectManager tom=transfer.getTom();
        Result res=null;
        CompoundResult cres=(CompoundResult)tom.createPersistentObject(POC.COMPDRES);
        tom.createPersistentRelation(cres,PRC.COMPDRES_HAS_BOOLOP,op);
        connectToResultNode(cres);
    }

    /**
     * Creates an empty conditional result with the given explain flag. createSwitch passes false.
     */
    private void addResultNewConditionalResult(boolean explainInResult) {
        ConditionalResult cres=(ConditionalResult)transfer.getTom().createPersistentObject(POC.CONDRES);
        cres.setExplainInResult(explainInResult);
        connectToResultNode(cres);
    }

    /**
     * Wraps the calling node's current result in a new loop result. A deep copy of that result
     * becomes the loop body, and the shared unknown variable becomes the loop expression.
     * callingNode must be a ResultNode, or the cast fails.
     */
    private void addResultNewLoopResult() {
        TransactionObjectManager tom=transfer.getTom();
        LoopResult lres=(LoopResult)tom.createPersistentObject(POC.LOOPRES);
        Variable limit=TreeTransferObject.getUnknownVariable(tom);
        ResultNode callingNode2=(ResultNode)callingNode;
        Result oldRes= callingNode2.getLinkedResult();
        Result res=(Result)oldRes.deepCopy(tom);
        tom.createPersistentRelation(lres,PRC.LOOPRES_HAS_LOOPEXPR,limit);
        tom.createPersistentRelation(lres,PRC.LOOPRES_HAS_ATOMRES,res);
        CreationDescription creDesc=callingNode2.getCreateDescription();
        CreationDescription popDesc=popupItem.getCreateDesc();
        TreeEditableNode parent=(TreeEditableNode)callingNode2.getParent();
        // Under the root, the loop result is added as a new child. Elsewhere the calling node's
        // own object is replaced through changeToObject, so the loop takes the place of the result
        // it wraps.
        if(parent.isRootNode()) connectToResultNode(lres);
        else atomicResultToLoopResult(lres);
    }

    /**
     * Builds a loop result from two parts made for the transfer's compensation value: a
     * relational-link loop expression and a request result as the loop body. It places the loop
     * with the rule shared by all the fixed loop builders.
     */
    private void addResultLoopQuest(int compensation) {
        TransactionObjectManager tom=transfer.getTom();

        LoopResult loopResult = (LoopResult) tom.createPersistentObject(POC.LOOPRES);

        ComposedExpression exp = getQuestLoopExpressionForRiskType(compensation, tom);
        tom.createPersistentRelation(loopResult, PRC.LOOPRES_HAS_LOOPEXPR, exp);

        RequestOfInformation request = getQuestRequestForRiskType(compensation, tom);
        tom.createPersistentRelation(loopResult, PRC.LOOPRES_HAS_ATOMRES, request);

        ResultNode callingNode2 = (ResultNode) callingNode;
        TreeEditableNode parent = (TreeEditableNode)callingNode2.getParent();

        // Placement rule: if the calling node is neither a root child nor a compound result node,
        // its object is replaced by the loop. Otherwise the loop is added as a new child. Example:
        // an atomic result node inside a conditional result has a non-root parent and is not
        // compound, so it is replaced. A compound result node always gets the loop as a child.
        if(!parent.isRootNode() && !(callingNode2 instanceof CompoundResultNode))
            atomicResultToLoopResult((Result)loopResult);
        else
            connectToResultNode((Result)loopResult);
    }

    /**
     * Same pattern as addResultLoopQuest, with a reaction as the loop body and the Excl expression
     * builder.
     */
    private void addResultLoopExcl(int compensation) {

        TransactionObjectManager tom=transfer.getTom();

        LoopResult loopResult = (LoopResult) tom.createPersistentObject(POC.LOOPRES);

        ComposedExpression exp = getExclLoopExpressionForRiskType(compensation, tom);
        tom.createPersistentRelation(loopResult, PRC.LOOPRES_HAS_LOOPEXPR, exp);


        Reaction react = getExclReactionForRiskType(compensation, tom);
        tom.createPersistentRelation(loopResult, PRC.LOOPRES_HAS_ATOMRES, react);

        ResultNode callingNode2 = (ResultNode) callingNode;
        TreeEditableNode parent = (TreeEditableNode)callingNode2.getParent();

        if(!parent.isRootNode() && !(callingNode2 instanceof CompoundResultNode))
            atomicResultToLoopResult((Result)loopResult);
        else
            connectToResultNode((Result)loopResult);
    }

    /**
     * Same pattern as addResultLoopExcl, but with the ExclCI expression and ExclCI reaction
     * builders, which use their own fixed relation and DB description ids.
     */
    private void addResultLoopExclCI(int compensation) {

        TransactionObjectManager tom=transfer.getTom();
        LoopResult loopResult = (LoopResult) tom.createPersistentObject(POC.LOOPRES);

        ComposedExpression exp = getExclCILoopExpressionForRiskType(compensation, tom);
        tom.createPersistentRelation(loopResult, PRC.LOOPRES_HAS_LOOPEXPR, exp);


        Reaction react = getExclCIReactionForRiskType(compensation, tom);
        tom.createPersistentRelation(loopResult, PRC.LOOPRES_HAS_ATOMRES, react);

        ResultNode callingNode2 = (ResultNode) callingNode;
        TreeEditableNode parent = (TreeEditableNode)callingNode2.getParent();

        if(!parent.isRootNode() && !(callingNode2 instanceof CompoundResultNode))
            atomicResultToLoopResult((Result)loopResult);
        else
            connectToResultNode((Result)loopResult);
    }

    /**
     * Same pattern as addResultLoopQuest, with the GPR request whose attribute count depends on
     * compensation.
     */
    private void addResultLoopGPRs(int compensation) {

        TransactionObjectManager tom=transfer.getTom();

        LoopResult loopResult = (LoopResult) tom.createPersistentObject(POC.LOOPRES);

        ComposedExpression exp = getGPRLoopExpressionForRiskType(compensation, tom);
        tom.createPersistentRelation(loopResult, PRC.LOOPRES_HAS_LOOPEXPR, exp);

        RequestOfInformation request = getGPRRequestForRiskType(compensation, tom);
        tom.createPersistentRelation(loopResult, PRC.LOOPRES_HAS_ATOMRES, request);

        ResultNode callingNode2 = (ResultNode) callingNode;
        TreeEditableNode parent = (TreeEditableNode)callingNode2.getParent();

        if(!parent.isRootNode() && !(callingNode2 instanceof CompoundResultNode))
            atomicResultToLoopResult((Result)loopResult);
        else
            connectToResultNode((Result)loopResult);
    }

    /**
     * Same pattern as addResultLoopQuest, with the MEx expression and request builders.
     */
    private void addResultLoopMEx(int compensation) {

        TransactionObjectManager tom=transfer.getTom();

        LoopResult loopResult = (LoopResult) tom.createPersistentObject(POC.LOOPRES);

        ComposedExpression exp = getMExLoopExpressionForRiskType(compensation, tom);
        tom.createPersistentRelation(loopResult, PRC.LOOPRES_HAS_LOOPEXPR, exp);
        RequestOfInformation request = getMExRequestForRiskType(compensation, tom);
        tom.createPersistentRelation(loopResult, PRC.LOOPRES_HAS_ATOMRES, request);

        ResultNode callingNode2 = (ResultNode) callingNode;
        TreeEditableNode parent = (TreeEditableNode)callingNode2.getParent();

        if(!parent.isRootNode() && !(callingNode2 instanceof CompoundResultNode))
            atomicResultToLoopResult((Result)loopResult);
        else
            connectToResultNode((Result)loopResult);
    }

    /**
     * Builds the request used as a GPR loop body. It always has result type 49 and attributes of
     * types 1 and 19, and a third attribute only for compensation 20 or 48. Each attribute's value
     * description is a variable, reused when one of the wanted kind already exists for the data
     * type, and created otherwise.
     */
    private RequestOfInformation getGPRRequestForRiskType(int compensation, TransactionObjectManager tom) {

        int req1 = 1;
        int req2 = 19;
        int req3 = 0;
        int entity = 0;
        DBReferenceType dbrt;

        ResultAttributeType resType1 = (ResultAttributeType) tom.selectId(POC.RESATTRTY, req1);
        ResultAttribute resAttr1 = (ResultAttribute) tom.createPersistentObject(POC.RESATTR);
        tom.createPersistentRelation(resAttr1, PRC.RESATTR_HAS_RESATTRTY, resType1);

        ResultAttributeType resType2 = (ResultAttributeType) tom.selectId(POC.RESATTRTY, req2);
        ResultAttribute resAttr2 = (ResultAttribute) tom.createPersistentObject(POC.RESATTR);
        tom.createPersistentRelation(resAttr2, PRC.RESATTR_HAS_RESATTRTY, resType2);

        ResultAttributeType resType3 = null;
        ResultAttribute resAttr3 = null;

        // Compensation 20 uses attribute type 17 for the third attribute.
        if(compensation == 20) {
            req3 = 17;
            resType3 = (ResultAttributeType) tom.selectId(POC.RESATTRTY, req3);
            resAttr3 = (ResultAttribute) tom.createPersistentObject(POC.RESATTR);
            tom.createPersistentRelation(resAttr3, PRC.RESATTR_HAS_RESATTRTY, resType3);
        }

        // Compensation 48 uses attribute type 29 instead. For every other value resType3 and
        // resAttr3 stay null, and they are only touched again under the same 20-or-48 test.
        if(compensation == 48) {

            req3 = 29;
            resType3 = (ResultAttributeType) tom.selectId(POC.RESATTRTY, req3);
            resAttr3 = (ResultAttribute) tom.createPersistentObject(POC.RESATTR);
            tom.createPersistentRelation(resAttr3, PRC.RESATTR_HAS_RESATTRTY, resType3);
        }


        DBDescription dbdesc = (DBDescription) tom.selectId(POC.DBDESCR,2109);
        // The DB reference type is found from the partner side of DBREFTY_POINTSTO_DBDESCR for DB
        // description 2109. The variables searched below are those typed by this reference type.
        dbrt = (DBReferenceType) tom.selectRelatedObject(dbdesc, PRC.DBREFTY_POINTSTO_DBDESCR, PartnerFrom.singleton());

        // reuse an existing variable of this type or create a new one
        Iterator lit = tom.selectRelatedObjects(dbrt, PRC.VAR_HAS_DATATY, PartnerFrom.singleton());
        Variable var = null;
        boolean found = false;
        // The first variable of the list-element kind stops the loop. If none matches, var holds
        // the last non-matching variable, which is why the found flag, not var, decides whether to
        // create one.
        while(lit.hasNext() && !found) {
            var =  (Variable) lit.next();
            if (var.getVarType() == Variable.VARTYPE_LOCAL_LISTELEMENT)
                found = true;
        }

        // The fallback variable gets var type 2 and var id 0 and is typed by dbrt, like the
        // variables the loop looks for.
        if(!found){
            var = (Variable) tom.createPersistentObject(POC.VARIABLE);
            var.setVarType(2);
            var.setVarId(0);
            tom.createPersistentRelation(var, PRC.VAR_HAS_DATATY, dbrt);
        }

        // Attribute 1 receives the list-element variable as its value.
        tom.createPersistentRelation(resAttr1, PRC.RESATTR_HAS_VALDESCR, var);


        CaseObjectType cObjT = (CaseObjectType) tom.selectId(POC.CASEOBJTY,27);
        CaseObjectReferenceType cObjRefT = (CaseObjectReferenceType) tom.selectRelatedObject(cObjT, PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY, PartnerFrom.singleton());

        lit = tom.selectRelatedObjects(cObjRefT, PRC.VAR_HAS_DATATY, PartnerFrom.singleton());
        // var and found are reset so the second search starts clean and cannot be fooled by the
        // first result.
        var = null;
        found = false;
        while(lit.hasNext() && !found) {
            var =  (Variable) lit.next();
            if (var.getVarType() == Variable.VARTYPE_RISK_CONTEXT)
                found = true;
        }

        if(!found){
            var = (Variable) tom.createPersistentObject(POC.VARIABLE);
            var.setVarType(1);
            // This risk-context fallback uses var id -1, while the third-attribute fallback
            // further down uses 0.
            var.setVarId(-1);
            tom.createPersistentRelation(var, PRC.VAR_HAS_DATATY, cObjRefT);
        }

        tom.createPersistentRelation(resAttr2, PRC.RESATTR_HAS_VALDESCR, var);

        if(compensation == 20 || compensation == 48) {

            // Example: compensation 20 keeps entity 33, and compensation 48 switches it to 37. The
            // third attribute then holds a risk-context variable of that case object type's
            // reference type.
            entity = 33;

            if(compensation == 48) entity = 37;

            cObjT = (CaseObjectType) tom.selectId(POC.CASEOBJTY,entity);
            cObjRefT = (CaseObjectReferenceType) tom.selectRelatedObject(cObjT, PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY, PartnerFrom.singleton());

            lit = tom.selectRelatedObjects(cObjRefT, PRC.VAR_HAS_DATATY, PartnerFrom.singleton());
            var = null;
            found = false;
            while(lit.hasNext() && !found) {
                var =  (Variable) lit.next();
                if (var.getVarType() == Variable.VARTYPE_RISK_CONTEXT)
                    found = true;
            }

            if(!found){
                var = (Variable) tom.createPersistentObject(POC.VARIABLE);
                var.setVarType(1);
                var.setVarId(0);
                tom.createPersistentRelation(var, PRC.VAR_HAS_DATATY, cObjRefT);
            }

            tom.createPersistentRelation(resAttr3, PRC.RESATTR_HAS_VALDESCR,var);
        }


        // The request is typed by result type 49. Attributes 1 and 2 are linked first, and
        // attribute 3 is linked only under the same compensation test that created it.
        ResultType rType = (ResultType) tom.selectId(POC.RESTY,49);
        RequestOfInformation loopAtomicResult = (RequestOfInformation) tom.createPersistentObject(POC.REQUEST);
        tom.createPersistentRelation(loopAtomicResult, PRC.ATOMRES_HAS_RESTY, rType);

        tom.createPersistentRelation(loopAtomicResult, PRC.ATOMRES_HAS_RESATTR, resAttr1);
        tom.createPersistentRelation(loopAtomicResult, PRC.ATOMRES_HAS_RESATTR, resAttr2);

        if(compensation == 48 || compensation == 20)
            tom.createPersistentRelation(loopAtomicResult, PRC.ATOMRES_HAS_RESATTR, resAttr3);

        return loopAtomicResult;
    }

    /**
     * Builds the request used as an MEx loop body: result type 39 with attributes of types 10 and
     * 19. It produces the same structure for every compensation value, and reuses or creates the
     * variables the same way the GPR request does.
     */
    private RequestOfInformation getMExRequestForRiskType(int compensation, TransactionObjectManager tom) {

        int req1 = 10;
        int req2 = 19;
        DBReferenceType dbrt;

        ResultAttributeType resType1 = (ResultAttributeType) tom.selectId(POC.RESATTRTY, req1);
        ResultAttribute resAttr1 = (ResultAttribute) tom.createPersistentObject(POC.RESATTR);
        tom.createPersistentRelation(resAttr1, PRC.RESATTR_HAS_RESATTRTY, resType1);

        ResultAttributeType resType2 = (ResultAttributeType) tom.selectId(POC.RESATTRTY, req2);
        ResultAttribute resAttr2 = (ResultAttribute) tom.createPersistentObject(POC.RESATTR);
        tom.createPersistentRelation(resAttr2, PRC.RESATTR_HAS_RESATTRTY, resType2);


        // Attribute 1 again takes a list-element variable of the reference type for DB description
        // 2109.
        DBDescription dbdesc = (DBDescription) tom.selectId(POC.DBDESCR,2109);
        dbrt = (DBReferenceType) tom.selectRelatedObject(dbdesc, PRC.DBREFTY_POINTSTO_DBDESCR, PartnerFrom.singleton());

        // reuse an existing variable of this type or create a new one
        Iterator lit = tom.selectRelatedObjects(dbrt, PRC.VAR_HAS_DATATY, PartnerFrom.singleton());
        Variable var = null;
        boolean found = false;
        while(lit.hasNext() && !found) {
            var =  (Variable) lit.next();
            if (var.getVarType() == Variable.VARTYPE_LOCAL_LISTELEMENT)
                found = true;
        }

        if(!found){
            var = (Variable) tom.createPersistentObject(POC.VARIABLE);
            var.setVarType(2);
            var.setVarId(0);
            tom.createPersistentRelation(var, PRC.VAR_HAS_DATATY, dbrt);
        }

        tom.createPersistentRelation(resAttr1, PRC.RESATTR_HAS_VALDESCR, var);


        // Attribute 2 takes a risk-context variable of case object type 27's reference type, with
        // var id -1 when a new one is needed.
        CaseObjectType cObjT = (CaseObjectType) tom.selectId(POC.CASEOBJTY,27);
        CaseObjectReferenceType cObjRefT = (CaseObjectReferenceType) tom.selectRelatedObject(cObjT, PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY, PartnerFrom.singleton());

        lit = tom.selectRelatedObjects(cObjRefT, PRC.VAR_HAS_DATATY, PartnerFrom.singleton());
        var = null;
        found = false;
        while(lit.hasNext() && !found) {
            var =  (Variable) lit.next();
            if (var.getVarType() == Variable.VARTYPE_RISK_CONTEXT)
                found = true;
        }

        if(!found){
            var = (Variable) tom.createPersistentObject(POC.VARIABLE);
            var.setVarType(1);
            var.setVarId(-1);
            tom.createPersistentRelation(var, PRC.VAR_HAS_DATATY, cObjRefT);
        }

        tom.createPersistentRelation(resAttr2, PRC.RESATTR_HAS_VALDESCR, var);

        // Result type 39 distinguishes this request from the Quest and GPR ones, which share the
        // same two-attribute layout.
        ResultType rType = (ResultType) tom.selectId(POC.RESTY,39);
        RequestOfInformation loopAtomicResult = (RequestOfInformation) tom.createPersistentObject(POC.REQUEST);
        tom.createPersistentRelation(loopAtomicResult, PRC.ATOMRES_HAS_RESTY, rType);
        tom.createPersistentRelation(loopAtomicResult, PRC.ATOMRES_HAS_RESATTR, resAttr1);
        tom.createPersistentRelation(loopAtomicResult, PRC.ATOMRES_HAS_RESATTR, resAttr2);
        return loopAtomicResult;
    }

    /**
     * Builds the request used as a Quest loop body: result type 38 with attributes of types 9 and
     * 19. The value descriptions are the same two reused or created variables as in the MEx
     * request.
     */
    private RequestOfInformation getQuestRequestForRiskType(int compensation, TransactionObjectManager tom) {

        int req1 = 9;
        int req2 = 19;
        DBReferenceType dbrt;

        ResultAttributeType resType1 = (ResultAttributeType) tom.selectId(POC.RESATTRTY, req1);
        ResultAttribute resAttr1 = (ResultAttribute) tom.createPersistentObject(POC.RESATTR);
        tom.createPersistentRelation(resAttr1, PRC.RESATTR_HAS_RESATTRTY, resType1);

        ResultAttributeType resType2 = (ResultAttributeType) tom.selectId(POC.RESATTRTY, req2);
        ResultAttribute resAttr2 = (ResultAttribute) tom.createPersistentObject(POC.RESATTR);
        tom.createPersistentRelation(resAttr2, PRC.RESATTR_HAS_RESATTRTY, resType2);


        DBDescription dbdesc = (DBDescription) tom.selectId(POC.DBDESCR,2109);
        dbrt = (DBReferenceType) tom.selectRelatedObject(dbdesc, PRC.DBREFTY_POINTSTO_DBDESCR, PartnerFrom.singleton());

        // reuse an existing variable of this type or create a new one
        Iterator lit = tom.selectRelatedObjects(dbrt, PRC.VAR_HAS_DATATY, PartnerFrom.singleton());
        Variable var = null;
        boolean found = false;
        while(lit.hasNext() && !found) {
            var =  (Variable) lit.next();
            if (var.getVarType() == Variable.VARTYPE_LOCAL_LISTELEMENT)
                found = true;
        }

        if(!found){
            var = (Variable) tom.createPersistentObject(POC.VARIABLE);
            var.setVarType(2);
            var.setVarId(0);
            tom.createPersistentRelation(var, PRC.VAR_HAS_DATATY, dbrt);
        }

        tom.createPersistentRelation(resAttr1, PRC.RESATTR_HAS_VALDESCR, var);


        CaseObjectType cObjT = (CaseObjectType) tom.selectId(POC.CASEOBJTY,27);
        CaseObjectReferenceType cObjRefT = (CaseObjectReferenceType) tom.selectRelatedObject(cObjT, PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY, PartnerFrom.singleton());

        lit = tom.selectRelatedObjects(cObjRefT, PRC.VAR_HAS_DATATY, PartnerFrom.singleton());
        var = null;
        found = false;
        while(lit.hasNext() && !found) {
            var =  (Variable) lit.next();
            if (var.getVarType() == Variable.VARTYPE_RISK_CONTEXT)
                found = true;
        }

        if(!found){
            var = (Variable) tom.createPersistentObject(POC.VARIABLE);
            var.setVarType(1);
            var.setVarId(-1);
            tom.createPersistentRelation(var, PRC.VAR_HAS_DATATY, cObjRefT);
        }

        tom.createPersistentRelation(resAttr2, PRC.RESATTR_HAS_VALDESCR, var);


        // The fixed result type 38 is the only part of the request that depends on the Quest case;
        // compensation plays no part here.
        ResultType rType = (ResultType) tom.selectId(POC.RESTY,38);
        RequestOfInformation loopAtomicResult = (RequestOfInformation) tom.createPersistentObject(POC.REQUEST);
        tom.createPersistentRelation(loopAtomicResult, PRC.ATOMRES_HAS_RESTY, rType);
        tom.createPersistentRelation(loopAtomicResult, PRC.ATOMRES_HAS_RESATTR, resAttr1);
        tom.createPersistentRelation(loopAtomicResult, PRC.ATOMRES_HAS_RESATTR, resAttr2);
        return loopAtomicResult;
    }

    /**
     * Builds the reaction used as an Excl loop body. It has one attribute of type 11, whose value
     * is a list-element variable of the reference type for DB description 2148, and its result
     * type is 26.
     */
    private Reaction getExclReactionForRiskType(int compensation, TransactionObjectManager tom) {

        int req1 = 11;
        int entity = 0;
        DBReferenceType dbrt;

        ResultAttributeType resType1 = (ResultAttributeType) tom.selectId(POC.RESATTRTY, req1);
        ResultAttribute resAttr1 = (ResultAttribute) tom.createPersistentObject(POC.RESATTR);
        tom.createPersistentRelation(resAttr1, PRC.RESATTR_HAS_RESATTRTY, resType1);

        // The DB description id is fixed at 2148 whatever compensation is passed.
        entity = 2148;

        DBDescription dbdesc = (DBDescription) tom.selectId(POC.DBDESCR,entity);
        dbrt = (DBReferenceType) tom.selectRelatedObject(dbdesc, PRC.DBREFTY_POINTSTO_DBDESCR, PartnerFrom.singleton());

        // reuse an existing variable of this type or create a new one
        Iterator lit = tom.selectRelatedObjects(dbrt, PRC.VAR_HAS_DATATY, PartnerFrom.singleton());
        Variable var = null;
        boolean found = false;
        while(lit.hasNext() && !found) {
            var =  (Variable) lit.next();
            if (var.getVarType() == Variable.VARTYPE_LOCAL_LISTELEMENT)
                found = true;
        }

        if(!found){
            var = (Variable) tom.createPersistentObject(POC.VARIABLE);
            var.setVarType(2);
            var.setVarId(0);
            tom.createPersistentRelation(var, PRC.VAR_HAS_DATATY, dbrt);
        }

        tom.createPersistentRelation(resAttr1, PRC.RESATTR_HAS_VALDESCR, var);

        // A REACT object is created here rather than a REQUEST, so the loop body is a reaction.
        ResultType rType = (ResultType) tom.selectId(POC.RESTY,26);
        Reaction loopAtomicResult = (Reaction) tom.createPersistentObject(POC.REACT);
        tom.createPersistentRelation(loopAtomicResult, PRC.ATOMRES_HAS_RESTY, rType);

        tom.createPersistentRelation(loopAtomicResult, PRC.ATOMRES_HAS_RESATTR, resAttr1);

        return loopAtomicResult;
    }

    /**
     * Builds the reaction used as an ExclCI loop body. It has one attribute of type 48, whose
     * value is a list-element variable of the reference type for DB description 2157, and its
     * result type is 237.
     */
    private Reaction getExclCIReactionForRiskType(int compensation, TransactionObjectManager tom) {

        int req1 = 48;
        int entity = 0;
        DBReferenceType dbrt;


        ResultAttributeType resType1 = (ResultAttributeType) tom.selectId(POC.RESATTRTY, req1);
        ResultAttribute resAttr1 = (ResultAttribute) tom.createPersistentObject(POC.RESATTR);
        tom.createPersistentRelation(resAttr1, PRC.RESATTR_HAS_RESATTRTY, resType1);

        entity = 2157;

        DBDescription dbdesc = (DBDescription) tom.selectId(POC.DBDESCR,entity);
        dbrt = (DBReferenceType) tom.selectRelatedObject(dbdesc, PRC.DBREFTY_POINTSTO_DBDESCR, PartnerFrom.singleton());

        // reuse an existing variable of this type or create a new one
        Iterator lit = tom.selectRelatedObjects(dbrt, PRC.VAR_HAS_DATATY, PartnerFrom.singleton());
        Variable var = null;
        boolean found = false;
        while(lit.hasNext() && !found) {
            var =  (Variable) lit.next();
            if (var.getVarType() == Variable.VARTYPE_LOCAL_LISTELEMENT)
                found = true;
        }

        if(!found){
            var = (Variable) tom.createPersistentObject(POC.VARIABLE);
            var.setVarType(2);
            var.setVarId(0);
            tom.createPersistentRelation(var, PRC.VAR_HAS_DATATY, dbrt);
        }

        tom.createPersistentRelation(resAttr1, PRC.RESATTR_HAS_VALDESCR, var);

        // Apart from the three fixed ids, this follows getExclReactionForRiskType step for step.
        ResultType rType = (ResultType) tom.selectId(POC.RESTY,237);
        Reaction loopAtomicResult = (Reaction) tom.createPersistentObject(POC.REACT);
        tom.createPersistentRelation(loopAtomicResult, PRC.ATOMRES_HAS_RESTY, rType);

        tom.createPersistentRelation(loopAtomicResult, PRC.ATOMRES_HAS_RESATTR, resAttr1);

        return loopAtomicResult;
    }

    /**
     * Builds the GPR loop expression, a relational link applied to a risk-context variable.
     * Compensation selects the relation type and DB description: 48 gives 37 and 2158, 38 gives 41
     * and 2139, 43 gives 42 and 2111, and 20 gives 24 and 2128. Any other value leaves both ids at
     * 0, and those are looked up as they are.
     */
    private ComposedExpression getGPRLoopExpressionForRiskType(int compensation, TransactionObjectManager tom) {

        int relationLink = 0;
        int entity = 0;

        if(compensation == 48) {
            relationLink = 37;
            entity = 2158;
        }
        else if(compensation == 38) {
            relationLink = 41;
            entity = 2139;
        }
        else if(compensation == 43) {
            relationLink = 42;
            entity = 2111;
        }
        else if(compensation == 20) {
            relationLink = 24;
            entity = 2128;
        }

        DBRelationType dbrtype = (DBRelationType) tom.selectId(POC.DBRELTY, relationLink);

        // reuse an existing forward link of this relation type or create a new one
        Iterator lit =  tom.selectRelatedObjects(dbrtype, PRC.RELLINK_HAS_RELTY, PartnerFrom.singleton());
        boolean dirFound = false;
        RelationalLink rel = null;
        // Only a link whose isDirectionFrom is true is reused. A backward link of the same
        // relation type is skipped, and if it is the only one a new forward link is created.
        while(lit.hasNext() && !dirFound) {
            rel = (RelationalLink) lit.next();
            if(rel.isDirectionFrom()) dirFound = true;
        }

        if(!dirFound) {
            rel = (RelationalLink) tom.createPersistentObject(POC.RELLINK);
            rel.setDirectionFrom(true);
            tom.createPersistentRelation(rel, PRC.RELLINK_HAS_RELTY, dbrtype);
        }

        DBDescription dbdesc = (DBDescription) tom.selectId(POC.DBDESCR,entity);
        DBReferenceType dbrt = (DBReferenceType) tom.selectRelatedObject(dbdesc, PRC.DBREFTY_POINTSTO_DBDESCR, PartnerFrom.singleton());

        // The loop variable is a risk-context variable typed by the reference type of the selected
        // DB description, found with the same first-match search as in the request builders.
        Iterator lit2 = tom.selectRelatedObjects(dbrt, PRC.VAR_HAS_DATATY, PartnerFrom.singleton());
        Variable var = null;
        boolean found = false;
        while(lit2.hasNext() && !found) {
            var =  (Variable) lit2.next();
            if (var.getVarType() == Variable.VARTYPE_RISK_CONTEXT)
                found = true;
        }

        if(!found){
            var = (Variable) tom.createPersistentObject(POC.VARIABLE);
            var.setVarType(1);
            var.setVarId(0);
            tom.createPersistentRelation(var, PRC.VAR_HAS_DATATY, dbrt);
        }

        // The link and variable may be reused, but the composed expression is new on every call.
        // Its input argument is the variable and its operator is the link.
        ComposedExpression ce1 = (ComposedExpression) tom.createPersistentObject(POC.COMPEXPR);
        tom.createPersistentRelation(ce1, PRC.COMPEXPR_HAS_INARG, var);
        tom.createPersistentRelation(ce1, PRC.COMPEXPR_HAS_OP, (Persistent) rel);

        return ce1;

    }

    /**
     * Excl mapping of compensation to relation type and DB description: 48 gives 38 and 2158, 38
     * gives 15 and 2139, 43 gives 17 and 2111, 20 gives 21 and 2128, and 32 gives 3 and 2108. The
     * rest of the method matches the GPR builder.
     */
    private ComposedExpression getExclLoopExpressionForRiskType(int compensation, TransactionObjectManager tom) {

        int relationLink = 0;
        int entity = 0;

        if(compensation == 48) {
            relationLink = 38;
            entity = 2158;
        }
        else if(compensation == 38) {
            relationLink = 15;
            entity = 2139;
        }
        else if(compensation == 43) {
            relationLink = 17;
            entity = 2111;
        }
        else if(compensation == 20) {
            relationLink = 21;
            entity = 2128;
        }
        else if(compensation == 32) {
            relationLink = 3;
            entity = 2108;
        }

        DBRelationType dbrtype = (DBRelationType) tom.selectId(POC.DBRELTY, relationLink);

        // reuse an existing forward link of this relation type or create a new one
        Iterator lit = tom.selectRelatedObjects(dbrtype, PRC.RELLINK_HAS_RELTY, PartnerFrom.singleton());
        boolean dirFound = false;
        RelationalLink rel = null;
        while(lit.hasNext() && !dirFound) {
            rel = (RelationalLink) lit.next();
            if(rel.isDirectionFrom()) dirFound = true;
        }

        if(!dirFound) {
            rel = (RelationalLink) tom.createPersistentObject(POC.RELLINK);
            rel.setDirectionFrom(true);
            tom.createPersistentRelation(rel, PRC.RELLINK_HAS_RELTY, dbrtype);
        }

        DBDescription dbdesc = (DBDescription) tom.selectId(POC.DBDESCR,entity);
        DBReferenceType dbrt = (DBReferenceType) tom.selectRelatedObject(dbdesc, PRC.DBREFTY_POINTSTO_DBDESCR, PartnerFrom.singleton());

        Iterator lit2 = tom.selectRelatedObjects(dbrt, PRC.VAR_HAS_DATATY, PartnerFrom.singleton());
        Variable var = null;
        boolean found = false;
        while(lit2.hasNext() && !found) {
            var =  (Variable) lit2.next();
            if (var.getVarType() == Variable.VARTYPE_RISK_CONTEXT)
                found = true;
        }

        if(!found){
            var = (Variable) tom.createPersistentObject(POC.VARIABLE);
            var.setVarType(1);
            var.setVarId(0);
            tom.createPersistentRelation(var, PRC.VAR_HAS_DATATY, dbrt);
        }

        ComposedExpression ce1 = (ComposedExpression) tom.createPersistentObject(POC.COMPEXPR);
        tom.createPersistentRelation(ce1, PRC.COMPEXPR_HAS_INARG, var);
        tom.createPersistentRelation(ce1, PRC.COMPEXPR_HAS_OP, (Persistent) rel);

        return ce1;

    }

    /**
     * ExclCI mapping: 38 gives 71 and 2139, 20 gives 73 and 2128, and 32 gives 72 and 2108. Any
     * other compensation keeps both ids at 0.
     */
    private ComposedExpression getExclCILoopExpressionForRiskType(int compensation, TransactionObjectManager tom) {

        int relationLink = 0;
        int entity = 0;

        if(compensation == 38) {
            relationLink = 71;
            entity = 2139;
        }
        else if(compensation == 20) {
            relationLink = 73;
            entity = 2128;
        }
        else if(compensation == 32) {
            relationLink = 72;
            entity = 2108;
        }

        DBRelationType dbrtype = (DBRelationType) tom.selectId(POC.DBRELTY, relationLink);

        // reuse an existing forward link of this relation type or create a new one
        Iterator lit = tom.selectRelatedObjects(dbrtype, PRC.RELLINK_HAS_RELTY, PartnerFrom.singleton());
        boolean dirFound = false;
        RelationalLink rel = null;
        while(lit.hasNext() && !dirFound) {
            rel = (RelationalLink) lit.next();
            if(rel.isDirectionFrom()) dirFound = true;
        }

        if(!dirFound) {
            rel = (RelationalLink) tom.createPersistentObject(POC.RELLINK);
            rel.setDirectionFrom(true);
            tom.createPersistentRelation(rel, PRC.RELLINK_HAS_RELTY, dbrtype);
        }

        DBDescription dbdesc = (DBDescription) tom.selectId(POC.DBDESCR,entity);
        DBReferenceType dbrt = (DBReferenceType) tom.selectRelatedObject(dbdesc, PRC.DBREFTY_POINTSTO_DBDESCR, PartnerFrom.singleton());

        Iterator lit2 = tom.selectRelatedObjects(dbrt, PRC.VAR_HAS_DATATY, PartnerFrom.singleton());
        Variable var = null;
        boolean found = false;
        while(lit2.hasNext() && !found) {
            var =  (Variable) lit2.next();
            if (var.getVarType() == Variable.VARTYPE_RISK_CONTEXT)
                found = true;
        }

        if(!found){
            var = (Variable) tom.createPersistentObject(POC.VARIABLE);
            var.setVarType(1);
            var.setVarId(0);
            tom.createPersistentRelation(var, PRC.VAR_HAS_DATATY, dbrt);
        }

        ComposedExpression ce1 = (ComposedExpression) tom.createPersistentObject(POC.COMPEXPR);
        tom.createPersistentRelation(ce1, PRC.COMPEXPR_HAS_INARG, var);
        tom.createPersistentRelation(ce1, PRC.COMPEXPR_HAS_OP, (Persistent) rel);

        return ce1;

    }

    /**
     * Quest mapping: 48 gives 36 and 2158, 38 gives 13 and 2139, 43 gives 20 and 2111, 20 gives 0
     * and 2128, 32 gives 4 and 2108, and 8 and 16 give 18 and 19, both with DB description 2141.
     * For compensation 20 the relation id is the same 0 that unmatched values keep.
     */
    private ComposedExpression getQuestLoopExpressionForRiskType(int compensation, TransactionObjectManager tom) {

        int relationLink = 0;
        int entity = 0;

        if(compensation == 48) {
            relationLink = 36;
            entity = 2158;
        }
        else if(compensation == 38) {
            relationLink = 13;
            entity = 2139;
        }
        else if(compensation == 43) {
            relationLink = 20;
            entity = 2111;
        }
        else if(compensation == 20) {
            relationLink = 0;
            entity = 2128;
        }
        else if(compensation == 32) {
            relationLink = 4;
            entity = 2108;
        }
        else if(compensation == 8) {
            relationLink = 18;
            entity = 2141;
        }
        else if(compensation == 16) {
            relationLink = 19;
            entity = 2141;
        }

        DBRelationType dbrtype = (DBRelationType) tom.selectId(POC.DBRELTY, relationLink);

        // reuse an existing forward link of this relation type or create a new one
        Iterator lit = tom.selectRelatedObjects(dbrtype, PRC.RELLINK_HAS_RELTY, PartnerFrom.singleton());
        boolean dirFound = false;
        RelationalLink rel = null;
        while(lit.hasNext() && !dirFound) {
            rel = (RelationalLink) lit.next();
            if(rel.isDirectionFrom()) dirFound = true;
        }

        if(!dirFound) {
            rel = (RelationalLink) tom.createPersistentObject(POC.RELLINK);
            rel.setDirectionFrom(true);
            tom.createPersistentRelation(rel, PRC.RELLINK_HAS_RELTY, dbrtype);
        }

        DBDescription dbdesc = (DBDescription) tom.selectId(POC.DBDESCR,entity);
        DBReferenceType dbrt = (DBReferenceType) tom.selectRelatedObject(dbdesc, PRC.DBREFTY_POINTSTO_DBDESCR, PartnerFrom.singleton());

        Iterator lit2 = tom.selectRelatedObjects(dbrt, PRC.VAR_HAS_DATATY, PartnerFrom.singleton());
        Variable var = null;
        boolean found = false;
        while(lit2.hasNext() && !found) {
            var =  (Variable) lit2.next();
            if (var.getVarType() == Variable.VARTYPE_RISK_CONTEXT)
                found = true;
        }

        if(!found){
            var = (Variable) tom.createPersistentObject(POC.VARIABLE);
            var.setVarType(1);
            var.setVarId(0);
            tom.createPersistentRelation(var, PRC.VAR_HAS_DATATY, dbrt);
        }

        ComposedExpression ce1 = (ComposedExpression) tom.createPersistentObject(POC.COMPEXPR);
        tom.createPersistentRelation(ce1, PRC.COMPEXPR_HAS_INARG, var);
        tom.createPersistentRelation(ce1, PRC.COMPEXPR_HAS_OP, (Persistent) rel);

        return ce1;

    }

    /**
     * MEx mapping has one entry, compensation 20 giving relation type 52 and DB description 2128.
     * Every other value looks up id 0 for both.
     */
    private ComposedExpression getMExLoopExpressionForRiskType(int compensation, TransactionObjectManager tom) {

        int relationLink = 0;
        int entity = 0;

        if(compensation == 20) {
            relationLink = 52;
            entity = 2128;
        }

        DBRelationType dbrtype = (DBRelationType) tom.selectId(POC.DBRELTY, relationLink);

        // reuse an existing forward link of this relation type or create a new one
        Iterator lit = tom.selectRelatedObjects(dbrtype, PRC.RELLINK_HAS_RELTY, PartnerFrom.singleton());
        boolean dirFound = false;
        RelationalLink rel = null;
        while(lit.hasNext() && !dirFound) {
            rel = (RelationalLink) lit.next();
            if(rel.isDirectionFrom()) dirFound = true;
        }

        if(!dirFound) {
            rel = (RelationalLink) tom.createPersistentObject(POC.RELLINK);
            rel.setDirectionFrom(true);
            tom.createPersistentRelation(rel, PRC.RELLINK_HAS_RELTY, dbrtype);
        }

        DBDescription dbdesc = (DBDescription) tom.selectId(POC.DBDESCR,entity);
        DBReferenceType dbrt = (DBReferenceType) tom.selectRelatedObject(dbdesc, PRC.DBREFTY_POINTSTO_DBDESCR, PartnerFrom.singleton());

        Iterator lit2 = tom.selectRelatedObjects(dbrt, PRC.VAR_HAS_DATATY, PartnerFrom.singleton());
        Variable var = null;
        boolean found = false;
        while(lit2.hasNext() && !found) {
            var =  (Variable) lit2.next();
            if (var.getVarType() == Variable.VARTYPE_RISK_CONTEXT)
                found = true;
        }

        if(!found){
            var = (Variable) tom.createPersistentObject(POC.VARIABLE);
            var.setVarType(1);
            var.setVarId(0);
            tom.createPersistentRelation(var, PRC.VAR_HAS_DATATY, dbrt);
        }

        ComposedExpression ce1 = (ComposedExpression) tom.createPersistentObject(POC.COMPEXPR);
        tom.createPersistentRelation(ce1, PRC.COMPEXPR_HAS_INARG, var);
        tom.createPersistentRelation(ce1, PRC.COMPEXPR_HAS_OP, (Persistent) rel);

        return ce1;

    }


    /**
     * Creates an owner's set lazily on its first attribute type. Because the value is a HashSet,
     * adding the same attribute type twice for one owner leaves a single entry.
     */
    private void addToTypeHash(Persistent obj, AttributeType attrTyp) {
        HashSet attrTys=typesHash.get(obj);
        if(attrTys==null) {
            attrTys=new HashSet();
            typesHash.put(obj,attrTys);
        }
        attrTys.add(attrTyp);
    }

    /**
     * Adds an attribute projection of at applied to var. An existing composed expression is reused
     * when it already has the projection for at as operator and var as input argument. Otherwise a
     * new expression is built, creating the projection too if at has none.
     */
    private void addValueDescriptionAttributeProjection(Variable var, AttributeType at) {
        CreationDescription cd=popupItem.getCreateDesc();
        TransactionObjectManager tom=transfer.getTom();
        ComposedExpression ce=null;
        AttributeProjection op=null;
        // Only one projection related to at is considered, so expressions built on any other
        // projection of the same attribute type are not found here.
        op=(AttributeProjection)tom.selectRelatedObject(at,PRC.ATTRPROJ_HAS_ATTRTY,PartnerFrom.singleton());
        if(op!=null) {
            Iterator ceIt=tom.selectRelatedObjects(op,PRC.COMPEXPR_HAS_OP,PartnerFrom.singleton());
            while(ceIt.hasNext() && ce==null) {
                ComposedExpression tmpCe=(ComposedExpression)ceIt.next();
                Persistent p=tom.selectRelatedObject(tmpCe,PRC.COMPEXPR_HAS_INARG);
                // Matching uses equals on the expression's input argument, so an expression of
                // this projection applied to another variable is passed over.
                if(p!=null && p.equals(var)) {
                    ce=tmpCe;
                }
            }
        }
        if(ce==null) {
            ce=(ComposedExpression)tom.createPersistentObject(POC.COMPEXPR);
            // A projection is created only when at has none. It takes at's names, so it shows
            // under the attribute type's names in the tree.
            if(op==null) {
                op= (AttributeProjection)tom.createPersistentObject(POC.ATTRPROJ);
                op.setNames(at.getNames());
                tom.createPersistentRelation(op,PRC.ATTRPROJ_HAS_ATTRTY,at);
            }
            tom.createPersistentRelation(ce,PRC.COMPEXPR_HAS_OP,op);
            tom.createPersistentRelation(ce,PRC.COMPEXPR_HAS_INARG,var);
            ce.setCreateDescription(cd);
            connectToComposedExpression(ce);
        }
        else {
            // For a reused expression the creation description is set after connecting, while a
            // new expression gets it before. Either way the expression ends up carrying the popup
            // item's description.
            connectToComposedExpression(ce);
            ce.setCreateDescription(cd);
        }
    }

    /**
     * Lets the user pick an owner and then one of its fitting attribute types, and adds an
     * attribute projection for that choice as a new operator. It returns false when the user
     * cancels either dialog, and in that case nothing is created.
     */
    private boolean addValueDescriptionAttributeProjectionOperator(AttributeType at) {
        CreationDescription cd=popupItem.getCreateDesc();
        TransactionObjectManager tom=transfer.getTom();
        DataType dt1=cd.getExpDataType();
        AttributeProjection result=null;
        HashSet attrSet=null;
        boolean sourceTypeRelevant=popupItem.isSourceTypeRelevant();
        // A fresh map is made on every call so that owners gathered for an earlier menu choice do
        // not appear in this one.
        typesHash=new HashMap<Persistent, HashSet<AttributeType>>();
        addAttributesToTypeHash(tom,dt1,sourceTypeRelevant,at.getGroup());
        // DB attribute types also pull in the DB key, target DB and custom code groups. Example:
        // for a DB key attribute type, the key group is scanned twice, and the HashSet keeps each
        // attribute type once per owner.
        if(at.isInstanceOfGroup(POC.DBATTRTY) || at.isInstanceOfGroup(POC.TARDBATTRTY) || at.isInstanceOfGroup(POC.DBKEYATTRTY)) {
            addAttributesToTypeHash(tom,dt1,sourceTypeRelevant,POC.DBKEYATTRTY);
            addAttributesToTypeHash(tom,dt1,sourceTypeRelevant,POC.TARDBATTRTY);
            addAttributesToTypeHash(tom,dt1,sourceTypeRelevant,POC.DBCUSTCODETY);
        }
        // The owner list is a snapshot of the map keys, in HashMap order. The dialog is asked for
        // a sorted list.
        List obj2=new ArrayList(typesHash.keySet());
        Persistent obj=null;
        ArrayList list=null;
    	ObjectSelectionDialog dialog=ObjectSelectionDialog.getInstance();
        int res2;
        // the attribute dialog may step back (BACK_PRESSED) to the owner dialog if that one was shown
        do {
            boolean ownerDialogShown;
            // With one owner, no owner dialog is shown and the owner is taken directly. An empty
            // typesHash makes obj2.get(0) throw IndexOutOfBoundsException.
            if(obj2.size()>1) {
                dialog=ObjectSelectionDialog.getInstance();
            	// Returning CANCEL_PRESSED from the owner dialog aborts the whole creation, so the caller gets
            	// false and nothing is added to the tree.
            	if(dialog.showDialogWithPersistentObjects((!sourceTypeRelevant?CP.getText(2452):CP.getText(2453)),tom,obj2,ObjectSelectionDialog.OK_CANCEL_MODE,ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION)==ObjectSelectionDialog.CANCEL_PRESSED) return false;
                // Single selection mode, so the first element of the result set is the chosen
                // owner.
                obj=(Persistent)dialog.getResultSet().iterator().next();
                ownerDialogShown=true;
            }
            else {
                obj=(Persistent)obj2.get(0);
                ownerDialogShown=false;
            }
            // The attribute dialog lists only the attribute types filed under the chosen owner.
            attrSet=typesHash.get(obj);
            list=new ArrayList(attrSet);
            // When the owner dialog was shown, the attribute dialog is opened in OK_CANCEL_BACK_MODE,
            // which allows the step back (BACK_PRESSED) handled by the loop condition. Without an
            // owner dialog it is OK_CANCEL_MODE, so there is nothing to step back to.
            if(ownerDialogShown) {
                res2=dialog.showDialogWithPersistentObjects(CP.getText(2451),tom,list,ObjectSelectionDialog.OK_CANCEL_BACK_MODE,ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION);
            }
            else {
                res2=dialog.showDialogWithPersistentObjects(CP.getText(2451),tom,list,ObjectSelectionDialog.OK_CANCEL_MODE,ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION);
            }
            if(res2==ObjectSelectionDialog.CANCEL_PRESSED) {
                return false;
            }
        } while(res2==ObjectSelectionDialog.BACK_PRESSED);
        // The dialog's result set now holds the attribute type picked in the last attribute
        // dialog, and it replaces the at parameter used to choose the groups.
        at=(AttributeType)dialog.getResultSet().iterator().next();
        // In source-type mode every owner key is a SourceType, as addAttributesToTypeHash files
        // them, so the cast holds. Otherwise the projection is looked up or created without a
        // source type.
        if(sourceTypeRelevant) {
            result= createAttributeProjection(at,(SourceType)obj);
            addValueDescriptionNewOperator(result);
        }
        else {
            result=createAttributeProjection(at,null);
            addValueDescriptionNewOperator(result);
        }
        return true;
    }

    /**
     * Offers the attribute types of the variable's data type that fit the expected type, and adds
     * a projection of the chosen one applied to the variable.
     */
    private boolean addValueDescriptionAttributeProjectionSelect(Variable var) {
        CreationDescription cd=popupItem.getCreateDesc();
        TransactionObjectManager tom=transfer.getTom();
        DataType dt=var.getDataType(tom);
        DataType dt1=cd.getExpDataType();
        Iterator attrIt=null;
        HashSet hs=new HashSet();
        // For a case object reference, the attribute types come from the POS node when the
        // transfer has one, otherwise from all case attribute types when the object was created in
        // a POS, and otherwise from the non-POS list.
        if(dt.getGroup()==POC.CASEOBJREFTY) {
            CaseObjectType cot=((CaseObjectReferenceType)dt).getCaseObjectType(tom);
            if (transfer.getPosNode() != null) {
              attrIt = (transfer.getPosNode()).getValidCaseAttributeTypesForExpressions(tom, cot);
            }
            else if(transfer.isCreatedInPOS()) {
                attrIt=cot.getCaseAttributeType(tom);
            }
            else attrIt=cot.getCaseAttributeTypeNoPOS(tom);
        }
        // The three type tests are separate ifs. A data type that matches none of them leaves
        // attrIt null, so the dialog opens with an empty list.
        if(dt.getGroup()==POC.DBREFTY) {
            DBDescription dbdesc=((DBReferenceType)dt).getDBDescription(tom);
            attrIt=dbdesc.getDBAttributeTypes(tom);
        }
        if(dt.isInstanceOfGroup(POC.RESREFTY)) {
            ResultType rt=((ResultReferenceType)dt).getResultType(tom);
            attrIt=rt.getResultAttributeTypes(tom);
        }
        while(attrIt!=null && attrIt.hasNext()) {
            AttributeType at=(AttributeType)attrIt.next();
            // The same subsumes filter as in the owner search, so every offered attribute type
            // fits the expected type.
            if(dt1.subsumes(at.getDataType(tom),tom)) {
                hs.add(at);
            }
        }
        ArrayList list=new ArrayList(hs);
    	ObjectSelectionDialog dialog=ObjectSelectionDialog.getInstance();
        // Any answer other than OK_PRESSED cancels, and no expression is created.
        if(dialog.showDialogWithPersistentObjects(CP.getText(2461),tom,list,ObjectSelectionDialog.OK_CANCEL_MODE,ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION)!=ObjectSelectionDialog.OK_PRESSED) {
            return false;
        }
        AttributeType at=(AttributeType)dialog.getResultSet().iterator().next();
        addValueDescriptionAttributeProjection(var,at);
        return true;
    }

    private void addValueDescriptionCsp(CompanySpecificParameter csp) {
        connectToComposedExpression(csp);
    }

    /**
     * Offers DB selection operators for the expected type. For the general data type it offers
     * every one of them, and for a list of DB references it offers only the operator tied to that
     * DB description. Any other expected type gives an empty dialog list.
     */
    private boolean addValueDescriptionDBSelectionOperator() {
        CreationDescription cd=popupItem.getCreateDesc();
        TransactionObjectManager tom=transfer.getTom();
        DataType dt=cd.getExpDataType();
        Iterator it1=null;
        HashSet hs=new HashSet();
        if(GeneralDataType.getGeneralDataType(tom)==dt) {
            it1=tom.selectGroup(POC.DBSELECTOP);
            while(it1.hasNext())   {
                DBSelectByIndex dbsb=(DBSelectByIndex)it1.next();
                hs.add(dbsb);
            }
        }
        else if(dt instanceof ListType) {
            dt=((ListType)dt).getBaseType(tom);
            if(dt instanceof DBReferenceType) {
                // Only one operator is looked up for the DB description, and a null result adds
                // nothing to the set.
                DBSelectByIndex dbsb=(DBSelectByIndex)tom.selectRelatedObject(((DBReferenceType)dt).getDBDescription(tom),PRC.DBSELECTOP_HAS_DBDESCR,PartnerFrom.singleton());
                if(dbsb!=null) {
                    hs.add(dbsb);
                }
            }
        }
        ArrayList list=new ArrayList(hs);
    	ObjectSelectionDialog dialog=ObjectSelectionDialog.getInstance();
        if(dialog.showDialogWithPersistentObjects(CP.getText(2460),tom,list,ObjectSelectionDialog.OK_CANCEL_MODE,ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION)!=ObjectSelectionDialog.OK_PRESSED) {
            return false;
        }
        addValueDescriptionNewOperator((DBSelectByIndex)dialog.getResultSet().iterator().next());
        return true;
    }

    /**
     * Offers all list iterators when the expected type is a list type or the general data type;
     * for any other type the list is empty. The choice is added through
     * addValueDescriptionNewOperator.
     */
    private boolean addValueDescriptionListIteratorOperator() {
        CreationDescription cd=popupItem.getCreateDesc();
        TransactionObjectManager tom=transfer.getTom();
        DataType dt=cd.getExpDataType();
        Iterator it1=null;
        HashSet hs=new HashSet();
        GeneralDataType genType=GeneralDataType.getGeneralDataType(tom);
        if(dt instanceof ListType || dt==genType) {
            it1=tom.selectGroup(POC.LISTIT);
            while(it1.hasNext()) {
                ListIterator li=(ListIterator)it1.next();
                hs.add(li);
            }
        }
        ArrayList list=new ArrayList(hs);
    	ObjectSelectionDialog dialog=ObjectSelectionDialog.getInstance();
        if(dialog.showDialogWithPersistentObjects(CP.getText(2458),tom,list,ObjectSelectionDialog.OK_CANCEL_MODE,ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION)!=ObjectSelectionDialog.OK_PRESSED) {
            return false;
        }
        addValueDescriptionNewOperator((ListIterator)dialog.getResultSet().iterator().next());
        return true;
    }

    /**
     * Wraps the operator in a new composed expression that has no arguments yet, so the creation
     * description travels with it. It always reports success.
     */
    private boolean addValueDescriptionNewOperator(Operator op) {
        TransactionObjectManager tom=transfer.getTom();
        // create ComposedExpression in order to save createDescription for further usage of operator
        CreationDescription createDesc=popupItem.getCreateDesc();
        ComposedExpression ce=(ComposedExpression)tom.createPersistentObject(POC.COMPEXPR);
        ce.setCreateDescription(createDesc);
        tom.createPersistentRelation(ce,PRC.COMPEXPR_HAS_OP,op);
        connectToComposedExpression(ce);
        return true;
    }

    /**
     * Creates a default value for the expected data type: true for Boolean, 1 January 2002 for
     * dates, zeros for dual and numeric values, an empty string, the current time, and empty lists
     * and sets.
     */
    private boolean addValueDescriptionNewValue(DataType dtt) {
        TransactionObjectManager tom=transfer.getTom();
        Value vdv=null;
        Unit tmpSui=null;
        if(dtt.getGroup()==POC.BOOLTY) {
            vdv=((BoolType)dtt).createPersistentValue(tom,true);
        }
        else if(dtt.getGroup()==POC.DATETY) {
            vdv=((DateType)dtt).createPersistentValue(tom,1,1,2002);
        }
        else if(dtt.getGroup()==POC.DUALVALTY) {
            vdv=((DualValueType)dtt).createPersistentValue(tom,0.0,0.0,tmpSui);
        }
        else if(dtt.getGroup()==POC.LISTTY) {
            vdv=((ListType)dtt).createPersistentValue(tom);
        }
        else if(dtt.getGroup()==POC.NUMTY) {
            // tmpSui stays null here, so the numeric branch always creates a single value of 0.0
            // with no unit.
            if(tmpSui==null || tmpSui.getGroup()==POC.SGVALUNIT) {
                vdv=((NumericType)dtt).createPersistentValue(tom,0.0,tmpSui);
            }
            else vdv=((NumericType)dtt).createPersistentValue(tom,0.0,0.0,tmpSui);
        }
        else if(dtt.isInstanceOfGroup(POC.RESREFTY)) {
            vdv=getNewResRefValue((ResultReferenceType)dtt);
        }
        else if(dtt.getGroup()==POC.SETTY) {
            vdv=((SetType)dtt).createPersistentValue(tom);
        }
        else if(dtt.getGroup()==POC.STRTY) {
            vdv=((StringType)dtt).createPersistentValue(tom,"");
        }
        else if(dtt.getGroup()==POC.TIMETY) {
            vdv=((TimeType)dtt).createPersistentValue(tom,new GregorianCalendar());
        }
        // A data type in none of the listed groups leaves vdv null, and the method returns false
        // without connecting anything.
        if(vdv==null) return false;
        connectToComposedExpression(vdv);
        return true;
    }

    /**
     * Offers object filters for the expected list type. For the list of the general data type it
     * offers every filter. For a list of case object references it offers filters whose object
     * type the base type subsumes. For any other list it offers filters that take this list type
     * as input.
     */
    private boolean addValueDescriptionObjectFilterOperator() {
        CreationDescription cd=popupItem.getCreateDesc();
        TransactionObjectManager tom=transfer.getTom();
        DataType dt=cd.getExpDataType();
        Iterator it1=null;
        HashSet hs=new HashSet();
        // This compares identity with the list type that belongs to the general data type, not
        // subsumption.
        if(dt==GeneralDataType.getGeneralDataType(tom).getCorrespondingListType(tom)) {
            it1=tom.selectGroup(POC.OBJFILTER);
            while(it1.hasNext()) {
                hs.add(it1.next());
            }
        }
        else if(dt instanceof ListType) {
            DataType baseDt=((ListType)dt).getBaseType(tom);
            if(baseDt instanceof CaseObjectReferenceType) {
                it1=tom.selectGroup(POC.OBJFILTER);
                while(it1.hasNext()) {
                    ObjectFilter objf=(ObjectFilter)it1.next();
                    if(baseDt.subsumes(objf.getObjectType(tom),tom)) {
                        hs.add(objf);
                    }
                }
            }
            else {
                // For other lists the candidates are the operators related to dt through
                // OP_HAS_INTY, kept only when they are ObjectFilter instances.
                it1=tom.selectRelatedObjects(dt,PRC.OP_HAS_INTY,PartnerFrom.singleton());
                while(it1.hasNext()) {
                    Operator op=(Operator)it1.next();
                    if(op instanceof ObjectFilter) {
                        hs.add(op);
                    }
                }
            }
        }
        ArrayList list=new ArrayList(hs);
    	ObjectSelectionDialog dialog=ObjectSelectionDialog.getInstance();
        if(dialog.showDialogWithPersistentObjects(CP.getText(2458),tom,list,ObjectSelectionDialog.OK_CANCEL_MODE,ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION)!=ObjectSelectionDialog.OK_PRESSED) {
            return false;
        }
        addValueDescriptionNewOperator((ObjectFilter)dialog.getResultSet().iterator().next());
        return true;
    }

    /**
     * Adds the given direct compensation itself, without a copy.
     */
    private void addValueDescriptionOldDirectCompensation(DirectCompensation dic) {
        connectToAssessmentNode(dic);
    }

    /**
     * The copy is connected first, and then it receives the popup item's creation description.
     */
    private void addValueDescriptionOldExpression(ComposedExpression ce) {
        ComposedExpression ce1=(ComposedExpression)ce.deepCopy(transfer.getTom());
        connectToComposedExpression(ce1);
        ce1.setCreateDescription(popupItem.getCreateDesc());
    }

    /**
     * Adds a relational link of reltyp in the given direction, applied to var. The link and the
     * composed expression are reused when they already exist and created otherwise. Always returns
     * true.
     */
    private boolean addValueDescriptionRelationalLink(Variable var, RelationType reltyp, boolean directionFrom) {
        TransactionObjectManager tom=transfer.getTom();
        CreationDescription cd=popupItem.getCreateDesc();
        ComposedExpression ce=null;
        RelationalLink opRelLnk=null;

        Iterator it1=tom.selectRelatedObjects(reltyp,PRC.RELLINK_HAS_RELTY,PartnerFrom.singleton());
        // The first link of this relation type with the wanted direction is used. Links of the
        // other direction are never reused here.
        while(it1.hasNext() && opRelLnk==null) {
            RelationalLink tmpOpRelLnk=(RelationalLink)it1.next();
            if(tmpOpRelLnk.isDirectionFrom()==directionFrom) opRelLnk=tmpOpRelLnk;
        }
        if(opRelLnk!=null) {
            Iterator ceIt=tom.selectRelatedObjects(opRelLnk,PRC.COMPEXPR_HAS_OP,PartnerFrom.singleton());
            while(ceIt.hasNext() && ce==null) {
                ComposedExpression tmpCe=(ComposedExpression)ceIt.next();
                Persistent p=tom.selectRelatedObject(tmpCe,PRC.COMPEXPR_HAS_INARG);
                if(p!=null && p.equals(var)) {
                    ce=tmpCe;
                }
            }
        }
        // A new expression gets a new link only when none of the wanted direction exists. The new
        // link is given the requested direction and bound to reltyp.
        if(ce==null) {
            ce=(ComposedExpression)tom.createPersistentObject(POC.COMPEXPR);
            if(opRelLnk==null) {
                opRelLnk=(RelationalLink)tom.createPersistentObject(POC.RELLINK);
                opRelLnk.setDirectionFrom(directionFrom);
                tom.createPersistentRelation(opRelLnk,PRC.RELLINK_HAS_RELTY,reltyp);
            }
            tom.createPersistentRelation(ce,PRC.COMPEXPR_HAS_OP,opRelLnk);
            tom.createPersistentRelation(ce,PRC.COMPEXPR_HAS_INARG,var);
            ce.setCreateDescription(cd);
            connectToComposedExpression(ce);
        }
        else {
            connectToComposedExpression(ce);
            ce.setCreateDescription(cd);
        }
        return true;
    }

    /**
     * Offers relational links that can produce the expected type, and adds the chosen one as a new
     * operator. It returns false for expected types that are neither reference types nor lists of
     * reference types, and for the general types it offers all links.
     */
    private boolean addValueDescriptionRelationalLinkOperator() {
        CreationDescription cd=popupItem.getCreateDesc();
        TransactionObjectManager tom=transfer.getTom();
        DataType dt=cd.getExpDataType();
        Iterator it1=null;
        HashSet hs=new HashSet();
        GeneralDataType gendt=GeneralDataType.getGeneralDataType(tom);
        ListType lt=gendt.getCorrespondingListType(tom);
        // The iterator is taken once, and only one of the branches below reads it.
        it1=tom.selectGroup(POC.RELLINK);
        if(dt==gendt || dt==lt) {
            while(it1.hasNext()) {
                hs.add(it1.next());
            }
        }
        else {
            DataType dt2=dt;
            ReferenceType reft=null;
            boolean listTy=false;
            if(dt2 instanceof ReferenceType) reft=(ReferenceType)dt2;
            else if(dt2 instanceof ListType) {
                dt2=((ListType)dt2).getBaseType(tom);
                if(dt2 instanceof ReferenceType) {
                    reft=(ReferenceType)dt2;
                    listTy=true;
                }
                else {
                    // For a list whose base type is the general data type the set is filled, but
                    // the method still returns false and shows no dialog.
                    if(dt2==gendt) {
                        while(it1.hasNext()) {
                            hs.add((RelationalLink)it1.next());
                        }
                    }
                    return false;
                }
            }
            else {
                return false;
            }
            // only links whose multiplicity fits the expected type and whose target is subsumed
            while(it1.hasNext()) {
                RelationalLink rl=(RelationalLink)it1.next();
                RelationType relty=rl.getRelationType(tom);
                DataType datt=null;
                // Multiplicity must match the expected form: a plain reference wants a
                // single-valued relation in the link's direction, and a list of references wants a
                // multiple one. Example: an expected list of DB references accepts only links
                // whose relation is multiple in their direction.
                if((!listTy && !(relty.isMultipleRelation(tom,rl.isDirectionFrom()))) || (listTy && (relty.isMultipleRelation(tom,rl.isDirectionFrom())))) {
                    if(relty instanceof CaseObjectTypeRelation) {
                        CaseObjectTypeRelation cotr=(CaseObjectTypeRelation)relty;
                        // A forward link points to the to side or ending description, and a
                        // backward link to the from side or starting description. The reference
                        // type of that side is what the expected type must subsume.
                        if(rl.isDirectionFrom()) {
                            datt=(CaseObjectReferenceType.getReferenceType(cotr.getCaseObjectTypeTo(tom),tom));
                        }
                        else {
                            datt=(CaseObjectReferenceType.getReferenceType(cotr.getCaseObjectTypeFrom(tom),tom));
                        }
                    }
                    else if(relty instanceof DBRelationType) {
                        DBRelationType dbrt=(DBRelationType)relty;
                        if(rl.isDirectionFrom()) {
                            datt=(DBReferenceType.getReferenceType(dbrt.getEndingDBDescription(tom),tom));
                        }
                        else {
                            datt=(DBReferenceType.getReferenceType(dbrt.getStartingDBDescription(tom),tom));
                        }
                    }
                    if(reft.subsumes(datt,tom)) {
                        hs.add(rl);
                    }
                }
            }
        }
        ArrayList list=new ArrayList(hs);
    	ObjectSelectionDialog dialog=ObjectSelectionDialog.getInstance();
        if(dialog.showDialogWithPersistentObjects(CP.getText(2455),tom,list,ObjectSelectionDialog.OK_CANCEL_MODE,ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION)!=ObjectSelectionDialog.OK_PRESSED) {
            return false;
        }
        addValueDescriptionNewOperator((RelationalLink)dialog.getResultSet().iterator().next());
        return true;
    }

    /**
     * Attaches the unit to the single value through SGVAL_HAS_SGVALUNIT. Nothing is added to the
     * tree.
     */
    private void addValueDescriptionUnit(SingleValue sv, Unit unt) {
        TransactionObjectManager tom=transfer.getTom();
        tom.createPersistentRelation(sv,PRC.SGVAL_HAS_SGVALUNIT,unt);
    }

    private void addValueDescriptionValue(ComposedExpression ce, Value tbs) {
        connectToComposedExpression(tbs);
    }

    /**
     * Each value is connected in list order. A list with several DB references, from a
     * multi-selection, adds several tree entries.
     */
    private void addValueDescriptionValue(List<Value> al) {
        for (int i = 0; i < al.size(); i++) {
            connectToComposedExpression((Value) al.get(i));
        }
    }

    private void addValueDescriptionVariable(Variable var) {
        connectToComposedExpression(var);
    }

    /**
     * Replaces the calling node's object with the given result through changeToObject, instead of
     * adding a child.
     */
    private void atomicResultToLoopResult(Result atom) {
        popupItem.getCreateDesc().changeToObject(callingNode,atom);
    }

    /**
     * The connect methods all add the object as a tree editable under callingNode through the
     * popup item's CreationDescription.
     */
    private void connectToAssessmentNode(EventAssessment ass) {
        CreationDescription cd=popupItem.getCreateDesc();
        cd.addTreeEditable(callingNode,ass);
    }

    private void connectToComposedExpression(ValueDescription tbs) {
        popupItem.getCreateDesc().addTreeEditable(callingNode,tbs);
    }

    private void connectToResultNode(Result atom) {
        CreationDescription cd=popupItem.getCreateDesc();
        cd.addTreeEditable(callingNode,atom);
    }

    /**
     * The fields must be set before createSwitch, since every private builder reads popupItem,
     * callingNode and transfer.
     */
    public boolean create(TreeEditableNode calNod, PopupMenuItems pmi) {
        popupItem=pmi;
        callingNode = calNod;
        transfer = callingNode.getTreeTransferObject();
        return createSwitch();
    }

    public boolean create(SingleValueEntryNode calNod, Unit sui, PopupMenuItems pmi) {
        popupItem=pmi;
        return true;
    }

    /**
     * Returns a projection for at with source type st. An existing projection is reused when its
     * source type relation gives back st by identity. With st null, a projection that has no
     * source type matches.
     */
    private AttributeProjection createAttributeProjection(AttributeType at, SourceType st) {
        CreationDescription cd=popupItem.getCreateDesc();
        TransactionObjectManager tom=transfer.getTom();
        boolean sourceTypeRelevant=popupItem.isSourceTypeRelevant();
        Iterator relIt=tom.selectRelatedObjects(at,PRC.ATTRPROJ_HAS_ATTRTY,PartnerFrom.singleton());
        AttributeProjection attrProj=null;
        while(relIt!=null && relIt.hasNext() && attrProj==null) {
            AttributeProjection tmpAp=(AttributeProjection)relIt.next();
            if((SourceType)tom.selectRelatedObject(tmpAp,PRC.ATTRPROJ_HAS_SRCTY)==st) {
                attrProj=tmpAp;
            }
        }
        if(attrProj==null) {
            attrProj=(AttributeProjection)tom.createPersistentObject(POC.ATTRPROJ);
            tom.createPersistentRelation(attrProj,PRC.ATTRPROJ_HAS_ATTRTY,at);
            attrProj.setNames(at.getNames());
            // The source type relation is created only in source-type mode, which is when the
            // caller passes a real SourceType.
            if(sourceTypeRelevant) {
                tom.createPersistentRelation(attrProj,PRC.ATTRPROJ_HAS_SRCTY,st);
            }
        }
        return attrProj;
    }

    /**
     * Dispatches on the popup item type and returns whether anything was created. Cases that do
     * not assign success report true, and a type value with no case creates nothing and also
     * returns true.
     */
    private boolean createSwitch() {
        boolean success=true;
        TransactionObjectManager tom=transfer.getTom();
        CreationDescription cd=popupItem.getCreateDesc();
        EvaluationContext ec=transfer.getEvalContext();
        Operator op=null;
        boolean checkCompl=transfer.isCheckCompletness();
        switch(popupItem.getType()) {
        case 0:
            // attribute projection on the selected variable
            success=addValueDescriptionAttributeProjectionSelect(popupItem.getVar());
            break;
        case 27:
            // new attribute projection operator
            success=addValueDescriptionAttributeProjectionOperator(popupItem.getAttributeType());
            break;
        case 1:
            addValueDescriptionVariable(popupItem.getVar());
            break;
        // Types 2 and 3 share the relational link path, and the direction comes from
        // popupItem.isTo.
        case 2:
        case 3:
            // relational link applied to the selected variable
            success=addValueDescriptionRelationalLink(popupItem.getVar(),popupItem.getRelTyp(),popupItem.isTo());
            break;
        case 4:
            // copy of an existing expression
            ComposedExpression ce=getCompExp(transfer,popupItem);
            if(ce!=null) {
                addValueDescriptionOldExpression(ce);
            }
            else success=false;
            break;
        case 5:
            // new operator
            op=popupItem.getOperator();
            if(op.isInstanceOfGroup(POC.RELLINK)) {
                success=addValueDescriptionRelationalLinkOperator();
            }
            else if(op.isInstanceOfGroup(POC.LISTIT)) {
                success=addValueDescriptionListIteratorOperator();
            }
            else if(op.isInstanceOfGroup(POC.OBJFILTER)) {
                success=addValueDescriptionObjectFilterOperator();
            }
            else if(op.isInstanceOfGroup(POC.DBSELECTOP)) {
                success=addValueDescriptionDBSelectionOperator();
            }
            else { // Generic insertion for the other operators
                addValueDescriptionNewOperator(op);
            }
            break;
        case 12:
            // new or existing value
            if(popupItem.isNewValueFlg()) {
                success=addValueDescriptionNewValue(popupItem.getExpectedDataType());
            }
            else {
                // For an existing value, a null or empty list means the user cancelled or nothing
                // was picked, and that counts as failure.
                List li=getValue(popupItem);
                if(li!=null && li.size()>0) {
                    addValueDescriptionValue(li);
                }
                else success=false;
            }
            break;
        case 11:
            // existing company specific parameter
            CompanySpecificParameter csp=getCsp(popupItem);
            if(csp!=null) {
                addValueDescriptionCsp(csp);
            }
            else success=false;
            break;
        case 23:
            addAssessmentNewConditionalEventAssessment(false);
            break;
        case 26:
            addAssessmentOldAtomicEventAssessment(popupItem.getCompensationContainer());
            break;
        case 22:
            addAssessmentNewAtomicEventAssessment(popupItem.getCompensationContainer());
            break;
        case 24:
            addAssessmentNewDirectCompensation();
            break;
        case 25:
            addAssessmentOldDirectCompensation(popupItem.getDirectCompensation());
            break;
        case 15:
            addResultNewConditionalResult(false);
            break;
        // Type 19 picks an existing reaction, and type 20 an existing request. The selected result
        // is deep-copied before it is added.
        case 19:
            AtomicResult atom=getOldAtomicReaction(tom,ec,checkCompl,false);
            if(atom!=null) {
                addResultAtomic(atom);	
            }
            else success=false;
            break;
        case 20:
            atom=getOldAtomicReaction(tom,ec,checkCompl,true);
            if(atom!=null) {
                addResultAtomic(atom);
            }
            else success=false;
            break;
        case 16:
            addResultNewLoopResult();
            break;
        // The first object of the AND or OR operator group is used as the compound result's
        // operator.
        case 13:
            addResultNewCompoundResult((BoolBinaryOperator)tom.selectGroup(POC.BOOLOPAND).next());
            break;
        case 14:
            addResultNewCompoundResult((BoolBinaryOperator)tom.selectGroup(POC.BOOLOPOR).next());
            break;
        // Types 17 and 18 use the value view, so every visible result type of the right kind is
        // offered, even one with no results yet.
        case 17:
            ResultType resty=getAtomicReactionType(tom,ec,checkCompl,false,true);
            if(resty!=null) {
                addResultAtomic(resty);
            }
            else success=false;
            break;
        case 18:
            resty=getAtomicReactionType(tom,ec,checkCompl,true,true);
            if(resty!=null) {
                addResultAtomic(resty);
            }
            else success=false;
            break;
        // The loop builders all receive the compensation value stored in the transfer, which
        // decides the relation and DB description ids they use.
        case 29:
            addResultLoopQuest(transfer.getCreatedInCompensation());
            break;
        case 30:
            addResultLoopExcl(transfer.getCreatedInCompensation());
            break;
        case 33:
            addResultLoopExclCI(transfer.getCreatedInCompensation());
            break;
        case 31:
            addResultLoopGPRs(transfer.getCreatedInCompensation());
            break;
        case 32:
            addResultLoopMEx(transfer.getCreatedInCompensation());
            break;
        }
        return success;
    }

    /**
     * Lets the user pick a result type that is a request or a reaction as asked. Types marked
     * hidden for experts are offered only to a super user. The value view offers every such type,
     * and the other view offers only types with a usable result. It returns null unless OK is
     * pressed.
     */
    public static ResultType getAtomicReactionType(TransactionObjectManager tom, EvaluationContext ec, boolean checkCompl, boolean request, boolean valueView) {
        Iterator it1=null;
        List li=new ArrayList();
        it1=tom.selectGroup(POC.RESTY);
        while(it1.hasNext()) {
            AtomicResult atom=null;
            ResultType resTyp=(ResultType)it1.next();
            if(MaintRole.isSuperUser() || !resTyp.isHideForExpert()) {
                if(resTyp.isRequest()==request) {
                    if(valueView) {
                        ValueContainer vc=new ValueContainer(resTyp,tom);
                        li.add(vc);
                    }
                    else {
                        // offer only result types with at least one non-empty, error-free result
                        Iterator atomIt=tom.selectRelatedObjects(resTyp,PRC.ATOMRES_HAS_RESTY,PartnerFrom.singleton());
                        boolean resultFound=false;
                        while(atomIt.hasNext() && !resultFound) {
                            atom=(AtomicResult)atomIt.next();
                            // A result counts only if it is not an empty reaction and its
                            // checkTree finds no error. The first such result is enough to offer
                            // its type.
                            if(!TreeTransferObject.isEmptyReaction(atom) && !atom.checkTree(ec,checkCompl).isErrorFound()) {
                                resultFound=true;
                            }
                        }
                        if(resultFound) {
                            li.add(new ValueContainer(resTyp,tom));
                        }
                    }
                }
            }
        }
        Object result=null;
    	ObjectSelectionDialog dialog=ObjectSelectionDialog.getInstance();
        // Any dialog answer other than OK_PRESSED means no selection, and null is returned.
        if(dialog.showDialogWithWrappedObjects(CP.getText(2290),tom,li,ObjectSelectionDialog.OK_CANCEL_MODE,ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION)!=ObjectSelectionDialog.OK_PRESSED) {
            return null;
        }
        result=dialog.getResultSet().iterator().next();
        return (ResultType)result;
    }

    /**
     * Offers existing composed expressions whose type check succeeds and whose derived type the
     * expected type subsumes, and returns the chosen one or null.
     */
    private ComposedExpression getCompExp(TreeTransferObject transfer, PopupMenuItems pmi) {
        List result=new ArrayList();
        CreationDescription cd=pmi.getCreateDesc();
        DataType tmpDt=cd.getExpDataType();

        TransactionObjectManager tom=cd.getTreeObj().getTom();
        EvaluationContext ecct=transfer.getEvalContext();
        TypecheckResult out1=null;

        Iterator it1=tom.selectGroup(POC.COMPEXPR);
        while(it1!=null && it1.hasNext()) {
            ComposedExpression ce=(ComposedExpression)it1.next();
            Operator op=(Operator)tom.selectRelatedObject(ce,PRC.COMPEXPR_HAS_OP);
            out1=null;
            // Expressions with no operator are not type-checked, so out1 stays null and they are
            // never offered.
            if(op!=null) {
                try {
                    out1=ce.typecheck(ecct);
                }
                catch(NullPointerException npe) {
                    // expressions that cannot be typechecked are not offered
                }
            }
            if(out1!=null && !out1.isErrorFound()) {
                if(tmpDt.subsumes(out1.getDerivedType(),tom)) {
                    // A super user sees every fitting expression. Other users see only those with
                    // at least one valid name.
                    if(MaintRole.isSuperUser() || ce.hasAtLeastOneValidName()) {
                        result.add(new ValueContainer(ce,tom));
                    }
                }
            }
        }
        Object resultObj=null;
        ArrayList list=new ArrayList(result);
    	ObjectSelectionDialog dialog=ObjectSelectionDialog.getInstance();
        if(dialog.showDialogWithWrappedObjects(CP.getText(2261),tom,list,ObjectSelectionDialog.OK_CANCEL_MODE,ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION)!=ObjectSelectionDialog.OK_PRESSED) {
            return null;
        }
        resultObj=dialog.getResultSet().iterator().next();
        return (ComposedExpression)resultObj;
    }

    /**
     * Offers every company specific parameter from the CSP and TARCSP groups whose checkTree
     * against the expected type finds no error. Returns the chosen one, or null on cancel.
     */
    private CompanySpecificParameter getCsp(PopupMenuItems cd1) {
        List result=new ArrayList();
        CreationDescription cd=cd1.getCreateDesc();
        PersistentGroup persG=cd1.getValueGroup();
        DataType tmpDt=cd.getExpDataType();
        TransactionObjectManager tom=cd.getTreeObj().getTom();
        EvaluationContext ecct=cd.getTreeObj().getEvalContext();

        Iterator it=tom.selectGroup(POC.CSP);
        while(it.hasNext()) {
            CompanySpecificParameter csp=(CompanySpecificParameter)it.next();
            if(!csp.checkTree(ecct,tmpDt,true).isErrorFound()) result.add(new ValueContainer(csp,tom));
        }
        it=tom.selectGroup(POC.TARCSP);
        while(it.hasNext()) {
            CompanySpecificParameter csp=(CompanySpecificParameter)it.next();
            if(!csp.checkTree(ecct,tmpDt,true).isErrorFound()) result.add(new ValueContainer(csp,tom));
        }

    	ObjectSelectionDialog dialog=ObjectSelectionDialog.getInstance();
        if(dialog.showDialogWithWrappedObjects(CP.getText(2258),tom,result,ObjectSelectionDialog.OK_CANCEL_MODE,ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION)!=ObjectSelectionDialog.OK_PRESSED) {
            return null;
        }
        return (CompanySpecificParameter)dialog.getResultSet().iterator().next();
    }

    /**
     * Gets DB reference values for the expected DB reference type in one of three ways. A
     * POC-based description lists its persistent objects. A non-searchable one lists its entries,
     * with multi-selection under a list node. A searchable one opens a search by id. Returns null
     * on cancel.
     */
    private List<Value> getNewDBRefValue(DBReferenceType dbrt) {
        ArrayList resultSet=new ArrayList();
        ObjectSelectionDialog dialog=null;
        TransactionObjectManager tom=popupItem.getCreateDesc().getTreeObj().getTom();
        DBDescription dbdesc=dbrt.getDBDescription(tom);
        DBEntry dbe=null;
        DBReferenceValue dbrm=null;
        if (dbdesc.isPocBased()) {
            MaintArrayList dbList = new MaintArrayList(tom.selectGroup(PersistentGroup.getGroup(dbdesc.getPocId())));
            dialog=ObjectSelectionDialog.getInstance();
            if(dialog.showDialogWithPersistentObjects(CP.getText(2256),tom,dbList,ObjectSelectionDialog.OK_CANCEL_MODE,ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION)!=ObjectSelectionDialog.OK_PRESSED) {
                return null;
            }
            IDBEntry pic=(IDBEntry)dialog.getResultSet().iterator().next();
            // An entry that already has a reference value reuses it. Otherwise a new value is
            // created that points to the entry and takes its names.
            dbrm=(DBReferenceValue)tom.selectRelatedObject(pic,PRC.DBREFVAL_POINTSTO_DBENTRY,PartnerFrom.singleton());
            if(dbrm==null) {
                dbrm=(DBReferenceValue)tom.createPersistentObject(POC.DBREFVAL);
                dbrm.setDBEntry(tom,pic);
                dbrm.setNames(pic.getNames());
            }
        	resultSet.add(dbrm);
        } else {
            ArrayList dbes = new ArrayList();
        	if(!dbdesc.isSearchable()) 	{
                ArrayList viL=new ArrayList();
                Iterator dbedescIt2=tom.selectGroup(dbdesc);
                while(dbedescIt2!=null && dbedescIt2.hasNext()) {
                    dbe=(DBEntry)dbedescIt2.next();
                    ValueContainer vc=new ValueContainer(dbe,tom);
                    viL.add(vc);
                }
                // list nodes accept several entries at once
                int operationBasedOnList = ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION;
                boolean listNode = false;
                if(callingNode instanceof ListValueNode) {
                  operationBasedOnList = ObjectSelectionDialog.SORTED_LIST_WITH_MULTISELECTION;
                  listNode = true;
                }
                dialog=ObjectSelectionDialog.getInstance();
                if(dialog.showDialogWithWrappedObjects(CP.getText(2256),tom,viL,ObjectSelectionDialog.OK_CANCEL_MODE,operationBasedOnList)!=ObjectSelectionDialog.OK_PRESSED) {
                    return null;
                }
                // A single-selection node takes the first chosen entry, and a list node takes
                // every chosen entry in result set order.
                if(!listNode) {
                    dbes.add(dialog.getResultSet().iterator().next());
                } else {
                  Iterator it = dialog.getResultSet().iterator();
                  while(it.hasNext()) dbes.add(it.next());
                }
            } else {
                SearchDialog dialog4 = new SearchDialog(Session.instance().getMainFrame(), CP.getText(2432) + " " + dbdesc.toString());
                int placeID = -1;
                placeID = dialog4.doSearchForId(dbdesc, tom);
                // A search result of -1 leaves dbes empty, so an empty list is returned. An id
                // with no matching entry returns null instead.
                if(placeID!=-1) {
                    dbe=(DBEntry)tom.selectId(dbdesc,placeID);
                    if(dbe==null) {
                        return null;
                    }
                    dbes.add(dbe);
                }
            }
        	// Each chosen entry becomes one reference value, reused when it exists, so two picks
        	// of the same entry give the same object twice.
        	for(int i=0;i<dbes.size();i++) {
                dbe = (DBEntry) dbes.get(i);
	  	  		dbrm=(DBReferenceValue)tom.selectRelatedObject(dbe,PRC.DBREFVAL_POINTSTO_DBENTRY,PartnerFrom.singleton());
	  	  		if(dbrm==null) {
    	  	  		dbrm=(DBReferenceValue)tom.createPersistentObject(POC.DBREFVAL);
    	  	  		dbrm.setDBEntry(tom,dbe);
    				dbrm.setNames(dbe.getNames());
	  	  		}
    	  	  	resultSet.add(dbrm);
      		}
      	}
      	return resultSet;
    }

    private ResultReference getNewResRefValue(ResultReferenceType rrt) {
        return null;
    }

    /**
     * Lets the user pick a result type and then one of its existing results, returning to the type
     * choice when the result dialog steps back. Returns null when the type choice or the result
     * choice is cancelled.
     */
    public static AtomicResult getOldAtomicReaction(TransactionObjectManager tom, EvaluationContext ec, boolean checkCompl, boolean request) {
        int answer=1;
        ObjectSelectionDialog dialog = ObjectSelectionDialog.getInstance();
        // stepping back (BACK_PRESSED) in the result dialog returns to the result type selection
        do {
            ResultType resType=getAtomicReactionType(tom,ec,checkCompl,request,false);
            if(resType==null) return null;
            List li=new ArrayList();
            Iterator it1=null;
            if(resType.isRequest()==request) {
                it1=tom.selectRelatedObjects(resType,PRC.ATOMRES_HAS_RESTY,PartnerFrom.singleton());
                while(it1.hasNext()) {
                    AtomicResult res=(AtomicResult)it1.next();
                    // This only logs, at trace level, and does not skip the result.
                    if(tom.selectRelatedObject(res,PRC.ATOMRES_HAS_RESTY)==null && JLog.isTraceInfo()) JLog.info(16384,"atom has no result type  "+res);
                    // Empty reactions and results whose checkTree finds an error are left out,
                    // with the same test that getAtomicReactionType uses to offer a type.
                    if(TreeTransferObject.isEmptyReaction(res) || res.checkTree(ec,checkCompl).isErrorFound()) {
                        continue;
                    }
                    li.add(new ValueContainer(res,resType,tom));
                }
            }
            // In OK_CANCEL_BACK_MODE the result dialog can step back (BACK_PRESSED), which reopens
            // the type selection.
            answer=dialog.showDialogWithWrappedObjects(CP.getText(2298),tom,li,ObjectSelectionDialog.OK_CANCEL_BACK_MODE,ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION);
        } while(answer==ObjectSelectionDialog.BACK_PRESSED);
        // Only OK_PRESSED yields a result; everything other than stepping back returns null.
        if(answer!=ObjectSelectionDialog.OK_PRESSED) return null;
        return (AtomicResult)dialog.getResultSet().iterator().next();
    }

    /**
     * Gets an existing value for the expected type. DB reference types go to getNewDBRefValue. The
     * general data type lists all values of the popup item's value group, and any other type lists
     * its suitable values. Either list is limited to members of the value group.
     */
    private List<Value> getValue(PopupMenuItems cd1) {
        List result=new ArrayList();
        List resultObj=new ArrayList();
        CreationDescription cd=cd1.getCreateDesc();
        PersistentGroup persG=cd1.getValueGroup();
        DataType tmpDt=cd.getExpDataType();
        TransactionObjectManager tom=cd.getTreeObj().getTom();
        if(tmpDt.isInstanceOfGroup(POC.DBREFTY)) {
            return getNewDBRefValue((DBReferenceType)tmpDt);
        }
        else {
            Iterator tmpIt=null;
            // For the general data type the whole value group is read. Otherwise the type supplies
            // its own suitable values from the evaluation context.
            if(tmpDt.isInstanceOfGroup(POC.GENDATATY)) {
                tmpIt=tom.selectGroup(persG);
            }
            else tmpIt=tmpDt.getSuitableValues(cd.getTreeObj().getEvalContext());
            while(tmpIt!=null && tmpIt.hasNext()) {
                Value p=(Value)tmpIt.next();
                if(p.isInstanceOfGroup(persG)) {
                    ValueContainer vc=new ValueContainer(p,tom);
                    result.add(vc);
                }
            }
        	ObjectSelectionDialog dialog=ObjectSelectionDialog.getInstance();
            // Only a confirmed selection (OK_PRESSED) adds a value, so cancelling returns an empty list,
            // which the caller treats as failure.
            if(dialog.showDialogWithWrappedObjects(CP.getText(2256),tom,result,ObjectSelectionDialog.OK_CANCEL_MODE,ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION)==ObjectSelectionDialog.OK_PRESSED) {
                resultObj.add(dialog.getResultSet().iterator().next());
            }
        }
        return resultObj;
    }

}
