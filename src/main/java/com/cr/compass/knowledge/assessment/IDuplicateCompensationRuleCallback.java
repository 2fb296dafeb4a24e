package com.cr.compass.knowledge.assessment;

import java.util.List;

/**
 * Helper interface for use in the DuplicateCompensationRuleCheckAction
 * @see com.cr.compass.technical.DuplicateCompensationRuleCheckAction
 * @hasAttributes
 */
public interface IDuplicateCompensationRuleCallback
{
	/**
	 * Receives a list of compensation rules. The meaning of the boolean result is decided by the
	 * implementor.
	 */
	public boolean notify(List<CompensationRule> aCompensationRules);
}
