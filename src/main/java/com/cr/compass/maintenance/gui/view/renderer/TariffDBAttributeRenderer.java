/*
 * Shows and edits one tariff attribute of a database entry, identified by the pair of attribute
 * type and benefit type. The constructor loads the value from the edited entry and, when a super
 * entry or else a template entry exists, also sets the edit mode from the type's lock state.
 * setValueAndUnit finds the matching persistent attribute among the entry's attributes and pushes
 * its value into the widget that fits the data type. update writes edited widget content back
 * through the entry processor, first creating the persistent attribute and its relations via
 * checkAttribute if none exists yet.
 */
package com.cr.compass.maintenance.gui.view.renderer;

import com.cr.compass.general.AggregateValue;
import com.cr.compass.general.AggregateValueUnit;
import com.cr.compass.general.BoolType;
import com.cr.compass.general.BoolValue;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.SingleValue;
import com.cr.compass.general.SingleValueUnit;
import com.cr.compass.general.StringType;
import com.cr.compass.general.StringValue;
import com.cr.compass.general.Unit;
import com.cr.compass.general.Value;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.maintenance.gui.controller.DBEntryEditCtrl;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.TariffDBAttribute;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTextField;

/**
 * A renderer that manages the display and editing of a
 * TariffDBAttribute. An object of this type will be registered with a
 * DBEntryEditCtrl and provide visual access to the register.
 * 
 * 
 */
public class TariffDBAttributeRenderer extends DBAttributeRenderer
{
    /**
     * Static, so one slot is shared by every TariffDBAttributeRenderer; getCurrentRenderer and
     * setCurrentRenderer read and write it, and it stays null until set.
     */
    private static TariffDBAttributeRenderer currentRenderer = null;

    /*
     * Type of Benefit, The displayed TariffDBAttribute has
     * benefitType
     */
    private BenefitType benefitType = null;

    /**
     * Create a new renderer with the given DBEntryEditCtrl and
     * PersistentType. This renderer is the renderer of a
     * TariffDBAttribute with DBAttributeType. The
     * TariffDBAttribute has BenefitType. The edit mode is
     * determined by the lock state of the attribute and can be
     * changed by the method "setEditMode(boolean arg)".
     * 
     * @param controller
     *            The controller for a DBEntry edit mask
     * @param dbAttributeType
     *            The specification of a TariffDBAttribute
     * @param benefitType
     *            Of corresponding TariffDBAttribute
     * @param startInEditMode
     *            Not used
     */
    public TariffDBAttributeRenderer(DBEntryEditCtrl controller,
            DBAttributeType dbAttributeType, BenefitType benefitType,
            boolean startInEditMode)
    {
        this.controller = controller;
        this.dbAttributeType = dbAttributeType;
        this.benefitType = benefitType;
        init();
        doIt();
        // this.entry is dereferenced right after init() and doIt(), so those calls must have set
        // it. A super entry wins over a template entry; only when neither exists is the value
        // loaded with no setEditMode call made here.
        DBEntry entry = this.entry.getSuperEntry(tom);
        if (entry != null)
        {
            // transform values to super ( most specific tariff )
            // entry.
            superEntryChanged(entry);
        }
        else
        // Its val goes directly from template to entry
        {
            // Reached only when the entry has no super entry.
            entry = this.entry.getTemplateEntry(tom);
            if (entry != null)
            {
                // transform values to template ( less specific
                // tariff ) entry.
                templateEntryChanged(entry);
            }
            else
            {
                // if this tariff has neither parent entry nor
                // template, set the value simply
                setValueAndUnit(this.entry);
            }

        }

        // Set last, after the first load and any edit-mode decision have finished.
        initialized = true;
    }

    /**
     * Creates the persistent attribute only when setValueAndUnit found none on the entry.
     */
    @Override
    protected void checkAttribute()
    {
        if (dbAttribute == null)
        {
            dbAttribute = (TariffDBAttribute) tom
                    .createPersistentObject(POC.TARDBATTR);

            tom.createPersistentRelation(dbAttribute,
                    PRC.DBATTR_HAS_DBATTRTY, dbAttributeType);
            // Together these relations are the two that setValueAndUnit tests (attribute type and
            // benefit type) plus the link from the entry, so a later load on this entry finds the
            // new object.
            tom.createPersistentRelation(entry, PRC.DBENTRY_CANHAVE_DBATTR,
                    dbAttribute);
            tom.createPersistentRelation(dbAttribute,
                    PRC.TARDBATTR_HAS_BENTY, benefitType);
        }
    }

