/*
 * Skeleton for a maintenance tool that works on two systems. main starts the log, checks the
 * argument count, then calls init to build an instance and doit to run it; the constructor stores
 * both object managers, a PosModuleDbUse and an output file name.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;

import java.util.HashMap;

public class TemplateForUtilities {
	/**
	 * These hold the two systems given to the constructor; only om1 is passed to CP.init.
	 */
	private ObjectManager om1 = null;
	private ObjectManager om2 = null;
	private PosModuleDbUse pdu;
	private HashMap<CaseAttributeType, CaseAttributeType> catMap;
	private String outputFileName;

	

	public TemplateForUtilities(ObjectManager om1,
                                ObjectManager om2,
                                PosModuleDbUse pdu,
                                String outputFileName) {

		this.om1 = om1;
		this.om2 = om2;
		this.outputFileName = outputFileName;
		this.pdu = pdu;
        // CP is bound to the first system whenever an instance is built.
        CP.init(this.om1);
	}

	public static void main(String[] arg) {
		// The log is started before the argument check, so a log file is set up even when only the
		// usage text is printed.
		JLog.startLog("TestThread", JLog.makeAbsoluteLogFileName("TemplateForUitilities.log"), false, 32768, false);
		JLog.enterArea(32768);
		// Two or three arguments are accepted; any other count prints the usage and exits with
		// status 0.
		if ((arg.length < 2) || (arg.length > 3)) {
			System.out
					.println("These parameters are required:  systemId1 systemId2 outputFile [modulesToAnalyse]\n"
							+ "modulesToAnalyse is a csv-file with one column with PosModuleIDs that are to be checked\n"
							+ "if it is not specified, all modules are analysed\n");
			System.exit(0);
		}

		if (JLog.isTraceInfo()) {
			JLog.info(new LogText("TemplateForUitilities started"));
		}
		System.out.println("TemplateForUitilities started");

		TemplateForUtilities t = init(arg);

		t.doit();

		System.out.println("TemplateForUitilities done");

		if (JLog.isTraceInfo()) {
			JLog.info(new LogText("TemplateForUitilities done"));
		}

	}

	private static TemplateForUtilities init(String[] arg) {
		return null;
	}

	private void doit() {

	}

}
