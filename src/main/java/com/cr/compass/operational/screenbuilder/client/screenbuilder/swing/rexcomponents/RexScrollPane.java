/*
 * Creates a transparent JScrollPane whose viewport has no size hints of its own, so the wrapped
 * view decides the layout size. Instances come from create, which runs init after construction.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class RexScrollPane extends JScrollPane {
    private static final Dimension INVISIBLE = new Dimension(0, 0);

    /**
     * Use this factory rather than the bare constructor, because only the factory runs init.
     */
    public static RexScrollPane create() { //NOPMD
        RexScrollPane rexScrollPane = new RexScrollPane();
        rexScrollPane.init();
        return rexScrollPane;
    }

    private void init() {
        // transparent pane and viewport without own tooltip or size hints
        this.setOpaque(false);
        this.setToolTipText(null);
        this.getViewport().setOpaque(false);
        this.getViewport().setMinimumSize(null);
        this.getViewport().setMaximumSize(null);
        this.getViewport().setPreferredSize(null);
        // The extent starts at zero, and scroll bars appear only as needed; callers may override
        // that policy.
        this.getViewport().setExtentSize(INVISIBLE);
        setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }
}
