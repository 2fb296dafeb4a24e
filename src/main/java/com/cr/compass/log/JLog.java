package com.cr.compass.log;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;

public class  JLog implements com.cr.compass.log.JLogConstants
{

  private static LogAdapter logAdapter = new Log4JAdapter();
  /**
   * Info-level output stays off until startLog is called with loggingAreas greater than zero while
   * the adapter reports info tracing; setTraceDebug never touches this flag.
   */
  private static boolean traceOn  = false;
  /**
   * Static fields initialize in textual order, so logAdapter must stay above these three flags;
   * moving it below would make these calls dereference null during class initialization.
   */
  private static boolean debug    = logAdapter.isTraceDebug();
  private static boolean perf     = logAdapter.isTracePerf();
  private static boolean info    = logAdapter.isTraceInfo();

  private static java.util.ArrayList<String> environmentInfo;
  private static java.util.HashMap<String,Integer> constMap = new java.util.HashMap<String,Integer>(15);

  /**
   * Cache of tab strings indexed by depth 0 to MAXINDENT, so the array needs MAXINDENT + 1 slots;
   * entries are filled lazily on first request.
   */
  private static String[] indents = new String[20 + 1];
  static {
     constMap.put (_OBJECTMANAGER, new Integer(OBJECTMANAGER));
     constMap.put (_DATABASELAYER, new Integer(DATABASELAYER));
     constMap.put (_CALCULATION,   new Integer(CALCULATION  ));
     constMap.put (_SEARCH,        new Integer(SEARCH       ));
     constMap.put (_ABSTRACTION,   new Integer(ABSTRACTION  ));
     constMap.put (_RISKGENERATION,new Integer(RISKGENERATION  ));
     constMap.put (_ASSESSMENT,    new Integer(ASSESSMENT    ));
     constMap.put (_COMPENSATION,  new Integer(COMPENSATION    ));
     constMap.put (_CONSOLIDATION, new Integer(CONSOLIDATION));
     constMap.put (_CASEDATA,      new Integer(CASEDATA     ));
     constMap.put (_RESULTDATA,    new Integer(RESULTDATA   ));
     constMap.put (_USERINTERFACE, new Integer(USERINTERFACE));
     constMap.put (_RESULTDISPLAY, new Integer(RESULTDISPLAY));
     constMap.put (_CASECONTROL,   new Integer(CASECONTROL  ));
  }

  // fallback log thread, used when the current thread has no log thread of its own
  private static JLogThread defaultThread = JLogThread.create("__DEFAULT__", ALLAREAS, 
  		DEFAULTFILENAME, false, true);
  /**
   * @param sb On this StringBuilder the log entry formed from the passed parameters is added to.
   * @param loggable The loggable object represents an area, which log entry will be added to the passed StringBuilder.
   * @param useLongLogName if true using the long log name if false the short log name will be used.
   */
  private static void addLoggableToBuffer (StringBuilder sb, Loggable loggable, boolean useLongLogName){
      // A null loggable gets a placeholder on both the long-name and the short-name path.
      if (useLongLogName){
        if (loggable == null){
            sb.append("unknown value");      
        }else {
    		sb.append (loggable.getLogName());
        }
 	}else{
 		sb.append (loggable == null ? "unknown value" : loggable.getShortLogName());
 	}
 	// Every loggable is followed by one space, so a message built from n loggables ends with a
 	// trailing blank.
 	sb.append(' ');
  }

  /**
   * For some parameters there are semantic log-name strings.
   * The short log-name (e.g. MID) is inapplicable. 
   * @param area
   * @return true if the long log-name is to be used
   */
  private static boolean applySemanticLogName(int area) {
	// DATABASELAYER and OBJECTMANAGER entries use the short log name; every other area, including
	// 0, uses the long one.
	return ((area != DATABASELAYER) && (area != OBJECTMANAGER)) ; 
  }

  public static void changeIndent(int i){
     // Indent changes are skipped unless info output for the current area is active, so
     // indentation stays in step only with lines that were actually written.
     if (isTraceInfo ()){
        JLogThread jlt = JLogThread.getJLogThread();
        if (jlt != null){
           jlt.changeIndent (i);
        }
     }
  }
/**
   Writes *s* to the log if debug info logging is turned on.
   An implicit '\n' is added at the end of string.
   @see      JLog
*/
  public static void debug(String s){
  	// Asks the adapter directly rather than the cached debug flag, so setTraceDebug does not
  	// affect what this method writes.
  	if (logAdapter.isTraceDebug ()){
  		JLogThread jlt = JLogThread.getJLogThread();
        // Threads without their own log thread write through the shared default thread instead of
        // being dropped.
        if (jlt == null) {
           jlt = defaultThread;
        }
  		logAdapter.logDebug (jlt,s);
 	}
  }

