/*
 * Tree node in the UI editor for one persistent selection description. It also holds two optional
 * child nodes, one wrapping the unknown-text object and one wrapping the none-text object. The
 * loading constructor builds those wrappers only when the description already has the texts. The
 * creating constructors make a new description, bind the source attribute, and then set up
 * renderer, micro attributes and defaults. Excluded entries, bottom-sort entries, the entry getter
 * and the recalc value are read and written through the transaction object manager on every call.
 * delete removes the stored relations and the text wrappers before calling super.delete().
 */
package com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection;

import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.userinterface.UINoneText;
import com.cr.compass.knowledge.userinterface.UISelectionDescription;
import com.cr.compass.knowledge.userinterface.UIUnknownText;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIQuestionNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UINoneTextNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIRelationNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIUnknownTextNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.util.AttributesComboBoxModel;
import com.cr.compass.maintenance.uieditor.model.nodes.util.BottomSortEntriesHelperMicroAttribute;
import com.cr.compass.maintenance.uieditor.model.nodes.util.EntriesFormulaHelperMicroAttribute;
import com.cr.compass.maintenance.uieditor.model.nodes.util.ExcludedEntriesHelperMicroAttribute;
import com.cr.compass.maintenance.uieditor.model.nodes.util.NoneTextHelperMicroAttribute;
import com.cr.compass.maintenance.uieditor.model.nodes.util.UnknownTextHelperMicroAttribute;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.SimpleArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class UISelectionNode extends AbstractUIQuestionNode {
    private static ImageIcon OPEN_ICON = CP.getIcon(442);
    private static ImageIcon CLOSED_ICON = CP.getIcon(442);
    /**
     * One combo box model of widget texts is built at class load and shared by every selection
     * node through getWidgetModel().
     */
    private static AttributesComboBoxModel widgetModel = new AttributesComboBoxModel(initWidget());
    /**
     * Appended to each selection tooltip after the base question tooltip.
     */
    private static final String WIDGET_TYPE = CP
        .getMaintenanceText(
            1002,
            16038,
            LanguageManager.getMainLocale());
    /**
     * Null until a stored unknown text is loaded or setUnknownText is called;
     * deleteUnknownTextNode sets it back to null.
     */
    private UIUnknownTextNode unknownTextNode;
    /**
     * Null until a stored none text is loaded or setNoneTextNode is called; deleteNoneTextNode
     * sets it back to null.
     */
    private UINoneTextNode noneTextNode;

    public UISelectionNode(final UISelectionDescription desc, final UIGroupNode parent) {
        super(desc, parent);
        // When the description has no unknown or none text, the matching field stays null, and
        // callers of the getters must allow for that.
        if (desc.getUnknownText(AbstractUINode.getTransactionObjectManager()) != null) {
            unknownTextNode = new UIUnknownTextNode(desc.getUnknownText(AbstractUINode.getTransactionObjectManager()));
        }
        if (desc.getNoneText(AbstractUINode.getTransactionObjectManager()) != null) {
            noneTextNode = new UINoneTextNode(desc.getNoneText(AbstractUINode.getTransactionObjectManager()));
        }
    }

    /**
     * Creates a new selection bound to a plain source attribute.
     */
    public UISelectionNode(final UIGroupNode parent, final SourceAttributeDescription sourceAttribute) {
        super(
            (UISelectionDescription) AbstractUINode.getTransactionObjectManager().createPersistentObject(
                POC.UISELECTIONDESCR),
            parent);
        // The source attribute is bound before the renderer is customised. Unlike the loading
        // constructor, both creating constructors call customizeRenderer themselves.
        setSourceAttributeDescription((UISelectionDescription) getUserObject(), sourceAttribute);
        customizeRenderer();
        initMicroAttributes();
        initDefaults();
    }

    /**
     * Same as the constructor above, but binds an attribute reached through a relation node.
     */
    public UISelectionNode(
            final UIGroupNode parent,
            final UIRelationNode relation,
            final CaseAttributeType sourceAttribute) {
        super(
            (UISelectionDescription) AbstractUINode.getTransactionObjectManager().createPersistentObject(
                POC.UISELECTIONDESCR),
            parent);
        setSourceAttributeDescription((UISelectionDescription) getUserObject(), relation, sourceAttribute);
        customizeRenderer();
        initMicroAttributes();
        initDefaults();
    }

    /**
     * @see com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIQuestionNode#customizeRenderer()
     */
    @Override
    public void customizeRenderer() {
        super.customizeRenderer();
        cellRenderer.setOpenIcon(UISelectionNode.OPEN_ICON);
        cellRenderer.setClosedIcon(UISelectionNode.CLOSED_ICON);
        // Builds the tooltip by extending whatever text the super call left: base text, newline,
        // widget type, newline, author and date.
        cellRenderer.setToolTipText(
            cellRenderer.getToolTipText()
                + "\n"
                + UISelectionNode.WIDGET_TYPE
                + "\n"
                + CP.getAuthorAndDateString(getPersistentSelection()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void delete() {
        final UISelectionDescription desc = (UISelectionDescription) getUserObject();
        // Removes each exclusion relation between this selection and a DB entry.
        for (final Iterator i = desc.getExcludedEntries(AbstractUINode.getTransactionObjectManager()); i.hasNext();) {
            AbstractUINode.getTransactionObjectManager().deletePersistentRelation(
                desc,
                PRC.UISELECTIONDESCR_EXCLUDE_DBENTRY,
                (Persistent) i.next());
        }
        // Removes each bottom-sort relation in the same way.
        for (final Iterator i = desc.getBottomSortEntries(AbstractUINode.getTransactionObjectManager()); i.hasNext();) {
            AbstractUINode.getTransactionObjectManager().deletePersistentRelation(
                desc,
                PRC.UISELECTIONDESCR_BOTTOMSORT_DBENTRY,
                (Persistent) i.next());
        }
        // Deletes the unknown-text wrapper and clears the field, before the entry getter relation
        // is removed.
        deleteUnknownTextNode();
        final ValueDescription val = desc.getEntryGetter(AbstractUINode.getTransactionObjectManager());
        // The entry getter relation is deleted only when one exists.
        if (val != null) {
            AbstractUINode.getTransactionObjectManager().deletePersistentRelation(
                desc,
                PRC.UISELECTIONDESCR_GETSENTRYS_VALDESC,
                val);
        }
        deleteNoneTextNode();
        super.delete();
    }

    public void deleteEntryGetter() {
        // Passing null to the description clears the getter; setEntryGetter below ignores null, so
        // clearing must go through this method.
        getPersistentSelection().setEntryGetter(AbstractUINode.getTransactionObjectManager(), null);
    }

    public List<DBEntry> getAllEntries() {
        // Copies the stored entries into a new SimpleArrayList on each call.
        return new SimpleArrayList<DBEntry>(
            getPersistentSelection().getAllDBEntries(AbstractUINode.getTransactionObjectManager()));
    }

    public ValueDescription getEntryGetter() {
        return getPersistentSelection().getEntryGetter(AbstractUINode.getTransactionObjectManager());
    }

    public UINoneTextNode getNoneTextNode() {
        return noneTextNode;
    }

    public UISelectionDescription getPersistentSelection() {
        return (UISelectionDescription) getUserObject();
    }

    public UIUnknownTextNode getUnknownTextNode() {
        return unknownTextNode;
    }

    public static AttributesComboBoxModel getWidgetModel() {
        return widgetModel;
    }

    /**
    *sets the initial defaults properties
    */
    public void initDefaults() {
        // New selections start at column 2, row 1, with 1 row, 10 columns and north-west
        // alignment.
        setXPos(2);
        setYPos(1);
        setNrOfRows(1);
        setNrOfColumns(10);
        setAlignment(SwingConstants.NORTH_WEST);
    }

    /**
     * Inits the widget combo box model.
     *
     * @return the collection
     */
    private static Collection<Object> initWidget() {
        // List order sets the combo indices: index 0 is text 16400 and index 14 is text 16414, 15
        // entries in total, so the list grows past its initial capacity of 4.
        final Collection<Object> widget = new ArrayList<Object>(4);
        widget.add(
            CP.getMaintenanceText(
                1002,
                16400,
                LanguageManager.getMainLocale()));
        widget.add(
            CP.getMaintenanceText(
                1002,
                16401,
                LanguageManager.getMainLocale()));
        widget.add(
            CP.getMaintenanceText(
                1002,
                16402,
                LanguageManager.getMainLocale()));
        widget.add(
            CP.getMaintenanceText(
                1002,
                16403,
                LanguageManager.getMainLocale()));
        widget.add(
            CP.getMaintenanceText(
                1002,
                16404,
                LanguageManager.getMainLocale()));
        widget.add(
            CP.getMaintenanceText(
                1002,
                16405,
                LanguageManager.getMainLocale()));
        widget.add(
            CP.getMaintenanceText(
                1002,
                16406,
                LanguageManager.getMainLocale()));
        widget.add(
            CP.getMaintenanceText(
                1002,
                16407,
                LanguageManager.getMainLocale()));
        widget.add(
            CP.getMaintenanceText(
                1002,
                16408,
                LanguageManager.getMainLocale()));
        widget.add(
            CP.getMaintenanceText(
                1002,
                16409,
                LanguageManager.getMainLocale()));
        widget.add(
            CP.getMaintenanceText(
                1002,
                16410,
                LanguageManager.getMainLocale()));
        widget.add(
            CP.getMaintenanceText(
                1002,
                16411,
                LanguageManager.getMainLocale()));
        widget.add(
            CP.getMaintenanceText(
                1002,
                16412,
                LanguageManager.getMainLocale()));
        widget.add(
            CP.getMaintenanceText(
                1002,
                16413,
                LanguageManager.getMainLocale()));
        widget.add(
            CP.getMaintenanceText(
                1002,
                16414,
                LanguageManager.getMainLocale()));
        return widget;
    }

    public void setEntryGetter(final ValueDescription des) {
        // A null description is ignored, leaving any existing getter in place.
        if (des != null) {
            ((UISelectionDescription) getUserObject()).setEntryGetter(AbstractUINode
                .getTransactionObjectManager(), des);
        }
    }

    public void setNoneTextNode(final UINoneTextNode node) {
        // The field is assigned before node is dereferenced, so a null node leaves the field null
        // and then throws NullPointerException.
        noneTextNode = node;
        final UISelectionDescription desc = getPersistentSelection();
        final UINoneText txt = node.getPersistentNoneText();
        // Links the none-text object to the selection description in storage.
        AbstractUINode.getTransactionObjectManager().createPersistentRelation(
            desc,
            PRC.UISELECTIONDESCR_HAS_UINONETEXT,
            txt);
    }

    public void setNrOfRows(final int rows) {
        getPersistentSelection().setNrRows(rows);
    }

    public void setNrOfColumns(final int column) {
        getPersistentSelection().setNrColumns(column);
    }

    public void setUnknownText(final UIUnknownTextNode node) {
        // Same order as setNoneTextNode: field first, then the persistent relation; a null node
        // throws after the field is cleared.
        unknownTextNode = node;
        final UISelectionDescription desc = getPersistentSelection();
        final UIUnknownText txt = node.getPersistentUnknownText();
        AbstractUINode.getTransactionObjectManager().createPersistentRelation(
            desc,
            PRC.UISELECTIONDESCR_HAS_UIUNKNOWNTEXT,
            txt);
    }

    @Override
    public void initMicroAttributes() {
        super.initMicroAttributes();
        // Adds the five selection-specific helpers after the base question helpers, in a fixed
        // order.
        helperMicroAttributeContainer.add(new ExcludedEntriesHelperMicroAttribute(this));
        helperMicroAttributeContainer.add(new EntriesFormulaHelperMicroAttribute(this));
        helperMicroAttributeContainer.add(new UnknownTextHelperMicroAttribute(this));
        helperMicroAttributeContainer.add(new NoneTextHelperMicroAttribute(this));
        helperMicroAttributeContainer.add(new BottomSortEntriesHelperMicroAttribute(this));
    }

    @SuppressWarnings("unchecked")
    public Set<DBEntry> getExcludedEntries() {
        // Copies the persistent exclusions into a new HashSet, so duplicates collapse; edits to
        // the returned set are stored only through setExcludedEntries.
        final Iterator ex = getPersistentSelection().getExcludedEntries(AbstractUINode.getTransactionObjectManager());
        final Set excluded = new HashSet();
        while (ex.hasNext()) {
            excluded.add(ex.next());
        }
        return excluded;
    }

    @SuppressWarnings("unchecked")
    public Set<DBEntry> getBottomSortEntries() {
        // Same copying as getExcludedEntries, but for the bottom-sort entries.
        final Iterator ex = getPersistentSelection().getBottomSortEntries(AbstractUINode.getTransactionObjectManager());
        final Set excluded = new HashSet();
        while (ex.hasNext()) {
            excluded.add(ex.next());
        }
        return excluded;
    }

    public ValueDescription getSB2ReCalcValue() {
        return getPersistentSelection().getSB2ReCalcEntry(AbstractUINode.getTransactionObjectManager());
    }

    public void setExcludedEntries(final Set<DBEntry> s) {
        // Hands the set's iterator to the description, which writes the exclusions through the
        // transaction object manager; a null set throws NullPointerException.
        getPersistentSelection().setExcludedEntries(AbstractUINode.getTransactionObjectManager(), s.iterator());
    }

    public void setBottomSortEntries(final Set<DBEntry> s) {
        // Same as setExcludedEntries, for bottom-sort entries.
        getPersistentSelection().setBottomSortEntries(AbstractUINode.getTransactionObjectManager(), s.iterator());
    }

    public void setSB2ReCalcEntry(final DBReferenceValue r) {
        getPersistentSelection().setSB2ReCalcEntry(AbstractUINode.getTransactionObjectManager(), r);
    }

    public void deleteNoneTextNode() {
        // Delegates to the wrapper's delete and drops the reference, so a second call does
        // nothing.
        if (noneTextNode != null) {
            noneTextNode.delete();
            noneTextNode = null;
        }
    }

    public void deleteUnknownTextNode() {
        // Same pattern as deleteNoneTextNode, for the unknown-text wrapper.
        if (unknownTextNode != null) {
            unknownTextNode.delete();
            unknownTextNode = null;
        }
    }
}
