package com.cr.compass.operational;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.exception.CaseInformationListener;
import com.cr.compass.exception.CaseOperationExceptionListener;
import com.cr.compass.exception.CaseWarningListener;
import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.CompassException;
import com.cr.compass.exception.CompassInformation;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassOperationRuntimeException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.BoolValue;
import com.cr.compass.general.CompanySpecificParameter;
import com.cr.compass.general.CompanySpecificParameterValue;
import com.cr.compass.general.CompanySpecificSetting;
import com.cr.compass.general.StringValue;
import com.cr.compass.general.Value;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.log.JLog;
import com.cr.compass.log.JLogConstants;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.assessment.CaseAbstraction;
import com.cr.compass.operational.assessment.ResultRuleEvaluator;
import com.cr.compass.operational.assessment.Risk;
import com.cr.compass.operational.casexml.CaseReader;
import com.cr.compass.operational.casexml.CaseWriter;
import com.cr.compass.operational.casexml.ConsistencyChecker;
import com.cr.compass.operational.casexml.ResultReader;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.userinterface.ScreenControl;
import com.cr.compass.operational.userinterface.ScreenResponse;
import com.cr.compass.operational.userinterface.tablet.ScreenAbstract;
import com.cr.compass.operational.userinterface.tablet.ScreenInformation;
import com.cr.compass.operational.userinterface.tablet.SearchMethods;
import com.cr.compass.operational.userinterface.tablet.TabletScreenbuilderHelper;
import com.cr.compass.operational.userinterface.tablet.elements.AllScreensWrapper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.OldObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.properties.TestProperties;
import com.cr.compass.resultinterface.OverallCaseResult;
import com.cr.compass.resultinterface.UserType;
import com.cr.compass.server.ParsingInfo;
import com.cr.compass.server.RexServer;
import com.cr.compass.server.communication.CompassKernel;
import com.cr.compass.server.communication.references.CaseDestinationReference;
import com.cr.compass.server.communication.references.CaseSourceReference;
import com.cr.compass.server.communication.references.FileReferenceImpl;
import com.cr.compass.server.communication.references.ResultDestinationReference;
import com.cr.compass.server.communication.references.ResultSourceReference;
import com.cr.compass.server.communication.references.TextDestinationReference;
import com.cr.compass.server.communication.references.TextDestinationReferenceImpl;
import com.cr.compass.server.communication.request.SuperRequestImpl;
import com.cr.compass.server.communication.response.CaseDisplayInfo;
import com.cr.compass.server.communication.response.CompassResponse;
import com.cr.compass.server.communication.response.CompassResponseImpl;
import com.cr.compass.server.communication.response.ErrorDescriptionImpl;
import com.cr.compass.server.communication.response.OperationResult;
import com.cr.compass.server.communication.response.OperationResultImpl;
import com.cr.compass.update.Patch;
import com.cr.compass.update.Version;
import com.cr.compass.util.IterableIterator;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.SimpleList;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.util.transform.ElementToStringTransformer;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.w3c.dom.Element;

/**
 * This is the mastermind class : It handles all cases and it is the entry in
 * the whole Compass-calculation.<br>
 */
public class Proposal implements CompassKernel {

  /* ------------------- CONSTANTS AND CLASS-MEMBERS --------------- */

  public static final int FIRST_ABSTRACTED_XMLID = 1000;

  /* ------------------- MEMBERS ---------------------------------- */
  /* ------------------ OBJECT- AND CASE-MANAGER ------------------ */
  /** The system we are in */
  private String system;
  /** The ObjectManager transaction object (caching mechanism) */
  private ObjectManager objectManager;
  /** The CaseManager object (transfering cases to and from the database) */
  private DatabaseCaseManager caseManager = null;
  private String caseID;
  /** for Auditing */
  private String currentUser;

  /* ------------------ CASE PROPERTIES --------------------------- */
  /** The CompanySpecificSetting object which we are using */
  private CompanySpecificSetting companySetting;
  /** The ID of the CSP (cached from companySetting) */
  private int cspID;
  /** Case mode pos */
  private boolean pos;
  /** Case mode form */
  private boolean form;

  /** flag for SB 2.0 Commands */
  public boolean isTurboAndSB20;

  /** is true when the current source is captured for the first time */
  private boolean firstCapturingOfSource;

  private boolean unrelateDeletes;

  private boolean forceNavigation;

  private boolean groupScreens;

  private boolean globalConsistency;

  /** Determines if error fields should be drawn */
  public boolean useErrorColours;

  private String errorColour1;

  private String errorColour2;
  
  private boolean saveBeforeQuitting;
  
  /*
   * SB2.0: false while a grouped screen is being compiled; file and
   * abstraction are only required when true
   */
  private boolean sB2WithFileAndAbstraction;

  private boolean worstCaseAssessment;

  private boolean indentNavigation;

  private boolean hideEmptyLists;

  private boolean hideEditButton;

  /** Debug mode of SB 2.0 only */
  private boolean sb2Debug;

  private boolean implicitUnrelating;
  /** The single source which relates to the case's CO */
  private Source mainSource = null;
  /** The source we are currently working with */
  private Source currentSource = null;
  /** The current number of changes of the case (important for the CaseManager) */
  private int changeNo = 0;
  /**
   * The Locale this instance is supposed to work with (this is the locale which
   * the next case is handled with)
   */
  private Locale locale;
  /** The current Locale this instance is working with (is <code>null</code> if like locale) */
  private Locale currentLocale;
  /** The current date; fixed to the test date in test mode */
  private Calendar calendar = Calendar.getInstance();

  /* ------------ ADDITIONAL COMPASS CONTENTS ------------------------- */
  /** The current Case object */
  private CaseObject topCaseObject = null;
  /** The current Risk object (generated when carrying out the Assessment) */
  private Risk topRisk = null;
  /** The current CaseAbstraction (containing Attribute values to be found in the Case) */
  private CaseAbstraction caseAbstraction = null;
  /** The current ResultRuleEvaluator (if any) */
  private ResultRuleEvaluator resultEvaluator = null;
  /** The current case's result */
  private OverallCaseResult result = null;

  /* ------------------ XML-ID-determination ---------------------------- */

  private int currentOperation;
  /**
   * Holds the last ID assigned to CaseObjects read from an XML-description
   * xmlId is the key to get any objects again
   */
  private int nextXmlCaseObjectId = 0;
  /** Holds the first non-free ID for assessing */
  private int nextAbstractedXMLId = FIRST_ABSTRACTED_XMLID;
  private UserType userType;
  private ScreenControl screenControl;
  /** List of all instances of source (POSInfos and others) */
  private SimpleList<Source> sources = new SimpleList<Source>();
  /** The Case object for input and output */
  private CaseDestinationReference caseDestination;
  private CaseSourceReference caseSource;
  /** The Result object for input and output */
  private ResultDestinationReference resultDestination;
  private static CaseWarningListener warningListener = new CaseWarningListener();
  private static CaseInformationListener infoListener = new CaseInformationListener();
  private String logFileName;
  private String processName;
  /**
   * 0 means normal operation, otherwise the date is taken from the test
   * properties
   */
  private int testingMode;

  private boolean complete;

  private DomParser domParser = null;

  /**
   * Abstracts case data and stores them in the CaseAbstraction object. An
   * existing CaseAbstraction is cleared and reused.
   * 
   * @see #assess
   */
  public void abstractCaseData() {
    // Resets the abstracted-object ID counter to 1000 so that IDs restart on every abstraction
    // run.
    JLog.enterArea(8);
    if (JLog.isTraceInfo())
      JLog.info(LogTextConstantsAssess.START_ABSTRACTION, 1);
    nextAbstractedXMLId = FIRST_ABSTRACTED_XMLID;

    // An existing abstraction is cleared and reused, so references held elsewhere stay valid.
    CaseAbstraction abstraction = getCaseAbstraction();
    // newly generate case abstraction?
    if (abstraction == null) {
      abstraction = CaseAbstraction.create(this);
      setCaseAbstraction(abstraction);
    } else
      abstraction.clearAbstractions();

    abstraction.abstractCaseData();
    if (JLog.isTraceInfo())
      JLog.info(LogTextConstantsAssess.END_ABSTRACTION, -1);
  }

  /**
   * Creates the various required Attributes and RelatedObjects in the
   * CaseObjects of the Case.
   * 
   * @param source
   *          The source defining this step
   */
  private void addRequiredCaseItems(Source source) {
    for (Iterator it = getAllCaseObjects(); it.hasNext();) {
      CaseObject caseObject = (CaseObject) it.next();
      caseObject.createRequiredAttributes(this, source);
      caseObject.createRequiredRelatedObjects(this, source);
    }
  } // end of addRequiredCaseItems()

  /**
   * Adds the supplied object to the sources-list.
   * 
   * @param newSource
   *          The new Source.
   */
  public void addSource(Source newSource) {
    sources.add(newSource);
  }

  /**
   * Abstracts the case data, applies the POS abstractions, generates and
   * assesses the risk tree and consolidates the risks.
   * 
   * @see #assessAfterLocalSave
   */
  public void assess() {
    // Abstraction must come first, since both the POS abstractions and the risk tree read the
    // abstraction data.
    abstractCaseData();
    // apply POS case transformation
    getCaseAbstraction().applyPOSAbstractions();

    // generate and carry out assessment
    long timeMS = System.currentTimeMillis();

    // The risk tree is generated into topRisk, which the following calls read.
    Risk.generateRiskTree(this);
    getTopRisk().assessAndCompensateRiskTree(this);

    long timeMS2 = System.currentTimeMillis();

    if (JLog.isTracePerf())
      JLog.perf("assess took ms " + (timeMS2 - timeMS));

    timeMS = timeMS2;

    // consolidate risks
    getTopRisk().consolidate(this);
    timeMS2 = System.currentTimeMillis();

    if (JLog.isTracePerf())
      JLog.perf("consolidation took ms " + (timeMS2 - timeMS));
  }

  /**
   * Calculates a case result.
   * 
   * @param caseSource
   *          Case provider information.
   * @param resultDestination
   *          Result receiver information.
   * @param language
   *          The language (technical name).
   * @param logLevel
   *          How much log?
   * @param checkCode
   *          The consistency check mode used when loading the case
   * @param worstCaseAssessment
   *          true for a worst case assessment
   * @return A summary of the return codes plus a reply XML containing the
   *         result(s).
   */
  @Override
  public OperationResult assess(CaseSourceReference caseSource, ResultDestinationReference resultDestination, String language,
      int logLevel, int checkCode, boolean worstCaseAssessment) {
    try {

      startLog(logLevel);
      // The operation code is set before anything is loaded. createOperationResultOK and
      // createResponse choose their output from it.
      JLog.enterArea(4096);
      currentOperation = 2;
      setWorstCase(worstCaseAssessment);
      // initialize parameter
      initParameter(language);
      JLog.enterArea(256);
      // load and check case data
      loadCase(caseSource, false, checkCode);
      JLog.enterArea(4096);
      // case data transfered and ok?
      if (!isComplete()) {
        FatalExceptionManager.handle(new CompassOperationException(397,
            "- CaseID: " + caseID));
      }

      if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsAssess.START_ASSESSMENT);
      // assess the case data
      assess();
      JLog.enterArea(4096);
      if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsAssess.END_ASSESSMENT);

      JLog.enterArea(512);
      // there was a result generated?
      result = OverallCaseResult.createAfterAssessment(this);

      // calculate result change number
      if (runsInTestMode()) {
        result.setChangeNo(1);
      } else {
        result.setChangeNo(getChangeNo());
      }
      String text = resultDestination.getResultXmlDescription(getCaseManager());
      // if result isn't empty, we have already an existing result
      // in test mode the assessment number always is 1
      if (text != null && text.length() != 0
          && !runsInTestMode()) {
        final ResultReader resultReader = new ResultReader(getDomParser());
        final int lastResultChangeNo = resultReader.readResultChangeNumbers(this, text);
        final int lastResultAssessNo = resultReader.getAssessNo();
        if (lastResultChangeNo != getChangeNo()) {
          result.setAssessNo(lastResultAssessNo + 1);
        } else {
          result.setAssessNo(lastResultAssessNo);
        }
      } else
        result.setAssessNo(1);

