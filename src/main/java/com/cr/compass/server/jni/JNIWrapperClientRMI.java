/*
 * RMI client that registers with a remote portal broker and sends it XML requests to assess a case
 * or to write a result as text. The expected order is construction (which loads
 * RMIScreenBuilder.properties), init to set system and subsystem, and connectToServer to obtain
 * servicePortal. After that come any number of doAssess or doWriteResult calls and finally
 * disconnect. The typed doAssess and doWriteResult build a RequestImpl from source and destination
 * references and serialise it to XML, while the String overloads send such XML unchanged and
 * return the portal's reply.
 */
package com.cr.compass.server.jni;

import com.cr.compass.log.JLog;
import com.cr.compass.operational.screenbuilder.client.AbstractRMIRexClient;
import com.cr.compass.server.PortalBrokerRemote;
import com.cr.compass.server.communication.references.CaseSourceReferenceImpl;
import com.cr.compass.server.communication.references.DatabaseReferenceImpl;
import com.cr.compass.server.communication.references.DirectCaseReferenceImpl;
import com.cr.compass.server.communication.references.DirectResultReferenceImpl;
import com.cr.compass.server.communication.references.DirectTextReferenceImpl;
import com.cr.compass.server.communication.references.FileReferenceImpl;
import com.cr.compass.server.communication.references.ResultDestinationReferenceImpl;
import com.cr.compass.server.communication.references.ResultSourceReferenceImpl;
import com.cr.compass.server.communication.references.TextDestinationReferenceImpl;
import com.cr.compass.server.communication.request.OperationImpl;
import com.cr.compass.server.communication.request.RequestImpl;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

public class JNIWrapperClientRMI extends AbstractRMIRexClient
{
   public JNIWrapperClientRMI() throws RemoteException 
	{
	  // api is the value this client hands to the broker when it registers.
	  super("RMIScreenBuilder.properties");
    api="LIGHT_MODE_API";
   }

   public JNIWrapperClientRMI(String propertiesDir) throws RemoteException 
	{
	  // The properties file name is appended to the given directory using the inherited separator.
	  super(propertiesDir+FILE_SEPARATOR+"RMIScreenBuilder.properties");
    api="LIGHT_MODE_API";
   }

	public int connectToServer( )
	{
	  int rc = 0;
		try
		{
      // hostName, registryPort and brokerName are joined with only a slash before brokerName, so
      // any other separators must already be part of the configured values.
      Object broker = Naming.lookup(hostName + registryPort +"/"+brokerName); 
			
      // Registration passes this client, the api name, the systemID and subSystemID set by init,
      // and two user/password pairs; the returned portal carries an error code that must be
      // checked.
      servicePortal = ((PortalBrokerRemote) broker).register(this, api, systemID, subSystemID, dbUserModel, dbPasswordModel, dbUserCases, dbPasswordCases);
			
      if(servicePortal != null)
      {
        // A portal with a non-zero error code stays in servicePortal, but that code is returned as
        // rc.
        if(servicePortal.getErrorCode()!=0)
        {
            JLog.error ( 1024,
                         "Can't connect to Server. ReturnCode: " +
                         servicePortal.getErrorCode() +
                         " Reason: " + 
                         servicePortal.getErrorMessage()
            );

          rc = servicePortal.getErrorCode();
        }
      }
      else
      {
          JLog.error ( 1024,
                        "Can't connect to Server. Reason: No ServicePortal given"
          );
        // Return codes are the portal's own code, 10 for no portal, 11 for RemoteException, 12 for
        // a bad URL, 13 for a broker that is not bound and 14 for any other exception; 0 means
        // success.
        rc = 10;
      }
      
		}
		catch (RemoteException ex)  
		{
			JLog.error ( 1024,
			             "Can't connect to Server. Reason: RemoteException: " + ex.getMessage()
			);
			rc = 11;
		}
		catch (MalformedURLException ex)
		{
			JLog.error ( 1024,
			             "Can't connect to Server. Reason: MalFormedURLException: " + ex.getMessage()
			);
			rc = 12;
		}
		catch (NotBoundException ex)
		{
			JLog.error ( 1024,
			             "Can't connect to Server. Reason: NotBoundException: " + ex.getMessage()
			);
			rc = 13;
		}		
		catch (Exception ex)
		{
			JLog.error ( 1024,
			             "Can't connect to Server. Reason: General Exception: " + ex.getMessage()
			);
			rc = 14;
		}
		return rc;
	}

