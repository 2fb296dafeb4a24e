package com.cr.compass.operational;

import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.CaseObjectReference;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ListType;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.Value;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.AttributeRelationDependency;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.DBEntryUnification;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CaseObjectRelation
{
  private CaseObject fromCaseObject;

  private CaseObject toCaseObject;

  private CaseObjectTypeRelation lnkCaseObjectTypeRelation;

  /**
   * If set to true, the instance represents
   * the root of an abstracted tree.
   */
  private boolean abstracted = false;

  //////////////////////////////////////////////////////////////
  /**
   * Instantiates a CaseObjectRelation.
   *
   */
  private static CaseObjectRelation create (Proposal proposalParameter)
  {
    CaseObjectRelation relation = new CaseObjectRelation();

    return relation;
  }

  //////////////////////////////////////////////////////////////
  /**
   * Instantiates a CaseObjectRelation, sets its CaseObjectTypeRelation and registers it
   * as starting relation of the from-object and as ending relation of the to-object.
   * @param cotr CaseObjectTypeRelation
   *
   */
  public static CaseObjectRelation createAndSetTypeAndRelation (Proposal proposalParameter, CaseObjectTypeRelation cotr, CaseObject fromCaseObjectParam, CaseObject toCaseObjectParam)
  {
    // The type and both ends are set before the relation is added to the objects' lists. Code that
    // walks those lists then never sees a half-filled relation.
    CaseObjectRelation relation = create(proposalParameter);
    relation.setCaseObjectTypeRelation(cotr);
    relation.setToCaseObject(toCaseObjectParam);
    relation.setFromCaseObject(fromCaseObjectParam);
    fromCaseObjectParam.addStartingRelation(relation);
    toCaseObjectParam.addEndingRelation(relation);

    if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsAssess.CREATED_CASEREL,cotr,fromCaseObjectParam,toCaseObjectParam);

    return relation;
  }

 //////////////////////////////////////////////////////////////
  /**
   * Creates a CaseRelation which is the filtered Relation
   * of the object this method is invoked on.<br>
   * @param proposalParameter Proposal
   * @return CaseObjectRelation
   */
  public CaseObjectRelation createFiltered (Proposal proposalParameter,EvaluationContext context)
  {
    ObjectManager om = proposalParameter.getObjectManager();

    //get the (dependent) CaseObjectTypRel, which is a filter of the current rel.
    CaseObjectTypeRelation filteredRelation = getCaseObjectTypeRelation()
                                              .isFilterOf(om);

    // A null result means this relation's type is not filtered by any other type, so there is
    // nothing to create.
    if (filteredRelation!=null){
    CaseObjectType cotFrom         =   filteredRelation.getCaseObjectTypeFrom(om);
    CaseObjectReferenceType cortFrom     =   CaseObjectReferenceType.getReferenceType(cotFrom,om);
    CaseObjectReference  cor  =  (CaseObjectReference) context.getVariableBinding(cortFrom,Variable.VARTYPE_RISK_CONTEXT,0);
    // The from-object of the filtered relation comes from the current variable binding. With no
    // binding or an unknown reference, a warning 359 is raised and no relation is created.
    if  ((cor==null)||(Value.isUnknown(cor)))
      {
      FatalExceptionManager.handle
      (
        new CompassWarning(359,filteredRelation.getLogName())
      );
      return null;
      }
   CaseObject coFrom               = cor.getCaseObject();
    // If a relation of the filtered type already runs from coFrom to the same target, nothing is
    // created, unless the unfiltered type forces creation. In that case a second relation of the
    // same type is added.
    if (filteredRelation.findExistingRelation(proposalParameter,coFrom,getToCaseObject().getIdValue()) != null)
        if(!getCaseObjectTypeRelation().isForceCreateOnUnfilteredRelation())
            return null;
    // create this filtered relation
    return createAndSetTypeAndRelation(proposalParameter,filteredRelation,coFrom,getToCaseObject());
    }
    else
        return null;
  }


  //////////////////////////////////////////////////////////////
  /**
   * Returns the CaseObjectTypeRelation of the Relation.<br>
   */
  public CaseObjectTypeRelation getCaseObjectTypeRelation()
  {
    return lnkCaseObjectTypeRelation;
  }

  //////////////////////////////////////////////////////////////
  /**
   * Returns the filtered CaseRelation of the object this method
   * is invoked on.<br>
   * @param proposalParameter Proposal
   * @param warnIfMissing boolean
   * @return CaseObjectRelation
   */
  public CaseObjectRelation getFiltered (Proposal proposalParameter, boolean warnIfMissing)
  {
    ObjectManager om = proposalParameter.getObjectManager();

    //get the (dependent) CaseObjectTypRel, which is filter of the current rel.
    CaseObjectTypeRelation filteredRelation = getCaseObjectTypeRelation()
                                              .isFilterOf(om);

    //if current rel is not dependent, return null
    if(filteredRelation==null)
        return null;

    //get the ending relations of the to-case;
    Iterator<CaseObjectRelation> iter = getToCaseObject().getEndingRelations();

    CaseObjectRelation relation;
    //compare the relType of every relation with the relType of the dependendent rel
    //return relation with same relType as the result
    while( iter.hasNext() )
    {
      relation = iter.next();
      // Returns only the first ending relation of the target whose type equals the filtered type.
      // Any further matches are ignored.
      if(relation.getCaseObjectTypeRelation().equals(filteredRelation))
            return relation;
    }

    //if not found, return null
    if (warnIfMissing)
      {
        FatalExceptionManager.handle
          (
            new CompassWarning(359,filteredRelation.getLogName())
          );
      }

    return null;

  }

  //////////////////////////////////////////////////////////////
  /**
   * Returns the CaseObject that starts the Relation.
   */
  public CaseObject getFromCaseObject()
  {
    return fromCaseObject;
  }

  //////////////////////////////////////////////////////////////
  /**
   * Returns the CaseObject where the Relation ends.
   */
  public CaseObject getToCaseObject()
  {
    return toCaseObject;
  }

  //////////////////////////////////////////////////////////////
  /**
   * Returns true if the Relation
   * is the abstracted root of a Subtree<br>
   */
  public boolean isAbstracted()
  {
    return abstracted;
  }

  //////////////////////////////////////////////////////////////
  /**
   * Removes the Relation from the source and
   * target CaseObjects
   */
  public void removeRelation( Proposal proposalParameter )
  {
        removeRelation( proposalParameter,true );
  }

  //////////////////////////////////////////////////////////////
  /**
   * Removes the Relation from the source and
   * target CaseObjects; if bRemoveOrphan is set, the target
   * object is removed as well when no relation ends at it anymore
   */
  public void removeRelation( Proposal proposalParameter, boolean bRemoveOrphan )
  {
    // Unlinks from both ends before the orphan check, so that the check below no longer counts
    // this relation among the to-object's ending relations.
    fromCaseObject.removeStartingRelation(this);
    toCaseObject.removeEndingRelation(this);

    if (bRemoveOrphan)
    {

        // Deletes the to-object only when this was its last ending relation, and never deletes the
        // proposal's top case object, because that object would otherwise be lost when its last
        // incoming relation goes.
        if (!toCaseObject.getEndingRelations().hasNext())
            if (toCaseObject != proposalParameter.getTopCaseObject())
                toCaseObject.removeObject(proposalParameter);
    }

  }

  //////////////////////////////////////////////////////////////
  /**
   * Marks the Relation as abstracted root of a
   * Subtree.<br>
   */
  public void setAbstracted()
  {
    abstracted=true;
  }

  //////////////////////////////////////////////////////////////
  /**
   * Sets the CaseObjectTypeRelation of the Relation<br>
   */
  private void setCaseObjectTypeRelation(CaseObjectTypeRelation cotr)
  {
    lnkCaseObjectTypeRelation=cotr;
  }

  //////////////////////////////////////////////////////////////
  /**
   * Sets the CaseObject that starts the Relation.
   */
  public void setFromCaseObject(CaseObject obj)
  {
    fromCaseObject=obj;
  }

  //////////////////////////////////////////////////////////////
  /**
   * Sets the CaseObject where the Relation ends.
   */
  public void setToCaseObject(CaseObject obj)
  {
    toCaseObject=obj;
  }

  /**
   * Returns super.toString() extended by the from-object,
   * the relation type and the to-object.
   */
  @Override
  public String toString()
  {
    String s = super.toString();
    try
    {
      s =             s + "_"
                        + getFromCaseObject() .toString()
                        + "_"
                        + getCaseObjectTypeRelation() .toString()
                        + "_"
                        + getToCaseObject().toString();
    }
    catch(Exception e){}
    return s;
  }

    /**
     * Adds the attribute selection mapped to the to-object's DB entry to each dependent list
     * attribute, or removes it from that list, for every case object found for the dependent
     * types. The returned list is never filled, so it is always empty.
     */
    private List<CaseObject> updateDependentSelections (Proposal proposalParameter,
                                                        EvaluationContext context,
                                                        boolean bAdding)
    {
        SimpleList<CaseObject> affectedObjects = new SimpleList<CaseObject>();

        ObjectManager om =  proposalParameter.getObjectManager();

        // get attribute relation dependencies which depend on
        // the relation type link
        Iterator<AttributeRelationDependency> iter = om.selectRelatedObjects(getCaseObjectTypeRelation(),
                                                                             PRC.ATTRRELDEPEND_HAS_REL,
                                                                             PartnerFrom.singleton() );
        // loop on the affected attribute selection
        AttributeRelationDependency atrd;
        while( iter.hasNext() )
        {
            atrd = iter.next();

            CaseAttributeType catDepend = atrd.getCaseAttributeType(om);

            Iterator<CaseObjectType> iterCoT = catDepend.getRelatedCaseObjectTypes(om);

            while( iterCoT.hasNext() )
            {
                CaseObjectType cotDepend = iterCoT.next();

                SimpleList<CaseObject> caseObjectList = new SimpleList<CaseObject>();

                CaseObjectReferenceType cort = CaseObjectReferenceType.getReferenceType(cotDepend,om);
                CaseObjectReference cor   = (CaseObjectReference) context.getVariableBinding(cort,Variable.VARTYPE_RISK_CONTEXT,0);

                // If the dependent type has a known binding, that object alone is used. Otherwise
                // the objects are gathered through each relation type ending at the dependent type
                // whose from-type has a known binding.
                if( !Value.isUnknown(cor) )
                    caseObjectList.add(cor.getCaseObject());
                else
                {
                    //try to get the relation type from
                    // the referenced case object type itself
                    Iterator<CaseObjectTypeRelation> iterCoTRfrom = cotDepend.getCaseObjectTypeRelationTo(om);

                    while( iterCoTRfrom.hasNext() )
                    {
                        CaseObjectTypeRelation cotrFrom = iterCoTRfrom.next();
                        CaseObjectReferenceType cort1 = CaseObjectReferenceType.getReferenceType(cotrFrom.getCaseObjectTypeFrom(om),om);

                        CaseObjectReference cor1   = (CaseObjectReference) context.getVariableBinding(cort1,Variable.VARTYPE_RISK_CONTEXT,0);

                        CaseObject coFrom = null;

                        // From-types without a known binding are skipped, so an empty list here
                        // just means no attribute is updated.
                        if( Value.isUnknown(cor1) )
                        continue;

                        Iterator<CaseObject> itCo = cor1.getCaseObject().getRelatedObjects(cotrFrom);

                        while( itCo.hasNext())
                            caseObjectList.add( itCo.next());
                    }
                }

				// find for each case object the attribute
                Iterator<CaseObject> itCO =  caseObjectList.iterator();
                while(itCO.hasNext())
                {
                    CaseObject co = itCO.next();
                    CaseAttribute catt = co.getCaseAttribute(catDepend);
                    if(catt==null)
                        continue;

                    // The to-object's id must be a DBReferenceValue. When it resolves to no DB
                    // entry, this case object is skipped.
                    DBEntry to     = (DBEntry)          ((DBReferenceValue) getToCaseObject().getIdValue()).getDBEntry(om);

                    if (to == null)
                        continue;

                    DBEntry resolvedTo = null;

                    Iterator<DBEntryUnification>      decIter =  atrd.getUnifiedValues(om);

                    // The first unification whose relation id equals the to-entry gives the
                    // selection. Later matches are ignored.
                    while (decIter.hasNext() && resolvedTo == null)
                    {
                        DBEntryUnification dec = decIter.next();

                        if (to.equals(dec.getRelationIdValue(om)))

                            resolvedTo = dec.getAttributeSelection(om);
                    }

                    if(resolvedTo==null)  // nothing to decrease or increase
                        continue;


                    CaseAttributeValue cav    = catt.getCaseAttributeValue();
                    if (cav==null)
                        continue;

                    // The dependent attribute's data type is assumed to be a ListType. Its base
                    // type is set on any list created below.
                    DataType dt =  ((ListType)catDepend.getDataType(om)).getBaseType(om);

                    ListValue lv = (ListValue) cav.getValue();

                    //get resolved selection
                    DBReferenceValue dbrefResolved  = null;

                    // Looks for an element already pointing at the resolved selection. Adding then
                    // never duplicates it, and removing only touches an element that is present.
                    if ((lv!=null)&&!Value.isUnknown(lv))
                    {
                        Iterator<DBReferenceValue> listElementsIter
                              = (Iterator) lv.getElements(om);
                        while (listElementsIter.hasNext() && dbrefResolved == null)
                        {
                            DBReferenceValue fex = listElementsIter.next();

                            if (resolvedTo
                                .equals(fex.getDBEntry(om)))
                            dbrefResolved = fex;
                        }
                    }

                    if (bAdding)
                    {
                        if (dbrefResolved==null)

                          if( Value.isUnknown(lv) ) // no list yet: create a new one
                          {
                            lv = ListValue.create(proposalParameter);

                            lv.setBasetype(dt);

                            DBReferenceValue dbrf = DBReferenceValue.create(resolvedTo,proposalParameter);

                            lv.addElement(proposalParameter,dbrf);

                            cav.setValue(lv);
                          }
                          else
                            lv.addElement
                               (proposalParameter,
                                DBReferenceValue.create(resolvedTo,proposalParameter)
                                );
                    }

                    else

                        if (dbrefResolved!=null)

                            lv.removeTransientElement(proposalParameter,dbrefResolved);
                }
            }
        }
        return affectedObjects;
    }

  /**
   *
   * Updates the selection lists depending on this Relation (by adding).
   * @param proposalParameter Proposal
   */
  public List<CaseObject> updateDependentSelectionsAdd(Proposal proposalParameter, EvaluationContext context)
  {
    return updateDependentSelections(proposalParameter,context,true);
  }

  /**
   *
   * Updates the selection lists depending on this Relation (by deleting).
   * @param proposalParameter Proposal
   */
  public List<CaseObject> updateDependentSelectionsDel(Proposal proposalParameter, EvaluationContext context)
  {
    return updateDependentSelections(proposalParameter,context,false);
  }

  /**
   * Collects every ending relation of the to-object whose type is linked to this relation's type
   * through the is-filter-of link. If one relation matches several types, it is added once for
   * each.
   */
  public List<CaseObjectRelation> getAllFilter (Proposal proposalParameter)
  {
    List<CaseObjectRelation> l = new ArrayList<CaseObjectRelation>();

    ObjectManager om = proposalParameter.getObjectManager();

    Iterator<CaseObjectTypeRelation> iter =
            om.selectRelatedObjects(getCaseObjectTypeRelation(),
                                    PRC.CASEOBJTYREL_ISFILTEROF_CASEOBJTYREL,
                                    PartnerFrom.singleton() );
    while( iter.hasNext() )
    {
        CaseObjectTypeRelation cotr = iter.next();

        // The ending relations are walked again for every type, so the cost is the number of types
        // times the number of relations.
        Iterator<CaseObjectRelation> relIter = getToCaseObject().getEndingRelations();

        while (relIter.hasNext())
        {
            CaseObjectRelation rel = relIter.next();

            if (cotr.equals(rel.getCaseObjectTypeRelation()))
                l.add(rel);
        }
    }

    return l;
  }

}
