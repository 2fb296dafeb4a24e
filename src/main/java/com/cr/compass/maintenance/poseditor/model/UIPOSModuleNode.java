/*
 * Wraps a persistent POSModule as a node in the POS editor tree, with one child for the module's
 * start node. The constructor that takes an assessment method creates a new module in the
 * transaction object manager, adds its start-node child, and links it to the method. The other two
 * constructors either wrap an existing module or create one and append it under a method node.
 * delete removes the child nodes first, then the module's source object descriptions, its default
 * button groups and its relations, and finally the node itself. Every deletion goes through the
 * transaction object manager and stops with an IllegalStateException when an object is locked.
 */
package com.cr.compass.maintenance.poseditor.model;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeCheckResult;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.assessment.PersistentResult;
import com.cr.compass.knowledge.userinterface.UIAppearanceDescription;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UILayoutDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UISourceType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

public class UIPOSModuleNode extends AbstractUINode implements UISourceType
{
    ////////////////////////////////////////////////////////////////////////////////////// STATIC FIELDS
    private final static ImageIcon OPEN_ICON   = CP.getIcon(472);
    private final static ImageIcon CLOSED_ICON = CP.getIcon(472);

    ////////////////////////////////////////////////////////////////////////////////////// FIELDS
    private boolean initialized = false;

    ////////////////////////////////////////////////////////////////////////////////////// CONSTRUCTORS
    public UIPOSModuleNode(POSAssessmentMethod posAssessmentMethod)
    {
        // The module object is created through the static transaction object manager before super
        // runs, so the node's user object is always the new POSModule.
        super(getTransactionObjectManager().createPersistentObject(POC.POSMODULE));

        // init runs before initRelations, so the start-node lookup sees the new module before its
        // source descriptions, button groups and method link exist.
        init();

        // Links the new module to its assessment method and gives it a top source description and
        // copies of the default button groups.
        initRelations(posAssessmentMethod, getPersistentPOSModule());
    }

    public UIPOSModuleNode(POSModule posModule)
    {
        // Wrapping an existing module does not call init, so no child is added and isInitialized
        // stays false until init is called.
        super(posModule);
    }

    public UIPOSModuleNode(UIPOSAssesmentMethodNode posAssessMethodNode)
    {
        // Delegates to the creating constructor, so a new persistent module is made for the method
        // behind the given node.
        this(posAssessMethodNode.getPersistentPOSAssessmentMethod());
        
        // Appending to the method node places the new module in the visible tree; the persistent
        // relation to the method was already created by the delegated constructor.
        posAssessMethodNode.add(this);
    }

    ////////////////////////////////////////////////////////////////////////////////////// METHODS
    /**
     * @see AbstractUINode#customizeRenderer()
     */
    public void customizeRenderer()
    {
        // The same icon is used for the open, closed and leaf states.
        cellRenderer.setOpenIcon(OPEN_ICON);
        cellRenderer.setClosedIcon(CLOSED_ICON);
        cellRenderer.setLeafIcon(CLOSED_ICON);

        // The tooltip shows the module's author, date and id.
        cellRenderer.setToolTipText(CP.getAuthorAndDateAndId(getPersistentPOSModule()));
    }

    /**
     * @see AbstractUINode#delete()
     */
    public void delete()
    {
        // Every child is cast to UIPosNodeImpl, so a module node may hold only start-node children
        // when it is deleted.
        Enumeration nodeEnum = children();

        while (nodeEnum.hasMoreElements())
        {
            ((UIPosNodeImpl) nodeEnum.nextElement()).delete();
        }

        // Persistent relations are removed after the child nodes have deleted their own objects
        // and before the node itself goes.
        deleteRelations(getPersistentPOSModule());

        // Runs last, after the child nodes and the module's related objects are already gone.
        super.delete();
    }

