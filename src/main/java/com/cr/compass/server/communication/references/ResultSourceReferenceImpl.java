/*
 * Maps the resultSourceReference element and reads result XML from one of four kinds of source:
 * the current result, a database entry, a file or an inline directResultReference. Construction
 * parses the XML, getResultReferenceType picks the first matching child, and
 * constructResultReference builds the reference object and sets type. The current kind carries no
 * object and is reported through isCurrent. The other kinds are read by getXmlDescription, which
 * switches on type and casts. Database reads need the DatabaseCaseManager stored by
 * getXmlResultDescription, and toXML writes either an empty currentReference or the nested element
 * of the chosen reference.
 */
package com.cr.compass.server.communication.references;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.server.communication.XmlObjectMap;
import com.cr.compass.util.ecs.RexXML;

import org.w3c.dom.Node;

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Class: ResultSourceReferenceImpl                                          //
// Description: Class wrapper for ResultSourceReference XML                  //
//              element of the communictaion XML. This class is used         //
//              for Result source for the ScreenBuilder XML                  //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////

public class ResultSourceReferenceImpl 
   extends AbstractXmlObjectMapper 
   implements ResultSourceReference
{
   /**
    * Kind codes for type: CURRENT is 0, DATABASE_REFERENCE is 1, FILE_REFERENCE is 1 << 1 = 2 and
    * DIRECT_RESULT_REFERENCE is 1 << 2 = 4. Because an int field starts at 0, an object whose type
    * was never set counts as CURRENT.
    */
   public static final int CURRENT               = 0;
   public static final int DATABASE_REFERENCE    = 1;
   public static final int FILE_REFERENCE        = 1 << 1;
   public static final int DIRECT_RESULT_REFERENCE = 1 << 2;

   /**
    * Null for CURRENT; otherwise a DatabaseReferenceImpl, FileReferenceImpl or
    * DirectResultReferenceImpl whose class must match type for the casts in getXmlDescription.
    */
   private Object resultReference;
   private int type;
   /**
    * Stored by getXmlResultDescription and kept for later calls; the DATABASE_REFERENCE branch of
    * getXmlDescription depends on it.
    */
   private DatabaseCaseManager caseDBManager = null;

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: Constructor                                                       //
// Description: Constructor                                                  //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public ResultSourceReferenceImpl()
   {
      super();
      // Leaves type at 0, so isCurrent and toXML treat a bare object as CURRENT until setType and
      // setResultReference change it.
      createProlog("resultSourceReference");
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: Constructor                                                       //
// Description: Constructor 2                                                //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public ResultSourceReferenceImpl(String theXMLString)
   {
      super();
      createProlog("resultSourceReference");
      fromXMLString(theXMLString);
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: Constructor                                                       //
// Description: Constructor 3                                                //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public ResultSourceReferenceImpl(Node nodeArg)
   {
      super();
      createProlog("resultSourceReference");

      // Narrows the given node to the resultSourceReference element before choosing the child, the
      // same order fromXMLString uses.
      nodeArg = XMLNode.getElement(nodeArg, "resultSourceReference");
      this.constructResultReference(getResultReferenceType(nodeArg));
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: constructResultReference                                          //
// Description: Function called in contructor and sets up object from XML    //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public void constructResultReference(Node nodeArg)
   {
      // nodeArg must not be null, since its name is read at once, and getResultReferenceType
      // yields null when no known child exists. An unrecognised name changes neither field.
      String reference = nodeArg.getNodeName();
 
      if (reference.equals("currentReference"))
      {
         // The current kind stores no object, so getSubID, getCaseID and getXmlDescription all
         // return null for it.
         resultReference = null;
         type = CURRENT;
      }
      else if (reference.equals("databaseReference"))
      {
         // Each reference constructor receives the child element itself, and type is set alongside
         // so the two stay consistent.
         resultReference = new DatabaseReferenceImpl(nodeArg);
         type = DATABASE_REFERENCE;
      }
      else if (reference.equals("fileReference"))
      {
         resultReference = new FileReferenceImpl(nodeArg);
         type = FILE_REFERENCE;
      }
      else if (reference.equals("directResultReference"))
      {
         resultReference = new DirectResultReferenceImpl(nodeArg);
         type = DIRECT_RESULT_REFERENCE;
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

      // Parses the whole string and narrows to resultSourceReference, then uses the same selection
      // and construction path as the Node constructor.
      theNode = this.getDomParser().getDom(theXMLString);
      theNode = XMLNode.getElement(theNode, "resultSourceReference");

      constructResultReference(getResultReferenceType(theNode));
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: getSubID                                                          //
// Description: Accessor method to return subID for output to database       //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public String getSubID()
   {
      String returnSubID = null;

      // The decision rests on instanceof rather than type. The sub ID therefore comes only from a
      // database reference, and is null for the current, file and direct kinds and when no
      // reference is set.
      if (resultReference instanceof DatabaseReference)
      {
         returnSubID = ((DatabaseReference)resultReference).getSubId();
      }
      return returnSubID;
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: getCaseID                                                         //
// Description: Accessor method to return CaseID for the database            //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public String getCaseID()
   {
      String returnCaseID = null;

      // Uses the same test as getSubID: only a database reference supplies the case ID, taken from
      // its getID.
      if (resultReference instanceof DatabaseReference)
      {
         returnCaseID = ((DatabaseReference)resultReference).getID();
      }
      return returnCaseID;
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: getResultReference                                                //
// Description: Accessor method to get the type object                       //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public Object getResultReference()
   {
      // Returns the object typed as Object; callers cast it according to getType, and it is null
      // for CURRENT.
      return resultReference;
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: getResultReferenceType                                            //
// Description: Sorts out what type of reference set, passes in node         //
//              corresponding to taht object                                 //
//                                                                           //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   private Node getResultReferenceType(Node resultRoot)
   {
      Node returnNode = null;

      // currentReference is checked before database, file and direct, so it wins when several are
      // present. For example, a resultSourceReference holding both currentReference and
      // fileReference becomes CURRENT. No match returns null.
      if (XMLNode.getElement(resultRoot, "currentReference")
          != null)
      {
         returnNode = XMLNode.getElement(resultRoot, "currentReference");
      }
      else if (XMLNode.getElement(resultRoot, "databaseReference")
              != null)
      {
         returnNode = XMLNode.getElement(resultRoot, "databaseReference");
      } 
      else if (XMLNode.getElement(resultRoot, "fileReference")
              != null)
      {
         returnNode = XMLNode.getElement(resultRoot, "fileReference");
      } 
      else if (XMLNode.getElement(resultRoot, "directResultReference")
              != null)
      {
         returnNode = XMLNode.getElement(resultRoot, "directResultReference");
      } 

      return returnNode;
   }  // getResultReferenceType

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
// Description: Returns the result description from the database, the file   //
//              or the direct reference                                      //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public String getXmlDescription()
   {
      String returnValue = null;
      // CURRENT, like any unknown type, falls to default and returns null.
      switch (type)
      {
         case DATABASE_REFERENCE:
            // Looks the result up by the reference's ID and sub ID; caseDBManager must already be
            // set through getXmlResultDescription.
            returnValue = 
                  caseDBManager.getOneResult(
                     ((DatabaseReference)resultReference).getID(), 
                     ((DatabaseReference)resultReference).getSubId() 
                     );
            break;
         case FILE_REFERENCE:
            // Reads the file directly through FileSystemUtil.fileToString with no existence check,
            // so a missing file is handled however that helper handles it.
            returnValue = 
             FileSystemUtil.fileToString(
              ((FileReference)resultReference).getFile());
            break;
         case DIRECT_RESULT_REFERENCE:
            // Returns the serialized Result string of the direct reference, which is null when its
            // XML had no Result element.
            returnValue = 
             ((DirectResultReference)resultReference).getXmlResultDescription();
            break;
         default:
            break;
      }
      return returnValue;
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: getXmlResultDescription                                           //
// Description: Returns the result description of the reference             //
//              and DatabaseManager coupling                                 //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public String getXmlResultDescription(DatabaseCaseManager DBManager) 
   {
      String returnString = null;

      // Stores the manager before the read, because the database branch of getXmlDescription calls
      // it; it remains set for later calls.
      caseDBManager = DBManager;
      returnString = getXmlDescription();
      return returnString;
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: isCurrent                                                         //
// Description: True if this is a current reference                          //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public boolean isCurrent() 
   {
      // True only when type equals CURRENT, which includes an object whose type was never
      // assigned, since 0 is CURRENT.
      if (type == CURRENT)
      {
         return true;
      }
      else
      {
         return false;
      }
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
      theResultSource = new ResultSourceReferenceImpl(theCase);
      System.out.println(theResultSource.toXMLString());
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: setResultReference                                                //
// Description: Accessor method to point to the ResultReference              //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public void setResultReference (Object resultFinal)
   {
      // Not checked against type: pass null with CURRENT, or otherwise an object of the class
      // matching the type set through setType.
      resultReference = resultFinal;
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: setType                                                           //
// Description: Accessor method to set the type                              //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public void setType (int theType)
   {
      // Any int is accepted. Codes other than the four constants give null from getXmlDescription
      // and, in toXML, take the default branch that casts resultReference.
      type = theType;
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: toXML                                                             //
// Description: Creates the Result Source Reference XML containing the      //
//              current reference or the XML of the reference                //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public RexXML toXML()
   {
      RexXML theResultSrcElement = new RexXML("resultSourceReference");

      // CURRENT writes an empty currentReference element. Every other type, including unknown
      // ones, nests the reference's own element, so resultReference must be non-null there.
      switch (type)
      {
         case CURRENT:
            theResultSrcElement.addElement(
                  new RexXML("currentReference"));
            break;
         default:
            theResultSrcElement.addElement(
                  ((XmlObjectMap)resultReference).toXML());
            break;
      }
      // Appends the finished element to the inherited xmlDocument and returns it for nesting by a
      // parent.
      xmlDocument.addElement(theResultSrcElement);
      return theResultSrcElement;
   }
}
