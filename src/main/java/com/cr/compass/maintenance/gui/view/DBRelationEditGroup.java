package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.JListWithMultilineToolTip;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 *  Panel with all the tools to manipulate the relations-tab.
 */

public class DBRelationEditGroup
	extends AbstractEditGroup
{
    /**
     * A positive id selects a localized title; zero or less falls back to the plain title field.
     */
    protected int titleID = 15020;

    private JList relationTypeList;
    private JPopupMenu relationTypeListPopup;
    private JMenuItem addRelationByTypeItem;

    private JListWithMultilineToolTip relatedEntriesList;
    private JPopupMenu relatedEntriesListPopup;
    private JMenuItem addRelationItem;
    private JMenuItem changeRelationItem;
    private JMenuItem removeRelationItem;
    private JMenuItem gotoRelationItem;
	
    /**
     * Maps each reporting component to its last recorded error flag; the group is in error while
     * any value is true.
     */
    protected Hashtable<IErrorAbstractComponent, Boolean> errors = new Hashtable<IErrorAbstractComponent, Boolean>(); // used for validation  

    /**
     * Leaves all fields unset and skips init; any getter returns null on an instance built this
     * way.
     */
    protected DBRelationEditGroup()
    {
        //dummy
    }

    /**
     *  Instantiates the <code>DBRelationEditGroup</code>-object
     *  @param parent the parent <code>DBGroupPanel</code>
     */
    public DBRelationEditGroup(DBGroupPanel parent)
    {
        super(parent);
    } // public DBRelationEditGroup()

    /**
     *  Does nothing.
     *  @param theRenderer the renderer, see the parent class
     */
    public void addGroupEntry(JComponent theRenderer)
    {}

    /**
     *  Returns the menu item.
     *  @return Returns the MenuItem <code>addRelationByTypeItem</code>.
     */
    public JMenuItem getAddRelationByTypeItem()
    {
        return this.addRelationByTypeItem;
    }

    /**
     *  Returns the menu item.
     *  @return Returns the MenuItem <code>addRelationItem</code>.
     */
    public JMenuItem getAddRelationItem()
    {
        return this.addRelationItem;
    }

    /**
     *  Returns the menu item.
     *  @return Returns the MenuItem <code>changeRelationItem</code>.
     */
    public JMenuItem getChangeRelationItem()
    {
        return this.changeRelationItem;
    }

    /**
     *  Returns the menu item.
     *  @return Returns the MenuItem <code>gotoRelationItem</code>.
     */
    public JMenuItem getGotoRelationItem()
    {
        return this.gotoRelationItem;
    }

    /**
     *  Returns the list.
     *  @return Returns the list <code>relatedEntriesList</code>.
     */
    public JListWithMultilineToolTip getRelatedEntriesList()
    {
        return relatedEntriesList;
    }

    /**
     *  Returns the popup menu.
     *  @return Returns the popup menu <code>relatedEntriesListPopup</code>.
     */
    public JPopupMenu getRelatedEntriesListPopup()
    {
        return relatedEntriesListPopup;
    }

    /**
     *  Returns the list.
     *  @return Returns the list <code>relationTypeList</code>.
     */
    public JList getRelationTypeList()
    {
        return relationTypeList;
    }

    /**
     *  Returns the popup menu.
     *  @return Returns the popup menu <code>relationTypeListPopup</code>.
     */
    public JPopupMenu getRelationTypeListPopup()
    {
        return relationTypeListPopup;
    }

    /**
     *  Returns the menu item.
     *  @return Returns the MenuItem <code>removeRelationItem</code>.
     */
    public JMenuItem getRemoveRelationItem()
    {
        return removeRelationItem;
    }

    public String getTabName()
    {
        return CP.getText(4012);
    }

    public String getTitle()
    {
        if (titleID > 0)
        {
            // Always uses the main locale, not the locale passed to languageChanged.
            return CP.getText(titleID, LanguageManager.getMainLocale());
        }
        else
        {
            return this.title;
        }
    } // public String getTitle()

    public int getTitleID()
    {
        return titleID;
    }
    
    public boolean hasError() {
        // Compares by value, so any stored true flag counts, whichever component set it.
        return errors.containsValue(new Boolean(true));
    }

    protected void init()
    {
        CP.addLanguageChangeListener(this);
        // The grid layout and scroll pane below mirror the generic group setup; the renderer
        // panel's layout is replaced by a BorderLayout further down.
        this.renderers = new Vector<>();

        this.groupLayout = new GridLayout(0, 1);
        this.rendererPanel.setLayout(this.groupLayout);
        this.rendererPanel.setEnabled(true);
        this.setLayout(new BorderLayout());
        this.add(new JScrollPane(this.rendererPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);

        // Called before session is set; languageChanged does nothing here, so the order is
        // harmless for now.
        this.languageChanged(LanguageManager.getMainLocale());
        this.session = Session.instance();

        // Replaces the GridLayout set above so the split pane fills the whole renderer panel.
        this.rendererPanel.setLayout(new BorderLayout());

        this.relationTypeList = new JList();
        JScrollPane relationTypePane = new JScrollPane(this.relationTypeList);
        relationTypePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        relationTypePane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        this.relationTypeListPopup = new JPopupMenu();
        // The same add icon and text key 2045 serve both popups, so adding from a type and adding
        // from the entry list look identical.
        ImageIcon addIcon = CP.getIcon(347);
        this.relationTypeListPopup.add(this.addRelationByTypeItem = new JMenuItem(CP.getText(
                2045), addIcon));

        this.relatedEntriesList = new JListWithMultilineToolTip();
        JScrollPane relatedEntriesPane = new JScrollPane(this.relatedEntriesList);
        relatedEntriesPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        relatedEntriesPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        this.relatedEntriesListPopup = new JPopupMenu();
        ImageIcon changeIcon = CP.getIcon(288);
        ImageIcon removeIcon = CP.getIcon(346);
        ImageIcon gotoIcon = CP.getIcon(505);
        this.relatedEntriesListPopup.add(this.addRelationItem = new JMenuItem(CP.getText(
                2045), addIcon));
        this.relatedEntriesListPopup.add(this.changeRelationItem = new JMenuItem(CP.getText(
                15056), changeIcon));
        this.relatedEntriesListPopup.add(this.removeRelationItem = new JMenuItem(CP.getText(
                2043), removeIcon));
        this.relatedEntriesListPopup.addSeparator();
        this
                .relatedEntriesListPopup.add(this.gotoRelationItem = new JMenuItem(CP
                        .getText(5034), gotoIcon));

        // enable sizing of left/right pane in split pane.
        relationTypePane.setMinimumSize(new Dimension(10, 10));
        // Without a small minimum size a JSplitPane divider cannot shrink a pane below its
        // preferred size, so the user could not resize.
        relatedEntriesPane.setMinimumSize(new Dimension(10, 10));
        JSplitPane splitPane = new JSplitPane(
        JSplitPane.HORIZONTAL_SPLIT, relationTypePane, relatedEntriesPane);

        this.rendererPanel.add(splitPane, BorderLayout.CENTER);
    } // protected void init()

    public void languageChanged(Locale loc)
    {}
    
    /*  
     *  Records the error state of the component and, when the group's error state changes,
     *  reports it to the parent's tabbed pane.
     */
    public void setError(boolean error, IErrorAbstractComponent comp) {
        // Every component's flag is recorded; the parent is notified only when the group's
        // overall state flips.
        boolean hadError = hasError();
        errors.put(comp, new Boolean(error));
        if (hadError != hasError()) {
            theParent.getTabbedPane().setError(hasError(),this);
        }
    }

    /**
     *  Sets the <code>removeRelationItem</code>.
     */
    public void setRemoveRelationItem(JMenuItem removeRelationItem)
    {
        this.removeRelationItem = removeRelationItem;
    }

    public void setTitleID(int i)
    {
        titleID = i;
    }
}