  	// Source/result types: 1 = database, 4 = direct XML reference
  	private String createAssessString
  					(int sourceType, 
  					 String sourceXml, 
  					 int resultType,
  					 String subSysId,
  					 String caseId,
  					 String language,
  					 String userType,
  					 int loggingArea
  					)
  	{
  		CaseSourceReferenceImpl css = new CaseSourceReferenceImpl();
        // Any source type other than 1 or 4 leaves the case source without a reference or a type.
        if(sourceType==1)
        {        
         	DatabaseReferenceImpl refDatabase = new DatabaseReferenceImpl();
         	refDatabase.setID(caseId);
         	refDatabase.setSubId(subSysId);
         	css.setCaseReference(refDatabase);
         	css.setType(1);
        }
        else if(sourceType==4)
		{
        	DirectCaseReferenceImpl refDirect = new DirectCaseReferenceImpl();
        	refDirect.setXmlCaseDescription(sourceXml);
        	css.setCaseReference(refDirect);
        	css.setType(4);
        }

        ResultDestinationReferenceImpl rds = new ResultDestinationReferenceImpl();

        if(resultType==1)
        {
      	   DatabaseReferenceImpl refDatabase = new DatabaseReferenceImpl();
           refDatabase.setID(caseId);
           refDatabase.setSubId(subSysId);
           rds.setResultReference(refDatabase);
           rds.setType(1);
      	}
      	else if(resultType==4)
		{
         // The direct result reference is sent empty; the assessment result comes back in the
         // reply string.
         DirectResultReferenceImpl refDirect = new DirectResultReferenceImpl();
         rds.setResultReference(refDirect);
         rds.setType(4);
      	}
      	         
        // The operation is named "assess" with type 2, and constructAssess runs only after
        // language, user type, logging area, case ID and both references are set.
        OperationImpl op = new OperationImpl("assess");
        op.setType(2);        
  		op.setLanguage(language);
  		op.setUserType(userType);
  		op.setLoggingArea(loggingArea);
        op.setCaseID(caseId);
        op.setCaseSourceReference(css);
        op.setResultDestinationReference(rds);
        op.constructAssess();
        
        RequestImpl request=new RequestImpl();
        // The request wraps this single operation and is sent as its XML string.
        request.setType(1);
        request.setOperation(op);
        return(request.toXMLString());
  	}
	
