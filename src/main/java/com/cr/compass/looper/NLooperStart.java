/*
 * Drives a load and regression run from the command line. initArgs fills static settings that all
 * instances share. doit opens the case database for the system and can replace the cases of the
 * internal subsystem with copies from the given subsystem. It then hands the internal subsystem's
 * case ids to parallel worker clients. After all workers are joined, their statistics are merged,
 * the database is committed, and when assess is enabled the outputs are compared with the source
 * subsystem's. The case iterator must be set before the workers start, because they read it
 * through getNextCaseId.
 */
package com.cr.compass.looper;

import com.cr.compass.database.DatabaseAccessCaseData;
import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.log.Environment;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.util.SimpleArrayList;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;

public class NLooperStart {
    /**
     * Subsystem that receives the copied cases and that all requests run against. initArgs also
     * limits the source subsystem id to four characters.
     */
    public static final String INTERNAL_SUBSYSTEM_ID = "LoOp";
    /**
     * All settings are static, so every instance shares them, and the argument constructor
     * overwrites them.
     */
    private static boolean doCopy = true;
    private static boolean useCurrent = true;
    private static String sysId = null;
    private static String subSysId = null;
    private static String checkCaseData = null;
    private static DatabaseAccessCaseData dbcm = null;
    private static int noOfThreads = 1;
    private static boolean assess = false;
    private static boolean textualCase = false;
    private static boolean textualResult = false;
    private static boolean compare = false;
    /**
     * Advanced only through the synchronized getNextCaseId while the workers are running.
     */
    Iterator<String> caseIter;

    /**
     * For every case id of the internal subsystem and every merged operation, checks the run's
     * output against the source subsystem. DIFFERENT adds a failure. BOTH_NON_EXISTENT subtracts
     * one from the counter, undoing the count the case received during the run. Any Throwable also
     * counts as a failure. Example: TEXT_RESULT for case C1 and subsystem AB compares
     * result/LoOp/C1.html with result/AB/C1.html under COMPASS_DIR.
     */
    private static void compareResults(String sysId, String subSysId, LooperStatus aLooperStatus) {

        System.out.println("Comparing System: " + sysId);
        System.out.println("1. SubSystem    : " + subSysId);
        System.out.println("2. SubSystem    : " + INTERNAL_SUBSYSTEM_ID);

        Iterator caseiter = dbcm.getAllCaseIDsSQL(INTERNAL_SUBSYSTEM_ID);
        OperationStatus operationStatus = null;

        while (caseiter.hasNext()) {
            String caseId = (String)  caseiter.next();

            Iterator it = aLooperStatus.getAllOpStatus();
            while (it.hasNext()) {
                operationStatus = (OperationStatus) it.next();
                try {
                    String operation = operationStatus.getOperation();

                    if (operation.equals("ASSESS")) {
                        LooperCompareResult lcResult = ResultCheck.compareResult(sysId, subSysId, INTERNAL_SUBSYSTEM_ID, caseId, false);
                        if (lcResult == LooperCompareResult.DIFFERENT) {
                            operationStatus.addFailure(caseId);
                        } else if (lcResult == LooperCompareResult.BOTH_NON_EXISTENT) {
                            operationStatus.addCounter(-1); // do not count case
                        }
                        // Once the matching operation has been handled, the remaining name tests
                        // are skipped.
                        continue;
                    }
                    if (operation.equals("TEXT_RESULT")) {
                        LooperCompareResult lcResult = checkFilesAreEqual("result" + Environment.FILE_SEPARATOR + INTERNAL_SUBSYSTEM_ID + Environment.FILE_SEPARATOR + caseId + ".html", "result" + Environment.FILE_SEPARATOR + subSysId + Environment.FILE_SEPARATOR + caseId + ".html");
                        if (lcResult == LooperCompareResult.DIFFERENT) {
                            operationStatus.addFailure(caseId);
                        } else if (lcResult == LooperCompareResult.BOTH_NON_EXISTENT) {
                            operationStatus.addCounter(-1); // do not count case
                        }
                        continue;
                    }
                    if (operation.equals("HTML_CASE")) {
                        LooperCompareResult lcResult = checkFilesAreEqual("casedata" + Environment.FILE_SEPARATOR + INTERNAL_SUBSYSTEM_ID + Environment.FILE_SEPARATOR + caseId + ".html", "casedata" + Environment.FILE_SEPARATOR + subSysId + Environment.FILE_SEPARATOR + caseId + ".html");
                        if (lcResult == LooperCompareResult.DIFFERENT) {
                            operationStatus.addFailure(caseId);
                        } else if (lcResult == LooperCompareResult.BOTH_NON_EXISTENT) {
                            operationStatus.addCounter(-1);
                        }
                        continue;
                    }
                    if (operation.equals("XML_CASE")) {
                        LooperCompareResult lcResult = checkFilesAreEqual("casedata" + Environment.FILE_SEPARATOR + INTERNAL_SUBSYSTEM_ID + Environment.FILE_SEPARATOR + caseId + ".xml", "casedata" + Environment.FILE_SEPARATOR + subSysId + Environment.FILE_SEPARATOR + caseId + ".xml");
                        if (lcResult == LooperCompareResult.DIFFERENT) {
                            operationStatus.addFailure(caseId);
                        } else if (lcResult == LooperCompareResult.BOTH_NON_EXISTENT) {
                            operationStatus.addCounter(-1);
                        }
                    }
                } catch (Throwable t) {
                    operationStatus.addFailure(caseId);
                }
            }
        }

        System.out.println("Comparing System done " + sysId);
    }

