package com.cr.compass.maintenance.widgets;

import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ListType;
import com.cr.compass.general.ResultReferenceType;
import com.cr.compass.general.SetType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.AbstractionRule;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.ResultRule;
import com.cr.compass.knowledge.assessment.ResultRuleParameter;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.poser.DataTypeObjectListElement;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectSelectionDialog;
import com.cr.compass.maintenance.gui.tree.dialog.data.ObjectsSelectionDialogElementWrapperImpl;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.pool.LocaleValueTuple;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Holds functionality that can be used by various classes. All methods in this
 * class are static.
 */

public class POHelper
{
    
    /**
     * Retrieves the name of the basis type of the given type.
     */
    
    public static String getBasisDataTypeName(ObjectManager objectManager,
        DataType dataType)
    {
        String result;
        // Reference types are named after the object they point to, not after their own name. Each
        // branch casts on the strength of its group test, so the test and the cast must change
        // together.
        if (dataType.isInstanceOfGroup(POC.CASEOBJREFTY))
        {
            result =
                ((CaseObjectReferenceType)dataType).getCaseObjectType(
                    objectManager).getName();
        }
        else if (dataType.isInstanceOfGroup(POC.RESREFTY))
        {
            result =
                ((ResultReferenceType)dataType).getResultType(objectManager).getName();
        }
        else if (dataType.isInstanceOfGroup(POC.DBREFTY))
        {
            result = ((DBReferenceType)dataType).getDBDescription(objectManager).getName();
        }
        else
        {
            result = dataType.getName();
        }
        return result;
    }
    
    
    /**
     * The method is responsible for the selection of a (maybe new) data type
     * which then is used in the evaluation context dialog.
     */
    
    public static DataType getDataTypeForValueDescription(TransactionObjectManager objectManager)
    {
        ObjectSelectionDialog selDialog = null;
        int result = -1;
        DataType selectedDataType = null;
        
        // These strings are used as group names. A group appears in the first dialog only if the
        // object manager returns at least one member for it, so groups with no data types are
        // never offered.
        final String[] knownDataTypes =
        {
            "BOOLTY", "DATETY", "DUALVALTY",
            "LISTTY", "NUMTY", "PERIODTY",
            "CASEOBJREFTY", "DBREFTY",
            "RESREFTY", "SETTY", "STRTY",
            "TIMETY"
        };
        
        boolean success = false;
        // Two-step selection: first a group name, then a concrete data type of that group. Any
        // first-dialog result other than OK_PRESSED returns null. A second-dialog BACK_PRESSED goes back to
        // the group list.
        do
        {
            ArrayList initialDataTypes = new ArrayList();
            for (int i = 0; i < knownDataTypes.length; i++)
            {
                Iterator iter = objectManager.selectGroup(PersistentGroup.getGroupByName(knownDataTypes[i]));
                if (iter != null)
                {
                    if (iter.hasNext() == true)
                    {
                        initialDataTypes.add(new ObjectsSelectionDialogElementWrapperImpl(knownDataTypes[i]));
                    }
                }
            }
            selDialog = ObjectSelectionDialog.getInstance();
            result =
                selDialog.showDialogWithWrappedObjects(CP
                    .getText(2226), objectManager,
                    initialDataTypes,
                    ObjectSelectionDialog.OK_CANCEL_MODE,
                    ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION);
            
            if (result == ObjectSelectionDialog.OK_PRESSED)
            {
                // The first dialog's result set holds the chosen group name as a String, because
                // its elements were wrapped from the names above.
                Iterator typesIter = objectManager.selectGroup(
                    PersistentGroup.getGroupByName(
                        (String)selDialog.getResultSet().iterator().next()));
                ArrayList datatypesList = new ArrayList();
                while (typesIter.hasNext())
                {
                    datatypesList.add((Persistent)typesIter.next());
                }
                result =
                    selDialog.showDialogWithPersistentObjects(CP.getText(2227),
                        objectManager, datatypesList, ObjectSelectionDialog.OK_CANCEL_BACK_MODE,
                        ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION);
                // a result of BACK_PRESSED restarts the selection
                if (result != ObjectSelectionDialog.BACK_PRESSED)
                {
                    success = true;
                }
            }
            else
            {
                return null;
            }
        }
        while (!success);
        
        // Only OK_PRESSED from the second dialog yields a type; any other result that does not restart
        // returns null.
        if (result == ObjectSelectionDialog.OK_PRESSED)
        {
            selectedDataType = (DataType)selDialog.getResultSet().iterator().next();
        }
        else
        {
            return null;
        }
        
        return selectedDataType;
    }
    
    
    /**
     * Retrieves the name of the given data type.
     */
    
