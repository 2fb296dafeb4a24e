package com.cr.compass.general;

import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The general, not further determined type.
 */
public class GeneralDataType extends DataType {

    /**
     * Returns <true> for all data types.
     * @see com.cr.compass.general.DataType#subsumes(com.cr.compass.general.DataType, com.cr.compass.pool.ObjectManager)
     */
    @Override
    public boolean subsumes(DataType tty, ObjectManager om) {
        // type generality: every other type is less or equally specific
        return true;
    }    
    
    /**
     * Iterator over all suitable values.
     * @return Iterator
     */
    @Override
    @SuppressWarnings("unchecked")
    public Iterator<Value> getSuitableValues(EvaluationContext ec) {
       
         SimpleList suitableComputables = new SimpleList();
        
        // Group names are resolved by string at run time, so an unknown or renamed group name is
        // only noticed when lookup or selection runs.
        String[] generalGroups = new String[]{"BOOLVAL", "DATEVAL", "DUALVAL", "LISTVAL", "SGVAL", "AGGRVAL", "PERIODVAL", "CASEOBJREF", "DBREFVAL", "RESREF", "SETVAL" ,"STRVAL", "TIMEVAL"};        
        ObjectManager om = ec.getObjectManager();
    
        for(String generalGroup: generalGroups){
            ManagedGroup dt = PersistentGroup.getGroupByName(generalGroup);         
            Iterator iter = om.selectGroup(dt);
            // The null check lets a group without a selectable iterator be skipped rather than
            // fail.
            if ((iter != null) && (iter.hasNext())) {
                suitableComputables.addAll(iter);                
            }
        }     
        return suitableComputables.iterator();
    }
    
    /**
     * Iterator over all suitable values type.
     * @return Liste mit suitablen Value-TYPEN
     */
    @Override
    public List<ManagedGroup> getSuitableValuesType(EvaluationContext ec) {
        List<ManagedGroup> suitableValues = new ArrayList<ManagedGroup>();
        
        // NUMTY appears here, but there is no numeric value group in getSuitableValues; numeric
        // values enter this list only through a numeric type's own suitable values.
        String[] generalGroups = new String[]{"BOOLTY", "DATETY", "DUALVALTY", "LISTTY", "NUMTY", "PERIODTY", "CASEOBJREFTY", "RESREFTY", "SETTY" ,"TIMETY"};        
        ObjectManager om = ec.getObjectManager();
    
        for(String generalGroup: generalGroups){
            boolean found = false;
            ManagedGroup dt = PersistentGroup.getGroupByName(generalGroup);         
            Iterator iter = om.selectGroup(dt);
            // Only the first type of each group that yields a value counts, so each value group is
            // added at most once per type group.
            while((iter != null) && (iter.hasNext()) &&(found == false)){
                //Hole einen beliebigen Wert des gerade gehandelten Typen und ermittle dessen Typ
                DataType tdt = (DataType)iter.next();
                Iterator<? extends Value> values = tdt.getSuitableValues(ec);
                if ((values != null) && (values.hasNext())) {
                    Value val = (Value)values.next();
                    Persistent p = (Persistent)val;
                    // The group of a sample value, not the type group, is recorded, so the list
                    // holds value groups.
                    ManagedGroup pmg = p.getGroup();
                    suitableValues.add(pmg);
                    found = true;
                }
            }
        }     
        return suitableValues;
    }

    /**
     * Getter.
     * @param om Object Manager
     * @return General datatype
     */
    public static GeneralDataType getGeneralDataType(ObjectManager om) {
        
        return om.getREXSystem().getGeneralDataType(om);
    }
}
