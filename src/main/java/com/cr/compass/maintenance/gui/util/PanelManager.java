/*
 * Lays out components in a GridBagLayout container from a coarse grid of cells held as an int
 * matrix. addPanel, addManageable and addPanelXY give each component the next id, starting at 1,
 * and write that id into every cell it covers, so a later component overwrites cells of an earlier
 * one. manageComponent must come after all adds: it scans the matrix for each id to get the
 * component's grid position, span, weights and preferred size, and adds it. It then fills every
 * still-empty horizontal run of cells with a transparent JPanel under a negative id. The matrix,
 * the id counter and the id-to-component table are the state these steps share.
 */
package com.cr.compass.maintenance.gui.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * A utility that takes an empty JPanel with full size and adds components to it managed by
 * a gridbaglayout.
 * <br>The container component must have layout gridbaglayout.
 * <br>Panels can be added, witch will be resized to fill the container
 * <br>and
 * <br>Manageables can be added. Manageables can be JPanel or JTabbedPane
 */

public class PanelManager
{
    /**
     * Demo panel used by main; its name is "DM3" followed by the instance hash code, so two
     * instances normally get different names.
     */
    public static class DM3 extends AbstractManageablePanel
    {
        public final String ID = "DM3" + new Integer(this.hashCode());

        public String getName()
        { return ID; }
    }

    /**
     * Same as DM3 with the prefix DM4; main uses the two for the upper and lower areas.
     */
    public static class DM4 extends AbstractManageablePanel
    {
        public final String ID = "DM4" + new Integer(this.hashCode());

        public String getName()
        { return ID; }
    }

    private static boolean DEBUG = false;
    private Calendar cal = Calendar.getInstance();
    /**
     * Indexed [row][column]; a cell holds 0 while unclaimed, a positive component id once a
     * component covers it, and a negative filler id after finishMatrix.
     */
    private int[][] matrix;
    /**
     * Last id issued; ids run 1..panels, so this is also the number of registered components and
     * the bound of the layout loop.
     */
    private int panels = 0;
    /**
     * Number of filler ids finishMatrix created; filler k occupies the cells holding -k.
     */
    private int fillers = 0;
    private int maxHeight = 0;
    private int maxWidth = 0;
    private Dimension parentSize; //preferred size of container
    private GridBagConstraints constraints;
    /**
     * Maps component id to the component; manageComponent casts every value to JComponent.
     */
    private Hashtable<Integer, Object> componentHash = new Hashtable<Integer, Object>();
    /**
     * getConstraints multiplies an id by one of these to get the cell value it looks for: PANEL
     * finds k, FILLER finds -k.
     */
    private static final int PANEL = 1;
    private static final int FILLER = -1;
    /**
     * Grid dimensions, also used in getConstraints to turn a span into a weight.
     */
    private int parentCols = 0;
    private int parentRows = 0;

    /**
     * Constructor
     * matrixrows and matrixcols of the final construct
     * (containerheight=matrixrows * (100 / matrixrows)
     * (containerwidth =matrixcols * (100 / matrixcols)
     * @param withParentCols int
     * @param withParentRows int
     */
    public PanelManager(int withParentCols, int withParentRows)
    {
        // Java already zero-fills the array; the loop spells out the start state in which every
        // cell is unclaimed.
        int i, j;
        parentCols = withParentCols;
        parentRows = withParentRows;
        // Rows come first: a manager for 10 columns and 4 rows creates matrix[4][10].
        matrix = new int[parentRows][parentCols];
        for (j = 0; j < parentRows; j++)
            for (i = 0; i < parentCols; i++)
                matrix[j][i] = 0;
        if (DEBUG)
            dumpMatrix();
    }

    public void addManageable(Manageable m, int x, int colwidth, int y, int rowheight) throws IllegalArgumentException
    {
        int i = 0, j = 0;
        if (componentHash.get(m.getName()) != null)
            throw new IllegalArgumentException("Manageable.name not unique");
        // The id is registered before any cell is written, so it stays in the table even if the
        // loop below runs off the matrix.
        componentHash.put(new Integer(++panels), m);
        try
        {
            // Covers rows y..y+rowheight-1 and columns x..x+colwidth-1 and overwrites any id
            // already there; x=0, colwidth=10, y=8, rowheight=2 stamps rows 8-9 across columns
            // 0-9.
            for (i = y; i < y + rowheight; i++)
                for (j = x; j < x + colwidth; j++)
                    matrix[i][j] = panels;
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            // An out-of-range cell ends the stamping: cells written before it keep the id, and the
            // failing row i and column j are printed.
            ex.printStackTrace(System.err);
            System.err.println("i:" + i + " j:" + j);
        }
    }