  public static void decreaseIndentSpace(){
     JLogThread jlt = JLogThread.getJLogThread();
     if (jlt != null){
        jlt.decreaseIndent();
     }
  }
  private static void emptyTimeStamp(PrintWriter pw){
     pw.write("                        ");
  }
   public static void enterArea (int area){
     if (traceOn) {
       JLogThread jlt = JLogThread.getJLogThread();
       if (jlt != null) jlt.enterArea (area);
     }
   }
/**
   Writes environment-info to the given writer.
*/
    @Deprecated
  public static void environment(PrintWriter pw){
    // Locking on the writer keeps the environment block contiguous when other threads write to the
    // same writer.
    synchronized (pw){
      if (environmentInfo == null)
	   setupEnvironmentInfo();
      Iterator iter = environmentInfo.iterator();
      timestamp(pw);
      while (iter.hasNext()) {
	     pw.println ((String)iter.next());
	      // Every line after the first is padded with blanks so it aligns under the timestamp
	      // printed once at the start.
	      if (iter.hasNext()) emptyTimeStamp(pw);
      }
      pw.flush();
    }
  }

/**
   Writes *s* to the log as an ERROR-Message.
   An implicit '\n' is added at the end of string.
   @see      JLog
*/
  public static void error ( int area, String s){
      // The area argument is ignored; errors are logged regardless of area.
      error(s);
  }
/**
   Writes *s* to the log as an ERROR-Message.
   An implicit '\n' is added at the end of string.
   @see      JLog
*/
  public static void error ( String s){
     if (logAdapter.isTraceError ()){
    	JLogThread jlt = JLogThread.getJLogThread();
    	if (jlt == null) {
     	   jlt = defaultThread;
    	}
    	logAdapter.logError (jlt,s, null);
  	}
  }
  /**
   * Logs the passed exception as an error.
   @param t
  */
  public static void exception (Throwable t){
	JLogThread jlt = JLogThread.getJLogThread();
    if (jlt == null) {
  	   jlt = defaultThread;
  	}
  	// An empty message is passed so the adapter output comes from the throwable alone; this is
  	// logged without any trace-level check.
  	logAdapter.logError (jlt, "", t);
  }

/**
   Writes *s* to the log as an FIX-Message.
   An implicit '\n' is added at the end of string.
   @see      JLog
*/
  public static void fix(String s){
	JLogThread jlt = JLogThread.getJLogThread();
    if (jlt == null) {
 	   jlt = defaultThread;
 	}
	logAdapter.logFix (jlt,s);
  }

  public static  HashMap<String,Integer> getConstMap () {
	return constMap;
  }

  public static int getCurrentLoggingArea() {
    // 0 is returned when the current thread has no log thread.
    int area = 0;
    JLogThread jlt = JLogThread.getJLogThread();
    if (jlt != null) area = jlt.getLoggingArea();
    return area;
  }


  public static String getExceptionMessage(Throwable exc, String lineSeparator, String indent){
     String result = "";
     // Example result with indent "\t" and message "x": "\tclass java.lang.Exception" + sep +
     // "\t[x]" + sep; a null message yields "[]".
     result += indent + exc.getClass().toString() + lineSeparator;
     if ( exc.getMessage() != null) {
        result += indent + "[" + exc.getMessage() + "]" + lineSeparator;   
     } else {
        result += indent + "[]" + lineSeparator;
     }
     return result;
  }
  
