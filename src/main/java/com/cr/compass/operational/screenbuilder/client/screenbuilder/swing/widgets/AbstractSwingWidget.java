/*
 * Base for Swing wrappers of SDF widgets. Each subclass first creates its Swing component and then
 * calls init, which reads the widget's position and appearance into GridBagConstraints and applies
 * the tooltip and font. toSwing then applies the background and foreground colours and returns the
 * component for subclasses to finish. The two size constants come from default Swing components,
 * so fields line up with combo boxes.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.AbstractSwingComponent;
import com.cr.compass.operational.screenbuilder.util.lang.ReplacementPair;
import com.cr.compass.operational.screenbuilder.util.lang.StringUtil;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Appearance;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Position;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public abstract class AbstractSwingWidget extends AbstractSwingComponent implements SwingWidget {
    /**
     * Preferred height of an empty combo box, so text fields sized with it match combo box rows.
     */
    protected static final int TEXT_FIELD_HEIGHT = (new JComboBox()).getPreferredSize().height;
    protected static final int TEXT_FIELD_WIDTH = (new JTextField()).getPreferredSize().width;
    /**
     * The tooltip marker is the literal text with a trailing space, unlike the marker without a
     * space that SwingTextInputWidget uses for field text.
     */
    private static final ReplacementPair REPLACEMENT_PAIR =
            new ReplacementPair("&cr; ", "\n");

    private Widget widget;

    /**
     * The ampersand must be replaced first; otherwise the entities added later would be escaped
     * again, e.g. "<" would become "&amp;lt;".
     */
    public static String escapeSpecialCharacters(String in) {
        in = in.replaceAll("&", "&amp;");
        in = in.replaceAll("<", "&lt;");
        in = in.replaceAll(">", "&gt;");
        in = in.replaceAll("\"", "&quot;");
        // For example, x<y & "z" becomes x&lt;y &amp; &quot;z&quot;; single quotes are left
        // unchanged.
        return in;
    }  //end escapeSpecialCharacters

    @Override
    public Widget getWidget() {
        return widget;
    }

    public void init(Object sourceObject) {
        super.init();
        this.widget = (Widget) sourceObject;

        Position position = widget.getPosition();
        Appearance appearance = widget.getAppearance();

        // The grid cell comes straight from the widget's position, and every widget gets the same
        // small default weight.
        constraints = this.getConstraints();
        constraints.weightx = DEFAULT_WEIGHT;
        constraints.weighty = DEFAULT_WEIGHT;
        constraints.gridx = position.getXPos();
        constraints.gridy = position.getYPos();
        constraints.anchor = getGridBagAlignment(appearance.getAlignment());
        constraints.fill = getGridBagFillStrategy(appearance.getFillStrategy());

        // With fill strategy none, the weight drops to a tiny but non-zero value, so this cell
        // takes almost none of the extra space that the other cells share.
        if (appearance.getFillStrategy().equals("none")) {
            constraints.weightx = 0.000000000001;
            constraints.weighty = 0.000000000001;
        }


        constraints.insets = new Insets(appearance.getTop(),
                                        appearance.getLeft(),
                                        appearance.getBottom(),
                                        appearance.getRight());

        JComponent component = getComponent();

        String toolTipText = widget.getAppearance().getToolTip();


        // Blank or whitespace-only tooltip text clears any existing tooltip; otherwise each marker
        // and its following space becomes a line break.
        if (toolTipText.trim().length() > 0) {

            component.setToolTipText(StringUtil.escapeSpecialCharacter(toolTipText, REPLACEMENT_PAIR));
        } else {
            if (component.getToolTipText() != null) {
                component.setToolTipText(null);
            }
        }
        component.setFont(getAWTFont(widget.getAppearance()));
    }  // end init


    @Override
    public void setConstraints(GridBagConstraints constraints) {
        this.constraints = constraints;
    }  // end setConstraints


    @Override
    public void setWidget(Widget widget) {
        this.widget = widget;
    }  // end setWidget


    @Override
    public JComponent toSwing() {
        String bk = widget.getAppearance().getBackgroundColor();
        String fgc = widget.getAppearance().getForegroundColor();

        if (bk != null) {
            component.setBackground(getAWTColor(bk));
        }
        if (fgc != null) {
            component.setForeground(getAWTColor(fgc));
        }

        return component;
    }
}