    @Override
    public AbstractRenderer getCurrentRenderer()
    {
        return currentRenderer;
    }

    @Override
    public void setCurrentRenderer(AbstractRenderer r)
    {
        // The cast throws ClassCastException for a renderer of any other type, since the shared
        // slot is typed to this class.
        currentRenderer = (TariffDBAttributeRenderer) r;
    }

    /**
     * Sets the value of this DBAttribute in the view
     */
    @Override
    protected void setValueAndUnit(DBEntry dbEntry)
    {
        // Switches the renderer to dbEntry; from here on update writes to this entry.
        this.entry = dbEntry;
        // get the current value form entry ...
        for (Iterator ii = tom.selectRelatedObjects(entry,
                PRC.DBENTRY_CANHAVE_DBATTR); ii.hasNext();)
        {
            dbAttribute = (DBAttribute) ii.next();
            // An attribute matches only when it has both the wanted attribute type and the wanted
            // benefit type; e.g. with attributes A (type T, benefit B1) and C (type T, benefit B2)
            // on the entry, a renderer for T and B2 stops at C, the first match.
            if (tom.existsRelation(dbAttribute, PRC.DBATTR_HAS_DBATTRTY,
                    dbAttributeType)
                    && tom.existsRelation(dbAttribute,
                            PRC.TARDBATTR_HAS_BENTY, benefitType))
            {
                break;
            }
            // Cleared after each candidate that fails the check, so if the last candidate examined
            // does not match, the field ends up null instead of holding a non-matching attribute.
            dbAttribute = null;
        }
        if (dbAttribute != null)
        {
            value = (Value) entryProc
                    .getValueDescription4DBAttribute(tom, dbAttribute);
        }
        else
        {
            value = null;
        }
        // The widget cast in each branch must agree with the data type: BooleanField for BoolType,
        // ReferenceField for DBReferenceType, and JTextField for the others.
        if (dataType instanceof BoolType)
        {
            // With no stored value the radio buttons keep their current state; with one, the true
            // and false buttons are set to opposite states.
            if (value != null)
            {
                ((BooleanField) displayField1).getTrueButton().setSelected(
                        ((BoolValue) value).getValue());
                ((BooleanField) displayField1).getFalseButton()
                        .setSelected(!((BoolValue) value).getValue());
            }
        }
        else if (dataType instanceof StringType)
        {
            // Stored strings are trimmed for display, so surrounding spaces are not shown.
            if (value != null)
            {
                ((JTextField) displayField1).setText(((StringValue) value)
                        .getValue().trim());
            }
            else
            {
                ((JTextField) displayField1).setText("");
            }
        }
        else if (dataType instanceof NumericType)
        {
            // Default unit of the numeric type, used only to preselect the unit combo when there
            // is no stored value.
            Unit numTyUnit = (Unit) tom.selectRelatedObject(dataType,
                    PRC.NUMTY_HAS_DEFAULTUNIT);

            if (value == null)
            {
                // The kind of default unit decides which fields are cleared: an aggregate unit
                // also clears the second field, since it carries a pair of numbers.
                if (numTyUnit instanceof SingleValueUnit)
                {
                    // select the defUnit in the UnitField
                    ((JTextField) displayField1).setText("");

                    if (unitField != null)
                    {
                        ((DefaultComboBoxModel) unitField.getModel())
                                .setSelectedItem(numTyUnit);

                    }
                }
                else if (numTyUnit instanceof AggregateValueUnit)
                {
                    ((JTextField) displayField1).setText("");
                    ((JTextField) getDisplayField2()).setText("");

                    if (unitField != null)
                    {
                        ((DefaultComboBoxModel) unitField.getModel())
                                .setSelectedItem(numTyUnit);

                    }
                }
                else
                {
                    ((JTextField) displayField1).setText("");
                    // In this case the default unit may be null, so the combo is touched only when
                    // both the unit and the combo exist.
                    if (numTyUnit != null && unitField != null)
                    {
                        ((DefaultComboBoxModel) unitField.getModel())
                                .setSelectedItem(numTyUnit);

                    }
                }
            }
            else
            {
                // Any stored numeric value that is not a SingleValue is cast to AggregateValue.
                if (value instanceof SingleValue)
                {
                    String temp = getDecimalFormat().format(
                            ((SingleValue) value).getValue());
                    ((JTextField) displayField1).setText(temp);

                    // The unit comes from the stored value's own relation rather than the type
                    // default; it is also kept in the unit field, which update falls back on when
                    // there is no unit combo.
                    unit = (SingleValueUnit) tom.selectRelatedObject(value,
                            PRC.SGVAL_HAS_SGVALUNIT);

                    if (unit != null && unitField != null)
                    {
                        ((DefaultComboBoxModel) unitField.getModel())
                                .setSelectedItem(unit);
                    }
                }
                else
                {
                    String temp = getDecimalFormat().format(
                            ((AggregateValue) value).getValue1());
                    ((JTextField) displayField1).setText(temp);
                    // The second field is made visible here, since only aggregate values fill it.
                    getDisplayField2().setVisible(true);
                    temp = getDecimalFormat().format(
                            ((AggregateValue) value).getValue2());

                    ((JTextField) getDisplayField2()).setText(temp);
                    unit = (AggregateValueUnit) tom.selectRelatedObject(value,
                            PRC.AGGRVAL_HAS_AGGRVALUNIT);
                    if (unit != null && unitField != null)
                    {
                        ((DefaultComboBoxModel) unitField.getModel())
                                .setSelectedItem(unit);
                    }
                }
            }
        }
        else if (dataType instanceof DBReferenceType)
        {
            if (value != null)
            {
                // A fresh combo model of referenceable entries is built on every load; with a
                // stored value the type's required flag is passed to getReferencedEntries, without
                // one false is passed.
                DefaultComboBoxModel dcbm = new DefaultComboBoxModel(
                        descrProc.getReferencedEntries(tom,
                                (DBReferenceType) dataType,
                                dbAttributeType.isRequired()));
                ((ReferenceField) displayField1).setModel(dcbm);
                DBEntry e = (DBEntry) ((DBReferenceValue) value)
                        .getDBEntry(tom);
                // set selected item to current value
                dcbm.setSelectedItem(new GenericObjectWrapper(tom, e));
            }
            else
            {
                // The selection below wraps a null entry, matching the absent value.
                DefaultComboBoxModel dcbm = new DefaultComboBoxModel(
                        descrProc
                                .getReferencedEntries(
                                        tom,
                                        (DBReferenceType) dataType, false));

                ((ReferenceField) displayField1).setModel(dcbm);
                // set selected item to current value
                dcbm.setSelectedItem(new GenericObjectWrapper(tom, null));
            }
        }
        else
        {
            // Any other data type is shown through its value's toString in a plain text field,
            // empty when there is no value.
            if (value != null)
            {
                ((JTextField) displayField1).setText(value.toString());
            }
            else if (value == null)
            {
                ((JTextField) displayField1).setText("");
            }
        }

    }

