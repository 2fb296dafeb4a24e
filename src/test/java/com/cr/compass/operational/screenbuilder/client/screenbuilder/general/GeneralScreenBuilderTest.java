package com.cr.compass.operational.screenbuilder.client.screenbuilder.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.cr.compass.communication.CommunicationChannel;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * The general screen builder shows the screens the server answers with. A screen whose first element
 * is a person (response type 3, the grouped screens) is shown in the builder's window like any other.
 * Needs a display.
 */
public class GeneralScreenBuilderTest {

	private static final String PERSON_SCREEN =
		"<response><screen id='S2' title='Zusammengefasster Schirm'><person personName='Antragsteller'>"
		+ "<group id='g1' name='Antragsteller'><layout/></group></person>"
		+ "<buttonRow id='buttonRow' name='buttonRow'><button id='#2' name='OK' commandid='2'/></buttonRow>"
		+ "</screen></response>";

	@Test
	public void aScreenOfPersonsIsShownInTheBuildersWindow() {
		assumeFalse(GraphicsEnvironment.isHeadless());
		GeneralScreenBuilder builder = new GeneralScreenBuilder();
		builder.init(CommunicationChannel.Sockets);
		JFrame window = builder.getScreenRenderer().getFrame();
		try {
			builder.preview(PERSON_SCREEN);

			assertTrue(window.isVisible());
			assertEquals("Zusammengefasster Schirm", window.getTitle());
		} finally {
			window.dispose();
		}
	}
}
