/*
 * Wraps exactly one object of one of six kinds (value, company-specific parameter, composed
 * expression, result type, atomic result or database entry) together with a transaction object
 * manager, and fixes its kind in the type field when constructed. getObject, toString and
 * compareTo all branch on that kind, so one container can be shown, sorted and unwrapped the same
 * way whatever it holds. compareTo assumes both containers hold the same kind, because it reads
 * the other container's matching field through its getter.
 */
package com.cr.compass.maintenance.gui.tree.menu;

import com.cr.compass.general.CompanySpecificParameter;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.SingleValue;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.assessment.ResultAttribute;
import com.cr.compass.knowledge.assessment.ResultAttributeType;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.maintenance.gui.tree.dialog.data.ObjectsSelectionDialogElementWrapper;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class is used to manage different types of objects that are implementing the interface ObjectsSelectionDialogElementWrapper
 *
 */
public class ValueContainer implements ObjectsSelectionDialogElementWrapper{
	private Value value;
	/**
	 * Manager used to look up result attributes and their value descriptions, and to pretty-print
	 * values and atomic results.
	 */
	private TransactionObjectManager tom = null;
	private CompanySpecificParameter csp;
	/**
	 * Kind tag that selects the branch in getObject, toString and compareTo; each constructor sets
	 * it, and if it matched no constant, getObject would return null, toString "" and compareTo 0.
	 */
	private int type = 0;
	public static final int VALUE = 1;
	public static final int CSP = 2;
	public static final int COMPEXP = 3;
	public static final int RESULT_TYPE = 4;
	public static final int ATOMIC_RESULT = 5;
	public static final int DBENTRY = 6;
	
	private ComposedExpression compExp = null;
	private ResultType resultType = null;
	private AtomicResult atomicResult = null;
	private DBEntry entry = null;
	
	/** Creates a new instance of ValueContainer */
	public ValueContainer(CompanySpecificParameter csp, TransactionObjectManager transactionObjectManager) {
		this.csp = csp;
		this.tom = transactionObjectManager;
		type = CSP;
	}

	public ValueContainer(ComposedExpression compExp, TransactionObjectManager transactionObjectManager) {
		this.compExp = compExp;
		this.tom = transactionObjectManager;
		type = COMPEXP;
	}

	public ValueContainer(Value value, TransactionObjectManager transactionObjectManager) {
		this.value = value;
		this.tom = transactionObjectManager;
		this.type = VALUE;
	}
	
	/**
	 * The result type is kept beside the atomic result because sorting and the bracketed label
	 * both start from its name.
	 */
	public ValueContainer(AtomicResult atomicResult, ResultType resultType, TransactionObjectManager transactionObjectManager) {
		this.atomicResult = atomicResult;
		this.resultType = resultType;
		this.tom = transactionObjectManager;
		this.type = ATOMIC_RESULT;
	}
	
	public ValueContainer(ResultType resultType, TransactionObjectManager transactionObjectManager) {
		this.resultType = resultType;
		this.tom = transactionObjectManager;
		this.type = RESULT_TYPE;
	}
	

	public ValueContainer(DBEntry entry, TransactionObjectManager transactionObjectManager) {
		this.entry = entry;
		tom = transactionObjectManager;
		type = DBENTRY;
	}
	
	
	