	// Source types: 0 = current result, 1 = database, 4 = direct XML;
	// text types: 0 = database, 1 = file, 2 = directly
	private String createWriteResultString
					(int sourceType, 
					 String sourceXml, 
					 int textType,
					 String subSysId,
					 String caseId,
					 String language,
					 String userType,
					 int loggingArea
			 		)
	{
		ResultSourceReferenceImpl rss = new ResultSourceReferenceImpl();
		if(sourceType==1)
		{        
		 	DatabaseReferenceImpl refDatabase = new DatabaseReferenceImpl();
		 	refDatabase.setID(caseId);
		 	refDatabase.setSubId(subSysId);
		 	rss.setResultReference(refDatabase);
		 	rss.setType(1);
		}
		else if(sourceType==4)
		{
			DirectResultReferenceImpl refDirect = new DirectResultReferenceImpl();
			refDirect.setXmlResultDescription(sourceXml);
			rss.setResultReference(refDirect);
			rss.setType(4);
		}
		else if(sourceType==0)
		{
			// Source 0 sets only the type and carries no reference at all.
			rss.setType(0);
		}

		TextDestinationReferenceImpl tds = new TextDestinationReferenceImpl();
		 
		if(textType==0)
		{
		   DatabaseReferenceImpl refDatabase = new DatabaseReferenceImpl();
		   refDatabase.setID(caseId);
		   refDatabase.setSubId(subSysId);
		   tds.setTextReference(refDatabase);
		   tds.setType(0);
		}
		else if(textType==2)
		{
		  DirectTextReferenceImpl refDirect = new DirectTextReferenceImpl();
		  // The direct text reference starts empty, and the file destination below gets a
		  // FileReferenceImpl with no path set.
		  refDirect.setText("");
		  tds.setTextReference(refDirect);
		  tds.setType(2);
		}
		else if(textType==1)
		{
		  FileReferenceImpl refFile = new FileReferenceImpl();
			tds.setTextReference(refFile);
			tds.setType(1);
		}

		// The operation is named "writeTextualResult" with type 4, and constructWriteTextualResult
		// runs after both references are set.
		OperationImpl op = new OperationImpl("writeTextualResult");
		op.setType(4);
		op.setLanguage(language);
		op.setUserType(userType);
		op.setLoggingArea(loggingArea);
		op.setCaseID(caseId);
		op.setResultSourceReference(rss);
		op.setTextDestinationReference(tds);
		op.constructWriteTextualResult();

		RequestImpl request=new RequestImpl();
		request.setType(1);
		request.setOperation(op);
		return(request.toXMLString());
  	}


	public void disconnect( )
	{
    if(servicePortal!=null)
    {
	    try
		{
		  // The inherited disconnect request goes through the same channel as any other request,
		  // and servicePortal is not cleared afterwards.
		  servicePortal.processClientRequest(disconnect);
		}
		catch (RemoteException ex)  
		{
            JLog.error ( 1024,
                         "Can't disconnect from Server. Reason: RemoteException: " 
                         + ex.getMessage()
            );
        
		}
	}
	else
	{
      // Reached when connectToServer never obtained a portal; the problem is only logged.
      JLog.error ( 1024,
                   "Problems while disconnecting from Server. Reason: no service portal avalaible"
      );
	 }
	}

  	public String doAssess
  					(int sourceType, 
  					 String sourceXml, 
  					 int resultType,
  					 String subSysId,
  					 String caseId,
  					 String language,
  					 String userType,
  					 int loggingArea
  					) throws RemoteException
	{
		return(doAssess(createAssessString(sourceType, 
				 sourceXml, 
				 resultType,
				 subSysId,
				 caseId,
				 language,
				 userType,
				 loggingArea)));
	}
  	
  	public String doAssess(String rds) throws RemoteException
	{
		// Needs the servicePortal set by a successful connectToServer; before that, servicePortal
		// is null and the call throws NullPointerException.
		return(servicePortal.processClientRequest(rds));
	}

  public String doWriteResult
					  (int sourceType, 
					   String sourceXml, 
					   int textType,
					   String subSysId,
					   String caseId,
					   String language,
					   String userType,
					   int loggingArea
	  ) throws RemoteException
	  {
            return(doWriteResult(createWriteResultString(sourceType, 
      		   sourceXml, 
      		   textType,
      		   subSysId,
      		   caseId,
      		   language,
      		   userType,
      		   loggingArea)));
	  }
	
  	public String doWriteResult(String rds) throws RemoteException
	{
      // Uses the same transport as doAssess(String); the two differ only in which builder produced
      // the XML.
      return(servicePortal.processClientRequest(rds));
	}
  	
   /**
    * Must be called before connectToServer, which registers with these values.
    */
   public void init(String systemID, String subSystemID)
   {
     this.systemID=systemID;
     this.subSystemID=subSystemID;     
   }
}