  /**
   * Returns a tab string with size rep.
   * Format example :
   * DABASELAYER Begin Database Table CDBCASES
   *              Read LAST_NAME    : varchar(50)
   *               Read COUNTRY      : bpchar(3)
   */
  public static String getIndentString(int rep){
    // Depths above MAXINDENT are clamped to 20 tabs; a negative depth throws when indexing the
    // array.
    rep = Math.min(rep, MAXINDENT);
    String tmp = indents[rep];
    // Concurrent callers may both build the same string; either result is identical, so the race
    // only costs an extra allocation.
    if (tmp == null){
       StringBuilder sb = new StringBuilder(rep);
       for (int i = 0; i < rep; i++){
           sb.append(INDENTCHAR);
        }
       tmp = sb.toString();
       indents[rep] = tmp;
    }
    if (tmp == null){
    	System.out.println ("Problems with indent size" + rep);
    	tmp = ""; 
    }
    return tmp;
  }
  /**
   * @param logName
   * @return  0 means loggingArea not defined
   */
  public static int getLoggingArea(String logName){
     int val = 0;
     Object obj = constMap.get (logName);
     // Unknown names yield 0, which callers treat as no area.
     if (obj != null) val = ((Integer)obj).intValue();
     return val;
  }
  public static int getNumOfAreas(){
	return constMap.size();
  }
  private static JLogThread getThreadIfLogInfo (int area){
     JLogThread jlt = null;
     if (traceOn) {
       jlt = JLogThread.getJLogThread();
       // Returns null, suppressing output, when tracing is off, the thread has no log thread, its
       // current area is not logged, or a positive area is not enabled as a sub-area; area 0 skips
       // the sub-area check.
       if (jlt == null || !jlt.isLogCurrentArea() || ((area > 0) && !jlt.logSubArea(area))){
        	jlt = null;
       }
     }
     return jlt;
  }

  public static void increaseIndentSpace(){
    JLogThread jlt = JLogThread.getJLogThread();
    if (jlt != null){
       jlt.increaseIndent();
    }
  }

  public static void info (int area, Loggable loggable){
	info(area, loggable, 0);
  }
  public static void info (int area, Loggable loggable, int changeIndent){
	JLogThread jlt = getThreadIfLogInfo(area);
  	if (jlt != null){
  		// The value actually selects the long name when true; the variable name says the opposite.
  		boolean applyShortname = applySemanticLogName(area);
  		StringBuilder sb = new StringBuilder(100);
 	    addLoggableToBuffer (sb, loggable,applyShortname);
 	   	info (jlt,sb, changeIndent);
   }
 }

