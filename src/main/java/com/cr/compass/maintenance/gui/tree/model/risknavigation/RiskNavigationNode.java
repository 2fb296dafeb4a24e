/*
 * Represents one risk type as a Swing tree node and builds a whole risk hierarchy by recursion:
 * create() adds one child node per sub risk type, passing on the same transaction object manager
 * and selection listener. The constructor builds the node's popup menu at once. An item is added
 * only where both an editor predicate and a role action for the current role allow it, and whether
 * any item was added then decides the label's font in getRenderer. The static predicates decide
 * which editors apply to a risk type and can be used without a node instance.
 */
package com.cr.compass.maintenance.gui.tree.model.risknavigation;

import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentMethod;
import com.cr.compass.maintenance.gui.tree.dialog.data.RiskMenuItem;
import com.cr.compass.maintenance.gui.tree.dialog.data.RiskNavigationSelected;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.user.UserAction;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.Component;
import java.awt.Font;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

public class RiskNavigationNode extends DefaultMutableTreeNode

{
    /**
     * Shared by the whole tree: every child created in create() receives this same instance, along
     * with the same selection listener.
     */
    private TransactionObjectManager tom = null;
    private RiskType riskType = null;
    private RiskNavigationSelected selectListener = null;
    /**
     * Created on the first getRenderer call and reused afterwards, so its text, icon and font are
     * fixed from then on.
     */
    private JLabel labelWidget = null;
    private JPopupMenu menu = null;
    /**
     * Set only while getNodePopup builds the menu; true when at least one item was added, which
     * getRenderer shows as bold text, italic otherwise.
     */
    private boolean hasMenu = false;

	/**
	 * Creates a tree risk-type node for the given risk type and tom.
	 */
	public RiskNavigationNode(
            TransactionObjectManager pTom,
            RiskType pRiskType,
            RiskNavigationSelected pSelect)

	{
        tom = pTom;
        riskType = pRiskType;
        selectListener = pSelect;
        // Building the menu here sets hasMenu before any getRenderer call can read it.
        getNodePopup();
    }



    /**
		 * creates the childnodes for the given node.
		 */
	public void create()

	{
        // Recurses depth first: each child builds its own subtree before it is added, so one call
        // on the root fills the entire hierarchy below it.
        Iterator rt_list = riskType.getSubRiskTypes(tom);
        RiskType rt = null;
        RiskNavigationNode sub_node = null;

        while (rt_list.hasNext())
        {
            rt = (RiskType)rt_list.next();
            sub_node = new RiskNavigationNode(tom,rt,selectListener);
            sub_node.create();
            add(sub_node);
        }
    }




    public JPopupMenu getNodePopup()

    {
        // The menu is built only once; later calls return the same instance without rechecking
        // predicates or role actions.
        if (menu == null)
        {
            // Items are added in this fixed order: ids 2, 1, 0, 3, then 4; each needs its
            // predicate and the role action with the matching number.
            menu = new JPopupMenu();

            // Compensations-Editor
            if (isCompensationEditor(riskType,tom)
                && UserAction.hasCurrentRoleAction(tom,101,riskType))
            {
                newMenuItem(menu,2);
                hasMenu = true;
            }

            // Consolidation-Editor
            if (isConsolidationEditor(riskType,tom)
                && UserAction.hasCurrentRoleAction(tom,102,riskType))
            {
                // isConsolidationEditor always returns true, so this item depends only on the role
                // action.
                newMenuItem(menu,1);
                hasMenu = true;
            }

            // DB-Entry Editor
            if (isDBEntryEditor(riskType,tom)
                && UserAction.hasCurrentRoleAction(tom,103,riskType))
            {
                newMenuItem(menu,0);
                hasMenu = true;
            }

            // Direct-Assessment Editor
            if (isDirectAssessmentEditor(riskType,tom)
                && UserAction.hasCurrentRoleAction(tom,100,riskType))
            {
                // Never added together with the item at id 2: isCompensationEditor is the negation
                // of isDirectCompensation, which this predicate requires.
                newMenuItem(menu,3);
                hasMenu = true;
            }


            // Rename Menu
            if (UserAction.hasCurrentRoleAction(tom,104,riskType))
            {
                // Renaming depends on the role action alone, with no editor predicate.
                newMenuItem(menu,4);
                hasMenu = true;
            }
        }

        return menu;
    }



    /**
     * Retrieves the DBDescription of the riskType or one of his parents
     * with at least one algorithem
     * In this case, this algorithem is relevant for the renaming of
     * the database entries in regard to the riskType
     * @return the related DBDescription of the riskType
     */
    DBDescription getRelatedDBDescription(RiskType pRt)

    {
        // Returns the risk type's own description whenever it has one, even if that is the
        // benefit- or event-type description; only a null starts the walk up the parents, which
        // skips nulls and those two descriptions. Example: own null, parent has the benefit-type
        // description, grandparent has D, so the result is D. If the top is reached first, the
        // last description read is returned, which is null unless the topmost ancestor had one of
        // the two skipped descriptions.
        RiskType rt = pRt;
        DBDescription dbd = rt.getDBDescription(getTom());


        if (dbd == null)
        {
            do
            {
                rt = rt.getSuperRiskType(getTom());

                if (rt == null)
                {
                    return dbd;
                }
                dbd = rt.getDBDescription(getTom());
            }
            while (dbd == null ||
                   dbd == getTom().getREXSystem().getDBDescriptionBenefitType() ||
                   dbd == getTom().getREXSystem().getDBDescriptionEventType());
        }
        return dbd;
    }