	/**
	 * Both paths are taken relative to COMPASS_DIR, with the internal subsystem on the left and
	 * the source on the right. If either file is missing or unreadable, the result is DIFFERENT,
	 * unless both files are absent, which gives BOTH_NON_EXISTENT. A left file that exists but
	 * cannot be read still counts as present. The collected message is printed only for DIFFERENT.
	 */
	private static LooperCompareResult checkFilesAreEqual(String leftStr, String rightStr) {
		LooperCompareResult lcResult = LooperCompareResult.DIFFERENT;

		String leftDoc = "";
		String rightDoc = "";

		String message = "";

		boolean isLeftFileThere = true;
		boolean isRightFileThere = true;
		boolean problem = false;

		String fullName = null;
		fullName = Environment.COMPASS_DIR + Environment.FILE_SEPARATOR + leftStr;
		if (fileExists(fullName)) {
			try {
				leftDoc = FileSystemUtil.fileToString(fullName);
			} catch (Exception e) {
				JLog.exception(e);
				problem = true;
				message += fullName + " with exception";
			}
		} else {
			problem = true;
			isLeftFileThere = false;
			message += fullName + " not found";
		}
		fullName = Environment.COMPASS_DIR + Environment.FILE_SEPARATOR + rightStr;
		if (fileExists(fullName)) {
			try {
				rightDoc = FileSystemUtil.fileToString(fullName);
			} catch (Exception e) {
				JLog.exception(e);
				problem = true;
				message += (message.length() == 0 ? "" : " - ") + fullName + " with exception";
			}
		} else {
			problem = true;
			isRightFileThere = false;
			message += (message.length() == 0 ? "" : " - ") + fullName + " not found";
		}

		if (!problem) {
			// The patterns are regular expressions, so "./" matches any character followed by a
			// slash, and the second pattern matches any character followed by a backslash. Both
			// become ".#": "src/x" turns into "sr.#x", as does "src\x". This equates the two
			// separator styles, and then every space is removed.
			if (leftStr.endsWith("html")) {
				// replace path characters and spaces before comparing
				leftDoc = leftDoc.replaceAll("./","."+"#").replaceAll(".\\\\","." + "#").replaceAll(" ", "");
				rightDoc = rightDoc.replaceAll("./","."+"#").replaceAll(".\\\\","." + "#").replaceAll(" ", "");

				// strip a leading byte order mark
				if (rightDoc.codePointAt(0) == 65279) {
					rightDoc = rightDoc.substring(1, rightDoc.length());
				}
				if (leftDoc.codePointAt(0) == 65279) {
					leftDoc = leftDoc.substring(1, leftDoc.length());
				}
			}
			if (leftDoc.equals(rightDoc)) {
				lcResult = LooperCompareResult.OK;
			} else {
				// At this point fullName holds the right-hand path.
				message += (message.length() == 0 ? "" : " - ") + fullName + " content not equal to reference";
			}
		} else if (!(isLeftFileThere || isRightFileThere)) {
			lcResult = LooperCompareResult.BOTH_NON_EXISTENT;
		}

		if (lcResult == LooperCompareResult.DIFFERENT) {
			System.out.println(message);
		}
		return lcResult;
	}

