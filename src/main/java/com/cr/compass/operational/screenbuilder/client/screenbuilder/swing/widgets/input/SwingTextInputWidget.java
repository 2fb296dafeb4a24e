/*
 * Shows an SDF text input as a RexTextField for one row or a RexTextArea for more rows. toSwing
 * writes the stored value, turning each &cr; marker into a line break. It then returns the field
 * with a fixed height or the area inside a RexScrollPane without scroll bars. For a read-only
 * multi-row input, it returns an InsidersHTMLPane built from the converted text instead of the
 * area.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.input;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexScrollPane;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexTextArea;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexTextField;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.AbstractSwingWidget;
import com.cr.compass.operational.screenbuilder.util.lang.ReplacementPair;
import com.cr.compass.operational.screenbuilder.util.lang.StringUtil;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersHTMLPane;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.InputWidget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.TextInput;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.JTextComponent;

public class SwingTextInputWidget extends AbstractSwingWidget {
    /**
     * Text last written by convertText; null until then, or when the value's text is null.
     */
    private String convertedText;

    /**
     * Builds the Swing component for the widget right away through init.
     */
    public SwingTextInputWidget(Widget widget) {
       
        this.init(widget);
    }

    /**
     * Null value text is written as null and counts as zero lines; otherwise each &cr; becomes a
     * newline, so a&cr;b is set as two lines and returns 1.
     */
    private int convertText(TextInput textInput, JTextComponent objectComp) {
        String initText = textInput.getValue().getValue();
        ReplacementPair replace = new ReplacementPair("&cr;", "\n");
        String conView = null;
        if (initText != null) {
            conView = StringUtil.escapeSpecialCharacter(initText, replace);
            if (conView == null) {
                conView = "";
            }
        }
        objectComp.setText(conView);
        convertedText = conView;

        return countLines(conView);
    }

    /**
     * Counts newline characters, not lines: a\nb\n gives 2, while null or text without a newline
     * gives 0.
     */
    int countLines(String str) {
        int count = 0;
        int lastPosition = -1;
        if (str != null){
	        while ((lastPosition = str.indexOf('\n', lastPosition + 1)) >= 0) {
	            count++;
	        }
        }
        return count;
    }

    public static SwingTextInputWidget create(Widget widget) { //NOPMD
        SwingTextInputWidget textInputWidget = new SwingTextInputWidget(widget);
        textInputWidget.init(widget);
        return textInputWidget;
    }

    public final void init(Widget widget) {        
        TextInput textInput = (TextInput) widget;
        // More than one row selects a text area; one row or fewer selects a text field.
        if (textInput.getNumberOfRows() > 1) {
            this.component = (JComponent) RexTextArea.create((InputWidget) widget);
        } else {
            this.component = (JComponent) RexTextField.create(widget);
        }

        //set editable
        if (textInput.isEditable()) {
            
            this.component.setEnabled(true);
        } else {
           
            this.component.setEnabled(false);
        }

        // Runs after the component exists, because super.init applies the tooltip and font through
        // getComponent.
        super.init(widget);
    }

    @Override
    public JComponent toSwing() {
        super.toSwing();

        int numberOfLines = 0;
        TextInput textInput = (TextInput) getWidget();
        JTextComponent objectComp = (JTextComponent) component;
        // A null value skips conversion, so the text and convertedText stay as they were.
        if (textInput.getValue() != null) {
            numberOfLines = convertText(textInput, objectComp);
        }

        // The read-only branch returns before any sizing of the area, so the area built in init
        // goes unused.
        if (textInput.getNumberOfRows() > 1) {
            // there are 2 or more lines  
            if (!textInput.isEditable()) {
                // if not editable then use InsidersHTMLPane
                return new InsidersHTMLPane(convertedText);
            }
            ((RexTextArea) objectComp).setColumns(textInput.getNumberOfColumns());

            ((RexTextArea) objectComp).setLineWrap(true);

            // Rows come from the widget only when the text has no line breaks; otherwise the area
            // sizes itself to its content.
            if (numberOfLines == 0) {
                ((RexTextArea) objectComp).setRows(textInput.getNumberOfRows());
            } //end if
            JScrollPane scrollPane = RexScrollPane.create();
            scrollPane.setViewportView(objectComp);

            // Both scroll bars are switched off, replacing the as-needed policy set by
            // RexScrollPane.
            scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
            scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
          
            return scrollPane;
        } // end if
        else {
            // A RexTextField starts with a zero preferred size, so the default field width is used
            // unless the width was set elsewhere; either way the height is the combo box height.
            if (objectComp.getPreferredSize().width > 0) {
                objectComp.setPreferredSize(new Dimension(objectComp.getPreferredSize().width, TEXT_FIELD_HEIGHT));
                ((JTextField) objectComp).setColumns(textInput.getNumberOfColumns());

            } //end if

            else {
               
                objectComp.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
                ((JTextField) objectComp).setColumns(textInput.getNumberOfColumns());
            } //end else
            objectComp.setBorder(BorderFactory.createLineBorder(Color.darkGray));
          
            return objectComp;
        }
    } // end toSwing

} // end class SwingTextInputWidget
