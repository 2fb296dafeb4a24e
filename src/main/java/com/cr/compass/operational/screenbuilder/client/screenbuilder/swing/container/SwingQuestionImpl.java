/*
 * Renders one Question as a panel laid out with GridBag. Create runs init, which places the
 * wrapper on the parent grid from the question's position, alignment and fill strategy. toSwing
 * then turns each input or selection widget into its Swing wrapper and adds it with that wrapper's
 * own constraints; widgets of any other type are skipped. Callers such as SwingGroupImpl add the
 * returned panel using getConstraints().
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.container;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexInvisibleList;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.SwingWidget;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.input.SwingDateInputWidget;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.input.SwingNumberInputWidget;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.input.SwingPasswordInputWidget;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.input.SwingTextInputWidget;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.input.SwingTimeInputWidget;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.selection.SwingSelectionWidget;
import com.cr.compass.operational.screenbuilder.xml.sdf.container.Question;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.DateInput;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.InputWidget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.NumberInput;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.PasswordInput;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.TextInput;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.TimeInput;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.selection.Selection;

import java.awt.GridBagConstraints;

import javax.swing.JComponent;

public class SwingQuestionImpl extends DefaultSwingQuestionImpl {

	public static SwingQuestionImpl create(Question question) {
		SwingQuestionImpl sQuestion = new SwingQuestionImpl();
		sQuestion.init(question);
		return sQuestion;
	}

	/**
	 * The base init resets both weights to 0.11; this method then sets gridx, gridy, anchor and
	 * fill, so weights stay 0.11 along filled directions.
	 */
	public final void init(Question question) {
		super.init(question);

		Question sQ = getQuestion();

		getConstraints().gridx = sQ.getLayout().getPosition().getXPos();
		getConstraints().gridy = sQ.getLayout().getPosition().getYPos();
		getConstraints().anchor = getGridBagAlignment(sQ.getLayout()
				.getAppearance().getAlignment());

		String fillStrategy = sQ.getLayout().getAppearance().getFillStrategy();
		getConstraints().fill = getGridBagFillStrategy(fillStrategy);

		// tiny non-zero weights for the directions that are not filled
		if (fillStrategy.equals("none")) {
			getConstraints().fill = GridBagConstraints.NONE;
			// Unlike 0, a 1.0e-12 weight still takes part in GridBagLayout's sharing of extra
			// space, but next to a 0.11 weight its share is about 1.0e-12 / 0.11, in practice
			// nothing.
			constraints.weightx = 1.0e-12;
			constraints.weighty = 1.0e-12;
		}
		if (fillStrategy.equals("horizontal")) {
			constraints.weighty = 1.0e-12;
		}
		if (fillStrategy.equals("vertical")) {
			constraints.weightx = 1.0e-12;
		}

	}

	/**
	 * Tests concrete types in the order number, date, time, text; anything else is cast to
	 * PasswordInput, so an input of another kind throws ClassCastException here.
	 */
	private SwingWidget renderInputWidget(Widget widget) {

		if (widget instanceof NumberInput) {
			return SwingNumberInputWidget.create((NumberInput) widget);
		}
		else if (widget instanceof DateInput) {
			return SwingDateInputWidget.create((DateInput) widget);
		}
		else if (widget instanceof TimeInput) {
			return SwingTimeInputWidget.create((TimeInput) widget);
		}
		else if (widget instanceof TextInput) {
			return SwingTextInputWidget.create((TextInput) widget);
		}
		else { // password input
			PasswordInput w = (PasswordInput) widget;
			SwingPasswordInputWidget sWidget = new SwingPasswordInputWidget();
			sWidget.init(w);
			return sWidget;
		}

	}

	private SwingWidget renderSelection(Selection selection) {
		return SwingSelectionWidget.create(selection);
	}

	/**
	 * Each wrapped widget is added under its own constraints, so placement inside the question
	 * comes from the widget's layout, not from this panel's.
	 */
	public JComponent toSwing() {

		Question question = getQuestion();

		// create all widgets and add to panel
		for (Widget w : question.getWidgets()) {

				SwingWidget component = null;

				// this is an input widget
				if (w instanceof InputWidget) {
					component = renderInputWidget(w);
					GridBagConstraints c = component.getConstraints();
					getComponent().add(component.toSwing(), c);
				} // this is a selection - i.e search widget
				else if (w instanceof Selection) {
					component = renderSelection((Selection) w);
					GridBagConstraints c = component.getConstraints();
					getComponent().add(component.toSwing(), c);
					// When the selection wrapper's component is a RexInvisibleList, the whole
					// question panel is hidden, not just that widget.
					if (component.getComponent() instanceof RexInvisibleList) {
						getComponent().setVisible(false);
					}
							
				}			

		}
		// a question is expected to hold only one widget

		if (question.getWidgets().size() > 1) {
			System.out.println("!oops: Question has more than widget. Id: " + question.getID());
		}
		// Calling toSwing twice adds every widget to this same panel again.
		return getComponent();
	}

}
