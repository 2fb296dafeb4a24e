package com.cr.compass.maintenance.gui.model;

import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.BenefitCompensation;
import com.cr.compass.knowledge.assessment.CompensationRule;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.tree.util.RiskPatternName;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.PRC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Table Model der Tabelle in der Maske Ereignistyp, welche später für die
 * Anzeige der Benefits und des Compensations dient.
 *
 */

public class CompensationTableModel extends AbstractTableModel {

    /** Verwaltet eine Liste von Spalten mit Compensation Regeln. */
    protected HashMap<CompensationRule, HashMap<BenefitType, BenefitCompensation>> data = null;

    /** Ordered list of table columns. */
    protected ArrayList<BenefitType> benefitTypes = null;

    /** The EventType for which the compensation rules shall be edited. */
    protected EventType eventType = null;
    /** Ordered list of table rows. */
    protected ArrayList<CompensationRule> compensationRules = null;
    protected ObjectManager objectManager = null;

    /** The RiskType for which the compensation rules shall be edited. */
    protected RiskType riskType = null;

    /**
    * Hauptkonstruktor
    *
    * @param om Zu verwendende ObjectManager.
    * @param newRiskType Zu betrachtender RiskType.
    * @param newEventType Zu betrachtender EventType.
    */
    public CompensationTableModel ( ObjectManager om, RiskType newRiskType,
            EventType newEventType ) {
        objectManager = om;
        riskType = newRiskType;
        eventType = newEventType;

        // Builds the maps and loads all compensation rules for the risk and event type, so the
        // model is filled before the constructor returns when called on the event dispatch thread.
        init();
    }

    /**
    * Methode fügt eine spezifizierte Compensation Regel zum
    * TableModel hinzu.
    */
    public void addCompensationRule ( final CompensationRule cr ) {
        addCompensationRuleInEdt(cr);
    }

    /**
    * Methode fügt eine spezifizierte Compensation Regel zum
    * TableModel hinzu.
    */
    private void addCompensationRuleIntern ( final CompensationRule cr ) {
        // New rules go to row 0, so rules loaded in init appear in reverse of the iterator's order
        // and row 0 is the one announced below.
        compensationRules.add(0, cr);

        Iterator<BenefitCompensation> bcs =
            objectManager.selectRelatedObjects(cr,
                    PRC.COMPRULE_HAS_BENCOMP);

        BenefitCompensation bc = null;
        HashMap<BenefitType, BenefitCompensation> relatedBentyToBencomp =
            new HashMap<BenefitType, BenefitCompensation>();

        while ( bcs.hasNext() ) {
            bc = bcs.next();

            // Looked up once per compensation; it does not depend on bc, so the result is the same
            // on every pass.
            DBRelationType benEvtRelationType = objectManager.getREXSystem()
                .getDBRelationTypeBenefitEventTypes(objectManager);

            Iterator benefits = eventType.getEndingDBRelations(
                    benEvtRelationType, objectManager);
            while ( benefits.hasNext() ) {
                DBRelation rel = (DBRelation)benefits.next();
                BenefitType bt =
                    (BenefitType)rel.getStartingDBEntry(objectManager);

                if ( objectManager.existsRelation(
                        bc,
                        PRC.BENCOMP_HAS_BENTY,
                        bt ) ) {
                    // Columns only grow: a benefit type found for any rule becomes a column for
                    // all rows, and rules lacking it show null in that cell.
                    if ( !benefitTypes.contains(bt) ) {
                        benefitTypes.add(bt);
                    }
                    // If two compensations of one rule point to the same benefit type, the later
                    // one wins.
                    relatedBentyToBencomp.put(bt, bc);
                }

            }

        }

        // A rule added twice keeps two rows but only one map entry, so both rows show the later
        // mapping.
        data.put(cr, relatedBentyToBencomp);
        // New columns added above are not announced; only the inserted row is, so the header stays
        // stale until the table refreshes its structure.
        fireTableRowsInserted(0, 0);
    }

    /**
    * Liefert die Compensations einer Regel in der Reihenfolge der
    * Benefittypen.
    */
    public Iterator<BenefitCompensation> getBenefitCompensations4Rule (
            CompensationRule cr ) {
        ArrayList<BenefitCompensation> bcsListe =
            new ArrayList<BenefitCompensation>();
        // Throws NullPointerException for a rule not in the model.
        HashMap<BenefitType, BenefitCompensation> rules = data.get(cr);

        for ( BenefitType bt : benefitTypes ) {
            // Adds null for benefit types this rule has no compensation for, so the list always
            // has one slot per column.
            bcsListe.add(rules.get(bt));
        }
        return bcsListe.iterator();
    }

    /**
    * Liefert die Liste der Benefittypen, welche im Moment betrachtet
    * werden.
    */
    public ArrayList<BenefitType> getBenefitTypes () {
        // Returns the live list; changing it changes the column count and order of the table.
        return benefitTypes;
    }

    /**
    * Implementierung des Interfaces der Klasse <code>AbstractTableModel</code>.
    */
    public Class< ? > getColumnClass ( int column ) {
        if ( column == 0 ) {
            return CompensationRule.class;
        }
        else {
            return BenefitCompensation.class;
        }
    }

    /**
    * Implementierung des Interfaces der Klasse <code>AbstractTableModel</code>.
    */
    public int getColumnCount () {
        // first column is for rulesName
        return benefitTypes.size() + 1;
    }