    public static String getDataTypeName(ObjectManager objectManager,
        DataType dataType)
    {
        String result = "";
        
        // List and set types show their element type's name plus a suffix. For example, a list of
        // a case object type shows that type's name, a space, then the text of resource 2507.
        // Reference element types are resolved through getBasisDataTypeName.
        if (dataType.isInstanceOfGroup(POC.LISTTY))
        {
            DataType basis =
                ((ListType)dataType).getBaseType(objectManager);
            result =
                getBasisDataTypeName(objectManager, basis) + " "
                    + CP.getText(2507);
        }
        else if (dataType.isInstanceOfGroup(POC.SETTY))
        {
            DataType basis =
                ((SetType)dataType).getBaseType(objectManager);
            result =
                getBasisDataTypeName(objectManager, basis) + " "
                    + CP.getText(2508);
        }
        else if (dataType.isInstanceOfGroup(POC.BOOLTY))
        {
            result = CP.getText(5299);
        }
        else if (dataType.isInstanceOfGroup(POC.DATETY))
        {
            result = CP.getText(5300);
        }
        else if (dataType.isInstanceOfGroup(POC.PERIODTY))
        {
            result = CP.getText(5302);
        }
        else if (dataType.isInstanceOfGroup(POC.TIMETY))
        {
            result = CP.getText(5301);
        }
        else
        {
            // Everything not matched above, including reference types, is named through
            // getBasisDataTypeName.
            result = getBasisDataTypeName(objectManager, dataType);
        }
        return result;
    }
    
    
    /**
     * Retrieves the name of the given data type.
     */
    
    public static String getDataTypeNameForPOSEditor(ObjectManager objectManager, DataType dataType)
    {
      String result = "";
      
      // Unlike getDataTypeName, lists and sets share one parenthesised suffix, and DB reference
      // types get their own suffix after the referenced description's name.
      if (dataType.isInstanceOfGroup(POC.LISTTY)) {
          DataType basis = ((ListType)dataType).getBaseType(objectManager);
          result = getBasisDataTypeName(objectManager, basis) + " (" + CP.getText(5317) + ")";
      } else if (dataType.isInstanceOfGroup(POC.SETTY)) {
          DataType basis = ((SetType)dataType).getBaseType(objectManager);
          result = getBasisDataTypeName(objectManager, basis) + " (" + CP.getText(5317) + ")";
      } else if (dataType.isInstanceOfGroup(POC.BOOLTY)) {
          result = CP.getText(5299);
      } else if (dataType.isInstanceOfGroup(POC.DATETY)) {
          result = CP.getText(5300);
      } else if (dataType.isInstanceOfGroup(POC.PERIODTY)) {
          result = CP.getText(5302);
      } else if (dataType.isInstanceOfGroup(POC.TIMETY)) {
          result = CP.getText(5301);
      } else if (dataType.isInstanceOfGroup(POC.DBREFTY)) {
          result = getBasisDataTypeName(objectManager, dataType) + " (" + CP.getText(5316) + ")";
      } else {
          result = getBasisDataTypeName(objectManager, dataType);
      }
      return result;
  }


    /**
     * Returns the default icon for a persistent object.
     */

    public static Icon getDefaultIcon(Persistent persistent)
    {
        ImageIcon icon = null;

        // The icon depends only on whether a name exists in the default locale. A null or empty
        // name gives the fallback icon.
        String text = persistent.getName(CP.getDefaultLocale());

        if ((text != null) && (text.length() != 0))
        {
            icon = CP.getLocaleIcon(LanguageManager.getMainLocale());
        }
        else
        {
            icon = CP.getIcon(285);
        }
        
        return icon;
    }


    /**
     * Returns default text with id for a persistent object.
     */

