/*
 * Describes one piece of missing information: a case object, the case attribute type it lacks and,
 * optionally, the source type it is expected from. Two MissingInfos count as the same in two ways.
 * equalTo compares case objects with equalModIdentify, and matchForResultCompare compares them
 * with equalsForResultCompare; both compare the two types by identity.
 * getSourceAttributeDescription looks in the proposal's object pool for a source attribute
 * description through which the value can be asked for. It accepts a candidate only if some
 * questionnaire element linked to it is visible, which the isVisible overloads decide by walking
 * from the element up through its groups to the screen. moveToDisplayCaseObject can replace the
 * case object with a related one.
 */
package com.cr.compass.operational.assessment;

import com.cr.compass.general.BoolValue;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.Literal;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.log.Loggable;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.resultinterface.MatchableResultObjectInterface;

import java.util.Iterator;
import java.util.Locale;

public class MissingInfo
implements Loggable, MatchableResultObjectInterface
{
  /**
   * Replaced by moveToDisplayCaseObject, so it is the only field that changes after create.
   */
  private CaseObject caseObject;
  private CaseAttributeType caseAttrTy;
  
  /**
   * May be null; equalTo treats two null source types as equal.
   */
  private SourceType sourceTy;
  
  /** 
   * Die Visibility-Prüfung wird übersprungen.
   * 
   * DO NOT USE IN PRODUCTION!!!!!
   */
  public static boolean SRC_ATTRIBUTE_DESCRIPTION_IS_ALWAYS_VISIBLE_FOR_TESTS_ONLY = false;
    
  /**
   * Gives only an empty instance; the public create fills in the fields.
   */
  private static MissingInfo create(Proposal proposal)
  {
    return new MissingInfo();
  }
    
  public static MissingInfo create(Proposal proposal, 
                                   CaseObject caseObject, 
                                   CaseAttributeType caseAttrTy,
                                   SourceType sourceTy)
  {
    // Fields are set after construction, so a MissingInfo is complete only once this factory
    // returns.
    MissingInfo missingInfo = create(proposal);
    missingInfo.caseObject = caseObject;
    missingInfo.caseAttrTy = caseAttrTy;
    missingInfo.sourceTy   = sourceTy;
    return missingInfo;
  }
  
  public boolean equalsForResultCompare(MatchableResultObjectInterface other,
                                        Proposal proposal)
  {
    return matchForResultCompare(other, proposal);
  }
  
  public boolean equalTo(MissingInfo anotherMissingInfo)
  {
    // The attribute and source types must be the same instances, but case objects only need to
    // agree under equalModIdentify.
    if ((caseAttrTy == anotherMissingInfo.caseAttrTy) && 
        caseObject.equalModIdentify(anotherMissingInfo.caseObject)
        && (((sourceTy == null) && (anotherMissingInfo.sourceTy == null)) 
            || (sourceTy == anotherMissingInfo.sourceTy)))
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  /** 
   * @return Returns the caseAttrTy.
   */
  public CaseAttributeType getCaseAttrTy()
  {
    return caseAttrTy;
  }
  
  /** 
   * @return Returns the caseObject.
   */
  public CaseObject getCaseObject()
  {
    return caseObject;
  }
  
  public String getLogName()
  {
    return getLogName(LanguageManager.getMainLocale());
  }
  
  public String getLogName(Locale locale) 
  {
    // Yields e.g. "AttrName(SourceName)", or just "AttrName" without a source type, and "" when
    // both are null.
    String logName = "";
    if (getCaseAttrTy() != null)
    {
      logName += getCaseAttrTy().getLogName(locale);
    }
    if (getSourceTy() != null)
    {
      logName += "(" + getSourceTy().getLogName() + ")";
    }
    return logName;
  }
  
  public String getShortLogName()
  {
    return getLogName();
  }  
  
  /** 
   * Benutzt die aktuelle MissingInfo um zu ermitteln, via welche SourceAttributeDescription
   * die fehlende Information erfragt werden kann.
   * 
   * @return Returns the SourceAttributeDescription. null, wenn keine gefunden werden konnte.
   */
  public SourceAttributeDescription getSourceAttributeDescription(
      Proposal proposal,
      EvaluationContext ec)
  {
    ObjectManager pool = proposal.getObjectManager();
    // Candidates are the source attribute descriptions linked to this attribute type, taken in the
    // pool's iteration order.
    Iterator iter = pool.selectRelatedObjects(
        getCaseAttrTy(), 
        PRC.SRCATTRDESCR_HAS_CASEATTRTY, 
        PartnerFrom.singleton());
    SourceAttributeDescription resultSource = null;
    
    // Quellen der Topcaseobjects durchsuchen
    
    while (iter.hasNext())
    {
      SourceAttributeDescription sourceAttrDescr = (SourceAttributeDescription) iter.next();
      SourceType sourceTy = sourceAttrDescr
                                .getSourceObjectDescription(pool)
                                .getSourceType(pool);
      // A candidate must describe the same case object type as this MissingInfo, and the proposal
      // must find its source type from the top case object.
      if (sourceAttrDescr
            .getSourceObjectDescription(pool)
            .getCaseObjectType(pool) == getCaseObject()
                                                .getCaseObjectType() &&
          proposal.findSource(sourceTy, proposal.getTopCaseObject()) != null)
      {
        // isVisible adds the case object to the context it is given, so it gets ec.copy(proposal)
        // and not ec itself; the first visible candidate wins, and null is returned if none
        // qualifies.
        if (isVisible(sourceAttrDescr, proposal, ec.copy(proposal)))
        {
          resultSource = sourceAttrDescr;
          break;
        }
      }
    }
    return resultSource;
  }
  
  /** 
   * @return Returns the sourceTy.
   */
  public SourceType getSourceTy()
  {
    return sourceTy;
  }
  
  /** 
   * Bestimmt, ob eine Quellen-Attributbeschreibung (die auch mit einem Fragebogenelement verbunden ist)
   * im aktuellen Fragebogen ausgewaehlt werden kann.
   */
  public boolean isVisible(SourceAttributeDescription sourceAttrDescr, 
                           Proposal proposal, 
                           EvaluationContext context)
  {
    // When this static test flag is set, every description counts as visible and no conditions are
    // evaluated.
    if(MissingInfo.SRC_ATTRIBUTE_DESCRIPTION_IS_ALWAYS_VISIBLE_FOR_TESTS_ONLY){
      return true;
    }
    
    boolean result;
    ObjectManager pool = proposal.getObjectManager();

    // Puts the case object into the context so visibility conditions can refer to it.
    getCaseObject().addToEvaluationContext(context, proposal);
    
    Iterator uiDescrs = pool.selectRelatedObjects(
                                                   sourceAttrDescr,
                                                   PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR,
                                                   PartnerFrom.singleton());
    result = false;
    // The description is visible if any one of its linked UI question descriptions is visible;
    // with no linked question it stays false.
    while (uiDescrs.hasNext())
    {
      result = isVisible((UIElementDescription) uiDescrs.next(), context, pool);
      if (result)
      {
        break;
      }
    }
    return result;
  }

  /**
   * prueft ob ein Screenelement sichtbar ist.
   * @param element ist der Einstiegspunkt
   * @param context der Context
   * @param pool der ObjectManager
   * @return true wenn das Element sichtbar ist, false sonst
   */
  public boolean isVisible(UIElementDescription element, EvaluationContext context,
      ObjectManager pool)
  {
    boolean isVisible=true;
    //Das Element wird verlassen, sobald es die Sichtbarkeit verliert
    ValueDescription conditionDescr=
        element.getConditionValueDescription(pool);
    
    // A missing condition means visible. A condition with type errors, a non-boolean result or a
    // false result hides the element.
    if(conditionDescr!=null){
      if(conditionDescr.typecheck(context).isErrorFound()){
        isVisible = false;
      }else{
        Literal condition=conditionDescr.evaluate(context);
        
        if (condition instanceof BoolValue)
        {
          if (!((BoolValue) condition).getValue())
          {
            isVisible = false;
          }
        }else{
          isVisible = false;
        }   
      }
    }
    // A visible element must also have a visible parent, so the check recurses up to the top
    // group, e.g. question true, group false gives false.
    if(isVisible){
      UIElementDescription elementGroup = element.getParentElement(pool);
      
      if (elementGroup == null)
      {
        // A top-level group that is not itself a screen hangs under a screen, so that screen's
        // condition decides. An element without a parent that is not a group keeps its own result.
        if(!element.isInstanceOfGroup(POC.UISCREENDESCR) 
            && element.isInstanceOfGroup(POC.UIGROUPDESCR))
        {        //Dann liegt eine UIGroupDescription ueber einem UIScreenDescr.
          isVisible = isVisible(
              (UIScreenDescription) pool.selectRelatedObject(element,
                  PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR,
                  PartnerFrom.singleton()), context,pool);
        }
      }else{
        isVisible = isVisible(elementGroup, context, pool);
      }
    }
  return isVisible;
  }
  
  public boolean isVisible(UIScreenDescription screen, EvaluationContext context,
      ObjectManager pool)
  {
    // Applies the same condition rules as for elements, but a screen has no parent to check.
    boolean isVisible=true;
    
    ValueDescription conditionDescr=screen.getConditionValueDescription(pool);
    if(conditionDescr!=null){
      if(conditionDescr.typecheck(context).isErrorFound()){
        isVisible = false;
      }else{
        Literal condition=conditionDescr.evaluate(context);
        
        if (condition instanceof BoolValue)
        {
          if (!((BoolValue) condition).getValue())
          {
            isVisible = false;
          }
        }else{
          isVisible = false;
        }   
      }
    }
    return isVisible;
  }

  public boolean matchForResultCompare(MatchableResultObjectInterface similarMissingInfo, 
                                       Proposal proposal)
  {
    // other must be a MissingInfo, or the cast throws ClassCastException.
    MissingInfo casted = (MissingInfo) similarMissingInfo;
    return this.getCaseObject()
            .equalsForResultCompare(casted.getCaseObject(), proposal) &&
           this.getCaseAttrTy() == casted.getCaseAttrTy() &&
           this.getSourceTy() == casted.getSourceTy();
  }

  /** 
   * For all relations of the case object of the missing info move the missing info
   * if the relation has the flag "move" (of case object type relation) to true. 
   * 
   */
  public void moveToDisplayCaseObject(Proposal proposal)
  {
    if (this.getCaseObject() != null)
    {
      boolean toBeMoved = false;
      // Only relations ending at the current case object are looked at.
      Iterator iter = this.getCaseObject().getEndingRelations();
      while (iter.hasNext() && !toBeMoved)
      {
        CaseObjectRelation relation = (CaseObjectRelation) iter.next();
        // The first relation whose type is flagged to move missing infos wins. The case object
        // becomes that relation's from-object and the loop stops.
        if ((relation.getCaseObjectTypeRelation().isMoveMissingInfosToFrom()))
        {
          //Only one relation should lead to moving 
          toBeMoved = true;
          caseObject = relation.getFromCaseObject();
          if (JLog.isTraceInfo())
          {
            JLog.info(LogTextConstantsAssess.MOVED_MISSINFO_CASEOBJECT, 
                      getCaseAttrTy(), getCaseObject());
          }
        }      
      }
    }
  }

  public String printForResultCompare()
  {
    // A null source type prints as "null" through string concatenation.
    return "MissingInfo " + getCaseAttrTy().getLogName() + " " + getSourceTy();
  }
}
