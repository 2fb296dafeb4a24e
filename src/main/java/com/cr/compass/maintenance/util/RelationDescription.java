package com.cr.compass.maintenance.util;

import java.lang.reflect.Field;

import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.PRC;

/**
 * Describes one relation between a client group and a supplier group, read from the relation
 * properties. Ordering and equality for sorting go by relation name only, so two descriptions with
 * the same name compare as equal.
 */
public class RelationDescription implements Comparable<RelationDescription> {

	/**
	 * The constant indicating that the relation described is a forward relation.
	 */
	public static final String DIRECTION_TO = "DIRECTION_TO";
	
	/**
	 * Is used to define the relation created using this object not as the forward relation, but as the backward relation (FROM-PART).
	 */
	public static final String DIRECTION_FROM = "DIRECTION_FROM";
	
	/**
	 * Maximal valid cardinality value.
	 */
	public static final int MAX_CARDINALITY = 4;
	
	/**
	 * Minimal valid cardinality value.
	 */
	public final int MIN_CARDINALITY = 0;

	/**
	 * Cardinality represented by '0..1'
	 */
	public static final int CARDINALITY_0_1 = 0;

	/**
	 * Cardinality represented by '1'
	 */
	public static final int CARDINALITY_1 = CARDINALITY_0_1 + 1; 
	
	/**
	 * additional single cardinality
	 */
	public static final int CARDINALITY_2 = CARDINALITY_1 + 1; 
	
	/**
	 * Cardinality represented by '1..n'
	 */
	public static final int CARDINALITY_1_N = CARDINALITY_2 + 1; 

	/**
	 * Cardinality represented by '0..n'
	 */
	public static final int CARDINALITY_0_N = CARDINALITY_1_N + 1; 
	
	/**
	 * Cardinality represented by '-1'
	 */
	public static final int CARDINALITY_NOT_SET = -1;
	
	/**
	 * Attribute defines the cardinality of the supplier part of the relation.
	 * Valid values lie within MIN_CARDINALITY and MAX_CARDINALITY. 
	 */
	private int cardinalitySupplier;
	
	/**
	 * Attribute defines the cardinality of the client part of the relation.
	 * Valid values lie within MIN_CARDINALITY and MAX_CARDINALITY. 
	 */
	private int cardinalityClient;

	/**
	 * Attribute defines the POC participating as the suppilerPOC in the relation.
	 */
	private IHelperGroup supplierHelperGroup;
	
	/**
	 * Attribute defines the POC participating as the clientPOC in the relation.
	 */
	private IHelperGroup clientHelperGroup;
	
	/**
	 * Attributes that describes the name for the relation (has to be identically with the name of
	 * the corresponding field in PRC).
	 */
	private String relationName;

	/**
	 * Attribute which determines the direction of the relationDescription.
	 */
	private String direction;


	
	/**
     * Compares the relation names of this and the specified description.
     */
    public int compareTo(RelationDescription description) {
		// Throws a NullPointerException if either relation name is null, because String.compareTo
		// is called on it.
		return this.getRelationName().compareTo(description.getRelationName());
	}

	
	/**
	 * Copies every field except direction, which becomes DIRECTION_FROM, so the partner group can
	 * list the same relation as a backward relation. The helper groups are shared with the
	 * original, and client and supplier are not swapped.
	 */
	public RelationDescription createRedirection() {
		RelationDescription result = new RelationDescription();
		result.setDirection(RelationDescription.DIRECTION_FROM);
		result.setRelationName(this.relationName);
		result.setSupplierHelperGroup(this.supplierHelperGroup);
		result.setClientHelperGroup(this.clientHelperGroup);
		result.setCardinalitySupplier(this.cardinalitySupplier);
		result.setCardinalityClient(this.cardinalityClient);
		
		return result;
	}
	
	public int getCardinalityClient() {
		return cardinalityClient;
	}

