/*
 * Renders an XML document to PDF through Apache FOP: an XSLT stylesheet read from the given file
 * turns the XML into XSL-FO, and the transformer streams that output straight into FOP's SAX
 * handler. One overload writes the PDF to a file path and the other returns it as MIME Base64
 * text. Both build a new FopFactory and stylesheet on each call, relax validation, load
 * ./script/userconfig.xml relative to the working directory and request PDF/A-1b output. Errors
 * are logged and reported as operation error 408.
 */
package com.cr.compass.util.transform;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.log.JLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Base64;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.xml.sax.SAXException;

public class XMLToPDF 
{
    public static final String FILENAME_SCRIPT = "pdfConverter.xsl";
	
    public static void transformXMLToPDF(String xmlDoc, String xslDoc, String pdfPath)
	{
		try
		{
			
	        
			FopFactory fopFactory = FopFactory.newInstance();
			FOUserAgent foUserAgent = fopFactory.newFOUserAgent();
		    
			
			
			fopFactory.setStrictValidation(false);
		    File file = new File("./script/userconfig.xml");
			try {
				// A malformed config only prints a stack trace and rendering goes on without it;
				// other exceptions here, such as I/O errors, reach the outer catch.
				fopFactory.setUserConfig(file);
			} catch (SAXException e2) {
				e2.printStackTrace();
			}
			
		    StringReader reader = new StringReader(xmlDoc);
		    
		    File file2 = new File(pdfPath);
		    File parent = file2.getParentFile();
		    // Creates missing directories; a bare file name has no parent and is written in the
		    // working directory.
		    if ( parent != null ) parent.mkdirs();
		    
		    FileOutputStream sOut = new FileOutputStream(file2);
		    OutputStream out = new BufferedOutputStream(sOut);
		    
		    try {
		    	foUserAgent.getRendererOptions().put("pdf-a-mode", "PDF/A-1b");
			    Fop fop = fopFactory.newFop("application/pdf", foUserAgent, out);
				
			    Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(new File(xslDoc)));
			    // The stylesheet receives versionParam as the string "2.0".
			    transformer.setParameter("versionParam", "2.0");

			    Source src = new StreamSource(reader);
			    SAXResult res = new SAXResult(fop.getDefaultHandler());

			    transformer.transform(src, res);
		    } finally {
		    	// Closing in finally flushes the buffer and releases the file even when the
		    	// transform throws.
		    	out.close();
		    }
		}
		catch(Exception e)
		{
			JLog.exception(e);
			FatalExceptionManager.handle( new CompassOperationException(408));
		}	
	}

    
	public static String transformXMLToPDF(String xmlDoc, String xslDoc)
	{
        byte[] fileByte = null;
        String fileString = "";
		try
		{
			
			FopFactory fopFactory = FopFactory.newInstance();
			FOUserAgent foUserAgent = fopFactory.newFOUserAgent();
			fopFactory.setStrictValidation(false);
		    File file = new File("./script/userconfig.xml");

			try {
				fopFactory.setUserConfig(file);
			} catch (SAXException e2) {
				e2.printStackTrace();
			}
			
		    StringReader reader = new StringReader(xmlDoc);
		    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		    
		    try 
		    {
		    	foUserAgent.getRendererOptions().put("pdf-a-mode", "PDF/A-1b");
		    	Fop fop = fopFactory.newFop("application/pdf", foUserAgent, byteArrayOutputStream);
			    Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(new File(xslDoc)));
			    transformer.setParameter("versionParam", "2.0");

			    Source src = new StreamSource(reader);
			    SAXResult res = new SAXResult(fop.getDefaultHandler());
			    transformer.transform(src, res);
		    } 
		    finally 
		    {
	        	// Runs even when rendering throws, so a failure still yields the Base64 of
	        	// whatever bytes were written, possibly an empty string.
	        	fileByte = byteArrayOutputStream.toByteArray();
	            // The MIME encoder breaks lines every 76 characters with CRLF: 100 PDF bytes give
	            // 136 Base64 characters, split into 76 and 60.
	            Base64.Encoder encoder = Base64.getMimeEncoder();
	            fileString = encoder.encodeToString(fileByte);
			    byteArrayOutputStream.close();
		    }
		}
		catch(Exception e)
		{
			JLog.exception(e);
			FatalExceptionManager.handle(
					new CompassOperationException(408));
		}
		
		// Empty when an exception came before the finally block ran and the fatal handler
		// returned.
		return fileString;
	}
	
}
