package com.cr.compass.knowledge.userinterface;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.general.AggregateValueUnit;
import com.cr.compass.general.DataType;
import com.cr.compass.general.DualValueType;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.Unit;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.ConsistencyRule;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.userinterface.ScreenHelper;
import com.cr.compass.operational.userinterface.ScreenValue;
import com.cr.compass.operational.userinterface.TransientWorld;
import com.cr.compass.operational.userinterface.UnitMapper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleList;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class UINumberInputDescription extends UIQuestionDescription implements UIDescriptionConstants {

   private boolean separated;
   private int columns;

   /**
    * This method appends a description of available units of this number
    * input to an existing XML element.
    * 
    * @param screenDataSingleton
    *             session singleton for the current screen data
    * @param datatype
    *             data type of the case attribute type to be asked
    * @param defaultUnitId
    *             unit id to be set as selected on the client,
    *             o.k., if it is null or not contained within the existing XML children. 
    * @param xmlNumberInputElement
    *             number input XML element to add the unit description to
    * @return the XML element add a unit XML description to
    */
   public static RexXML appendUnitDescription(
      TransientWorld screenDataSingleton,
      DataType datatype,
      UINumberInputDescription uiNumberInputDescription,
      Unit defaultUnitOverride,
      Integer defaultUnitId,
      RexXML xmlNumberInputElement)
   {
      Unit defaultUnit = defaultUnitOverride;

      if (JLog.isTraceInfo())
         JLog.info(4, LogTextConstantsUI.APPEND_UNIT, datatype);

      ObjectManager objectManager = screenDataSingleton.getObjectManager();

      boolean hasCurrentUnit = false; // Keeps the info if the current unit is found in the list of all units
      int unitCount = 0;

      Iterator units = null;
      if (datatype.isInstanceOfGroup(POC.DUALVALTY)) {
         ArrayList list = new ArrayList();
         list.add(((DualValueType) datatype).getDualValueUnit(objectManager));
         units = list.iterator();
      }
      else {
         units = ((NumericType) datatype).getUnits(objectManager);
      }
      while (units.hasNext()) {
         Unit act = (Unit) units.next();
         Integer actId = UnitMapper.getMappedId(objectManager, act);
         // The unit the client currently has selected is written first, so it becomes the first
         // child of the number input element.
         if (actId.equals(defaultUnitId)) {
            RexXML actUnitNode = new RexXML("unit");
            actUnitNode.setPrettyPrint(true);

            actUnitNode.addXMLAttribute(
               "id",
               "" + actId);

            if (screenDataSingleton != null)
               actUnitNode.addXMLAttribute(
                  "name",
                  act.getName(screenDataSingleton.getCurrentLocale()));
            else
               actUnitNode.addXMLAttribute(
                  "name",
                  act.getName());

            xmlNumberInputElement.addElement(actUnitNode);
            hasCurrentUnit = true;
         }
         // Every unit of the data type is counted, including units this description excludes. The
         // count decides below whether a default unit is needed.
         unitCount++;
      }

      /*  Add the default unit as first element if the current unit was not found */
      Integer defaultUnitId2 = null;

      // A default unit is added only when there is a real choice (more than one unit) and the
      // selected unit was not found. A dual value type always yields exactly one unit, so it never
      // enters this block.
      if (unitCount > 1 && !hasCurrentUnit) {
         // An override passed in by the caller wins. Otherwise the order is: the dual value unit,
         // this description's default unit, then its first available unit, and finally the data
         // type's own default.
         if (defaultUnit == null) {
            if (datatype.isInstanceOfGroup(POC.DUALVALTY)) {
               defaultUnit = ((DualValueType) datatype).getDualValueUnit(objectManager);
            }
            else if (uiNumberInputDescription != null) {
               defaultUnit = uiNumberInputDescription.getDefaultUnit(objectManager);
               if (defaultUnit == null) {
                  // This assumes at least one unit is left after exclusions; next() on an empty
                  // iterator throws.
                  defaultUnit = uiNumberInputDescription.getAllUnits(objectManager).next();
               }
            }
            else {
               defaultUnit = ((NumericType) datatype).getDefaultUnit(objectManager);
            }
         }
         RexXML actUnitNode = new RexXML("unit");
         actUnitNode.setPrettyPrint(true);
         // The id is kept so that the second pass does not emit this unit twice.
         defaultUnitId2 = UnitMapper.getMappedId(objectManager, defaultUnit);

         actUnitNode.addXMLAttribute(
            "id",
            "" + (defaultUnitId2));

         actUnitNode.addXMLAttribute(
            "name",
            defaultUnit.getName(screenDataSingleton.getCurrentLocale()));

         xmlNumberInputElement.addElement(actUnitNode);
      }

      if (datatype.isInstanceOfGroup(POC.DUALVALTY)) {
         ArrayList list = new ArrayList();
         list.add(((DualValueType) datatype).getDualValueUnit(objectManager));
         units = list.iterator();
      }
      else if (uiNumberInputDescription != null) {
         units = uiNumberInputDescription.getAllUnits(objectManager);
      }
      else {
         units = ((NumericType) datatype).getUnits(objectManager);
      }

      while (units.hasNext()) {
         Unit act = (Unit) units.next();
         Integer actId = UnitMapper.getMappedId(objectManager, act);
         RexXML actUnitNode = new RexXML("unit");
         actUnitNode.setPrettyPrint(true);

         actUnitNode.addXMLAttribute("id", "" + actId);

         actUnitNode.addXMLAttribute(
            "name",
            act.getName(screenDataSingleton.getCurrentLocale()));

         // Units already written in front, the selected one or the default one, are skipped. The
         // result is that the first child is the preselected unit, followed by the rest in
         // iterator order.
         if (!actId.equals(defaultUnitId) && !actId.equals(defaultUnitId2))
            xmlNumberInputElement.addElement(actUnitNode);
      }

      return xmlNumberInputElement;
   }

   /** creates the screen xml description
    * @param screenContext
    * @return RexXML
    */
   @Override
   public RexXML createScreenDescription(TransientWorld screenContext) {
      if (JLog.isTraceInfo())
         JLog.info(4, LogTextConstantsUI.CREATE_NUMBER, this);

      ObjectManager objectManager = screenContext.getObjectManager();
      ScreenValue currentScreenValue = screenContext.getCurrentScreenValueAndMarkQuestion(this);
      String strValue = currentScreenValue.getStrValue();
      Integer unitId = currentScreenValue.getUnitId();

      LanguageManager.init();

      Locale locale = LanguageManager.getCurrencyLocale();

      /* for the print version the value is formatted with the currency locale if the unit is one of the listed unit ids */
      if (screenContext.getProposal() != null
         && screenContext.getProposal().isCasePrint()
         && locale != null
         && unitId != null
         && strValue != null
         && (unitId.intValue() == 1
            || unitId.intValue() == 3
            || unitId.intValue() == 14
            || unitId.intValue() == 29)) {

         NumberFormat nFormat = DecimalFormat.getCurrencyInstance(locale);
         // A whole number is formatted with the currency pattern and the trailing three characters
         // are cut. For example, if "1234" formats and strips to "1.234,00", the result is
         // "1.234". This relies on the locale printing exactly two decimal places.
         if (!strValue.contains(".") && !strValue.contains(",")) { //TODO add other separators
            // Letters, the generic currency sign and plain spaces are removed, leaving digits and
            // separators. Integer.parseInt throws on values beyond int range or with other
            // characters.
            strValue = nFormat.format(Integer.parseInt(strValue)).replaceAll("[a-zA-Z\u00a4 ]","");
            String stringBuff = strValue; 
            strValue = stringBuff.substring(0,stringBuff.length()-3); // removes the separator and the two decimal places
         } 
         else {
            String[] splitValue = null;
            // If both "." and "," occur, the later split by "," wins.
            if(strValue.contains(".")) splitValue = strValue.split("\\.", -1);
            if(strValue.contains(",")) splitValue = strValue.split(",", -1);
            // Only the integer part is grouped. For example, "1234,5" splits into "1234" and "5".
            // The first part becomes "1.234,00", the last two characters are cut to give "1.234,",
            // and the fraction is appended again to give "1.234,5".
            strValue = nFormat.format(Integer.parseInt(splitValue[0].replace(".", ""))).replaceAll("[a-zA-Z\u00a4 ]","");
            String stringBuff = strValue; 
            strValue = stringBuff.substring(0,stringBuff.length()-2); // removes the two decimal places, keeps the separator
            // The original fraction digits are appended unchanged, so their count is not limited
            // to two.
            strValue += splitValue[1];
         }
         
      }
      CaseAttributeType caseAttributeType = getCaseAttributeType(objectManager);
      if (caseAttributeType == null) {
         return null;
      }
      DataType datatype = caseAttributeType.getDataType(objectManager);

      /* 
       * Determine whether to create two number_inputs (the value/unit option) or just one number input.
       * If there is more than one screen value or an aggregate value unit exists then create the value/unit option.
       */
      boolean createTwoNumberInputs = false;
      Proposal proposal = null;
      if (screenContext != null) {
         proposal = screenContext.getProposal();
      }
      // A value/unit pair of inputs is needed when the element shows several screen values or when
      // an aggregate value unit is among the available units.
      if (ScreenHelper.getNrScreenValuesNumberElement(proposal, this, datatype) > 1
         || getAggregateValueUnit(objectManager) != null)
         createTwoNumberInputs = true;

      boolean consistent = isConsistent(screenContext);

      if (!createTwoNumberInputs) {
         // create a simple number input
         RexXML numberInput = new RexXML("numberInput");
         numberInput.setPrettyPrint(true);
         // Layout information is added before the value child and the other attributes.
         addLayoutInformation(screenContext, consistent, numberInput, false);

         QuoteSafeXML stringGroup = new QuoteSafeXML("value");
         stringGroup.setPrettyPrint(true);

         // QuoteSafeXML is used for the value, because the entered text is written into an
         // attribute.
         stringGroup.addXMLAttribute("value", strValue);

         stringGroup.addXMLAttribute("id", getIdString());

         numberInput.addXMLAttribute("id", caseAttributeType.getIdString());

         numberInput.addElement(stringGroup);

         numberInput.addXMLAttribute("columns", Integer.toString(getColumns()));

         if (datatype instanceof DualValueType)
            numberInput.addXMLAttribute("dualType", "true");

         if (datatype instanceof NumericType) {
            NumericType numericType = (NumericType) datatype;

            numberInput.addXMLAttribute("minVal", ((NumericType) datatype).getMinValue() + "");
            numberInput.addXMLAttribute("maxVal", ((NumericType) datatype).getMaxValue() + "");
            numberInput.addXMLAttribute("maxNumberDecimals", numericType.getDecimalPlaces() + "");
         }

         numberInput.addXMLAttribute("editable", "" + !getReadOnly(screenContext));

         if (!consistent)
            numberInput.addXMLAttribute("error", "true");
         else
            numberInput.addXMLAttribute("error", "false");
         
         // determine mandatory status
         if (isRequired(objectManager, false))
            numberInput.addXMLAttribute("mandatory", "true");
         else
            numberInput.addXMLAttribute("mandatory", "false");

         // The unit list goes into the simple input itself. The unit relation of this description
         // serves as the override for the default unit, and the screen value's unit id marks the
         // selection.
         return createScreenDescription(
            screenContext,
            consistent,
            appendUnitDescription(screenContext, datatype, this, getUnit(objectManager), unitId, numberInput));
      }

      // create a group of elements
      RexXML group = ScreenXMLHelper.createGroup(screenContext, this, 1, 2);
      group.addXMLAttribute("type", "group");

      String caseId = screenContext.getCurrentID(this);
      String origId = screenContext.getOriginalID(this);

      String toolTip = null;
      // The tooltip is looked up only for inconsistent values; otherwise it stays null for both
      // inputs.
      if (!consistent)
         toolTip = screenContext.getCurrentQuestion(this).getConsistencyToolTip();

      // create a O/U element within group
      RexXML numberInput =
         ScreenXMLHelper.createNumberInput(
            screenContext,
            this,
            0,
            1,
            2,
            caseId,
            consistent,
            getColumns(),
            toolTip,
            null,
            null,
            0,
            getReadOnly(screenContext),
            origId);
      group.addElement(numberInput);

      // create a number input of datatype type within group
      numberInput =
         ScreenXMLHelper.createNumberInput(
            screenContext,
            this,
            1,
            2,
            2,
            caseId,
            consistent,
            getColumns(),
            toolTip,
            datatype,
            null,
            0,
            getReadOnly(screenContext),
            origId);
      group.addElement(numberInput);
      return group;
   }

   @Override
   public Persistent deepCopy(
      CopyConfiguration copyConfiguration,
      UIGroupDescription groupDescription,
      SourceType sourceType) {

      // The relations copied below are located in the destination when they already exist there,
      // or are copied otherwise. This keeps the copy pointing at units in the destination pool.
      UINumberInputDescription copy = (UINumberInputDescription) super.deepCopy(copyConfiguration, groupDescription, sourceType);
      TransactionObjectManager destinationObjectManager = copyConfiguration.getDestObjectManager();

      // locate or copy the exclude units
      destinationObjectManager.copyRelationsByTypeLocateOrCopyRemoteDestination(copyConfiguration,
         this,
         copy,
         PRC.UINUMBERINPUTDESCR_EXCLUDE_UNIT);

      // locate or copy the default unit
      destinationObjectManager.copyRelationsByTypeLocateOrCopyRemoteDestination(copyConfiguration,
         this,
         copy,
         PRC.UINUMBERINPUTDESCR_HASDEFAULT_UNIT);

      return copy;
   }

   /**
    * Gets the aggregateValueUnit for the case attribute type.
    *
    * @param manager
    * @return AggregateValueUnit
    */

   public AggregateValueUnit getAggregateValueUnit(ObjectManager manager) {
      // The first aggregate value unit among the non-excluded units is returned. Returns null when
      // there is none.
      Iterator units = getAllUnits(manager);
      while (units.hasNext()) {
         Unit unit = (Unit) units.next();
         if (unit.isInstanceOfGroup(POC.AGGRVALUNIT)) {
            return (AggregateValueUnit) unit;
         }
      }
      return null;
   }

   /**
      * Gets the iterator over all available units for the case attribute type
      * @param objectManager
      * @return the list of unit descriptions of all units
      */
   public Iterator<Unit> getAllUnits(ObjectManager objectManager) {
      SimpleList result = new SimpleList();

      // determine the source case attribute type
      CaseAttributeType caseAttributeType = getCaseAttributeType(objectManager);
      // A missing attribute type or data type yields an empty iterator, never null.
      if (caseAttributeType == null) {
         return result.iterator();
      }

      // determine the according data type of the case attribute type
      DataType dataType = caseAttributeType.getDataType(objectManager);
      if (dataType == null) {
         return result.iterator();
      }

      // with a numeric type
      if (dataType.isInstanceOfGroup(POC.NUMTY)) {
         // iterate over all units
         Iterator computerValuesIterator = ((NumericType) dataType).getUnits(objectManager);
         while (computerValuesIterator.hasNext()) {
            Unit computerValue = (Unit) computerValuesIterator.next();
            // if this unit is not excluded
            if (isUnitExcluded(objectManager, computerValue) == false) {
               result.add(computerValue);
            }
         }
      } else if (dataType.isInstanceOfGroup(POC.DUALVALTY)) {
         ArrayList units = new ArrayList();
         units.add(((DualValueType) dataType).getDualValueUnit(objectManager));
         return units.iterator();
      }

      // Data types that are neither numeric nor dual value yield an empty iterator.
      return result.iterator();
   }

   public int getColumns() {
      return columns;
   }

   /******* Relationclasses ********/

   /**
    * Gets the default Unit
    *
    * @param objectManager
    * @return Unit
    */
   public Unit getDefaultUnit(ObjectManager objectManager) {
      return (Unit) objectManager.selectRelatedObject(
         this,
         PRC.UINUMBERINPUTDESCR_HASDEFAULT_UNIT);
   }

   /** Gets the iterator over all defined units for the case attribute type
    * @param objectManager
    * @return the list of unit descriptions of all units
    */
   public Iterator<Unit> getDefinedUnits(ObjectManager objectManager) {
      Iterator result = null;

      // determine the source case attribute type
      CaseAttributeType caseAttributeType = getCaseAttributeType(objectManager);
      if (caseAttributeType == null) {
         return result;
      }

      // determine the according data type of the case attribute type
      DataType dataType = caseAttributeType.getDataType(objectManager);
      if (dataType == null) {
         return result;
      }

      // with a numeric type
      if (dataType.isInstanceOfGroup(POC.NUMTY)) {
         result = ((NumericType) dataType).getUnits(objectManager);
      } else if (dataType.isInstanceOfGroup(POC.DUALVALTY)) {
         ArrayList units = new ArrayList();
         units.add(((DualValueType) dataType).getDualValueUnit(objectManager));
         return units.iterator();
      }
      return result;
   }

   /**
    * Gets the excluded units
    *
    * @param objectManager
    * @return IIterableIterator
    */
   public IIterableIterator<Unit> getExcludedUnits(ObjectManager objectManager) {
      return objectManager.selectRelatedObjects(
         this,
         PRC.UINUMBERINPUTDESCR_EXCLUDE_UNIT);
   }

   /** 
    * Get all microattributes of this Object
    */
   @Override
   public MicroAttributesContainer getExtendedMicroAttributes(ObjectManager objectManager, AbstractUINode uiNode) {
      // The container is built once and cached. Later calls return it unchanged, even for a
      // different uiNode.
      if (extendedMicroAttributeContainer == null) {
         extendedMicroAttributeContainer = new MicroAttributesContainer(this.getMicroAttributes());
         if (getSourceAttributeDescription(objectManager) != null) {
            // A single string holds the consistency rule name, or "" when there is no rule.
            extendedMicroAttributeContainer.setActualNumberOfString(1);

            ConsistencyRule consistencyRule = getConsistencyRule(objectManager);
            if (consistencyRule != null) {
               extendedMicroAttributeContainer.setString(0, consistencyRule.getName());
            } 
            else {
               extendedMicroAttributeContainer.setString(0, "");
            }

            // Five booleans are reserved. The two source attribute flags go to slots 3 and 4,
            // after the fixed slot numbering given by getNextFreeBoolMANr.
            extendedMicroAttributeContainer.setActualNumberOfBoolean(5);

            // With branch questionnaire support, the questionnaire-specific mandatory flag is used
            // instead of the general one.
            if(uiNode.isBranchQuestionnaireSupport() == true) {
               extendedMicroAttributeContainer.setBoolean(getNextFreeBoolMANr(), getSourceAttributeDescription(objectManager).isMandatoryInQuestionnaire());
               extendedMicroAttributeContainer.setBoolean(getNextFreeBoolMANr() + 1, getSourceAttributeDescription(objectManager).isGlobalCondition());
            } 
            else {
               extendedMicroAttributeContainer.setBoolean(getNextFreeBoolMANr(), getSourceAttributeDescription(objectManager).isMandatory());
               extendedMicroAttributeContainer.setBoolean(getNextFreeBoolMANr() + 1, getSourceAttributeDescription(objectManager).isGlobalCondition());
            }
         }
      }
      return extendedMicroAttributeContainer;
   }

   /** The next free boolean microattribute number is fixed here.
   */
   @Override
   public int getNextFreeBoolMANr() {
      // Slots 0 to 2 hold the separated, read-only and suppress-print flags read in initFields, so
      // the first free slot is 3.
      return 3;
   }

   public boolean getSeparated(Proposal proposal) {
      if (proposal != null) {
         // In grouped screens a dual value type is never separated, whatever the stored flag says.
         if (proposal.isGroupScreens()) {
            CaseAttributeType caseAttributeType = getCaseAttributeType(proposal.getObjectManager());
            // This assumes the case attribute type and its data type exist; a null here throws.
            DataType datatype = caseAttributeType.getDataType(proposal.getObjectManager());

            // Allways combine a numeric with a numeric_unit_of_measurement to a numberInputDual
            // Otherwise, the number and the unit of the numeric_unit_of_measurement aren't shown on one line
            if (datatype.isInstanceOfGroup(POC.DUALVALTY))
               return false;
         }
      }

      return this.separated;
   }

   /** 
    * Inits the fields in this by a given container.
    */
   @Override
   public void initFields(MicroAttributesContainer microAttributes) {
      setMicroAttributes(microAttributes);
      this.separated = microAttributes.getBoolean(0);
      this.readOnly = microAttributes.getBoolean(1);
      this.columns = microAttributes.getInt(0);
      this.suppressPrint =  microAttributes.getBoolean(2);
   }

   /**
    * Checks the unic if one is excluded
    *
    * @param objectManager
    * @param unic
    * @return boolean
    */
   public boolean isUnitExcluded(ObjectManager objectManager, Unit unic) {
      boolean excluded = false;

      Iterator iter = getExcludedUnits(objectManager);
      while (iter.hasNext()) {
         Object excludedUnit = iter.next();
         // Units are compared by identity, so the excluded unit must be the same pooled instance.
         if (unic == excludedUnit) {
            excluded = true;
            break;
         }
      }

      return excluded;
   }

   public void setColumns(int i) {
      // This writes both containers and the field. The extended container must already have been
      // created by getExtendedMicroAttributes, or this throws.
      getMicroAttributes().setInt(0, i);
      extendedMicroAttributeContainer.setInt(0, i);
      columns = i;
   }

   /******* Relationclasses ********/

   /**
    * Sets the default unit
    *
    * @param objectManager
    * @param unit
    */
   public void setDefaultUnit(TransactionObjectManager objectManager, Unit unit) {
      // Any previous default unit relation is removed, so at most one default is kept.
      UIElementDescription.setRelationAndRemovePreviousOne(objectManager, this, PRC.UINUMBERINPUTDESCR_HASDEFAULT_UNIT, unit);
   }

   @Override
   public void setReadOnly(boolean readOnly) {
      getMicroAttributes().setBoolean(1, readOnly);
      extendedMicroAttributeContainer.setBoolean(1, readOnly);
      this.readOnly = readOnly;
   }

   /**
    * Sets the list of excluded units
    *
    * @param objectManager
    * @param units the excluded units
    */
   public void setExcludedUnits(TransactionObjectManager objectManager, Iterator<Unit> units) {
      // The excluded unit relation is replaced by the given units.
      objectManager.updatePersistentRelation(
         this,
         PRC.UINUMBERINPUTDESCR_EXCLUDE_UNIT,
         units);
   }

   /********** group related **************/
   /**
    * get iterator over all UINumberInputDescriptions persistent objects.
    *
    * @return IIterableIterator
    */
   public static IIterableIterator<UINumberInputDescription> uINumberInputDescriptions(ObjectManager objectManager) {
      return objectManager.selectGroup(POC.UINUMBERINPUTDESCR);
   }

   /**
    * get persistent object with id key.
    * @param key
    * @return UINumberInputDescription
    */
   public static UINumberInputDescription uINumberInputDescription(
      ObjectManager objectManager,
      int key) {
   	return (UINumberInputDescription) objectManager.selectId(POC.UINUMBERINPUTDESCR, key);
   }

   /**
    * Get the valuedescription of this object
    * @param objectManager
    * @return ValueDescription
    */
   @Override
   public ValueDescription getValueDescription(ObjectManager objectManager) {
      return (ValueDescription) objectManager.selectRelatedObject(
         this,
         PRC.UIELEMENTDESCR_HASCONDITION_VALDESCR);
   }

   /**
    * Get the related source attribute description
    * @param objectManager
    * @return SourceAttributeDescription
    */
   @Override
   public SourceAttributeDescription getSourceAttributeDescription(ObjectManager objectManager) {
      return (SourceAttributeDescription) objectManager.selectRelatedObject(
         this,
         PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR);
   }

   /**
    * Get the layoutdescription of this object
    * @param objectManager
    * @return UILayoutDescription
    */
   @Override
   public UILayoutDescription getUILayoutDescription(ObjectManager objectManager) {
      return (UILayoutDescription) objectManager.selectRelatedObject(
         this,
         PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR);
   }
   /**
      * Get an iterator over all UILabelDescription for this UINumberInputDescripton
      * @param objectManager the container for the requested UILabelDescriptions
      * @return iterator over the labels
      */
   public IIterableIterator<UILabelDescription> getUILabelDescriptions(ObjectManager objectManager) {
      return
         objectManager.selectRelatedObjects(
            this,
            PRC.UIQUESTIONDESCR_HAS_UILABELDESCRIPTION);
   }

   /**
    * Gets the unit
    *
    * @param objectManager
    * @return Unit
    */
   public Unit getUnit(ObjectManager objectManager) {
      return (Unit) objectManager.selectRelatedObject(
         this,
         PRC.UINUMBERINPUTDESCR_HASDEFAULT_UNIT);
   }
}
