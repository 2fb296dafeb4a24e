/*
 * Each test parses SCREEN into a ScreenModelImpl, wraps one of its widgets in a Rex Swing
 * component and drives it as a user would. It then checks either the model widget or the request
 * last built by the observer. readScreen() selects the JMS observer and clears the questions it
 * holds before every test, because that observer is a static reference shared by all tests.
 * widget() finds a model widget by question id and value() finds a selection value by its text, so
 * the assertions read the model rather than the Swing state.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.AbstractUserActionObserver;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.jms.JMSUserActionObserver;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexButton;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexCheckBox;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexComboBox;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexList;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexNumberInput;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexRadioButton;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexTextField;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.selection.SwingSelectionWidget;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.sdf.ScreenModel;
import com.cr.compass.operational.screenbuilder.xml.sdf.ScreenModelImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.container.Question;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.SelectionValue;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.NumberInput;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.TextInput;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.selection.Selection;
import com.cr.compass.server.communication.request.UserAction;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;

import org.junit.Before;
import org.junit.Test;

/**
 * What the user types or selects in the screen builder's widgets reaches the widgets of the screen
 * model and, when a command is given, the user action that is sent to the server. Runs headless:
 * the widgets are built without a frame.
 */
public class WidgetListenerTest {

	/**
	 * One group holds six questions: plain text, text with an event, a number with two units, a
	 * checkbox, a two-value selection with red preselected, and a table-hinted selection. It also
	 * holds an OK button. The ids here are the ones the assertions look for.
	 */
	private static final String SCREEN =
		"<response><screen id='DemoScreen' title='Demo'><group id='g1' name='Demo'><layout/>"
		+ "<question id='q_name' name='Name'><layout/>"
		+ "<textInput id='t_name' editable='true' columns='20'><value id='v_name' value=''/></textInput></question>"
		+ "<question id='q_search' name='Search'><layout/>"
		+ "<textInput id='t_search' editable='true' hasEvent='true'><value id='v_search' value=''/></textInput></question>"
		+ "<question id='q_age' name='Age'><layout/>"
		+ "<numberInput id='n_age' editable='true' columns='5'><unit id='u_years' name='years'/><unit id='u_months' name='months'/>"
		+ "<value id='v_age' value=''/></numberInput></question>"
		+ "<question id='q_terms' name='Terms'><layout/>"
		+ "<selection id='s_terms' shape='CheckBox' editable='true'><value id='v_accept' value='accept'/></selection></question>"
		+ "<question id='q_colour' name='Colour'><layout/>"
		+ "<selection id='s_colour' editable='true'><value id='v_red' value='red' selected='true'/><value id='v_blue' value='blue'/></selection></question>"
		+ "<question id='q_case' name='Case'><layout/>"
		+ "<selection id='s_case' renderingHint='Table' editable='true'><value id='value0' value='NewCase01' selected='true'/>"
		+ "<value id='value1' value='NewCase02'/></selection></question>"
		+ "<button id='OK' name='OK'/>"
		+ "</group></screen></response>";

	/**
	 * The model is rebuilt before each test, so no test sees edits or selections made by another.
	 */
	private ScreenModel model;

	@Before
	public void readScreen() {
		// sentUserAction() casts the shared reference to JMSUserActionObserver, and that cast
		// relies on this type being set first.
		AbstractUserActionObserver.setType(AbstractUserActionObserver.JMS);
		AbstractUserActionObserver.getReference().clearAllQuestions();
		model = new ScreenModelImpl();
		// run() must follow setDom, because it builds the content that widget() searches.
		model.setDom(new DomParser(false, false).getDom(SCREEN));
		model.run();
	}

	private Widget widget(String questionID) {
		for (Question question : model.getContent().getQuestions()) {
			// Only the first widget is returned; each question in SCREEN holds exactly one.
			if (question.getID().equals(questionID)) return question.getWidgets().get(0);
		}
		// An unknown id fails here at once instead of returning null into a caller's cast.
		throw new IllegalArgumentException(questionID);
	}

	private SelectionValue value(String questionID, String text) {
		return ((Selection) widget(questionID)).getSelectionValue(text);
	}

	/**
	 * The user action the observer built for the server. The observer then starts its send thread,
	 * which has no JMS session here and ends with a NullPointerException on that thread.
	 */
	private UserAction sentUserAction() {
		return ((JMSUserActionObserver) AbstractUserActionObserver.getReference()).getRequest().getUserAction();
	}