	/**
	 * Composes a String from the result type and the attribute values of the atomic result like '[resulttype] attr value'
	 * @param atomResult
	 * @param resultType
	 */
	public String atomicResultPrettyPrint(AtomicResult atomResult, ResultType resultType){
		// Example: result type "R" with one attribute valued "V" gives "[R] V"; with attributes
		// A=V1 and B=V2 it gives "[R]  A V1 B V2" (double space); with no attributes it gives just
		// "[R] ".
		String tmp = "";
		tmp += "[" + resultType.getNameOrId() + "] ";
		// Collects the attributes into a list first so their count can choose the format: only the
		// value for one attribute, name and value pairs otherwise.
		Iterator ai = atomResult.getPersistentResultAttributes(tom);
		ArrayList attributes = new ArrayList();
		while(ai.hasNext()){
			attributes.add(ai.next());
		}
		if(attributes.size()==1){
			ResultAttribute ra = (ResultAttribute) attributes.get(0);
			ValueDescription vd = (ValueDescription) tom.selectRelatedObject(ra, PRC.RESATTR_HAS_VALDESCR);
			// A missing value description prints "unknown", and any description that is not a
			// Value prints "CompExp".
			if (vd == null) {
			    tmp += "unknown";
			} else if(vd instanceof Value) {
			    tmp += vd.getLogName();
			} else {
			    tmp += "CompExp";
			}
		}
		else{
			for(int i=0;i<attributes.size();i++){
				ResultAttribute ra = (ResultAttribute) attributes.get(i);
				ResultAttributeType rat = ra.getResultAttributeType(tom);
				ValueDescription vd = (ValueDescription) tom.selectRelatedObject(ra, PRC.RESATTR_HAS_VALDESCR);
				tmp += " " + rat.getNameOrId() + " ";
				if (vd == null) {
				    tmp += "unknown";
				} else if(vd instanceof Value) {
					tmp += vd.getLogName();
				}else{
					tmp += "CompExp";
				}
			}
		}
		return tmp;
	}
	
