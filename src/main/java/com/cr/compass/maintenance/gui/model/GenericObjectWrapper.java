/*
 * Wraps a persistent object for display in lists and selection dialogs, choosing both its text in
 * toString and its sort order in compareTo from one print type fixed at construction. The
 * ObjectManager is used to resolve related objects such as target types, key attributes and data
 * type names while rendering. equals and hashCode both delegate to the wrapped object, so wrappers
 * of the same class around equal objects act as the same key in lists and sets, whatever their
 * print types.
 */
package com.cr.compass.maintenance.gui.model;

import com.cr.compass.general.DataType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.DBEntryUnification;
import com.cr.compass.knowledge.assessment.CertaintyFactorLevel;
import com.cr.compass.knowledge.assessment.ResultRule;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.gui.tree.dialog.data.ObjectsSelectionDialogElementWrapper;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBKeyAttribute;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

/**
 * Wraps persistent objects.
 * The purpose of this is to display the objects with correct toString-Methods,
 * selected by one of the print type constants.
 */
public class GenericObjectWrapper <T extends Persistent>  implements Wrapped,
                                                                     ObjectsSelectionDialogElementWrapper<T>{
    /**
     * Print the normal toString
     */
    public static final int PRINT_TOSTRING = 0;
    /**
     * Print the Name (else the id)
     */

    public static final int PRINT_NAME = 1;
    /**
     * Print the return value of
     * public static String prettyPrintSingleLine(PersistentObject po, ObjectManager om, Locale loc)
     * for this <code>persistentObject</code>.
     */
    public static final int PRETTY_PRINT_SINGLE_LINE = 2;

    /**
     * Renders across several lines through PrettyPrintHelper.prettyPrintMultiLine; compareTo still
     * orders by that rendered text.
     */
    public static final int PRETTY_PRINT_MULTI_LINE = 3;
    /**
     * Objekt wird in vereinfachter Form zurückgeliefert.
     */
    public static final int PRINT_FOR_POS = 4;
    /**
     * For this <code>persistentObject</code> of type
     * <code>CaseObjectTypeRelation</code> this type will print the name for the
     * CaseObjectType (the relation goes to).
     */
    public static final int PRINT_COTR_SINGLE = 5;
    /**
     * For this <code>persistentObject</code> of type
     * <code>CaseObjectTypeRelation</code> this type will print the name for the
     * CaseObjectType (the relation goes to) and the name of the
     * CaseObjectTypeRelation itself.
     */
    public static final int PRINT_COTR_MULTIPLE = 6;

    /**
     * Shows a DBEntry by its name, falling back to its key attribute description and then to its
     * id; see getStringForDBEntry.
     */
    public static final int PRINT_DBENTRY = 7;
    /**
     * Chosen by the constructor whenever the wrapped object is a StandardAssessmentRule.
     */
    public static final int PRINT_STD_ASSESS_RULE=8;
    /**
     * Shows the minimum certainty factor as a number; compareTo orders ascending by that value.
     */
    public static final int PRINT_CFLEVEL=9;
    /**
     * Displays like PRINT_DBENTRY, but compareTo orders by the DBKey attribute string instead of
     * the shown text.
     */
    public static final int PRINT_DBENTRY_SORT_BY_KEY=10;
    /**
     * Shows the name or id; compareTo orders by descending priority.
     */
    public static final int PRINT_RESULT_RULE=11;
    /**
     * Print the id
     */
    public static final int PRINT_ID=12;
    /**
     * Print the DBKey attribute string of a DBEntry followed by its name.
     */
    public static final int PRINT_DBENTRY_NAME_AND_DBKEY =13;


    /**
     * May be null, in which case toString returns an empty string and hashCode returns 0.
     */
    protected T persistentObject=null;
    protected ObjectManager om = null;

    /**
     * Selects both the toString branch and the compareTo branch; a value outside 0 to 13 makes
     * toString return null and compareTo return 0.
     */
    private int toStringType=PRINT_NAME;
    /**
     * Read only by the PRINT_NAME branch of toString; every other branch uses
     * LanguageManager.getMainLocale().
     */
    private Locale loc=null;

    /**
     * The shorter constructors default to PRINT_NAME and the main locale.
     */
    public GenericObjectWrapper(ObjectManager pom, T ppo)     {this(pom, ppo,PRINT_NAME,LanguageManager.getMainLocale());}
    public GenericObjectWrapper(ObjectManager pom, T ppo, int printType)
                                                                    {this(pom, ppo, printType,LanguageManager.getMainLocale());}
    public GenericObjectWrapper(ObjectManager pom,T ppo, int printType, Locale loc){
      this.loc=loc;
      this.om = pom;
      this.persistentObject=ppo;
      this.toStringType=printType;
      // Overrides the requested print type, so a StandardAssessmentRule wrapped with PRINT_ID
      // still renders and sorts as PRINT_STD_ASSESS_RULE.
      if (persistentObject instanceof StandardAssessmentRule)
        this.toStringType=PRINT_STD_ASSESS_RULE;
    }

    /**
     * special implementation which also checks for the persistentObject returned
     *
     * @param o Object
     * @return boolean
     */
    public boolean equals(Object o){
        // Equality requires exactly the same runtime class, so a DBRelationTypeWrapper never
        // equals a plain GenericObjectWrapper around the same object.
        Class c=getClass();

        if (o==null) {
            return false;
        }
        if (o==null && persistentObject==null)
            return true;
        if (c.equals(o.getClass())){
            GenericObjectWrapper genWrapper = (GenericObjectWrapper)o;
            Persistent p = genWrapper.getWrappedObject();
            // Two wrappers around null are equal; a null and a non-null wrapped object are not.
            if (p==null || persistentObject==null){
                if (p==null && persistentObject==null)
                    return true;
                return false;
            }
            return persistentObject.equals(p);
        }
        else return false;
    }

    /**
     * Joins the DBKey attribute string and the main-locale name, so key A1 and name Steel give
     * "A1, Steel"; a null key is concatenated as the text null.
     */
    private String getNameAndKeyForDBEntry(){
        String key=null;
        DBEntry e = (DBEntry)persistentObject;
        String name  = persistentObject.getName(LanguageManager.getMainLocale());
        key= e.getDBKeyAttributeString(om);
        return key + ", " + name ;
    }

    public T getObject(){
        return getWrappedObject();
    }
    public ObjectManager getOm(){
        return om;
    }
    // Key values can be null; those sort first.
    private static final Comparator<String> KEY_ORDER = Comparator.nullsFirst(Comparator.naturalOrder());
    /**
     * Requires a CaseObjectTypeRelation and resolves its target type through om; with target
     * Person and relation owner, single mode gives "Person" and multiple mode gives "Person
     * (owner)".
     */
    private String getStringForCaseCOTR(boolean singleOnly){
        CaseObjectType cot=((CaseObjectTypeRelation)persistentObject).getCaseObjectTypeTo(om);
        if (singleOnly)
            return cot.getNameOrId(LanguageManager.getMainLocale());
        else
            return cot.getNameOrId(LanguageManager.getMainLocale())+" ("+persistentObject.getNameOrId(LanguageManager.getMainLocale())+")";
    }
    /**
     * Converts by string concatenation of a double, so a level of 0.5 shows as 0.5 and a level of
     * 1 shows as 1.0.
     */
    private String getStringForCFLevel(){
        double d = ((CertaintyFactorLevel)persistentObject).getMinCertaintyFactor();
        return d+"";
    }

    /**
     * Requires a DataType; the name comes from POHelper, resolved through om.
     */
    private String getStringForDataType(){
        return POHelper.getDataTypeName(om,(DataType)persistentObject);
    }

    /**
     * Uses the name only when it is non-empty and differs from the id string; otherwise it shows
     * the key attribute's value description, and the id only when that description is null.
     */
    private String getStringForDBEntry(){
        DBEntry e = (DBEntry)persistentObject;
        String name  = persistentObject.getName(LanguageManager.getMainLocale());
        String id = e.getIdString();
        // wenn man einen anzeigenamen findet, so benutze diesen namen direkt
        if (name!=null && name.length()>0 && !name.equals(id))
            return name;
        // kein name? stattdessen die beschreibung der DBKey-attribute
        DBKeyAttribute keyAtt=e.getDBKeyAttribute(om);
        // Stays null when the entry has no DBKey attribute, which leads to the id fallback at the
        // end.
        String desc=null;
        if (keyAtt!=null)
            desc=PrettyPrintHelper.prettyPrintSingleLine(keyAtt.getValueDescription(om),om,LanguageManager.getMainLocale());
        if (desc!=null)
            return CP.getText(5325)+": "+desc;
        // keine Key attribute gesetzt? bitte das wissen id...
        return CP.getText(5326)+": "+persistentObject.getIdString();
    }
    /**
     * Requires a DBEntryUnification and shows only its first unified value, or the name or id when
     * it has none.
     */
    private String getStringForEntryUnification(){
        Iterator i = ((DBEntryUnification)persistentObject).getUnifiedValues(om);
        if (i.hasNext())
            return i.next().toString();
        else
            return persistentObject.getNameOrId(LanguageManager.getMainLocale());
    }

    private String getStringForId(){
        return persistentObject.getIdString();
    }

    /**
     * Dispatches on the runtime type: a DataType gets its name from POHelper, a DBEntryUnification
     * shows its first unified value, and anything else shows its name or id.
     */
    private String getStringForPOS(){
        if (persistentObject instanceof DataType)
            return getStringForDataType();
        if (persistentObject instanceof DBEntryUnification)
            return getStringForEntryUnification();
        return persistentObject.getNameOrId(LanguageManager.getMainLocale());
    }
    /**
     * A null or empty name falls back to the prefixed id string, the same last fallback that
     * getStringForDBEntry uses.
     */
    private String getStringForStdAssessRule(){
        String name=persistentObject.getName(LanguageManager.getMainLocale());
        if (name!=null && name.length()>0)
            return name;
        // stattdessen die id
        return CP.getText(5326)+": "+persistentObject.getIdString();

    }

    /**
     * @return TransactionObjectManager
     */
    public TransactionObjectManager getTom() {
        return null;
    }

    public String getToolTip() {
      return null;
    }

    public T getWrappedObject(){
        return persistentObject;
    }

    /**
     * Matches equals: equal wrapped objects give equal hash codes, which hash-based sets of
     * wrappers depend on.
     */
    public int hashCode(){
      if(persistentObject != null)
        return persistentObject.hashCode();
      else
        return 0;
    }  // end hashCode()

    /**
     * Changes this wrapper's equality and hash code, so it must not be called while the wrapper
     * sits in a hash-based set or map.
     */
    public void setWrappedObject(T ppo){
        persistentObject=ppo;
    }

    /**
     * Returns an empty string for a null wrapped object and null for an unknown print type.
     */
    public String toString(){
        String tmp=null;
        if (persistentObject!=null)
            switch (toStringType){
                // The only branch that uses the locale given to the constructor.
                case PRINT_NAME:             tmp=persistentObject.getNameOrId(loc);break;
                case PRINT_TOSTRING:         tmp=persistentObject.toString();break;
                case PRETTY_PRINT_MULTI_LINE:tmp=PrettyPrintHelper.prettyPrintMultiLine(persistentObject,om,LanguageManager.getMainLocale());break;
                case PRETTY_PRINT_SINGLE_LINE:tmp=PrettyPrintHelper.prettyPrintSingleLine(persistentObject,om,LanguageManager.getMainLocale());break;
                case PRINT_FOR_POS:          tmp=getStringForPOS();break;
                case PRINT_COTR_SINGLE:      tmp=getStringForCaseCOTR(true);break;
                case PRINT_COTR_MULTIPLE:    tmp=getStringForCaseCOTR(false);break;
                case PRINT_DBENTRY:          tmp=getStringForDBEntry();break;
                case PRINT_STD_ASSESS_RULE:  tmp=getStringForStdAssessRule();break;
                case PRINT_CFLEVEL:          tmp=getStringForCFLevel();break;
                case PRINT_DBENTRY_SORT_BY_KEY:
                                             tmp=getStringForDBEntry();break;
                case PRINT_RESULT_RULE:      tmp=persistentObject.getNameOrId(LanguageManager.getMainLocale());break;
                case PRINT_ID:               tmp=getStringForId();break;
                case PRINT_DBENTRY_NAME_AND_DBKEY:
                                             tmp=getNameAndKeyForDBEntry();break;
            }
        else tmp="";
        return tmp;
    }

    /**
     * Compares according to the print type of this wrapper.
     *
     * @param o ObjectsSelectionDialogElementWrapper
     * @return int
     */
    public int compareTo(ObjectsSelectionDialogElementWrapper<T> o){
        // Each print type fixes the runtime type both wrapped objects must have; mixing wrappers
        // of different kinds throws ClassCastException in the typed branches.
        int i=0;

        switch (toStringType) {
            // if in doubt use default compare style
            case PRINT_NAME:
            case PRETTY_PRINT_SINGLE_LINE:
            case PRETTY_PRINT_MULTI_LINE:
            case PRINT_COTR_MULTIPLE:
            case PRINT_COTR_SINGLE:
            case PRINT_DBENTRY:
            case PRINT_FOR_POS:
            case PRINT_STD_ASSESS_RULE:
            case PRINT_TOSTRING:
                if (getObject()==null)
                    i=-1;
                if (o.getObject()==null)
                    i=1;
                // Orders by the rendered display text, so the order follows whatever toString
                // shows for this print type.
                i=CP.compareLocaleStrings(this.toString(), o.toString());
                return i;
            // Ascending by minimum certainty factor, so a level of 0.2 sorts before one of 0.7.
            case PRINT_CFLEVEL:
                double d1=((CertaintyFactorLevel)this.persistentObject).getMinCertaintyFactor();
                double d2=((CertaintyFactorLevel)o.getObject()).getMinCertaintyFactor();
                if (d1>d2)
                    return 1;
                if (d1<d2)
                    return -1;
                return 0;
            // Orders by the DBKey attribute string alone and ignores names; both keys are resolved
            // through this wrapper's om.
            case PRINT_DBENTRY_SORT_BY_KEY:
                DBEntry d01=(DBEntry)getObject();
                DBEntry d02=(DBEntry)o.getObject();
                return KEY_ORDER.compare(d01.getDBKeyAttributeString(om), d02.getDBKeyAttributeString(om));
            // Descending by priority: priority 5 against 3 returns -1, so the rule with priority 5
            // comes first.
            case PRINT_RESULT_RULE:
                int p01=((ResultRule)this.persistentObject).getPriority();
                int p02=((ResultRule)o.getObject()).getPriority();
                if (p01>p02) return -1;
                if (p01<p02) return 1;
                return 0;
            // Natural order of the ids returned by getId().
            case PRINT_ID:
                Persistent pA = (Persistent)getObject();
                Persistent pB = (Persistent)o.getObject();
                return pA.getId().compareTo(pB.getId());
            case PRINT_DBENTRY_NAME_AND_DBKEY:
                DBEntry d1x = (DBEntry)this.getWrappedObject();
                // Unlike the other branches, this casts the argument itself to
                // GenericObjectWrapper, so any other ObjectsSelectionDialogElementWrapper throws
                // ClassCastException here. Entries with equal keys compare as 0 whatever their
                // names.
                DBEntry d2x = (DBEntry)((GenericObjectWrapper)o).getWrappedObject();
                String s1 = d1x.getDBKeyAttributeString(om);
                String s2 = d2x.getDBKeyAttributeString(om);
                return KEY_ORDER.compare(s1, s2);
            // An unknown print type compares everything as equal.
            default:
                return 0;
        }
    }
} // end wrapper class
