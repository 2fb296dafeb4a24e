package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.container;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexTitledEtchedBorder;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.misc.SwingButtonWidget;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.misc.SwingTextWidget;
import com.cr.compass.operational.screenbuilder.xml.sdf.container.Group;
import com.cr.compass.operational.screenbuilder.xml.sdf.container.Question;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.misc.TextWidget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.misc.TextWidgetImpl;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class SwingGroupImpl extends DefaultSwingGroupImpl {

	// this max label width is used within a screen to decide
	// how wide the labels will be renderered
	private static int maxLabelWidth = 0;

	// a data structure for the widths of all labels
	// contained in a screen
	private static ArrayList<JComponent> allLabels = new ArrayList<JComponent>();
	
	public void clearAllLabels() {
		allLabels.clear();
	}

	/**
	 * Keeps all optimized labels at one common preferred width. Example: labels of widths 40, 70,
	 * 55 all end at 70; the 70 resizes the earlier 40, and 55 is raised to 70.
	 */
	private void computeOptimalLabelWidth(JComponent label) {

		allLabels.add(label);

		// the new width of this label is greater
		// than any of the others - reset all
		// labels to be now equal to it
		if (label.getPreferredSize().width > maxLabelWidth) {
			maxLabelWidth = label.getPreferredSize().width;

			for (JComponent existingLabel : allLabels) {
				existingLabel.setPreferredSize(new Dimension(maxLabelWidth,
						existingLabel.getPreferredSize().height));
			}
		}
		else { // the width of this label is not greater
			// set this label to be the max width
			label.setPreferredSize(new Dimension(maxLabelWidth, label
					.getPreferredSize().height));
		}

	}

	public static SwingGroupImpl create(Group group) {
		SwingGroupImpl sGroup = new SwingGroupImpl();
		sGroup.init(group);
		return sGroup;
	}	
	
	/**
	 * Final so that create always applies the group's position, alignment and fill after the base
	 * init.
	 */
	public final void init(Object group) {
		
		super.init(group);
		
		Group sG = getGroup();
				
		// Throws NullPointerException if the group has no layout or position.
		getConstraints().gridx = sG.getLayout().getPosition().getXPos();
		getConstraints().gridy = sG.getLayout().getPosition().getYPos();
		getConstraints().anchor = getGridBagAlignment(sG.getLayout().getAppearance().getAlignment());
		
		String fillStrategy=sG.getLayout().getAppearance().getFillStrategy();
		getConstraints().fill = getGridBagFillStrategy(fillStrategy);
				
		// tiny non-zero weights for the directions that are not filled
		if (fillStrategy.equals("none")) {
			constraints.weightx=1.0e-12;
			constraints.weighty=1.0e-12;
		}		
		// Horizontal fill keeps the 0.11 weightx from the base init and only shrinks weighty.
		if (fillStrategy.equals("horizontal")) {			
			constraints.weighty=1.0e-12;
		}
		if (fillStrategy.equals("vertical")) {

			constraints.weightx=1.0e-12;
		}
		


	}

	private void renderQuestions(Question question) {
		// create question, init, get component
		SwingQuestionImpl sQuestion = SwingQuestionImpl.create(question);
		// Building a child question or subgroup recurses; each child gets its own panel and
		// constraints.
		JComponent q=sQuestion.toSwing();
		getComponent().add(q, sQuestion.getConstraints());
	}

	private void renderSubGroups(Group group) {
		SwingGroupImpl sGroup = SwingGroupImpl.create(group);
		JComponent g=sGroup.toSwing();
		getComponent().add(g, sGroup.getConstraints());
	}

	private void renderWidgets(Widget widget) {

		if (widget instanceof TextWidgetImpl) {
			TextWidget textWidget = (TextWidget) widget;
			SwingTextWidget sWidget = SwingTextWidget.create(textWidget);
			JComponent component = sWidget.toSwing();
			if (textWidget.isOptimizeWidth()) {
				// Zero weightx keeps optimized labels at their fixed width instead of stretching.
				computeOptimalLabelWidth(component);
				sWidget.getConstraints().weightx=0.0;
			}

			getComponent().add(component, sWidget.getConstraints());
		}
		else {
			// Every widget that is not a TextWidgetImpl is treated as a button.
			SwingButtonWidget sWidget = SwingButtonWidget.create(widget);
			JComponent component = sWidget.toSwing();
			getComponent().add(component, sWidget.getConstraints());
		}

	}

	public void resetMaxLabelWidth() {
		SwingGroupImpl.maxLabelWidth = 0;
	}

	/**
	 * Adds children in order widgets, questions, subgroups; calling it twice adds them again to
	 * the same panel.
	 */
	public JComponent toSwing() {

		Group group = getGroup();

		JPanel pane = (JPanel) getComponent();

		// create all widgets and add to panel
		for (Widget w : group.getWidgets()) {
			renderWidgets(w);
		}

		// create all questions and add to panel
		for (Question q : group.getQuestions()) {
			renderQuestions(q);
		}

		// create all subgroups and add these to panel
		for (Group g : group.getSubGroups()) {
			renderSubGroups(g);
		}

		// check to see if it has border and then set it on the panel with title
		// if any text is given
		if (group.getLayout().getAppearance().hasBorder()) {
			TitledBorder titledBorder = RexTitledEtchedBorder.create(group);
			titledBorder.setTitleFont(getAWTFont(group.getLayout().getAppearance()));
			titledBorder.setTitleColor(getAWTColor(group.getLayout().getAppearance().getForegroundColor()));
				
			pane.setBorder(titledBorder);
		}

		// background color, only if not light gray

		String bg=group.getLayout().getAppearance().getBackgroundColor();
		// lightGray means transparent, showing the parent's background; any other name is painted
		// opaquely. A null value throws here.
		if (!bg.equals("lightGray")) {
			this.component.setOpaque(true);
			this.component.setBackground(getAWTColor(group.getLayout().getAppearance()
					.getBackgroundColor()));
		}
		else {
			this.component.setOpaque(false);
		}

		// if a foreground color is set, propagate it to the component
		if (group.getLayout().getAppearance().getForegroundColor() != null) {
			this.component.setForeground(getAWTColor(group.getLayout()
					.getAppearance().getForegroundColor()));
		}

		// return final pane
		return pane;
	}

}
