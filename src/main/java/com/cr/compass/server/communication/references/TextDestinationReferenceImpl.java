/*
 * Maps the textDestinationReference element and routes text to a file or an inline
 * directTextReference; a database kind is also recognised when parsing. Construction parses the
 * XML, getTextReferenceType picks the first matching child, and constructTextReference builds the
 * reference object and sets type. setText and setXmlDescription write by switching on type. File
 * targets get their parent directories created and the text saved by saveFile as UTF-8 with a byte
 * order mark, and direct targets have their text replaced. getText and getXmlDescription return
 * text only for the direct kind, and toXML nests the chosen reference's own element.
 */
package com.cr.compass.server.communication.references;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.server.communication.XmlObjectMap;
import com.cr.compass.util.ecs.RexXML;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.w3c.dom.Node;

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Class: TextDestinationReferenceImpl                                       //
// Description: Class wrapper for TextDestinationReference XML               //
//              element of the communictaion XML.                            //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
public class TextDestinationReferenceImpl 
   extends AbstractXmlObjectMapper 
   implements TextDestinationReference
{
   /**
    * Kind codes for type are 0, 1 and 2, compared by switch. Since int fields start at 0, a type
    * that was never set reads as DATABASE_REFERENCE.
    */
   public static final int DATABASE_REFERENCE     = 0;
   public static final int FILE_REFERENCE         = 1;
   public static final int DIRECT_TEXT_REFERENCE    = 2;
    
   /**
    * A DatabaseReferenceImpl, FileReferenceImpl or DirectTextReferenceImpl matching type; the
    * casts in getXmlDescription and setXmlDescription assume that match.
    */
   private Object textReference;
   private int type;

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: Constructor                                                       //
// Description: Constructor                                                  //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public TextDestinationReferenceImpl()
   {
      super();
      // Leaves textReference null, so setTextReference and setType must be called before toXML,
      // which casts the reference and calls toXML on it.
      createProlog("textDestinationReference");
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: Constructor                                                       //
// Description: Constructor 2                                                //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public TextDestinationReferenceImpl(String theXMLString)
   {
      super();
      createProlog("textDestinationReference");
      // fromXMLString performs the parse and builds the reference object.
      fromXMLString(theXMLString); 
   }


///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: Constructor                                                       //
// Description: Constructor 3                                                //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public TextDestinationReferenceImpl(Node nodeArg)
   {
      super();
      createProlog("textDestinationReference");

      // Narrows to textDestinationReference from the node, picks its reference child and builds
      // the object, the same sequence fromXMLString follows.
      constructTextReference(
         getTextReferenceType(XMLNode.getElement(nodeArg, "textDestinationReference")));
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: constructTextReference                                            //
// Description: Constructs the correct object based on the node trype        //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public void constructTextReference(Node nodeArg)
   {
      // nodeArg must not be null, since its name is read at once, and getTextReferenceType returns
      // null when no known child is present. An unrecognised name leaves both fields unchanged.
      String reference = nodeArg.getNodeName();
 
      if (reference.equals("databaseReference"))
      {
         // Each branch passes the child element itself to the reference constructor and records
         // the matching type.
         textReference = new DatabaseReferenceImpl(nodeArg);
         type = DATABASE_REFERENCE;
      }
      else if (reference.equals("fileReference"))
      {
         textReference = new FileReferenceImpl(nodeArg);
         type = FILE_REFERENCE;
      }
      else if (reference.equals("directTextReference"))
      {
         // The direct kind here is directTextReference, not the directResultReference used by the
         // result wrappers. It is built as DirectTextReferenceImpl, the class setXmlDescription
         // casts to.
         textReference = new DirectTextReferenceImpl(nodeArg);
         type = DIRECT_TEXT_REFERENCE;
      }
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: fromXMLString                                                     //
// Description: Function called in contructor and sets up object from XML    //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public void fromXMLString(String theXMLString)
   {
      Node theNode = null;

      // Parses the string and narrows to textDestinationReference, then uses the same selection
      // and construction path as the Node constructor.
      theNode = this.getDomParser().getDom(theXMLString);
      theNode = XMLNode.getElement(theNode, "textDestinationReference");

      constructTextReference(getTextReferenceType(theNode));
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: getText                                                           //
// Description: Overidden method for getting Text (calls getXmlDescription)  //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public String getText(String theUserName)
   {
      // Delegates to getXmlDescription, so only a direct text reference gives a non-null result.
      return getXmlDescription();
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: getTextReference                                                  //
// Description: Accessor method to get the type object                       //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public Object getTextReference()
   {
      // Returned as Object; callers cast it according to getType.
      return textReference;
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: getTextReferenceType                                              //
// Description: Sorts out what type of reference set, passes in node         //
//              corresponding to that object                                 //
//                                                                           //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   private Node getTextReferenceType(Node textRoot)
   {
      Node returnNode = null;

      // Checked in the order database, file, direct, and the first present wins. An element
      // holding both fileReference and directTextReference is therefore treated as a file target.
      // No match returns null.
      if (XMLNode.getElement(textRoot, "databaseReference") 
         != null)
      {
         returnNode = XMLNode.getElement(textRoot, "databaseReference");
      }
      else if (XMLNode.getElement(textRoot, "fileReference") 
              != null)
      {
          returnNode = XMLNode.getElement(textRoot, "fileReference");
      } 
      else if (XMLNode.getElement(textRoot, "directTextReference") 
              != null)
      {
         returnNode =  XMLNode.getElement(textRoot, "directTextReference");
      } 

      return returnNode;
   }  // getTextReferenceType

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: getType                                                           //
// Description: Accessor method to get the type                              //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public int getType()
   {
      return type;
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: getXmlDescription                                                 //
// Description: Returns the text of a direct text reference                  //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public String getXmlDescription()
   {
      String returnValue = null;

      // Only DIRECT_TEXT_REFERENCE is read; database, file and unknown types fall to default and
      // give null.
      switch (type)
      {
         case DIRECT_TEXT_REFERENCE:
            // The value is the text attribute held by the DirectTextReference.
            returnValue =  
             ((DirectTextReference)textReference).getText();
            break;
         default:
            break;
      }
      return returnValue;
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: Main                                                              //
// Description: Main method for testing                                      //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
  public static void main(String Args[])
   {
      String theCase = null;
      XmlObjectMap theResultSource = null;

      theCase = FileSystemUtil.fileToString(
            "T:\\Restruct\\Sample\\Screenbuilder\\Screens\\", Args[0], "xml");

      // Loads the sample named by the first argument, builds the object and prints its XML text.
      theResultSource = new TextDestinationReferenceImpl(theCase);
      System.out.println(theResultSource.toXMLString());
   }


///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: setText                                                           //
// Description: Overidden method for setting Text (calls setXmlDescription)  //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public void setText(String theXMLString, String theCharSet, String theUserName)
   {
      // Forwards the text and the user name; file output is encoded as UTF8 by saveFile.
      setXmlDescription(theXMLString, theUserName);
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: setTextReference                                                  //
// Description: Accessor method to point to the TextReference                //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public void setTextReference(Object theReference)
   {
      // Nothing ties the object to type. For the direct kind it must be a DirectTextReferenceImpl,
      // because setXmlDescription casts to that class.
      textReference = theReference;
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: setType                                                           //
// Description: Accessor method to set the type                              //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public void setType (int theType)
   {
      // Any int is accepted; values other than FILE_REFERENCE and DIRECT_TEXT_REFERENCE make
      // setXmlDescription write nothing.
      type = theType;
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: setXmlDescription                                                 //
// Description: Mutator method - writes the text to the file or the direct  //
//              reference                                                    //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public void setXmlDescription(String theXMLString, String theUserName)
   {
      File dataFile = null;
      File dirFile = null;

      // Only the file and direct kinds are handled; DATABASE_REFERENCE and unknown types reach
      // default and nothing is written.
      switch (type)
      {
         case FILE_REFERENCE:
            try
            {
               dataFile = new File(
                  ((FileReference)textReference).getFile());
               // getParentFile is null for a bare name such as text.xml, which is then written
               // relative to the working directory. For out/screens/text.xml, the out/screens
               // directories are created first, so the write does not fail on a missing folder.
               dirFile = dataFile.getParentFile();
               if (dirFile != null)
               {
                  dirFile.mkdirs();
               }
               // saveFile lets an IOException out of its try block after closing what it opened,
               // and that exception lands in the catch below.
               saveFile(dataFile, theXMLString, "UTF8");
            }
            catch (IOException e)
            {
               // Failures are wrapped in a CompassOperationException and passed to
               // FatalExceptionManager.handle rather than thrown to the caller.
               FatalExceptionManager.handle(
                  new CompassOperationException(
                     259, e));
            }

            break;

         // Replaces the text held by the direct reference, so the next toXML emits it inside
         // directTextReference.
         case DIRECT_TEXT_REFERENCE:
            ((DirectTextReferenceImpl)textReference).setText(theXMLString);
            break;
         default:
            break;
      }
   }

   /**
    * Writes xmlText to the file as UTF-8 preceded by a byte order mark, replacing any existing
    * content, because a FileOutputStream opened without append truncates the file.
    */
   public void saveFile(File file, String xmlText, String charset) throws IOException
      {
          FileOutputStream fileOutput = null;
          OutputStreamWriter outputWriter = null;

          try
          {
              // Write a UTF-8 byte order mark before the text.
              fileOutput = new FileOutputStream(file);
              // The three mark bytes go straight to the byte stream before the writer wraps it, so
              // they come first in the file. For xmlText <a/>, the file holds these 3 bytes
              // followed by 4 encoded bytes, 7 in all.
              fileOutput.write(new byte[]{(byte)0xef, (byte)0xbb, (byte)0xbf});

              // UTF8 is the Java alias for the UTF-8 charset; the writer encodes the string after
              // the mark.
              outputWriter = new OutputStreamWriter(fileOutput, "UTF8");
              outputWriter.write(xmlText);
              // Flushing inside the try means encoding and write errors surface as the IOException
              // thrown to the caller, rather than during cleanup where they would be swallowed.
              outputWriter.flush();
          }
          finally
          {
              // Closing the writer also closes the underlying stream. Close errors are swallowed,
              // so they cannot replace an exception already leaving the try block.
              if (outputWriter != null && fileOutput != null)
              {
                  try
                  {
                      outputWriter.flush();
                      outputWriter.close();
                  }
                  catch (Exception writerException)
                  {
                      // ignored
                  }
              }

              // Closes the stream when the writer was never created, for example when writing the
              // mark failed. After the writer's close, this second flush and close on an already
              // closed FileOutputStream adds nothing, and any error is swallowed.
              if (fileOutput != null)
              {
                  try
                  {
                      fileOutput.flush();
                      fileOutput.close();
                  }
                  catch (Exception streamException)
                  {
                      // ignored
                  }
              }
          }
   }


///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: toXML                                                             //
// Description: Creates the Text Destination Reference XML containing       //
//              the XML of the reference                                     //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public RexXML toXML()
   {
      // Wraps the element built by the chosen reference. textReference must be non-null and an
      // XmlObjectMap, and the child's toXML also adds its element to that object's own document.
      RexXML theTextReferenceElement = new RexXML("textDestinationReference");

      theTextReferenceElement.addElement(((XmlObjectMap)textReference).toXML());
      // Appends the wrapper to the inherited xmlDocument and returns it for nesting by a parent.
      xmlDocument.addElement(theTextReferenceElement);
      return theTextReferenceElement;
   }
}