  public static void info (int area, Loggable loggable1, Loggable loggable2){
  	info(area, loggable1, loggable2, 0);
  }
  public static void info (int area, Loggable loggable1, Loggable loggable2, int changeIndent){
  	JLogThread jlt = getThreadIfLogInfo (area);
  	if (jlt != null){
  		boolean applyShortname = applySemanticLogName(area);
  		StringBuilder sb = new StringBuilder(100);
 	    addLoggableToBuffer (sb, loggable1,applyShortname);
     	addLoggableToBuffer (sb, loggable2,applyShortname);
 	   	info (jlt,sb, changeIndent);
   }
 }
 public static void info (int area, Loggable loggable1, Loggable loggable2, Loggable loggable3){
 	info(area, loggable1, loggable2, loggable3, 0);
 }
 public static void info (int area, Loggable loggable1, Loggable loggable2, Loggable loggable3, int changeIndent){
	 JLogThread jlt = getThreadIfLogInfo (area);
	 if (jlt != null){
		 boolean applyShortname = applySemanticLogName(area);
	     StringBuilder sb = new StringBuilder(100);
	     addLoggableToBuffer (sb, loggable1,applyShortname);
	     addLoggableToBuffer (sb, loggable2,applyShortname);
	     addLoggableToBuffer (sb, loggable3,applyShortname);
	  	 info (jlt,sb, changeIndent);
	 }
 }
 public static void info (int area, Loggable loggable1, Loggable loggable2, Loggable loggable3, Loggable loggable4){
    info(area, loggable1, loggable2, loggable3, loggable4, 0);
 }
 public static void info (int area, Loggable loggable1, Loggable loggable2, Loggable loggable3, Loggable loggable4, int changeIndent){
	JLogThread jlt = getThreadIfLogInfo (area);
	if (jlt != null){
		boolean applyShortname = applySemanticLogName(area);
		StringBuilder sb = new StringBuilder(100);
    	addLoggableToBuffer (sb, loggable1,applyShortname);
    	addLoggableToBuffer (sb, loggable2,applyShortname);
    	addLoggableToBuffer (sb, loggable3,applyShortname);
    	addLoggableToBuffer (sb, loggable4,applyShortname);
   		info (jlt,sb,changeIndent);
 	}
 }
 public static void info (int area, Loggable loggable1, Loggable loggable2, Loggable loggable3, Loggable loggable4, Loggable loggable5){
    info(area, loggable1, loggable2, loggable3, loggable4, loggable5, 0);
 }
 public static void info (int area, Loggable loggable1, Loggable loggable2, Loggable loggable3, Loggable loggable4, Loggable loggable5, int changeIndent){
	JLogThread jlt = getThreadIfLogInfo (area);
	if (jlt != null){
		boolean applyShortname = applySemanticLogName(area);
		StringBuilder sb = new StringBuilder(100);
    	addLoggableToBuffer (sb, loggable1,applyShortname);
    	addLoggableToBuffer (sb, loggable2,applyShortname);
    	addLoggableToBuffer (sb, loggable3,applyShortname);
    	addLoggableToBuffer (sb, loggable4,applyShortname);
    	addLoggableToBuffer (sb, loggable5,applyShortname);
   		info (jlt,sb,changeIndent);
 	}
 }
  /**
   Writes *s* to the log as an INFO-Message.
   An implicit '\n' is added at the end of string.
   @see      JLog
 */
 public static void info(int area, String s){
    JLogThread jlt = getThreadIfLogInfo (area);
	if (jlt != null){
	   StringBuilder sb = new StringBuilder(s);
   	   info (jlt,sb, 0);
	}
 }
 /**
 Writes the content of *b* to the log as an INFO-Message.
 An implicit '\n' is added at the end of string.
 @see      JLog
 */
 private static  void info(JLogThread jlt,StringBuilder b , int changeIndent){
	 // A negative change is applied before writing so a closing line is printed at the outer
	 // level; a positive change applies after, so only the lines that follow are indented further.
	 if (changeIndent < 0) {
		jlt.changeIndent(changeIndent);
	 }
	 String s = b.toString ();
 	 logAdapter.logInfo (jlt,s);
	 if (changeIndent > 0) {
 	 	jlt.changeIndent(changeIndent);
 	 }
 }
 /**
  * Area 0 means the sub-area filter is bypassed and long log names are used.
  */
 public static void info (Loggable loggable){
 	info(0, loggable, 0);
 }
 public static void info (Loggable loggable, int changeIndent){
 	info(0, loggable, changeIndent);
 }
 public static void info (Loggable loggable1, Loggable loggable2){
 	info(0, loggable1, loggable2, 0);
 }
 public static void info (Loggable loggable1, Loggable loggable2, int changeIndent){
 	info(0, loggable1, loggable2, changeIndent);
 }
 public static void info (Loggable loggable1, Loggable loggable2, Loggable loggable3){
    info(0, loggable1,loggable2,loggable3 ,0);
 }
 public static void info (Loggable loggable1, Loggable loggable2, Loggable loggable3, int changeIndent){
     info(0, loggable1, loggable2, loggable3, changeIndent);
 }
 public static void info (Loggable loggable1, Loggable loggable2, Loggable loggable3, Loggable loggable4){
    info(0, loggable1,loggable2,loggable3,loggable4,0);
 }
 public static void info (Loggable loggable1, Loggable loggable2, Loggable loggable3, Loggable loggable4, Loggable loggable5){
    info(0, loggable1,loggable2,loggable3,loggable4,loggable5,0);
 }
 public static boolean isTraceDebug(){
 	 return debug;
 }
 public static boolean isTraceError(){
	 // Errors and warnings always report as enabled here; the adapter still makes the final
	 // decision in error and warning.
	 return true;
 }
 public static boolean isTraceInfo()  {
    if (traceOn) {
       JLogThread jlt = JLogThread.getJLogThread();
       if (jlt != null && jlt.isLogCurrentArea()){
          return true;
       } else {
          return false;  // log not active, new log area
       }
    }else {
    	return false;
    }
 }
 public static boolean isMultipleThreaded (){
 	 return JLogThread.isMultipleThreaded();
 }
 public static boolean isTracePerf()  {
	 return perf;
 }
 public static boolean isTraceRequest()  {
 	return logAdapter.isTraceRequest ();
 }
 public static boolean isTraceResponse()  {
  	return logAdapter.isTraceResponse ();
 }
 public static  boolean  isTraceWarning(){
 		return true;
 }
 public static void logEnvironment (JLogThread jlt){
    // Locking on the adapter keeps the environment lines from interleaving with other threads
    // logging through it.
    synchronized (logAdapter){
	  if (environmentInfo == null)
		 setupEnvironmentInfo();
	  Iterator<String> iter = environmentInfo.iterator();
	  while (iter.hasNext()) {
         // Environment lines go out as FIX messages, which logFix writes without a trace-level
         // check.
         logAdapter.logFix (jlt,iter.next());
	  }
     }
  }
  /**
   Writes *s* directly to the log as request message.
   An implicit '\n' is added at the end of string.
   @see      JLog
*/
  public static void logRequest(String s){
	JLogThread jlt = JLogThread.getJLogThread();
	if (jlt == null) {
	 jlt = defaultThread;
	}
	logAdapter.logRequest (jlt,s);
  }