    /**
    * Implementierung des Interfaces der Klasse <code>AbstractTableModel</code>.
    */
    public String getColumnName ( int column ) {
        String columnName = "";
        if ( column == 0 ) {
            columnName =
                CP.getText(5015, LanguageManager.getMainLocale());
        }
        else {
            // Column 1 maps to benefitTypes index 0, because column 0 holds the rule.
            columnName = benefitTypes.get(column - 1).getNameOrId();
        }

        return columnName;
    }

    /**
    * Liefert die Liste der Compensation Regeln.
    */
    public ArrayList<CompensationRule> getCompensationRules () {
        // Returns the live row list; changes to it bypass the table events.
        return compensationRules;
    }

    public EventType getEventType () {
        return eventType;
    }

    /**
    * Liefert den benutzten ObjektManager.
    */
    public ObjectManager getObjectManager () {
        return objectManager;
    }

    /**
    * Liefert den betrachteten Risikotyp.
    */
    public RiskType getRiskType () {
        return riskType;
    }

    /**
    * Implementierung des Interfaces der Klasse <code>AbstractTableModel</code>.
    */
    public int getRowCount () {
        return compensationRules.size();
    }

    /**
    * Implementierung des Interfaces der Klasse <code>AbstractTableModel</code>.
    */
    public Object getValueAt ( int row, int column ) {

        if ( column == 0 ) {
            return compensationRules.get(row);
        }
        else {
            CompensationRule cr = compensationRules.get(row);
            // May return null when this rule has no compensation for the column's benefit type.
            return (data.get(cr)).get(
                    benefitTypes.get(column - 1));
        }
    }

    /**
    * Methode dient der Initialisierung des Table Models.
    */
    protected void init () {
        // Fresh collections are created without firing a structure event; reload announces the
        // new content.
        data =
            new HashMap<CompensationRule, HashMap<BenefitType, BenefitCompensation>>();
        benefitTypes = new ArrayList<BenefitType>();
        compensationRules = new ArrayList<CompensationRule>();

        Iterator<CompensationRule> compRules =
            RiskPatternName.getAllCompensationRules(riskType, eventType,
                    objectManager);
        CompensationRule compRule = null;

        while ( compRules.hasNext() ) {
            compRule = compRules.next();
            // Off the event dispatch thread the rows are queued and added later, so the model may
            // still be empty when init returns.
            addCompensationRule(compRule);
        }
    }

    public boolean isCellEditable ( int row, int cols ) {
        return true;
    }

    public void reload () {
        // Reloaded and announced together on the event dispatch thread, so the table never reads
        // the new collections with its old rows and columns.
        if ( SwingUtilities.isEventDispatchThread() ) {
            init();
            fireTableStructureChanged();
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {

                public void run () {
                    reload();
                }
            });
        }
    }

    /**
    * Methode entfernt eine spezifizierte Compensation Regel vom
    * TableModel.
    */
    public void removeCompensationRule ( final CompensationRule cr ) {
        removeCompensationRuleInEdt(cr);
    }

    /**
    * Methode entfernt eine spezifizierte Compensation Regel vom
    * TableModel.
    */
    private void removeCompensationRuleIntern ( final CompensationRule cr ) {
        // indexOf is taken before removal so the event names the row that went away; for an
        // unknown rule it is -1 and the event still fires.
        int index = compensationRules.indexOf(cr);
        compensationRules.remove(cr);
        data.remove(cr);

        // Unlike adding, removal runs on the calling thread without switching to the event
        // dispatch thread.
        fireTableRowsDeleted(index, index);
    }

    /**
    * Implementierung des Interfaces der Klasse <code>AbstractTableModel</code>.
    */
    public void setValueAt ( Object value, int row, int column ) {

        // A null value is ignored, so a cell cannot be cleared through this method.
        if ( value != null ) {

            if ( column == 0 ) {
                // Looked up by the value, not by row: the rule is replaced in its own position,
                // and no event is fired for column 0.
                int index = compensationRules.indexOf(value);
                if ( index >= 0 ) {
                    compensationRules.remove(index);
                    compensationRules.add(index, (CompensationRule)value);
                }
            }
            else {
                CompensationRule cr = compensationRules.get(row);
                HashMap<BenefitType, BenefitCompensation> relatedBenefits =
                    data.get(cr);
                BenefitType bt = benefitTypes.get(column - 1);
                relatedBenefits.remove(bt);
                // Replaces the compensation only in the model; nothing is written to the object
                // manager here.
                relatedBenefits.put(bt, (BenefitCompensation)value);

                fireTableChanged(new TableModelEvent(this, row, row, column));
            }

        }
    }

    /**
    * Methode entfernt eine spezifizierte Compensation Regel vom
    * TableModel.
    */
    public void removeCompensationRuleInEdt ( final CompensationRule cr ) {
        removeCompensationRuleIntern(cr);
    }

    /**
    * Methode fügt eine spezifizierte Compensation Regel zum
    * TableModel hinzu.
    */
    public void addCompensationRuleInEdt ( final CompensationRule cr ) {
        // Adding always happens on the event dispatch thread so the list change and the insert
        // event reach the table together.
        if ( SwingUtilities.isEventDispatchThread() ) {
            addCompensationRuleIntern(cr);
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {
            
                public void run () {
                    addCompensationRuleIntern(cr);
                }
            });
        }
    }
}