    private static boolean fileExists(String name) {
        return new File(name).exists();
    }

    /**
     * Copies each case under the same id into the target subsystem. Nothing is committed here;
     * doit commits afterwards.
     */
    private static void copyCasesToSubsystem(String subSysFrom, String subSysTo) {
        String caseId;
        Iterator caseiter = dbcm.getAllCaseIDsSQL(subSysFrom);

        while (caseiter.hasNext()) {
            caseId = (String)  caseiter.next();
            dbcm.copyCase(caseId, caseId, subSysFrom, subSysTo);
        }
    }


    /**
     * Creates and connects one client per thread, each with its own status. A portal error message
     * exits with 1 and a RemoteException exits with 100, before any thread starts. The case ids
     * are then loaded and caseIter is set, the threads are started, and all of them are joined.
     * start and stop enclose only the starting and joining, so the copy and the comparison are not
     * part of GrandTotal.
     */
    protected LooperStatus  loopAllCasesInSubsystem(String language , String usertype, String cspSettings, int systemType, int loggingArea, String sourceType) {
        LooperStatus aLooperStatus = null;

        // prepare rmis
        NLooperClientRMI clientRMIs[] = new NLooperClientRMI[noOfThreads];
        Thread threads[] = new Thread[noOfThreads];

        for (int i = 0; i < noOfThreads; i++)   {
            try {
                LooperStatus ls = new LooperStatus();
                // Workers are given the internal subsystem, so requests act on the copies and not
                // on the source cases.
                NLooperClientRMI clientRMI = new NLooperClientRMI(sysId, INTERNAL_SUBSYSTEM_ID, i, this , language , usertype, cspSettings, systemType, loggingArea, sourceType, assess, textualResult, textualCase, useCurrent, checkCaseData, dbcm, ls);
                clientRMI.connect();
                if (clientRMI.getServicePortal().getErrorMessage() != null) {
                    System.out.println("Got Error ServicePortal: " + clientRMI.getServicePortal().getErrorMessage() + "(" + clientRMI.getServicePortal().getErrorCode() +")");
                    System.exit(1);
                }
                clientRMIs[i] = clientRMI;
                threads[i] = new Thread(clientRMI);
            } catch (RemoteException ex) {
                ex.printStackTrace();
                System.out.println("RemoteException when creating instance of LooperClientRMI");
                System.exit(100);
            }
        }

        // casesTotal is taken from this list before any case is handed out.
        SimpleArrayList cases = new SimpleArrayList(dbcm.getAllCaseIDsSQL(INTERNAL_SUBSYSTEM_ID));
        int casesTotal = cases.size();
        caseIter = cases.iterator();

        long start = -1;
        long stop = -1;
        aLooperStatus = new LooperStatus();
		aLooperStatus.setExpectedCaseCount(casesTotal);
		start = getMilliTime();
		for (int i = 0; i < noOfThreads; i++) {
			try {
				threads[i].start();
			} catch (Exception e) {
				aLooperStatus.setExpectedCaseCount(casesTotal);
				e.printStackTrace();
			}
		}

		for (int i = 0; i < noOfThreads; i++) {
			try {
				threads[i].join();
				LooperStatus act = clientRMIs[i].getLooperStatus();
				// Safe to read after join. The first worker's status objects are appended by
				// reference, and every later worker's figures are merged into them.
				aLooperStatus.addLooperStatus(act);
				if (act.getThrowable() != null) {
					// the exception of the last thread overwrites earlier ones
					aLooperStatus.setThrowable(act.getThrowable());

				}
			} catch (Exception e) {
				e.printStackTrace();
				aLooperStatus.setThrowable(e);
			}
		}
		stop = getMilliTime();

		// Commits once every worker has finished, before the comparison reads the results.
		dbcm.commit();

		if (compare) {
			compareResults(sysId, subSysId, aLooperStatus);
		}

        // assemble message
        System.out.print("Looper is ready");
        System.out.println();

        Date date = new Date();
        System.out.println(date);

        System.out.println(" -- -- -Summary -- -- -- -- --");
        System.out.println(System.getProperty("java.vendor"));
        System.out.println(System.getProperty("java.version"));
        System.out.println(System.getProperty("os.arch"));
        System.out.println(System.getProperty("os.name"));
        System.out.println(System.getProperty("os.version"));
        System.out.println();
        System.out.println(" -- -- -Statistics-- -- -- -- --");
        aLooperStatus.printStatistics(start, stop, noOfThreads);
		System.out.println("parallel Threads \t "+ noOfThreads );

        return aLooperStatus;
    } // end loopAllCases