    @Override
    public void superEntryChanged(DBEntry entry)
    {
        // Reloads the value from this.entry, then disables editing when the tariff attribute type
        // reports this entry and benefit type as locked, and enables it otherwise.
        setValueAndUnit(this.entry);
        // dbAttributeType must be a TariffDBAttributeType here, or the cast fails.
        if (((TariffDBAttributeType) dbAttributeType).isLocked(tom,
                this.entry, benefitType))
        {
            setEditMode(false);
        }
        else
        {
            setEditMode(true);
        }

    }

    @Override
    public void templateEntryChanged(DBEntry entry)
    {
        // Same steps as superEntryChanged: reload from this.entry, then set edit mode from the
        // lock state.
        setValueAndUnit(this.entry);
        if (((TariffDBAttributeType) dbAttributeType).isLocked(tom,
                this.entry, benefitType))
        {
            setEditMode(false);
        }
        else
        {
            setEditMode(true);
        }
    }

    @Override
    protected void update() throws Exception
    {
        // Nothing is written unless the widgets were modified.
        if (isModified())
        {
            // Must run before updateValue so there is a persistent attribute, with its type, entry
            // and benefit relations, to write to.
            checkAttribute();
            if (dataType instanceof DBReferenceType)
            {

                // The returned value replaces the cached one, so the next update passes the latest
                // stored value.
                value = entryProc.updateValue(
                        controller.getTom(), this.entry, this.dbAttribute,
                        this.dataType, this.value,
                        ((ReferenceField) displayField1)
                                .getSelectedEntry());
            }
            else
            {
                // Without a unit combo, the unit kept from the last load is passed on unchanged.
                if (unitField != null)
                {
                    unit = (Unit) unitField.getModel()
                            .getSelectedItem();
                }

                value = entryProc
                        .updateValue(controller.getTom(), entry,
                                dbAttribute, dataType, value, unit,
                                getValueAsStrings());
            }
        }

    }
}
