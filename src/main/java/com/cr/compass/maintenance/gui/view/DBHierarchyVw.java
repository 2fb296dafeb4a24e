package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.session.CompassView;
import com.cr.compass.maintenance.gui.util.DefaultManageablePanel;
import com.cr.compass.maintenance.gui.view.renderer.HierarchyTreeCellRenderer;
import com.cr.compass.maintenance.util.CP;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 *  The class DBHierarchyVw represents the tree view of the hierarchy.
 *  @see com.cr.compass.maintenance.gui.util.DefaultManageablePanel
 *  @see com.cr.compass.maintenance.gui.session.CompassView
 */

public class DBHierarchyVw
	extends DefaultManageablePanel
	implements CompassView
{
    /**
     * The name is unique per instance only as far as hashCode is; it serves as the Manageable name
     * returned by getName.
     */
    public final String ID = DBHierarchyVw.class.getSimpleName() + new Integer(hashCode());
    private BorderLayout layout = new BorderLayout();
    /** The GUI object visualizing the view */
    private JTree tree;
    /**
     * Root node labelled with the same text as the tab name; children are added elsewhere through
     * treeModel.
     */
    private DefaultMutableTreeNode rootNode;
    private DefaultTreeModel treeModel;
    private JScrollPane scrollPane;

    /** The popup menu of the tree */
    private JPopupMenu treePopup;

    /** The menu item to instance an independent entry */
    private JMenuItem individualizeItem;

    /** The menu item to parameterize an individual selected in the hierarchy. */
    private JMenuItem analogizeItem;

    /** The menu item to show the generated analogs of an instance, that is marked in the hierarchy and
        TabbedPane <code>DBEditTabPanel</code>.
    */
    private JMenuItem showAnalogItem;

    /** The menu item to move through the type hierarchy and to show all the analogs of the current
        selected individual.
    */
    private JMenuItem showAnalogInHierarchyItem;

    /** The menu item to go to the next higher level in the type hierarchy for the current seleted individual
        or analog type.
    */
    private JMenuItem gotoSuperItem;

    private JMenuItem showIndividualInHierarchyItem;

    /**
     * Stays null and -1 until a controller or tab container assigns them through the setters.
     */
    private String controllerID = null;
    private int tabIndex = -1;

    /**
     *  Instantiates a new <code>DBHierarchyVw</code>-object.
     */
    public DBHierarchyVw()
    {
        // init runs inside the constructor, so every menu item and the tree exist before any
        // getter can be called.
        super();
        init();
    }

    /**
     *  Returns the menu item.
     *  @return Returns the MenuItem <code>analogizeItem</code> to generate analogs of an
     *  individual.
     */
    public JMenuItem getAnalogizeItem()
    {
        return this.analogizeItem;
    }

    /**
     * Returns null until setControllerID has been called.
     */
    public String getControllerID()
    {
        return controllerID;
    }

    /**
     *  Returns the menu item.
     *  @return Returns the MenuItem <code>gotoSuperItem</code>.
     */
    public JMenuItem getGotoSuperItem()
    {
        return this.gotoSuperItem;
    }

    /**
     *  Returns the menu item.
     *  @return Returns the MenuItem <code>individualizeItem</code>.
     */
    public JMenuItem getIndividualizeItem()
    {
        return this.individualizeItem;
    }

    /**
     *  Returns the identification of the type <code>DBHierarchyVw</code>.
     *  @return Returns the identification of the type <code>DBHierarchyVw</code>.
     *  @see com.cr.compass.maintenance.gui.util.Manageable
     */
    public String getName()
    {
        return this.ID;
    }

    public JMenuItem getShowAnalogInHierarchyItem()
    {
        return this.showAnalogInHierarchyItem;
    }

    /**
     *  Returns the menu item.
     *  @return Returns the MenuItem <code>showAnalogItem</code>.
     */
    public JMenuItem getShowAnalogItem()
    {
        return this.showAnalogItem;
    }

    public JMenuItem getShowIndividualInHierarchyItem()
    {
        return this.showIndividualInHierarchyItem;
    }

    public int getTabIndex()
    {
        return tabIndex;
    }

    /**
     * Same text key as the root node label, so the tab and the tree root always show the same
     * caption.
     */
    public String getTabName()
    {
        return CP.getText(5029);
    }

    /**
     *  Returns the tree of the view.
     *  @return Returns the tree of the view.
     */
    public JTree getTree()
    {
        return this.tree;
    }

    /**
     *  Returns the popup menu of the tree.
     *  @return Returns the JPopupMenu <code>treePopup</code>.
     *
     *  @see #treePopup
     */
    public JPopupMenu getTreePopup()
    {
        return this.treePopup;
    }

    /**
     *  Instantiates all the attributes of <code>DBHierarchyVw</code>-object.
     *  For the JTree-object sets the <code>CellRenderer</code>, adapts it and puts it into the JScollPane.
     *
     *  @see #initTreePopup()
     */
    void init()
    {
        this.setLayout(this.layout);
        this.rootNode = new DefaultMutableTreeNode(CP.getText(5029));
        this.treeModel = new DefaultTreeModel(this.rootNode);
        this.tree = new JTree(this.treeModel);
        // Client property read by the Metal look and feel to draw angled connector lines; other
        // look and feels may ignore it.
        this.tree.putClientProperty("JTree.lineStyle", "Angled");
        this.tree.setCellRenderer(new HierarchyTreeCellRenderer());
        this.scrollPane = new JScrollPane(this.tree);
        this.add(this.scrollPane, BorderLayout.CENTER);
        // The popup must be built after the tree because callers fetch both through getters and
        // wire them together.
        this.initTreePopup();
    }

    /**
     *  Instantiates the popup menu (<code>JPopupMenu</code>) for the tree-object.
     */
    protected void initTreePopup()
    {
        // Menu order is fixed here: analogize, individualize, show analogs, the two hierarchy
        // items, then go to super, with separators between the groups.
        this.treePopup = new JPopupMenu();

        ImageIcon analogizeIcon = CP.getIcon(502);
        ImageIcon individualizeIcon = CP.getIcon(503);
        ImageIcon showAnalogIcon = CP.getIcon(504);
        // The three "show" items share one icon on purpose of grouping; only their text keys
        // differ.
        ImageIcon showAnalogInHierarchyIcon = CP.getIcon(504);
        ImageIcon showIndividualInHierarchyIcon = CP.getIcon(504);

        ImageIcon gotoSuperIcon = CP.getIcon(505);

        this.treePopup.add(this.analogizeItem = new JMenuItem(CP.getText(5031),
                analogizeIcon));
        this.treePopup.add(this.individualizeItem = new JMenuItem(CP.getText(5030),
                individualizeIcon));
        this.treePopup.addSeparator();
        this.treePopup.add(this.showAnalogItem = new JMenuItem(CP.getText(5032),
                showAnalogIcon));

        this.treePopup.addSeparator();
        this.treePopup.add(this.showAnalogInHierarchyItem = new JMenuItem(CP.getText(2464), showAnalogInHierarchyIcon));
        this.treePopup.add(this.showIndividualInHierarchyItem = new JMenuItem(CP.getText(2465), showIndividualInHierarchyIcon));
        this.treePopup.addSeparator();
        this.treePopup.add(this.gotoSuperItem = new JMenuItem(CP.getText(5034),
                gotoSuperIcon));

    }

    public void setControllerID(String id)
    {
        this.controllerID = id;
    }


    public void setTabIndex(int i)
    {
        this.tabIndex = i;
    }

    /**
     * The tab name is fixed by getTabName, so a name set from outside is ignored.
     */
    public void setTabName(String s)
    {}



}
