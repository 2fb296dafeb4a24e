/*
 * Root of the POS editor tree, with one child node for each persistent POS assessment method,
 * sorted before they are added. The constructor assigns the static icons, applies them to the
 * renderer, builds the children, and appends a closing html tag to a shared static string. The
 * editor model is not set by the constructor and has to be supplied through setModel.
 */
package com.cr.compass.maintenance.poseditor.model;

import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIRoot;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.MaintArrayList;

import javax.swing.ImageIcon;

public class UIPOSRootNode extends AbstractUINode implements UIRoot
{
    ////////////////////////////////////////////////////////////////////////////////////// FIELDS
    private EditorModel model;

    ////////////////////////////////////////////////////////////////////////////////////// STATIC FIELDS
    private static ImageIcon OPEN_ICON;
    /**
     * Both icons are static but are assigned in each constructor call, not at class load.
     */
    private static ImageIcon CLOSED_ICON;

    /**
     * Shared by all instances; each root construction appends a closing html tag to it.
     */
    public static String htmlScreenStructure = new String();

    ////////////////////////////////////////////////////////////////////////////////////// CONSTRUCTORS
    /**
     * Creates the root node with a node for each POS Assessment Method
     */
    public UIPOSRootNode()
    {
        // Assigning the icons must come before customizeRenderer, which reads them.
        OPEN_ICON = CP.getIcon(450);
        CLOSED_ICON = CP.getIcon(450);

        customizeRenderer();

        //Copy the AssessMethods to a new List
        MaintArrayList assessList = new MaintArrayList(POSAssessmentMethod.posAssessmentMethods(getTransactionObjectManager()));

        //sort List
        assessList.sortWithGenericObjectWrapper(getTransactionObjectManager(), 4);

        POSAssessmentMethod assessMethod = null;

        //walk thru the actual Persistent POS Assessment Method
        for (int i = 0; i < assessList.size(); i++)
        {
            // Methods are added in the sorted order, which fixes the order of the root's children.
            assessMethod = (POSAssessmentMethod) assessList.get(i);

            // Each method node is built from its persistent method object and appended as a direct
            // child of the root.
            add(new UIPOSAssesmentMethodNode(assessMethod));
        }

        //ends screen structure
        htmlScreenStructure += "</html>";
    }

    ////////////////////////////////////////////////////////////////////////////////////// METHODS
    /**
     * @see AbstractUINode#customizeRenderer()
     */
    public void customizeRenderer()
    {
        // Unlike the module node, no leaf icon is set here.
        cellRenderer.setOpenIcon(OPEN_ICON);
        cellRenderer.setClosedIcon(CLOSED_ICON);
    }

    /**
     * @see com.cr.compass.maintenance.uieditor.model.nodes.UIRoot#getModel()
     */
    public EditorModel getModel()
    {
        // Returns null until setModel has been called.
        return model;
    }

    /**
     * @see com.cr.compass.maintenance.uieditor.model.nodes.UIRoot#isBranchQuestionnaireSupport()
     */
    public boolean isBranchQuestionnaireSupport()
    {
        // The POS root never supports branch questionnaires.
        return false;
    }

    /**
     * @see com.cr.compass.maintenance.uieditor.model.nodes.UIRoot#setModel(EditorModel)
     */
    public void setModel(EditorModel model)
    {
        this.model = model;
    }
}