    public static String getDefaultTextWithId(Persistent persistent)
    {
        String result = null;
        // Gives "name (id)" when a default-locale name exists, otherwise only the id string.
        String text = persistent.getName(CP.getDefaultLocale());

        if ((text != null) && (text.length() != 0))
        {
            result = ((persistent.getName(CP.getDefaultLocale()))
                    + " (" + persistent.getId() + ")");
        }
        else
        {
            result = (persistent.getIdString());
        }

        return result;
    }
    
    
    /**
     * Returns an evaluation context chosen by the user.
     */
    
    public static EvaluationContext getEvalContext(TransactionObjectManager tom)
    {
        // Except for the two RESRULE entries, these strings are looked up as group names. The two
        // RESRULE entries must match the equals tests below exactly, including the trailing space.
        String[] knownContexts =
        {
            "ATTRABSTRACT", "OBJABSTRACT",
            "RELABSTRACT", "CASEOBJTY",
            "BENDESCR",
            "PAYDESCR",
            "EVENTPAYDESCR",
            "DBDESCR",
            "RISKTY",
            "RESRULE for Condition ",
            "RESRULE for Result",
            "RESRULEPA",
            "RESTY",
            "POSASSESSMD"
        };

        EvaluationContext result  = null;
        
        boolean success;
        boolean isCondition = false;
        int result1 = 0;
        boolean isResultRule = false;
        Persistent poc = null;
        ObjectSelectionDialog dialog = null;
              
        success = false;
        do
        {            
            ArrayList objectForSelection = new ArrayList();
            for (int i=0; i < knownContexts.length; i++)
            {
                objectForSelection.add(new ObjectsSelectionDialogElementWrapperImpl(knownContexts[i]));
            }
            dialog =
                ObjectSelectionDialog.getInstance();
            result1 =
                dialog.showDialogWithWrappedObjects(
                    CP.getText(2076),
                    tom,
                    objectForSelection,
                    ObjectSelectionDialog.OK_CANCEL_MODE,
                    ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION);
            
            if (result1 == ObjectSelectionDialog.OK_PRESSED)
            {
                String selection = (String)dialog.getResultSet().iterator().next();
                isResultRule = false;
                // Both RESRULE entries select from the same group. Only isCondition differs, and
                // it decides how the ResultRule context is built.
                if (selection.equals("RESRULE for Condition "))
                {
                    isResultRule = true;
                    isCondition = true;
                }
                if (selection.equals("RESRULE for Result"))
                {
                    isResultRule = true;
                    isCondition = false;
                }

                MaintArrayList contextsList = null;
                if (isResultRule == true)
                {
                    contextsList =
                        new MaintArrayList(
                            tom.selectGroup(POC.RESRULE));
                }
                else
                {
                    PersistentGroup group =
                        PersistentGroup.getGroupByName(selection);
                    contextsList =
                        new MaintArrayList(
                            tom.selectGroup(group));
                }
                result1 =
                    dialog.showDialogWithPersistentObjects(
                        CP.getText(2077),
                        tom, contextsList,
                        ObjectSelectionDialog.OK_CANCEL_BACK_MODE,
                        ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION);
                // OK_PRESSED keeps the chosen object, CANCEL_PRESSED aborts with null, and BACK_PRESSED
                // restarts the selection. Any other value ends the loop with poc as it was.
                if (result1 == ObjectSelectionDialog.OK_PRESSED)
                {
                    poc = (Persistent)dialog.getResultSet().iterator().next();
                }
                if (result1 == ObjectSelectionDialog.CANCEL_PRESSED)
                {
                    return null;
                }
                // a result of BACK_PRESSED restarts the selection
                if (result1 != ObjectSelectionDialog.BACK_PRESSED)
                {
                    success = true;
                }
            }
            else
            {
                return null;
            }
        }
        while (!success);
        
        // Result rules need the condition flag. All other objects are dispatched on their runtime
        // class.
        if (isResultRule == true)
        {
            result =
                EvaluationContext.getEvaluationContext((ResultRule)poc,
                    isCondition, tom);
        }
        else
        {
            // An object matching none of the checked classes leaves the result null.
            if (poc instanceof AbstractionRule)
            {
                result =
                    EvaluationContext.getEvaluationContext((AbstractionRule)poc,
                        tom);
            }
            else if (poc instanceof CaseObjectType)
            {
                result =
                    EvaluationContext.getEvaluationContext((CaseObjectType)poc,
                        tom);
            }
            else if (poc instanceof DBDescription)
            {
                result =
                    EvaluationContext.getEvaluationContext((DBDescription)poc,
                        tom);
            }
            else if (poc instanceof RiskType)
            {
                result =
                    EvaluationContext.getEvaluationContext((RiskType)poc,
                        tom);
            }
            else if (poc instanceof ResultRuleParameter)
            {
                result =
                    EvaluationContext.getEvaluationContext((ResultRuleParameter)poc,
                        tom);
            }
            else if (poc instanceof POSAssessmentMethod)
            {
                result =
                    EvaluationContext.getEvaluationContext((POSAssessmentMethod)poc,
                        tom);
            }
        
            if (poc instanceof ResultType)
            {
                result =
                    EvaluationContext.getEvaluationContext((ResultType)poc,
                        tom);
            }
        }
        
        return result;
    }
    
    
    /**
     * Returns an event type chosen by the user.
     *
     */
    
