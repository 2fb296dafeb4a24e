package com.cr.compass.operational.userinterface;

import com.cr.compass.exception.CompassFatalRuntimeException;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassOperationRuntimeException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.userinterface.UIDescriptionConstants;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.Environment;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.Source;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.util.ecs.RexXMLDocument;
import com.cr.compass.util.transform.XMLToHTMLTransformer;
import com.cr.compass.util.transform.XMLToPDF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;

import org.w3c.dom.Element;

/**
 * Has the main control on the interaction of the user and the actual
 * Screenflow. Building of the Screensequence. Loop and report.
 */
public class ScreenControl implements UIDescriptionConstants {
  private Proposal proposal;
  private AllScreens mainScreen;
  boolean lastScreen;
  boolean cancelOperation;
  boolean cancelCancelOperation;
  RexXML savedXMLScreen;
  HashMap<CaseObject, HashMap<Integer, String>> casePrintIDs;
  private ScreenResponse savedScreen;
  private ArrayList<RexXML> savedScreensForSB2;

  public ArrayList<RexXML> getSavedScreensForSB2() {
    return savedScreensForSB2;
  }

  public void setSavedScreensForSB2(ArrayList<RexXML> savedScreenVector) {
    this.savedScreensForSB2 = savedScreenVector;
  }

  public ScreenControl() {
    reset();
  }

  public String getMissingQuestionPrintXML(boolean isHTML) {
    // This method ignores the case data: the XML body is the fixed string below, and only the
    // declaration and the optional HTML transform apply.
    proposal.abstractCaseData();
    long startTime = System.currentTimeMillis();
    // build xml representation
    String sXML = "<aaa>blabla</aaa>";
    String sXMLDeclaration = "<?xml version=\"1.0\" encoding=\""
        + RexXMLDocument.getEncoding() + "\" standalone=\"yes\"?>\n";
    sXML = sXMLDeclaration + sXML;
    long xmlTime = System.currentTimeMillis();
    JLog.perf("generate xml  took (ms) " + (xmlTime - startTime));
    startTime = xmlTime;
    String resultXML = null;
    if (isHTML) {
      // Transform it:
      resultXML = XMLToHTMLTransformer.transformXMLToHTML(sXML,
          Environment.getAbsoluteFile("script", "universal.xsl"),
          RexXMLDocument.getEncoding());
      long htmlTime = System.currentTimeMillis();
      JLog.perf("generate html took (ms) " + (htmlTime - startTime));
      startTime = htmlTime;
    } else {
      resultXML = sXML;
    }
    return (resultXML);
  }

  public static ScreenControl create(Proposal proposal) {
    ScreenControl result = new ScreenControl();
    result.proposal = proposal;
    result.mainScreen = null;
    return result;
  }

  public Screen getActiveScreen() {
    Screen result = null;
    if (mainScreen != null) {
      result = mainScreen.getActiveScreen();
    }
    return result;
  }

