package com.cr.compass.knowledge.assessment;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.pool.ObjectManager;

import java.util.Locale;

/**
 * The methods of this interface MUST be implemented by all classes implementing
 * TableState.
 * @clientCardinality 1
 * @hasAttributes
 * @supplierCardinality 1
 */
public interface Explanation
{
	/** explanationAddition */
	public static final int NO_ADDITION = 0;

	/** explanationAddition */
	public static final int NEGATIVE_ADDITION = 1;

	/** explanationAddition */
	public static final int UNKNOWN_ADDITION = 2;
	/**
	 * Returns the related addition.
	 * @hasMethodVariables
	 * @return int
	 */
	public  int getAddition();
	/**
	 * Returns the related Expression.
	 * @return ValueDescription
	 * @hasMethodVariables
	 */
	public  ValueDescription getExpression();
	/**
	 * @returns PersistentExplanations
	 * @see PersistentExplanation
	 * @clientCardinality 1..*
	 * @supplierCardinality 1..*
	 */
	public PersistentExplanation getPersistentExplanation();

	/**
	 * Returns the text of the explanation.
	 * @param aObjectManager The ObjectManager
	 * @param aLocale The Locale of the text
	 *
	 *  @return String
	 *  @hasMethodVariables
	 */
	public  String getText(ObjectManager aObjectManager, Locale aLocale);
	/**
	 * Sets the related addition
	 * @param aAddition The related addition.
	 * @return void
	 * @hasMethodVariables
	 */
	public  void setAddition(int aAddition);
	/**
	 * Sets the related Expression
	 * @param aExpression
	 * @return void
	 * @hasMethodVariables
	 */
	public  void setExpression(ValueDescription aExpression);

	/**
	 * @param aPersistentExplanation
	 * @return void
	 * @see PersistentExplanation
	 * @clientCardinality 1
	 * @supplierCardinality 1
	 */
	public void setPersistentExplanation(PersistentExplanation aPersistentExplanation);
}
