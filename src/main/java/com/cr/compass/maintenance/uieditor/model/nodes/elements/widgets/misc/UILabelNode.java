/*
 * Tree node in the UI editor for one persistent label description; each UILabel method, and the
 * name and text accessors, delegate to that description. The no-argument constructor creates a new
 * description, then adds micro attributes, including a label formula helper, and default
 * placement. delete removes the label's relations in a fixed order before calling super.delete():
 * the question-to-label link, the label-to-text link, the label links held by every sibling
 * question node, and the group-to-label link. Those last steps read getParent(), so the node must
 * still have a UIGroupNode parent when delete runs.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UILabelDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIElementNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIQuestionNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.util.LabelFormulaHelperMicroAttribute;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.userinterface.TransientWorld;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.ecs.RexXML;

import java.util.Enumeration;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class UILabelNode extends AbstractUIElementNode implements UILabel {

    /**
     * Open and closed icons share one image id, so the label looks the same either way.
     */
    private static ImageIcon OPEN_ICON = CP.getIcon(455);
    private static ImageIcon CLOSED_ICON = CP.getIcon(455);
    /**
     * Looked up once at class load in the main locale.
     */
    private static final String TOOL_TIP_HEADING = CP
        .getMaintenanceText(
            1002,
            16021,
            LanguageManager.getMainLocale());

    /**
     * Creates a fresh label description; initDefaults then places it at column 1, row 1, aligned
     * north-west.
     */
    public UILabelNode() {
        super((UILabelDescription) AbstractUINode.getTransactionObjectManager()
            .createPersistentObject(POC.UILABELDESCR));
        initMicroAttributes();
        initDefaults();
    }

    /**
     *updates the micro attributes */
    @Override
    public void initMicroAttributes() {
        // Base helpers are registered first, so the formula helper comes after them in the
        // container.
        super.initMicroAttributes();
        helperMicroAttributeContainer.add(new LabelFormulaHelperMicroAttribute(this));
    }

    /**
     * Wraps a stored description without adding micro attributes or defaults.
     */
    public UILabelNode(final UILabelDescription description) {
        super(description);
    }

    @Override
    public boolean checkCondition(final TransientWorld compass) {
        return getPersistentLabel().checkCondition(compass);
    }

    /**
     *
     * creates screen description */
    @Override
    public RexXML createScreenDescription(final TransientWorld compass) {
        return getPersistentLabel().createScreenDescription(compass);
    }

    /**
     * @see com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode#customizeRenderer()
     */
    @Override
    public void customizeRenderer() {
        cellRenderer.setOpenIcon(UILabelNode.OPEN_ICON);
        cellRenderer.setClosedIcon(UILabelNode.CLOSED_ICON);
        final Persistent persistent = (Persistent) getUserObject();
        // Tooltip is the heading, a newline, then author and date of the stored label.
        cellRenderer.setToolTipText(
            UILabelNode.TOOL_TIP_HEADING
                + "\n"
                + CP.getAuthorAndDateString(persistent));
    }

    /**
     *deletes itself */
    @Override
    public void delete() { /*1. delete the relation question node to label node
         *2. delete the relation labeldescription -> text description object
         *3. remove labelnode from all question nodes of the parent group
         *4. remove labelnode from the group definition*/
        deleteQuestionToLabelRelation();
        // The question link goes first; after that only the text link of this label needs to be
        // found from the label side.
        deleteTextDescToLabelRelation();
        // Steps 3 and 4 both read getParent(), so they must run while the node is still attached.
        deleteLabelNodeFromQuestionNode();
        deleteLabelNodeFromGroup();
        super.delete();
    }

    /**
     *removes this LabelNode from group definition */
    private void deleteLabelNodeFromGroup() {
        // A ClassCastException occurs if the parent is not a UIGroupNode; a null group description
        // skips the removal.
        final UIGroupDescription descr = ((UIGroupNode) getParent()).getPersistentGroup();
        if (null != descr) {
            AbstractUINode.getTransactionObjectManager().deletePersistentRelation(
                descr,
                PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR,
                this.getPersistentLabel());
        }
    }

    /**
     *removes entries for question node with this lable */
    private void deleteLabelNodeFromQuestionNode() {
        // Walks every child of the parent group, including this label itself, and acts only on
        // question nodes.
        final UIGroupNode grp = (UIGroupNode) getParent();
        AbstractUINode node = null;
        for (final Enumeration children = grp.children(); children.hasMoreElements();) {
            node = (AbstractUINode) children.nextElement();
            if (node instanceof AbstractUIQuestionNode) {
                ((AbstractUIQuestionNode) node).removeLabelNode(this);
                AbstractUINode.getTransactionObjectManager().deletePersistentRelation(
                    (Persistent) node.getUserObject(),
                    PRC.UIQUESTIONDESCR_HAS_UILABELDESCRIPTION,
                    this.getPersistentLabel());
            }
        }
    }

    /**
     *removes the relations uiquestion <-> uilbl */
    private void deleteQuestionToLabelRelation() /*removes the relations uiquestion <-> uilbl*/
    {
        final Persistent label = (Persistent) getUserObject();
        // PartnerFrom looks up the question on the owning side of the question-has-label relation;
        // only one related object is returned.
        final Persistent question = AbstractUINode.getTransactionObjectManager().selectRelatedObject(
            label,
            PRC.UIQUESTIONDESCR_HAS_UILABELDESCRIPTION,
            PartnerFrom.singleton());
        // Null means no question points at this label, so there is nothing to remove.
        if (question != null) {
            AbstractUINode.getTransactionObjectManager().deletePersistentRelation(
                question,
                PRC.UIQUESTIONDESCR_HAS_UILABELDESCRIPTION,
                label);
        }
    }

    /**
     *removes relation uilabel->text description */
    private void deleteTextDescToLabelRelation() /*removes relation uilabel->text description*/
    {
        final Persistent label = (Persistent) getUserObject();
        // PartnerTo looks up the text value description on the target side of the label-has-text
        // relation.
        final Persistent text = AbstractUINode.getTransactionObjectManager().selectRelatedObject(
            label,
            PRC.UILABELDESCR_HASTEXT_VALDESCR,
            PartnerTo.singleton());
        if (text != null) {
            AbstractUINode.getTransactionObjectManager().deletePersistentRelation(
                label,
                PRC.UILABELDESCR_HASTEXT_VALDESCR,
                text);
        }
    }

    public String getName(final Locale loc) {
        return getPersistentLabel().getName(loc);
    }

    public UILabelDescription getPersistentLabel() {
        return (UILabelDescription) getUserObject();
    }

    private void initDefaults() {
        // Default placement is column 1, row 1.
        setXPos(1);
        setYPos(1);
        setAlignment(SwingConstants.NORTH_WEST);
    }

    @Override
    public void initFields(final MicroAttributesContainer container) {
        getPersistentLabel().initFields(container);
    }

    public void setName(final String name, final Locale loc) {
        getPersistentLabel().setName(name, loc);
    }

    @Override
    public boolean willCreateSomethingVisible(final TransientWorld compass) {
        return getPersistentLabel().willCreateSomethingVisible(compass);
    }

    /**
     *sets the label text
     */
    public void setLabelText(final ValueDescription des) {
        // Writes the new text through the shared transaction object manager.
        getPersistentLabel().setTextValueDescription(AbstractUINode.getTransactionObjectManager(), des);
    }
}