    /**
     * add a new panel to the matrix-canvas
     * @param p JComponent the component
     * @param x int number of col where the panel starts
     * @param colwidth int number of cols the panel is wide
     * @param y int number of row where the panel starts
     * @param rowheight int  number of rows the panel is high
     */
    public void addPanel(JComponent p, int x, int colwidth, int y, int rowheight) throws IllegalArgumentException
    {
        int i = 0, j = 0;
        // No name lookup here; the id counter is shared with addManageable, so a mix of both still
        // gets ids 1..panels in adding order.
        componentHash.put(new Integer(++panels), p);
        try
        {
            for (i = y; i < y + rowheight; i++)
                for (j = x; j < x + colwidth; j++)
                    matrix[i][j] = panels;
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            ex.printStackTrace(System.err);
            System.err.println("i:" + i + " j:" + j);
        }

    }

    /**
     * x2 and y2 are exclusive: (0, 0, 10, 8) becomes x=0, colwidth=10, y=0, rowheight=8.
     */
    public void addPanelXY(Manageable m, int x1, int y1, int x2, int y2) throws IllegalArgumentException
    { addManageable(m, x1, x2 - x1, y1, y2 - y1); }

    /**
     * determines the name of the fill value of the constraints
     */
    private void dumpConstraints(GridBagConstraints c)
    {
        switch (c.fill)
        {
            case GridBagConstraints.BOTH:
            {
                String s = "BOTH";
                break;
            }
            case GridBagConstraints.HORIZONTAL:
            {
                String s = "HORIZONTAL";
                break;
            }
            case GridBagConstraints.NONE:
            {
                String s = "NONE";
                break;
            }
            case GridBagConstraints.VERTICAL:
            {
                String s = "VERTICAL";
                break;
            }
            default:
            {
                String s = "NOT SET";
            }
        }
    }

    /**
     * Prints information about the current matrix to stdout
     */
    public void dumpMatrix()
    {
        System.out.println("\n******** dumping matrix *********");
        // Reads matrix[0] for the column count, so the matrix needs at least one row.
        System.out.println("Cols:" + matrix[0].length + " Rows:" + matrix.length);
        for (int j = 0; j < matrix.length; j++)
        {
            for (int i = 0; i < matrix[0].length; i++)
            {
                // Each cell prints as (row|column) value.
                System.out.print("(" + j + "|" + i + ") " + matrix[j][i] + "\t");
            }
            System.out.println("");
        }
        System.out.println("");
    }

    public void dumpPanelAttributes(JPanel p)
    {
        System.out.println("perferred size: x=" + p.getPreferredSize().getWidth() +
                           ", y=" + p.getPreferredSize().getHeight());
    }

    /**
     * This method analyzes the matrix and sets filler where the array has
     * never touched by a component
     */
    private void finishMatrix()
    {
        // fill is the current filler id and counts down from 0, so the first filler is -1 and
        // filler k gets -k, which getConstraints(k, FILLER) looks for.
        int fill = 0;
        for (int j = 0; j < matrix.length; j++)
        {
            for (int i = 0; i < matrix[0].length; i++)
            {
                // A new filler starts at column 0 or right after a component cell, while a zero
                // after a filler cell reuses the current id, so each filler is one horizontal run
                // within a row; row [1, 0, 0, 2, 0] becomes [1, -1, -1, 2, -2].
                if (matrix[j][i] == 0)
                {
                    if (i == 0)
                    {
                        fill--;
                        fillers++;
                    }
                    else if (matrix[j][i - 1] > 0)
                    {
                        fill--;
                        fillers++;
                    }
                    matrix[j][i] = fill;
                }
            }
        }
    }

    /**
     * returns GridBagConstraints
     * @return GridBagConstraints
     * @param caller int  = component id
     */
    private GridBagConstraints getConstraints(int caller)
    {
        // Equivalent to passing PANEL, that is, looking up component id caller.
        return getConstraints(caller, 1);
    }

    /**
     * @param caller int component id
     * @param filler int 1 = panel
     *                  -1 = filler
     * @return GridBagConstraints
     */
    private GridBagConstraints getConstraints(int caller, int filler)
    {
        int i, j, xpos, ypos, rows, cols, startcol, startrow, restrows, rest;
        i = j = xpos = ypos = rows = cols = startcol = startrow = restrows = rest = 0;
        boolean firstrun = true;
        boolean seen = false;
        GridBagConstraints gc = new GridBagConstraints();
        // The first row containing the target value sets startrow, startcol (its first match) and
        // the column count; later rows only add to rows if they contain the value, so the width is
        // taken from that first row.
        for (j = 0; j < matrix.length; j++)
        {
            seen = false;
            for (i = 0; i < matrix[0].length; i++)
            {
                if (matrix[j][i] == caller * filler)
                {
                    if (firstrun)
                    {
                        cols++;
                        if (cols == 1)
                            startcol = i;
                        startrow = j;
                    }
                    if (!seen)
                    {
                        rows++;
                        seen = true;
                    }
                }
            }
            // firstrun turns off only after a row with a match, so rows above the component are
            // skipped without effect.
            if (cols > 0)
                firstrun = false;
        }
        gc.gridx = startcol;
        gc.gridy = startrow;
        gc.gridwidth = cols;
        gc.gridheight = rows;
        // The span is scaled as a share of 100 by the grid size: with 10 columns a span of 5 gives
        // 0.5, and a full span of 10 gives exactly 1.0, which is lowered to 0.99.
        gc.weightx = gc.gridwidth * parentCols / 100.0;
        if (gc.weightx == 1.0)
        {
            gc.weightx = 0.99;
        }
        // Same rule for rows; a span of 8 in a 10-row grid gives weighty 0.8.
        gc.weighty = gc.gridheight * parentRows / 100.0;
        if (gc.weighty == 1.0)
        {
            gc.weighty = 0.99;
        }
        // BOTH stretches each component and filler over its whole cell area.
        gc.fill = GridBagConstraints.BOTH;
        return gc;
    }

