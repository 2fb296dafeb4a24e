/*
 * Contract for nodes that own a condition and can delete or refresh it.
 */
package com.cr.compass.maintenance.uieditor.model.nodes;

public interface IConditionNode
{
	public void	deleteCondition();	
   public void updateCondition();
}