      // write result and create result response
      writeResult(resultDestination);
      // The destination is stored after writing, because createOperationResultOK attaches it to
      // the result for operation 2.
      this.resultDestination = resultDestination;
      JLog.enterArea(4096);
      return createOperationResultOK();
    } catch (CompassOperationRuntimeException exception) {
      return new OperationResultImpl(exception.getException(), 2);
    } finally {
      stopLog();
    }
  }

  /**
   * Abstracts the case data again after a local save, unless the current
   * source is case generating.
   * 
   * @see #assess
   */
  public void assessAfterLocalSave() {

    // assess only if source did not start a POS or FORM sequence
    if (!getCurrentSource().getSourceType().isCaseGenerating()) {

      if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsAssess.START_ASSESSMENT, 1);
      // abstract the case data

      abstractCaseData();
      JLog.enterArea(1024);
      if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsAssess.END_ASSESSMENT, -1);
    }
  } // assessAfterLocalSave()

  /**
   * Assesses the case in POS or FORM mode if the new source type is not case
   * generating. Afterwards the triggered POS requests generated in the current
   * source are checked for suppression by the result.
   * 
   * @see #assess
   */
  public void assessIfPOS(SourceType newSourceType) {

    // Only POS or form cases are assessed here, and only when the new source type is not
    // case-generating.
    if ((isPOS() || isForm())) {
      // assess and/or suppress only if source isn't case-generating
      if (!newSourceType.isCaseGenerating()) {

        if (JLog.isTraceInfo())
          JLog.info(LogTextConstantsAssess.START_ASSESSMENT, 1);

        assess();

        // The abstraction is dropped right after the assessment, so the next abstractCaseData
        // creates a fresh one.
        clearAbstractions();

        JLog.enterArea(1024);
        if (JLog.isTraceInfo())
          JLog.info(LogTextConstantsAssess.END_ASSESSMENT, -1);

        // Suppression is checked only when a source that is neither new nor complete is captured
        // again, and only for requests generated in that source.
        if (!isFirstCapturingOfSource() && !getCurrentSource().isComplete()) {
          // favour POS source
          Iterator sourceIterator = getTriggeredPOSRequests();
          while (sourceIterator.hasNext()) {
            final POSRequest nextPOSRequest = (POSRequest) sourceIterator.next();
            if (nextPOSRequest.getGeneratedInSource() == getCurrentSource())
              nextPOSRequest.checkSuppressedByResult(this);
          }
        }
      }
    }
  }

  /**
   * Captures a source.
   * 
   * @param caseSource
   *          Case provider information.
   * @param caseDestination
   *          Case receiver information.
   * @param sourceTypeID
   *          The source type ID.
   * @param language
   *          The desired language (technical name).
   * @param logLevel
   *          The current degree of log (see JLogConstants)
   * @param checkCode
   *          The consistency check mode used when loading the case
   * @param groupScreens
   *          If true the screens are returned as a group
   * @return The response containing either result or the source's screen
   *         description.
   */
  @Override
  public CompassResponse capture(CaseSourceReference caseSource, CaseDestinationReference caseDestination, String sourceTypeID,
      String language, int logLevel, int checkCode, boolean groupScreens) {
    try {
      startLog(logLevel);
      JLog.enterArea(4096);
      currentOperation = 0;
      setGroupScreens(groupScreens);
      // initialize parameter
      initParameter(language);

      JLog.enterArea(256);
      // load and check case data
      loadCase(caseSource, false, checkCode);

      // store case locations
      this.caseDestination = caseDestination;

      this.caseSource = caseSource;

      // find the source type
      SourceType sourceType = getSourceType(sourceTypeID);

      // has such a source been generated before?
      Source newSource = findSource(sourceType, getTopCaseObject());
      // no - create new source and set to first capturing
      if (newSource == null) {
        setFirstCapturingOfSource(true);
        newSource = Source.createAndSetType(this, sourceType);
        newSource.setRelatedCaseObject(getTopCaseObject());
      } // yes - set to repeated capturing
      else
        setFirstCapturingOfSource(false);

      // save as current source
      setCurrentSource(newSource);

      // exception condition
      if (!getCurrentSource().getSourceType().isCaseGenerating() && generatingSourceIsIncomplete())
        FatalExceptionManager.handle(new CompassOperationException(398));

      // create missing case items for an extension only
      addRequiredCaseItems(newSource);

      // check for POS now
      JLog.enterArea(1024);

      assessIfPOS(sourceType);

      // Set to true before the screen sequence starts. calculateGroupedScreen switches it off
      // while compiling and back on at its end.
      sB2WithFileAndAbstraction = true;

      ScreenResponse response = getScreenControl().startScreenSequence(newSource, false, true);
      if (isGroupScreens() && !response.isEndOfCapturing())
        response = calculateGroupedScreen(response, false);
      JLog.enterArea(4096);
      return createResponse(response);
    } catch (CompassOperationRuntimeException exception) {
      return new CompassResponseImpl(exception.getException(), 2);
    } finally {
      // The log is only suspended here, not stopped, because later processUserAction calls resume
      // it.
      JLog.suspendLog();
    }
  }

  /**
   * Removes the case generated abstraction
   */
  public void clearAbstractions() {
    // Clears the abstraction's contents before dropping the reference, so holders of the old
    // object see it empty.
    if (caseAbstraction != null) {
      caseAbstraction.clearAbstractions();
      caseAbstraction = null;
    }
  }

  private ScreenResponse processUserActionNode(String xmlUserAction) {
    if (sb2Debug) {
      System.out.println("userAction: " + xmlUserAction);
    }
    // The action string is parsed into a request, and only its user action node goes to the screen
    // control.
    SuperRequestImpl sr = new SuperRequestImpl(xmlUserAction, true);

    Element e = sr.getRequest().getUserActionNode();
    return getScreenControl().processUserAction(e);

  }

  /**
   * Removes all Case and Source elements from the supplied Proposal instance.
   */
  public void clearCurrentCase() {

    // The result and both ID counters are reset along with the sources, so the next case read
    // starts numbering again from 0 and 1000.
    caseSource = null;
    setCurrentSource(null);
    setMainSource(null);
    sources.clear();
    setTopCaseObject(null);
    setTopRisk(null);
    result = null;
    nextXmlCaseObjectId = 0;
    nextAbstractedXMLId = FIRST_ABSTRACTED_XMLID;

    caseDestination = null;

  }

  /**
   * Copies a case.
   * 
   * @param applicationId
   *          The application ID of the copy.
   * @param caseSource
   *          Case provider information.
   * @param caseDestination
   *          Case receiver information.
   * @param logLevel
   *          How much log?
   * @return A summary of the return codes.
   */
  @Override
  public OperationResult copyCase(String applicationId, CaseSourceReference caseSource, CaseDestinationReference caseDestination,
      int logLevel) {
    try {
      startLog(logLevel);
      JLog.enterArea(256);
      currentOperation = 8;
      // load without correction of wrong attributes
      loadCase(caseSource, false, 0);
      // store case locations
      this.caseDestination = caseDestination;
      // writing source (write-lock before)
      setCaseID(applicationId);
      this.caseDestination = caseDestination;
      // Error 298 is raised when a case already exists at the destination; a copy never
      // overwrites.
      if (this.caseDestination.getCaseXmlDescription(getCaseManager()) != null)
        FatalExceptionManager.handle(new CompassOperationException(298));
      // Change number 0 makes the copy's first write store change number 1.
      setChangeNo(0);
      StringValue v = StringValue.create(this);
      v.setValue(applicationId);
      // The ID attribute of the copy is set to the new application ID before writing.
      getTopCaseObject().getIdAttribute().getCaseAttributeValue().setValue(v);
      writeCase(caseDestination, false);
      return createOperationResultOK();
    } catch (CompassOperationRuntimeException exception) {
      return new OperationResultImpl(exception.getException(), 2);
    } finally {
      stopLog();
    }
  }

  /**
   * correctCase
   * 
   * @param caseSource
   *          CaseSource
   * @param caseDestination
   *          CaseDestination
   * @param language
   * @param logLevel
   * @param corrector
   * @param correctMode
   * @return OperationResult
   */
  @Override
  public OperationResult correctCase(CaseSourceReference caseSource, CaseDestinationReference caseDestination, String language,
      int logLevel, ICaseCorrector corrector, boolean correctMode) {
    try {
      // start the log
      JLog.startLog(processName, logFileName, true, logLevel, false);
      JLog.enterArea(256);
      initParameter(language);
      currentOperation = 10;
      boolean mustBeWritten = false;
      // load case, and correct wrong attributes if corresponding flag is
      // there
      mustBeWritten = !loadCase(caseSource, correctMode, 0);
      // is the case to be written after correction?
      mustBeWritten = corrector.correctCase(this) || mustBeWritten;
      // no check for errors or warnings, the case is always corrected
      if (mustBeWritten) {
        JLog.warning("Correcting Case!");
        this.caseDestination = caseDestination;
        writeCase(caseDestination, false);
      }
      return createOperationResultOK();
    } catch (CompassOperationRuntimeException exception) {
      return new OperationResultImpl(exception.getException(), 2);
    } finally {
      stopLog();
    }

  }

  /**
   * Creates one Kernel for the given system and with the default user and
   * password.
   * 
   * @param system
   *          The system for this kernel
   * @return the fully initialized kernel
   */
  public static Proposal create(String system) {
    String processName = Thread.currentThread().getName();
    String fileName = JLogConstants.DEFAULTFILENAME;

    // These values are taken from the properties
    final PropertyLoader props = PropertyLoader.getInstance();
    // User and password come from the properties "<system>.CaseData.user" and
    // "<system>.CaseData.password" and are used for both connections.
    final String user = props.getProperty(system + ".CaseData.user");
    final String password = props.getProperty(system + ".CaseData.password");

    return create(processName, fileName, system, false, user, password, user, password);
  }

  /**
   * Creates the kernel with its managers and listeners; no test mode.
   * 
   * @param processName
   *          The name of the process used for logging.
   * @param logFileName
   *          The prefix for this kernel's log file. Use JLogConstants.DEFAULTFILENAME
   *          for default value.
   * @param system
   *          The system for this kernel
   * @param isNoMaintenance
   *          Passed on to the ObjectManager.
   * @param user
   *          the user who is allowed to access the DB in the given system
   * @param password
   *          the password which is needed for the above user
   * @param caseUserName
   *          the user who is allowed to access the case DB in the given system
   * @param casePassword
   *          the password which is needed for the above user
   * @return the new kernel.
   */
  public static Proposal create(String processName, String logFileName, String system, boolean isNoMaintenance, String user,
      String password, String caseUserName, String casePassword) {
    return create(processName, logFileName, system, isNoMaintenance, user, password, caseUserName, casePassword, 0);
  }

  /**
   * Creates the kernel with its ObjectManager, CaseManager and listeners and
   * reads the screen builder settings from the properties.
   * 
   * @param processName
   *          The name of the process used for logging.
   * @param logFileName
   *          The prefix for this kernel's log file. Use JLogConstants.DEFAULTFILENAME
   *          for default value.
   * @param system
   *          The system for this kernel
   * @param noMaintenance
   *          Passed on to the ObjectManager.
   * @param user
   *          the user who is allowed to access the DB in the given system
   * @param password
   *          the password which is needed for the above user
   * @param caseUserName
   *          the user who is allowed to access the case DB in the given system
   * @param casePassword
   *          the password which is needed for the above user
   * @param testMode
   *          0 for normal operation, otherwise the date is read from the test
   *          properties.
   * @return the new kernel.
   */
  public static Proposal create(String processName, String logFileName, String system, boolean noMaintenance, String user,
      String password, String caseUserName, String casePassword, int testMode) {

    // init constants ...
    Proposal k = new Proposal();
    k.system = system;

    // construct ObjectManager
    k.objectManager = ObjectManager.create(system, false, noMaintenance, false, user, password, true, true);
    // This kernel reads knowledge objects only.
    k.objectManager.setReadOnly(true);

    // construct CaseManager
    k.caseManager = DatabaseCaseManager.getDatabaseCaseManager(system, caseUserName, casePassword);

    // Error 209 is raised when no case manager is available for the system.
    if (k.caseManager == null) {
      // Technical problem ...
      FatalExceptionManager.handle(new CompassDBConnectionException(209));
    }

    // set case user for auditing
    k.setCurrentUser(caseUserName);

    // init CompassProperty settings
    CP.init(k.objectManager, false);

    // remember log file name
    k.setLogFileName(logFileName);
    k.processName = processName;

    // add listener
    FatalExceptionManager instance = FatalExceptionManager.getInstance();
    // The listeners are static and shared by all kernels. Each create adds them to the
    // FatalExceptionManager again.
    warningListener.resetOperationWarnings();
    instance.addListener(CompassWarning.class, warningListener);
    instance.addListener(CompassInformation.class, infoListener);
    instance.addListener(CompassOperationException.class, CaseOperationExceptionListener.singleton());

    k.setTestMode(testMode);
    k.setImplicitUnrelating(false);
    k.caseID = "";
    k.isTurboAndSB20 = false;

    // force navigation
    k.forceNavigation = false;
    if (PropertyLoader.getInstance().getProperty("FORCE_NAVIGATION") != null
        && PropertyLoader.getInstance().getProperty("FORCE_NAVIGATION").equalsIgnoreCase("true")) {
      k.forceNavigation = true;
    }

    // global consistency
    k.globalConsistency = false;
    if (PropertyLoader.getInstance().getProperty("GLOBAL_CONSISTENCY") != null
        && PropertyLoader.getInstance().getProperty("GLOBAL_CONSISTENCY").equalsIgnoreCase("true")) {
      k.globalConsistency = true;
    }

    // use error colours
    k.useErrorColours = true;
    // Error colours are on by default and are switched off only by a USE_ERROR_COLOURS value other
    // than "true". The other flags are off unless set to "true".
    if (PropertyLoader.getInstance().getProperty("USE_ERROR_COLOURS") != null
        && !PropertyLoader.getInstance().getProperty("USE_ERROR_COLOURS").equalsIgnoreCase("true")) {
      k.useErrorColours = false;
    }
    
    // automatically save case when pressing quit button
    k.saveBeforeQuitting = false;
    if (PropertyLoader.getInstance().getProperty("SAVE_BEFORE_QUITTING") != null
        && PropertyLoader.getInstance().getProperty("SAVE_BEFORE_QUITTING").equalsIgnoreCase("true")) {
      k.saveBeforeQuitting = true;
    }
    
    // indent navigation
    k.indentNavigation = false;
    if (PropertyLoader.getInstance().getProperty("NAVIGATION_INDENTED") != null
        && PropertyLoader.getInstance().getProperty("NAVIGATION_INDENTED").equalsIgnoreCase("true")) {
      k.indentNavigation = true;
    }

    // hide empty relation lists
    k.hideEmptyLists = false;
    if (PropertyLoader.getInstance().getProperty("HIDE_EMPTY_RELLIST") != null
        && PropertyLoader.getInstance().getProperty("HIDE_EMPTY_RELLIST").equalsIgnoreCase("true")) {
      k.hideEmptyLists = true;
    }

    // hide edit-button
    k.hideEditButton = false;
    if (PropertyLoader.getInstance().getProperty("HIDE_EDIT_BUTTON") != null
        && PropertyLoader.getInstance().getProperty("HIDE_EDIT_BUTTON").equalsIgnoreCase("true")) {
      k.hideEditButton = true;
    }

    // SB 2.0 debug output
    k.sb2Debug = false;
    if (PropertyLoader.getInstance().getProperty("SB2_DEBUG") != null
        && PropertyLoader.getInstance().getProperty("SB2_DEBUG").equalsIgnoreCase("true")) {
      k.sb2Debug = true;
    }

    // unrelate deletes
    k.unrelateDeletes = false;
    if (PropertyLoader.getInstance().getProperty("UNRELATE_DELETES") != null
        && PropertyLoader.getInstance().getProperty("UNRELATE_DELETES").equalsIgnoreCase("true")) {
      k.unrelateDeletes = true;
    }

    // set default error colours
    k.setErrorColour1("red");
    k.setErrorColour2("black");

    // load error colours
    try {
      if (PropertyLoader.getInstance().getProperty("screenbuilder.colour.error.1") != null) {
        // A configured colour is stored as the decimal text of its RGB int. A format error is
        // reported as a warning and keeps the default.
        k.setErrorColour1(PropertyLoader.getColor("screenbuilder.colour.error.1").getRGB() + "");
      }
    } catch (Exception e) {
      final CompassWarning warning = new CompassWarning("Could not load Property for error colour 1! Wrong Format?", e);

      FatalExceptionManager.handle(warning);
    }

    try {
      if (PropertyLoader.getInstance().getProperty("screenbuilder.colour.error.2") != null) {
        k.setErrorColour2(PropertyLoader.getColor("screenbuilder.colour.error.2").getRGB() + "");
      }
    } catch (Exception e) {
      final CompassWarning warning = new CompassWarning("Could not load Property for error colour 2! Wrong Format?", e);
      FatalExceptionManager.handle(warning);
    }

    return k;
  }

  /**
   * createAndCapture
   * 
   * @param caseID
   *          String
   * @param caseDestination
   *          CaseDestinationReference
   * @param CSPID
   *          String
   * @param sourceTypeID
   *          String
   * @param language
   *          String
   * @param caseMode
   *          int
   * @param logLevel
   *          int
   * @return CompassResponse
   */
  @Override
  public CompassResponse createAndCapture(String caseID, CaseDestinationReference caseDestination, String CSPID,
      String sourceTypeID, String language, int caseMode, int logLevel) {
    try {
      startLog(logLevel);
      JLog.enterArea(4096);
      currentOperation = 5;

      // Any previously loaded case is dropped before a new one is created.
      clearCurrentCase();
      // exception if CSP not found in object manager
      setCSP(CSPID);
      // check case mode
      setCaseMode(caseMode);

      // initialize parameter
      initParameter(language);

      // store case locations
      setCaseID(caseID);
      this.caseDestination = caseDestination;

      // find the source type
      SourceType srcty = getSourceType(sourceTypeID);
      // create source
      Source newSource = Source.createAndSetType(this, srcty);
      setFirstCapturingOfSource(true);
      setCurrentSource(newSource);
      // Error 304 is raised when the source type cannot create a case.
      if (!newSource.getSourceType().isCaseGenerating())
        FatalExceptionManager.handle(new CompassOperationException(304));
      JLog.enterArea(256);
      // check if case already exists
      if (this.caseDestination.getCaseXmlDescription(getCaseManager()) != null)
        FatalExceptionManager.handle(new CompassOperationException(298));
      createNewCase(caseID, newSource);
      // set case change number -> new
      setChangeNo(0);

      // related object
      newSource.setRelatedCaseObject(getTopCaseObject());

      JLog.enterArea(1024);
      ScreenResponse response = getScreenControl().startScreenSequence(newSource, false, false);
      JLog.enterArea(4096);
      return createResponse(response);
    } catch (CompassOperationRuntimeException exception) {
      return new CompassResponseImpl(exception.getException(), 2);
    } finally {
      JLog.suspendLog();
    }

  } // end of createAndCapture ( )

  private void createNewCase(String caseID, Source source) {
    CaseObject caseObject;

    ObjectManager om = getObjectManager();

    CaseObjectType caseObjectType = CaseObjectType.getTopCaseObjectType(om);
    // and the empty case object of this type
    caseObject = CaseObject.createAndSetType(this, caseObjectType, source, getLocale(), true);
    StringValue v = StringValue.create(this);

    v.setValue(caseID);
    CaseAttribute caseAttribute = caseObject.getCaseAttribute(caseObjectType.getIDAttributeType(om));
    CaseAttributeValue value = caseAttribute.getCaseAttributeValue();
    if (value == null)
      value = CaseAttributeValue.createAndAddToCaseAttribute(this, caseAttribute, source);
    value.setValue(v);

    setMainSource(source);

  }

  /**
   * Returns the result of an operation
   * 
   * @return the result of the operation
   */
  private OperationResult createOperationResultOK() {
    OperationResult result;

    result = new OperationResultImpl();
    // Return code 1 when any warning was collected, otherwise 0. Information entries are attached
    // in both cases.
    Iterator exceptionIter = warningListener.getOperationWarnings();
    Iterator infoIter = infoListener.getOperationInformations();

    if (exceptionIter.hasNext()) {
      result.setReturnCode(1);

      while (exceptionIter.hasNext())
        // errors
        result.addErrorDescription(new ErrorDescriptionImpl((CompassException) exceptionIter.next()));

      while (infoIter.hasNext())
        // informations
        result.addErrorDescription(new ErrorDescriptionImpl((CompassInformation) infoIter.next()));
    } else {
      result.setReturnCode(0);

      while (infoIter.hasNext())
        // informations
        result.addErrorDescription(new ErrorDescriptionImpl((CompassInformation) infoIter.next()));
    }
    // if we capture or transfer a case, fill case
    if (currentOperation == 0 || currentOperation == 13
        || currentOperation == 5 || currentOperation == 11) {
      result.setCase(this.caseDestination);
    } else
    // if we assess or handle a result
    if (currentOperation == 2 || currentOperation == 12
        || currentOperation == 7) {
      result.setResult(this.resultDestination);
    }

    return result;
  }

  /**
   * createResponse
   * 
   * @param response
   *          ScreenResponse
   * @return CompassResponse
   */
  private CompassResponse createResponse(ScreenResponse response) {
    boolean warningOccured = false;
    CompassResponse compassResponse;
    compassResponse = new CompassResponseImpl();

    // Only capture, first vote and create write the case on a save response. Operation 1, the
    // view, never writes.
    if ((currentOperation == 0)
        || (currentOperation == 13 || (currentOperation == 5))) {
      // check if it was a "save and quit" or "quit"
      if (response.isSaveCase()) {
        writeCase(caseDestination, true);
        // it was a "(quit and) warning"
        if (response.isEndOfCapturing() && response.isAtLeastOneScreenShown()) {
          // wait after writing
          if (currentOperation == 13
              && (response.isCancelOfCapturing() == ScreenResponse.CANCEL_WITH_SAVE || response.isCancelOfCapturing() == ScreenResponse.RETURN_TO_TECH_AND_SAVE))
            warningOccured = true;
        } else
          warningOccured = false;
      } // it was a "(quit and) warning"
      else if (response.isEndOfCapturing() && response.isAtLeastOneScreenShown())
        warningOccured = true;
    }

    // a response containing an operation result ?
    if (response.isEndOfCapturing()) {
      compassResponse.setType(0);
      // was an error occured ?
      if (warningOccured) {
        // Return to tech with save gives severity 4; other warnings give 2.
        if (response.isCancelOfCapturing() == ScreenResponse.RETURN_TO_TECH_AND_SAVE)
          compassResponse.setOperationResult(new OperationResultImpl(new CompassOperationException(
              299), 4));
        else
          compassResponse.setOperationResult(new OperationResultImpl(new CompassOperationException(
              299), 2));
      } else
        compassResponse.setOperationResult(createOperationResultOK());
    } // response contains a screen
    else {
      // Type 1 marks a grouped screen and type 3 a single screen; type 0 carries an operation
      // result.
      if (isGroupScreens())
        compassResponse.setType(1);
      else
        compassResponse.setType(3);
      compassResponse.setScreenDescription(response.getScreenDescription());
    }

    return compassResponse;
  }

  /**
   * Initializes and creates a Kernel object to be used for testing by JUnit.
   */
  public static Proposal createTest(String system) {
    Proposal k = new Proposal();

    k.system = system;
    // Test kernels use the old object manager, German locale and normal date mode.
    k.objectManager = OldObjectManager.createOld(system, true, false);

    k.setLogFileName(JLogConstants.DEFAULTFILENAME);
    final FatalExceptionManager instance = FatalExceptionManager.getInstance();

    warningListener.resetOperationWarnings();
    infoListener.resetOperationInformations();
    instance.addListener(CompassWarning.class, warningListener);
    instance.addListener(CompassInformation.class, infoListener);
    instance.addListener(CompassOperationException.class, CaseOperationExceptionListener.singleton());

    k.setLocale(LanguageManager.getLocaleFromTechnicalName("de"));
    k.caseID = "";

    k.setTestMode(0);

    return k;
  }

  /**
   * Tries to find the source of the specifies type with the supplied co as its
   * relatedObject value. Sources without related object count as related to
   * the top case object.
   * 
   * @param sourceType
   *          the sourcetype we are looking for
   * @param co
   *          the relation co which has some relation to the source
   * @return the found source or <i>null</i> if no such source is related.
   */
  public Source findSource(SourceType sourceType, CaseObject co) {
    final Iterator sourceIterator = getSources();

    while (sourceIterator.hasNext()) {
      final Source source = (Source) sourceIterator.next();
      CaseObject coToCompare = source.getRelatedCaseObject();
      if (coToCompare == null)
        coToCompare = getTopCaseObject();

      // The source type and the case object are compared by identity, not by equals.
      if (source.getSourceType() == sourceType && co == coToCompare)
        return source;
    }

    return null;
  }

  private ScreenResponse calculateGroupedScreen(ScreenResponse response, boolean globalConsistencySB2) {

    sB2WithFileAndAbstraction = false;

    if (sb2Debug) {
      System.out.println(response.getScreenDescriptionXML());
    }

    // global consistency is switched on for the group if requested
    boolean originalGCFlag = isGlobalConsistency();

    if (globalConsistencySB2)
      this.globalConsistency = true;

    // Check all visited screens by checking the next visited, including the
    // current one

    LinkedList screenInformations = new LinkedList();
    HashMap mapScreenInformationScreenDescription = new HashMap();
    ScreenInformation nextVisitedScreenAM = null;

    ScreenAbstract sa1 = TabletScreenbuilderHelper.getScreenAbstract(response.getScreenDescriptionXML());

    screenInformations.add(sa1.getScreen());

    // take current screen ID
    String lastScreenID = sa1.getScreen().getScreenID();
    String currentScreenID = lastScreenID;

    mapScreenInformationScreenDescription.put(sa1.getScreen(), response.getScreenDescriptionXML());

    nextVisitedScreenAM = sa1.getNextScreenToBeVisited(screenInformations);

    if (nextVisitedScreenAM != null) {
      // The next screen's ID without its first character is parsed as a number and compared with
      // the current one. For example, "S3" after "S7" gives 3 < 7, so the earlier screen becomes
      // the one to return to. A non-numeric remainder throws NumberFormatException, which is not
      // caught here.
      int offset = Integer.parseInt(nextVisitedScreenAM.getScreenID().substring(1));

      int currentCycle = Integer.parseInt(lastScreenID.substring(1));

      if (offset < currentCycle)
        currentScreenID = nextVisitedScreenAM.getScreenID();
    }

    ScreenResponse responseInt = response;

    lastScreenID = sa1.getScreen().getScreenID();
    /*
     * Set first DM_REL_TYPE to true, else SB 2.0 will not generate relations
     * properly
     */
    boolean oldNavigationSetting = isForceNavigation();
    // Forced on while the group is walked and restored afterwards; the screen walk below depends
    // on it being true.
    forceNavigation = true;

    boolean allScreensset = false;

    // With no further screen to visit, the group is just the current screen, and the "go back"
    // step below is skipped.
    if (nextVisitedScreenAM == null)
      allScreensset = true;
    // Collect all screens of the group
    while (nextVisitedScreenAM != null) {
      /*
       * get the actual screen, and not the visited+nextVisitedScreenAM
       * because we can get relations for the screen...
       */
      String next = sa1.getScreen().getScreenID();

      String commandID = nextVisitedScreenAM.getScreenID();

      String xmlUserAction = "<?xml version=\"1.0\" encoding=\"Unicode\" standalone=\"no\"?><request><userAction screenCommand=\""
          + commandID + "\" screenID=\"" + next + "\">" + "" + "</userAction></request>";
      responseInt = processUserActionNode(xmlUserAction);

      /*
       * Check for screens generated by previous next and check if it is a
       * search screen
       */
      if (responseInt.getScreenDescription() != null) {
        // A search screen is passed by pressing the button found for command "203". That way the
        // screen stored for the group is the one behind the search.
        if (TabletScreenbuilderHelper.isSearchScreen(responseInt.getScreenDescriptionXML())) {

          String searchCommandID = TabletScreenbuilderHelper.findButtonForCommandID(responseInt.getScreenDescriptionXML(),
              "203");

          xmlUserAction = "<?xml version=\"1.0\" encoding=\"Unicode\" standalone=\"no\"?><request><userAction screenCommand=\""
              + searchCommandID + "\" screenID=\"" + next + "\">" + "" + "</userAction></request>";
          responseInt = processUserActionNode(xmlUserAction);
        }
      }
      sa1 = TabletScreenbuilderHelper.getScreenAbstract(responseInt.getScreenDescriptionXML());
      screenInformations.add(sa1.getScreen());
      mapScreenInformationScreenDescription.put(sa1.getScreen(), responseInt.getScreenDescriptionXML());
      nextVisitedScreenAM = sa1.getNextScreenToBeVisited(screenInformations);
    }
    // If other screens of the group were visited, go back to the current
    // screen
    if (!allScreensset) {

      String next = sa1.getScreen().getScreenID();

      String commandID = currentScreenID;

      String xmlUserAction = "<?xml version=\"1.0\" encoding=\"Unicode\" standalone=\"no\"?><request><userAction screenCommand=\""
          + commandID + "\" screenID=\"" + next + "\">" + "" + "</userAction></request>";

      responseInt = processUserActionNode(xmlUserAction);

      /*
       * Check for screens generated by previous next and check if it is a
       * search screen
       */
      if (responseInt.getScreenDescription() != null) {
        if (TabletScreenbuilderHelper.isSearchScreen(responseInt.getScreenDescriptionXML())) {

          String searchCommandID = TabletScreenbuilderHelper.findButtonForCommandID(responseInt.getScreenDescriptionXML(),
              "203");

          xmlUserAction = "<?xml version=\"1.0\" encoding=\"Unicode\" standalone=\"no\"?><request><userAction screenCommand=\""
              + searchCommandID + "\" screenID=\"" + next + "\">" + "" + "</userAction></request>";
          responseInt = processUserActionNode(xmlUserAction);
        }
      }
      sa1 = TabletScreenbuilderHelper.getScreenAbstract(responseInt.getScreenDescriptionXML());
      mapScreenInformationScreenDescription.put(sa1.getScreen(), responseInt.getScreenDescriptionXML());
    }

    // reset boolean forceNavigation
    this.forceNavigation = oldNavigationSetting;

    ArrayList allScreens = null;

    // Only screens that are both in the group and were visited get into the list, ordered as
    // getAllScreensInGroup lists them.
    allScreens = sortListsOfScreens(mapScreenInformationScreenDescription, sa1.getAllScreensInGroup());

    // The compiled list is kept in the screen control so that
    // calculateGroupedScreenReplaceOneScreen can later swap out a single entry.
    screenControl.setSavedScreensForSB2(allScreens);

    if (sb2Debug) {
      System.out.println(new AllScreensWrapper(allScreens, sa1));
    }

    RexXML screen = null;

    boolean useSB15Protocol = false;

    if (PropertyLoader.getInstance().getProperty("SB_1_5_PROTOCOL") != null
        && PropertyLoader.getInstance().getProperty("SB_1_5_PROTOCOL").equalsIgnoreCase("true")) {
      useSB15Protocol = true;
    }
    // With the SB_1_5_PROTOCOL property set to "true", the old format is returned and the new one
    // is only logged. Otherwise the new format is returned.
    if (useSB15Protocol) {

      screen = TabletScreenbuilderHelper.compileNewScreen(allScreens, sa1, 0);

      RexXML screenSB20 = TabletScreenbuilderHelper.compileNewScreenForNewScreenbuilder(allScreens, sa1, 0);
      JLog.debug("SB2.0: " + screenSB20);
      if (sb2Debug) {
        System.out.println("compileNewScreenForNewScreenbuilder returns: \n" + screenSB20);
      }
    } else {

      screen = TabletScreenbuilderHelper.compileNewScreenForNewScreenbuilder(allScreens, sa1, 0);
      JLog.debug("SB2.0: " + screen);

    }

    // return as response...

    responseInt.setScreenDescriptionXML(screen);

    responseInt.setScreenDescription(screen.toStringPrintWriter());

    // reset to old GC

    if (globalConsistencySB2)
      this.globalConsistency = originalGCFlag;

    // Back to true, so isFileAndAbstractionRequired answers true again once grouping is done.
    sB2WithFileAndAbstraction = true;

    return responseInt;
  }

  private ScreenResponse calculateGroupedScreenReplaceOneScreen(ScreenResponse response) {

    ScreenAbstract sa1 = TabletScreenbuilderHelper.getScreenAbstract(response.getScreenDescriptionXML());

    int replacePointer = 0;

    ArrayList allScreens = screenControl.getSavedScreensForSB2();

    String id = sa1.getScreen().getScreenID();
    // if no screen matches, the pointer ends at the number of screens
    int size = allScreens.size();
    // The comparison ignores case. If no saved screen has the response's ID, nothing is replaced
    // and replacePointer equals size when it reaches the compile call.
    for (replacePointer = 0; replacePointer < size; replacePointer++) {

      // This local name hides the screenControl field inside the loop only. The field is used
      // again after the loop.
      RexXML screenControl = (RexXML) allScreens.get(replacePointer);
      String attrValue = screenControl.getAttribute("id");

      if (attrValue.equalsIgnoreCase(id)) {
        allScreens.set(replacePointer, response.getScreenDescriptionXML());
        break;
      }
    }

    // replace changed screen
    screenControl.setSavedScreensForSB2(allScreens);

    RexXML screen = null;

    boolean useSB15Protocol = false;

    if (PropertyLoader.getInstance().getProperty("SB_1_5_PROTOCOL") != null
        && PropertyLoader.getInstance().getProperty("SB_1_5_PROTOCOL").equalsIgnoreCase("true")) {
      useSB15Protocol = true;
    }

    if (useSB15Protocol) {

      screen = TabletScreenbuilderHelper.compileNewScreen(allScreens, sa1, replacePointer);

      RexXML screenSB20 = TabletScreenbuilderHelper.compileNewScreenForNewScreenbuilder(allScreens, sa1, replacePointer);
      JLog.debug("SB2.0: " + screenSB20);
      if (sb2Debug) {
        System.out.println("compileNewScreenForNewScreenbuilder returns: \n" + screenSB20);
      }
    } else {

      screen = TabletScreenbuilderHelper.compileNewScreenForNewScreenbuilder(allScreens, sa1, replacePointer);
      JLog.debug("SB2.0: " + screen);

    }

    // return as response
    response.setScreenDescriptionXML(screen);
    response.setScreenDescription(screen.toStringPrintWriter());

    return response;
  }

  /**
   * Returns true only when a saved grouped screen has the given ID, ignoring case. It returns
   * false when nothing has been saved yet.
   */
  private boolean passedScreenIDIsInSavedScreenSequence(String commandIDFromGui) {
    boolean matchFound = false;

    ArrayList savedSequence = screenControl.getSavedScreensForSB2();

    for (int i = 0; i < savedSequence.size(); i++) {

      RexXML screenControl = (RexXML) savedSequence.get(i);
      String attrValue = screenControl.getAttribute("id");

      if (attrValue.equalsIgnoreCase(commandIDFromGui)) {
        matchFound = true;
        break;
      }
    }
    return matchFound;
  }

  /**
   * Turns one grouped-screen request from the client into a series of single-screen user actions,
   * then rebuilds the grouped screen. The flags forceNavigation and sB2WithFileAndAbstraction are
   * switched around these actions and reset before returning.
   */
  private ScreenResponse calculateNextGroupedScreen(Element request) {

    String screenID = request.getAttribute("screenID");

    String commandID = request.getAttribute("screenCommand");

    boolean dontRegisterScreenGroup = false;

    isTurboAndSB20 = false;
    sB2WithFileAndAbstraction = false;

    /*
     * Check for turbocommand, this should also happen if a turbo is in a
     * response bundle, because it is also generated at first by SB 1.0
     */
    if (commandID.equals("#8")) {
      dontRegisterScreenGroup = true;
    }
    /*
     * a repeat command shows the current screen again after the command
     */
    boolean isRepeatCommand = false;
    // For "#401" the current screen is requested once more after the command, unless a search
    // screen came back.
    if (commandID.equals("#401")) {
      isRepeatCommand = true;
    }

    // isTurboAndSB20 is set for "#4" and later decides whether calculateGroupedScreen turns on
    // global consistency.
    if (commandID.equals("#4")) {
      isTurboAndSB20 = true;
    }

    String xmlUserAction = "";
    ScreenResponse response = null;

    String label = "";

    Element answerNode = (Element) request.getFirstChild();

    boolean oldNavigationSetting = isForceNavigation();
    boolean onlyThisScreenMode = false;

    forceNavigation = true;
    // The first child of the request is taken as the answer node. Without one, or for "#8", the
    // else branch only re-requests the current screen.
    if ((answerNode != null) && (!dontRegisterScreenGroup)) {
      String nextScreen = SearchMethods.getScreenIDFromAnswer(answerNode);
      String question = answerNode.getAttribute("question");

      int questionID = -1;
      int answerID = -1;
      // The question ID is the number after the last underscore. For example "q_12" gives 12.
      // Without an underscore, or if the rest is not numeric, it stays -1; a bad answer ID also
      // stays -1.
      int tmpIndex = question.lastIndexOf("_");
      if (tmpIndex > -1) {
        String qString = question.substring(tmpIndex + 1);
        try {
          questionID = Integer.parseInt(qString);
        } catch (NumberFormatException e) {
        }
      }
      Element answer = (Element) answerNode.getFirstChild();
      if (answer != null) {
        String answerString = answer.getAttribute("id");
        try {
          answerID = Integer.parseInt(answerString);
        } catch (NumberFormatException e) {
        }
      }
      String questionID_ = SearchMethods.getOriQuestionValue(question);

      // The question attribute is rewritten before the navigation below and rewritten again once
      // the target screen is known.
      answerNode.setAttribute("question", questionID_);

      // Use search method
      if (nextScreen != null) {

        xmlUserAction = "<?xml version=\"1.0\" encoding=\"Unicode\" standalone=\"no\"?><request><userAction screenCommand=\""
            + nextScreen + "\" screenID=\"" + screenID + "\">" + "" + "</userAction></request>";
        response = processUserActionNode(xmlUserAction);
        /**
         * Check for search screen for search previous command in last response
         */

        if (response.getScreenDescription() != null) {
          if (TabletScreenbuilderHelper.isSearchScreen(response.getScreenDescriptionXML())) {

            String searchCommandID = TabletScreenbuilderHelper.findButtonForCommandID(response.getScreenDescriptionXML(),
                "203");

            xmlUserAction = "<?xml version=\"1.0\" encoding=\"Unicode\" standalone=\"no\"?><request><userAction screenCommand=\""
                + searchCommandID + "\" screenID=\"" + screenID + "\">" + "" + "</userAction></request>";
            response = processUserActionNode(xmlUserAction);
          }
        }

        // From here on, actions are addressed to the screen the answer pointed to, not to the
        // screen the request came from.
        screenID = nextScreen;

        String fixedQuestionID = TabletScreenbuilderHelper.getIDFromFixedID(response.getScreenDescriptionXML(), questionID_);

        onlyThisScreenMode = getScreenControl().getActiveScreen().checkOnlyThisScreen(questionID, answerID);

        // Only-this-screen mode is dropped for commands containing "#". For other commands it is
        // kept only if the command ID names a screen of the saved group.
        if (onlyThisScreenMode) {
          if (commandID.indexOf("#") > -1)
            onlyThisScreenMode = false;
          else
            onlyThisScreenMode = passedScreenIDIsInSavedScreenSequence(commandID);
        }

        answerNode.setAttribute("question", fixedQuestionID);
      }

      String userAction = ElementToStringTransformer.transform(answerNode);
      label = userAction;
    } else {
      xmlUserAction = "<?xml version=\"1.0\" encoding=\"Unicode\" standalone=\"no\"?><request><userAction screenCommand=\""
          + screenID + "\" screenID=\"" + screenID + "\">" + "" + "</userAction></request>";
      response = processUserActionNode(xmlUserAction);

      // Check for search screen
      if (response.getScreenDescription() != null) {
        if (TabletScreenbuilderHelper.isSearchScreen(response.getScreenDescriptionXML())) {

          String searchCommandID = TabletScreenbuilderHelper.findButtonForCommandID(response.getScreenDescriptionXML(),
              "203");

          xmlUserAction = "<?xml version=\"1.0\" encoding=\"Unicode\" standalone=\"no\"?><request><userAction screenCommand=\""
              + searchCommandID + "\" screenID=\"" + screenID + "\">" + "" + "</userAction></request>";
          response = processUserActionNode(xmlUserAction);
        }
      }

    }

    // A command containing "#" is resolved against the current screen's description before it is
    // sent.
    if (commandID.indexOf("#") > -1 && response != null) {
      commandID = TabletScreenbuilderHelper.getScreenCommandFromCurrentScreen(response.getScreenDescriptionXML(), commandID);
    }
    sB2WithFileAndAbstraction = true;
    // In only-this-screen mode the action goes to the screen itself rather than to the command,
    // carrying the serialized answer as its body.
    if (onlyThisScreenMode) {
      xmlUserAction = "<?xml version=\"1.0\" encoding=\"Unicode\" standalone=\"no\"?><request><userAction screenCommand=\""
          + screenID + "\" screenID=\"" + screenID + "\">" + label + "</userAction></request>";

      response = processUserActionNode(xmlUserAction);
    } else {
      xmlUserAction = "<?xml version=\"1.0\" encoding=\"Unicode\" standalone=\"no\"?><request><userAction screenCommand=\""
          + commandID + "\" screenID=\"" + screenID + "\">" + label + "</userAction></request>";

      response = processUserActionNode(xmlUserAction);

      if (response.getScreenDescription() != null && !TabletScreenbuilderHelper.isSearchScreen(response.getScreenDescriptionXML())
          && isRepeatCommand) {

        xmlUserAction = "<?xml version=\"1.0\" encoding=\"Unicode\" standalone=\"no\"?><request><userAction screenCommand=\""
            + screenID + "\" screenID=\"" + screenID + "\">" + label + "</userAction></request>";

        response = processUserActionNode(xmlUserAction);
      }
    }

    /**
     * If the turbo was generated via turbo command, then return immediatly
     * and end calculation
     */
    if (dontRegisterScreenGroup) {
      if (response.getScreenDescription() != null) {
        // Request "Set turbo"
        xmlUserAction = "<?xml version=\"1.0\" encoding=\"Unicode\" standalone=\"no\"?><request><userAction screenCommand=\"ok\" screenID=\""
            + screenID + "\">" + "" + "</userAction></request>";
        response = processUserActionNode(xmlUserAction);
      }
      sB2WithFileAndAbstraction = true;
      forceNavigation = oldNavigationSetting;
      return response;
    }

    if (response.getScreenDescription() != null && TabletScreenbuilderHelper.isSearchScreen(response.getScreenDescriptionXML())) {

      String searchCommandID = TabletScreenbuilderHelper.findButtonForCommandID(response.getScreenDescriptionXML(),
          "203");

      xmlUserAction = "<?xml version=\"1.0\" encoding=\"Unicode\" standalone=\"no\"?><request><userAction screenCommand=\""
          + searchCommandID + "\" screenID=\"" + screenID + "\">" + "" + "</userAction></request>";
      response = processUserActionNode(xmlUserAction);
    }

    sB2WithFileAndAbstraction = false;
    // reset boolean forceNavigation
    forceNavigation = oldNavigationSetting;

    // The save flag is copied before the grouped screen is rebuilt and put back afterwards,
    // because the rebuild replaces the response's content through further user actions.
    if (!response.isEndOfCapturing()) {
      boolean isSave = response.isSaveCase();
      if (onlyThisScreenMode)
        response = calculateGroupedScreenReplaceOneScreen(response);
      else
        response = calculateGroupedScreen(response, isTurboAndSB20);
      response.setSaveCase(isSave);
    }

    sB2WithFileAndAbstraction = true;
    return response;

  }

  /**
   * Builds the list in the group's order from the screens collected during the walk. IDs of one
   * character or less are not written onto the screen element.
   */
  private ArrayList sortListsOfScreens(HashMap infomap, List allScreensInGroup) {
    ArrayList resultList = new ArrayList();

    ScreenInformation inf = null;

    for (Iterator iterator = allScreensInGroup.iterator(); iterator.hasNext();) {
      inf = (ScreenInformation) iterator.next();

      String tmpId = inf.getScreenID();

      RexXML tmp = (RexXML) infomap.get(inf);
      if (tmp != null) {
        if (tmpId != null && tmpId.length() > 1)
          tmp.addAttribute("id", tmpId);
        resultList.add(tmp);
      }
    }

    return resultList;
  }

  /**
   * Checks whether there is an incomplete case generating source.
   * 
   * @return <code>true</code> if a case generating source of the source type
   *         group is not complete.
   */
  private boolean generatingSourceIsIncomplete() {
    boolean incompleteGeneratingSourceFound = false;
    final Iterator sourceIterator = getSources();
    // Stops at the first case-generating source of group SRCTY that is incomplete. Sources without
    // a type are skipped.
    while (sourceIterator.hasNext() && !incompleteGeneratingSourceFound) {
      final Source currentSource = (Source) sourceIterator.next();

      final SourceType type = currentSource.getSourceType();
      if (type != null && type.isInstanceOfGroup(POC.SRCTY) && type.isCaseGenerating())
        if (!currentSource.isComplete())
          incompleteGeneratingSourceFound = true;
    }

    return incompleteGeneratingSourceFound;
  } // generatingSourceIsIncomplete()

  /**
   * Gets an iterator iterating over all CaseObjects of the Case. The set of
   * CaseObjects is found by applying <code>getObjectInstances()</code> on the
   * top case object.
   * 
   * @return Iterator over all CaseObjects, or null if there is no top case
   *         object.
   * @see CaseObject#getObjectInstances
   */
  public Iterator<CaseObject> getAllCaseObjects() {
    // Check for empty case
    if (getTopCaseObject() != null) {
      // Collects every case object reachable from the top object. The top object is read through
      // the field, so the null check on the getter above is what protects it.
      LeanSet coSet = new LeanSet(101);
      topCaseObject.getObjectInstances(getObjectManager(), coSet);
      return coSet.iterator();
    }
    // Returns null rather than an empty iterator, unlike getCaseObjectTypeInstances.
    // addRequiredCaseItems and removeSource call hasNext on the result directly.
    return null;
  } // end of getAllCaseObjects ( )

  public CaseAbstraction getCaseAbstraction() {
    return this.caseAbstraction;
  }

  /**
   * @param caseSource
   *          CaseSource
   * @param logLevel
   * @return OperationResult
   */
  @Override
  public OperationResult getCaseDisplayInfo(CaseSourceReference caseSource, int logLevel) {
    startLog(logLevel);
    JLog.enterArea(256);
    CaseDisplayInfo caseDisplayInfo = null;
    try {
      currentOperation = 9;
      String caseXML = caseSource.getCaseXmlDescription(getCaseManager());

      // Error 323 is raised when there is no stored case. The display info is then never filled.
      if (caseXML == null)
        FatalExceptionManager.handle(new CompassOperationException(323));
      else {
        CaseReader cr = new CaseReader(getDomParser());
        caseDisplayInfo = cr.getCaseDisplayInfo(caseXML);
      }

      OperationResult or = createOperationResultOK();
      or.setCaseDisplayInfo(caseDisplayInfo);
      return or;

    } catch (CompassOperationRuntimeException exception) {
      return new OperationResultImpl(exception.getException(), 2);
    } finally {
      stopLog();
    }
  }

  public String getCaseID() {
    return caseID;
  }

  public DatabaseCaseManager getCaseManager() {
    return caseManager;
  }

  /**
   * getCaseMode
   * 
   * @return 1 for POS, 2 for form, otherwise 0
   */
  public int getCaseMode() {
    int caseMode = 0;

    if (isPOS())
      caseMode = 1;
    else if (isForm())
      caseMode = 2;
    return caseMode;
  }

  /**
   * Gets an iterator iterating over all CaseObjects of the supplied case object
   * type.
   * 
   * @return Iterator over all CaseObjects of the supplied type.
   */
  public Iterator<CaseObject> getCaseObjectTypeInstances(CaseObjectType coType) {
    // Check for empty case
    if (getTopCaseObject() != null) {
      LeanSet coSet = new LeanSet(101);
      HashSet tmpSet = new HashSet(101);
      topCaseObject.getObjectInstances(getObjectManager(), coSet, tmpSet, coType);

      return coSet.iterator();
    }

    // An empty case gives an empty iterator here, so callers need no null check.
    return Collections.EMPTY_LIST.iterator();
  } // end of getCaseObjectTypeInstances()

  public int getChangeNo() {
    return changeNo;
  }

  public CompanySpecificSetting getCompanySetting() {
    return companySetting;
  }

  public int getCSP() {
    return cspID;
  }

  public Locale getCurrentLocale() {
    Locale aCurrentLocale = currentLocale;

    if (aCurrentLocale == null)
      aCurrentLocale = locale;

    return aCurrentLocale;
  }

  public Source getCurrentSource() {
    return currentSource;
  }

  public String getCurrentUser() {
    return currentUser;
  }

  /**
   * Returns the DOM parser used for xml parsing, creating it on first use.
   * 
   * @return the DOM parser.
   */
  public DomParser getDomParser() {
    // The parser is created once with the global parsing settings and reused for every read.
    if (domParser == null)
      domParser = new DomParser(ParsingInfo.isIGNORE_LEXICAL_INFO_XML(), ParsingInfo.isVALIDATE_XML());

    return domParser;
  } // end of getDomParser ( )

  /**
   * Find free source ID by incrementing and double-checking.
   * 
   * @return Un-used ID of a new Source.
   */
  public String getFreeSourceId() {
    // The search starts one past the number of sources and counts up until no source's XML ID
    // matches, ignoring case. With sources "1", "2" and "3", it tries 4 first.
    int last;
    String xmlID;
    boolean free;
    boolean found = false;
    final int size = sources.size();

    // Determine the first numeric name after the number of sources not in use
    last = size;
    while (found == false) {
      last++;
      free = true;
      for (Iterator it = getSources(); free && it.hasNext();) {
        xmlID = ((Source) it.next()).getXmlID();
        if (xmlID != null)
          if (xmlID.equalsIgnoreCase("" + last))
            free = false;
      }
      found = free;
    }

    return "" + last;
  } // end of getFreeSourceId ( )

  public Locale getLocale() {
    return locale;
  }

  public Source getMainSource() {
    return mainSource;
  }

  /**
   * Gets next free XML ID for abstracted objects.
   * 
   * @return An int value to be used as XML ID.
   */
  public int getNextAbstractedXmlId() {
    return nextAbstractedXMLId;
  }

  /**
   * Getter for an own unique ID for all XML-described CaseObjects.
   * 
   * @return The next XML-ID to be used.
   */
  public int getNextXmlCaseObjectId() {
    return nextXmlCaseObjectId;
  }

  /**
   * In test mode the same calendar with the test date is always returned. Otherwise the shared
   * calendar is reset to now on every call, so callers share one mutable instance.
   */
  public Calendar getNow() {
    if (runsInTestMode())
      return calendar;
    else {
      calendar.setTime(new Date());
      return calendar;
    }
  }

  public ObjectManager getObjectManager() {
    return objectManager;
  }

  public POSRequest getOriginalTermRequest(CaseObject co, POSAssessmentMethod posAsMethod) {
    POSRequest result = null;

    final Iterator sourceIterator = getSources();
    while (sourceIterator.hasNext()) {
      final Source source = (Source) sourceIterator.next();

      // Matches a POS module source for the object and method whose original term is known. The
      // first match in list order wins.
      if (source.getRelatedCaseObject() == co
          && source.getSourceType().isInstanceOfGroup(POC.POSMODULE)
          && ((POSRequest) source).getPOSAssessmentMethod(getObjectManager()) == posAsMethod
          && !Value.isUnknown(((POSRequest) source).getOriginalTerm())) {
        result = (POSRequest) source;
        break;
      }
    }
    return result;
  }

  public POSRequest getPOSRequest(CaseObject co) {
    POSRequest result = null;

    final Iterator sourceIterator = getSources();
    while (sourceIterator.hasNext()) {
      final Source source = (Source) sourceIterator.next();

      if (source.getRelatedCaseObject() == co
          && source.getSourceType().isInstanceOfGroup(POC.POSMODULE)
          && ((POSRequest) source).isStartingRequest()) {
        result = (POSRequest) source;
        break;
      }
    }
    return result;
  }

  public POSRequest getPOSRequest(CaseObject co, POSAssessmentMethod posAsMethod) {
    POSRequest result = null;

    final Iterator sourceIterator = getSources();
    while (sourceIterator.hasNext()) {
      final Source source = (Source) sourceIterator.next();

      if (source.getRelatedCaseObject() == co
          && source.getSourceType().isInstanceOfGroup(POC.POSMODULE)
          && ((POSRequest) source).isStartingRequest()
          && ((POSRequest) source).getPOSAssessmentMethod(getObjectManager()) == posAsMethod) {
        result = (POSRequest) source;
        break;
      }
    }
    return result;
  }

  public POSRequest getPOSRequest(CaseObject co, POSModule module) {
    POSRequest result = null;

    final Iterator sourceIterator = getSources();
    while (sourceIterator.hasNext()) {
      final Source source = (Source) sourceIterator.next();

      if (source.getRelatedCaseObject() == co && source.getSourceType() == module) {
        result = (POSRequest) source;
        break;
      }
    }

    return result;
  }

  public OverallCaseResult getResult() {
    return result;
  }

  public ResultRuleEvaluator getResultEvaluator() {
    return resultEvaluator;
  }

  public ScreenControl getScreenControl() {
    if (screenControl == null)
      screenControl = ScreenControl.create(this);
    return screenControl;
  }

  /**
   * Returns an iterator iterating over all Source objects.
   * 
   * @return Iterator iterating over all Source objects.
   * @see #getAllCaseObjects
   */
  public Iterator<Source> getSources() {
    return sources.iterator();
  } // end of getSources ( )

  /**
   * Converts the string value of the ID to an Integer object and find the ID in
   * the object manager.
   */
  private SourceType getSourceType(String sourcetypeID) {
    Integer sourceid = null;

    // exception if no integer value
    try {
      sourceid = new Integer(sourcetypeID);
    } catch (NumberFormatException exception) {
      FatalExceptionManager.handle(new CompassOperationException(125, sourcetypeID));
    }

    SourceType ST = (SourceType) getObjectManager().selectId(POC.SRCTY, sourceid);

    // exception if no source type found
    if (ST == null) {
      FatalExceptionManager.handle(new CompassOperationException(125, sourcetypeID));
    }

    return ST;

  } // end of getSourceType ( )

  public String getSystem() {
    return system;
  }

  public CaseObject getTopCaseObject() {
    return topCaseObject;
  }

  public Risk getTopRisk() {
    return topRisk;
  }

  public Iterator<POSRequest> getTriggeredPOSRequests() {
    final List initializers = new SimpleList();

    final Iterator sourceIterator = getSources();
    while (sourceIterator.hasNext()) {
      final Source source = (Source) sourceIterator.next();
      if (source.getSourceType().isInstanceOfGroup(POC.POSMODULE) && ((POSRequest) source).isStartingRequest())
        initializers.add((POSRequest) source);
    }

    return initializers.iterator();
  }

  /**
   * While capturing, recomputes the completeness of the case from its
   * sources.
   * 
   * @return the complete flag
   */
  public boolean getUpdatedCompleteInfo() {
    // Completeness is recomputed only for operations 0, 13 and 5. For any other operation the
    // stored flag is returned unchanged.
    if (this.getCurrentOperation() == 0 || this.getCurrentOperation() == 13
        || this.getCurrentOperation() == 5) {
      final Iterator sourceIterator = getSources();
      setComplete(true);

      // Stops at the first incomplete source of group SRCTY. Other sources are not asked.
      while (isComplete() && sourceIterator.hasNext()) {
        final Source source = (Source) sourceIterator.next();
        if (source.getSourceType().isInstanceOfGroup(POC.SRCTY))
          setComplete(source.getUpdatedCompleteInfo(this));
      }
    }
    return isComplete();
  }

  public UserType getUserType() {
    // Falls back lazily to user type 1001 when no user type was set by initParameter.
    if (userType == null)
      userType = (UserType) getObjectManager().selectId(POC.USERTY, 1001);
    return userType;
  }

  public boolean hasPOSRequest(CaseObject co) {

    final Iterator sourceIterator = getSources();
    while (sourceIterator.hasNext()) {
      final Source source = (Source) sourceIterator.next();
      if (source.getRelatedCaseObject() == co && source.getSourceType().isInstanceOfGroup(POC.POSMODULE))
        return true;
    }
    return false;
  }

  /**
   * Sets case independent parameters.
   */
  private void initParameter(String language) {

    setLocale(LanguageManager.getLocaleFromTechnicalName(language));

    warningListener.resetOperationWarnings();
    infoListener.resetOperationInformations();
  }

  /**
   * Sets case independent parameters.
   */
  private void initParameter(String language, String userTypeID) {

    setLocale(LanguageManager.getLocaleFromTechnicalName(language));
    initUserType(userTypeID);

    warningListener.resetOperationWarnings();
    infoListener.resetOperationInformations();
  }

  /**
   * Converts the string value of the ID to an Integer object and find the ID in
   * the object manager.
   */
  private void initUserType(String userTypeID) {
    Integer userTypeid = null;

    // exception if no integer value
    try {
      userTypeid = new Integer(userTypeID);
    } catch (NumberFormatException exception) {
      FatalExceptionManager.handle(new CompassOperationException(282, userTypeID));
    }

    userType = (UserType) getObjectManager().selectId(POC.USERTY, userTypeid);

    // exception if no user type found
    if (userType == null) {
      FatalExceptionManager.handle(new CompassOperationException(282, userTypeID));
    }

  } // end of initUserType ( )

  public boolean isCasePrint() {
    return currentOperation == 6;
  }

  public boolean isComplete() {
    return complete;
  }

  public boolean isFirstCapturingOfSource() {
    return firstCapturingOfSource;
  }

  public boolean isForm() {
    return form;
  }

  public boolean isPOS() {
    return pos;
  }

  /**
   * Extend-only applies only when a POS source is captured again. Then it is the negation of the
   * POS delete parameter's value for the current company setting. Without a parameter or a
   * matching value, the answer is false.
   */
  public boolean isPOSExtendOnly() {
    // only not first capturing POS can only be extended
    if (isPOS() && !isFirstCapturingOfSource()) {
      // the POS delete parameter of the system decides per company setting
      final CompanySpecificParameter compSpecParam = objectManager.getREXSystem().getPOSDeleteCSP(objectManager);
      // no parameter -> not extend only
      if (compSpecParam == null)
        return false;
      // look for the value of the current CompanySpecificSetting
      final Iterator values = compSpecParam.getCompanySpecificParameterValues(objectManager);

      while (values.hasNext()) {
        final CompanySpecificParameterValue csppv = (CompanySpecificParameterValue) values.next();
        final CompanySpecificSetting cspSetting = (CompanySpecificSetting) objectManager.selectRelatedObject(csppv,
            PRC.CSPSET_HAS_CSPVAL, PartnerFrom.singleton());

        // The company setting is compared by identity with the one loaded by setCSP.
        if (cspSetting == getCompanySetting())
          return !((BoolValue) csppv.getValue(objectManager)).getValue();
      }
      return false;
    } else
      return false;
  }

  public boolean isFirstVote() {
    return currentOperation == 13;
  }

  public boolean isGroupScreens() {
    return groupScreens;
  }

  public boolean isWorstCaseAssessment() {
    return worstCaseAssessment;
  }

  /**
   * Loads or gets case data.
   * 
   * @param registerWrongAttributes
   *          true, when wrong attributes are to be corrected; this is to be set
   *          for write-back operations only.
   * @param checkCode
   *          0: do not check, 2: check (error on failure), otherwise check
   *          (warning on failure); 3 also skips wrong attributes
   * @return false, if correction is necessary
   */
  public boolean loadCase(CaseSourceReference caseSource, boolean registerWrongAttributes, int checkCode) {
    // Returns false when the reader reports that a correction is necessary. A case that is already
    // current is not re-read and returns true.
    if (JLog.isTraceInfo())
      JLog.info(LogTextConstantsAssess.START_LOAD_CASE, 1);
    boolean correctionNeeded = true;

    // current case?
    if (!caseSource.isCurrent()) {
      clearCurrentCase();
      if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsAssess.START_GET_XMLDESSCR, 1);
      // get XML description
      String xmlDescription = caseSource.getCaseXmlDescription(getCaseManager());

      if (xmlDescription == null)
        FatalExceptionManager.handle(new CompassOperationException(323));

      if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsAssess.END_GET_XMLDESSCR, -1);
      // generate case from description
      if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsAssess.START_GEN_CASE_FROM_XML, 1);
      // generating case from xml
      CaseReader caseReader = new CaseReader(getDomParser());
      boolean skipWrong = false;
      // Only mode 3 skips wrong attributes. Mode 0 skips the consistency check, mode 2 makes a
      // failed check an error, and any other non-zero mode makes it a warning.
      if (checkCode == 3) {
        skipWrong = true;
      }
      caseReader.setSkipWrongAttributes(skipWrong);
      caseReader.setCorrectAttr(registerWrongAttributes);
      caseReader.readCaseFromString(this, xmlDescription);

      correctionNeeded = !caseReader.isCorrectionNecessary();

      if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsAssess.END_GEN_CASE_FROM_XML, -1);

      // no top case object generated ?
      if (getTopCaseObject() == null) {
        FatalExceptionManager.handle(new CompassOperationException());
      } else {
        Value value = getTopCaseObject().getIdValue();

        // The case ID is taken from the top object's ID value. If that is null, the previous
        // caseID stays.
        if (value != null)
          setCaseID(value.getLogName());

        // check consistency if flag set
        if (checkCode != 0) {
          // calculate CaseAbstraction
          abstractCaseData();
          // check inconsistency errors
          JLog.enterArea(256);
          ConsistencyChecker consistencyChecker = new ConsistencyChecker();

          if (!consistencyChecker.checkConsistency(this)) {
            if (checkCode == 2)
              FatalExceptionManager.handle(new CompassOperationException(319));
            else
              // warning
              FatalExceptionManager.handle(new CompassWarning(319));
          } // end of ! consistencyChecker.checkConsistency ( )
        } // end of consistency check
      } // end of else genration of case from XML description
    } // end of process of loading new case
    // use currently loaded case
    else {
      if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsAssess.USING_CURRENTCASE);
      // no case ?
      if (topCaseObject == null) {
        FatalExceptionManager.handle(new CompassOperationException(126));
      }
    } // end of using of current case
    if (JLog.isTraceInfo())
      JLog.info(LogTextConstantsAssess.END_LOAD_CASE, -1);

    return correctionNeeded;
  }

  /**
   * loadResult
   * 
   * @param resultProviderXML_info
   *          xmlProviderReference
   */
  private void loadResult(ResultSourceReference resultProviderXML_info) {
    // current case?
    if (!resultProviderXML_info.isCurrent()) {
      clearCurrentCase();
      // get XML description
      String xmlDescription = resultProviderXML_info.getXmlResultDescription(getCaseManager());

      // Error 324 is raised when there is no stored result. A current result is kept as it is,
      // without clearing the case.
      if (xmlDescription == null)
        FatalExceptionManager.handle(new CompassOperationException(324));

      // generate result from description
      result = OverallCaseResult.createFromXmlDescription(this, xmlDescription, getDomParser());
      setCaseID(getResult().getApplicationId());

    }
  }

  /**
   * processUserAction
   * 
   * @param requestElement
   *          UserAction
   * @return CompassResponse
   */
  @Override
  public CompassResponse processUserAction(Element requestElement) {
    try {
      // re-activate own log file
      JLog.resumeLog(processName);
      // update log thread
      JLog.updateThread(processName);

      ScreenResponse sresponse = null;
      CompassResponse compassResponse = null;

      // if case was initialised or is viewed
      if (this.getCurrentOperation() == 0 || this.getCurrentOperation() == 13
          || this.getCurrentOperation() == 5
          || this.getCurrentOperation() == 1) {
        JLog.enterArea(1024);
        if (this.getCurrentOperation() == 0 && isGroupScreens()) {
          sresponse = calculateNextGroupedScreen(requestElement);
        } else
          sresponse = getScreenControl().processUserAction(requestElement);
        JLog.enterArea(4096);
        compassResponse = createResponse(sresponse);
      } // else if user is looking at the result
      else if (this.getCurrentOperation() == 3 || this.getCurrentOperation() == 7) {
        JLog.enterArea(4096);
        compassResponse = new CompassResponseImpl();
        compassResponse.setType(0);
        compassResponse.setOperationResult(createOperationResultOK());
      }

      if (compassResponse.getType() == 0)
        ;

      return compassResponse;
    } // end of try
    catch (CompassOperationRuntimeException exception) {
      return new CompassResponseImpl(exception.getException(), 2);
    } finally {
      JLog.suspendLog();
    }
  } // end of processUserAction

  /**
   * Test helper: loads a case as a capture, with caseMode used as the check code. Errors are
   * swallowed.
   */
  public void readCaseTest(CaseSourceReference caseProviderXML_info, String language,
      int logLevel, int caseMode) {
    try {
      startLog(logLevel);
      JLog.enterArea(4096);
      currentOperation = 0; // analog capture
      // initialize parameter
      initParameter(language);
      JLog.enterArea(256);

      // load and check case data
      loadCase(caseProviderXML_info, false, caseMode);

      // store case locations
      this.caseSource = caseProviderXML_info;
    } // end of try
    catch (CompassOperationRuntimeException exception) {
      ;
    } finally {
      stopLog();
    }
  }

  /**
   * Removes every POS request created in the current source that is not among the given
   * alternatives. Removals are collected first so the sources list is not changed while it is
   * being iterated.
   */
  public void removeRedundantPOSRequests(List<POSRequest> alternatives) {

    final List sourcesToRemove = new SimpleList();

    final Iterator sourceIterator = getSources();
    while (sourceIterator.hasNext()) {
      final Source possource = (Source) sourceIterator.next();

      // do not delete the alternatives we extracted in the last POS
      if (possource.getSourceType().isInstanceOfGroup(POC.POSMODULE)) {
        if (((POSRequest) possource).getGeneratedInSource() == getCurrentSource()
            && !alternatives.contains((POSRequest) possource))
          sourcesToRemove.add((POSRequest) possource);
      }
    }

    for (Iterator sourceItr = sourcesToRemove.iterator(); sourceItr.hasNext();) {
      final POSRequest source = (POSRequest) sourceItr.next();
      removeSource(source);
    }
  }

  /**
   * Removes the supplied object from the sources-list. Also deletes the values
   * of the source in all case objects.
   * 
   * @param remSource
   *          The Source to be removed.
   * @see CaseObject#removeValuesOfSource
   */
  public void removeSource(Source remSource) {
    if (JLog.isTraceInfo()) {
      JLog.info(LogTextConstantsUI.START_REMOVE_SRC, remSource, 1);
    }
    Iterator coIterator;
    // specific operation for POSRequest types to unset the suppressed by
    // links with AskOnce terms
    if (remSource instanceof POSRequest) {

      final POSRequest dummy = (POSRequest) remSource;
      List suppressesAskOnce = dummy.getSuppressesAskOnce();
      if (suppressesAskOnce.size() > 0) {
        final POSRequest firstSuppressed = (POSRequest) suppressesAskOnce.get(0);
        // dissolve link of first suppressed request

        firstSuppressed.setSuppressedByAskedOnce(null);
        // the other suppressed requests are now suppressed by the first one
        for (Iterator iterator = dummy.getSuppressesAskOnce().iterator(); iterator.hasNext();) {
          POSRequest suppressedRequest = (POSRequest) iterator.next();
          suppressedRequest.setSuppressedByAskedOnce(firstSuppressed);
          suppressesAskOnce = dummy.getSuppressesAskOnce();
          iterator = dummy.getSuppressesAskOnce().iterator();
        }
      }

      // Modification-change sources of this request are removed recursively first, each with its
      // own values.
      for (final Iterator iterator = dummy.getModChangesTo().iterator(); iterator.hasNext();) {
        removeSource((Source) iterator.next());
      }// end of iterator

      if (dummy.getAddedTerms() != null) {
        for (final Iterator iterator = dummy.getAddedTerms().iterator(); iterator.hasNext();) {
          final CaseObject coTemp = (CaseObject) iterator.next();

          // Only case objects whose added-by link points to this request lose it. Links to other
          // requests are kept.
          if (coTemp.getAddedByPOSRequest() == dummy) {
            coTemp.setAddedByPOSRequest(null);
            coTemp.setAddedByPOSRequestCOTR(null);
          }
        }
      }
    }// end of if

    // The source's values are removed from all case objects before the source leaves the list. An
    // empty case makes getAllCaseObjects return null here.
    for (coIterator = this.getAllCaseObjects(); coIterator.hasNext();) {
      final CaseObject caseObject = (CaseObject) coIterator.next();
      caseObject.removeValuesOfSource(remSource, this);
    }

    // The main source reference is cleared when that source itself is removed.
    if (getMainSource() == remSource)
      setMainSource(null);

    sources.remove(remSource);

    if (JLog.isTraceInfo())
      JLog.info(LogTextConstantsUI.END_REMOVE_SRC, -1);
  }

  public boolean runsInTestMode() {
    return testingMode != 0;
  }

  public void setCaseAbstraction(CaseAbstraction aCaseAbstraction) {
    caseAbstraction = aCaseAbstraction;
  }

  public void setCaseID(String caseID) {
    this.caseID = caseID;
  }

  public void setCaseMode(int caseMode) {
    pos = (caseMode == 1);
    form = (caseMode == 2);
  }

  public void setChangeNo(int changeNo) {
    this.changeNo = changeNo;
  }

  public void setComplete(boolean b) {
    complete = b;
  }

  public void setCSP(int CSPID) {
    cspID = CSPID;
    companySetting = (CompanySpecificSetting) getObjectManager().selectId(POC.CSPSET, cspID);

    if (companySetting == null)
      FatalExceptionManager.handle(new CompassOperationException(124, "" + cspID));
  }

  /**
   * Converts the string value of the ID to an Integer object and find the ID in
   * the object manager.
   */
  private void setCSP(String CSPID) {
    Integer id = null;

    // exception if no integer value
    try {
      id = new Integer(CSPID);
    } catch (NumberFormatException exception) {
      FatalExceptionManager.handle(new CompassOperationException(124, CSPID));
    }
    // A non-numeric ID goes to FatalExceptionManager first. If that returns, id is still null here
    // and unboxing fails.
    setCSP(id.intValue());
  } // end of setCSP()

  public void setCurrentLocale(Locale aCurrentLocale) {
    currentLocale = aCurrentLocale;
  }

  public void setCurrentSource(Source currentSource) {
    this.currentSource = currentSource;
  }

  private void setCurrentUser(String s) {
    currentUser = s;
  }

  /**
   * Sets the DOM parser used for xml parsing. Sets to <i>null</i> to clear any
   * previous setting.
   * 
   * @see #getDomParser()
   */
  public void setDomParser(DomParser aDomParser) {
    domParser = aDomParser;
  } // end of setDomParser ( )

  private void setFirstCapturingOfSource(boolean firstCapturingOfSource) {
    this.firstCapturingOfSource = firstCapturingOfSource;
  }

  public void setLocale(Locale aLocale) {
    this.locale = aLocale;
  }

  public void setLogFileName(String processc) {
    logFileName = processc;
  }

  public void setMainSource(Source mainSource) {
    this.mainSource = mainSource;
  }

  public void setNextAbstractedXmlId(int id) {
    nextAbstractedXMLId = id;
  }

  public void setNextXmlCaseObjectId(int nextXmlCaseObjectId) {
    this.nextXmlCaseObjectId = nextXmlCaseObjectId;
  }

  public void setResultEvaluator(ResultRuleEvaluator rre) {
    this.resultEvaluator = rre;
  }

  /**
   * Sets the test mode; in test mode the current date is read from the test
   * properties.
   */
  private void setTestMode(int testMode) {
    // initialize testing mode
    testingMode = testMode;
    // testing mode?
    if (testingMode != 0) {
      // adjust internal time
      Properties props = PropertyLoader.getInstance(false, TestProperties.DIRNAME + RexServer.FILE_SEPARATOR + "test.properties");
      if (props == null) {
        FatalExceptionManager.handle(new CompassOperationException(354));
        return;
      }
      String testDateString = props.getProperty("TESTDATE");
      if (testDateString == null) {
        FatalExceptionManager.handle(new CompassOperationException(354));
        return;
      }
      try {
        // The test date is read in the short German format, for example "31.12.99". Missing
        // properties, a missing TESTDATE or a parse error are reported as error 354, and the
        // calendar is left unset.
        DateFormat d = DateFormat.getDateInstance(DateFormat.SHORT, Locale.GERMANY);
        Date date = d.parse(testDateString);
        calendar.setTime(date);
      } catch (ParseException e) {
        FatalExceptionManager.handle(new CompassOperationException(354, e));
        return;
      }
    }
  }

  public void setTopCaseObject(CaseObject topCaseObject) {
    this.topCaseObject = topCaseObject;
  }

  public void setTopRisk(Risk topRisk) {
    this.topRisk = topRisk;
  }

  private void setWorstCase(boolean b) {
    worstCaseAssessment = b;
  }

  /**
   * Sets group screen mode.
   */
  private void setGroupScreens(boolean b) {
    groupScreens = b;
  }

  /**
   * showAndModifyResult
   * 
   * @param resultProviderXML_info
   *          ResultSource
   * @param resultReceiverXML
   *          ResultDestination
   * @param userTypeID
   *          String
   * @param language
   *          String
   * @param logLevel
   *          int
   * @return CompassResponse
   */
  @Override
  public CompassResponse showAndModifyResult(ResultSourceReference resultProviderXML_info, ResultDestinationReference resultReceiverXML,
      String userTypeID, String language, int logLevel) {
    try {
      startLog(logLevel);
      JLog.enterArea(4096);
      currentOperation = 7;

      // initialize parameter
      initParameter(language, userTypeID);

      // load result data
      JLog.enterArea(512);
      loadResult(resultProviderXML_info);

      // store result location
      this.resultDestination = resultReceiverXML;
      JLog.enterArea(2048);
      ScreenResponse sresponse = getResult().display(this);
      JLog.enterArea(4096);
      return createResponse(sresponse);
    } catch (CompassOperationRuntimeException exception) {
      return new CompassResponseImpl(exception.getException(), 2);
    } finally {
      JLog.suspendLog();
    }
  }

  /**
   * Shows the result to the user.
   * 
   * @param resultProviderXML_info
   *          Result provider information.
   * @param userTypeID
   *          The user type ID
   * @param language
   *          The desired language (technical name).
   * @param logLevel
   *          The current degree of log (see JLogConstants)
   * @return The response containing the result's screen description.
   */
  @Override
  public CompassResponse showResult(ResultSourceReference resultProviderXML_info, String userTypeID, String language, int logLevel) {
    try {
      startLog(logLevel);
      JLog.enterArea(4096);
      currentOperation = 3;

      // initialize parameter
      initParameter(language, userTypeID);

      // load result data
      JLog.enterArea(512);
      loadResult(resultProviderXML_info);

      JLog.enterArea(2048);
      ScreenResponse sresponse = getResult().display(this);

      JLog.enterArea(4096);
      return createResponse(sresponse);
    } catch (CompassOperationRuntimeException exception) {
      return new CompassResponseImpl(exception.getException(), 2);
    } finally {
      JLog.suspendLog();
    }
  }

  /**
   * Starts the logging for this operation.
   * 
   * @param logLevel
   *          How much logging to be done.
   */
  private void startLog(int logLevel) {
    JLog.startLog(processName, logFileName, false, logLevel, false, false);
    JLog.enterArea(logLevel);

    Version.logCurrentVersion(getObjectManager());
    Patch.logCurrentClientVersion(getObjectManager());
  }

  /**
   * Stops the log and reverts to the previously used logfile, usually the
   * servers log.
   */
  private void stopLog() {
    JLog.stopLog();
  }

  /**
   * Transfers a case between file system and database.
   * 
   * @param caseSource
   *          Case provider information.
   * @param caseDestination
   *          Case receiver information.
   * @param logLevel
   *          How much log?
   * @return A summary of the return codes.
   */
  @Override
  public OperationResult transferCase(CaseSourceReference caseSource, CaseDestinationReference caseDestination,
      int logLevel) {
    try {
      startLog(logLevel);
      JLog.enterArea(256);
      currentOperation = 11;
      loadCase(caseSource, false, 0);

      // store case locations
      this.caseDestination = caseDestination;

      // writing source (write-lock before)
      this.caseDestination = caseDestination;
      writeCase(caseDestination, false);
      return createOperationResultOK();
    } catch (CompassOperationRuntimeException exception) {
      return new OperationResultImpl(exception.getException(), 2);
    } finally {
      stopLog();
    }
  }

  /**
   * Ask for all case ids of a system
   * 
   * @return A summary of the return codes plus a reply XML containing the case
   *         ids.
   */
  @Override
  public OperationResult getCases(CaseSourceReference crpi, int logLevel) {

    try {
      startLog(logLevel);
      warningListener.resetOperationWarnings();
      infoListener.resetOperationInformations();

      JLog.enterArea(256);
      currentOperation = 14;

      String subID = crpi.getSubID();

      // Eingabe Ueberpruefen

      if (subID == null || (subID.length() == 0) || (subID.length() > 4)) {
        OperationResult result = new OperationResultImpl();
        result.setReturnCode(2);
        return result;
      }

      Iterator caseIDs = caseManager.getAllCaseIDsSQL(subID);

      String caseID;

      while (caseIDs.hasNext()) {
        caseID = (String) caseIDs.next();
        // Each case ID is returned as an information entry, which createOperationResultOK attaches
        // to the result.
        FatalExceptionManager.handle(new CompassInformation(caseID));
      }

      return createOperationResultOK();
    } catch (CompassOperationRuntimeException exception) {
      return new OperationResultImpl(exception.getException(), 2);
    } finally {
      stopLog();
    }
  }

  /**
   * Delete a single case
   * 
   * @return A summary of the return codes plus a reply XML containing the case
   *         ids that remain after deleting the case.
   */
  @Override
  public OperationResult deleteAndGetCases(CaseSourceReference crpi, int logLevel) {

    try {
      startLog(logLevel);
      warningListener.resetOperationWarnings();
      infoListener.resetOperationInformations();

      JLog.enterArea(256);
      currentOperation = 15;

      String subID = crpi.getSubID();
      String caseID = crpi.getCaseID();

      // Eingabe Ueberpruefen

      if ((subID == null || (subID.length() == 0) || (subID.length() > 4)) || (caseID == null || (caseID.length() == 0) || (caseID
          .length() > 20))) {
        OperationResult result = new OperationResultImpl();
        result.setReturnCode(2);
        return result;
      }

      // The result is deleted before the case.
      caseManager.deleteOneResult(caseID, subID); // Loesche Entscheidung
      caseManager.deleteOneCase(caseID, subID); // Loesche Fall

      Iterator caseIDs = caseManager.getAllCaseIDsSQL(subID);

      String theCaseID;

      while (caseIDs.hasNext()) {
        theCaseID = (String) caseIDs.next();
        FatalExceptionManager.handle(new CompassInformation(theCaseID));
      }

      return createOperationResultOK();
    } catch (CompassOperationRuntimeException exception) {
      return new OperationResultImpl(exception.getException(), 2);
    } finally {
      stopLog();
    }
  }

  /**
   * Delete a single case
   * 
   * @return A summary of the return codes.
   */
  @Override
  public OperationResult deleteCaseFromDB(CaseSourceReference crpi, int logLevel) {

    try {
      startLog(logLevel);
      warningListener.resetOperationWarnings();
      infoListener.resetOperationInformations();

      JLog.enterArea(256);
      currentOperation = 16;

      String subID = crpi.getSubID();
      String caseID = crpi.getCaseID();
      // Eingabe Ueberpruefen

      if ((subID == null || (subID.length() == 0) || (subID.length() > 4)) || (caseID == null || (caseID.length() == 0) || (caseID
          .length() > 20))) {
        OperationResult result = new OperationResultImpl();
        result.setReturnCode(2);
        return result;
      }

      caseManager.deleteOneCase(caseID, subID); // Loesche Fall

      return createOperationResultOK();
    } catch (CompassOperationRuntimeException exception) {
      return new OperationResultImpl(exception.getException(), 2);
    } finally {
      stopLog();
    }
  }

  /**
   * Delete a single result
   * 
   * @return A summary of the return codes.
   */
  @Override
  public OperationResult deleteResultFromDB(ResultSourceReference crpi, int logLevel) {

    try {
      startLog(logLevel);
      warningListener.resetOperationWarnings();
      infoListener.resetOperationInformations();

      JLog.enterArea(256);
      currentOperation = 17;

      String subID = crpi.getSubID();
      String caseID = crpi.getCaseID();
      // Eingabe Ueberpruefen

      if ((subID == null || (subID.length() == 0) || (subID.length() > 4)) || (caseID == null || (caseID.length() == 0) || (caseID
          .length() > 20))) {
        OperationResult result = new OperationResultImpl();
        result.setReturnCode(2);
        return result;
      }

      caseManager.deleteOneResult(caseID, subID); // Loesche Entscheidung

      return createOperationResultOK();
    } catch (CompassOperationRuntimeException exception) {
      return new OperationResultImpl(exception.getException(), 2);
    } finally {
      stopLog();
    }
  }

  /**
   * transferResult
   * 
   * @param resultProviderXML_info
   *          ResultSource
   * @param resultReceiverXML
   *          ResultDestination
   * @param language
   *          String
   * @param logLevel
   *          int
   * @return OperationResult
   */
  @Override
  public OperationResult transferResult(ResultSourceReference resultProviderXML_info, ResultDestinationReference resultReceiverXML,
      String language, int logLevel) {
    try {
      startLog(logLevel);
      JLog.enterArea(256);

      // initialize parameter
      initParameter(language);

      // The operation code 12 makes createOperationResultOK attach the result destination.
      currentOperation = 12;
      loadResult(resultProviderXML_info);

      this.resultDestination = resultReceiverXML;
      this.resultDestination = resultReceiverXML;
      writeResult(resultReceiverXML);

      return createOperationResultOK();
    } catch (CompassOperationRuntimeException exception) {
      return new OperationResultImpl(exception.getException(), 2);
    } finally {
      stopLog();
    }
  }

  /**
   * Displays a source without changing the status quo.
   * 
   * @param caseSource
   *          Case provider information.
   * @param sourceTypeID
   *          The source type ID.
   * @param language
   *          The desired language (technical name).
   * @param logLevel
   *          The current degree of log (see JLogConstants)
   * @param caseMode
   *          The consistency check mode used when loading the case
   * @return The response containing either nothing or the source's screen.
   */
  @Override
  public CompassResponse view(CaseSourceReference caseSource, String sourceTypeID, String language, int logLevel, int caseMode) {
    try {
      startLog(logLevel);
      JLog.enterArea(4096);
      currentOperation = 1;

      // initialize parameter
      initParameter(language);

      JLog.enterArea(256);
      // load and check case data
      loadCase(caseSource, false, caseMode);

      // find the source type
      SourceType sourceType = getSourceType(sourceTypeID);

      // find the source instance related to the top case object
      Source newSource = findSource(sourceType, getTopCaseObject());

      // if source could not be found (instance of viewed source type must
      // exist !)
      if (newSource == null)
        FatalExceptionManager.handle(new CompassOperationException(125, sourceTypeID));

      // save as current source
      setCurrentSource(newSource);

      // set to repeated capturing
      setFirstCapturingOfSource(false);

      JLog.enterArea(1024);
      // The screen sequence is started in view mode. The source must already exist (error 125
      // otherwise).
      ScreenResponse response = getScreenControl().startScreenSequence(newSource, true, true);

      JLog.enterArea(4096);
      return createResponse(response);
    } catch (CompassOperationRuntimeException exception) {
      return new CompassResponseImpl(exception.getException(), 2);
    } finally {
      JLog.suspendLog();
    }
  }

  /**
   * For capture (0) and first vote (13), the stored case is re-read, and writing is refused when
   * its change number is higher than the loaded one. Operation 5 creates the case and skips this
   * read.
   */
  private void writeCase(CaseDestinationReference caseReceiverXML_info, boolean isSaveCase) {
    // case modified?
    if (currentOperation == 0 || currentOperation == 13
        || currentOperation == 5) {
      CaseReader cr = new CaseReader(getDomParser());
      // a newer version of the case must not be overwritten
      if ((currentOperation == 0 || currentOperation == 13)
          && cr.getChangeNumber(caseSource.getCaseXmlDescription(getCaseManager())) > getChangeNo()) {
        FatalExceptionManager.handle(new CompassOperationException(307));
      }
    }

    // write case
    String COXMLDescription;
    CaseWriter caseWriter = new CaseWriter();
    // increment change number
    setChangeNo(getChangeNo() + 1);
    // write case with or without the xml version string
    if (caseReceiverXML_info.xmlVersionStringRequired())
      COXMLDescription = caseWriter.storeCase(this, isSaveCase).toString();
    else
      COXMLDescription = caseWriter.storeCase(this, isSaveCase).toStringWithoutVersion();

    caseReceiverXML_info.setCaseXmlDescription(COXMLDescription, getCaseManager(), getCurrentUser());

    // After any write, later captures of the same source count as repeated.
    setFirstCapturingOfSource(false);

  }

  /**
   * Writes the current case.
   * 
   * @param caseReceiverXML_info
   *          Case receiver information
   * @param language
   *          The desired language (technical name).
   * @param logLevel
   *          The current log level
   * @param caseMode
   *          not used
   */
  public void writeCaseTest(CaseDestinationReference caseReceiverXML_info, String language, int logLevel, int caseMode) {
    try {
      startLog(logLevel);
      JLog.enterArea(4096);
      currentOperation = 0; // analog capture
      // initialize parameter
      initParameter(language);
      JLog.enterArea(256);
      writeCase(caseReceiverXML_info, false);
    } catch (CompassOperationRuntimeException exception) {
      ;
    } finally {
      stopLog();
    }
  }

  private void writeResult(ResultDestinationReference resultReceiverXML_info) {
    if (result == null) {
      FatalExceptionManager.handle(new CompassOperationException(127));
    }
    resultReceiverXML_info.setResultXmlDescription(getResult().toXML(resultReceiverXML_info.xmlVersionStringRequired()),
        getCaseManager(), getCurrentUser());

  }

  /**
   * Gets a textual description of the case properties and the case data of the
   * given source.
   * 
   * @param caseSource
   *          Case provider information.
   * @param destination
   *          the text destination reference object.
   * @param sourceTypeID
   *          The source type ID.
   * @param language
   *          The given locale (technical name).
   * @param logLevel
   *          The current degree of log (see JLogConstants)
   * @param doCheck
   *          The consistency check mode used when loading the case
   * @param printOption
   *          0 for text, 2 for a file
   * @return The OperationResult of this operation with filled
   *         TextDestinationReference.
   */
  @Override
  public OperationResult writeTextualCase(CaseSourceReference caseSource, TextDestinationReference destination, String sourceTypeID,
      String language, int logLevel, int doCheck, int printOption) {
    try {
      startLog(logLevel);
      JLog.enterArea(4096);
      currentOperation = 6;

      // initialize parameter
      initParameter(language);

      JLog.enterArea(256);
      // load and check case data
      loadCase(caseSource, false, doCheck);

      // find the source type
      SourceType sourceType = getSourceType(sourceTypeID);

      // find the source instance related to the top case object
      Source relatedSource = findSource(sourceType, getTopCaseObject());

      // if source could not be found (instance of viewed source type must
      // exist !)
      if (relatedSource == null)
        FatalExceptionManager.handle(new CompassOperationException(125, sourceTypeID));

      // save as current source
      setCurrentSource(relatedSource);

      // set to repeated capturing
      setFirstCapturingOfSource(false);

      JLog.enterArea(1024);
      OperationResult result = null;
      boolean isFile = false;
      boolean isText = false;
      String fileName = "";

      // print option 0 means: create text
      if (printOption == 0) {
        isText = true;
      } else // file requested, check target ! 
      if (printOption == 2) {
        isFile = true;
        
        if (((TextDestinationReferenceImpl)destination).getType() == 1) {
 
        	// the destination is assumed to be a file reference
        	fileName = ((FileReferenceImpl)((TextDestinationReferenceImpl)destination).getTextReference()).getFile();

        } else if (((TextDestinationReferenceImpl)destination).getType() == 2) {
        	fileName = null;
        }
      }    

      String caseXML = getScreenControl().getCasePrintXML(relatedSource, isText, isFile, fileName);

      JLog.enterArea(4096);
      // no file written ?
      if (isText || !isFile || fileName == null || fileName.length() == 0) {
        destination.setText(caseXML, getSystem(), getCurrentUser());
      }
      result = createOperationResultOK();
      result.setText(destination);

      return result;
    } catch (CompassOperationRuntimeException exception) {
      return new OperationResultImpl(exception.getException(), 2);
    } finally {
      stopLog();
    }
  }

  /**
   * Writes the textual result to the given destination.
   * 
   * @param resultProviderXML_info
   *          Result provider information.
   * @param destination
   *          the text destination reference object.
   * @param userTypeID
   *          The user type ID
   * @param language
   *          The desired language (technical name).
   * @param logLevel
   *          The current degree of log (see JLogConstants)
   * @return A summary of the return codes.
   */
  @Override
  public OperationResult writeTextualResult(ResultSourceReference resultProviderXML_info, TextDestinationReference destination,
      String userTypeID, String language, int logLevel) {
    try {
      startLog(logLevel);
      JLog.enterArea(4096);
      currentOperation = 4;

      // initialize parameter
      initParameter(language, userTypeID);

      JLog.enterArea(512);
      loadResult(resultProviderXML_info);
      destination.setText(getResult().getTextualResultForFile(), getSystem(), getCurrentUser());
      JLog.enterArea(4096);
      OperationResult result = createOperationResultOK();
      result.setText(destination);
      return result;
    } catch (CompassOperationRuntimeException exception) {
      return new OperationResultImpl(exception.getException(), 2);
    } finally {
      stopLog();
    }
  }

  /**
   * Captures a source as a first vote.
   * 
   * @param caseSource
   *          Case provider information.
   * @param caseDestination
   *          Case receiver information.
   * @param sourceTypeID
   *          The source type ID.
   * @param language
   *          The desired language (technical name).
   * @param logLevel
   *          The current degree of log (see JLogConstants)
   * @param doCheck
   *          The consistency check mode used when loading the case
   * @param groupScreen
   *          If true the screens are returned as a group
   * @return The response containing either result or the source's screen
   *         description.
   */
  @Override
  public CompassResponse firstVote(CaseSourceReference caseSource, CaseDestinationReference caseDestination, String sourceTypeID,
      String language, int logLevel, int doCheck, boolean groupScreen) {
    try {
      startLog(logLevel);
      JLog.enterArea(4096);
      currentOperation = 13;

      setGroupScreens(groupScreen);
      // initialize parameter
      initParameter(language);

      JLog.enterArea(256);
      // load and check case data
      loadCase(caseSource, false, doCheck);

      // store case locations
      this.caseDestination = caseDestination;
      // With a destination case ID, the loaded case takes that ID before capturing.
      if (caseDestination.getCaseID() != null) {
        setCaseID(caseDestination.getCaseID());
        this.caseDestination = caseDestination;
        StringValue v = StringValue.create(this);
        v.setValue(caseDestination.getCaseID());
        getTopCaseObject().getIdAttribute().getCaseAttributeValue().setValue(v);

      }
      this.caseSource = caseSource;

      // find the source type
      SourceType sourceType = getSourceType(sourceTypeID);

      // has such a source been generated before?
      Source newSource = findSource(sourceType, getTopCaseObject());
      // no - create new source and set to first capturing
      if (newSource == null) {
        setFirstCapturingOfSource(true);
        newSource = Source.createAndSetType(this, sourceType);
        newSource.setRelatedCaseObject(getTopCaseObject());
      } // yes - set to repeated capturing
      else
        setFirstCapturingOfSource(false);

      // save as current source
      setCurrentSource(newSource);

      // exception condition
      if (!getCurrentSource().getSourceType().isCaseGenerating() && generatingSourceIsIncomplete())
        FatalExceptionManager.handle(new CompassOperationException(398));

      // create missing case items for an extension only
      addRequiredCaseItems(newSource);

      // check for POS now
      JLog.enterArea(1024);

      assessIfPOS(sourceType);

      ScreenResponse response = getScreenControl().startScreenSequence(newSource, false, true);
      JLog.enterArea(4096);
      return createResponse(response);
    } catch (CompassOperationRuntimeException exception) {
      return new CompassResponseImpl(exception.getException(), 2);
    } finally {
      JLog.suspendLog();
    }
  }

  /**
   * Returns the log file name used by this kernel.
   * 
   * @return the log file name used by this kernel.
   */
  public String getLogFileName() {
    return logFileName;
  } // end of getLogFileName ( )

  /**
   * Returns whether the cases are saved with unrelated deleted relations.
   * 
   * @return true to unrelate deletes
   */
  public boolean isUnrelateDeletes() {
    return unrelateDeletes;
  }

  /**
   * Returns the forceNavigation flag in SB2 protocoll
   * 
   * @return boolean
   */
  public boolean isForceNavigation() {
    return forceNavigation;

  }

  /**
   * Returns the globalConsistency flag in SB2 protocoll
   * 
   * @return boolean
   */
  public boolean isGlobalConsistency() {
    return globalConsistency;

  }

  /**
   * @return isSaveBeforeQuitting()-Flag
   */
  public boolean isSaveBeforeQuitting() {
    return saveBeforeQuitting;
  }
  
  /**
   * Returns the indentNavigation flag in SB2 protocoll
   * 
   * @return boolean
   */
  public boolean isIndentNavigation() {
    return indentNavigation;

  }

  /**
   * Returns the hide empty lists flag in SB2 protocoll
   * 
   * @return boolean
   */
  public boolean isHideEmptyLists() {
    return hideEmptyLists;

  }

  /**
   * Returns whether the edit button is hidden
   * 
   */
  public boolean isHideEditButton() {
    return hideEditButton;

  }

  /**
   * Returns the "is the new implicitUnrelating algorithm used " flag. Default
   * is false.
   * 
   * @return true when the implicit Unrelating algorithm is used, else
   *         false.
   * @see #setImplicitUnrelating(boolean)
   */
  public boolean isImplicitUnrelating() {
    return implicitUnrelating;
  }

  public String getErrorColour1() {
    return errorColour1;
  }

  private void setErrorColour1(String errorColour1) {
    this.errorColour1 = errorColour1;
  }

  public String getErrorColour2() {
    return errorColour2;
  }

  /**
   * Decides if the implicitUnrelating algorithm is to be used.
   */
  public void setImplicitUnrelating(boolean b) {
    implicitUnrelating = b;
  }

  private void setErrorColour2(String errorColour2) {
    this.errorColour2 = errorColour2;
  }

  public void dumpCaseObjects(int coPropIndex) {
    CaseObjectType coProp;
    Iterator coTemp;
    // Looks up the case object type by ID and prints every instance with its attributes, values
    // and incoming relations to standard output.
    coProp = (CaseObjectType) objectManager.selectId(POC.CASEOBJTY, coPropIndex);
    coTemp = getCaseObjectTypeInstances(coProp);

    for (Iterator it = new IterableIterator(coTemp).iterator(); it.hasNext();) {
      dumpCaseObject((CaseObject) it.next());
    }
  }

  public void dumpCaseObject(CaseObject actCO) {
    CaseAttribute caTemp;
    CaseAttributeValue caVal;
    CaseObjectRelation coRel;

    System.out.println(actCO + " XML:" + actCO.getXmlID());

    for (Iterator atts = new IterableIterator(actCO.getCaseAttributes()).iterator(); atts.hasNext();) {
      caTemp = (CaseAttribute) atts.next();
      System.out.println("  " + caTemp + " ");
      for (Iterator it = new IterableIterator(caTemp.getCaseAttributeValues()).iterator(); it.hasNext();) {
        caVal = (CaseAttributeValue) it.next();
        System.out.println("    " + caVal + ": " + caVal.getValue());
      }
    }

    for (Iterator it = new IterableIterator(actCO.getEndingRelations()).iterator(); it.hasNext();) {
      coRel = (CaseObjectRelation) it.next();
      System.out.println("  " + coRel + "from " + coRel.getFromCaseObject() + " XML:" + coRel.getFromCaseObject().getXmlID());
    }
  }

  public int getCurrentOperation() {
    return currentOperation;
  }

  public void setCurrentOperation(int operation) {
    currentOperation = operation;
  }

  /**
   * Outside group mode, file and abstraction are always required. In group mode the flag follows
   * the steps of the grouped-screen calculation.
   */
  public boolean isFileAndAbstractionRequired() {
    if (isGroupScreens())
      return sB2WithFileAndAbstraction;
    else
      return true;

  }

}
