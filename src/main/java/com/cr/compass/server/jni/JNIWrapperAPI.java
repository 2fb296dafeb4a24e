/*
 * Static facade over a single JNIWrapperClientRMI connection that reports connect and disconnect
 * as integer codes instead of exceptions. Callers must run connectToServer before doAssessment or
 * doWriteResult, which otherwise print a message to standard error and return null.
 * disconnectFromServer releases the handle so that a new connection can be made.
 */
package com.cr.compass.server.jni;

import com.cr.compass.log.JLog;

import java.rmi.RemoteException;

public class JNIWrapperAPI 
{
	/**
	 * Shared by all callers of this class; null means not connected.
	 */
	private static JNIWrapperClientRMI handle = null;
	private JNIWrapperAPI (){}
    
	public static int connectToServer(String sysID, String subSysID)
	{
		int rc = 0;
		// While a handle exists, further connects return 0 without reconnecting, even for a
		// different system or subsystem.
		if(handle == null)
		{
			try 
			{
				// The handle is set only after a successful connect, so a failed connect leaves
				// it null and later connects retry.
				JNIWrapperClientRMI client = new JNIWrapperClientRMI();
				client.init(sysID,subSysID);
				rc=client.connectToServer();
				if(rc == 0)
					handle = client;
			}
			catch (RemoteException ex)  
			{
				JLog.error ( 1024,
							 "Can't connect to Server. Reason: RemoteException: " + ex.getMessage()
				);
				// Code 20 comes only from client construction, because connect failures are caught
				// inside the client and returned as its own codes 10 to 14 or as the portal's
				// error code.
				rc = 20;
			}
		}
		return rc;
	}

	public static int connectToServer(String sysID, String subSysID, String configFile)
	{
		int rc = 0;
		if(handle == null)
		{
			try 
			{
				// configFile names a directory, and the client appends the properties file name to
				// it.
				JNIWrapperClientRMI client = new JNIWrapperClientRMI(configFile);
				client.init(sysID,subSysID);
				rc=client.connectToServer();
				if(rc == 0)
					handle = client;
			}
			catch (RemoteException ex)  
			{
				JLog.error ( 1024,
							 "Can't connect to Server. Reason: RemoteException: " + ex.getMessage()
				);
				rc = 20;
			}
		}
		return rc;
	}
	
	public static int disconnectFromServer()
	{
		int rc = 0;
		
		if(handle == null)
		{
			JLog.error ( 1024,
						 "Can't disconnect from Server. Reason: Wrong call to COMPASS API - " +
						 "first connect to server"
			);
			// 10 signals a disconnect without a prior connect.
			rc = 10;
		}
		else
		{
			// Errors during disconnect are only logged by the client, so rc stays 0 and the handle
			// is cleared anyway.
			handle.disconnect();
		    handle=null;
		}
		return rc;
	}
		
	public static String doAssessment
							(int sourceType, 
							 String sourceXml, 
							 int resultType,
							 String subsystem,
							 String caseId,
							 String language,
							 String userType,
							 int loggingArea
							) throws RemoteException
	{
		String resultXml=null;
		
		if(handle != null)
		{
			// A RemoteException from the server is not caught here but passes to the caller.
			resultXml = handle.doAssess(sourceType, 
										sourceXml, 
										resultType,
										subsystem,
										caseId,
										language,
										userType,
										loggingArea
			 						 	);
		}
		else 
			System.err.println("Wrong call to COMPASS API - first connect to server");
		
		return resultXml;
		
	}

	public static String doWriteResult
	(int sourceType, 
	 String sourceXml, 
	 int textType,
	 String subsystem,
	 String caseId,
	 String language,
	 String userType,
	 int loggingArea
	) throws RemoteException
	{
		String resultXml=null;
		
		if(handle != null)
		{
			resultXml = handle.doWriteResult(sourceType, 
											 sourceXml, 
											 textType,
											 subsystem,
											 caseId,
											 language,
											 userType,
											 loggingArea
											);
		}
		else 
			System.err.println("Wrong call to COMPASS API - first connect to server");
		
		return resultXml;
		
	}


};