  /**
   * Set up the hierarchy of Print Sections like in normal report. Each section
   * itself contains each screen with visible attributes (answers only shown!).
   * create the XML representation of this screen sequence and system messages
   * Transform it using XSL transform to a HTML representation.
   */
  public String getCasePrintXML(Source source, boolean isHTML, boolean isPDF,
      String pdfOutputFileName) {

    // HashMap shreibt sich hier das erste und aktuelle Kasusobjekt im
    // Screensquenz auf
    // [CaseObject] -> Vector of PrintSection
    casePrintIDs = new HashMap<>();

    /*
     * remove empty CaseObjects and Abstract if possible to have correct initial
     * situation... IMPROVE: Change for "real" updating capability with
     * posrequest possibilities!
     */
    proposal.abstractCaseData();
    long startTime = System.currentTimeMillis();
    // setup screens
    UIScreenDescription uiScreen = source.getSourceType()
        .getUITopScreenDescription(proposal.getObjectManager());
    // The print always builds the sequence as a first capture (true), regardless of the proposal,
    // so every screen with an answer is visited.
    mainScreen = new AllScreens(uiScreen, proposal, source, true,
        proposal.isPOS(), proposal.isForm());
    mainScreen.buildScreenSequence();
    mainScreen.calculateInitialSituation();
    if (!proposal.isFirstCapturingOfSource() && proposal.isPOS()
        && !source.isComplete() && !source.getSourceType().isCaseGenerating()) {
      // multiples remove aktuell, falls surrogat-schluessel und nicht
      // Multisource
      Cleanup cleanup = new Cleanup(proposal, mainScreen);
      List visiblePOSRequestFromCurrentSource = cleanup
          .getVisiblePOSRequestFromCurrentSource();
      if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.CLEANUP_START_REMOVE, 1);
      proposal.removeRedundantPOSRequests(visiblePOSRequestFromCurrentSource);
      if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.CLEANUP_END_REMOVE, -1);
      mainScreen.calculateNewSituation(true);
    }
    long screenSequenceTime = System.currentTimeMillis();
    JLog.perf("build screen sequence after abstract took (ms) "
        + (screenSequenceTime - startTime));
    startTime = screenSequenceTime;
    // You need to set up a base container containing the main CaseObject of the
    // session.
    PrintScreenSection topSection = PrintScreenSection.create(proposal
        .getTopCaseObject());
    PrintScreenSection activeSection = topSection;

    Screen activeScreen = mainScreen.getActiveScreen();
    CaseObject oldSectionCaseObject = null;
    CaseObject activeCaseObject;
    // *--Vector Mapping.Das reicht um sich Relationen von CaseObject zu
    // PrintSections zu merken
    // weil entweder
    // leeres CaseObject(keine Section) oder CaseObject Inhalte vorhanden sind
    // wovon eine Section aufgemacht wird. Erstmal nur Problem fuer mehrere LS
    // -8 im gleichen CaseObject!
    HashMap printScreenSectionHashMap = new HashMap();

    while (activeScreen != null) {
      // Type id 27 opens a group: every later section of type 24 is recorded in the list of the
      // most recent type-27 object until another type-27 object appears. Revisiting the same
      // object keeps its existing list, so a second group in one object is not skipped.
      activeCaseObject = activeScreen.getContextObject();
      // ACHTUNG HARTVERDRAHTET FUER FDL!!
      if (activeCaseObject.getCaseObjectType().getIdInt() == 27) {
        // Es handelt sich um dynaBFL, die Sektion soll die Gesamte
        // Sequenz lang offen bleiben bis naechste dynaBFL auftaucht
        // nicht bei ersten dynaBFL
        if (oldSectionCaseObject != activeCaseObject) {
          // Vorrangig fuer Zwei LS -8 im gleichen CaseObject
          // Der 2te LS-8 Block wurde sonst beim ersten LS-8 uebersprungen
          oldSectionCaseObject = activeCaseObject;
          if (printScreenSectionHashMap.get(activeCaseObject) == null) {
            printScreenSectionHashMap.put(activeCaseObject, new LinkedList());
          }
        }
      }
      PrintScreenSection potCurrentSection = topSection
          .getPrintScreenSection(activeCaseObject);
      // Type-24 sections are attached under the current section only once per group list. A
      // section that exists but is not yet in the current group is attached again here. This
      // assumes a type-27 object came first; otherwise the list lookup is null.
      if (activeCaseObject.getCaseObjectType().getIdInt() == 24) {
        if (potCurrentSection == null) {
          potCurrentSection = PrintScreenSection.create(activeCaseObject);
          activeSection.addPrintSectionToContents(potCurrentSection);
          ((LinkedList) printScreenSectionHashMap.get(oldSectionCaseObject))
              .add(potCurrentSection);
        } else {
          if (!((LinkedList) printScreenSectionHashMap
              .get(oldSectionCaseObject)).contains(potCurrentSection)) {
            // Bin in hiddenCaseObject ---> Dann ist die in der hashmap aber
            // nicht drin...
            ((LinkedList) printScreenSectionHashMap.get(oldSectionCaseObject))
                .add(potCurrentSection);
            activeSection.addPrintSectionToContents(potCurrentSection);
          }
        }
      } else {
        if (potCurrentSection == null) {
          potCurrentSection = PrintScreenSection.create(activeCaseObject);
          activeSection.addPrintSectionToContents(potCurrentSection);
        }
      }
      activeSection = potCurrentSection;
      /*
       * Here checking for active Screen if there is a return XML screen
       * description
       */
      RexXML xmlScreenDescription = activeScreen.getXML();
      String stringXMLScreenDescription = null;
      if (xmlScreenDescription != null) {
        // If not the xml screen description not empty or null
        stringXMLScreenDescription = xmlScreenDescription.toStringPrintWriter();
      }
      /* if there is a string representation */
      if (stringXMLScreenDescription != null) {
        if (JLog.isTraceInfo()) {
          JLog.info(new LogText(activeScreen.getDisplayString()));
        }
        if (potCurrentSection == null) {
          potCurrentSection = PrintScreenSection.create(activeCaseObject);
          activeSection.addPrintSectionToContents(potCurrentSection);
        }
        potCurrentSection.addScreenToContents(activeScreen);
        // Caution: If the Screen returns an empty XML description the screen
        // is NOT!!! added to the section -> the section itself does not appear
        // in the preview! IMPROVE

      } // end if screendescription != null
      // get next Screen
      if (activeScreen.onNextScreen() != null) {
        // different Screen
        activeScreen = mainScreen.getActiveScreen();
      } else {
        /*
         * No next screen! Move up in tree, the active section follows the
         * context object of the parent.
         */
        CommandHandler tmpActiveScreen = activeScreen.getParent();

        // With no next screen, the loop climbs parents until a level has one, and the active
        // section follows each parent's context object. A POSScreen directly above a Screen is
        // skipped because it has no CaseObject of its own.
        while (tmpActiveScreen.onNextScreen(true) == null
            && tmpActiveScreen.getParent() != null) {
          boolean secondLevel = false;

          if (tmpActiveScreen instanceof Screen) {
            secondLevel = true;
          }
          tmpActiveScreen = tmpActiveScreen.getParent();
          if ((tmpActiveScreen instanceof POSScreen) && secondLevel) {
            // In this case the POSScreen is skiped
            // cause no CaseObject no relevance for Print Section
            tmpActiveScreen = tmpActiveScreen.getParent();
          }
          activeSection = topSection
              .getPrintScreenSection(tmpActiveScreen.getContextObject());
        }
        activeScreen = mainScreen.getActiveScreen();
      }

    }
    long printScreenSectionTime = System.currentTimeMillis();
    JLog.perf("setup printsections took (ms) "
        + (printScreenSectionTime - screenSequenceTime));
    startTime = printScreenSectionTime;
    // ---------------------------------------------
    // build xml representation
    // ---------------------------------------------
    /*
     * Now the representation has to be transformed to XML.
     */
    RexXML xmlSections = new QuoteSafeXML("reportPrintSection");
    // Only the finished section tree is serialized, after the whole sequence has been walked.
    xmlSections.addElement(topSection.generateXMLScreenDescription(proposal));

    String sXML = xmlSections.toStringPrintWriter();
    String sXMLDeclaration = "<?xml version=\"1.0\" encoding=\""
        + RexXMLDocument.getEncoding() + "\" standalone=\"yes\"?>\n";
    sXML = sXMLDeclaration + sXML;
    long xmlTime = System.currentTimeMillis();
    JLog.perf("generate xml  took (ms) " + (xmlTime - startTime));
    startTime = xmlTime;
    String resultXML = null;
    if (isHTML) {
      // Transform it:
      resultXML = XMLToHTMLTransformer.transformXMLToHTML(sXML,
          Environment.getAbsoluteFile("script", "universal.xsl"),
          RexXMLDocument.getEncoding());
      long htmlTime = System.currentTimeMillis();
      JLog.perf("generate html took (ms) " + (htmlTime - startTime));
      startTime = htmlTime;
    } else if (isPDF) {
      String xslFileLocation = Environment.getAbsoluteFile("script",
          "pdfConverter.xsl");
      // With an output file name the PDF goes to that file and an empty string is returned.
      // Otherwise the PDF content is returned.
      if (pdfOutputFileName != null && pdfOutputFileName.length() > 0) {
        XMLToPDF.transformXMLToPDF(sXML, xslFileLocation, pdfOutputFileName);
        resultXML = "";
      } else {
        resultXML = XMLToPDF.transformXMLToPDF(sXML, xslFileLocation);
      }
      long pdfTime = System.currentTimeMillis();
      JLog.perf("generate PDF took (ms) " + (pdfTime - startTime));
      startTime = pdfTime;
    } else {
      resultXML = sXML;
    }
    return resultXML;
  }

  /**
   * Handle Commands other than "next screen" so other commands that might be
   * selected within one screen.
   */
  @SneakyThrows
  private void handleCommand(ScreenResponse s, Screen oldActiveScreen,
      Command command) {
    // screen not empty, but what about commands????
    Screen activeScreen = oldActiveScreen;
    String stringXMLScreenDescription = null;
    // initialize in every case the end of capturing:=false!
    s.setEndOfCapturing(false);

    if (command.isSaveCommand() && command.getOption().equals("EXIT")) {
      s.setEndOfCapturing(true);
      s.setCancelOfCapturing(ScreenResponse.CANCEL_WITH_SAVE);
    } else if (command.isSaveCommand()
        && command.getOption().equals("GOTO_TECH")) {
      s.setEndOfCapturing(true);
      s.setCancelOfCapturing(ScreenResponse.RETURN_TO_TECH_AND_SAVE);
    }
    if (cancelOperation) {
      // Cancel-of-cancel only counts as the action right after a CANCEL, and only when
      // it is COMMANDHANDLED with empty option and reference. Any other follow-up clears the flag.
      cancelCancelOperation = command != null
          && command.getCommand() == ScreenCommandConstants.COMMANDHANDLED
          && command.getOption() != null && command.getOption().equals("")
          && command.getReference() != null
          && command.getReference().equals("");
    } else {
      cancelCancelOperation = false;
    }
    // This is set after cancelCancelOperation is computed, because that computation reads the
    // value left by the previous call.
    cancelOperation = command != null && command.getCommand() == ScreenCommandConstants.CANCEL;
    RexXML xmlScreenDescription = activeScreen.generateXMLScreenDescription();
    RexXML handleCommandRes = null;
    // A cancel, or the action right after one, reuses the screen saved before the cancel, so the
    // user sees the unchanged screen. The fresh description is used only when nothing was saved
    // yet.
    if ((!cancelOperation && !cancelCancelOperation) || savedXMLScreen == null) {
      // No cancel operation or cancel cancel operation has to be handled
      // with a saved screen
      if (xmlScreenDescription != null
          && proposal.isFileAndAbstractionRequired()) {
        // save xml screen-description for later handling of cancel operation of
        // current screen
        savedXMLScreen = (RexXML) xmlScreenDescription.clone();

        if (cancelOperation) {
          xmlScreenDescription = activeScreen
              .processExitWarning(xmlScreenDescription);
        }
      }
      handleCommandRes = xmlScreenDescription;
      stringXMLScreenDescription = xmlScreenDescription != null ? xmlScreenDescription
          .toStringPrintWriter() : null;
    } else {
      // Works on a clone so the stored savedXMLScreen stays free of the exit warning and can be
      // reused on a second cancel.
      handleCommandRes = (RexXML) savedXMLScreen.clone();
      if (cancelOperation) {
        handleCommandRes = activeScreen
            .processExitWarning(handleCommandRes);
      }
      stringXMLScreenDescription = handleCommandRes != null ? handleCommandRes
          .toStringPrintWriter() : null;
    }

    // Now ss empty, but what about commands????
    while ((stringXMLScreenDescription == null) && !s.isEndOfCapturing()) {
      // no way to distinguish between cancel
      // operation and no screen shown -> differentiate in
      // Logger!!!!!!!!
      // The last condition will only occur in unexpected situations e.m.
      // screendescription exists but is empty
      if (JLog.isTraceInfo()) {
        JLog.info(
            LogTextConstantsUI.SCREENCONTROL_XML_SCREENDESCRIPTION_EMPTY,
            activeScreen.screenDescription);
      }
      if (mainScreen.getLastCommand() == 3) {
        // ..force previous screen!
        lookForPreviousScreen(s, activeScreen);
      } else {
        // ..force next screen!
        lookForNextScreen(s);
      }
      // get new active screen if there is one - should be!!!
      if (!s.isEndOfCapturing()) {
        activeScreen = mainScreen.getActiveScreen();
        // generateXMLScreenDescription is called only after the null check on activeScreen below.
        if (activeScreen != null) {
          RexXML moveSavedXMLRex = activeScreen.generateXMLScreenDescription();
          if (cancelOperation) {
            moveSavedXMLRex = activeScreen
                .processExitWarning(moveSavedXMLRex);
          }
          handleCommandRes = moveSavedXMLRex;
          stringXMLScreenDescription = (moveSavedXMLRex != null) ? moveSavedXMLRex
              .toStringPrintWriter() : null;
          if (moveSavedXMLRex != null) {
            savedXMLScreen = (RexXML) moveSavedXMLRex.clone();
          }
        }
      }
    }
    RexXML useScreenDescriptionXML = null;
    // After a cancel the global consistency check is skipped, so a user who is leaving is not
    // stopped by consistency errors. When it does run, the active screen is set again and the
    // description rebuilt, because the check may change what the screen shows.
    if (proposal.isGlobalConsistency() && !cancelOperation
        && proposal.isFileAndAbstractionRequired()) {
      // global consistency check only for not cancel operation captures
      mainScreen.checkGlobalConsistency();
      mainScreen.setNewActiveScreen(activeScreen);
      useScreenDescriptionXML = activeScreen != null ? activeScreen.generateXMLScreenDescription() : null;
      if (useScreenDescriptionXML != null) {
        stringXMLScreenDescription = useScreenDescriptionXML
            .toStringPrintWriter();
      }
      if (activeScreen != null) {
        RexXML moveSavedXMLRex = activeScreen.generateXMLScreenDescription();
        if (moveSavedXMLRex != null) {
          savedXMLScreen = (RexXML) moveSavedXMLRex.clone();
        }
      }
    }
    s.setScreenDescription(stringXMLScreenDescription);
    if (useScreenDescriptionXML != null) {
      s.setScreenDescriptionXML(useScreenDescriptionXML);
    } else {
      s.setScreenDescriptionXML(handleCommandRes);
    }
    // if command is save and exit, reset the screen description
    // here, no more processing takes place on the client side!
    if (command.isSaveCommand() && command.getOption().equals("EXIT")) {
      s.setScreenDescription(null);
      s.setScreenDescriptionXML((RexXML) null);
    }
    /*
     * Screen has been handled by command. No new screenDescription available
     * BUT: There seems to be an save operation, so: Save Case!
     */
    if ((command != null) && command.isSaveCommand()) {
      // In read-only mode a save command never asks for a save.
      if (!mainScreen.isReadOnlyMode()) {
        s.setSaveCase(true);
      }
    }
  }

  /**
   * Handles the case that there is no active screen available, but there should
   * be one (otherwise pressing prev next would not have this effect that the
   * selected value will be stored...) -> force next screen to ensure that data
   * will be saved automatically
   */
  private void handleEndOfCaptureWithConsistencyCheck(ScreenResponse s) {
    // Called when no screen is active after the user input. A cancel ends capturing without
    // saving. Otherwise capturing ends only if the global consistency check passes; if it fails,
    // the active screen, which must exist, is shown again.
    s.setCancelOfCapturing(ScreenResponse.FINISH_CAPTURE);

    if (cancelOperation) {
      s.setEndOfCapturing(true);
      s.setSaveCase(false); // Is this a case for a PrintSequence?
      s.setAtLeastOneScreenShown(true);
    } else {
      if (testConsistency()) {
        s.setEndOfCapturing(true);
        if (!mainScreen.isReadOnlyMode()) {
          // we were in ReadOnly-Mode so no need to handle save
          s.setSaveCase(true);
          // some form of save operation, depending of the settings in the
          // sourcetype (ReadOnly)
        }
        // if we reach this point one screen was at least shown!
        s.setAtLeastOneScreenShown(true);
        // Ends in the consistency-passed case but reports that no screen was shown when the
        // sequence has no visible screen at all.
        if (mainScreen.getFirstVisibleScreen() == null) {
          s.setAtLeastOneScreenShown(false);
        }
      } else {
        Screen activeScreen = mainScreen.getActiveScreen();
        if (activeScreen == null) {
          // if we have reached the end, but we are still in
          // here, than we have a situation where the next
          // screen is gone and the active screen also
          // not present this should be resolved by the next
          // screen command
          FatalExceptionManager.handle(new CompassOperationException(396));
        }
        // ACHTUNG! SPALTE4
        // Problem, falls mehrere die POS-Anfrage ausloesen und man das rueckgaengig macht
        // und dann die anderen!!! Dann sieht man die Anfrage bei den anderen nicht mehr.
        // MarkierungsLogik???	
        RexXML xmlScreenDescription = activeScreen.getXML();
        String stringXMLScreenDescription = null;
        // If not the xml screen description not empty or null
        if (xmlScreenDescription != null) {
          stringXMLScreenDescription = xmlScreenDescription.toStringPrintWriter();
        }
        if ((stringXMLScreenDescription == null)
            || (stringXMLScreenDescription.length() == 0)) {
          // A failed consistency check with no screen to show cannot be resolved, so it is handled
          // as error 388.
          FatalExceptionManager
              .handle(new CompassOperationException(388));
        }
        s.setScreenDescription(stringXMLScreenDescription);
        s.setScreenDescriptionXML(xmlScreenDescription);
      }
    }
    // A cancel lasts only one request; clearing it here keeps it from affecting the next capture
    // round.
    cancelOperation = false;
  }

  /**
   * Search for the next active Screen beyond the current one. Here there could
   * be a problem. If the attribut is processed then there is some error
   * parameter only caused by a bad internal Screenflow. We don't want to ignor
   * the filling out of the attribute() and just run into nothing.
   */
  private void lookForNextScreen(ScreenResponse s) {
    if (JLog.isTraceInfo()) {
      JLog.info(LogTextConstantsUI.START_FIND_NEXT, 1);
    }
    // should not be null because lookForNextScreen is only
    // called in relation to still existing active screen.
    CommandHandler potActiveScrn = mainScreen.getActiveScreen();// Screen
    s.setCancelOfCapturing(ScreenResponse.FINISH_CAPTURE);

    while ((potActiveScrn != null) && !s.isEndOfCapturing()) {
      // Workaround for the internal usages of lookForNextScreen (from
      // handleCommand/
      // processRequest):
      // if the potential active Screen is a POS
      // Screen we
      // have to climb up one level (because all the following code used
      // internal functions
      // for the first level)
      // but ONLY in this case
      if ((potActiveScrn instanceof Screen)
          && (potActiveScrn.getParent() != null)
          && (potActiveScrn.getParent() instanceof POSScreen)) {
        potActiveScrn = potActiveScrn.getParent();
      }
      // The loop climbs up the parent chain until some level still has a next screen (break). At
      // the top level under AllScreens it ends capturing if read-only or consistent; otherwise it
      // breaks if an active screen exists, or raises warning 396 and ends with save as a last
      // resort.
      if (potActiveScrn.onNextScreen(true) != null) {
        // the current screen or a child screen thinks that it
        // still has "next" screens.... so we can not go back
        // in the current screen. Note: lists and entries
        // should not "overwrite" the onNextScreen condition,
        // so if we are in the list or in the entry this check
        // should return null!
        break;
      } else if (!(potActiveScrn.getParent() instanceof AllScreens)) {
        // we have reached one level down (end of screen)
        // so go back one level to find a base screen
        potActiveScrn = potActiveScrn.getParent();
        continue;
      } else if (mainScreen.isReadOnlyMode()) {
        // we have reached the end of the screen and could not go
        // back in any way. so let's say that everything is fine
        // (we were in view mode)
        s.setEndOfCapturing(true);
        continue;
      } else if (testConsistency()) {
        // we have reached the end "event and all" so now check
        // the consistency and go out, if everything went fine
        s.setEndOfCapturing(true);
        s.setSaveCase(true);
        continue;
      }
      /*
       * if we reach this point we should have a new current screen which is
       * probably one of the visible ones so that we can handle the last command
       * again!!! otherwise end of screens is reached -> check current active
       * screen!!!! so check if line below has any use!!!
       */
      else if (mainScreen.getActiveScreen() != null) {
        break;
      }
      // something went wrong, in any case we finish processing
      FatalExceptionManager.handle(new CompassWarning(396));
      s.setEndOfCapturing(true);
      s.setSaveCase(true);
    }
    if (JLog.isTraceInfo()) {
      JLog.info(LogTextConstantsUI.END_FIND_NEXT, -1);
    }
    // Reached only when there was no active screen from the start. Capturing then ends if the case
    // is consistent.
    if (!s.isEndOfCapturing() && (potActiveScrn == null) && testConsistency()) {
      s.setEndOfCapturing(true);
      if (!mainScreen.isReadOnlyMode()) {
        // we were in ReadOnly-Mode so no need to handle save
        s.setSaveCase(true);
        // some form of save operation, depending of the settings in the
        // sourcetype (ReadOnly)
      }
    }
  }

  /**
   * Search for the previous active Screen up to the current one. Here there
   * could be a problem. If the attribut is processed then there is some error
   * parameter only caused by a bad internal Screenflow. We don't want to ignor
   * the filling out of the attribute() and just run into nothing.
   */
  private void lookForPreviousScreen(ScreenResponse s, Screen currentActiveScreen) {
    if (JLog.isTraceInfo()) {
      JLog.info(LogTextConstantsUI.SCREENCONTROL_PREV_SCREEN_FORCED);
    }
    // To really force previous screen call handle backward with current
    // active screen and last saved command before
    currentActiveScreen.handleCommand(new Command(mainScreen.getLastCommand(), "", ""));
  }

  /**
   * Just let "mainScreen" do all seavrching and perform the "previous" or
   * "next" operation on the resulting current "activeScreen". Handle different
   * effekts on the information status "last Screen" and "cancel capturing" so
   * that the session can be stopped correctly. Screen s consists of
   * "ScreenDescription" plus some Flags like "saveCurrentCase", "last Screen",
   * "cancel capturing". goto tech is considered to be euqual to cancel
   * capturing - but additionally saving the data. Exit does cancel the current
   * data. Help as well. Warning dialogs are already mixed into the
   * ScreenDescription or, nay.
   */
  private ScreenResponse processRequest(Element e) {
    ScreenResponse s = new ScreenResponse();

    // we have one - so set this default to true,
    // we initialize for the Save-Mode but this is
    // only
    s.setAtLeastOneScreenShown(true);
    s.setCancelOfCapturing(ScreenResponse.FINISH_CAPTURE);

    // catch all user action and return a command object
    Command command = mainScreen.handleUserInput(e);

    // no get the active screen after handling the Exit Screen command
    Screen oldActiveScreen = mainScreen.getActiveScreen();
    s.setSaveCase(false);

    if (oldActiveScreen == null) {
      if (JLog.isTraceInfo()) {
        JLog.info(LogTextConstantsUI.SCREENCONTROL_NO_CURRENT_SCREEN);
      }
      handleEndOfCaptureWithConsistencyCheck(s);
    } else {
      handleCommand(s, oldActiveScreen, command);
    }
    // Once capturing ends the screen tree is no longer needed, so its data is released before the
    // response is returned.
    if (s.isEndOfCapturing()) {
      mainScreen.throwGarbageAway();
    }
    return s;
  }

  /**
   * processUserAction is called when some input from the screen was done by the
   * user. Usually the fired Event is given as the input. This Event is parsed
   * in "processInput" and in relation to the current screen the next stept has
   * to be calculated.This method has to resolve the differenence betwee a save,
   * a cancel and a next res prev step.
   * <P>
   * 
   * @param e
   *          Element which has a reference to the changed value o routed up to
   *          the server
   * @return ScreenResponse what to do next - new screen should be displayed -
   *         getScreenDescription(), Normal message with the option tet - ok and
   *         cancel (Planned for "change to technical screens") or just a
   *         confirmation. OK, cancel-option , if Cancel and additionalFlag true
   *         then the change of data was requested and should NOT be processed.,
   *         - if not end of session, not end of multiplecapturings(source by
   *         source) of the same case, getSaveCase() = true -> save
   *         <p>
   */
  public ScreenResponse processUserAction(Element e) {
    if (mainScreen == null) {
      throw new CompassOperationRuntimeException(
          new CompassOperationException(402));
    } else {
      try {
        if (JLog.isTraceInfo()) {
          JLog.info(LogTextConstantsUI.START_PROCESS_USERACTION, 1);
        }
        if (JLog.isTraceInfo()) {
          JLog.info(1024, e.toString());
        }
        ScreenResponse scRes = processRequest(e);
        lastScreen = scRes.isEndOfCapturing();
        if (JLog.isTraceInfo()) {
          JLog.info(LogTextConstantsUI.END_PROCESS_USERACTION, -1);
        }
        // Store last send screen resource
        savedScreen = scRes;
        return scRes;
      } catch (CompassFatalRuntimeException ex) {
        // On fatal error 352 the last response sent is returned again instead of failing, so a
        // client that sends the same request twice gets the same screen back. Other errors, or a
        // first call with nothing saved, are rethrown.
        if (savedScreen != null) {
          int errorCode = ex.getException().getErrorCode();
          if (352 == errorCode) {
            if (savedScreen.getScreenDescription() != null) {
              JLog.warning("Probably synchronisation error. Resend saved screen: " + savedScreen.getScreenDescription());
            } else {
              JLog.warning("Probably synchronisation error. Resend saved screen");
            }
            return savedScreen;
          } else {
            throw ex;
          }
        } else {
          throw ex;
        }
      }
      
    }
  }

  /**
   * Clears all session state except savedScreen and savedScreensForSB2. A later 352 error can
   * still resend the response from before the reset.
   */
  public void reset() {
    proposal = null;
    lastScreen = false;
    casePrintIDs = null;
    mainScreen = null;
    cancelOperation = false;
    cancelCancelOperation = false;
    savedXMLScreen = null;
  }

  /**
   * Builds the response showing the result screen.
   */
  public ScreenResponse showResultScreen(Proposal proposal, String savedMsg) {
    ObjectManager appLevel = proposal.getObjectManager();
    ScreenResponse result = new ScreenResponse();
    UIScreenDescription uiScreen = appLevel.getREXSystem()
        .getResultScreen(appLevel);
    ResultScreen resultScreen = new ResultScreen(uiScreen, proposal, savedMsg);
    RexXML xmlScreenDescription = resultScreen.getXML();
    String stringXMLScreenDescription = null;
    // If not the xml screen description not empty or null
    if (xmlScreenDescription != null) {
      stringXMLScreenDescription = xmlScreenDescription.toStringPrintWriter();
    }
    result.setScreenDescriptionXML(xmlScreenDescription);
    result.setScreenDescription(stringXMLScreenDescription);
    // This fails if the result screen yields no XML. An empty description marks the result screen
    // as the last one.
    lastScreen = (stringXMLScreenDescription.length() == 0);
    result.setEndOfCapturing(lastScreen);
    // means after the result screen no other screens or command will appear
    result.setAtLeastOneScreenShown(true);
    return result;
  }

  /**
   * fill up with information for attributes crossing Screens(LS-8)
   */
  public void fillCasePrintIDs(CaseObject caseObject, int attributeTypeId, String textID2Print) {
    if (casePrintIDs != null && textID2Print != null && caseObject != null) {
      // Keys are CaseObjects and inner keys are attribute type ids, so a later value for the same
      // pair replaces the earlier one. The map exists only during getCasePrintXML (casePrintIDs is
      // null otherwise), and calls outside it are ignored.
      HashMap idMap = casePrintIDs.get(caseObject);
      if (idMap == null) {
        idMap = new HashMap();
      }
      idMap.put(new Integer(attributeTypeId), textID2Print);
      casePrintIDs.put(caseObject, idMap);
    }
  }

  /**
   * get Values of Screens from previous Screens
   * 
   */

  public String getNameIDForCaseObjectAndCaseAttributeType(
      CaseObject caseObject, int attributeTypeId) {
    String retVal = null;
    if (casePrintIDs != null && caseObject != null) {
      HashMap idMap = casePrintIDs.get(caseObject);
      if (idMap != null) {
        // Auf jeden Fall 2te ID lesen!
        retVal = (String) idMap.get(new Integer(attributeTypeId));
      }
    }
    return retVal;
  }

  /*
   * Init showing screes.
   */
  public ScreenResponse startScreenSequence(
      Source source,
      boolean isProcessingSourceForTheFirstTime,
      boolean doAbstraction) {
    cancelOperation = false;
    if (doAbstraction) {
      proposal.abstractCaseData();
    }
    ScreenResponse result = new ScreenResponse();
    // A stale screen from an earlier sequence must not be resent on the first cancel of this one.
    savedXMLScreen = null;
    // setup screens
    UIScreenDescription uiScreen = source.getSourceType()
        .getUITopScreenDescription(proposal.getObjectManager());
    mainScreen = new AllScreens(uiScreen, proposal, source, isProcessingSourceForTheFirstTime, 
        proposal.isPOS(),
        proposal.isForm());

    mainScreen.buildScreenSequence();
    mainScreen.calculateInitialSituation();
    // This is the same redundant POS-request cleanup as in getCasePrintXML. It runs only for a
    // later, incomplete, non-case-generating POS capture of a source, and the situation is then
    // recalculated with the reduced request set.
    if (!proposal.isFirstCapturingOfSource() && proposal.isPOS()
        && !source.isComplete() && !source.getSourceType().isCaseGenerating()) {
      // für zwei oder mehr pos bei derselben source koennen auch per apply richtige
      // aber doofe requests entstehen!
      // muesste auch für backward anwendung finden
    	// multiples remove aktuell, falls surrogat-schluessel und nicht
		// Multisource
      Cleanup cleanup = new Cleanup(proposal, mainScreen);
      List visiblePOSRequestFromCurrentSource = cleanup
          .getVisiblePOSRequestFromCurrentSource();
      if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.CLEANUP_START_REMOVE, 1);
      proposal.removeRedundantPOSRequests(visiblePOSRequestFromCurrentSource);
      if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.CLEANUP_END_REMOVE, -1);
      mainScreen.calculateNewSituation(true);
    }
    // The extend-only marking is applied after cleanup, so it covers the final screen set.
    if (mainScreen.isExtendOnlyMode()) {
      mainScreen.markAllScreensToExtendOnlyBecauseOfSave();
    }
    // ------------------------
    // Get the first screen
    // -----------------------
    if (JLog.isTraceInfo()) {
      JLog.info(LogTextConstantsUI.START_FIND_FIRST, 1);
    }
    Screen findFirststartForm = mainScreen.getActiveScreen();

    RexXML findFirstRexXML = findFirststartForm != null ? findFirststartForm.getXML() : null;
    String findFirstStringXMLDescription = null;

    if (findFirstRexXML != null) {
      findFirstStringXMLDescription = findFirstRexXML.toStringPrintWriter();
    }
    // When the last Screens from the beginning of the dialog are already
    // filled,
    // so don't show them again. Continue to check all the following to choose
    // one in relation to the internal screen view logic.
    //
    while ((findFirststartForm != null) && (findFirstStringXMLDescription == null)) { 
      if (findFirststartForm.onNextScreen() != null) {
        findFirststartForm = mainScreen.getActiveScreen();
      } else {
        // The climb only moves the active screen inside mainScreen as a side effect of
        // onNextScreen(true); tmpActiveScreen itself is not used afterwards.
        CommandHandler tmpActiveScreen = findFirststartForm.getParent();

        while ((tmpActiveScreen.onNextScreen(true) == null)
            && (tmpActiveScreen.getParent() != null)) {
          tmpActiveScreen = tmpActiveScreen.getParent();
        }
        findFirststartForm = mainScreen.getActiveScreen();
      }
      if (findFirststartForm != null) {
        findFirstRexXML = findFirststartForm.getXML();
        if (findFirstRexXML!=null) {
        	findFirstStringXMLDescription = findFirstRexXML.toStringPrintWriter();
        }
      }
    }
    // Running the consistency check may change the active screen's content, so the first screen is
    // set active again and its XML fetched again.
    if (proposal.isGlobalConsistency() && findFirststartForm != null) {
      mainScreen.checkGlobalConsistency();
      mainScreen.setNewActiveScreen(findFirststartForm);
      findFirstRexXML = findFirststartForm.getXML();
      if (findFirstRexXML != null) {
        findFirstStringXMLDescription = findFirstRexXML.toStringPrintWriter();
      }
    }
    if (JLog.isTraceInfo()) {
      JLog.info(LogTextConstantsUI.END_FIND_FIRST, -1);
    }
    result.setScreenDescriptionXML(findFirstRexXML);
    result.setScreenDescription(findFirstStringXMLDescription);
    // Only a response that actually shows a screen is kept for resend after error 352.
    if (findFirststartForm == null) {
      // the whole sequence did not give a start screen to be shown.
      // means: Proposal is ready to go without showing one single screen!
      result.setAtLeastOneScreenShown(false);
    } else {
      // Set savedScreen -- it could be resent if synchronisation error occures
      savedScreen = result;
    }
    // Works fine also if there is "only" 1 source without attributes ready for
    // handling
    // only if there are no changes in mask_object nor forcemask at all the
    // first source can be ready immediatly.
    lastScreen = (findFirststartForm == null);
    result.setEndOfCapturing(lastScreen);
    return result;
  }

  /**
   * Trigger consistency-checking in the sequences and return the result.
   * 
   * @return <B>true</B>, if there is no global consistency error, else
   *         <B>false</B>
   */
  private boolean testConsistency() {
    boolean isConsistent = false;
    // Cleanup runs before the check, so empty leftovers do not count as consistency errors.
    mainScreen.cleanup();
    mainScreen.checkGlobalConsistency();
    if (!mainScreen.hasGlobalConsistencyError()) {
      isConsistent = true;
    }
    return isConsistent;
  }
};
