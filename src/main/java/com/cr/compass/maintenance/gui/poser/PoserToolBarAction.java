/*
 * Swing Action that carries only a name and an optional icon for display; its actionPerformed is
 * empty, so triggering it has no effect unless a subclass overrides it.
 */
package com.cr.compass.maintenance.gui.poser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class PoserToolBarAction extends AbstractAction {

    public PoserToolBarAction() {
        super();
    }
    public PoserToolBarAction(String name) {
        super(name);
    }
    public PoserToolBarAction(String name, Icon icon) {
        super(name, icon);
    }
    /**
     * Triggered when an action occurs; does nothing here.
     */
    public void actionPerformed(ActionEvent e) {
    }
}