    /**
     * LooperStart stand alone  main, which creates NLooperStart,  initializes settings from command line and runs NLooperStart.doit().
     * @param args  sysId subSysId noOfThreads doCopy useCurrent checkCaseData ops
     */

    public static void main(String[] args) {
        // Log area 32768 is the same area that run1 enters for its trace messages.
        JLog.startLog("TestThread", JLog.makeAbsoluteLogFileName("Looper.log"), false, 32768, false);
        JLog.enterArea(32768);
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("Looper started"));
        }

        // Exits the process with status 1 on invalid arguments.
        initArgs(args);

        System.out.println("SystemId " + sysId);
        System.out.println("SystemId " + subSysId);
        System.out.println("NoOfThreads " + noOfThreads);
        System.out.println("assess " + assess);
        System.out.println("textualCase " + textualCase);
        System.out.println("textualResult " + textualResult);
        System.out.println("NoOfThreads " + noOfThreads);
        System.out.println("compare " + compare);
        System.out.println("doCopy " + doCopy);
        System.out.println("useCurrent " + useCurrent);
        System.out.println("checkCaseData " + checkCaseData);

        NLooperStart nloop = new NLooperStart();

        nloop.doit();
        // Exits with 0 whatever the returned status holds, including a stored throwable.
        System.exit(0);
    }

    /**
     * Requires sysId to be set. When doCopy is true, the internal subsystem is cleared and
     * refilled from subSysId and committed before any worker runs. usertype, cspSettings,
     * loggingArea and systemType are fixed values passed into every request.
     */
    public LooperStatus doit() {
        LooperStatus looperStatus;
        dbcm = DatabaseCaseManager.getDatabaseCaseManager(sysId);
        LanguageManager.init();
        String language = LanguageManager.getMainLocale().toString();
        String usertype = "1001";

        String sourceType = "1"; // Example
        String cspSettings = "0";
		int loggingArea = -1;
        int systemType = 0;

        if (doCopy) {
            dbcm.deleteCasesFromOneSubsystem(INTERNAL_SUBSYSTEM_ID);
            copyCasesToSubsystem(subSysId, INTERNAL_SUBSYSTEM_ID);
            dbcm.commit();
        }

        looperStatus = loopAllCasesInSubsystem(language, usertype, cspSettings, systemType, loggingArea, sourceType);
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("Looper done"));
        }
        return looperStatus;
    }

    /**
     * Accepts 7 to 9 arguments, with args[1] and args[2] each 1 to 4 characters long. Example: "S1
     * AB 4 true false NoCheck assess textualCase" gives 4 threads, a copy, and the assess and
     * textual case operations, so compare becomes true.
     */
    private static void initArgs(String[] args) {
        boolean allRight = true;

        if (args != null &&
                (args.length >= 7 && args.length <= 9)
                && (args[1].length() != 0 && args[1].length() <= 4)
                && (args[2].length() != 0 && args[2].length() <= 4)) {
            // OK init values
        } else {
            allRight = false;
        }

        if (allRight) {
            sysId = args[0];
            subSysId = args[1];
            // Limited to four characters by the check above. A non-numeric value throws
            // NumberFormatException, which is not caught.
            noOfThreads = Integer.parseInt(args[2]);
            // Boolean parsing gives true only for "true" in any case, and false for everything
            // else.
            doCopy = (new Boolean(args[3])).booleanValue();
            useCurrent = (new Boolean(args[4])).booleanValue();

            // Any value other than the two names below falls back to OnErrorWarning.
            checkCaseData = "OnErrorWarning";
            if ("NoCheck".equalsIgnoreCase(args[5])) {
                checkCaseData = "NoCheck";
            }
            if ("OnErrorCancel".equalsIgnoreCase(args[5])) {
                checkCaseData = "OnErrorCancel";
            }

        }

        if (allRight) {
            // Unknown operation names are ignored, so at least seven arguments are required even
            // though none of them may enable an operation.
            for (int i = 6; i < args.length; i++) {
                String op = args[i];
                if ("assess".equalsIgnoreCase(op)) {
                    assess = true;
                }
                if ("textualResult".equalsIgnoreCase(op)) {
                    textualResult = true;
                }
                if ("textualCase".equalsIgnoreCase(op)) {
                    textualCase = true;
                }
            }

        } else {
            System.out.println("usage: LooperStart sysId subSysId noOfThreads doCopy useCurrent checkCaseData ops... " +
                    "\ndoCopy [true|false]" +
                    "\nuseCurrent[true|false]" +
                    "\ncheckCaseData [NoCheck|OnErrorWarning|OnErrorCancel]" +
                    "\nops [assess|textualCase|textualResult]\n");
            System.exit(1);
        }

        // Comparison runs only when assess is enabled, so text outputs are compared only in runs
        // that also assess.
        compare = assess;

    }// initArgs



    /**
     * Synchronized so that concurrent workers never receive the same id. Returns null once the
     * list is exhausted.
     */
    public synchronized String getNextCaseId() {
        String caseId = null;
        if (caseIter.hasNext()) {
            caseId = caseIter.next();
        }
        return caseId;
    }


    /**
     * Based on nanoTime, so it suits measuring intervals only. The printed values have an
     * arbitrary origin and are not clock times.
     */
    public static long getMilliTime() {
        return System.nanoTime() / 1000000;
    }
    /**
     * Overwrites the shared static settings and derives compare from assess, as initArgs does.
     * dbcm is set later, by doit.
     */
    public NLooperStart(String sysId, String subSysId, int noOfThreads, boolean doCopy, boolean useCurrent, String checkCaseData, boolean assess, boolean textualCase, boolean textualResult) {
        super();
        NLooperStart.sysId = sysId;
        NLooperStart.subSysId = subSysId;
        NLooperStart.noOfThreads = noOfThreads;
        NLooperStart.doCopy = doCopy;
        NLooperStart.useCurrent = useCurrent;
        NLooperStart.checkCaseData = checkCaseData;
        NLooperStart.assess = assess;
        NLooperStart.textualResult = textualResult;
        NLooperStart.textualCase = textualCase;
        compare = NLooperStart.assess;
    }

    /**
     * Keeps whatever static settings were already in place, such as those set by initArgs in main.
     */
    public NLooperStart() {
        super();
    }
}// end LooperStart
