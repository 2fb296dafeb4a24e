package com.cr.compass.knowledge.assessment;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

import java.util.Locale;

public class ResultLevel extends PersistentObject {

	public final int LEVEL_COLOUR_GREEN = 1;
	public final int LEVEL_COLOUR_YELLOW = 2;
	public final int LEVEL_COLOUR_ORANGE = 3;
	public final int LEVEL_COLOUR_RED = 4;
	public final int LEVEL_COLOUR_WHITE = 0;
	public final int TOPLEVEL_TEXT_ID_MISSING = 0;
	/**
	 * indicator on how high the harm of a risk is (low means small harm,
	 * medium yellow and high red)
	 */
	private int levelValue;

	/** colour of risks at this level (e.g. red, yellow, green) */
	private int colour;

	/**
	 * the indicator if a result of this level is politically acceptable\liable
	 * or not. if the result is not politically acceptable, the users should be
	 * told not to sign that policy
	 */
	private boolean policable;

	/** id of the text body string that will be shown at the top of the result */
	private int topLevelTextId;

	public int getColour( ) {
		return colour;
	}
	/** get the id list set for the tablet to obtain the right translations in the result language */
	public int getIDForTablet() {
		// Only the ids 0, 2, 3, 5 and 6 are passed through unchanged; every other id, negative
		// ones included, maps to 1, so an id of 4 yields 1.
		int theID = 1;
		if (this.getIdInt() == 0) 
			theID = 0;
		if (this.getIdInt() == 3) 
			theID = 3;
		if (this.getIdInt() == 5) 
			theID = 5;
		if (this.getIdInt() == 2) 
			theID = 2;
		if (this.getIdInt() == 6) 
			theID = 6;
		return theID;
	}
	
	public String getNameForTablet( Locale locale) {
		// Looks up the level whose id getIDForTablet returns, so the name comes from that mapped
		// level and not from this one; the lookup result is used without a null check.
		ResultLevel resultLevel = resultLevel(this.getObjectManager(), this.getIDForTablet());
		return (resultLevel.getName(locale));
	}
	
	public int getLevelValue( ) {
		return levelValue;
	}

	public ResultLevel getMaxLevel( ResultLevel resultLevel ) {
		// On equal level values this object is returned, so a tie keeps the receiver rather than
		// the argument.
		if (this.getLevelValue() >= resultLevel.getLevelValue()) {
			return this;
		}
		return resultLevel;
	}

	/**
	 * get the result level the system deems adequat to offered objects that can
	 * be written and do not carry a too big negative influence on the customer
	 * goals
	 * 
	 * @return singleton instance of this class representing the level of offer
	 *         injuries
	 */
	public static ResultLevel getOfferResultLevel( ObjectManager objectManager ) {
		return objectManager.getREXSystem().getResultLevelOffer();
	}

	/**
	 * get the result level the system deems adequat to normal objects that can
	 * be written and do not carry a too big negative influence on the customer
	 * goals
	 * 
	 * @return singleton instance of this class representing the level of normal
	 *         injuries
	 */
	public static ResultLevel getStandardResultLevel( ObjectManager objectManager ) {
		return objectManager.getREXSystem().getResultLevelStandard();
	}

	/**
	 * get the CP string to be shown at top for results of this level
	 */
	public String getTopLevelText(ObjectManager rfw, Locale locale) {
		// Zero and any negative id both count as unset and fall back to one of two fixed texts
		// chosen by the policable flag.
		if (this.getTopLevelTextId() == TOPLEVEL_TEXT_ID_MISSING || this.getTopLevelTextId() < 0) {
			if (this.isPolicable()) {
				// Fixed CP text id used when no id is set and the level is policable.
				return CP.getResultText(6509,locale);
			} else {
				// Fixed CP text id used when no id is set and the level is not policable.
				return CP.getResultText(6510,locale);
			}
		}
		else {
			return CP.getResultText ( getTopLevelTextId( ), locale );
		}
	}

	/**
	 * return the id for the toplevel text string according to the CP specs
	 * @return id for retrieving and showing the top level string
	 */
	public int getTopLevelTextId( ) {
		return topLevelTextId;
	}

	@Override
	public void initFields( MicroAttributesContainer mas ) {
		setMicroAttributes( mas );
		// Int slots 0, 1 and 2 and boolean slot 0 of the container must keep this order, since
		// each field is read from a fixed index.
		levelValue = mas.getInt( 0 );
		colour = mas.getInt( 1 );
		topLevelTextId = mas.getInt( 2 );
		policable = mas.getBoolean( 0 );
	}

	/**
	 * indicates if the level of this resultlevel represents a level greater
	 * or equal than that of the given result level
	 * 
	 * @param resultLevel
	 *            result level to compare with
	 * @return true if the result of this level is greater eq than the given
	 *         result
	 */
	public boolean isGreaterEqualTo( ResultLevel resultLevel ) {
		// Agrees with getMaxLevel on ties: equal level values count as greater or equal, so
		// a.isGreaterEqualTo(b) and b.isGreaterEqualTo(a) both hold.
		if (this.getLevelValue() >= resultLevel.getLevelValue()) {
			return true;
		}
		return false;
	}

	/**
	 * indicates if the level of this resultlevel represents a level lower than
	 * that of the given result level
	 * 
	 * @param resultLevel
	 *            result level to compare with
	 * @return true if the result of this level is lower than the given result
	 *         level
	 */
	public boolean isLowerThan( ResultLevel resultLevel ) {
		// Strict comparison, the exact negation of isGreaterEqualTo for the same pair.
		if (this.getLevelValue() < resultLevel.getLevelValue()) {
			return true;
		}
		return false;
	}

	/**
	 * indicates if a result of this level is politically acceptable\liable or not if
	 * the result is not politically acceptable, the users should be told not to
	 * offer a policy
	 */
	public boolean isPolicable( ) {
		return policable;
	}

	/**
	 * get all ResultLevels in the pool
	 * 
	 * @param objectManager
	 *            manager to select the instances from
	 * @return iterator over all instances of this class
	 */
	public static IIterableIterator<ResultLevel> resultLevels( ObjectManager objectManager ) {
		return objectManager.selectGroup( POC.RESLEVEL );
	}
	
	public static ResultLevel resultLevel( ObjectManager objectManager, int id ) {
		return (ResultLevel) objectManager.selectId( POC.RESLEVEL, id );
	}
	public IIterableIterator<ResultType> getUsingResultTypes(ObjectManager objectManager) {
		// PartnerFrom selects the relation from the partner side, giving the result types that
		// point to this level rather than objects this level points to.
		return objectManager.selectRelatedObjects(this, PRC.RESTY_HAS_RESLEVEL, PartnerFrom.singleton());
	}
	
	public IIterableIterator<ResultRule> getUsingResultRules(ObjectManager objectManager) {
		// Same reverse lookup as above, over the rule-to-level relation.
		return objectManager.selectRelatedObjects(this, PRC.RESRULE_HAS_RESLEVEL, PartnerFrom.singleton());
	}

}
