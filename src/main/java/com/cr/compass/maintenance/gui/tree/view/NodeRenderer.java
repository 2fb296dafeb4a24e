/*
 * Builds the picture of one tree cell as an ordered list of text and icon elements, which are
 * later turned into labels inside a left-aligned panel. Callers fill the list with the add
 * methods, which append in call order and set the changed flag, and attach a second renderer
 * through setInitComponents whose elements are always drawn first. getRenderComponent then
 * rebuilds the shared panel from both lists, and toString writes the same two lists out as text.
 */
package com.cr.compass.maintenance.gui.tree.view;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JPanel;

public class NodeRenderer {
    /**
     * Created lazily by initPanel and reused by both render methods, so a renderer always hands
     * back the same panel instance.
     */
    public javax.swing.JPanel panel;
    private ArrayList<NodeRendererElement> components = null;
    /**
     * Drawn ahead of this renderer's own elements by both render methods and by toString. It must
     * be set before any of them runs, because they read its list without a null check.
     */
    private NodeRenderer initComponents = null;
    /**
     * Set to true by every add and clear method; while it is still false, the render methods
     * return the panel without refilling it.
     */
    private boolean changed = false;

    public NodeRenderer() {
        super();
        components = new ArrayList<>();
    }

    /**
     * Copies the element references onto the end of this list, so both renderers then share the
     * same element objects; the other renderer's list is left as it was.
     */
    public void addComponents(NodeRenderer nodeRenderer) {
        ArrayList components = nodeRenderer.components;
        for (int i = 0; i < components.size(); i++) {
            NodeRendererElement rendererElement = (NodeRendererElement) components.get(i);
            this.components.add(rendererElement);
        }
        changed = true;
    }

    /**
     * Wraps the appended elements in the bracket icons only when there are two or more. For
     * example, one element is added bare, while three elements become bracket, three elements,
     * bracket: five entries in all.
     */
    public void addComponentsInBrackets(NodeRenderer nodeRenderer) {
        ArrayList components = nodeRenderer.components;
        int iSize = components.size();
        // icon 324 is the opening bracket, 325 the closing one
        if (iSize > 1) {
            addIcon(324);
        }
        for (int i = 0; i < iSize; i++) {
            NodeRendererElement nodeRendererElement = (NodeRendererElement) components.get(i);
            this.components.add(nodeRendererElement);
        }
        if (iSize > 1) {
            addIcon(325);
        }
        changed = true;
    }

    /**
     * Takes the same steps and gives the same result as addComponentsInBrackets.
     */
    public void addComponentsInBracketsCheck(NodeRenderer nodeRenderer) {
        ArrayList components = nodeRenderer.components;
        int iSize = components.size();
        // icon 324 is the opening bracket, 325 the closing one
        if (iSize > 1) {
            addIcon(324);
        }
        for (int i = 0; i < iSize; i++) {
            NodeRendererElement nodeRendererElement = (NodeRendererElement) components.get(i);
            this.components.add(nodeRendererElement);
        }
        if (iSize > 1) {
            addIcon(325);
        }
        changed = true;
    }

    /**
     * Stores only the id; the icon itself is looked up through CP each time a label is built.
     */
    public void addIcon(int iconId) {
        NodeRendererElement component = new NodeRendererElement(NodeRendererElement.ICON_ID, iconId);
        components.add(component);
        changed = true;
    }

    public void addIcon(Icon icon) {
        NodeRendererElement component = new NodeRendererElement(NodeRendererElement.ICON, icon);
        components.add(component);
        changed = true;
    }

    public void addText(String text) {
        NodeRendererElement component = new NodeRendererElement(NodeRendererElement.TEXT, text);
        components.add(component);
        changed = true;
    }

    /**
     * Stores only the id; the text is looked up through CP when the element is rendered or turned
     * into a string, not now.
     */
    public void addText(int textId) {
        NodeRendererElement component = new NodeRendererElement(NodeRendererElement.TEXT_ID, textId);
        components.add(component);
        changed = true;
    }

    /**
     * Empties only this renderer's own list; the init renderer's elements are still drawn.
     */
    public void clearComponents() {
        components.clear();
        changed = true;
    }

    public NodeRenderer getInitComponents() {
        return initComponents;
    }

    /**
     * Once changed is set, each call empties the panel and adds one new label per element, init
     * elements first, so labels are never reused between calls.
     */
    public Component getRenderComponent() {
        initPanel();
        if (!changed) {
            return panel;
        } else {
            panel.removeAll();
            for (int i = 0; i < initComponents.components.size(); i++) {
                NodeRendererElement component = initComponents.components.get(i);
                panel.add(component.getComponent());
            }
            for (int i = 0; i < components.size(); i++) {
                NodeRendererElement component = components.get(i);
                panel.add(component.getComponent());
            }
        }
        return panel;
    }

    /**
     * Same rebuild as the method above, but every element gets the selected flag so each label
     * carries the selection colours.
     */
    public Component getRenderComponent(boolean selected) {
        initPanel();
        if (!changed) {
            return panel;
        } else {
            panel.removeAll();
            for (int i = 0; i < initComponents.components.size(); i++) {
                NodeRendererElement component = initComponents.components.get(i);
                panel.add(component.getComponent(selected));
            }
            for (int i = 0; i < components.size(); i++) {
                NodeRendererElement component = components.get(i);
                panel.add(component.getComponent(selected));
            }
        }
        return panel;
    }

    /**
     * Counts only this renderer's own elements, not those of the init renderer.
     */
    public int getSize() {
        return components.size();
    }

    private void initPanel() {
        if (panel == null) {
            panel = new JPanel();
        }
        // The layout is replaced on every call, even for an existing panel. Left alignment with a
        // 2 pixel horizontal gap and no vertical gap keeps the elements packed side by side.
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
    }

    public void setInitComponents(NodeRenderer initComponents) {
        this.initComponents = initComponents;
    }

    /**
     * Each element's text is followed by one space, so elements "IF" and "x" give "IF x ", with a
     * trailing space.
     */
    @Override
    public String toString() {
        String string = "";
        for (int i = 0; i < initComponents.components.size(); i++) {
            NodeRendererElement component = initComponents.components.get(i);
            string += component.toString() + " ";
        }
        for (int i = 0; i < components.size(); i++) {
            NodeRendererElement component = components.get(i);
            string += component.toString() + " ";
        }
        return string;
    }

}