    /**
     * Ids start at 1 in adding order; the cast succeeds only if the stored object implements
     * Manageable, which addPanel does not require.
     */
    public Manageable getManageable(Integer id)
    { return (Manageable) componentHash.get(id); }

    public static void main(String[] args)
    {
        // Demo: a split pane with a button on the left and a 400x600 GridBagLayout panel on the
        // right, managed through a 10x10 grid.
        final JSplitPane s = new JSplitPane();
        JButton b = new JButton("Press me");
        JPanel rightside = new JPanel();
        rightside.setPreferredSize(new Dimension(400,600));
        rightside.setLayout(new GridBagLayout());

        s.setLeftComponent(b);
        s.setRightComponent(rightside);

        PanelManager mgr = new PanelManager(10, 10);
        DM3 a = new DM3();
        a.setBackground(Color.black);
        // Black panel over rows 0-7 and gray panel over rows 8-9, both full width, so every cell
        // is claimed and no fillers are made.
        mgr.addManageable(a, 0, 10, 0, 8);
        DM4 c = new DM4();
        c.setBackground(Color.lightGray);
        mgr.addManageable(c, 0, 10,8,2);
        if (DEBUG)
            mgr.dumpMatrix();
        final JFrame f = new JFrame("Just a TestFrame");
        // Closing the window hides and disposes the frame, then ends the JVM.
        f.addWindowListener(new WindowAdapter()
        {public void windowClosing(WindowEvent e)
    {
        f.setVisible(false);
        f.dispose();
        System.exit(0);
    }
});
        // Runs after both adds, since manageComponent reads the matrix and the component table.
        mgr.manageComponent(rightside);
        f.getContentPane().add(s);
        f.setSize(800,600);
        f.setVisible(true);
    }

    /**
     * puts the components into the container
     * takes the size of the parent from  theContainer.getPreferredSize()
     * and adjusts the components accordingly
     * @param theContainer JComponent with GridBagLayout
     */
    public void manageComponent(JComponent theContainer)
          throws IllegalArgumentException
    {

        int i = 0, j = 0, k = 0;
        int w, h;
        w = h = 0;
        double widtha, heighta; // desired width and height of the component
        // The check compares the exact class, so a subclass of GridBagLayout is rejected too.
        if ((theContainer.getLayout() == null) ||
            (!theContainer.getLayout().getClass().equals(GridBagLayout.class)))
        {
            throw new IllegalArgumentException("component does not have GridBagLayout");
        }
        // A JPanel gives its preferred size, any other component its current size, which is zero
        // before it has been laid out.
        parentSize = (theContainer instanceof JPanel) ? ( (JPanel) theContainer).getPreferredSize()
              : theContainer.getSize();
        w = parentSize.width;
        h = parentSize.height;
        // Components are added in id order; each preferred size is the span as a share of 100 of
        // the parent size, so in the demo's 400x600 container a span of 10 columns and 8 rows
        // gives 40x48.
        for (k = 1; k <= panels; k++)
        {
            constraints = getConstraints(k, PANEL);
            if (DEBUG)
                dumpConstraints(constraints);
            // Every stored object must be a JComponent, or this cast throws ClassCastException.
            JComponent p = (JComponent) componentHash.get(new Integer(k));
            heighta = constraints.gridheight * h / 100.0;
            widtha = constraints.gridwidth * w / 100.0; //container.width
            Dimension d = new Dimension();
            d.setSize(widtha, heighta);
            p.setPreferredSize(d);
            ( (GridBagLayout) theContainer.getLayout()).setConstraints(p, constraints);
            theContainer.add(p);
        }
        // Runs after the components are placed and before the filler loop, because it creates the
        // negative ids and the fillers count that loop uses.
        finishMatrix();
        for (k = 1; k <= fillers; k++)
        {
            constraints = getConstraints(k, FILLER);
            dumpConstraints(constraints);
            // Fillers are empty non-opaque panels that only hold grid space, so the container
            // background shows through them.
            JPanel p = new JPanel();
            p.setOpaque(false);
            heighta = constraints.gridheight * h / 100.0;
            widtha = constraints.gridwidth * w / 100.0; //container.width
            Dimension d = new Dimension();
            d.setSize(widtha, heighta);
            p.setPreferredSize(d);
            ( (GridBagLayout) theContainer.getLayout()).setConstraints(p, constraints);
            theContainer.add(p);
        }
        if (DEBUG)
            dumpMatrix();
    }
}