	public int compareTo(Object o){
		// Throws ClassCastException if o is not a ValueContainer; the branch follows this
		// container's kind only.
		ValueContainer vc = (ValueContainer) o;
		switch(type){
			case VALUE:
				Value value = this.value;
				Value vcValue = vc.getValue();
				
				// String values sort by their displayed text ignoring case, so the list order
				// matches what toString shows.
				if(value.isInstanceOfGroup(POC.STRVAL)){
					return (CP.compareLocaleStringsIgnoreCase(toString(), vc.toString()));
				}
				
				// Single values compare numerically, so 2.0 sorts before 10.0, whereas a text
				// compare would put "10" first.
				if(value.getGroup()==POC.SGVAL){
					Double one = new Double(((SingleValue)value).getValue());
					Double two = new Double(((SingleValue)vcValue).getValue());
					return one.compareTo(two);
				}
				else if(value.getGroup()==POC.DBREFVAL){
					DBReferenceValue oneDBEntry = (DBReferenceValue)value;
					DBReferenceValue twoDBEntry = (DBReferenceValue)vcValue;
					// Both database entries are resolved through this value's object manager.
					IDBEntry one = oneDBEntry.getDBEntry(this.value.getObjectManager());
					IDBEntry two = twoDBEntry.getDBEntry(this.value.getObjectManager());
					String DB1 = ((DBDescription)one.getGroup()).getName(LanguageManager.getMainLocale());
					String DB2 = ((DBDescription)two.getGroup()).getName(LanguageManager.getMainLocale());
					String Name1 = one.getName(LanguageManager.getMainLocale()).toUpperCase();
					String Name2 = two.getName(LanguageManager.getMainLocale()).toUpperCase();
					// Database names are tested for equality ignoring case, but when they differ
					// the order comes from case-sensitive String.compareTo; within one database,
					// entry names are upper-cased and compared by locale.
					if(DB1.equalsIgnoreCase(DB2)){
						return(CP.compareLocaleStringsIgnoreCase(Name1,Name2));
					}
					else{
						return(DB1.compareTo(DB2));
					}
				}
				else{
					// Any other value group sorts by name or id, ignoring case.
					return(CP.compareLocaleStringsIgnoreCase(value.getNameOrId(),vcValue.getNameOrId()));
				}

			case CSP:
				CompanySpecificParameter thisCsp = this.csp;
				CompanySpecificParameter vcCsp = vc.getCsp();
				return (CP.compareLocaleStringsIgnoreCase(thisCsp.getNameOrId(),vcCsp.getNameOrId()));

			case COMPEXP:
				ComposedExpression thisCompExp = this.compExp;
				ComposedExpression vcCompExp = vc.getCompExp();
				return (CP.compareLocaleStringsIgnoreCase(thisCompExp.getNameOrId(),vcCompExp.getNameOrId()));
				
			case RESULT_TYPE:
				ResultType thisResultType = this.resultType;
				ResultType vcResultType = vc.getResultType();
				return(CP.compareLocaleStringsIgnoreCase(thisResultType.getNameOrId(),vcResultType.getNameOrId()));
				
			case ATOMIC_RESULT:
				// Atomic results sort first by result type name; only ties fall back to the full
				// pretty-printed label.
				int comp = CP.compareLocaleStringsIgnoreCase(this.resultType.getNameOrId(), vc.getResultType().getNameOrId());
				if(comp != 0)
					return comp;
				return CP.compareLocaleStringsIgnoreCase(atomicResultPrettyPrint(atomicResult, resultType), atomicResultPrettyPrint(vc.getAtomicResult(), vc.getResultType()));

			case DBENTRY:
				DBEntry vcEntry = vc.getEntry();
				// Ordering of database entries is left entirely to DBEntry.compareTo.
				return (entry.compareTo(vcEntry));
		}
		// Reached only when the kind tag matches no case.
		return(0);
	}
	/**
	 * @return Returns the atomicResult.
	 */
	public AtomicResult getAtomicResult() {
		return atomicResult;
	}
	/**
	 * @return Returns the compExp.
	 */
	public ComposedExpression getCompExp() {
		return compExp;
	}
	/**
	 * @return Returns the csp.
	 */
	public CompanySpecificParameter getCsp() {
		return csp;
	}
	/**
	 * @return Returns the entry.
	 */
	public DBEntry getEntry() {
		return entry;
	}
	/**
	 * returns the enclosed object
	 */
	public Object getObject() {
		// Returns only the field chosen by the kind; for an atomic result the accompanying result
		// type is not returned.
		switch(type){
			case VALUE:
				return value;
			case CSP:
				return csp;
			case COMPEXP:
				return compExp;
			case RESULT_TYPE:
				return resultType;
			case ATOMIC_RESULT:
				return atomicResult;
			case DBENTRY:
				return entry;
		}
		return null;
	}
	/**
	 * @return Returns the resultType.
	 */
	public ResultType getResultType() {
		return resultType;
	}
	public TransactionObjectManager getTom(){
		return tom;
	}
	public String getToolTip(){
		// No tooltip is offered for any kind.
		return null;
	}
	/**
	 * @return Returns the value.
	 */
	public Value getValue() {
		return value;
	}
	/**
	 * @param atomicResult The atomicResult to set.
	 */
	public void setAtomicResult(AtomicResult atomicResult) {
		// Setters replace a field but leave the kind unchanged, so getObject, toString and
		// compareTo keep reading the field chosen by the constructor.
		this.atomicResult = atomicResult;
	}
	/**
	 * @param compExp The compExp to set.
	 */
	public void setCompExp(ComposedExpression compExp) {
		this.compExp = compExp;
	}
	/**
	 * @param entry The entry to set.
	 */
	public void setEntry(DBEntry entry) {
		this.entry = entry;
	}
	/**
	 * @param resultType The resultType to set.
	 */
	public void setResultType(ResultType resultType) {
		this.resultType = resultType;
	}
	/**
	 * @param value The value to set.
	 */
	public void setValue(Value value) {
		this.value = value;
	}

	public String toString(){
		// Stays empty when the kind matches no case.
		String tmp = "";
		switch(type){
		case VALUE:
			// Values and atomic results are rendered on a single line in the main locale using the
			// stored manager; the other kinds show a name or id.
			tmp = PrettyPrintHelper.prettyPrintSingleLine(value, tom, LanguageManager.getMainLocale());
			break;
		case CSP:
			tmp = CP.getName(csp);
			break;
		case COMPEXP:
			tmp = compExp.getNameOrId();
			break;
		case RESULT_TYPE:
			tmp = resultType.getNameOrId();
			break;
		case ATOMIC_RESULT:
			tmp = PrettyPrintHelper.prettyPrintSingleLine(atomicResult, tom, LanguageManager.getMainLocale());
			break;
		case DBENTRY:
			tmp = entry.getNameOrId();
			break;
		}
		return(tmp);
	}
}
