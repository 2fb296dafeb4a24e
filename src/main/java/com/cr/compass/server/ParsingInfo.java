/*
 * Process-wide XML parsing switches, held in static fields and read when each portal builds its
 * DomParser. The first setVALIDATE_XML call sets the flag silently; later calls log a warning
 * whenever the value actually changes.
 */
package com.cr.compass.server;

import com.cr.compass.log.JLog;

public final class ParsingInfo {
	private static boolean VALIDATE_XML;

	private static boolean IGNORE_LEXICAL_INFO_XML;

	private static boolean initialSet = true;

	private ParsingInfo() {

	} // END ParsingInfo()

	public static boolean isIGNORE_LEXICAL_INFO_XML() {
		return IGNORE_LEXICAL_INFO_XML;
	}

	public static boolean isVALIDATE_XML() {
		if (!VALIDATE_XML) {

		}
		return VALIDATE_XML;
	}

	public static void setIGNORE_LEXICAL_INFO_XML(boolean b) {
		IGNORE_LEXICAL_INFO_XML = b;
	}

	public static void setVALIDATE_XML(boolean b) {
		if (initialSet) {
			initialSet = false;
		} else {
			if (VALIDATE_XML != b)
				JLog.warning("validate value changed to " + b,
				true);
		}
		VALIDATE_XML = b;
	}
}