  /**
   Writes *s* directly to the log as response message.
   An implicit '\n' is added at the end of string.
   @see      JLog
 */
  public static void logResponse (String s){
	JLogThread jlt = JLogThread.getJLogThread();
	if (jlt == null) {
	  jlt = defaultThread;
	}
	logAdapter.logResponse (jlt,s);
  }
  /**
   Returns the absolute log-file name of argument file .
*/
  public static String  makeAbsoluteLogFileName(String file){
    String fsep=Environment.FILE_SEPARATOR;
    final String COMPASS_DIR = Environment.COMPASS_DIR;

    StringBuilder s = new StringBuilder();
    // Example: with COMPASS_DIR "/opt/c" and separator "/", file "a.log" becomes
    // "/opt/c/log/a.log".
    s.append(COMPASS_DIR).append(fsep).append("log").append(fsep).append(file);
    return new String(s);
  }

  /**
   Returns the absolute log-file name of argument file .
*/
  public static String  makeAbsoluteLogFileName(String file,String suffix){
    String fsep=Environment.FILE_SEPARATOR;
    StringBuilder s = new StringBuilder();
    // Despite its name, suffix is the base directory and is placed first: "base/log/file".
    s.append(suffix).append(fsep).append("log").append(fsep).append(file);
    return new String(s);
  }
/**
   Writes *s* to the log as an PERF-Message.
   An implicit '\n' is added at the end of string.
   @see      JLog
*/
  public static void perf(String s){
     if (logAdapter.isTracePerf ()){
    	JLogThread jlt = JLogThread.getJLogThread();
    	if (jlt == null) {
     	   jlt = defaultThread;
    	}
  		logAdapter.logPerf (jlt,s);
 	}
  }

