/*
 * Turns an XML string into HTML with an XSLT stylesheet, then rewrites every tag so its attributes
 * appear in sorted order, giving the same text for the same content. Compiled stylesheets are kept
 * in a static map keyed by the path passed in, so each path is compiled once and reused by later
 * calls. Failures are logged and passed to FatalExceptionManager as operation error 400, and null
 * comes back if that handler returns. The sorting pass finds each tag's end with findNextUnquoted
 * and rebuilds the tag with sortAttribsOfEntity.
 */
package com.cr.compass.util.transform;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.log.JLog;
import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class XMLToHTMLTransformer {

	public static final String FILENAME_SCRIPT = "universal.xsl";

	/**
	 * Shared by all callers and keyed by the caller's path string, not by the encoded retry path;
	 * entries are never removed.
	 */
	private static HashMap<String, Templates> templateCache = new HashMap<String, Templates>();

	private XMLToHTMLTransformer() {
	}

	private static Templates getOrCreateTemplate(String transfoFile) {

		try {
			Templates template = templateCache.get(transfoFile);

			// On a miss the stylesheet is compiled and cached only on success, so a path that
			// fails both attempts is tried again on the next call.
			if (template == null) {
				TransformerFactory tFactory = TransformerFactory.newInstance();
				StreamSource transformSource = new StreamSource(transfoFile);
				try 
				{
					template = tFactory.newTemplates(transformSource);
				} 
				catch(Exception e) 
				{
					// retry with an encoded path, keeping separators and spaces readable
					String filePathTemp = transfoFile;
					
					// URLEncoder escapes every reserved character and turns spaces into "+". The
					// replacements restore colons, both separators and spaces and leave other
					// escapes in place, so "C:\my xsl\a#1.xsl" becomes "C:\my xsl\a%231.xsl".
					filePathTemp = URLEncoder.encode(filePathTemp, "UTF-8");
					filePathTemp = filePathTemp.replace("%3A", ":");
					filePathTemp = filePathTemp.replace("%5C", "\\");
					filePathTemp = filePathTemp.replace("%2F", "/");
					filePathTemp = filePathTemp.replace("%20", " "); 
					filePathTemp = filePathTemp.replace("+", " ");
					
					transformSource = new StreamSource(filePathTemp);
					template = tFactory.newTemplates(transformSource);
				}	
				
				templateCache.put(transfoFile, template);
			}

			return template;
		} catch (Exception e) {
			JLog.exception(e);
			FatalExceptionManager.handle(
					new CompassOperationException(400));
		}

		// Reached only when the fatal handler returns; transformXMLToHTML then fails on the null
		// template inside its own catch.
		return null;
	}
    
    private static String sortAttribsOfEntity(String element) 
	{
    	// Doctype declarations are passed through unchanged and never tokenized.
    	if(element.startsWith("<!DOCTYPE")) 
    	{
    		return element;
    	}
    	
        StringBuilder result = new StringBuilder(element.length());
        
        result.append("<");
        
        // Drops the leading "<" and trailing ">". The tokenizer returns quote and space delimiters
        // as tokens, so a quoted value can be rebuilt with its inner spaces.
        String attribStr = element.substring(1, element.length() - 1);
        StringTokenizer st = new StringTokenizer(attribStr, "\" ", true);
        
        ArrayList<String> attribs = new ArrayList<String>();
        
        if (st.hasMoreTokens()) 
        {
            // The first token is the tag name, or "/name" for a closing tag, and stays in front of
            // the sorted attributes.
            result.append(st.nextToken());
        
            while (st.hasMoreTokens()) 
            {
                // Each pass consumes one separator token and then one attribute token. A token
                // ending in "=" starts a quoted value that is rebuilt token by token up to the
                // closing quote, so href="x y" survives as one entry; a token without "=" is kept
                // as a bare attribute.
                String delim = st.nextToken();
                if(st.hasMoreTokens()) 
                {
                    String attrib = st.nextToken();
                    if(attrib.endsWith("=")) 
                    {
                        String quote = st.nextToken();
                    attrib += quote;
                    String token;
                    do {
                        if(!st.hasMoreTokens())
                        {
                              break;
                        }                          
                        token = st.nextToken();                                
                        attrib += token;                           
                      } while (!token.equals("\"") );
                    }
                    attribs.add(attrib);
                }
            }
        }
        
        // Plain String ordering over whole name="value" entries: <a href="x y" class="c"> becomes
        // <a class="c" href="x y">.
        Collections.sort(attribs);
        
        for (String string : attribs) 
        {
            result.append(" ");
            result.append(string);
        }
        
        result.append(">");
        
        return result.toString();
    }
    
    
    // sorts the attributes of every tag so the output is stable
    private static String sortAttribs(String xml) 
	{
        int pos = 0;
        StringBuilder result = new StringBuilder(xml.length());
        
        // Copies text between tags unchanged and rewrites each tag; quotes count only inside a tag.
        while(true) 
        {
            int tagBegin = xml.indexOf('<', pos);
            if(tagBegin < 0) 
            {
                // With no further "<", the rest is trailing text and is copied as is.
                result.append(xml.substring(pos));
                break;
            }
            
            // Searches from tagBegin, so a ">" in text before the tag is not paired with the "<".
            int tagEnd = findNextUnquoted(xml, tagBegin, '>');
            if(tagEnd < 0) 
            {
                // An unclosed tag is copied verbatim, together with the text before it.
                result.append(xml.substring(pos));
                break;
            }
            
            result.append(xml.substring(pos, tagBegin));
            result.append(sortAttribsOfEntity(xml.substring(tagBegin, tagEnd + 1)));
            
            pos = tagEnd + 1;
        }
        
        return result.toString();
    }
    
    /**
     * Returns the index of the first ch at or after pos that lies outside double quotes, or -1. A
     * quote toggles the quoted state unless a backslash came before it, and the escaped flag set
     * by a backslash is cleared only by the next quote, not by other characters. Quotes and
     * backslashes never reach the match test, so ch must be some other character.
     */
    private static int findNextUnquoted(String xml, int pos, char ch) 
	{
        boolean quoted  = false;
        boolean escaped = false;
        int result = -1;
        
        for (int i = pos; i < xml.length(); i++) 
        {
            char tempCh = xml.charAt(i);
            boolean found = false;
            switch(tempCh) 
            {
                case '"':
                    if(escaped) 
                    {
                        escaped = false;
                    } else 
                    {
                        quoted = !quoted;
                    }
                    break;

                case '\\':
                    escaped = true;
                    break;

                default:
                    found = true;
                    break;
            }

            if (found) 
            {
                if(!quoted && tempCh == ch) 
                {
                    result = i;
                    break;
                }
            }
        }
        
        return result;
    }

    public static String transformXMLToHTML(String xmlDoc, String xslDoc, String docName)
	{
        String html = null;
		Transformer transformer = null;
		
		try 
		{
			Source xmlSource  = null;
			
			// The Templates object is shared through the cache, so each call takes its own
			// Transformer from it.
			Templates template = XMLToHTMLTransformer.getOrCreateTemplate(xslDoc);
			StringReader reader = new StringReader(xmlDoc);
			StringWriter writer = new StringWriter();
			
			xmlSource = new StreamSource(reader);
			transformer = template.newTransformer();

			transformer.transform(xmlSource, new StreamResult(writer));
	
			html = writer.toString();
			
			// Sorting runs on the serialized HTML, so attribute order in the result does not
			// depend on the order the XSLT processor wrote.
			html = sortAttribs(html);
			
		} 
		catch (Exception e) 
		{
			JLog.exception(e);
			FatalExceptionManager.handle(
					new CompassOperationException(400));
		}

		// Null when the template lookup or the transform failed and the fatal handler returned.
		return html;
	}
    
    /**
     * Prints the attribute-sorted form of de-aus02.html, read relative to the working directory.
     */
    public static void main(String[] args) 
{
    
  String filetoString = FileSystemUtil.fileToString("lo-aus02.html");
  String fileToString = FileSystemUtil.fileToString("de-aus02.html");
  
  filetoString = sortAttribs(fileToString);
  System.out.println(filetoString);
}    
    
}
