package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.view.renderer.AbstractRenderer;
import com.cr.compass.maintenance.gui.view.renderer.DBAttributeRenderer;
import com.cr.compass.maintenance.gui.view.renderer.POSSingleRenderer;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.properties.PropertyLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JScrollPane;

/**
 *  General subclass for specific edit grouppanels. Customizes the layout an items in the given group.
 */

public class DefaultEditGroup
	extends AbstractEditGroup
{
    /**
     * Start values used until the first invalidate with a parent recomputes them from the panel
     * width.
     */
    protected Dimension maxLabelSize = new Dimension(200, 25);
    protected Dimension maxDisplayFieldSize = new Dimension(200, 25);
    protected Dimension maxUnitFieldSize = new Dimension(200, 25);
    protected Hashtable<IErrorAbstractComponent, Boolean> errors = new Hashtable<IErrorAbstractComponent, Boolean>(); // used for validation  
    private int titleID = 15022;

    protected DefaultEditGroup()
    {
        // dummy
    }

    public DefaultEditGroup(DBGroupPanel theParent)
    {
        // The parent must be set before init because addGroupEntry and setError both dereference
        // theParent.
        this.theParent = theParent;
        this.init();
    }

    /**
     *  A renderer will be added to a group panel and will be placed in the tab according to the panels layout
     *  set on initializing.
     *  @param theRenderer the renderer which will be insert in the tab
     */
    public void addGroupEntry(AbstractRenderer theRenderer)
    {
        this.renderers.add(theRenderer);
        ((GridLayout) this.groupLayout).setRows(this.renderers.size());
        this.rendererPanel.add(theRenderer);
        // Tells the parent how many renderers this group now holds and how many rows the new
        // renderer adds.
        this.theParent.updateMaxGroupRows(this.renderers.size());
        this.theParent.addRows(theRenderer.getRows());
        // adjust all items
        Enumeration enum1 = this.renderers.elements();
        while (enum1.hasMoreElements())
        {
            AbstractRenderer theCheckedRenderer = (AbstractRenderer) enum1.nextElement();
            if (theCheckedRenderer instanceof DBAttributeRenderer)
            {
                this.adjustRenderer((DBAttributeRenderer) theCheckedRenderer);
            }
            else if (theCheckedRenderer instanceof POSSingleRenderer)
            {
                this.adjustRenderer((POSSingleRenderer) theCheckedRenderer);
            }
        }
        this.validate();
    }

    /**
     *  Set size of label and attribute field in attribute renderer of group. The sizes are calculated
     *  in <code>invalidate()</code> and are the same for every item added
     *  @param theRenderer the renderer which size will be set
     */
    protected void adjustRenderer(DBAttributeRenderer theRenderer)
    {
        theRenderer.getLabel().setMinimumSize(this.maxLabelSize);
        theRenderer.getLabel().setMaximumSize(this.maxLabelSize);
        theRenderer.getLabel().setPreferredSize(this.maxLabelSize);
        theRenderer.getLabel().invalidate();
        // The display and unit fields take their minimum and maximum from the label size; only the
        // preferred size uses their own width.
        theRenderer.getDisplayField1().setMinimumSize(this.maxLabelSize);
        theRenderer.getDisplayField1().setMaximumSize(this.maxLabelSize);
        theRenderer.getDisplayField1().setPreferredSize(this.maxDisplayFieldSize);

        theRenderer.getDisplayField1().invalidate();
        if (theRenderer.getDisplayField2() != null)
        {
            theRenderer.getDisplayField2().setMinimumSize(this.maxLabelSize);
            theRenderer.getDisplayField2().setMaximumSize(this.maxLabelSize);
            theRenderer.getDisplayField2().setPreferredSize(this.maxDisplayFieldSize);
            theRenderer.getDisplayField2().invalidate();
        }
        if (theRenderer.getUnitField() != null)
        {
            theRenderer.getUnitField().setMinimumSize(this.maxLabelSize);
            theRenderer.getUnitField().setMaximumSize(this.maxLabelSize);
            theRenderer.getUnitField().setPreferredSize(this.maxUnitFieldSize);
            theRenderer.getUnitField().invalidate();
        }
        theRenderer.invalidate();
    } // protected void adjustRenderer(DBAttributeRenderer theRenderer)

    /**
     *  If the given renderer is a <code>POSSingleRenderer</code> the renderer is invalidated only.
     *  @param theRenderer used renderer
     */
    protected void adjustRenderer(POSSingleRenderer theRenderer)
    {
        theRenderer.invalidate();
    } // protected void adjustRenderer(POSSingleRenderer theRenderer)

    /**
     *  Returns an empty minimum size.
     *  @return Returns a minimum size of 0 x 0
     */
    public Dimension getMinimumSize()
    {
        // A zero minimum lets the enclosing scroll pane or split pane shrink this group freely.
        return new Dimension(0, 0);
    } // getMinimumSize()

    /** Returns the number of rows this group has */
    public int getRows()
    {
        // A group reports one row regardless of how many renderers it holds.
        return 1;
    } // public int getRows()

    public String getTabName()
    {
        return this.getTitle();
    }

    public String getTitle()
    {
        return CP.getText(titleID, LanguageManager.getMainLocale());
    } // public String getTitle()
    
    public int getTitleID()
    {
        return titleID;
    }
    
    public boolean hasError() {
        return errors.containsValue(new Boolean(true));
    }

    /**
     *  Instantiates an empty <code>GridLayout</code> and an empty setting for this <code>DefaultEditGroup</code>.
     */
    protected void init()
    {
        this.setBackground(PropertyLoader.getColor("maint.editpanel.color.background"));
        CP.addLanguageChangeListener(this);
        this.renderers = new Vector<javax.swing.JComponent>();
        this.groupLayout = new GridLayout(0, 1);
        this.rendererPanel.setLayout(this.groupLayout);
        this.rendererPanel.setEnabled(true);
        this.setLayout(new BorderLayout());
        JScrollPane jsp = new JScrollPane(this.rendererPanel,
                                          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                          JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jsp.setBackground(PropertyLoader.getColor("maint.editpanel.color.background"));
        this.add(jsp, BorderLayout.CENTER);

        this.languageChanged(LanguageManager.getMainLocale());
    } // protected void init()

    /**
     *  On invalidate the label, display field and unit field sizes are recalculated from the current width
     *  @see #adjustRenderer(com.cr.compass.maintenance.gui.view.renderer.DBAttributeRenderer)
     */
    public void invalidate()
    {
        // Skipped while theParent is null, which is the case during the no-argument constructor.
        if (this.theParent != null)
        {
            int width = this.getWidth();
            // For width 700: label 175, display 200, unit 200, so label plus both fields use 575
            // of the 700 pixels; integer division truncates before multiplying.
            int labelWidth = 1 * (width / 4);
            this.maxLabelSize = new Dimension(labelWidth, 25);
            int displayWidth = 2 * (width / 7);
            this.maxDisplayFieldSize = new Dimension(displayWidth, 25);
            int unitWidth = 2 * (width / 7);
            this.maxUnitFieldSize = new Dimension(unitWidth, 25);
        }
        super.invalidate();
    } // public void invalidate()

    public void languageChanged(Locale loc)
    {}

    /*  
     *  Records the error state of the component when the group's error state changes
     *  and reports it to the parent's tabbed pane.
     */
    public void setError(boolean error, IErrorAbstractComponent comp) {
        // Every component's state is recorded; only a flip of the whole group's state is
        // reported to the parent.
        boolean hadError = hasError();
        errors.put(comp, new Boolean(error));
        if (hadError != hasError()) {
            theParent.getTabbedPane().setError(hasError(),this);
        }
    }

    public void setTitleID(int i)
    {
        titleID = i;
    }
}