	/**
	 * Any value without a case, including CARDINALITY_NOT_SET (-1), returns "NOT_SET". For example
	 * 3 gives "1..n" and 4 gives "0..n".
	 */
	public static String getCardinalityString(int cardinality) {
		String card = "NOT_SET";
		switch (cardinality) {
			case CARDINALITY_0_1: 
			card = "0..1"; break;
			case CARDINALITY_1: 
			card = "1"; break;
			case CARDINALITY_2: 
			card = "2"; break;
			case CARDINALITY_1_N: 
			card = "1..n"; break;
			case CARDINALITY_0_N: 
			card = "0..n"; break;
		}
		return card;
	}

	
	public int getCardinalitySupplier() {
		return cardinalitySupplier;
	}

	
	public IHelperGroup getClientHelperGroup() {
		return clientHelperGroup;
	}

	
	public String getDirection() {
		return direction;
	}

	
	/**
	 * Looks up a static field of PRC whose name equals relationName and returns its value. This is
	 * why the relation name must match a PRC field exactly. The result is null when the name is
	 * null, no such field exists, or the field is not accessible.
	 */
	public PersistentRelationType getPersistentRelationType() {	
		PersistentRelationType result = null;
		if (this.relationName == null) {
			return result;
		}
		Class<PRC> clazz = PRC.class;
		Field clazzField;
		try {
			clazzField = clazz.getDeclaredField(this.relationName);
			// The null argument works only for a static field. If the field holds something other
			// than a PersistentRelationType, the cast throws a ClassCastException, and that
			// exception is not caught here.
			result = (PersistentRelationType)clazzField.get(null);
		} catch (NoSuchFieldException e) {
			// no such relation type, return null
		} catch (IllegalAccessException e) {
			// not accessible, return null
		}
		return result;
	}

	
	public String getRelationName() {
		return relationName;
	}

	
	public IHelperGroup getSupplierHelperGroup() {
		return supplierHelperGroup;
	}

	
	/**
	 * Values in 0..4 are kept. Anything else is stored as -1, the same as CARDINALITY_NOT_SET, so
	 * no exception is thrown.
	 */
	public void setCardinalityClient(int cardinalityClient) {
		if ((cardinalityClient >= MIN_CARDINALITY) 
				&& (cardinalityClient <= MAX_CARDINALITY)) {
			this.cardinalityClient = cardinalityClient;
		} else  {
			// incase something went wrong, set client cardinality to -1
			this.cardinalityClient = -1;
		} 
	}

	
	/**
	 * Parses the notations used in the properties file. "+" and "1..n" both map to 3
	 * (CARDINALITY_1_N) and "*" maps to 4 (CARDINALITY_0_N). The text "0..n" is not recognised and
	 * becomes -1, as does null or any other text. Matching is exact and case-sensitive, so callers
	 * trim first.
	 */
	public void setCardinalityClient(String cardinalityClient) {
		if (cardinalityClient == null) {
			this.cardinalityClient = -1;
		} else if (cardinalityClient.equals("0..1")) {
			this.cardinalityClient = 0;
		} else if (cardinalityClient.equals("1")) {
			this.cardinalityClient = 1;
		} else if (cardinalityClient.equals("2")) {
			this.cardinalityClient = 2;
		} else if (cardinalityClient.equals("+")) {
			this.cardinalityClient = 3;
		} else if (cardinalityClient.equals("1..n")) {
			this.cardinalityClient = 3;
		} else if (cardinalityClient.equals("*")) {
			this.cardinalityClient = 4;
		} else {
			// incase something went wrong, set client cardinality to -1
			this.cardinalityClient = -1;
		}
	}

	
	public void setCardinalitySupplier(int cardinalitySupplier) {
		if ((cardinalitySupplier >= MIN_CARDINALITY) 
				&& (cardinalitySupplier <= MAX_CARDINALITY)) {
			this.cardinalitySupplier = cardinalitySupplier;
		} else  {
			// incase something went wrong, set supplier cardinality to -1
			this.cardinalitySupplier = -1;
		} 
	}

	
	/**
	 * Uses the same mapping as setCardinalityClient(String). For example "*" gives 4, while "0..n"
	 * and null both give -1.
	 */
	public void setCardinalitySupplier(String cardinalitySupplier) {
		if (cardinalitySupplier == null) {
			this.cardinalitySupplier = -1;
		} else if (cardinalitySupplier.equals("0..1")) {
			this.cardinalitySupplier = 0;
		} else if (cardinalitySupplier.equals("1")) {
			this.cardinalitySupplier = 1;
		} else if (cardinalitySupplier.equals("2")) {
			this.cardinalitySupplier = 2;
		} else if (cardinalitySupplier.equals("+")) {
			this.cardinalitySupplier = 3;
		} else if (cardinalitySupplier.equals("1..n")) {
			this.cardinalitySupplier = 3;
		} else if (cardinalitySupplier.equals("*")) {
			this.cardinalitySupplier = 4;
		} else {
			// incase something went wrong, set supplier cardinality to -1
			this.cardinalitySupplier = -1;
		}
	}

	
	public void setClientHelperGroup(IHelperGroup clientPOC) {
		this.clientHelperGroup = clientPOC;
	}
	
	
	public void setDirection(String direction) {
		this.direction = direction;
	}

	
	public void setRelationName(String relationName) {
		this.relationName = relationName;
	}


	public void setSupplierHelperGroup(IHelperGroup supplierPOC) {
		this.supplierHelperGroup = supplierPOC;
	}

}