    public static EventType getEventType(TransactionObjectManager tom, ArrayList objects, Component focussedComponent)
    {
        // Each object is wrapped so that the list sorts and displays through the wrapper. The
        // objects must be Persistent, and the selected one is cast to EventType.
        ArrayList helperList = new ArrayList();
        for (int i=0; i < objects.size(); i++)
        {
            helperList.add(new DataTypeObjectListElement((Persistent)objects.get(i)));
        }
        Object[] helperObjects = helperList.toArray();
        Arrays.sort(helperObjects);
        DataTypeObjectListElement objectSelection =
            (DataTypeObjectListElement)promptForSelection(focussedComponent, 2077,
                2078,
                helperObjects);
        if (objectSelection == null)
        {
            return null;
        }
        else
        {
            return (EventType)objectSelection.getPersistentObject();
        }
    }
    
    
    /**
     * Returns the JLabel from the LocaleValueTupel (text and icon).
     */
    
    public static JLabel getJLabelFromLocaleValueTupel(LocaleValueTuple lvt)
    {
        String text = lvt.getValue();
        JLabel result = new JLabel();

        // An empty value shows a placeholder text instead. The value must not be null here.
        if ((text.equals("")) || (text.length() == 0))
        {
            result.setText(CP.getText(2035));
        }
        else
        {
            result.setText(text);
        }
        // A null locale gets the fallback icon.
        Locale locale = lvt.getLocaleValue();
        if (locale == null)
        {
            result.setIcon(CP.getIcon(285));
        }
        else
        {
            Icon icon = CP.getLocaleIcon(locale);
            result.setIcon(icon);
        }

        return result;
    }


    /**
     * Returns a locale of a persistent object.
     */

    public static Locale getLocale(Persistent persistent)
    {
        Locale result = null;
        // Returns the locale of the first name entry with a non-empty value, or null if there is
        // none. Which entry counts as first follows the iterator's order.
        java.util.Iterator iter = (persistent).getNames();
        LocaleValueTuple lvt = null;
        while (iter.hasNext())
        {
            lvt = (LocaleValueTuple)iter.next();
            if ((lvt != null) && (lvt.getValue() != null) && (lvt.getValue().length() > 0))
            {
                result = lvt.getLocaleValue();
                return result;
            }
        }
        
        return result;
    }


    /**
     * Returns an icon with the locale symbol.
     */

    public static Icon getLocaleIcon(Persistent persistent)
    {
        ImageIcon result = null;

        Locale locale = getLocale(persistent);
        if (locale == null)
        {
            result = CP.getIcon(285);
        }
        else
        {
            // Locales are matched by string prefix, so "en_US" and "en" both match. Any other
            // language leaves the result null.
            if ((locale.toString()).startsWith("en"))
            {
                result = CP.getIcon(283);
            }
            if ((locale.toString()).startsWith("de"))
            {
                result = CP.getIcon(282);
            }
        }

        return result;
    }


    /**
     * Determines which renderer to use for the given persistent object.
     */

    public static int getPersistentListRendererId(Persistent poc)
    {
        // Renderer ids: 11 for an English prefix, 12 for a German prefix, and 10 for no named
        // locale or any other language.
        Locale locale = getLocale(poc); 
        if (locale == null) {
            return 10;
        } else
        { 
            if ((locale.toString()).startsWith("en")) {
                return 11;
            }
            if ((locale.toString()).startsWith("de")) {
                return 12;
            }
        }
       return 10;
    }


