/*
 * Interactive console driver that exercises the assessment server through JNIWrapperAPI or a given
 * JNIWrapperClientRMI. main calls init, which asks the user to pick a system and a subsystem and
 * loads that system's DatabaseCaseManager. init then runs testClientApi: connect, assess case.xml
 * into case_result.xml, write the current result as text, disconnect, and exit the JVM. The other
 * test methods pair database or XML-file input with database or file output. The overloads without
 * a client need JNIWrapperAPI.connectToServer to have succeeded, while those taking a client call
 * it directly, and all of them share sysId, subSysId and the fixed language, user type and logging
 * area fields.
 */
package com.cr.compass.server.jni;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Iterator;

public class JNIWrapper 
{
  /**
   * language, userType and loggingArea are passed unchanged as the last three arguments of every
   * assessment and write-result request built here.
   */
  private String language      = "de";
  private String userType      = "1001";
  private String sysId         = null;
  private String subSysId      = null;
  private int loggingArea      = 196596;
  
  /**
   * Set in init from the chosen system; the database test methods read case IDs through it, so
   * init must have run first.
   */
  private DatabaseCaseManager databaseCaseManager = null;

  private void init()
  {
    // The choices offered are the system IDs that ObjectManager reports as valid.
    MaintArrayList al = 
      new MaintArrayList(ObjectManager.getValidSystemIDs());
    
    sysId = "DEMO";
    // promptForSelection returns the chosen entry, and its result replaces the preset value.
    sysId = (String)POHelper.promptForSelection(null,
                                               "Select a System",
                                               "Please choose...",
                                               al.toArray());

 
    // The manager depends on the selected system, so the subsystem list below can only be built
    // after this call.
    databaseCaseManager = DatabaseCaseManager.getDatabaseCaseManager(sysId);

    al = new MaintArrayList(databaseCaseManager.getAllSubIDsSQL());
    
    subSysId = "CONV";
    subSysId = (String)POHelper.promptForSelection(null,
                                                    "Select a Subsystem to be analysed",
                                                    "Please choose...",
                                                    al.toArray());

    // testClientApi ends the process with System.exit on both success and failure of connect and
    // disconnect.
    testClientApi();
  }
  
