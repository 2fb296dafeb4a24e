/*
 * A radio button bound to a Widget through a SelectionRadioButtonListener, with a transparent
 * content area and tooltips drawn as MultiLineToolTip. Five icon images are loaded into static
 * fields once, when the class is initialized. Each is read from the screen builder's icon
 * directory.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents;

import com.cr.compass.maintenance.constants.IconIDs;
import com.cr.compass.maintenance.widgets.MultiLineToolTip;
import com.cr.compass.operational.screenbuilder.client.RexClientProperties;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.ScreenBuilder;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener.SelectionRadioButtonListener;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class RexRadioButton extends JRadioButton implements IconIDs{

    private SelectionRadioButtonListener listener;

    /**
     * Each path is ICON_DIR, the platform file separator, then the file name. Every instance
     * shares these images.
     */
    private static ImageIcon rb = new ImageIcon(ScreenBuilder.ICON_DIR + RexClientProperties.FILE_SEPARATOR + "rb.gif");
    private static ImageIcon rbp = new ImageIcon(ScreenBuilder.ICON_DIR + RexClientProperties.FILE_SEPARATOR + "rbp.gif");
    private static ImageIcon rbr = new ImageIcon(ScreenBuilder.ICON_DIR + RexClientProperties.FILE_SEPARATOR + "rbr.gif");
    private static ImageIcon rbrs = new ImageIcon(ScreenBuilder.ICON_DIR + RexClientProperties.FILE_SEPARATOR + "rbrs.gif");
    private static ImageIcon rbs = new ImageIcon(ScreenBuilder.ICON_DIR + RexClientProperties.FILE_SEPARATOR + "rbs.gif");

    /**
     * Use create. The implicit constructor leaves the button without a listener and without
     * tooltip registration.
     */
    public static RexRadioButton create(Widget widget){
        RexRadioButton rexRadioButton = new RexRadioButton();
        rexRadioButton.init(widget);
        return rexRadioButton;
    }

    public JToolTip createToolTip ( ) {
        JToolTip toolTip = new MultiLineToolTip((JFrame)SwingUtilities.getRoot(this));
        toolTip.setComponent(this);
        return toolTip;
     }

    /**
     * Public and not final. A second call attaches another listener, so each click would fire
     * twice.
     */
    public void init(Widget widget){
        listener = new SelectionRadioButtonListener();
        this.addActionListener(listener);
        listener.setWidget(widget);
        // Leaving the content area unfilled lets the parent's background show through.
        this.setContentAreaFilled(false);

        // tool tip stuff
        ToolTipManager.sharedInstance().registerComponent(this);

    }
}