    /**
     * Returns a risk context chosen by the user.
     */
    
    public static EvaluationContext getRiskContext(TransactionObjectManager tom,
        Component focussedComponent)
    {
        RiskType selectedRiskType = getRiskType(tom, focussedComponent);
        if (selectedRiskType == null)
        {
            return null;
        }
        return EvaluationContext.getEvaluationContext(selectedRiskType, tom);
    }
    

    /**
     * Returns an risk type chosen by the user.
     */
    
    public static RiskType getRiskType(TransactionObjectManager tom,
        Component focussedComponent)
    {
        int result;
        RiskType riskType = null;
        ObjectSelectionDialog dialog =
            ObjectSelectionDialog.getInstance();
        MaintArrayList list =
            new MaintArrayList(tom.selectGroup(POC.RISKTY));
        result = dialog.showDialogWithPersistentObjects(
                     CP.getText(2457),
                     tom,
                     list,
                     ObjectSelectionDialog.OK_CANCEL_MODE,
                     ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION);
        if (result == ObjectSelectionDialog.OK_PRESSED)
        {
            riskType = (RiskType)dialog.getResultSet().iterator().next();
        }
        else
        {
            return null;
        }
        return riskType;
    }
    
    
    /**
     * Similar to promptForSelection but the given component itself is used as
     * parent of the dialog.
     * @param focussedComponent parent component of the dialog
     * @param resourceBundleMessage message of dialog
     * @param resourceBundleTitle title of dialog
     * @param objects list of objects for selection
     * @return selected object or null
     */
    
    public static Object getSelection(Component focussedComponent, int resourceBundleMessage, int resourceBundleTitle, Object[] objects)
    {
        // The parent is the component itself rather than its root window, unlike
        // promptForSelection. No entry is preselected, and cancelling gives null.
        return JOptionPane.showInputDialog(focussedComponent,
                CP.getText(resourceBundleMessage),
                CP.getText(resourceBundleTitle),
                JOptionPane.QUESTION_MESSAGE,
                CP.getIcon(302),
                objects,
                null);
        
    }
    
    
    /**
     * Returns whether a persistent object has default text.
     */

    public static boolean hasDefaultText(Persistent persistent)
    {
        boolean result = false;

        String text = persistent.getName(CP.getDefaultLocale());
        if ((text == null) || (text.length() == 0))
        {
            result = false;
        }
        else
        {
            result = true;
        }
        return result;
    }
    
    
    /**
     * Checks whether POC is referenced by any related object.
     */       
    
    public static boolean isPersistentReferenced(TransactionObjectManager tom, Persistent poc)
    {
        Iterator iter;
        Iterator refIter;
        RelationDescription reld;
        
        // Returns true as soon as any relation type of poc yields at least one partner. It stops
        // at the first hit.
        refIter = RelationHelper.getPRCs4POC(poc).getRelationFromDescriptions();
        while (refIter.hasNext())
        {
            reld = (RelationDescription)refIter.next();
            iter = tom.selectRelatedObjects(poc,
                reld.getPersistentRelationType(), PartnerFrom.singleton());
            while (iter.hasNext())
            {
                return true;
            }
        }

        return false;
    }
    
    
    /**
     * Prompts an error message.
     *
     * @param sourceArea component to which message is related, used for
     *     location
     * @param resourceBundleMessage text for message dialog
     * @param resourceBundleTitle title of message dialog
     */

    public static void promptError(Component sourceArea, int resourceBundleMessage, int resourceBundleTitle)
    {
        // The message type is INFORMATION_MESSAGE, so only the custom icon distinguishes this as
        // an error.
        JOptionPane.showMessageDialog(
            SwingUtilities.getRoot(sourceArea),
            CP.getText(resourceBundleMessage),
            CP.getText(resourceBundleTitle),
            JOptionPane.INFORMATION_MESSAGE,
            CP.getIcon(301));
    }


    /**
     * Prompts an error message.
     *
     * @param sourceArea component to which message is related, used for
     *     location
     * @param message text for message dialog
     * @param resourceBundleTitle title of message dialog
     */