    /**
     * Deletes the DefaultUINavigationButtonGroup of the module with its buttons.
     *
     * @param module POSModule with button to delete
     */
    private void deleteDefaultUINavigationButtonGroup(POSModule module)
    {
        // Deletes the module's default navigation button group, its buttons, and the layout and
        // appearance descriptions of each.
        TransactionObjectManager tom = getTransactionObjectManager();

        UIGroupDescription gd = module.getDefaultUINavigationButtonGroup(tom);

        // Each button is an element description in the group.
        Iterator iter = tom.selectRelatedObjects(gd, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, PartnerTo.singleton());

        while (iter.hasNext())
        {
            UIElementDescription elementDescr = (UIElementDescription) iter.next();

            // Each button's appearance, layout and element are deleted in that order, from the
            // innermost object outward.
            UILayoutDescription layoutDescr = (UILayoutDescription) tom.selectRelatedObject(elementDescr, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR, PartnerTo.singleton());

            UIAppearanceDescription appearanceDescr = (UIAppearanceDescription) tom.selectRelatedObject(layoutDescr, PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR, PartnerTo.singleton());

            try
            {
                tom.deletePersistentObjectAndItsRelations(appearanceDescr);

                tom.deletePersistentObjectAndItsRelations(layoutDescr);

                tom.deletePersistentObjectAndItsRelations(elementDescr);
            }
            catch (PersistentObjectIsLockedException ex)
            {
                // A lock failure aborts this deletion: after the message is shown, an unchecked
                // exception is thrown and the remaining deletion steps are skipped.
                JLog.error(16384, ex.getMessage());

                if(messageDisplay == null)
                    messageDisplay = new InsidersMessageDisplay();

                messageDisplay.showMessages(CP.getMaintenanceText(1002, 16194, LanguageManager.getMainLocale()), CP.getMaintenanceText(1002, 16204, LanguageManager.getMainLocale()) + ex.getMessage());

                // Throwing here aborts the deletion, so nothing after this catch runs on failure.
                throw new IllegalStateException(ex.getMessage(), ex);
            }
        }

        // Once every button is gone, the group's own layout and appearance are looked up and
        // deleted, and then the group itself.
        UILayoutDescription layoutDescr = (UILayoutDescription) tom.selectRelatedObject(gd, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR, PartnerTo.singleton());

        UIAppearanceDescription appearanceDescr = (UIAppearanceDescription) tom.selectRelatedObject(layoutDescr, PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR, PartnerTo.singleton());

        try
        {
            tom.deletePersistentObjectAndItsRelations(appearanceDescr);

            tom.deletePersistentObjectAndItsRelations(layoutDescr);

            tom.deletePersistentObjectAndItsRelations(gd);
        }
        catch (PersistentObjectIsLockedException ex)
        {
            JLog.error(16384, ex.getMessage());

            if(messageDisplay == null)
                messageDisplay = new InsidersMessageDisplay();

            messageDisplay.showMessages(CP.getMaintenanceText(1002, 16194, LanguageManager.getMainLocale()), CP.getMaintenanceText(1002, 16204, LanguageManager.getMainLocale()) + ex.getMessage());

            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    /**
     * Deletes the DefaultUIRelationButtonGroup of the module with its buttons.
     *
     * @param module POSModule with buttons to delete
     */
    private void deleteDefaultUIRelationButtonGroup(POSModule module)
    {
        // Works the same way as the navigation group deletion, but on the module's default
        // relation button group.
        TransactionObjectManager tom = getTransactionObjectManager();

        UIGroupDescription gd = module.getDefaultUIRelationButtonGroup(tom);

        // Walks every element description in the relation group, just as the navigation deletion
        // does.
        Iterator iter = tom.selectRelatedObjects(gd, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, PartnerTo.singleton());

        while (iter.hasNext())
        {
            UIElementDescription elementDescr = (UIElementDescription) iter.next();

            UILayoutDescription layoutDescr = (UILayoutDescription) tom.selectRelatedObject(elementDescr, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR, PartnerTo.singleton());

            UIAppearanceDescription appearanceDescr = (UIAppearanceDescription) tom.selectRelatedObject(layoutDescr, PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR, PartnerTo.singleton());

            try
            {
                tom.deletePersistentObjectAndItsRelations(appearanceDescr);

                tom.deletePersistentObjectAndItsRelations(layoutDescr);

                tom.deletePersistentObjectAndItsRelations(elementDescr);
            }
            catch (PersistentObjectIsLockedException ex)
            {
                JLog.error(16384, ex.getMessage());

                if(messageDisplay == null)
                    messageDisplay = new InsidersMessageDisplay();

                messageDisplay.showMessages(CP.getMaintenanceText(1002, 16194, LanguageManager.getMainLocale()), CP.getMaintenanceText(1002, 16204, LanguageManager.getMainLocale()) + ex.getMessage());

                // Same abort as for the navigation group: the deletion stops with an exception on a
                // locked object.
                throw new IllegalStateException(ex.getMessage(), ex);
            }
        }

        // The group's own layout and appearance are removed after its buttons, and the group is
        // removed last.
        UILayoutDescription layoutDescr = (UILayoutDescription) tom.selectRelatedObject(gd, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR, PartnerTo.singleton());

        UIAppearanceDescription appearanceDescr = (UIAppearanceDescription) tom.selectRelatedObject(layoutDescr, PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR, PartnerTo.singleton());

        try
        {
            tom.deletePersistentObjectAndItsRelations(appearanceDescr);

            tom.deletePersistentObjectAndItsRelations(layoutDescr);

            tom.deletePersistentObjectAndItsRelations(gd);
        }
        catch (PersistentObjectIsLockedException ex)
        {
            JLog.error(16384, ex.getMessage());

            if(messageDisplay == null)
                messageDisplay = new InsidersMessageDisplay();

            messageDisplay.showMessages(CP.getMaintenanceText(1002, 16194, LanguageManager.getMainLocale()), CP.getMaintenanceText(1002, 16204, LanguageManager.getMainLocale()) + ex.getMessage());

            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    /**
     * Deletes all relations of a module.
     *
     * @param module POSModule for deleting all relations
     */
    private void deleteRelations(POSModule module)
    {
        // The top description goes first, then all other linked source descriptions, then both
        // button groups. initRelations links the top description under both source relations.
        deleteTopSourceObjectDescription(module);
        deleteSourceObjectDescriptions(module);
        deleteDefaultUINavigationButtonGroup(module);
        deleteDefaultUIRelationButtonGroup(module);

        TransactionObjectManager tom = getTransactionObjectManager();

        // Database entries point to the module (PartnerFrom); only those links are removed, and
        // the entries themselves are kept.
        Iterator iter = tom.selectRelatedObjects(module, PRC.DBENTRY_HAS_POSMODULE, PartnerFrom.singleton());

        while (iter.hasNext())
        {
            Persistent dbEntry = (Persistent) iter.next();

            tom.deletePersistentRelation(dbEntry, PRC.DBENTRY_HAS_POSMODULE, module);
        }

        // The cancel reaction is unlinked but not deleted.
        Persistent cancelReaction = tom.selectRelatedObject(module, PRC.POSMODULE_HAS_CANCELREACT, PartnerTo.singleton());

        if (cancelReaction != null)
        {
            tom.deletePersistentRelation(module, PRC.POSMODULE_HAS_CANCELREACT, cancelReaction);
        }

        // The link to the owning assessment method is removed last, after which
        // stillExistsInObjectManager returns false for this node.
        POSAssessmentMethod posAssessMeth = getPersistentPOSModule().getPOSAssessMethod(tom);

        if (posAssessMeth != null)
        {
            tom.deletePersistentRelation(module, PRC.POSMODULE_BELONGSTO_POSASSESSMD, posAssessMeth);
        }
    }

    /**
     * Deletes all SourceObjectDescriptions of a module.
     *
     * @param module POSModule with SourceObjectDescriptions to delete
     */
    private void deleteSourceObjectDescriptions(POSModule module)
    {
        TransactionObjectManager tom = getTransactionObjectManager();

        // Covers every description linked to the module through the general source relation.
        Iterator iter = tom.selectRelatedObjects(module, PRC.SRCTY_HAS_SRCOBJDESCR);

        while (iter.hasNext())
        {
            SourceObjectDescription sourceObjectDesc = (SourceObjectDescription) iter.next();

            // Attribute descriptions are deleted before their owning description.
            sourceObjectDesc.deleteSourceAttributeDescriptions(tom);

            try
            {
                tom.deletePersistentObjectAndItsRelations(sourceObjectDesc);
            }
            catch (PersistentObjectIsLockedException ex)
            {
                JLog.error(16384, ex.getMessage());

                if(messageDisplay == null)
                    messageDisplay = new InsidersMessageDisplay();

                messageDisplay.showMessages(CP.getMaintenanceText(1002, 16194, LanguageManager.getMainLocale()), CP.getMaintenanceText(1002, 16204, LanguageManager.getMainLocale()) + ex.getMessage());

                throw new IllegalStateException(ex.getMessage(), ex);
            }
        }
    }

    /**
     * Deletes the top SourceObjectDescription of a module.
     *
     * @param module POSModule with SourceObjectDescriptions to delete
     */
    private void deleteTopSourceObjectDescription(POSModule module)
    {
        // A null result means the module has no top description, and nothing is deleted.
        SourceObjectDescription sourceObjectDesc = (SourceObjectDescription) getTransactionObjectManager().selectRelatedObject(module, PRC.SRCTY_HASTOP_SRCOBJDESCR, PartnerTo.singleton());

        if (sourceObjectDesc != null)
        {
            // As in the general pass, the attribute descriptions go before the description.
            sourceObjectDesc.deleteSourceAttributeDescriptions(getTransactionObjectManager());

            try
            {
                getTransactionObjectManager().deletePersistentObjectAndItsRelations(sourceObjectDesc);
            }
            catch (PersistentObjectIsLockedException ex)
            {
                JLog.error(16384, ex.getMessage());

                if(messageDisplay == null)
                    messageDisplay = new InsidersMessageDisplay();

                messageDisplay.showMessages(CP.getMaintenanceText(1002, 16194, LanguageManager.getMainLocale()), CP.getMaintenanceText(1002, 16204, LanguageManager.getMainLocale()) + ex.getMessage());

                throw new IllegalStateException(ex.getMessage(), ex);
            }
        }
    }

    /**
     * @see POSModule#getCancelResult(ObjectManager)
     */
    public PersistentResult getCancelResult(ObjectManager objectManager)
    {
        return getPersistentPOSModule().getCancelResult(objectManager);
    }

    /**
     * Returns the POSModul
     *
     * @return POSMOdul
     */
    public POSModule getPersistentPOSModule()
    {
        // Every constructor sets the user object to a POSModule, so this cast holds for every node
        // of this class.
        return (POSModule) getUserObject();
    }

    /**
     * @see POSModule#getPOSAssessMethod(ObjectManager)
     */
    public POSAssessmentMethod getPOSAssessMethod(ObjectManager objectManager)
    {
        return getPersistentPOSModule().getPOSAssessMethod(objectManager);
    }

    /**
     * @see POSModule#getPossibleCaseObjectTypes(ObjectManager)
     */
    public List<CaseObjectType> getPossibleCaseObjectTypes(ObjectManager objectManager)
    {
        return getPersistentPOSModule().getPossibleCaseObjectTypes(objectManager);
    }

    /**
     * @see POSModule#getStartNode(ObjectManager)
     */
    public POSNode getStartNode(ObjectManager objectManager)
    {
        return getPersistentPOSModule().getStartNode(objectManager);
    }

    /**
     * Adds the node of the start node, if there is one, and marks the module as initialized.
     */
    public void init()
    {
        // The start node is read from the persistent module; only that one node is added here.
        POSNode startNode = getStartNode(getTransactionObjectManager());

        if (startNode != null)
        {
            add(new UIPosNodeImpl(startNode, false));
        }

        // Set even when there is no start node, so a module without one still counts as
        // initialized.
        initialized = true;
    }

    /**
     * @see POSModule#checkTree(EvaluationContext, boolean)
     */
    public TreeCheckResult checkTree(JTree jTree)
    {
        POSModule posModule = getPersistentPOSModule();

        // Checks the module itself in an evaluation context built from the module and the
        // transaction object manager.
        TreeCheckResult checkResult = posModule.checkTree(EvaluationContext.getEvaluationContext(posModule, getTransactionObjectManager()), true);

        // Runs the start node's tree check when that node exists.
        UIPosNodeImpl startNode = getStartNodeImpl();

        if (startNode != null)
        {
            startNode.checkTree(jTree);
        }

        // The start node's result is preferred when one exists. If the module check finds an
        // error, that result wins instead. Example: module fine, start node with an error gives
        // the start node's result; module with an error gives the module's result either way.
        TreeCheckResult treeCheckResult = startNode != null ? startNode.getTreeCheckResult() : checkResult;

        if (checkResult.isErrorFound())
        {
            treeCheckResult = checkResult;
        }

        return treeCheckResult;
    }

    /**
     * Returns the UIPOSNodeImpl of this module.
     *
     * @return UIPOSNodeImpl of the module
     */
    public UIPosNodeImpl getStartNodeImpl()
    {
        UIPosNodeImpl startNode = null;

        // Only the first child is considered. The method returns null when that child is not a
        // UIPosNodeImpl.
        TreeNode firstNode = getFirstChild();

        if (firstNode instanceof UIPosNodeImpl)
        {
            startNode = (UIPosNodeImpl) firstNode;
        }

        return startNode;
    }

    /**
     * Creates the top SourceObjectDescription and the DefaultUINavigationButtonGroup and DefaultUIRelationButtonGroup
     * for the module.
     *
     * @param posAssessMeth POSAssessmentMethod
     * @param posModule POSModule
     */
    private void initRelations(POSAssessmentMethod posAssessMeth, POSModule posModule)
    {
        TransactionObjectManager tom = getTransactionObjectManager();

        // The method's UI context becomes the case object type of the module's new top source
        // description.
        CaseObjectType ct = posAssessMeth.getUIContext(tom);

        // The same new description is linked as both an ordinary and the top source description of
        // the module.
        SourceObjectDescription sourceObjectDesc = (SourceObjectDescription) tom.createPersistentObject(POC.SRCOBJDESCR);

        tom.createPersistentRelation(sourceObjectDesc, PRC.SRCOBJDESCR_HAS_CASEOBJTY, ct);

        tom.createPersistentRelation(posModule, PRC.SRCTY_HAS_SRCOBJDESCR, sourceObjectDesc);

        tom.createPersistentRelation(posModule, PRC.SRCTY_HASTOP_SRCOBJDESCR, sourceObjectDesc);

        // This link is what stillExistsInObjectManager later tests.
        tom.createPersistentRelation(posModule, PRC.POSMODULE_BELONGSTO_POSASSESSMD, posAssessMeth);

        Iterator iter = SourceType.sourceTypes(tom);

        // Source and target of the copy are the same transaction object manager, so the copies
        // land in the current transaction.
        CopyConfiguration copyConfig = new CopyConfiguration(tom, tom);

        while (iter.hasNext())
        {
            // The source types are scanned in the order the iterator returns them. The first one
            // with a default navigation group supplies deep copies of both its navigation and
            // relation groups, and the loop then stops. If none has a navigation group, the module
            // gets no default groups.
            SourceType st = (SourceType) iter.next();

            if ((st.getDefaultUINavigationButtonGroup(tom) != null) && (tom.selectRelatedObject(posModule, PRC.SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP) == null))
            {
                tom.createPersistentRelation(posModule, PRC.SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP, st.getDefaultUINavigationButtonGroup(tom).deepCopy(copyConfig, null, posModule));

                // A relation group is expected wherever a navigation group exists, because
                // deepCopy is called on it without a null check.
                tom.createPersistentRelation(posModule, PRC.SRCTY_HASDEFAULT_RELATIONBUTTONGROUP, st.getDefaultUIRelationButtonGroup(tom).deepCopy(copyConfig, null, posModule));

                break;
            }
        }
    }

    /**
     * Returns whether the module is initialized.
     *
     * @return whether the module is initialized
     */
    public boolean isInitialized()
    {
        return initialized;
    }

    /**
     * @see POSModule#isReferenced(ObjectManager)
     */
    public boolean isReferenced(ObjectManager objectManager)
    {
        return getPersistentPOSModule().isReferenced(objectManager);
    }

    /**
     * Returns whether the module still belongs to a POSAssessmentMethod.
     */
    public boolean stillExistsInObjectManager()
    {
        POSAssessmentMethod posAMpo;

        // The module counts as existing only while its link to an assessment method is present.
        // deleteRelations removes that link.
        if ((posAMpo = (POSAssessmentMethod) getTransactionObjectManager().selectRelatedObject(getPersistentPOSModule(), PRC.POSMODULE_BELONGSTO_POSASSESSMD, PartnerTo.singleton())) != null)
        {
            return true;
        }

        return false;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // The tree label is the module's name in the main locale, or its id when it has no name.
        return getPersistentPOSModule().getNameOrId(LanguageManager.getMainLocale());
    }

    public SourceType getPersistentSourceType()
    {
        // The module itself serves as the node's source type.
        return getPersistentPOSModule();
    }
}