  public static void main(String[] args)
  {
   JNIWrapper jniw = new JNIWrapper();
   jniw.init();
  }

/**
 * Reads a whole text file into one string with the line breaks dropped, so lines "<a>" and "<b>"
 * become "<a><b>". Returns null if the file is missing or if any read or close fails.
 */
private String readFile(String file)
{
    String contentAsString,line;
    BufferedReader bri = null;

    try
    {
        bri = new BufferedReader(new FileReader(file));

        contentAsString = "";
        line = null;
        do {
            try
            {
                line = bri.readLine();
            }
            catch (IOException e)
            {
                return(null);
            }
            if (line != null)
                contentAsString += line;
        } while (line != null);
        try
        {
            bri.close();
        }
        catch (IOException e)
        {
            return(null);
        }
        return(contentAsString);
    }
    catch (FileNotFoundException e)
    {
        return(null);
    }
}

private void testClientApi()
{
  // A non-zero code from connectToServer aborts the process with exit status -1 before any request
  // is sent.
  int error = JNIWrapperAPI.connectToServer(sysId, subSysId);
  if(error!=0) 
  {
	System.out.println("Fehler in connect to Server. ReturnCode="+error);
	System.exit(-1);
  }
  else
  {
	System.out.println("connect to Server erfolgreich");
  }
	
  // The case is read from case.xml relative to the working directory, and the server's direct
  // result is written to case_result.xml.
  testRefInputRefOutput("GCR_STANDARD","case.xml", "case_result.xml");
  testWriteResultCurrent();
	  
  // Disconnect clears the static handle in JNIWrapperAPI; a non-zero code (10 means there was no
  // connection) exits with -1.
  error=JNIWrapperAPI.disconnectFromServer();
  if (error != 0)  
  {
	System.out.println("Fehler in disconnect from Server. ReturnCode="+error);
	System.exit(-1);  	 
  }
  else
  {
    System.out.println("Disconnect from Server erfolgreich");
  }

  System.out.println("JNIWrapper finished");
  System.exit(0);
}  

// Source/result types: 1 = database, 4 = direct XML reference
public void testDataBaseInputOutput()
{
  // Assesses every case of the selected subsystem with database input and database output (source
  // 1, result 1). A RemoteException is printed and the loop carries on, so that case reports a
  // null response.
  Iterator csi = databaseCaseManager.getAllCaseIDsSQL(subSysId);
  while (csi.hasNext())
  {
    String cid, xmlResult;
    cid = (String)csi.next();  
    System.out.println("\n\ntestDataBaseInputOutput::Assessing case: " +
                       " from input / db output");

    xmlResult = null;
    try
    {
        xmlResult = JNIWrapperAPI.doAssessment (
                                                 1,
                                                 null,
                                                 1,
                                                 subSysId,
                                                 cid,
                                                 language,
                                                 userType,
                                                 loggingArea
                                               );
    }
    catch (RemoteException re)
    {
      System.out.print("Exception in testDataBaseInputOutput" + re);
    }
    System.out.println("testDataBaseInputOutput::Assessing case "+ cid + " DONE");
    
    System.out.println("testDataBaseInputOutput::Response " + xmlResult);
  }
}

/**
 * Same as the no-argument version, but it sends through the given client instead of the static
 * connection held by JNIWrapperAPI.
 */
public void testDataBaseInputOutput(JNIWrapperClientRMI jw)
{
  Iterator csi = databaseCaseManager.getAllCaseIDsSQL(subSysId);
  while (csi.hasNext())
  {
    String cid, xmlResult;
    cid = (String)csi.next();  
    System.out.println("\n\ntestDataBaseInputOutput::Assessing case: " +
                       " from input / db output");

    xmlResult = null;
    try
    {
        xmlResult = jw.doAssess (
                                                 1,
                                                 null,
                                                 1,
                                                 subSysId,
                                                 cid,
                                                 language,
                                                 userType,
                                                 loggingArea
                                               );
    }
    catch (RemoteException re)
    {
      System.out.print("Exception in testDataBaseInputOutput" + re);
    }
    System.out.println("testDataBaseInputOutput::Assessing case "+ cid + " DONE");
    
    System.out.println("testDataBaseInputOutput::Response " + xmlResult);
  }
}

public void testDataBaseInputRefOutput(JNIWrapperClientRMI jw, String resultFile)
{
  // Only the first case ID of the subsystem is assessed (if, not while), and nothing happens for
  // an empty subsystem. The result comes back directly (type 4) and is saved to resultFile.
  Iterator csi = databaseCaseManager.getAllCaseIDsSQL(subSysId);
  if (csi.hasNext())
  {
    String cid, xmlResult;
    cid = (String)csi.next();
    System.out.println("\n\ntestDataBaseInputRefOutput::Assessing case: " +
                       "db input / ref output");

    xmlResult = null;
    try
    {
        xmlResult = jw.doAssess
                         (
                          1,
                          null,
                          4,
                          subSysId,
                          cid,
                          language,
                          userType,
                          loggingArea
                        );
    }
    catch (RemoteException re)
    {
      System.out.print("Exception in testDataBaseInputOutput" + re);
    }
    System.out.println("testDataBaseInputRefOutput::Assessing case "+ cid + " DONE");
    System.out.println("testDataBaseInputRefOutput::Write to file " + resultFile);
    // writeFile returns false for a null result, so a failed remote call is reported as a write
    // failure.
    boolean ok = writeFile(resultFile, xmlResult);
    if (!ok)
    {
      System.out.println("testDataBaseInputRefOutput::cannot write file " + resultFile);    
    }
  }
}

/**
 * Variant of the method above that uses the static connection of JNIWrapperAPI.
 */
public void testDataBaseInputRefOutput(String resultFile)
{
  Iterator csi = databaseCaseManager.getAllCaseIDsSQL(subSysId);
  if (csi.hasNext())
  {
    String cid, xmlResult;
    cid = (String)csi.next();
    System.out.println("\n\ntestDataBaseInputRefOutput::Assessing case: " +
                       "db input / ref output");

    xmlResult = null;
    try
    {
        xmlResult = JNIWrapperAPI.doAssessment (
                                                 1,
                                                 null,
                                                 4,
                                                 subSysId,
                                                 cid,
                                                 language,
                                                 userType,
                                                 loggingArea
                                               );
    }
    catch (RemoteException re)
    {
      System.out.print("Exception in testDataBaseInputOutput" + re);
    }
    System.out.println("testDataBaseInputRefOutput::Assessing case "+ cid + " DONE");
    System.out.println("testDataBaseInputRefOutput::Write to file " + resultFile);
    boolean ok = writeFile(resultFile, xmlResult);
    if (!ok)
    {
      System.out.println("testDataBaseInputRefOutput::cannot write file " + resultFile);    
    }
  }
}

public void testRefInputDataBaseOutput(JNIWrapperClientRMI jw, 
                                       String cid, 
                                       String fileName)
{
  System.out.println("\n\ntestRefInputDataBaseOutput::Assessing case: " +
                     "ref input / db output");
  // The file content becomes the direct XML case description (source 4) and the result is stored
  // in the database under cid (result 1); an unreadable file skips the request.
  String xmlTxt = readFile(fileName);

  if (xmlTxt==null)
    System.out.println("testRefInputDataBaseOutput::cannot read file " + fileName);    
  else
  {
    String xmlResult = null;
    try
    {
        xmlResult = jw.doAssess
                         (
                          4,
                          xmlTxt,
                          1,
                          subSysId,
                          cid,
                          language,
                          userType,
                          loggingArea
                        );
    }
    catch (RemoteException re)
    {
      System.out.print("Exception in testDataBaseInputOutput" + re);
    }
    System.out.println("testRefInputDataBaseOutput::Assessing case " + " DONE");

    System.out.println("testRefInputDataBaseOutput::Response " + xmlResult);
  } 
}

/**
 * Variant of the client-based method above through JNIWrapperAPI; without a prior connect the
 * response is null.
 */
public void testRefInputDataBaseOutput(String cid, String fileName)
{
  System.out.println("\n\ntestRefInputDataBaseOutput::Assessing case: " +
                     "ref input / db output");
  String xmlTxt = readFile(fileName);

  if (xmlTxt==null)
    System.out.println("testRefInputDataBaseOutput::cannot read file " + fileName);    
  else
  {
    String xmlResult = null;
    try
    {
        xmlResult = JNIWrapperAPI.doAssessment (
                                                 4,
                                                 xmlTxt,
                                                 1,
                                                 subSysId,
                                                 cid,
                                                 language,
                                                 userType,
                                                 loggingArea
                                               );
    }
    catch (RemoteException re)
    {
      System.out.print("Exception in testDataBaseInputOutput" + re);
    }
    System.out.println("testRefInputDataBaseOutput::Assessing case " + " DONE");

    System.out.println("testRefInputDataBaseOutput::Response " + xmlResult);
  } 
}

public void testRefInputRefOutput(JNIWrapperClientRMI jw, 
                                  String cid, 
                                  String caseFile, 
                                  String resultFile)
{
  System.out.println("\n\ntestRefInputRefOutput::Assessing case: " +
                     "ref input / ref output");

  // XML in, XML out: the case text from caseFile is sent inline (source 4), and the inline result
  // (type 4) is written to resultFile.
  String caseTxt = null;
  caseTxt = readFile(caseFile);
  if (caseTxt==null)
    System.out.println("testRefInputRefOutput::cannot read file " + caseFile);    
  else
  {
    String resultTxt = null;
    try
    {
        resultTxt = jw.doAssess
                          (
                           4,
                           caseTxt,
                           4,
                           subSysId,
                           cid,
                           language,
                           userType,
                           loggingArea
                         );
     } 
     catch (RemoteException re)
     {
       System.out.print("Exception in testDataBaseInputOutput" + re);
     }
     System.out.println("testRefInputRefOutput::Assessing case " + " DONE");
    
     System.out.println("testRefInputRefOutput::Write to file " + resultFile);
    if (!writeFile(resultFile, resultTxt))
      System.out.println("testRefInputRefOutput::cannot write file " + resultFile);
   }
}

public void testRefInputRefOutput(String cid, String caseFile, String resultFile)
{
  System.out.println("\n\ntestRefInputRefOutput::Assessing case: " +
                     "ref input / ref output");

  String caseTxt = null;
  caseTxt = readFile(caseFile);
  // Stays null when the remote call fails, and writeFile then reports "cannot write file".
  String resultTxt = null;

  
  if (caseTxt==null)
    System.out.println("testRefInputRefOutput::cannot read file " + caseFile);    
  else
  {
    try
    {
        resultTxt = JNIWrapperAPI.doAssessment (
                                                 4,
                                                 caseTxt,
                                                 4,
                                                 subSysId,
                                                 cid,
                                                 language,
                                                 userType,
                                                 loggingArea
                                               );
     } 
     catch (RemoteException re)
     {
       System.out.print("Exception in testDataBaseInputOutput" + re);
     }
     System.out.println("testRefInputRefOutput::Assessing case " + " DONE");
    
     System.out.println("testRefInputRefOutput::result from Server:" + resultTxt);
     System.out.println("testRefInputRefOutput::Write to file " + resultFile);
    if (!writeFile(resultFile, resultTxt))
      System.out.println("testRefInputRefOutput::cannot write file " + resultFile);
   }
}

// Writes the textual form of the current result (source 0) directly (text type 2)
public void testWriteResultCurrent()
{
   // Source 0 takes the server's current result, so no source XML or case ID is needed, and text
   // type 2 returns the text in the reply, which is only printed.
   String cid, xmlResult;
   cid = "";  
   xmlResult = null;
   try
   {
	  xmlResult = JNIWrapperAPI.doWriteResult (
									   0, 
									   "", 
									   2,
									   subSysId,
									   cid,
									   language,
									   userType,
									   loggingArea
									  );
    }
	catch (RemoteException re)
	{
	  System.out.print("Exception in testWriteResult" + re);
	}
	System.out.println("testWriteResult::Writing Result ... " +  xmlResult);
	System.out.println("testWriteResult::Writing Result DONE");
}


/**
 * Writes text to fileName, replacing any existing content. Returns false for null text or any
 * open, write or close failure, and true otherwise.
 */
private boolean writeFile(String fileName, String text)
{
  if (text == null)
    return(false);
  BufferedWriter bw = null;
  try
  {
    bw  = new BufferedWriter(new FileWriter(fileName));
    try
    {
      bw.write(text);
    }
    catch (IOException e)
    {
      return(false);
    }
    try
    {
      bw.close();
    }
    catch (IOException e)
    {
      return(false);
    }
  }
  catch (IOException e)
  {
    return(false);
  }
  return(true);
}

}