    public static void promptError(Component sourceArea, String message, int resourceBundleTitle)
    {
        JOptionPane.showMessageDialog(
            SwingUtilities.getRoot(sourceArea),
            message,
            CP.getText(resourceBundleTitle),
            JOptionPane.INFORMATION_MESSAGE,
            CP.getIcon(301));
    }


    /**
     * Prompts a yes/no question.
     *
     * @param sourceArea component to which message is related, used for
     *     location
     * @param resourceBundleMessage text of message
     * @param resourceBundleTitle text of title
     * @return true if yes is selected
     */

    public static boolean promptForConfirmation(Component sourceArea,
        int resourceBundleMessage, int resourceBundleTitle)
    {
        int res =
            JOptionPane.showConfirmDialog(
                SwingUtilities.getRoot(sourceArea),
                CP.getText(resourceBundleMessage),
                CP.getText(resourceBundleTitle),
                JOptionPane.YES_NO_OPTION);
        // Closing the dialog without answering counts as no.
        if (res == JOptionPane.YES_OPTION)
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Prompts a yes/no question.
     *
     * @param sourceArea component to which message is related, used for
     *     location
     * @param message text of message
     * @param resourceBundleTitle text of title
     * @return true if yes is selected
     */

    public static boolean promptForConfirmation(Component sourceArea,
        String message, int resourceBundleTitle)
    {
        int res =
            JOptionPane.showConfirmDialog(
                SwingUtilities.getRoot(sourceArea),
                message,
                CP.getText(resourceBundleTitle),
                JOptionPane.YES_NO_OPTION);
        if (res == JOptionPane.YES_OPTION)
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Prompts a yes/no question.
     *
     * @param sourceArea component to which message is related, used for
     *     location
     * @param message text of message
     * @param title text of title
     * @return true if yes is selected
     */

    public static boolean promptForConfirmation(Component sourceArea,
        String message, String title)
    {
        int res =
            JOptionPane.showConfirmDialog(
                SwingUtilities.getRoot(sourceArea),
                message,
                title,
                JOptionPane.YES_NO_OPTION);
        if (res == JOptionPane.YES_OPTION)
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Prompts a selection dialog.
     *
     * @param resourceBundleMessage text of message
     * @param resourceBundleTitle text of title
     * @param objects array with possible selections
     * @return selected object or null if cancelled
     */

    public static Object promptForSelection(Component sourceArea,
        int resourceBundleMessage, int resourceBundleTitle, Object[] objects)
    {
        // The parent is the root of sourceArea, so the dialog is placed relative to the window.
        // Cancelling gives null.
        return JOptionPane.showInputDialog(
            SwingUtilities.getRoot(sourceArea),
            CP.getText(resourceBundleMessage),
            CP.getText(resourceBundleTitle),
            JOptionPane.QUESTION_MESSAGE,
            CP.getIcon(302),
            objects,
            null);
    }


    /**
     * promptForSelection
     *
     * @param message text of message
     * @param resourceBundleTitle text of title
     * @param objects array with possible selections
     * @return selected object or null if cancelled
     */

    public static Object promptForSelection(Component sourceArea,
        String message, int resourceBundleTitle, Object[] objects)
    {
        return JOptionPane.showInputDialog(
            SwingUtilities.getRoot(sourceArea),
            message,
            CP.getText(resourceBundleTitle),
            JOptionPane.QUESTION_MESSAGE,
            CP.getIcon(302),
            objects,
            null);
    }


    /**
     * promptForSelection
     *
     * @param message text of message
     * @param title text of title
     * @param objects array with possible selections
     * @return selected object or null if cancelled
     */

    public static Object promptForSelection(Component sourceArea,
        String message, String title, Object[] objects)
    {
        // Unlike the other selection prompts, no custom icon is shown.
        return JOptionPane.showInputDialog(
            SwingUtilities.getRoot(sourceArea),
            message,
            title,
            JOptionPane.QUESTION_MESSAGE,
            null,
            objects,
            null);
    }


    public static String promptForString(Component sourceArea,
       int resourceBundleMessage, int resourceBundleTitle)
    {
        // An empty string is preselected as input. Cancelling gives null.
        String s =
            (String)JOptionPane.showInputDialog(
                SwingUtilities.getRoot(sourceArea),
                CP.getText(resourceBundleMessage),
                CP.getText(resourceBundleTitle),
                JOptionPane.QUESTION_MESSAGE,
                CP.getIcon(300),
                null,
                "");
        return s;
    } 
    public static String promptForString(Component sourceArea,
        String message, int resourceBundleTitle)
     {
         String s =
             (String)JOptionPane.showInputDialog(
                 SwingUtilities.getRoot(sourceArea),
                 message,
                 CP.getText(resourceBundleTitle),
                 JOptionPane.QUESTION_MESSAGE,
                 CP.getIcon(300),
                 null,
                 "");
         return s;
     }   
     public static String promptForString(Component sourceArea,
        String message, String title)
    {
         // No custom icon and no preset input text.
         return JOptionPane.showInputDialog(
             SwingUtilities.getRoot(sourceArea),
             message,
             title,
             JOptionPane.QUESTION_MESSAGE);    
    }    
    /**
     * Prompts an information message.
     *
     * @param sourceArea component to which message is related, used for
     *     location
     * @param resourceBundleMessage text for message dialog
     * @param resourceBundleTitle text for title of message
     */

    public static void promptMessage(Component sourceArea, int resourceBundleMessage, int resourceBundleTitle)
    {
        JOptionPane.showMessageDialog(
            SwingUtilities.getRoot(sourceArea),
            CP.getText(resourceBundleMessage),
            CP.getText(resourceBundleTitle),
            JOptionPane.INFORMATION_MESSAGE,
            CP.getIcon(290));
    }


    /**
     * Prompts an information message.
     *
     * @param sourceArea component to which message is related, used for
     *     location
     * @param message text for message dialog
     * @param resourceBundleTitle text for title of message
     */

    public static void promptMessage(Component sourceArea, String message, int resourceBundleTitle)
    {
        JOptionPane.showMessageDialog(
            SwingUtilities.getRoot(sourceArea),
            message,
            CP.getText(resourceBundleTitle),
            JOptionPane.INFORMATION_MESSAGE,
            CP.getIcon(290));
    }


    /**
     * Prompts a warning.
     *
     * @param sourceArea component to which message is related, used for
     *     location
     * @param resourceBundleMessage text for message dialog
     * @param resourceBundleTitle text for title of warning
     */

    public static void promptWarning(Component sourceArea, int resourceBundleMessage, int resourceBundleTitle)
    {
        // Uses the same message type and icon as promptMessage, so warnings look like information
        // messages.
        JOptionPane.showMessageDialog(
            SwingUtilities.getRoot(sourceArea),
            CP.getText(resourceBundleMessage),
            CP.getText(resourceBundleTitle),
            JOptionPane.INFORMATION_MESSAGE,
            CP.getIcon(290));
    }


    /**
     * Prompts a warning.
     *
     * @param sourceArea component to which message is related, used for
     *     location
     * @param message text for message dialog
     * @param resourceBundleTitle text for title of warning
     */

    public static void promptWarning(Component sourceArea, String message, int resourceBundleTitle)
    {
        JOptionPane.showMessageDialog(
            SwingUtilities.getRoot(sourceArea),
            message,
            CP.getText(resourceBundleTitle),
            JOptionPane.INFORMATION_MESSAGE,
            CP.getIcon(290));
    }


    /**
     * Sets default cursor.
     *
     * @param sourceArea component whose root gets the cursor
     */

    public static void setDefaultCursor(Component sourceArea)
    {
        // getRoot returns null for a component not inside a window; in that case the cursor is
        // left unchanged.
        Component widget = SwingUtilities.getRoot(sourceArea);
        Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        if (widget != null)
        {
            widget.setCursor(cursor);
        }
    }


    /**
     * setWaitCursor
     *
     * @param sourceArea component whose root gets the cursor
     */

    public static void setWaitCursor(Component sourceArea)
    {
        Component widget = SwingUtilities.getRoot(sourceArea);
        Cursor cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        if (widget != null)
        {
            widget.setCursor(cursor);
        }
    }


    /**
     * Checks whether popup trigger was received, i.e. the right mouse
     * button was used.
     * @param mouseEvent mouse event
     * @return 'true' if popup trigger
     */

    public static boolean testPopup(MouseEvent mouseEvent)
    {
    	// Only the right mouse button counts; the event's own popup-trigger flag is not consulted.
    	if (SwingUtilities.isRightMouseButton(mouseEvent))
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
}