    /**
     * Retrieves the DBDescription of the riskType or one of his parents
     * with at least one algorithem
     * In this case, this algorithem is relevant for the renaming of
     * the database entries in regard to the riskType
     * @return the related DBDescription of the riskType
     */
    static DBDescription getRelatedDBDescription(RiskType pRt, ObjectManager om)

    {
        // Same search as the instance method, but with an explicit object manager so the static
        // predicates can use it without a node.
        RiskType rt = pRt;
        DBDescription dbd = rt.getDBDescription(om);


        if (dbd == null)
        {
            do
            {
                rt = rt.getSuperRiskType(om);

                if (rt == null)
                {
                    return dbd;
                }
                dbd = rt.getDBDescription(om);
            }
            while (dbd == null ||
                   dbd == om.getREXSystem().getDBDescriptionBenefitType() ||
                   dbd == om.getREXSystem().getDBDescriptionEventType());
        }
        return dbd;
    }




    /**
     * returns the renderer for a riskType-node in the tree
     */
	public Component getRenderer(boolean selected, boolean leaf)

	{
        Font f = null;

        // Erzeugung des Label
        if (labelWidget == null)
        {
            // Icon and font are chosen only here, at creation; the text is the name or id at that
            // moment.
            labelWidget = new JLabel(riskType.getNameOrId());

            // liegt ein DB-Eintrag-Editor vor

            if (isDBEntryEditor(riskType,tom))
            {
                labelWidget.setIcon(CP.getIcon(419));
            }
            else
            {
                labelWidget.setIcon(CP.getIcon(423));
            }

            // hasMenu is already final here because the constructor built the menu.
            f = labelWidget.getFont();
            if (hasMenu)
            {
                f = f.deriveFont(Font.BOLD,f.getSize());
            }
            else
            {
                f = f.deriveFont(Font.ITALIC,f.getSize());
            }
            labelWidget.setFont(f);
        }

        // Colours are reapplied on every call: selected shows blue on black, unselected black on
        // blue.
        if (selected)
        {
            labelWidget.setForeground(CP.getColor("blue"));
            labelWidget.setBackground(CP.getColor("black"));
        }
        else
        {
            labelWidget.setForeground(CP.getColor("black"));
            labelWidget.setBackground(CP.getColor("blue"));
        }

        return labelWidget;
    }



	public RiskType getRiskType()

	{
        return riskType;
    }



    public RiskNavigationSelected getSelectListener()

    {
        return selectListener;
    }



    public TransactionObjectManager getTom()

    {
        return tom;
    }



    public String getToolTipText()

    {
        // Tooltip is the name or id, a line break, then the text CP returns for 2429.
        return riskType.getNameOrId() + "\n" + CP.getText(2429);
    }



    /**
     * Returns true exactly when isDirectCompensation is false, so this and
     * isDirectAssessmentEditor are never both true.
     */
    public static boolean isCompensationEditor(RiskType r, ObjectManager o)

    {
        // --- wenn direct kompensation assessment, dann kann kein
        //     kompensation editor vorliegen
        return (!isDirectCompensation(r,o));
    }



    public static boolean isConsolidationEditor(RiskType r, ObjectManager o)

    {
        return true;
    }



    public static boolean isDBEntryEditor(RiskType r, ObjectManager o)

    {
        // True only when a related DB description exists and the standard assessment method is a
        // RuleBasedAssessment with entry-specific rules; any other method type gives false.
        boolean is_db_entry_editor = false;

        if (RiskNavigationNode.getRelatedDBDescription(r,o) != null)
        {
            StandardAssessmentMethod m = r.getStdAssessMethod(o);
            if (m instanceof RuleBasedAssessment)
            {
                is_db_entry_editor = ((RuleBasedAssessment)m).isEntrySpecificRules();
            }
        }
        return is_db_entry_editor;
    }



    public static boolean isDirectAssessmentEditor(RiskType r, ObjectManager o)

    {
        // The DB-entry editor takes precedence: a risk type that supports direct compensation but
        // also qualifies for the DB-entry editor gets no direct-assessment editor.
        return isDirectCompensation(r,o) && !isDBEntryEditor(r,o);
    }



    public static boolean isDirectCompensation(RiskType r, ObjectManager o)

    {
        return r.getStdAssessMethod(o).supportsDirectCompensation();
    }



    public boolean isInitalOpened()

    {
        // Whether the node starts expanded is taken from the risk type.
        return riskType.isOpenedInRiskHierarchy();
    }



	/**
	 * adds an new menuItem to the given menu
	 */
    private void newMenuItem(JPopupMenu m, int id)

    {
        // The item is given the id and this node; the action command is the id as text, so id 3
        // gives "3".
        RiskMenuItem i = new RiskMenuItem(id,this);
        i.addActionListener(selectListener);
        i.setActionCommand(""+id);
        m.add(i);
    }


	/**
	 * Override toString to return the "userobject"
	 */
	public String toString()

	{	return riskType.getNameOrId();
    }
}
