package com.cr.compass.knowledge.assessment;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeCheckResult;
import com.cr.compass.general.TreeCheckResultImpl;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.gui.tree.match.TreeMatch;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.resultinterface.MatchableResultObjectInterface;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;

/** Instances are used in the knowledge system. Each instance connects a
 * ResultAttributeType with a value description.
 */

public class ResultAttribute extends PersistentObject 
    implements PersistentResultAttribute, TransientResultAttribute, TreeEditable, MatchableResultObjectInterface {
    /** If the ResultAttribute is in the DB it refers to the AttributeType.
    * If it is a transient ResultAttribute not connected with a AttributeType
    * by a DB relation, so it may be temporary connected directly
    * by using this links.
    */
    private ResultAttributeType lnkResultAttributeType;
    private ValueDescription lnkValueDescription;

    @Override
    public TreeCheckResult checkTree(EvaluationContext ec, DataType dt, final boolean explainMissing) {
        return checkTree(ec,explainMissing);
    }

    /** Type checks the connected value description against the data type of the attribute type.
      */
    @Override
    public TreeCheckResult checkTree(EvaluationContext ec, final boolean explainMissing) {
        TreeCheckResult m;
        ObjectManager om=ec.getObjectManager();
        ValueDescription vDesc = (ValueDescription)om.selectRelatedObject(this, PRC.RESATTR_HAS_VALDESCR);
        // Without a value description there is nothing to type check; error 288 is reported only
        // when the caller asks for missing parts to be explained.
        if(vDesc==null) {
            if(explainMissing){
                return new TreeCheckResultImpl(
                        288,
                        this
                );
            } else
                return new TreeCheckResultImpl();
        }
        // forward the type needed by attributeType
        ResultAttributeType attrType = getResultAttributeType(om);
        // The value description is checked against the data type of the attribute type;
        // getResultAttributeType reports error 105 if that relation is absent.
        m = vDesc.typecheck(ec, attrType.getDataType(om));

        return m;
    }

    /** collects in the set all classes which are still in use for a subtree for potential updates
      */
    @Override
    public void collectAlive(Set<TreeEditable> alive,ObjectManager mt){
        alive.add(this);
        // The value description is collected only if present, because getValueDescription reports
        // error 107 when it is missing.
        if(mt.selectRelatedObject(this, PRC.RESATTR_HAS_VALDESCR) != null)
                    getValueDescription(mt).collectAlive(alive,mt);
    }

    public static ResultAttribute create(Proposal proposal){
        return new ResultAttribute();
    }

    @Override
    public TreeEditable deepCopy(CopyConfiguration cc){
        TransactionObjectManager dmt = cc.getDestObjectManager();
        ObjectManager smt = cc.getSrcObjectManager();
        
        ResultAttribute copy = (ResultAttribute)dmt.copyPersistentObject(this,false);

        // copy the attribute type
        ResultAttributeType rat1 = getResultAttributeType(smt);
        // The attribute type is shared, not deep-copied: it is located or created in the
        // destination and only linked.
        Persistent att1=rat1.locateOrCreateRemote(cc);

        dmt.createPersistentRelation(copy, PRC.RESATTR_HAS_RESATTRTY, att1);

        // The value description, by contrast, is deep-copied so the copy owns its own subtree.
        if(smt.selectRelatedObject(this, PRC.RESATTR_HAS_VALDESCR) != null)
            dmt.createPersistentRelation(copy, PRC.RESATTR_HAS_VALDESCR, getValueDescription(smt).deepCopy(cc));

        return copy;
    }
    
    @Override
    public TreeEditable deepCopy(TransactionObjectManager dmt){
        ResultAttribute copy = (ResultAttribute)dmt.copyPersistentObject(this,false);

        // Here source and destination are the same manager, so the copy links to the same
        // attribute type.
        dmt.createPersistentRelation(copy, PRC.RESATTR_HAS_RESATTRTY, getResultAttributeType(dmt));

        if(dmt.selectRelatedObject(this, PRC.RESATTR_HAS_VALDESCR) != null)
            dmt.createPersistentRelation(copy, PRC.RESATTR_HAS_VALDESCR, getValueDescription(dmt).deepCopy(dmt));

        return copy;
    }

    /** This method is used by the maintenance specific TreeMatch infrastructure.
      */
    @Override
    public TreeEditable depthFirstMatch(TreeMatch treeMatch, final int activeObjectCountUpperBound){
        TransactionObjectManager tom = treeMatch.getTom();

        ValueDescription vDesc=getValueDescription(tom);
        ArrayList vDescLink;

        vDescLink=new ArrayList();

        // The value description sits one level deeper, hence the bound plus one.
        TreeEditable t = vDesc.depthFirstMatch(treeMatch,activeObjectCountUpperBound+1);

        // A different object means an equal subtree was found elsewhere, so this attribute is
        // relinked to it instead of keeping its own.
        if(t!=vDesc){
                //establish relation
            vDescLink.add(t);
            tom.updatePersistentRelation(this,PRC.RESATTR_HAS_VALDESCR,vDescLink.iterator());
        }
        return treeMatch.getTreeMatch(this);
    }

    /** Returns true if the Result Attributes have the same type filled with the same value.
     */
    @Override
    public boolean equalsForResultCompare(MatchableResultObjectInterface resultAttribute,Proposal proposal) {
        boolean match = false;
        // The argument is cast to ResultAttribute, and both sides use the in-memory links, which
        // report error 104 if unset.
        if(this.getResultAttributeType().equals(((ResultAttribute)resultAttribute).getResultAttributeType())) {
            // now the resultattributetypes are the same. Check also if the values are the same
            if(this.getValue()==null) {
                // Two missing values count as a match; one missing value does not.
                if(((ResultAttribute)resultAttribute).getValue()==null) {
                    match=true;
                }else{
                    match=false;
                }
            }else{
                match=this.getValue().equalForResultCompare(proposal,((ResultAttribute)resultAttribute).getValue());
            }
        }
        return match;
    }

    /** @return 1 in any case.
     */
    @Override
    public int getDepth(ObjectManager ignore){ return 1;}


    /** Return the name of the instance that is human readable and unique determineable.
     */
    @Override
    public String getLogName(final Locale dialect){
        String s=null;
        ValueDescription vd=null;
        ResultAttributeType at=null;
        if(isPersistent()){
            // Persistent instances use their stored name or id; transient ones build the name from
            // their in-memory links.
            return getNameOrId(dialect);
        } else {
            at=lnkResultAttributeType;
            vd=lnkValueDescription;
            // Example: a type logged "Amount" with value "100" gives "Amount 100"; without a type
            // the text starts with "TransientAttribute".
            s=(at!=null)?(at.getLogName(dialect)):("TransientAttribute");
            s=(vd!=null)?s+" "+vd.getLogName(dialect):s;
            return s;
        }
    }

    /** This method is used by the maintenance specific TreeMatch infrastructure.
      */
    @Override
    public Object getObjectForTreeMatch(ObjectManager om){
        // Tree matching compares the attribute type this attribute refers to, not the attribute
        // itself.
        return getResultAttributeType(om); // match the object this attribute type is pointing to
    }

    /** Answers the link the instance is pointing to.
     * This link is used only if the Instance is not using any PersistentRelation
     * for this purpose. In this case, the link to the ResultAttributeType is stored temporary in this field.
    * @exception FatalException, if the AttributeType in memory does not exist.
     */
    @Override
    public ResultAttributeType getResultAttributeType(){
        if(this.lnkResultAttributeType==null){
            FatalExceptionManager.handle(
              new CompassOperationException(
                104, this.getLogName()
              )
            );
        }
        return lnkResultAttributeType;
    }

    /** Answers the AttributeType the instance is pointing to through a Persistent relation.
    * @exception FatalException, if no such relation exists.
    */
    @Override
    public ResultAttributeType getResultAttributeType(ObjectManager om){
			ResultAttributeType res = (ResultAttributeType)om.selectRelatedObject(this, PRC.RESATTR_HAS_RESATTRTY);
        if(res==null){
            FatalExceptionManager.handle(
              new CompassOperationException(
                        105,
                        this.getLogName()
                )
            );
        }
        return res;
    }

    @Override
    public Value getValue(){
      // This empty block does nothing; a null link is returned as null.
      if(lnkValueDescription==null){
        
      }
      // The in-memory link is set through setValue, so the cast to Value holds for values set that
      // way.
      return (Value)lnkValueDescription;
    }

     /** This method gets the connected ValueDescription of this.
    * If the ValueDescription relation was not found an FatalException is thrown.
    * @exception FatalException Compass Exception and session inconsistent
    */
    @Override
    public ValueDescription getValueDescription(ObjectManager om){
      ValueDescription res = (ValueDescription)om.selectRelatedObject(this, PRC.RESATTR_HAS_VALDESCR);
      if(res==null){
	      FatalExceptionManager.handle(
          new CompassOperationException(
            107,
            this.getLogName()
          )
        );
      }
      return res;
    }

    @Override
    public boolean isRelationTypeImportantForTreeMatch(PersistentRelationType prt){
      if(prt==PRC.RESATTR_HAS_VALDESCR)
        return false;   // skip it, we'll refer this link manually in the depth first match method.
      return true;
    }

    /** Returns true if the Result Attributes have the same type filled with the same value.
     */
    @Override
    public boolean matchForResultCompare(MatchableResultObjectInterface resultAttribute,Proposal proposal) {
        return equalsForResultCompare(resultAttribute,proposal);
    }

    /** Calls the Value description update methods for constraining update mathcing.
     * Returns true if both ResultAttributes have matching value descriptions
     * and equal attribute types.
     */

    public boolean matchForUpdate(
                                    ObjectManager m1,
                                    ResultAttribute currentRootObject,
                                    ObjectManager m2
                                   )
    {
        ResultAttribute ra = currentRootObject;
        // first condition: the attributes value description must match
        ValueDescription mvd = getValueDescription(m1);
        ValueDescription ocvd = ra.getValueDescription(m2);
        // The value descriptions are compared first through their own update matching, across the
        // two managers.
        if (!mvd.matchForUpdate(m1,ocvd,m2)) return false;
        // the attribute type must match
        ResultAttributeType mmat = getResultAttributeType(m1);
        // Attribute types are compared with equals, while treeMatch below requires the same
        // instance.
        if (!mmat.equals(ra.getResultAttributeType(m2))) return false;
        return true;
    }

    /** An object is responsible for transforming it self into a human
    * readable tree structure.
    */
    @Override
    public void prettyPrint(LinkedList<PrettyPrintContainer> objectInfos, ObjectManager om, java.util.Locale locale, int nodeLevel) {
    if (PrettyPrintConfiguration.isResultWithId())
    {
      objectInfos.add(new PrettyPrintContainer(nodeLevel,  " (AtomResultId:" + this.getIdString()+")"));
    }
    ResultAttributeType resultAttributeType = getResultAttributeType(om);
    ValueDescription valueDescription = (ValueDescription)om.selectRelatedObject(this, PRC.RESATTR_HAS_VALDESCR);
    // The attribute is printed only when it has a value description; otherwise only the optional
    // id line appears.
    if (valueDescription!=null)
    {
      resultAttributeType.prettyPrint(objectInfos,om,locale,nodeLevel);
      PrettyPrintHelper.savePrettyPrint(valueDescription, objectInfos, om, locale, nodeLevel + 1);
    }
    }

    /** Converts this instance into a string for result compare.
     */
    @Override
    public String printForResultCompare(){
        // Throws NullPointerException when no value is set.
        return "ResultAttributeValue " + getValue().toString();
    }

    /** Declares the instance as refering to the AttributeType given as argument.
     * Normally this method is not used,
     * because this instance "is refered" to the AttributeType through
     * a Persistent relation.
     */
    @Override
    public void setResultAttributeType(ResultAttributeType ratt){
        lnkResultAttributeType=ratt;
    }

    /** Declares the instance as refering to the ValueDescription given as argument.
     */
    @Override
    public void setValue(Value val){
        lnkValueDescription=val;
    }

        /** The string representation of ResultAttribute
     */
    @Override
    public String toString(){
        // Persistent instances print their internal form; transient ones print the log name built
        // from the links.
        if(isPersistent()) return toInternalString(false);
        return getLogName();
    }

    /**  The method compares the attributes of the current object with the
    * attributes of a second object o.
    * @return true if they are equal.
    */
    @Override
    public boolean treeMatch(TreeEditable te,ObjectManager m){
        ResultAttribute ra=(ResultAttribute)te;

        // first condition: the attributes value description must match
        ValueDescription mvd = getValueDescription(m);
        // Both descriptions are read through the same manager and must be the same instance, not
        // just equal.
        ValueDescription ocvd = ra.getValueDescription(m);
        if(mvd!=ocvd){
                return false;
        }

        // the attribute type must match.
        ResultAttributeType mmat = getResultAttributeType(m);
        if(mmat!=ra.getResultAttributeType(m)) return false;
        return true;
    }

    /** The method retrieves all instances from the database.
      */
    public static IIterableIterator<ResultAttribute> resultAttributes(ObjectManager om) {
        return om.selectGroup(POC.RESATTR);
    }

    /** The method retrieves the instance with the identified id.
      */
    public static ResultAttribute resultAttribute(ObjectManager om,final int id) {
        return (ResultAttribute)om.selectId(POC.RESATTR, id);
    }


    /** @returns the AtomicResult using this ResultAttribute, if any
     */
    public AtomicResult getUsingAtomicResult(ObjectManager om){
        return (AtomicResult)om.selectRelatedObject(this, PRC.ATOMRES_HAS_RESATTR,PartnerFrom.singleton());
    }
}
