package com.cr.compass.knowledge.userinterface;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.ConsistencyRule;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.assessment.PersistentAtomicResult;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MicroAttributeDescription;
import com.cr.compass.maintenance.util.MicroAttributeInfo;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.userinterface.PreviewTransientWorld;
import com.cr.compass.operational.userinterface.Question;
import com.cr.compass.operational.userinterface.ResultScreen;
import com.cr.compass.operational.userinterface.Screen;
import com.cr.compass.operational.userinterface.SearchScreen;
import com.cr.compass.operational.userinterface.TransientWorld;
import com.cr.compass.operational.userinterface.tablet.TabletScreenbuilderHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleList;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class UIQuestionDescription extends UIElementDescription
  implements com.cr.compass.knowledge.userinterface.UIExtendedElement,
    com.cr.compass.knowledge.userinterface.UIDescriptionConstants
{
  protected boolean readOnly;
  
  private MicroAttributeInfo extendedMicroAttributeInfo;

  protected MicroAttributesContainer extendedMicroAttributeContainer;

  /**
   * add new field to UI Label Description
   * 
   * @param objectManager
   * @param labelDescription
   */
  public void addLabelDescription(TransactionObjectManager objectManager,
      UILabelDescription labelDescription)
  {
    objectManager.createPersistentRelation(this,
        PRC.UIQUESTIONDESCR_HAS_UILABELDESCRIPTION, labelDescription);
  }

  /**
   * @see UIElementDescription#checkCondition
   */
  @Override
  public boolean checkCondition(TransientWorld transientWorld)
  {
    // Visibility needs both the inherited condition and the first-appearance check.
    boolean visible = super.checkCondition(transientWorld)
        && checkFirstAppearance(transientWorld);

    // check if question exists because of preview mode
    if (!(transientWorld instanceof PreviewTransientWorld)
        && !(transientWorld instanceof SearchScreen)
        && !(transientWorld instanceof ResultScreen))
    {
      transientWorld.getCurrentQuestion(this).setQuestionVisible(visible);
    }
    return visible;
  }

  /**
   * Checks, whether a question is processed at the point of first appearance.
   * 
   * @param transientWorld
   * 
   * @return true, if question should be proecessed for actual context,<br>
   *         false, otherewise
   */
  public boolean checkFirstAppearance(TransientWorld transientWorld)
  {
    boolean visible = true;
    ObjectManager objectManager = transientWorld.getObjectManager();
    // Only ordinary screens are checked; search, result and non-screen worlds always count as
    // visible.
    if (!(transientWorld instanceof SearchScreen)
        && !(transientWorld instanceof ResultScreen)
        && (transientWorld instanceof Screen))
    {
      /*
       * check, whether the current question appears first in the current screen
       * and the upper most object in context hierarchy.
       */
      Screen screen = (Screen) transientWorld;
      Question currentQuestion = screen.getCurrentQuestion(this);
      CaseObject uppermostObject = currentQuestion.getContextObject()
          .getUppermostIdentifyingObjectThatHasThisAttribute(
              objectManager, getCaseAttributeType(objectManager), screen
                  .getCurrentSourceType());
      Question visibleQuestion = screen.getTopScreen()
          .getVisibleQuestion(uppermostObject,
              getCaseAttributeType(objectManager), true, false);

      // Another visible question for the same attribute on the uppermost identifying object hides
      // this one, so an attribute shows only once on the top screen.
      if (visibleQuestion != null && visibleQuestion != currentQuestion)
      {
        if (JLog.isTraceInfo())
        {
          JLog.info(4,
              LogTextConstantsUI.QUESTION_HIDDEN_1Q1S, this);
        }
        visible = false;
      }

    }

    if (JLog.isTraceInfo())
    {
      JLog.info(4,
          LogTextConstantsUI.QUESTION_CHECK1ST, this,
          visible ? LogTextConstantsUI.TRUE
              : LogTextConstantsUI.FALSE);
    }

    return visible;
  }

  public ValueDescription getDoesntRequireSB2Recalc(ObjectManager objectManager)
  {
    return (ValueDescription) objectManager.selectRelatedObject(this,
        PRC.UIQUESTIONDESCR_DOESNT_REQUIRE_SB2RECALC);
  }

  @Override
  public boolean checkVisibility(TransientWorld transientWorld)
  {
    return checkConditionOnly(transientWorld)
        && checkFirstAppearance(transientWorld);
  }

  /**
   * Creates the xml-description of this element in an UI-xml. Without a layout
   * description the relative position is taken from the element count in the
   * transient world.
   * 
   * @param transientWorld
   *          the context information for description creations.
   * @param forPrint
   *          passed on to the creation of the layout description
   * @param element
   *          the details description of the question.
   * 
   * @return xml-description of question.
   */
  public RexXML createScreenDescription(TransientWorld transientWorld,
      boolean forPrint, RexXML element)
  {
    if (JLog.isTraceInfo())
    {
      JLog.info(4,
          LogTextConstantsUI.CREATE_QUESTION, this);
    }

    ObjectManager objectManager = transientWorld.getObjectManager();
    Proposal proposal = transientWorld.getProposal();
    RexXML question = new QuoteSafeXML("question");

    String error = element.getAttribute("error");
    String errorToolTip = "";

    // The error tooltip is only taken when the element carries error="true", compared
    // case-insensitively.
    if (error != null && error.equalsIgnoreCase("true"))
    {
      errorToolTip = TabletScreenbuilderHelper
          .extractErrorToolTipFromUIElement(element);

      // On grouped screens outside the turbo/SB2.0 case, the standard maintenance text is dropped
      // as a tooltip so only specific messages remain.
      if (proposal != null && proposal.isGroupScreens()
          && !proposal.isTurboAndSB20)
      {
        if (errorToolTip.equals(CP.getMaintenanceText(1002,
            16907, proposal.getLocale())))
        {
          errorToolTip = "";
        }
      }
    }

    question.setPrettyPrint(true);
 
    // append layout
    UILayoutDescription layoutDescription = getLayoutDescription(objectManager);
    RexXML layoutXML = null;
    
    // Without a layout description a default position is built: column 1, row taken from the
    // transient world's element count.
    if (layoutDescription != null)
    {
      layoutXML = layoutDescription.createLayoutDescription(transientWorld,
          forPrint, false);
    }
    else
    {
      // create layout
      layoutXML = new RexXML("layout");
      // put the default-layout in the layout.
      RexXML position = new RexXML("position");
      layoutXML.setPrettyPrint(true);
      position.setPrettyPrint(true);
      position.addXMLAttribute("relXPosition", "1");
      position.addXMLAttribute("relYPosition", Integer.toString(transientWorld.getElementCount()));
      layoutXML.addElement(position);
    }

    // append the id of this question.
    // the questions of the search and result screens use the id of the
    // description.
    String fixedID = null;
    // Search and result screens use the description's own id; other worlds use the current
    // question id.
    if (transientWorld instanceof SearchScreen
        || transientWorld instanceof ResultScreen)
    {
      fixedID = getIdString();
    }
    else
    {
      // create the fixed id for this question.
      CaseAttributeType caty = getCaseAttributeType(objectManager);
      
      // A question without a case attribute type is a fatal error here.
      if (caty == null)
        FatalExceptionManager.handle(new CompassFatalException(351));

      fixedID = transientWorld.getCurrentID(this);
            
      // Print ids are only recorded for context objects of object type 27 or 28.
      if (transientWorld.getCurrentQuestion(this) != null
          && transientWorld.getCurrentQuestion(this).getContextObject() != null
          && (transientWorld
              .getCurrentQuestion(this)
              .getContextObject()
              .getCaseObjectType().getIdInt() == 27
              || transientWorld.getCurrentQuestion(this)
              .getContextObject().getCaseObjectType().getIdInt() == 28))
      {
        transientWorld
            .getProposal()
            .getScreenControl()
            .fillCasePrintIDs(
                transientWorld.getCurrentQuestion(this).getContextObject(),
                caty.getIdInt(), fixedID);
      }
    }

    question.addXMLAttribute("id", fixedID);

    // append tooltip and error hint
    // anders gesagt: tooltips nur in groupscreens
    if (transientWorld.getProposal() == null
        || transientWorld.getProposal().isGroupScreens())
    {
      if (errorToolTip != null && errorToolTip.length() > 0)
      {
        question.addXMLAttribute("errorToolTip", errorToolTip);
      }

      if (getLayoutDescription(objectManager) != null)
      {
        if (getUILayoutDescription(objectManager)
            .getAppearanceDescription(objectManager) != null)
        {
          if (getUILayoutDescription(objectManager)
              .getAppearanceDescription(objectManager)
              .getTooltip(objectManager) != null)
          {
            question
                .addXMLAttribute(
                    "toolTip",
                    getUILayoutDescription(objectManager)
                        .getAppearanceDescription(objectManager).getTooltip(objectManager)
                        .getName(transientWorld.getCurrentLocale()));
          }
        }
      }
    }

    // always use the fixed id of the UI for the name of the attribute.    
    String originalID = transientWorld.getOriginalID(this);
    // On search screens the fixed id is prefixed with "S_", e.g. fixed id 17 gives "S_17".
    if (transientWorld instanceof SearchScreen)
    {
      originalID = "S_" + fixedID;
    }
    question.addXMLAttribute("fixedID", originalID);
    
    CaseAttributeType caty = getCaseAttributeType(objectManager);
    if (caty != null)
      question.addXMLAttribute("catyID", caty.getIdInt() + "");
    
    CaseObjectType coty = getCaseObjectType(objectManager);
    if (coty != null)
      question.addXMLAttribute("cotyID", coty.getIdInt() + "");

    // set question name
    String name = this.getName(transientWorld.getCurrentLocale());
    // Falls back to the literal "name" when no name exists for the current locale.
    question.addXMLAttribute("name", name != null ? name : "name");

    // append generated things and the definition.
    question.addElement(layoutXML);

    question.addElement(element);

    return question;
  }

  /**
   * Creates a copy of this UIQuestionDescription: copies the label
   * descriptions and the recalculation relation and links the copy to a
   * suitable SourceAttributeDescription of the destination. If there is none,
   * a new one is created; for a local copy its default value, plausi condition
   * and unknown reaction are linked to the originals, otherwise they are
   * copied.
   * 
   * @param configuration
   * @param groupDescr
   * @param dstType
   * 
   * @return the copy of this
   */
  @Override
  public Persistent deepCopy(CopyConfiguration configuration,
      UIGroupDescription groupDescr, SourceType dstType)
  {
    // fetch ObjectManagers
    TransactionObjectManager destOM = configuration.getDestObjectManager();
    ObjectManager srcOM = configuration.getSrcObjectManager();

    // Do copy: Empty copy + append standard relations
    UIQuestionDescription copy = (UIQuestionDescription) super.deepCopy(
        configuration, groupDescr, dstType);

    // Copy all UILabelDescriptions
    Iterator labelIter = getLabelDescriptions(srcOM);
    while (labelIter.hasNext())
    {
      // Each label is fully copied and added both to the copy and to the target group, so it shows
      // up as a group element too.
      UILabelDescription labelDescr = (UILabelDescription) ((UILabelDescription) labelIter
          .next()).reallyDeepCopy(configuration, groupDescr, dstType);

      destOM.createPersistentRelation(copy,
          PRC.UIQUESTIONDESCR_HAS_UILABELDESCRIPTION, labelDescr);

      // Add to group
      destOM.createPersistentRelation(groupDescr,
          PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, labelDescr);
    }

    // Copy Prefilling-ignoring thingy
    ValueDescription doesntRequireSB2Recalc = getDoesntRequireSB2Recalc(srcOM);
    // The recalculation relation points to the same value description; it is not copied.
    if (doesntRequireSB2Recalc != null)
      destOM.createPersistentRelation(copy,
          PRC.UIQUESTIONDESCR_DOESNT_REQUIRE_SB2RECALC, doesntRequireSB2Recalc);

    // Put correct or new SourceAttributeDescription and corresponding
    // SourceObjectDescription into the elements struct
    // If it is to be localized copy all relations of the
    // SourceAttributeDescription Let the plausi and its condition be
    // instantieated and just redirect the links to it
    SourceAttributeDescription refTmp = getSourceAttributeDescription(srcOM);

    SourceAttributeDescription newSrcAttrDescr = null;

    // Check if a suitable SourceAttributeDescription is available
    SourceObjectDescription srcObjDescr = refTmp.getSourceObjectDescription(
        srcOM).getCaseObjectType(srcOM).getSourceDescription(destOM, dstType);

    // Now get the same caty as we have used
    CaseAttributeType caty = refTmp
        .getCaseAttributeType(srcOM).copy(configuration);

    // Check if requested SourceAttributeDescription is already available
    if (srcObjDescr != null)
      newSrcAttrDescr = srcObjDescr.getAttributeDescription(destOM, caty);

    // If SAD is not available
    if (newSrcAttrDescr == null)
    {
      // Create one
      newSrcAttrDescr = dstType.add(refTmp.getSourceObjectDescription(srcOM)
          .getCaseObjectType(srcOM), caty, destOM);

      // And take the micro attributes of the reference
      newSrcAttrDescr.setMicroAttributes(new MicroAttributesContainer(refTmp
          .getMicroAttributes()));

      // Initialize the fields (else it might be uninitialized, f.i. for
      // Booleans)
      newSrcAttrDescr.initFields(newSrcAttrDescr.getMicroAttributes());

      // A local copy links the default value and plausi condition to the originals, while other
      // copies deep-copy them.
      if (configuration.isLocalCopy())
      {
        // We need to copy now, the instances will stay
        // Check if we have a default present
        if (refTmp.getDefaultValue(srcOM) != null)
          destOM.createPersistentRelation(newSrcAttrDescr,
              PRC.SRCATTRDESCR_HAS_DEFAULT, refTmp.getDefaultValue(srcOM));

        // Check if we have a plausi present
        if (refTmp.getPlausi(srcOM) != null)
        {
          // The plausi rule itself is copied, but its condition still points to the original
          // condition.
          ConsistencyRule plausi = (ConsistencyRule) destOM
              .copyPersistentObject(refTmp.getPlausi(srcOM));
          // Attach the copy to newSAD
          destOM.createPersistentRelation(newSrcAttrDescr,
              PRC.SRCATTRDESCR_HAS_PLAUSI, plausi);

          // Link it to the original condition
          destOM.createPersistentRelation(plausi,
              PRC.CONSISTRULE_HAS_COND, refTmp.getPlausi(srcOM)
                  .getCondition(srcOM));
        }

        // Now we go for the unknown atomic result... let the plausi be
        // instantiated on the other side accordingly.
        AtomicResult unknownReaction = (AtomicResult) refTmp
            .getUnknownReaction(srcOM);

        // Delete old relation
        destOM.deletePersistentRelation(newSrcAttrDescr,
            PRC.SRCATTRDESCR_HAS_UNKNOWNREACT, newSrcAttrDescr
                .getUnknownReaction(srcOM));

        // And add the new relation
        destOM.createPersistentRelation(newSrcAttrDescr,
            PRC.SRCATTRDESCR_HAS_UNKNOWNREACT, unknownReaction);
      }
      else
      {
        // We just put the valuedescriptions and do conditions through
        // Check if we have a default present
        if (refTmp.getDefaultValue(srcOM) != null)
        {
          Value defaultVal = (Value) refTmp.getDefaultValue(srcOM).deepCopy(
              configuration);

          // Set the default
          destOM.createPersistentRelation(newSrcAttrDescr,
              PRC.SRCATTRDESCR_HAS_DEFAULT, defaultVal);

        }

        // Check if we have a plausi present
        if (refTmp.getPlausi(srcOM) != null && !refTmp.getPlausi(srcOM).isWizard())
        {
          ConsistencyRule plausi = refTmp.getPlausi(srcOM);
          ConsistencyRule plausiCopy = (ConsistencyRule) destOM
              .copyPersistentObject(plausi);
          // Attach the copy to newSAD
          destOM.createPersistentRelation(newSrcAttrDescr,
              PRC.SRCATTRDESCR_HAS_PLAUSI, plausiCopy);

          // We copy the valuedescription
          ValueDescription plausiCond = (ValueDescription) plausi
              .getConditionValueDescription(srcOM).deepCopy(configuration);

          // Link it to the copied condition
          destOM.createPersistentRelation(plausiCopy,
              PRC.CONSISTRULE_HAS_COND, plausiCond);
        }

        // Now we go for the unknown atomic result... let the plausi be
        // instantiated on the other side accordingly.
        AtomicResult unknownReact = (AtomicResult) refTmp
            .getUnknownReaction(srcOM);

        // Check if we have a unknown react present
        if (unknownReact != null)
          // If we have one we get the corresponding e.g. copy it from src
          configuration
              .getDestObjectManager()
              .copyRelationsByTypeLocateOrCopyRemoteDestination(configuration,
                  refTmp, newSrcAttrDescr, PRC.SRCATTRDESCR_HAS_UNKNOWNREACT);
      }

    }

    // The copy is linked to the reused or newly built description in every case.
    destOM.createPersistentRelation(copy,
        PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR,
        newSrcAttrDescr);

    return copy;
  }

  /**
   * Looks up the sad of the given caty in the source object description of
   * the given coty that belongs to the given source type.
   * 
   * @param objectManager
   * @param cotyDestination
   * @param caty
   * @param stySubset
   * 
   * @return the found sad or null
   */
  public SourceAttributeDescription findSourceAttributeDescription(
      TransactionObjectManager objectManager, CaseObjectType cotyDestination,
      CaseAttributeType caty, SourceType stySubset)
  {
    SourceAttributeDescription sad = null;
    SourceObjectDescription srcobj = null;

    // Stops at the first source object description whose source type equals the subset; if none
    // matches, the result is null.
    Iterator iter = cotyDestination
        .getUsingSourceObjectDescriptions(objectManager);
    while (iter.hasNext())
    {
      srcobj = (SourceObjectDescription) iter.next();

      SourceType sty = (SourceType) objectManager.selectRelatedObject(srcobj,
          PRC.SRCTY_HAS_SRCOBJDESCR, PartnerFrom.singleton());
      // The source type is expected to be non-null for every source object description.
      if (sty.equals(stySubset))
        break;
      srcobj = null;
    }

    if (srcobj != null)
    {
      sad = srcobj.getAttributeDescription(objectManager, caty);
    }

    return sad;
  }

  /**
   * @param objectManager
   * @return corresponding caty
   */
  public CaseAttributeType getCaseAttributeType(ObjectManager objectManager)
  {
    CaseAttributeType caty = null;
    SourceAttributeDescription sad = getSourceAttributeDescription(objectManager);
    if (sad != null)
    {
      caty = sad.getCaseAttributeType(objectManager);
    }
    return caty;
  }

  /**
   * @param objectManager
   * @return corresponding coty
   */
  public CaseObjectType getCaseObjectType(ObjectManager objectManager)
  {
    CaseObjectType coty = null;
    SourceAttributeDescription sad = getSourceAttributeDescription(objectManager);
    if (sad != null)
    {
      SourceObjectDescription sod = sad
          .getSourceObjectDescription(objectManager);

      if (sod != null)
        coty = sod.getCaseObjectType(objectManager);
    }

    return coty;
  }

  /**
   * @param objectManager
   * @return corresponding plausi
   */
  public ConsistencyRule getConsistencyRule(ObjectManager objectManager)
  {
    SourceAttributeDescription sad = getSourceAttributeDescription(objectManager);
    ConsistencyRule cRule = null;
    if (sad != null)
    {
      cRule = sad.getPlausi(objectManager);
    }
    return cRule;
  }

  /**
   * set name for Question from source object. The value is only for debugging
   * log The name for runtime comes from PartnerValueDescription
   * 
   * @param objectManager
   */
  public void setNormalizedNames(ObjectManager objectManager)
  {
    SourceAttributeDescription sad = getSourceAttributeDescription(objectManager);
    if (sad != null)
    {
      // The debug name is set for every locale known to the language manager.
      Iterator locIter = LanguageManager.getAllLocales();
      while (locIter.hasNext())
      {
        Locale locale = (Locale) locIter.next();
        setName(sad.getBaseName(objectManager, locale), locale);
      }
    }
  }

  /**
   * @param objectManager
   * @return corresponding default value
   */
  public ValueDescription getDefaultValue(ObjectManager objectManager)
  {
    SourceAttributeDescription sad = getSourceAttributeDescription(objectManager);
    ValueDescription vd = null;
    if (sad != null)
    {
      vd = sad.getDefaultValue(objectManager);
    }
    return vd;
  }

  /**
   * @see UIElementDescription#getEvaluationContext
   */
  @Override
  public EvaluationContext getEvaluationContext(ObjectManager objectManager)
  {
    return EvaluationContext.getEvaluationContext(getObjectTypeHierarchy(
        objectManager).iterator(), objectManager);
  }

  /**
   * This method gets all label descriptions of this question description.
   * 
   * @param objectManager
   * @return label descriptions
   */
  public IIterableIterator<UILabelDescription> getLabelDescriptions(ObjectManager objectManager)
  {
    return objectManager.selectRelatedObjects(this,
        PRC.UIQUESTIONDESCR_HAS_UILABELDESCRIPTION);
  }

  /**
   * Returns the micro attribute info extended by the boolean micro attributes
   * "required" and "conditionGlobal".
   */
  @Override
  public MicroAttributeInfo getMicros()
  {

    // Built once and cached; later calls return the same info, so changes to the micro layout
    // after the first call are not seen.
    if (extendedMicroAttributeInfo == null)
    {
      extendedMicroAttributeInfo = new MicroAttributeInfo(RelationHelper.getMicros4POC(this));

      MicroAttributeDescription microDesc;

      MicroAttributeDescription condition;

      condition = new MicroAttributeDescription();

      // The count is raised once before any slot is known, so it grows even when no free boolean
      // slot is found.
      extendedMicroAttributeInfo.setMicroCount(extendedMicroAttributeInfo
          .getMicroCount() + 1);

      // type 3: boolean micro attribute
      int nextFreeBoolMANr = getNextFreeBoolMANr();
      // A result of 0 means no free boolean slot exists, so neither "required" nor
      // "conditionGlobal" is added; the slot after the free one is taken for "conditionGlobal",
      // e.g. free slot 5 gives "required" at 5 and "conditionGlobal" at 6.
      if (nextFreeBoolMANr != 0) 
      {
        microDesc = new MicroAttributeDescription();
        
        microDesc.setType(3);
        microDesc.setName("required");
        microDesc.setDbId(RelationHelper.getCodeForMicroAttribute(getHelperGroup(),
            3, nextFreeBoolMANr));
        extendedMicroAttributeInfo.addMicroAttributeDescription("required", microDesc);  
        extendedMicroAttributeInfo.setMicroCount(extendedMicroAttributeInfo.getMicroCount()+1);
        
        condition.setType(3);
        condition.setName("conditionGlobal");
        condition.setDbId(RelationHelper.getCodeForMicroAttribute(getHelperGroup(),
            3, nextFreeBoolMANr+1));
        extendedMicroAttributeInfo.addMicroAttributeDescription("conditionGlobal", condition);
        extendedMicroAttributeInfo.setMicroCount(extendedMicroAttributeInfo.getMicroCount()+1);             
      }

      // Date inputs place "conditionGlobal" four slots after the free one instead of one, e.g.
      // free slot 5 gives slot 9; the same description object is registered again under the same
      // key and the count grows by 2 here.
      if (this instanceof UIDateInputDescription)
      {
        condition.setType(3);
        condition.setName("conditionGlobal");
        condition.setDbId(RelationHelper.getCodeForMicroAttribute(getHelperGroup(),
            3, nextFreeBoolMANr+4));
        extendedMicroAttributeInfo.addMicroAttributeDescription(
            "conditionGlobal", condition);
        extendedMicroAttributeInfo.setMicroCount(extendedMicroAttributeInfo
            .getMicroCount() + 2);

      }
    }

    return extendedMicroAttributeInfo;

  }

  /**
   * Returns the object type hierarchy of the group this question belongs to.
   * 
   * @param objectManager
   * @return object type hierarchy of the group, an empty list if there is no
   *         group
   */
  @Override
  public List<CaseObjectType> getObjectTypeHierarchy(ObjectManager objectManager)
  {
    List<CaseObjectType> objectTypeHierarchy = null;
    UIGroupDescription group = (UIGroupDescription) objectManager
        .selectRelatedObject(this, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR,
            PartnerFrom.singleton());

    // A question outside any group gets an empty hierarchy, never null.
    if (group == null)
    {
      objectTypeHierarchy = new SimpleList<>();
    }
    else
    {
      objectTypeHierarchy = group.getObjectTypeHierarchy(objectManager);
    }

    return objectTypeHierarchy;
  }

  /**
   * @param objectManager
   * @return corresponding plausi
   */
  public ValueDescription getPlausi(ObjectManager objectManager)
  {
    ValueDescription plausi = null;
    // The rule is looked up twice; the condition is only read when a rule exists.
    if (getConsistencyRule(objectManager) != null)
      plausi = getConsistencyRule(objectManager).getCondition(objectManager);

    return plausi;
  }

  /**
   * @param objectManager
   * @param locale
   * @return corresonding plausi text
   */
  public String getPlausiText(ObjectManager objectManager, Locale locale)
  {
    String plausiText = null;
    if (getConsistencyRule(objectManager) != null)
      plausiText = getConsistencyRule(objectManager).getName(locale);

    return plausiText;
  }

  /**
   * must be overridden in the other selection need to know the read only mode
   * of the transient world
   * 
   * @param transientWorld
   * @return written Value of element defines if the Question is readonly
   */
  public boolean getReadOnly(TransientWorld transientWorld)
  {
    // Because && binds tighter than ||, extend-only mode makes the question read only only when
    // the current question itself is read only; the own flag or read-only mode always do.
    boolean readonly = readOnly || transientWorld.isReadOnlyMode()
        || transientWorld.isExtendOnlyMode()
        && transientWorld.isCurrentQuestionReadOnly(this);

    // questions of a full standard relation are read only
    if (!readonly)
    {
      // The no-error lookup may return null, in which case the relation check is skipped.
      Question currentQuestion = transientWorld.getCurrentQuestionNoError(this);

      if (currentQuestion != null)
      {
        if (currentQuestion.getBelongsToInputGroupOfRelation())
        {
          UIRelationDescription relation = (UIRelationDescription) currentQuestion
              .getBelongsToRelation().getDescription();
          if (relation.isStandardRelation())
          {
            int actualNumberOfInstances = relation
                .countNrObjectInstances(transientWorld);
            int maxNumberOfInstances = relation.getDetailRelation(
                transientWorld.getObjectManager()).getGenMax();

            // A standard relation question becomes read only once one more instance would exceed
            // the maximum, e.g. 3 instances with a maximum of 3 gives 4 > 3.
            if (actualNumberOfInstances + 1 > maxNumberOfInstances)
            {
              readonly = true;
            }
          }
        }
      }
    }

    return readonly;
  }

  /**
   * must be overridden in the others selections need to know the read only mode
   * of the transient world and if question belongs to grouy question
   * 
   * @param transientWorld
   * @param questionBelongsToGroupQuestion
   * @param questionBelongsToRelation
   * @return written Value of element defines if the Question is readonly
   */
  public boolean getReadOnly(TransientWorld transientWorld,
      boolean questionBelongsToGroupQuestion, boolean questionBelongsToRelation)
  {
    // In extend-only mode the question stays editable only if it belongs to a group question or to
    // a relation.
    return readOnly
        || transientWorld.isReadOnlyMode()
        || transientWorld.isExtendOnlyMode() && !questionBelongsToGroupQuestion
            && !questionBelongsToRelation;
  }

  /**
   * must be overridden in the others selections need to know the read only mode
   * of the transient world
   * 
   * @param transientWorld
   * @return written Value of element defines if the Question is readonly
   */
  public boolean getReadOnlyButDontTreatExtendOnlyModeBecauseQuestionIsListOfRelation(
      TransientWorld transientWorld)
  {
    return readOnly || transientWorld.isReadOnlyMode();
  }

  /**
   * Calculates and returns the "required" state of the question.
   * 
   * @param objectManager
   * @param cotyFromGroupScreen
   * @param transientWorld
   * @param isIdentAttrib
   * @return "required" state
   */
  public boolean getRequired(ObjectManager objectManager,
      CaseObjectType cotyFromGroupScreen, TransientWorld transientWorld,
      boolean isIdentAttrib)
  {
    boolean required = isRequired(objectManager, transientWorld
        .isQuestionnaireMode());
    // An identifying attribute that is the group screen type's ID attribute is forced to required,
    // but only while it is not read only.
    if (isIdentAttrib
        && getCaseAttributeType(objectManager) == cotyFromGroupScreen
            .getIDAttributeType(objectManager)
        && !getReadOnly(transientWorld))
    {
      required = true;
    }
    return required;
  }

  /**
   * @param objectManager
   * @return corresponding sourceAttributeDescr
   */
  public SourceAttributeDescription getSourceAttributeDescription(
      ObjectManager objectManager)
  {
    return ((SourceAttributeDescription) (PersistentObject) objectManager
        .selectRelatedObject(this, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR));
  }

  /**
   * @see UIElementDescription#getSourceType
   */
  @Override
  public SourceType getSourceType(ObjectManager objectManager)
  {
    SourceAttributeDescription sad = getSourceAttributeDescription(objectManager);
    if (sad == null)
    {
      return null;
    }
    return sad.getSourceObjectDescription(objectManager)
        .getSourceType(objectManager);
  }

  /**
   * @param objectManager
   * @return corresponding unknown reaction
   */
  public PersistentAtomicResult getUnknownReaction(ObjectManager objectManager)
  {
    SourceAttributeDescription sad = getSourceAttributeDescription(objectManager);
    PersistentAtomicResult ar = null;
    if (sad != null)
    {
      ar = sad.getUnknownReaction(objectManager);
    }
    return ar;
  }

  /**
   * This method inits the UIQuestionDescription with all extended fields.<br>
   * - write extended microattribut to the first free bool ma<br>
   * - write extended microattribut to the source atterybute description
   * 
   * @param objectManager
   * @param booleanNeeded
   * @param node
   * 
   * @throws PersistentObjectIsLockedException
   */
  protected void initExtendedFields(TransactionObjectManager objectManager,
      int booleanNeeded, AbstractUINode node)
      throws PersistentObjectIsLockedException
  {
    SourceAttributeDescription sourceAttributeDescription = getSourceAttributeDescription(objectManager);

    // When case of preview empty language, saving can be impossible (NPE here). Just ignoring this question.
    // LATER: fix somehow that this question and its subquestions are not changed in model to avoid this quick fix
    if (sourceAttributeDescription != null)
    {
      // The description must be taken into modification before any setter is called on it.
      sourceAttributeDescription = objectManager
          .modifyPersistentObject(sourceAttributeDescription);
      
      // do mandatory before to set global condition
      if (node.isBranchQuestionnaireSupport()) // In questionnaire mode we lend the mandatory value to the questionnaire mandatory which is in SourceAttributeDescription so that we don't have different
      	                                       // editor node, view, controller and SQL update just for this field
      {
        sourceAttributeDescription.setMandatoryInQuestionnaire(extendedMicroAttributeContainer.getBoolean(booleanNeeded));
      }
      else
      {
        sourceAttributeDescription.setMandatory(extendedMicroAttributeContainer.getBoolean(booleanNeeded));

        if (this instanceof UIDateInputDescription || this instanceof UITimeInputDescription)
        {
          // Must mirror getMicros and getExtendedMicroAttributes: date and time inputs read the
          // global condition four booleans after the required flag, other questions one after it.
          sourceAttributeDescription.setGlobalCondition(extendedMicroAttributeContainer.getBoolean(booleanNeeded + 4));
        }
        else
        {
          // With booleanNeeded as slot 5, the global condition is read from slot 6.
          sourceAttributeDescription.setGlobalCondition(extendedMicroAttributeContainer.getBoolean(booleanNeeded + 1));
        }

        // With a global condition, every question using the same source attribute description gets
        // this question's condition, so all of them stay in step.
        if (sourceAttributeDescription.isGlobalCondition())
        {
          // otherwise there may be different in question description 
          ValueDescription condition = getConditionValueDescription(objectManager);

          for (Iterator iter = sourceAttributeDescription.getUsingUIQuestionDescriptions(objectManager); iter.hasNext();)
          {
            UIQuestionDescription element = (UIQuestionDescription) iter.next();
            element.setConditionValueDescription(objectManager, condition);
          }
        }
      }

      ConsistencyRule rule = getConsistencyRule(objectManager);
      if (rule != null)
      {
        // The rule is put into modification before renaming; its name in the main locale comes
        // from the first string micro attribute.
        rule = objectManager.modifyPersistentObject(rule);
        rule.setName(extendedMicroAttributeContainer.getString(0), LanguageManager.getMainLocale());
      }
    }
  }

  /**
   * Copies the basic micro attributes from the extended micro attribute
   * container into the micro attributes of this description, initializes the
   * fields and then the extended fields.
   * 
   * @param objectManager
   * @param node
   * 
   * @throws PersistentObjectIsLockedException
   */
  @Override
  public void initExtendedFields(TransactionObjectManager objectManager, com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode node)
      throws PersistentObjectIsLockedException
  {
    MicroAttributesContainer annotationMicros = getMicroAttributes();

    // Only as many entries as this description's own container holds are copied from the extended
    // container; the extended container is expected to be at least as long in each array.
    int nrBoolean = annotationMicros.getActualNumberOfBoolean();
    System.arraycopy(extendedMicroAttributeContainer.getBooleanArray(), 0,
        annotationMicros.getBooleanArray(), 0, nrBoolean);

    int nrDouble = annotationMicros.getActualNumberOfDouble();
    System.arraycopy(extendedMicroAttributeContainer.getDoubleArray(), 0,
        annotationMicros.getDoubleArray(), 0, nrDouble);

    int nrInteger = annotationMicros.getActualNumberOfInteger();
    System.arraycopy(extendedMicroAttributeContainer.getIntArray(), 0,
        annotationMicros.getIntArray(), 0, nrInteger);

    int nrString = annotationMicros.getActualNumberOfString();
    System.arraycopy(extendedMicroAttributeContainer.getStringArray(), 0,
        annotationMicros.getStringArray(), 0, nrString);

    // Fields are initialized from the copied micros before the extended fields, which read the
    // extended container directly.
    initFields(annotationMicros);

    // Passes the first free boolean slot, the same number getMicros used to place "required".
    initExtendedFields(objectManager, getNextFreeBoolMANr(), node);
  }

  /**
   * @return read only state of question
   */
  public boolean isReadOnly()
  {
    return  readOnly;
  }

  /**
   * @param objectManager
   * @param questionnaireMode
   * 
   * @return is required boolean
   */
  public boolean isRequired(ObjectManager objectManager, boolean questionnaireMode)
  {
    boolean required = false;
    SourceAttributeDescription tmp = getSourceAttributeDescription(objectManager);
    if (tmp != null)
      {
      // Questionnaire mode reads a separate mandatory flag from the same description.
      if (questionnaireMode)
        {
        required = tmp.isMandatoryInQuestionnaire();
        }
      else
        {
        required = tmp.isMandatory();
        }
      }
    return required;
  }

  /**
   * remove label description
   * 
   * @param objectManager
   * @param labelDescription
   */
  public void removeLabelDescription(TransactionObjectManager objectManager,
      UILabelDescription labelDescription)
  {
    objectManager.deletePersistentRelation(this,
        PRC.UIQUESTIONDESCR_HAS_UILABELDESCRIPTION, labelDescription);
  }

  /**
   * sets the default value relation only if sad exists
   * 
   * @param objectManager
   * @param sDefaultValue
   */
  public void setDefaultValue(TransactionObjectManager objectManager,
      ValueDescription sDefaultValue)
  {
    SourceAttributeDescription tmp = getSourceAttributeDescription(objectManager);
    if (tmp != null)
    {
      setRelationAndRemovePreviousOne(objectManager, tmp,
          PRC.SRCATTRDESCR_HAS_DEFAULT, sDefaultValue);
    }
  }

  /**
   * Sets the plausi / condition only if it's allowed
   * 
   * @param objectManager
   * @param valueDescriptionNew
   */
  public void setPlausi(TransactionObjectManager objectManager,
      ValueDescription valueDescriptionNew)
  {
    SourceAttributeDescription sourceAttributeDescription = getSourceAttributeDescription(objectManager);
    if (sourceAttributeDescription != null)
    {
      ConsistencyRule rule = getConsistencyRule(objectManager);

      // create a new rule
      if (valueDescriptionNew != null && rule == null)
      {
        rule = (ConsistencyRule) objectManager
            .createPersistentObject(POC.CONSISTRULE);
        setRelationAndRemovePreviousOne(objectManager,
            sourceAttributeDescription, PRC.SRCATTRDESCR_HAS_PLAUSI, rule);
      }

      // remove the condition
      if (valueDescriptionNew == null)
      {
        if (rule != null)
        {
          try
          {
            objectManager.deletePersistentObjectAndItsRelations(rule);
          }
          catch (PersistentObjectIsLockedException e)
          {
            // A locked rule is reported to the runtime handler and left in place.
            RuntimeExceptionHandler.handleException(null, e);
          }
        }
      }
      else
      {
        setRelationAndRemovePreviousOne(objectManager, rule,
            PRC.CONSISTRULE_HAS_COND, valueDescriptionNew);
      }
    }
  }

  /**
   * @param objectManager
   * @param atomicResult
   */
  public void setDoesntRequireSB2Recalc(
      TransactionObjectManager objectManager, ValueDescription atomicResult)
  {
    setRelationAndRemovePreviousOne(objectManager, this,
        PRC.UIQUESTIONDESCR_DOESNT_REQUIRE_SB2RECALC, atomicResult);
  }

  /**
   * Sets the plausi text only if sad exists and the text should really be
   * different
   * 
   * @param objectManager
   * @param name
   * @param locale
   */
  public void setPlausiText(TransactionObjectManager objectManager,
      String name, Locale locale)
  {
    SourceAttributeDescription sourceAttributeDescription = getSourceAttributeDescription(objectManager);
    if (sourceAttributeDescription != null)
    {
      ConsistencyRule rule = getConsistencyRule(objectManager);

      // give the plausi the requested text when desired
      if (name != null && rule == null)
      {
        rule = (ConsistencyRule) objectManager
            .createPersistentObject(POC.CONSISTRULE);
        setRelationAndRemovePreviousOne(objectManager,
            sourceAttributeDescription, PRC.SRCATTRDESCR_HAS_PLAUSI, rule);
      }
      if (name != null)
        rule.setName(name, locale);

      // if plausi text is set to null and there is a rule as target object, set
      // it to ""
      if (name == null && rule != null)
      {
        rule.setName("", locale);
      }
    }

  }

  /**
   * This method sets the write value of question.
   * 
   * @param readOnly
   */
  public abstract void setReadOnly(boolean readOnly);

  /**
   * Sets the link to the sad found for the combination of coty, caty and
   * stySubset.
   * 
   * @param objectManager
   * @param cotyDestination
   * @param caty
   * @param stySubset
   */
  public void setSourceAttributeDescription(TransactionObjectManager objectManager,
      CaseObjectType cotyDestination, CaseAttributeType caty,
      SourceType stySubset)
  {
    SourceAttributeDescription tmpSad = findSourceAttributeDescription(objectManager,
        cotyDestination, caty, stySubset);

    // If nothing is found, null is passed on as the new description.
    setSourceAttributeDescription(objectManager, tmpSad);
  }

  /**
   * @param objectManager
   * @param sourceAttributeDescription
   */
 
  public void setSourceAttributeDescription(TransactionObjectManager objectManager,
      SourceAttributeDescription sourceAttributeDescription)
  {
    setRelationAndRemovePreviousOne(objectManager, this,
        PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR,
        sourceAttributeDescription);
  }

  /**
   * Sets the unknown reaction: If the sad exists
   * 
   * @param objectManager
   * @param atomicResult
   */
  public void setUnknownReaction(TransactionObjectManager objectManager,
      PersistentAtomicResult atomicResult)
  {
    SourceAttributeDescription sourceAttributeDescription = getSourceAttributeDescription(objectManager);
    if (sourceAttributeDescription != null)
    {
      setRelationAndRemovePreviousOne(objectManager, sourceAttributeDescription,
          PRC.SRCATTRDESCR_HAS_UNKNOWNREACT, atomicResult);
    }
  }

  @Override
  public ValueDescription getValueDescription(ObjectManager objectManager)
  {
    return (ValueDescription) objectManager.selectRelatedObject(this,
        PRC.UIELEMENTDESCR_HASCONDITION_VALDESCR);
  }

  @Override
  public UILayoutDescription getUILayoutDescription(ObjectManager objectManager)
  {
    return (UILayoutDescription) objectManager.selectRelatedObject(this,
        PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR);
  }

}
