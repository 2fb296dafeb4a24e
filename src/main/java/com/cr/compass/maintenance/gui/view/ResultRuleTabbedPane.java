package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPane;
import com.cr.compass.maintenance.widgets.multilang.LanguageChangedListener;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

/**
 * Tabbed pane keyed by result rule; the tab title is the rule's string form, and the map links
 * each rule to its tab component.
 */
public class ResultRuleTabbedPane extends AdjustableTabbedPane implements LanguageChangedListener, ChangeListener {
	/**
	 * Invariant: each entry maps a rule to a component currently in this pane; all add, insert and
	 * remove paths keep it in step.
	 */
	private HashMap<GenericObjectWrapper, Component> resultRules = new HashMap<GenericObjectWrapper, Component>();
	
	public ResultRuleTabbedPane() {
		super();
	}
	public ResultRuleTabbedPane(int tabPlacement) {
		super(tabPlacement);
	}
	/** Adds the specified <code>component</code> to this tabbed pane,
	 * using the result rule as the title of the tab.
	 *
	 * @param resultRule  The result rule shown as tab title.
	 * @param component  The component to be displayed.
	 *
	 */
	public Component add(GenericObjectWrapper resultRule, Component component) {
		// super.add returns the component actually added, and that return value is what is stored.
		Component popupComponent = super.add("" + resultRule, component);
		
		resultRules.put(resultRule, popupComponent);
		return popupComponent;
	}
	

	/** Adds a component.
	 *
	 * @param resultRule  The result rule shown as tab title.
	 * @param component  The component to be displayed.
	 *
	 */
	public void addTab(GenericObjectWrapper resultRule, Component component) {
		super.addTab("" + resultRule, component);
		resultRules.put(resultRule, component);
	}
	/** Adds a component with an icon.
	 *
	 * @param resultRule  The result rule shown as tab title.
	 * @param icon The tab icon.
	 * @param component  The component to be displayed.
	 *
	 */
	public void addTab(GenericObjectWrapper resultRule, Icon icon, Component component) {
		super.addTab("" + resultRule, icon, component);
		resultRules.put(resultRule, component);
	}

	/** Add a component with tip text.
	 *
	 * @param resultRule  The result rule shown as tab title.
	 * @param icon The tab icon.
	 * @param component  The component to be displayed.
	 * @param tip The tab tip.
	 *
	 */
	public void addTab(GenericObjectWrapper resultRule, Icon icon, Component component, String tip) {
		super.addTab("" + resultRule, icon, component, tip);
		resultRules.put(resultRule, component);
	}

    /**
     * Returns -1 when the rule is unknown, since indexOfComponent(null) finds no tab.
     */
    public int getIndex4ResultRule(GenericObjectWrapper resultRule) {
    	return indexOfComponent(resultRules.get(resultRule));
    }
    
    /**
     * Linear scan over all rules; returns null when no mapped component sits at the index.
     */
    public GenericObjectWrapper getResultRule4Index(int index) {
    	Iterator<GenericObjectWrapper> iterator = resultRules.keySet().iterator();
    	while (iterator.hasNext()) {
    		GenericObjectWrapper resultRule = iterator.next();
    		
    		if (indexOfComponent(resultRules.get(resultRule)) == index) 
    			return resultRule;
    	}
    	return null;
    }
    
	/** Returns the index of the tab for the specified result rule.
	 *
	 * @param resultRule The result rule of the tab.
	 *
	 */
	public int indexOfTab(GenericObjectWrapper resultRule) {
		return getIndex4ResultRule(resultRule);
	}
	/** Inserts a component, at <code>index</code>, titled with the result
	 * rule and represented by an <code>icon</code>, which may be <code>null
	 * </code>.
	 *
	 * @param resultRule The result rule shown as tab title.
	 * @param icon The icon to be displayed in this tab.
	 * @param component The component to be displayed.
	 * @param tip The tab tip.
	 * @param index The index.
	 *
	 */
	public void insertTab(GenericObjectWrapper resultRule, Icon icon, Component
			component, String tip, int index) {
		super.insertTab("" + resultRule, icon, component, tip, index);
		resultRules.put(resultRule, component);
	}

    /**
     * Returns the removed index, or -1 with nothing changed when the rule has no tab.
     */
    public int removeTab(GenericObjectWrapper resultRule) {
    	int index = getIndex4ResultRule(resultRule);
    	
    	if (index != -1)
    		removeTabAt(index);
    	return index;
    }

	/** Remove tab.  This is identical to {@link java.awt.Container#remove
	 * (Component)}.
	 *
	 * @param index  the index of the tab to be removed.
	 *
	 */
	public void removeTabAt(int index) {
		// The rule must be looked up before the tab is removed, because afterwards its component
		// no longer has that index.
		GenericObjectWrapper resultRule = getResultRule4Index(index);
		
	    resultRules.remove(resultRule);
	    super.removeTabAt(index);
	}
	
    /**
     * Sets the tab title at <code>index</code>.
     *
     * @param index an index for the tab
     *
     */
	public void setTitleAt(int index, GenericObjectWrapper ObjectWrapper) {
		super.setTitleAt(index, "" + ObjectWrapper);
	}
}
