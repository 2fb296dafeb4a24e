/*
 * Maps the resultDestinationReference element and routes result XML to one of three kinds of
 * target: a database entry, a file or an inline directResultReference. Construction parses the
 * XML, getResultReferenceType picks the first matching child element, and constructResultReference
 * builds the matching reference object and records its kind in type. Reads and writes then switch
 * on type and cast resultReference to the interface for that kind. The database kind needs a
 * DatabaseCaseManager, which only getResultXmlDescription and setResultXmlDescription store, so
 * one of them must run before that kind can be read or written. toXML nests the chosen reference's
 * own element.
 */
package com.cr.compass.server.communication.references;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.server.communication.XmlObjectMap;
import com.cr.compass.util.ecs.RexXML;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.w3c.dom.Node;

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Class: ResultDestinationReferenceImpl                                     //
// Description: Class wrapper for ResultDestinationReference XML             //
//              element of the communictaion XML. This class is used         //
//              for where ScreenBuilder results are put into.                //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
public class ResultDestinationReferenceImpl
        extends AbstractXmlObjectMapper
        implements ResultDestinationReference
{

    /**
     * Kind codes stored in type: DATABASE_REFERENCE is 1, FILE_REFERENCE is 1 << 1 = 2 and
     * DIRECT_RESULT_REFERENCE is 1 << 2 = 4. They are compared with switch and == and never
     * combined, and an unset type of 0 matches none of them.
     */
    public static final int DATABASE_REFERENCE = 1;
    public static final int FILE_REFERENCE = 1 << 1;
    public static final int DIRECT_RESULT_REFERENCE = 1 << 2;

    /**
     * The reference object for the chosen kind: a DatabaseReferenceImpl, FileReferenceImpl or
     * DirectResultReferenceImpl. Its class must agree with type, since every switch branch casts
     * it to the interface for that kind.
     */
    private Object resultReference;
    private int type;
    /**
     * Set only by getResultXmlDescription and setResultXmlDescription and kept afterwards, so a
     * later plain getXmlDescription or setXmlDescription on the database kind reuses the last
     * manager passed in.
     */
    private DatabaseCaseManager caseDBManager = null;


///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: Constructor                                                       //
// Description: Constructor                                                  //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    public ResultDestinationReferenceImpl()
    {
        super();
        // Leaves resultReference null and type 0, so setResultReference and setType must both be
        // called before toXML, and before reads or writes reach any target.
        createProlog("resultDestinationReference");
    }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: Constructor                                                       //
// Description: Constructor 2                                                //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    public ResultDestinationReferenceImpl(String theXMLString)
    {
        super();
        createProlog("resultDestinationReference");
        // fromXMLString does the parsing and builds the reference object.
        fromXMLString(theXMLString);
    }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: Constructor                                                       //
// Description: Constructor 3                                                //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    public ResultDestinationReferenceImpl(Node nodeArg)
    {
        super();
        createProlog("resultDestinationReference");

        // Follows the same steps as fromXMLString but starts from a DOM node: find
        // resultDestinationReference from the node, choose its reference child, then build the
        // object for it.
        constructResultReference(
                getResultReferenceType(XMLNode.getElement(nodeArg, "resultDestinationReference")));
    }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: constructResultReference                                          //
// Description: This method is called by the two constructors and executes   //
//              some common code                                             //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    public void constructResultReference (Node nodeArg)
    {
        // nodeArg must not be null, because its name is read at once, and getResultReferenceType
        // returns null when none of the three child elements is present. A name that matches no
        // branch leaves resultReference and type as they were.
        String reference = nodeArg.getNodeName();
        if (reference.equals("databaseReference"))
        {
            // Each branch hands the child element itself to the reference constructor and sets
            // type to the matching code, keeping the object's class and type in agreement.
            resultReference = new DatabaseReferenceImpl(nodeArg);
            type = DATABASE_REFERENCE;
        } else if (reference.equals("fileReference"))
        {
            resultReference = new FileReferenceImpl(nodeArg);
            type = FILE_REFERENCE;
        } else if (reference.equals("directResultReference"))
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

        // Parses the full string and narrows to resultDestinationReference, then uses the same
        // selection and construction path as the Node constructor.
        theNode = this.getDomParser().getDom(theXMLString);
        theNode = XMLNode.getElement(theNode, "resultDestinationReference");

        constructResultReference(getResultReferenceType(theNode));
    }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: getResultReference                                                //
// Description: Accessor method to get the type object                       //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    public Object getResultReference()
    {
        return resultReference;
    }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: getResultReferenceType                                            //
// Description: Sorts out what type of reference set, passes in node         //
//              corresponding to that object                                 //
//                                                                           //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    private Node getResultReferenceType(Node resultRoot)
    {
        // Checks run in the order database, file, direct, and the first hit wins. For a
        // resultDestinationReference holding both a fileReference and a databaseReference, the
        // databaseReference node is returned and the file is ignored. Each lookup runs twice, once
        // to test and once to fetch, and with no match the result is null.
        Node  returnNode = null;
        if (XMLNode.getElement(resultRoot, 
         "databaseReference") != null)
        {
            returnNode = XMLNode.getElement(resultRoot, 
         "databaseReference");
        } else if (XMLNode.getElement(resultRoot, 
         "fileReference") != null)
        {
            returnNode = XMLNode.getElement(resultRoot, 
         "fileReference");
        } else if (XMLNode.getElement(resultRoot, 
         "directResultReference") != null)
        {
            returnNode = XMLNode.getElement(resultRoot, 
         "directResultReference");
        }
        return returnNode;
    }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: getResultXmlDescription                                           //
// Description: Returns the result description of the reference             //
//              -  also for DatabaseManager coupling                         //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    public String getResultXmlDescription(DatabaseCaseManager DBManager)
    {
        String returnString = null;

        // Stores the manager before reading, because the DATABASE_REFERENCE branch of
        // getXmlDescription calls it; the manager stays set for later calls.
        caseDBManager = DBManager;
        returnString = getXmlDescription();
        return returnString;
    }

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
        String filename = null;

        // Dispatches on type; a type of 0, or any value not among the three codes, reaches default
        // and returns null.
        switch (type)
        {
            case DATABASE_REFERENCE:

                // Asks the case manager for the result identified by the database reference's ID
                // and sub ID. caseDBManager must have been set through getResultXmlDescription or
                // setResultXmlDescription first.
                returnValue = caseDBManager.getOneResult(
                        ((DatabaseReference)resultReference).getID(),
                        ((DatabaseReference)resultReference).getSubId());
                break;

            case FILE_REFERENCE:

                filename = ((FileReference)resultReference).getFile();
                // A missing file gives null rather than an exception, the same value returned for
                // an unset destination.
                if (( new File(filename)).exists())
                {
                    returnValue = FileSystemUtil.fileToString(filename);
                } else
                {
                    returnValue = null;
                }
                break;

            case DIRECT_RESULT_REFERENCE:

                // Returns the serialized Result string held by the DirectResultReferenceImpl,
                // which is null when its XML had no Result element.
                returnValue = ((DirectResultReference)resultReference).getXmlResultDescription();
                break;

            default:
                break;
        }
        return returnValue;
    }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: main                                                              //