	@Test
	public void buttonSendsItsIDWithTheAnswersTyped() {
		RexTextField name = RexTextField.create(widget("q_name"));
		RexNumberInput age = RexNumberInput.create(widget("q_age"));
		RexCheckBox terms = RexCheckBox.create(widget("q_terms"));
		// The box is labelled with the value text accept before it is clicked.
		terms.setText("accept");

		name.setText("Anna");
		age.setText("42");
		terms.doClick();
		// The button is the group's first direct widget, not part of any question. Its click
		// builds the request with screen command OK and the answers typed above.
		RexButton.create(model.getContent().getWidgets().get(0)).doClick();

		UserAction action = sentUserAction();
		assertEquals("OK", action.getScreenCommand());
		assertEquals("DemoScreen", action.getScreenID());
		assertEquals("Anna", action.getValue("q_name"));
		assertEquals("42", action.getValue("q_age"));
		assertEquals("accept", action.getValue("q_terms"));
	}

	@Test
	public void everyEditOfTheTextReachesTheValue() {
		TextInput input = (TextInput) widget("q_name");
		RexTextField field = RexTextField.create(input);

		field.setText("Anna");
		assertEquals("Anna", input.getValue().getValue());
		// After typing, the value carries the input's id t_name, not the v_name given in the XML.
		assertEquals("t_name", input.getValue().getID());
		// Clearing the field must leave an empty string, not the last text typed.
		field.setText("");
		assertEquals("", input.getValue().getValue());
	}

	@Test
	public void enterSendsTheIDOfATextInputWithAnEvent() {
		RexTextField field = RexTextField.create(widget("q_search"));
		field.setText("Smith");

		// postActionEvent fires the field's action listeners as Enter does. Because t_search has
		// hasEvent='true', its id becomes the screen command.
		field.postActionEvent();

		assertEquals("t_search", sentUserAction().getScreenCommand());
		assertEquals("Smith", sentUserAction().getValue("q_search"));
	}

	@Test
	public void numberAndChosenUnitReachTheValue() {
		NumberInput input = (NumberInput) widget("q_age");
		RexNumberInput field = RexNumberInput.create(input);
		// The unit combo box holds the plain unit names. After setUnitSelection, choosing "months"
		// must select unit u_months in the model.
		JComboBox units = new JComboBox(new Object[] {"years", "months"});
		field.setUnitSelection(units);

		field.setText("18");
		units.setSelectedItem("months");

		assertEquals("18", input.getValue().getValue());
		assertEquals("u_months", input.getSelectedUnit().getID());
	}

	@Test
	public void checkBoxSelectsAndUnselectsItsValue() {
		RexCheckBox box = RexCheckBox.create(widget("q_terms"));
		box.setText("accept");

		// Two clicks toggle the value: selected after the first, unselected after the second.
		box.doClick();
		assertTrue(value("q_terms", "accept").isSelected());
		box.doClick();
		assertFalse(value("q_terms", "accept").isSelected());
	}

	@Test
	public void radioButtonComboBoxAndListSelectOnlyTheValueChosen() {
		// The radio button, combo box and list share one Selection, so each step also checks that
		// the previous choice was cleared.
		Selection colour = (Selection) widget("q_colour");

		RexRadioButton blue = RexRadioButton.create(colour);
		blue.setText("blue");
		blue.doClick();
		assertTrue(value("q_colour", "blue").isSelected());
		assertFalse(value("q_colour", "red").isSelected());

		RexComboBox combo = RexComboBox.create(colour);
		// The combo box model holds SelectionValue objects, and addListener is called after
		// setModel. setSelectedItem then passes a value object to the listener.
		combo.setModel(new DefaultComboBoxModel(colour.getSelectionValues().toArray()));
		combo.addListener();
		combo.setSelectedItem(value("q_colour", "red"));
		assertTrue(value("q_colour", "red").isSelected());
		assertFalse(value("q_colour", "blue").isSelected());

		RexList list = RexList.create(colour);
		DefaultListModel values = new DefaultListModel();
		for (SelectionValue v : colour.getSelectionValues()) values.addElement(v);
		list.setModel(values);
		// Index 1 is blue, the second value in SCREEN's order.
		list.setSelectedIndex(1);
		assertTrue(value("q_colour", "blue").isSelected());
		assertFalse(value("q_colour", "red").isSelected());
	}

	@Test
	public void aTableIsShownAsAListWhoseRowSelectsItsValue() {
		// With renderingHint='Table', the factory returns a scroll pane whose view is a RexList
		// with one row per value, two here.
		JScrollPane table = (JScrollPane) SwingSelectionWidget.create(widget("q_case")).toSwing();
		RexList rows = (RexList) table.getViewport().getView();
		assertEquals(2, rows.getModel().getSize());

		rows.setSelectedIndex(1);
		assertTrue(value("q_case", "NewCase02").isSelected());
		assertFalse(value("q_case", "NewCase01").isSelected());
	}
}