  /**
   Resumes the log for the Thread with threadname.
*/
  public static synchronized void resumeLog(String t) {
  	JLogThread.resumeJLogThread(t);
  }
  public static void setTraceArea (int catg){
	JLogThread jlt = JLogThread.getJLogThread ();
	if (jlt != null) {
	  jlt.setLoggingArea(catg);
	}
  }

/**
   Switches the debug mode on / off.
*/
  public static void setTraceDebug (boolean b){
	 debug = b;
  }
/**
   Determines all relevant environment values (like memory etc.)
   and stores them into one ArrayList of lines.
*/
  private static synchronized void setupEnvironmentInfo(){
   // Lines are collected in a local list and published only in finally, so readers never see a
   // half-built list and even a failure leaves a non-null list.
   ArrayList<String> envInfo = new ArrayList<String>();
   try{
    // CompassHomeDir
    envInfo.add("CompassHomeDir: " + Environment.COMPASS_DIR);

    // Classpath
    String classpath = System.getProperty("java.class.path");
    // Numbering starts at 1, one line per classpath entry.
    StringTokenizer composedPath = new StringTokenizer(classpath, System.getProperty("path.separator"));
    int i = 1;
    while (composedPath.hasMoreTokens()){
         envInfo.add("Classpath ["+ i + "] " + composedPath.nextToken());
          i++;
    }

    // An empty line separates the classpath block from the system properties.
    envInfo.add("");
    // Misc infos
    envInfo.add("java.vendor:   " + System.getProperty("java.vendor"));
    envInfo.add("java.version:  " + System.getProperty("java.version"));
    envInfo.add("os.name:       " + System.getProperty("os.name"));
    envInfo.add("os.arch:       " + System.getProperty("os.arch"));
    envInfo.add("os.version:    " + System.getProperty("os.version"));
    envInfo.add("user:          " + System.getProperty("user.name"));
    envInfo.add("file.encoding: " + System.getProperty("file.encoding"));
    envInfo.add("VM arguments:  " + Environment.getVMArgs());
    envInfo.add("ProcessId:     " + Environment.getVMProcessId());
    Runtime rt = Runtime.getRuntime();
    long maxMem = rt.maxMemory();
    // Total amount of memory that the VM will attempt to use.
    // see doc java.lang.Runtime.maxMemory()
    envInfo.add("totalMemory: " + maxMem);
    // number of available processors 
    int processors = rt.availableProcessors();
    envInfo.add("availableProcessors: " + processors);
    
    Date archiveDate = null;
    String className = null;
    String archive = null;
    className = Environment.class.getName();
    archive = Environment.getArchiveFile(className);
    archiveDate = Environment.getArchiveDate(archive);
    String compassVersion = Environment.getCompassVersion(archive);
    Date compassDate = Environment.getDateOfFileInArchive(archive, className);
    String detailDate = Environment.formatDates(archiveDate, compassDate);
    envInfo.add(className + " archive: " + archive + " build:  " + detailDate + " version: " + compassVersion);

    className = "com.cr.compass.dom4.hypertonia.Hypertonia";
    archive = Environment.getArchiveFile(className);
    archiveDate = Environment.getArchiveDate(archive);
    String fdavVersion = Environment.getCompassComponentVersion(archive, "ExternalFunctions");
    compassDate = Environment.getDateOfFileInArchive(archive, className);
    detailDate = Environment.formatDates(archiveDate, compassDate);
    envInfo.add(className + " archive: " + archive + " build:  " + detailDate + " version: " + fdavVersion);

    className = "com.cr.calculate.dom4.hypertonia.HypertoniaCalculator";
    archive = Environment.getArchiveFile(className);
    archiveDate = Environment.getArchiveDate(archive);
    String calcVersion = Environment.getCompassComponentVersion(archive, "ExternalFunctions");
    compassDate = Environment.getDateOfFileInArchive(archive, className);
    detailDate = Environment.formatDates(archiveDate, compassDate);
    envInfo.add(className + " archive: " + archive + " build:  " + detailDate + " version: " + calcVersion);
    
    
    className = "org.w3c.dom.Element";
    archive = Environment.getArchiveFile(className);
    archiveDate = Environment.getArchiveDate(archive);
    envInfo.add(className + " archive: " + archive + " build:  " + archiveDate);
   
    className = "org.apache.crimson.jaxp.DocumentBuilderFactoryImpl";
    archive = Environment.getArchiveFile(className);
    archiveDate = Environment.getArchiveDate(archive);
    compassDate = Environment.getDateOfFileInArchive(archive, className);
    detailDate = Environment.formatDates(archiveDate, compassDate);
    envInfo.add(className + " archive: " + archive + " build:  " + detailDate);

    className = "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl";
    archive = Environment.getArchiveFile(className);
    archiveDate = Environment.getArchiveDate(archive);
    compassDate = Environment.getDateOfFileInArchive(archive, className);
    detailDate = Environment.formatDates(archiveDate, compassDate);
    envInfo.add(className + " archive: " + archive + " build:  " + detailDate);

    className = "org.apache.xalan.processor.TransformerFactoryImpl";
    archive = Environment.getArchiveFile(className);
    archiveDate = Environment.getArchiveDate(archive);
    compassDate = Environment.getDateOfFileInArchive(archive, className);
    detailDate = Environment.formatDates(archiveDate, compassDate);
    envInfo.add(className + " archive: " + archive + " build:  " + detailDate);

    // implementation classes currently chosen by JAXP
    className = "javax.xml.parsers.DocumentBuilderFactory";
    envInfo.add("current " + className + " " + System.getProperty(className));
    String builderfactoryName = null;
    try {
      // Throwable is caught so a misconfigured JAXP factory only produces a placeholder line
      // instead of aborting the report.
      builderfactoryName = DocumentBuilderFactory.newInstance().getClass().getName();
    } catch (Throwable t) {
      builderfactoryName = "no " + className + ".newInstance().getClass().getName()";
    }
    archive = Environment.getArchiveFile(builderfactoryName);
    archiveDate = Environment.getArchiveDate(archive);
    compassDate = Environment.getDateOfFileInArchive(archive, builderfactoryName);
    detailDate = Environment.formatDates(archiveDate, compassDate);
    envInfo.add(builderfactoryName + " archive: " + archive + " build:  " + detailDate);

    className = "javax.xml.transform.TransformerFactory";
    envInfo.add("current " + className + " " + System.getProperty(className));
    String transformerFactoryName = null;
    try {
      transformerFactoryName = TransformerFactory.newInstance().getClass().getName();
    } catch (Throwable t) {
      transformerFactoryName = "no " + className + ".newInstance().getClass().getName()";
    }
    archive = Environment.getArchiveFile(transformerFactoryName);
    archiveDate = Environment.getArchiveDate(archive);
    compassDate = Environment.getDateOfFileInArchive(archive, transformerFactoryName);
    detailDate = Environment.formatDates(archiveDate, compassDate);
    envInfo.add(transformerFactoryName + " archive: " + archive + " build:  " + detailDate);
             
   } catch (Exception ex) {
     // Any exception ends collection early, but the lines gathered so far plus the exception text
     // are still kept.
     envInfo.add(ex.toString());
   } finally {
  	environmentInfo = envInfo;
   }
 }
  /**
   Starts the log for the named thread with the given log file, logging areas and append mode.
*/
  public static synchronized void startLog(String threadName, String logFileName, boolean append, int loggingAreas, boolean subAreaLogging) {
    startLog( threadName,  logFileName,  append,  loggingAreas,  subAreaLogging, true);
  }
  /**
   Starts the log for the named thread with the given log file, logging areas and append mode.
*/
  public static synchronized void startLog(String threadName, String logFileName, boolean append, int loggingAreas, boolean subAreaLogging,
                                           boolean isFirstTime) {
      // A thread is created for the name even if tracing is not turned on.
      if (JLogThread.create(threadName, loggingAreas, logFileName, subAreaLogging, append) != null){
        if (isFirstTime){
        }
      }
      if (info){
        // The OR means tracing, once on, is never switched off here, even by a later call with
        // loggingAreas 0.
        traceOn |=(loggingAreas > 0);
      }
  }
  /**
   Stops simple log of the current thread and removes thread-related objects.
*/
  public static synchronized void stopLog() {
      JLogThread.delJLogThread();
  }
 /**
    Suspends the log for the current thread.
 */
   public static  synchronized void suspendLog(){
   		JLogThread.suspendJLogThread();
   }

