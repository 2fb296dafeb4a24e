package com.cr.compass.general;

import com.cr.compass.maintenance.gui.tree.match.TreeMatch;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Base for units; as a tree node it is a leaf, so checks pass, matching never succeeds and copying
 * is unsupported.
 */
public abstract class Unit extends PersistentObject implements TreeEditable {

	/** lnk ! Unit DB relates Unit */
	private HashSet<Unit> lnkUnit;
	/** lnk ! UnitConversion DB relates UnitConversion */
	private HashSet<UnitConversion> lnkUnitConversion;
	

	/**
	 * Returns whether this unit can be converted to the given unit.
	 * False by default; subclasses may redefine it.
	 */
	protected boolean canBeConvertedTo(ObjectManager pom, Unit fromOrToUnit){
		return false;
	}
	
	/**
	 * Returns an empty check result for a Unit 
	 */
	public TreeCheckResult checkTree(
			EvaluationContext ec,
			DataType expectedDatatype,
			boolean nullValuesAllowed) {
		// Units cannot fail a check, so an empty success result is returned.
		return TypecheckResult.create();
	}

	/**
	 * Returns an empty check result for a Unit 
	 */
	public TreeCheckResult checkTree(
			EvaluationContext ec,
			boolean nullValuesAllowed) {
		return TypecheckResult.create();
	}

	@Override
	public void collectAlive(Set<TreeEditable> usedObjects, ObjectManager pom){}

	public void collectAlive(Set<TreeEditable> usedObjects, TransactionObjectManager pom) {}


	public abstract Value convertValue(Proposal prop, Value value, Unit fromUnit);

	/**
	 * Copying with a CopyConfiguration is not supported for a Unit
	 */
	@Override
	public TreeEditable deepCopy(CopyConfiguration conf) {
		throw(new RuntimeException("deepCopy with CopyConfiguration not yet supported"));
	}

	/** Not implemented; returns null */
	@Override
	public TreeEditable deepCopy(TransactionObjectManager txOM) {
		// Callers must handle the null returned here.
		return null;
	}	

	public TreeEditable depthFirstMatch(TreeMatch match, int level) { return null; }
	public int getDepth(ObjectManager pom) { return 0; }

	/** Returns the DepthFirst List, the list of objects, where the sub cells from one row come behind the first cell/column */
	public void getDepthFirstList(List<TreeEditable> depthFirstList, ObjectManager pom){}
	public Object getObjectForTreeMatch(ObjectManager pom) { return null; }

	/*************************************************************************
	 * Intern methods for the unit interface
	 ************************************************************************/
	/**
	 * Returns the unitConversion between two units. if this object here
	 * is convertible to the unit passed as parameter.
	 * 
	 * Returns 0 if they're not convertible
	 * 
	 * Else 1 when both units are the same
	 * Else UnitConversion.getRatio() from UnitConversion Class
	 */
	protected double getUnitConversion(ObjectManager pom, Unit toUnit) {
		// 0 means not convertible, 1 means the same unit, otherwise the factor from this unit to
		// toUnit.
		double result = 0;
		// right from here
		if (this.getId() == toUnit.getId()) {
			return 1;
		} 
		// search unit conversion relation from this
		Iterator<UnitConversion> it = pom.selectRelatedObjects(
				this,
				PRC.UNIT_HAS_CONVERSION,
				PartnerTo.singleton());
		while (it.hasNext()) {
			UnitConversion nextConversion = it.next();
			// Compared by identity, so the related unit must be the same instance as toUnit.
			if (nextConversion.getUnitInto(pom) == toUnit) {
				result = nextConversion.getRatio();
				return result;
			}
		}
		// search backwards unit converion relation from toUnit
		if (result == 0) {
			// Falls back to a conversion stored the other way round and inverts it; a ratio of 4
			// gives 0.25.
			it = pom.selectRelatedObjects(
					toUnit,
					PRC.UNIT_HAS_CONVERSION,
					PartnerTo.singleton());

			while (it.hasNext()) {
				UnitConversion nextConversion = it.next();
				if (nextConversion.getUnitInto(pom) == this) {
					// A zero ratio would divide by zero, so that conversion is skipped.
					if (nextConversion.getRatio() != 0){
						result = 1/nextConversion.getRatio();		
						return result;						
					}
				}
			}
		}
		// no conversion found: result stays 0,
		// which means: not convertible
		return result;
	}

	@Override
	public boolean isRelationTypeImportantForTreeMatch(PersistentRelationType relationDescription) {
		return false;
	}
	/** 
	 * Returns Locale dependent name.
	 *  @see toString() */
 	public String toString(Locale language) {
 		return(getName(language));
 	}
 	
 	/** 
 	 * Returns Locale dependent name.
 	 *  @see toString(Locale language) */
	public String toString(){
		return(this.toString(LanguageManager.getMainLocale()));
	}
	
	@Override
	public boolean treeMatch(TreeEditable other, ObjectManager pom) {
		return false;
	}



	
}
