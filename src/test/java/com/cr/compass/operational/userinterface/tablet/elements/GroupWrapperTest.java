/*
 * Builds the navigation of one group, with a main screen, two doctor relation screens and a detail
 * screen after each, and compiles those screens with
 * TabletScreenbuilderHelper.compileNewScreenForNewScreenbuilder. The helpers element,
 * navigationItem, doctorScreen and detailScreen assemble the RexXML input. collect walks the
 * compiled tablet depth-first to find elements by type. The test then checks that exactly two
 * relations come out, in navigation order, and that each one holds only the text input of its own
 * detail screen.
 */
package com.cr.compass.operational.userinterface.tablet.elements;

import static org.junit.Assert.assertEquals;

import com.cr.compass.operational.userinterface.tablet.ScreenAbstract;
import com.cr.compass.operational.userinterface.tablet.ScreenInformation;
import com.cr.compass.operational.userinterface.tablet.SearchMethods;
import com.cr.compass.operational.userinterface.tablet.TabletScreenbuilderHelper;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Grouped tablet screens (TabletScreenbuilderHelper.compileNewScreenForNewScreenbuilder) built
 * from the navigation of the screens of one group.
 */
public class GroupWrapperTest {

	/**
	 * Attributes come as name/value pairs, so ("group", "id", "g200", "type", "doctor") gives
	 * id=g200 and type=doctor; an odd count makes attributes[i + 1] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static RexXML element(String type, String... attributes) {
		RexXML rex = new QuoteSafeXML(type);
		rex.setPrettyPrint(true);
		for (int i = 0; i < attributes.length; i += 2) {
			rex.addAttribute(attributes[i], attributes[i + 1]);
		}
		return rex;
	}

	/**
	 * Every item is put in group G.1, the group id the screen abstract is given below, and is
	 * named "Screen" plus its id.
	 */
	private static RexXML navigationItem(String id, String fixedID, String caseObj) {
		return element("item", "id", id, "fixedID", fixedID, "name", "Screen" + id, "caseObj", caseObj,
				"group", "G.1", "personName", "Hans", "shown", "true", "consistent", "true");
	}

	/** A doctor relation screen: its doctor group asks for the doctor, the one given is selected. */
	private static RexXML doctorScreen(String id, String doctorId, String doctorName) {
		RexXML screen = element("screen", "id", id, "fixedID", "200");
		RexXML group = element("group", "id", "g200", "type", "doctor");
		// The expected relation ids, such as G#_2#4711, carry 4711, the part of this fixedID
		// before the underscore.
		RexXML question = element("question", "id", "q" + id, "fixedID", "4711_44", "catyID", "44", "relYPosition", "1");
		RexXML selection = element("selection", "id", "s" + id);
		selection.addElement(element("value", "id", doctorId, "value", doctorName, "selected", "true"));
		question.addElement(selection);
		group.addElement(question);
		screen.addElement(group);
		return screen;
	}

	/** A doctor's detail screen with one question. */
	private static RexXML detailScreen(String id) {
		RexXML screen = element("screen", "id", id, "fixedID", "300");
		RexXML question = element("question", "id", "q" + id, "fixedID", "5000_60", "catyID", "60", "relYPosition", "1");
		question.addElement(element("textInput", "id", "t" + id));
		screen.addElement(question);
		return screen;
	}

	/**
	 * Pre-order traversal: a match is added before its own children are searched, so the list
	 * follows document order, which the index-based assertions rely on.
	 */
	private static void collect(RexXML rex, String type, List<RexXML> found) {
		for (RexXML child : SearchMethods.getListOfElements(rex)) {
			if (child.getElementType().equals(type)) {
				found.add(child);
			}
			collect(child, type, found);
		}
	}

	/**
	 * A screen with two doctor relations, each followed by its own detail screen: both relations
	 * are shown, each with its own detail.
	 */
	@Test
	public void everyDoctorRelationFollowedByItsDetailIsShown() {
		RexXML main = element("screen", "id", "_1", "fixedID", "100");
		RexXML navigation = element("item", "id", "Navigation", "name", "Navigation");
		RexXML context = navigationItem("_1", "100", "27_1;23_1");
		// The caseObj of _3 extends that of _2 by ";24_1", and the caseObj of _5 extends that of
		// _4 by ";24_2", matching the pairing the test expects: each detail screen inside the
		// relation before it.
		context.addElement(navigationItem("_2", "200", "27_1;23_1;30_1"));
		context.addElement(navigationItem("_3", "300", "27_1;23_1;30_1;24_1"));
		context.addElement(navigationItem("_4", "200", "27_1;23_1;30_2"));
		context.addElement(navigationItem("_5", "300", "27_1;23_1;30_2;24_2"));
		navigation.addElement(context);
		main.addElement(navigation);

		List<RexXML> screens = new ArrayList<RexXML>();
		screens.add(main);
		screens.add(doctorScreen("_2", "D1", "Dr. Anders"));
		screens.add(detailScreen("_3"));
		screens.add(doctorScreen("_4", "D2", "Dr. Berg"));
		screens.add(detailScreen("_5"));

		ScreenAbstract screenAbstract = new ScreenAbstract();
		screenAbstract.setGroupID("G.1");
		// The abstract describes the context item itself; the group's list of screens is
		// deliberately empty.
		screenAbstract.setScreen(SearchMethods.getScreenInformation(context));
		screenAbstract.setAllScreensInGroup(new ArrayList<ScreenInformation>());

		RexXML tablet = TabletScreenbuilderHelper.compileNewScreenForNewScreenbuilder(screens, screenAbstract, 0);

		List<RexXML> relations = new ArrayList<RexXML>();
		collect(tablet, "relation", relations);
		// The whole compiled tablet is the failure message, so a wrong count shows the XML that
		// was produced.
		assertEquals(tablet.toString(), 2, relations.size());
		assertEquals("G#_2#4711", relations.get(0).getAttribute("id"));
		assertEquals("G#_4#4711", relations.get(1).getAttribute("id"));
		String[] detailInputs = {"t_3", "t_5"};
		// For i = 0, relation G#_2#4711 must hold exactly one textInput, t_3; for i = 1, G#_4#4711
		// must hold t_5.
		for (int i = 0; i < relations.size(); i++) {
			List<RexXML> details = new ArrayList<RexXML>();
			collect(relations.get(i), "textInput", details);
			assertEquals(relations.get(i).toString(), 1, details.size());
			assertEquals(detailInputs[i], details.get(0).getAttribute("id"));
		}
	}
}
