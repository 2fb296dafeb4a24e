/*
 * Copies, deletes, lists and edits sets of company-specific parameter values held through an
 * object manager. copyCSPSet and deleteCSPSet walk a set's values and create or remove the
 * persistent objects and relations that tie each value to its parameter, its set, its stored Value
 * and, for tariff entries, its benefit type. Only copyCSPSet commits; deleteCSPSet leaves
 * committing to its caller. updateValue and updateUnit build a new persistent Value from form
 * strings according to the data type, detach the old Value and relate the new one to the parameter
 * value.
 */
package com.cr.compass.maintenance.gui.process;

import com.cr.compass.general.AggregateValueUnit;
import com.cr.compass.general.BoolType;
import com.cr.compass.general.CompanySpecificParameter;
import com.cr.compass.general.CompanySpecificParameterValue;
import com.cr.compass.general.CompanySpecificSetting;
import com.cr.compass.general.CompanySpecificTariffParameter;
import com.cr.compass.general.CompanySpecificTariffParameterValue;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.NumericValue;
import com.cr.compass.general.SingleValueUnit;
import com.cr.compass.general.StringType;
import com.cr.compass.general.Unit;
import com.cr.compass.general.Value;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.maintenance.gui.session.DefaultProcess;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;

import java.util.Iterator;
import java.util.Vector;