  private static void timestamp(PrintWriter pw) {
	pw.print(new JLogTimestamp(System.currentTimeMillis()).toString());
	pw.print(' ');
	pw.print(CompassSessionID.singleton().getID());
	pw.print(' ');
  }

/**
   Updates the log for a Thread with threadname.
*/
  public static  synchronized void updateThread(String t){
   		JLogThread.updateRelatedThread(t);
  }
  /**
   Writes *s* to the log as an WARNING-Message.
   An implicit '\n' is added at the end of string.
   @see      JLog
*/
 public static void warning(int area, String s){
	warning(s);
  }
  /**
   Writes *s* to the log as an WARNING-Message.
   An implicit '\n' is added at the end of string.
   @see      JLog
*/
  public static void warning(String s){
	warning(s,false);
  }
  /**
   * Writes *s* to the log as an WARNING-Message.
   * An implicit '\n' is added at the end of string.
   * If the value of showStack is true, also the call stack is logged.
   * @see JLog
   */
   public static void warning(String s, boolean showStack){
 		// When showStack is true a fresh exception is built here so the adapter can log the
 		// caller's stack without anything being thrown.
 		if (logAdapter.isTraceWarning ()){
 		   JLogThread jlt = JLogThread.getJLogThread();
 	       if (jlt == null) {
 	     	   jlt = defaultThread;
 	   	    }
 	   	    if (showStack){
 	   	    	Exception exception = new Exception("Stack trace");
 	   	    	logAdapter.logWarning (jlt,s,exception);
 	   	    }else{
 	   	    	logAdapter.logWarning (jlt,s);
 	   	    }
 		}
   }
 public static void main(String[] args){
 	// Rebuilds the info on each run so the listing reflects the current process.
 	setupEnvironmentInfo();
 	Iterator<String> iter = environmentInfo.iterator();
 	while (iter.hasNext()){
 		 System.out.println (iter.next());
 	}
 	
 }
}