// Description: For testing purposes                                         //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    public static void main(String Args[])
    {
        String theCase = null;
        XmlObjectMap theResultDestRef = null;

        theCase = FileSystemUtil.fileToString(
                "T:\\Restruct\\Sample\\Screenbuilder\\Screens\\", Args[0], "xml");

        // Builds the object from a sample file named by the first argument and prints its XML
        // text.
        theResultDestRef = new ResultDestinationReferenceImpl(theCase);
        System.out.println(theResultDestRef.toXMLString());
    }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: setResultReference                                                //
// Description: Accessor method to point to the ResultReference              //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    public void setResultReference (Object resultFinal)
    {
        // Nothing ties the object to type. The caller must pass an object matching the type set
        // through setType, or the casts in the read and write switches throw ClassCastException.
        resultReference = resultFinal;
    }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: setResultXmlDescription                                           //
// Description: Sets the XML result description attributes to the strings,   //
//              also locks in the DatabaseCaseManager coupling               //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    public void setResultXmlDescription(String theXMLString, DatabaseCaseManager DBManager, String theUserName)
    {
        // Stores the manager before writing, because the DATABASE_REFERENCE branch of
        // setXmlDescription needs it; the third argument is passed on as the user name.
        caseDBManager = DBManager;
        setXmlDescription(theXMLString, theUserName);
    }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: setType                                                           //
// Description: Accessor method to set the type                              //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    public void setType(int theType)
    {
        // Accepts any int, but only the three class constants select a target in the switches;
        // other values make reads return null and writes do nothing.
        type = theType;
    }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: setXmlDescription                                                 //
// Description: Writes the result description to the database, the file     //
//              or the direct reference                                      //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    public void setXmlDescription(String theXMLString, String theUserName)
    {
        // Uses the same dispatch as getXmlDescription in the write direction; an unset or unknown
        // type falls to default and nothing is written.
        switch (type)
        {
            case DATABASE_REFERENCE:

                // Writes the XML under the database reference's ID and sub ID, passing the user
                // name; as with reading, caseDBManager must already be set.
                caseDBManager.writeOneResult(
                        ((DatabaseReference)resultReference).getID(),
                        theXMLString,
                        ((DatabaseReference)resultReference).getSubId(),
                        theUserName);
                break;

            case FILE_REFERENCE:

                FileWriter FWriter;
                try
                {
                    // FileWriter on a path creates or truncates the file and encodes with the
                    // platform default charset. It does not create missing parent directories, so
                    // an absent directory surfaces as an IOException.
                    FWriter =
                            new FileWriter(((FileReference)resultReference).getFile());
                    FWriter.write(theXMLString);
                    FWriter.flush();
                    FWriter.close();
                } catch (IOException e)
                {
                    // An IOException from opening, writing, flushing or closing is wrapped in a
                    // CompassOperationException and passed to FatalExceptionManager.handle instead
                    // of being thrown to the caller.
                    FatalExceptionManager.handle(
                            new CompassOperationException(
                            259, e));
                }

                break;

            // Replaces the string held by the DirectResultReferenceImpl, so a later toXML emits
            // the new content inline.
            case DIRECT_RESULT_REFERENCE:

                ((DirectResultReference)resultReference).setXmlResultDescription(theXMLString);
                break;

            default:
                break;
        }
    }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: toXML                                                             //
// Description: Creates the Result Destination Reference XML containing     //
//              the XML of the reference                                     //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    public RexXML toXML()
    {
        // Wraps the element the chosen reference builds. resultReference must be set and be an
        // XmlObjectMap, and its own toXML also adds its element to that object's document.
        RexXML theResultDestinationElement = new RexXML("resultDestinationReference");

        theResultDestinationElement.addElement(((XmlObjectMap)resultReference).toXML());
        xmlDocument.addElement(theResultDestinationElement);
        return theResultDestinationElement;
    }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: xmlVersionStringRequired                                          //
// Description: False for direct result references, true otherwise          //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    public boolean xmlVersionStringRequired()
    {
        // Only the direct kind returns false; database, file and an unset type of 0 all return
        // true, so a fresh object with no reference reports true.
        if (type == DIRECT_RESULT_REFERENCE)
        {
            return false;
        } else
        {
            return true;
        }
    }
}
