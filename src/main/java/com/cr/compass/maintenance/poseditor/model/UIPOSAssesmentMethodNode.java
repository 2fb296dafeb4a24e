package com.cr.compass.maintenance.poseditor.model;

import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.PRC;

import javax.swing.ImageIcon;

public class UIPOSAssesmentMethodNode extends AbstractUINode implements UIPOSAssesmentMethod
{
    /**
     * The same icon is used open and closed.
     */
    private static final ImageIcon OPEN_ICON	= CP.getIcon(471);               
    private static final ImageIcon CLOSED_ICON  = CP.getIcon(471);               
    
    /**
     * @param uObj the object originating from the poolmanager
     */
    public UIPOSAssesmentMethodNode(POSAssessmentMethod uObj)
    {
        super(uObj);
        // Children are loaded as soon as the node is built, so the user object must already be
        // set.
        init();
    }
    
    /**
     * Customizes the icons and tooltip of the node
     */
    @Override
    public void customizeRenderer()
    {
        cellRenderer.setOpenIcon(OPEN_ICON);
        cellRenderer.setClosedIcon(CLOSED_ICON);
        cellRenderer.setLeafIcon(CLOSED_ICON);
        
        setupToolTipText();
    }    

    /**
     * Returns the handle for accessing the objects in the POS
     * @return the handle as a ObjectManager
     */
    
    private ObjectManager getObjectManager() {
        return getPersistentPOSAssesmentMethod().getObjectManager();
    }
    
    /**
     * @return Returns the persistent POSAssessmentMethod.
     */
    private POSAssessmentMethod getPersistentPOSAssesmentMethod()
    {
        return (POSAssessmentMethod)getUserObject();
    }
    
    /**
     * @return Returns the persistent POSAssessmentMethod.
     */
    public POSAssessmentMethod getPersistentPOSAssessmentMethod()
    {
        return (POSAssessmentMethod)getUserObject();
    }
    
    
    /**
     * This method implements "hashCode()" for UIPOSAssesmentMethodNode.<br>
     * The hash-code is based on the persistent POSAssessmentMethod, which is the 
     * user object of this node. 
     * @return <code>hashCode</code> of this object
     */
    @Override
    public int hashCode()
    {
        // Two nodes wrapping the same assessment method give the same hash.
        return getPersistentPOSAssesmentMethod().hashCode();
    }
    
    /**
     * Requests and inserts all children of this node.
     * This needs the user object to be initialized
     */
    private void init()
    {
        //---------------------------------------------------------------
        // Get the subnodes of the POS Assessment method.
        //---------------------------------------------------------------
        MaintArrayList posModuleList = new MaintArrayList(
            getTransactionObjectManager().selectRelatedObjects(
                getPersistentPOSAssesmentMethod(), 
                PRC.POSMODULE_BELONGSTO_POSASSESSMD, 
                PartnerFrom.singleton()));

        // sort the list of pos modules
        posModuleList.sortWithGenericObjectWrapper(getObjectManager(), 4);
        
        for(int i = 0;i < posModuleList.size();i++)
        {
            add(new UIPOSModuleNode((POSModule)posModuleList.get(i)));
        }

    }


    /**
     * check, if cancel is possible in a POS Assessment method
     * @return true if cancel is possible, false otherwise.
     */
    public boolean isCancelPossible()
    {
        return getPersistentPOSAssesmentMethod().isCancelPossible();
    }

    
    /**
     * The toolTip text is set up
     */
    @Override
    public void setupToolTipText()
    {
        //---------------------------------------------------------------
        //Get the current locale and set up the text
        //---------------------------------------------------------------        
        POSAssessmentMethod assessmentMethod = getPersistentPOSAssesmentMethod();
        // A node without a user object keeps whatever tooltip it had before.
        if(assessmentMethod != null)
        {
            RiskType riskType = assessmentMethod.getRiskType(getTransactionObjectManager());
            CaseObjectType context = assessmentMethod.getUIContext(getTransactionObjectManager());
            CaseObjectType triggerContext = assessmentMethod.getUITriggerContext(getTransactionObjectManager());
            CaseAttributeType trigger = assessmentMethod.getUITrigger(getTransactionObjectManager());
            
            // Missing parts show as empty text instead of null.
            String riskTypeStr = "";
            String contextStr = "";
            String triggerContextStr = "";
            String triggerStr = "";
            
            if(riskType != null)
            {
                riskTypeStr = riskType.getName(LanguageManager.getMainLocale());
            }
            if(context != null)
            {
                contextStr = context.getName(LanguageManager.getMainLocale());
            }
            if(triggerContext != null)
            {
                triggerContextStr = triggerContext.getName(LanguageManager.getMainLocale());
            }
            if(trigger != null)
            {
                triggerStr = trigger.getName(LanguageManager.getMainLocale());
            }
    
            String remarkText;
            remarkText = "Name: " +
                    assessmentMethod.getName(LanguageManager.getMainLocale());
            remarkText += "\nRiskType: " + riskTypeStr;
            remarkText += "\nUIContext: " + contextStr;
            remarkText += "\nUITriggerContext: " + triggerContextStr;
            remarkText += "\nUITrigger: " + triggerStr;
            remarkText += "\nCancelPossible: " + assessmentMethod.isCancelPossible();

            cellRenderer.setToolTipText(remarkText);
        }
    }


    /**
     * Returns a string representation of this node,
     * i.e. the name of the POSAssesmentMethod
     *
     * @return the name of the POSAssesmentMethod
     */
    @Override
    public String toString()
    {
        return getPersistentPOSAssesmentMethod().getName(LanguageManager.getMainLocale());
    }
}