public class CSPProc extends DefaultProcess {
    /**
     * The same string that getName returns.
     */
    public static final String ID = "CSP";
public CSPProc() {
    super();
}
    public CompanySpecificSetting copyCSPSet(TransactionObjectManager tom, CompanySpecificSetting fromCspSet, String name) throws Exception {
        // Iteratores
        Iterator iter = null;
        // CSPSet   
        CompanySpecificSetting newCspSet = null;
        // CSPTARVal
        CompanySpecificTariffParameterValue newCspTarVal = null;
        // CSPVal
        CompanySpecificParameterValue newCspVal = null;
        // CSPVal future            
        CompanySpecificParameterValue fCspVal = null;
        // CSP future
        CompanySpecificParameter fCsp = null;
        // CSPTar future
        CompanySpecificTariffParameter fCspTar = null;
        // Tariff
        BenefitType fTar = null;
        // CSPVal
        Value pdct = null;
        
        // create the core aggregate
        newCspSet = (CompanySpecificSetting) tom.createPersistentObject(POC.CSPSET);
        // The name is set only for the main locale.
        newCspSet.setName(name, LanguageManager.getMainLocale());
        tom.modifyPersistentObject(newCspSet);
        
        // for every Element
        iter = fromCspSet.getCSPValues(tom);
        while (iter.hasNext()) {
            // Any group other than the plain value group is treated as a tariff value and cast to
            // that type.
            fCspVal = (CompanySpecificParameterValue) iter.next();            
            // if its a simple CSP 
            if (fCspVal.getGroup()== POC.CSPVAL) {
                // create a new simple cspval
                newCspVal = (CompanySpecificParameterValue) tom.createPersistentObject(POC.CSPVAL);
                // link it to the relevant csp
                fCsp = (CompanySpecificParameter) tom.selectRelatedObject(fCspVal, PRC.CSP_HAS_CSPVAL, PartnerFrom.singleton());
                // The new value hangs off the same parameter as the source value, found by
                // following the parameter-to-value relation from the partner side.
                tom.createPersistentRelation(fCsp, PRC.CSP_HAS_CSPVAL, newCspVal);
                // link it to the cspset
                tom.createPersistentRelation(newCspSet, PRC.CSPSET_HAS_CSPVAL, newCspVal);
                // if theres a value copy it as well
                pdct = (Value) tom.selectRelatedObject(fCspVal, PRC.CSPVAL_HAS_VAL);
                if (pdct != null) {
                    // Links the existing Value object, so the source and the copy share one stored
                    // value rather than each holding its own.
                    tom.createPersistentRelation(newCspVal, PRC.CSPVAL_HAS_VAL, pdct);
                } // END IF
                // copy the names as well
                newCspVal.setNames(fCspVal.getNames());
                // update the new entity
                tom.modifyPersistentObject(newCspVal);            
            }
            // it's a tariff CSP
            else {
                // create a new CSPTarVal
                newCspTarVal = (CompanySpecificTariffParameterValue) tom.createPersistentObject(POC.TARCSPVAL);
                // link it to the relevant csp
                fCspTar = (CompanySpecificTariffParameter) tom.selectRelatedObject(fCspVal, PRC.CSP_HAS_CSPVAL, PartnerFrom.singleton());
                // The tariff copy is attached to the same tariff parameter as its source, looked
                // up the same way as for plain values.
                tom.createPersistentRelation(fCspTar, PRC.CSP_HAS_CSPVAL, newCspTarVal);
                // link it to the cspset    
                tom.createPersistentRelation(newCspSet, PRC.CSPSET_HAS_CSPVAL, newCspTarVal);
                // if theres a value copy it as well
                pdct = (Value) tom.selectRelatedObject(fCspVal, PRC.CSPVAL_HAS_VAL);
                if (pdct != null) {
                    tom.createPersistentRelation(newCspTarVal, PRC.CSPVAL_HAS_VAL, pdct);
                } // END IF
                // copy the tariff as well
                fTar = (BenefitType) tom.selectRelatedObject(fCspVal, PRC.TARCSPVAL_HAS_BENTY);
                // The copy points at the same benefit type as the source rather than a new one.
                tom.createPersistentRelation(newCspTarVal, PRC.TARCSPVAL_HAS_BENTY, fTar);
                // copy the names as well
                newCspTarVal.setNames(fCspVal.getNames());
                // update the new entity
                tom.modifyPersistentObject(newCspTarVal);            
            } // END IF
        } // END WHILE

        // commit the transaction
        tom.commit();

        // Returned after the commit, so the caller receives a set that has already been committed.
        return newCspSet;
    }
    /**
     * Detaches each value's stored Value and its link to the set, deletes the value with its
     * remaining relations, and then deletes the set itself. It returns true whenever it completes;
     * a failure comes back as an exception rather than false.
     */
    public boolean deleteCSPSet(TransactionObjectManager tom, CompanySpecificSetting cspSet) throws Exception {

        // Iteratores
        Iterator iter = null;
        // CSPVal                
        CompanySpecificParameterValue fCspVal = null;
        // Value
        Value value = null;
        
        boolean deleted = false;

        // for every Element
        iter = cspSet.getCSPValues(tom);
        while (iter.hasNext()) {
            fCspVal = (CompanySpecificParameterValue) iter.next();    
            // if theres a value delete link
            value = (Value) tom.selectRelatedObject(fCspVal, PRC.CSPVAL_HAS_VAL);
            if (value != null) {
                // Only the relation is removed and the Value object remains, which matters because
                // copied sets link to the same Value.
                tom.deletePersistentRelation(fCspVal, PRC.CSPVAL_HAS_VAL, value);
            } // END IF
            // delete link from cspset to obj
            tom.deletePersistentRelation(cspSet, PRC.CSPSET_HAS_CSPVAL, fCspVal);
            // delete cspval
            tom.deletePersistentObjectAndItsRelations(fCspVal);                
        } // END WHILE        
        // delete the cspSet
        tom.deletePersistentObject(cspSet);
        
        deleted = true;
        
        return(deleted);
    }
    /**
     * Collects every set the manager returns into a new Vector in iteration order; when there are
     * none, the result is an empty Vector rather than null.
     */
    public Vector<CompanySpecificSetting> getCSPSets(ObjectManager om) {

        Iterator iter = null;
        Vector<CompanySpecificSetting> CspSets = null;

        // get all Csp Sets
        iter = CompanySpecificSetting.companySpecificSettings(om);

        // fill vector
        CspSets = new Vector<CompanySpecificSetting> ();
        while (iter.hasNext()) {
            CspSets.addElement((CompanySpecificSetting) iter.next());
        } // END WHILE 

        return (CspSets);

    }
/**
 * Returns the name of the handled process.
 * @return The process identifier.
 */
public String getName() {
	return "CSP";
}
    /**
     * Only numeric data types are handled; for any other type nothing changes and null is
     * returned. The numbers are parsed with Double.parseDouble, so they must be plain Java numeric
     * text, unlike updateValue, which parses through PrettyPrintHelper.
     */
    public Value updateUnit(TransactionObjectManager tom, CompanySpecificParameterValue cspVal, DataType dt, Value oldVal, Unit oldUnit, Unit newUnit, String valueField[]) throws Exception {
        NumericValue val = null;

        // NumericType
        if (dt instanceof NumericType) {
            // Only the relation to the old value is removed; the Value object itself is not
            // deleted.
            if (oldVal!=null) tom.deletePersistentRelation(cspVal, PRC.CSPVAL_HAS_VAL, oldVal);
            // convert units without conversion of the numbers			   				
            if (newUnit instanceof SingleValueUnit) {
                // A single-value unit needs one number from valueField[0], while an aggregate unit
                // needs two; for example, {"2","5"} gives 2.0 and 5.0.
                val = (NumericValue) ((NumericType) dt).createPersistentValue(tom, Double.parseDouble(valueField[0]), newUnit);
            }
            else {
                if (newUnit instanceof AggregateValueUnit) {
                    val = (NumericValue) ((NumericType) dt).createPersistentValue(tom, Double.parseDouble(valueField[0]), Double.parseDouble(valueField[1]), newUnit);
                }
            }
            tom.createPersistentRelation(cspVal, PRC.CSPVAL_HAS_VAL, val);
        }
        return(val);
    }
    /**
     * Builds the new Value according to the data type: numeric from one or two numbers, string or
     * boolean from valueField[0], or a database reference found from two integer ids.
     */
    public Value updateValue(TransactionObjectManager tom, CompanySpecificParameterValue cspVal, DataType dt, Value oldVal, Unit amountUnit, String valueField[]) {
        Double number1, number2;
        int dbDescID, dbEntryID;
        DBDescription dbDescription;
        DBEntry dbEntry;
        Value val = null;

        if (dt instanceof NumericType) {
            // A null unit is treated like a single-value unit, so only valueField[0] is read; any
            // other unit reads two numbers.
            if (amountUnit instanceof SingleValueUnit || amountUnit == null) {
                number1 = (Double) PrettyPrintHelper.parseNumber(valueField[0], java.lang.Double.class);
                val = (NumericValue) ((NumericType) dt).createPersistentValue(tom, number1.doubleValue(), amountUnit);
            }
            else {
                number1 = (Double) PrettyPrintHelper.parseNumber(valueField[0], java.lang.Double.class);
                number2 = (Double) PrettyPrintHelper.parseNumber(valueField[1], java.lang.Double.class);
                val = (NumericValue) ((NumericType) dt).createPersistentValue(tom, number1.doubleValue(), number2.doubleValue(), amountUnit);
            }
        }
        else {
            if (dt instanceof StringType) {
                val = ((StringType) dt).createPersistentValue(tom, valueField[0]);
            }
            else {
                if (dt instanceof BoolType) {
                    // Boolean parsing yields true only for "true" in any letter case; any other
                    // text yields false.
                    val = ((BoolType) dt).createPersistentValue(tom, new Boolean(valueField[0]));
                }
                else {
                    if (dt instanceof DBReferenceType) {
                        // valueField[0] holds the database description id and valueField[1] the
                        // entry id within it; for example, {"7","42"} looks up entry 42 of
                        // description 7.
                        dbDescID = Integer.parseInt(valueField[0]);
                        dbEntryID = Integer.parseInt(valueField[1]);
                        dbDescription = (DBDescription) tom.selectId(POC.DBDESCR, dbDescID);
                        dbEntry = (DBEntry) dbDescription.getDBEntry(tom, dbEntryID);

                        // An existing reference value that already points at the entry is reused;
                        // a new one is created and linked only when none exists, so through this
                        // path each entry gets at most one such value.
                        val = (DBReferenceValue) tom.selectRelatedObject(dbEntry, PRC.DBREFVAL_POINTSTO_DBENTRY, PartnerFrom.singleton());
                        if (val == null) {
                            val = (DBReferenceValue) tom.createPersistentObject(POC.DBREFVAL);
                            tom.createPersistentRelation(val, PRC.DBREFVAL_POINTSTO_DBENTRY, dbEntry);
                        }
                    }
                }
            }
        }
        // The old relation is removed only after the new value has been built, so an exception
        // while building it leaves the existing link in place; the old Value object itself is not
        // deleted.
        if (oldVal!=null) tom.deletePersistentRelation(cspVal, PRC.CSPVAL_HAS_VAL, oldVal);
        tom.createPersistentRelation(cspVal, PRC.CSPVAL_HAS_VAL, val);
        return(val);
    }
}
