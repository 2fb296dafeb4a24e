package com.cr.compass.maintenance.gui.model;

import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.DefaultListModel;

/**
 * Model for the assessment rule list.
 * 
 */
public class AssessmentRuleListModel
	extends DefaultListModel
	implements AbstractRuleListModel
{
	/**
	 * Set of selected wrappers; selectedRule is the most recently selected one and is always also
	 * in this set.
	 */
	private HashSet<Wrapped> selectedRules = null;
	private GenericObjectWrapper<StandardAssessmentRule> selectedRule = null;
	private RiskType riskType = null;
	private TransactionObjectManager tom = null;
	private EventType eventType = null;
	private DBEntry dbEntry = null;
	/**
	 * Filled by init from the first risk type of the template entry's group; it stays null when
	 * there is no template entry.
	 */
	private RiskType templateRiskType = null;

	/**
	 * Save the added and deleted standard rules from super entry objects.
	 */
	private ArrayList<GenericObjectWrapper<StandardAssessmentRule>> addedRulesFromSuper =
		new ArrayList<GenericObjectWrapper<StandardAssessmentRule>>();
	private ArrayList<GenericObjectWrapper<StandardAssessmentRule>> deletedRulesFromSuper =
		new ArrayList<GenericObjectWrapper<StandardAssessmentRule>>();

	/**
	 * @param p_tom TrasactionObjectManager
	 * @param p_rt RiskType
	 * @param p_et EventType
	 */
	public AssessmentRuleListModel(
		TransactionObjectManager p_tom,
		RiskType p_rt,
		EventType p_et)
	{
		this(p_tom, p_rt, p_et, null);
	}

	/**
	 * @param p_tom TransactionObjectManager
	 * @param p_rt RiskType
	 * @param p_et EventType
	 * @param p_dbe DBEntry
	 */
	public AssessmentRuleListModel(
		TransactionObjectManager p_tom,
		RiskType p_rt,
		EventType p_et,
		DBEntry p_dbe)
	{
		tom = p_tom;
		riskType = p_rt;
		eventType = p_et;
		// A variant entry is replaced by its super entry, so the list always shows the rules of
		// the top-level entry.
		if (p_dbe != null)
		{
			DBEntry dbeSuperParent = p_dbe.getSuperEntry(tom);
			if (dbeSuperParent == null)
			{
				// p_dbe has no super entry
				dbEntry = p_dbe;
			}
			else
			{
				// get the parent and use his rules
				dbEntry = dbeSuperParent;
			}
		}
		init();
	}

	/**
	 * Overridden method.
	 */
	public void addElement(Wrapped p_rule)
	{
		super.addElement(p_rule);
	}

	/**
	 * Adds a standard assessment rule to an addedRules arraylist (rules added by
	 * dbEntry) or alternatively removes the rule from the deletedRules arraylist
	 * 
	 * @param p_rule added rule
	 */
	public void addRule(GenericObjectWrapper<StandardAssessmentRule> p_rule)
	{
		// is super entry
		if (dbEntry != null && dbEntry.isSuperEntry(tom))
		{
			if (p_rule != null)
			{
				// Re-adding a rule that was marked as deleted only removes the mark, so the same
				// rule never appears in both lists.
				if (deletedRulesFromSuper.contains(p_rule))
				{
					deletedRulesFromSuper.remove(p_rule);
				}
				else
				{
					addedRulesFromSuper.add(p_rule);
				}
			}
		}
	}

	/**
	 * Deletes a standard assessment rule from the list which was inherited from a
	 * super db entry
	 * 
	 * @param p_rule deleted rule (was no added rule from super or the rule is
	 *          already marked as deleted)
	 */
	public void deleteRule(GenericObjectWrapper<StandardAssessmentRule> p_rule)
	{
		if (dbEntry != null && dbEntry.isSuperEntry(tom))
		{
			if (p_rule != null)
			{
				// Deleting a rule added in this session only undoes that addition.
				if (addedRulesFromSuper.contains(p_rule))
				{
					addedRulesFromSuper.remove(p_rule);
				}
				else
				{
					deletedRulesFromSuper.add(p_rule);
				}
			}
		}
	}

	/**
	 * @return Returns the addedRulesFromSuper.
	 */
	public ArrayList<GenericObjectWrapper<StandardAssessmentRule>> getAddedRulesFromSuper()
	{
		// Returns the live list rather than a copy, so callers' changes affect this model.
		return this.addedRulesFromSuper;
	}

	/**
	 * @return Returns the deletedRulesFromSuper.
	 */
	public ArrayList<GenericObjectWrapper<StandardAssessmentRule>> getDeletedRulesFromSuper()
	{
		return this.deletedRulesFromSuper;
	}

	/**
	 * @see com.cr.compass.maintenance.gui.model.AbstractRuleListModel
	 *      #getIndexForElement(Wrapped)
	 */
	public int getIndexForElement(Wrapped p_rule)
	{
		return indexOf(p_rule);
	}

	/**
	 * @see com.cr.compass.maintenance.gui.model.AbstractRuleListModel#getRuleAt(int)
	 */
	public Wrapped getRuleAt(int p_index)
	{
		// A negative index, such as -1 for no selection, gives null; an index past the end still
		// throws.
		if (p_index >= 0)
		{
			return (GenericObjectWrapper<StandardAssessmentRule>)elementAt(p_index);
		}
		return null;
	}

	/**
	 * @see com.cr.compass.maintenance.gui.model.AbstractRuleListModel
	 *      #getSelectedRule()
	 */
	public Wrapped getSelectedRule()
	{
		return selectedRule;
	}

	/**
	 * @return Returns the templateRiskType.
	 */
	public RiskType getTemplateRiskType()
	{
		return this.templateRiskType;
	}

	/**
	 * Looks through the list for a StandardAssessmentRule wrapper containing the
	 * specified rule and returns it/null if it was not found.
	 * 
	 * @param p_rule Rule to find
	 * @return Wrapper containing the specified rule
	 */
	public GenericObjectWrapper<StandardAssessmentRule> getWrapperForRule(StandardAssessmentRule p_rule)
	{
		GenericObjectWrapper<StandardAssessmentRule> goWrapper = null;
		for (int i = 0; i < this.size(); i++)
		{
			goWrapper = (GenericObjectWrapper<StandardAssessmentRule>)getElementAt(i);
			// Compares by identity, so only the same rule instance is found, not an equal copy.
			if (goWrapper.getWrappedObject() == p_rule)
			{
				return goWrapper;
			}
		}
		return null;
	}

	/**
	 * Initialises the RuleListModel
	 */
	private void init()
	{
		// Elements added here are never selected, so the selection starts empty after every
		// reload.
		selectedRules = new HashSet<Wrapped>();
		Iterator<StandardAssessmentRule> itTmpOld;
		if (dbEntry == null)
		{
			itTmpOld = riskType.getStdAssessmentRules(tom, eventType);
		}
		else
		{
			/*
			 * Add all standard assessment rules from the template risk type and all
			 * standard assessment rules from the entry's risk type
			 */
			DBEntry templateDBEntry = dbEntry.getTemplateEntry(tom);
			// fill first the template rules
			if (templateDBEntry != null)
			{
				// Only the first risk type of the template group is used; any further risk types
				// are ignored.
				Iterator itRiskTypes =
					((DBDescription)templateDBEntry.getGroup()).getRiskTypes(tom);
				if (itRiskTypes.hasNext())
				{
					templateRiskType = (RiskType)itRiskTypes.next();
					Iterator itTemplateRules =
						templateRiskType.getStdAssessmentRules(
							tom,
							eventType,
							templateDBEntry);
					while (itTemplateRules.hasNext())
					{
						// Template rules come first, in the order they are returned, and are not
						// sorted with the entry's own rules.
						addElement(new GenericObjectWrapper(
							tom,
							(Persistent)itTemplateRules.next(),
							1));
					}
				}
			}
			itTmpOld = riskType.getStdAssessmentRules(tom, eventType, dbEntry);
		}
		ArrayList<Wrapped> al = new ArrayList<Wrapped>();
		while (itTmpOld.hasNext())
		{
			al.add(new GenericObjectWrapper<StandardAssessmentRule>(
				tom,
				itTmpOld.next(),
				1));
		}
		// The entry's own rules are sorted by the wrappers' natural order before they are appended
		// after the template rules.
		Collections.sort((ArrayList) al);
		for (Wrapped rule : al)
		{
			addElement(rule);
		}
	}

	/**
	 * @see com.cr.compass.maintenance.gui.model.AbstractRuleListModel
	 *      #isRuleSelected(Wrapped)
	 */
	public boolean isRuleSelected(Wrapped p_irule)
	{
		return selectedRules.contains(p_irule);
	}

	/**
	 * @see com.cr.compass.maintenance.gui.model.AbstractRuleListModel
	 *      #languageChanged(Locale)
	 */
	public void languageChanged(Locale p_locale)
	{
		Enumeration<Wrapped> elements = this.elements();
		Wrapped cur;
		while (elements.hasMoreElements())
		{
			cur = elements.nextElement();
			// Passes null as the object manager; reloadRule never uses it.
			reloadRule(null, cur);
		}
	}

	/**
	 * Reloads this list, removes all elements and loads them back from objects
	 * The additional changes which were done through deleting or adding rules
	 * previously are not affected.
	 */
	public void reloadList()
	{
		// This also clears the selection; addedRulesFromSuper and deletedRulesFromSuper are kept.
		removeAllElements();
		init();
	}

	/**
	 * Reloads this list, removes all elements and loads them back from objects
	 * The additional changes which were done through deleting or adding rules
	 * previously are not affected.
	 * 
	 * @param p_dbe DBEntry variant to load the rules for
	 */
	public void reloadList(DBEntry p_dbe)
	{
		// A null argument keeps the current entry; otherwise the same super-entry resolution as in
		// the constructor applies.
		if (p_dbe != null)
		{
			DBEntry dbeSuperParent = p_dbe.getSuperEntry(tom);
			if (dbeSuperParent == null)
			{
				// p_dbe has no super entry
				dbEntry = p_dbe;
			}
			else
			{
				// get the parent and use his rules
				dbEntry = dbeSuperParent;
			}
		}
		removeAllElements();
		init();
	}

	/**
	 * @see com.cr.compass.maintenance.gui.model.AbstractRuleListModel
	 *      #reloadRule(ObjectManager, Wrapped)
	 */
	public void reloadRule(ObjectManager p_om, Wrapped p_rule)
	{
		int nIndex = getIndexForElement(p_rule);
		if (nIndex > -1)
		{
			// Swaps in the given instance so that the selection set holds the object now in the
			// list.
			if (p_rule.equals(selectedRule))
			{
				selectedRules.remove(selectedRule);
				selectedRules.add(p_rule);
			}
			// Removing and inserting fires events so that views repaint the row; the index and
			// list size end up unchanged.
			super.removeElementAt(nIndex);
			super.insertElementAt(p_rule, nIndex);
		}
	}

	/**
	 * Overridden method
	 */
	public void removeAllElements()
	{
		super.removeAllElements();
		selectedRules = new HashSet<Wrapped>();
		selectedRule = null;
	}

	/**
	 * Overridden method
	 */
	public boolean removeElement(Object p_obj)
	{
		// Always returns true, even if the object was not in the list; p_obj must not be null.
		super.removeElement(p_obj);
		selectedRules.remove(p_obj);
		if (p_obj.equals(selectedRule))
		{
			selectedRule = null;
		}
		return true;
	}

	/**
	 * @see com.cr.compass.maintenance.gui.model.AbstractRuleListModel
	 *      #removeSelectedRule(Wrapped)
	 */
	public void removeSelectedRule(Wrapped p_gowFormula)
	{
		selectedRules.remove(p_gowFormula);
		selectedRule = null;
	}

	/**
	 * @param p_rules The addedRulesFromSuper to set.
	 */
	public void setAddedRulesFromSuper(
		ArrayList<GenericObjectWrapper<StandardAssessmentRule>> p_rules)
	{
		this.addedRulesFromSuper = p_rules;
	}

	/**
	 * @param p_rules The deletedRulesFromSuper to set.
	 */
	public void setDeletedRulesFromSuper(
		ArrayList<GenericObjectWrapper<StandardAssessmentRule>> p_rules)
	{
		this.deletedRulesFromSuper = p_rules;
	}

	/**
	 * @see com.cr.compass.maintenance.gui.model.AbstractRuleListModel
	 *      #setSelectedRule(Wrapped)
	 */
	public void setSelectedRule(Wrapped p_rule)
	{
		// The cast must succeed for any Wrapped passed in, otherwise a ClassCastException is
		// thrown.
		selectedRule = (GenericObjectWrapper<StandardAssessmentRule>)p_rule;
		selectedRules.add(selectedRule);
	}
}
