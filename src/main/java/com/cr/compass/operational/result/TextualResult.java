/*
 * Renders an assessment result tree of ResultHeadings as text: several HTML documents (a
 * web-client page, a German-labelled print page, an external-browser page and an internal page)
 * and an XML document for a tablet. Every HTML path first flattens the tree with buildHierarchy
 * into (indent, heading) pairs. A top writer then emits the document head and an index of the
 * headings, storing an anchor name linkH<i> per heading in a map, and a section writer emits one
 * section per heading, reading those names back, so the top writer must run first. Sections are
 * filled by mutually recursive group and result writers that walk ResultGroup, CaseResult and
 * Explanation iterators into one shared StringBuilder. The tablet path walks persons, then their
 * benefits, then the benefits' group headings, and adds risk text only for certain result levels.
 */
package com.cr.compass.operational.result;

import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.StringValue;
import com.cr.compass.knowledge.BenefitDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.EventPaymentDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.Explanation;
import com.cr.compass.knowledge.assessment.ResultLevel;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.userinterface.UIFontDescription;
import com.cr.compass.log.Environment;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.Benefit;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.Source;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.resultinterface.CaseResult;
import com.cr.compass.resultinterface.CaseResultGroup;
import com.cr.compass.resultinterface.OverallCaseResult;
import com.cr.compass.resultinterface.ResultGroupImpl;
import com.cr.compass.resultinterface.ResultHeading;
import com.cr.compass.resultinterface.ResultHeadingImpl;
import com.cr.compass.server.RexServer;
import com.cr.compass.server.apis.laControl.ProposalSelectionApi;
import com.cr.compass.server.communication.references.CaseSourceReferenceImpl;
import com.cr.compass.server.communication.references.DatabaseReference;
import com.cr.compass.server.communication.references.DatabaseReferenceImpl;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.awt.ComponentOrientation;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Holds only static rendering helpers and no fields. Each public entry point builds its own
 * StringBuilder, heading list and anchor map per call, and any shared state lives in the Proposal
 * and its ObjectManager, which callers pass in.
 */
public class TextualResult implements ResultTextIDs
{
  /**
   * Appends the heading and then, recursively, its sub headings in iteration order, each one
   * indent deeper, which gives a pre-order list. For a top heading T with children A (which has
   * child A1) and B, the list becomes (0,T), (1,A), (2,A1), (1,B). A heading's position in this
   * list later becomes the number in its anchor name linkH<i>, so the top writer and the section
   * writer must use the same list.
   */
  private static void buildHierarchy ( int indentLevel, ArrayList<PairIntegerResultHeading> list, ResultHeading resultHeading )
  {
    list.add ( new PairIntegerResultHeading ( indentLevel, resultHeading ) );
    // Recursion depth equals the depth of the heading tree; a heading without sub headings ends
    // its branch.
    Iterator<? extends ResultHeading> subHeadings = resultHeading.getSubHeadings();
    while ( subHeadings.hasNext() )
    {
      buildHierarchy ( indentLevel + 1, list, subHeadings.next() );
    }
  }

  /**
   * Collects the case objects of the direct sub headings only, not deeper ones, and keeps those
   * whose case object type equals the system's AP type, in iteration order. Every sub heading is
   * cast to ResultHeadingImpl, so any other implementation throws ClassCastException. Two headings
   * with the same context would add that object twice.
   */
  private static ArrayList<CaseObject> retrievePersons ( ResultHeading resultHeading )
  {
    ArrayList<CaseObject> list = new ArrayList<CaseObject> ();
    CaseObjectType caseObjectType;
    CaseObject caseObject;
    ResultHeadingImpl currentHeading;

    Iterator<? extends ResultHeading> subHeadings = resultHeading.getSubHeadings();
    while ( subHeadings.hasNext() )
    {
      currentHeading = (ResultHeadingImpl) subHeadings.next();
      caseObject = currentHeading.getContext();
      // The ObjectManager is reached through the context's own type, so none has to be passed in;
      // it is needed only to fetch the AP type for the comparison.
      ObjectManager objectManager = caseObject.getCaseObjectType().getObjectManager();
      caseObjectType = caseObject.getCaseObjectType();
      if ( caseObjectType.equals ( objectManager.getREXSystem().getCaseObjectTypeAP() ) )
      {
        list.add ( caseObject );
      }
    }
    return list;
  }
  
  /**
   * Returns the string value of attribute type 902 on the proposal's top case object when it
   * equals, ignoring case, FVOTE_ID or any FVOTE_ID.i for i from 1 to FVOTE_NUM_TEMPLATES in
   * FVoteSelection.properties; otherwise it returns null. The result keeps the attribute's own
   * spelling: with FVOTE_ID.2=ab and the value AB, the result is AB. The print-page builder below
   * uses a non-null result to pick its source types from the same file.
   */
  private static String isSuitedForGothaer(Proposal proposal)
  {
    int countTemplate = 1;
    String prefereID = null;
    // A proposal without a source, a top case object, the attribute type, a value, a StringValue
    // value or non-empty text ends here with null. That makes the caller fall back to the general
    // properties file.
    if (proposal == null || proposal.getSources() == null || !proposal.getSources().hasNext())
      return null;
    CaseObject caseObject = proposal.getTopCaseObject();
    if (caseObject == null)
      return null;

    ObjectManager objectManager = proposal.getObjectManager();
    CaseAttributeType gothaerType = (CaseAttributeType) objectManager.selectId(POC.CASEATTRTY, 902);
    if (gothaerType == null)
      return null;
    CaseAttribute gothaerQuote = caseObject.getCaseAttribute(gothaerType);
    if (gothaerQuote == null || gothaerQuote.getValue() == null)
      return null;
    if (!(gothaerQuote.getValue() instanceof StringValue))
      return null;
    String gothaerID = ((StringValue) gothaerQuote.getValue()).getValue();
    if (gothaerID == null || gothaerID.length() == 0)
      return null;
    
    // The path is the selection directory, the server's file separator and the file name. When the
    // loader gives null, no key is checked and the method returns null.
    Properties props = PropertyLoader.getInstance(false,        
        ProposalSelectionApi.PROPERTY_FILE_DIR +  RexServer.FILE_SEPARATOR +  "FVoteSelection.properties" );
    if (props != null)
    {
      // The single FVOTE_ID key is tried before the numbered ones. If that key is missing,
      // getProperty gives null, equalsIgnoreCase(null) is false, and the scan just continues.
      if (gothaerID.equalsIgnoreCase(props.getProperty("FVOTE_ID")))
          return gothaerID;
      String countTemplates = props.getProperty("FVOTE_NUM_TEMPLATES");
      // Integer.parseInt throws NumberFormatException for null as well as for non-numeric text. A
      // missing or malformed FVOTE_NUM_TEMPLATES therefore becomes 0, and only FVOTE_ID can match.
      try
      {
        countTemplate = Integer.parseInt(countTemplates);      
      }
      catch (NumberFormatException e)
      {
          countTemplate = 0;
      }
      // Template numbers are 1-based and inclusive, so a count of 3 checks FVOTE_ID.1, FVOTE_ID.2
      // and FVOTE_ID.3. A missing numbered key is skipped by the null test, and the first match
      // returns.
      for (int i = 1;i <= countTemplate; i++)
      {
        prefereID = props.getProperty("FVOTE_ID." + i);
        if (prefereID != null &&  prefereID.equalsIgnoreCase(gothaerID))
          return gothaerID;
      }
    }
    return null;
        
}
  
  /**
   * Keeps the direct sub headings whose context is a Benefit and whose assured person is the very
   * same object (==) as personCaseObject, in iteration order; equal but distinct person objects do
   * not match. Each sub heading is cast to ResultHeadingImpl, and the ObjectManager passed to
   * getAssuredPerson comes from the context's type.
   */
  private static ArrayList<ResultHeading> retrieveBenefitHeadings ( ResultHeading resultHeading, final CaseObject personCaseObject )
  {
    ArrayList<ResultHeading> list = new ArrayList<ResultHeading> ();
    ResultHeadingImpl currentHeading;
    CaseObject caseObject;

    Iterator<? extends ResultHeading> subHeadings = resultHeading.getSubHeadings();
    while ( subHeadings.hasNext() )
    {
      currentHeading = (ResultHeadingImpl) subHeadings.next();
      caseObject = currentHeading.getContext();
      CaseObject assuredPerson = currentHeading.getAssuredPerson ( caseObject.getCaseObjectType ().getObjectManager() );
      if ( caseObject instanceof Benefit && assuredPerson == personCaseObject )
      {
        list.add ( currentHeading );
      }
    }
    return list;
  }

  // reads the SUBID entry from the properties file
  private static String getSubIDFromGothaerProperties()
  {
    // Starts as the empty string, which is returned when the properties file can't be loaded. A
    // loaded file without SUBID makes getProperty return null instead, and the caller then skips
    // loading the case.
    String subIDString = "";
    Properties props = PropertyLoader.getInstance(false,        
                                        ProposalSelectionApi.PROPERTY_FILE_DIR +  RexServer.FILE_SEPARATOR +  "Gothaer.properties" );
    if ( props != null )
      {
        subIDString = props.getProperty ( "SUBID" );
      }
    return subIDString;
  }
    
  /**
   * Reads RISK_SRCTY from the general properties file and resolves it with selectId on the SRCTY
   * pool. It returns null when the file can't be loaded, the key is missing or empty, or the text
   * isn't an integer. For example, RISK_SRCTY=12 looks up source type 12, while RISK_SRCTY=x
   * returns null. Exceptions from the loader itself are not caught here.
   */
  private static SourceType getRiskSourceTypeGothaerProperties( final ObjectManager objectManager )
  {
    String srctyString = null;
    int srctyId;
    
    // get source type for Risks 
    Properties props = PropertyLoader.getInstance(false,        
        ProposalSelectionApi.PROPERTY_FILE_DIR +  RexServer.FILE_SEPARATOR +  "Gothaer.properties" );
    if ( props != null )
    {
      srctyString = props.getProperty ( "RISK_SRCTY" );
    }
    if ( srctyString != null && srctyString.length() > 0 )
    {
      try
      {
        srctyId = Integer.parseInt ( srctyString );
      }
      catch ( NumberFormatException ex0 )
      {
        return null;
      }   
      // The selectId result is cast and returned as it is; the caller treats null as not
      // configured.
      return  ( (SourceType) objectManager.selectId ( POC.SRCTY, srctyId ) );
    }
    else
      return null;
  }
  
  /**
   * Performs the same lookup as the risk variant, but for TECH_SRCTY. Any exception thrown while
   * loading the file is swallowed, which leaves props null so the method returns null. The caller
   * needs both this and the risk source type to be non-null to build the print page at all.
   */
  private static SourceType getTechSourceTypeGothaerProperties( final ObjectManager objectManager )
  {
    String srctyString = null;
    int srctyId;
    
    Properties props = null;
    try
    {
      props = PropertyLoader.getInstance(false,        
          ProposalSelectionApi.PROPERTY_FILE_DIR +  RexServer.FILE_SEPARATOR +  "Gothaer.properties" );
    } 
    catch ( Exception ex )
    {
      
    } 
    if ( props != null )
    {
      srctyString = props.getProperty ( "TECH_SRCTY" );
    }
    if ( srctyString != null && srctyString.length() > 0 )
    {
      try
      {
        srctyId = Integer.parseInt ( srctyString );
      }
      catch ( NumberFormatException ex2 )
      {
        return null;
      }   
      return  ( (SourceType) objectManager.selectId ( POC.SRCTY ,srctyId ) );
    }
    else
      return null;
  }
  
  /**
   * Picks the tech source type for an id that matched FVoteSelection.properties. A match on
   * FVOTE_ID gives FVOTE_TECH_SRCTY; otherwise each numbered template whose FVOTE_ID.i matches
   * gives FVOTE_TECH_SRCTY.i. The loop doesn't stop at a match, so the last matching template
   * wins: if templates 1 and 3 both match, FVOTE_TECH_SRCTY.3 is used. The id must be non-null;
   * the caller passes only a value returned by the id check above.
   */
  private static SourceType getTechSourceTypeGothaerFVOTE( final String gothaerID, final ObjectManager objectManager )
  {
    // The empty start value means that when nothing matches, the else branch below is reached and
    // null is returned.
    String srctyString = "";
    int srctyId;
    
    
    Properties props = PropertyLoader.getInstance(false,        
                                        ProposalSelectionApi.PROPERTY_FILE_DIR +  RexServer.FILE_SEPARATOR +  "FVoteSelection.properties" );
    String countTemplates = props.getProperty("FVOTE_NUM_TEMPLATES");
    int countTemplate;
    try
    {
      // A missing or non-numeric template count becomes 0, which leaves FVOTE_ID as the only key
      // that can select a source type.
      countTemplate = Integer.parseInt(countTemplates);      
    }
    catch (NumberFormatException e)
    {
        countTemplate = 0;
    }
    if ( props != null )
    {
      if (gothaerID.equalsIgnoreCase(props.getProperty("FVOTE_ID")))
        srctyString = props.getProperty ( "FVOTE_TECH_SRCTY" );
      else
      {
        for (int i = 1;i <= countTemplate; i++)
        {
          String prefereID = props.getProperty("FVOTE_ID." + i);
          if (prefereID != null &&  prefereID.equalsIgnoreCase(gothaerID))
            srctyString = props.getProperty("FVOTE_TECH_SRCTY." + i);
        }
      }
    }
         
    // The numbered key may be absent even for a matching template; the resulting null is treated
    // like no configuration.
    if ( srctyString != null && srctyString.length() > 0 )
    {
      try
      {
        srctyId = Integer.parseInt ( srctyString );
      }
      catch ( NumberFormatException ex2 )
      {
        return null;
      }   
      return  (SourceType) objectManager.selectId ( POC.SRCTY, srctyId );
    }
    else
      return null;
  }
  
  /**
   * Mirrors the tech lookup, using FVOTE_RISK_SRCTY and FVOTE_RISK_SRCTY.i with the same matching
   * rules, including last match wins among numbered templates. Each lookup reads the file
   * separately, so changing the key scheme means changing both methods.
   */
  private static SourceType getRiskSourceTypeGothaerFVOTE( final String gothaerID, final ObjectManager objectManager )
  {
    String srctyString = "";
    int srctyId;
    
    Properties props = PropertyLoader.getInstance(false,        
                                        ProposalSelectionApi.PROPERTY_FILE_DIR +  RexServer.FILE_SEPARATOR +  "FVoteSelection.properties" );
    String countTemplates = props.getProperty("FVOTE_NUM_TEMPLATES");
    int countTemplate;
    try
    {
      countTemplate = Integer.parseInt(countTemplates);      
    }
    catch (NumberFormatException e)
    {
        countTemplate = 0;
    }
    if ( props != null )
    {
      if (gothaerID.equalsIgnoreCase(props.getProperty("FVOTE_ID")))
        srctyString = props.getProperty ( "FVOTE_RISK_SRCTY" );
      else
      {
        for (int i = 1;i <= countTemplate; i++)
        {
          String prefereID = props.getProperty("FVOTE_ID." + i);
          if (prefereID != null &&  prefereID.equalsIgnoreCase(gothaerID))
            srctyString = props.getProperty("FVOTE_RISK_SRCTY." + i);
        }
      }
    }
         
    if ( srctyString != null && srctyString.length() > 0 )
    {
      try
      {
        srctyId = Integer.parseInt ( srctyString );
      }
      catch ( NumberFormatException ex2 )
      {
        return null;
      }   
      return  (SourceType) objectManager.selectId ( POC.SRCTY, srctyId );
    }
    else
      return null;
  }
  
  /**
   * Returns every direct sub heading, unfiltered and in order, each cast to ResultHeadingImpl. For
   * a benefit heading these are the group headings that become GroupResult elements.
   */
  private static ArrayList<ResultHeading> retrieveGroups ( ResultHeading resultHeading )
  {
    ArrayList<ResultHeading> list = new ArrayList<ResultHeading> ();
    ResultHeadingImpl currentHeading;

    Iterator<? extends ResultHeading> subHeadings = resultHeading.getSubHeadings();
    while ( subHeadings.hasNext() )
    {
        currentHeading = (ResultHeadingImpl) subHeadings.next();
        list.add ( currentHeading );
    }
    return list;

  }

  /**
   * Writes the opening of the web-client document. It emits the html tag with text direction, the
   * head and body, and a summary table of application id, policable verdict, optional assessment
   * date and number of assessments. It then writes an index table with one row per entry of
   * headingsList, storing linkH<i> under each heading in linkTitleMap. writeAllWebClient reads
   * those names for its section anchors, so it must run after this. The FONT tag opened here stays
   * open for the caller to close.
   */
  private static void writeTopWebClient( final HashMap<ResultHeading,String> linkTitleMap, final ArrayList<PairIntegerResultHeading> headingsList, final Proposal proposal, final Locale locale, final StringBuilder stringBuilder, boolean exportingCompassSearchData )
  {
    final OverallCaseResult overallCaseResult = proposal.getResult();
    CaseObjectType caseObjectType;
    String title;
    String secondColumnText;
    String link;
    ResultHeading resultHeading;

    // a1 and a2 open and close a white-on-dark header cell with a hidden dot on each side. dot is
    // the same invisible padding used around cell contents throughout.
    String a1 = "<th><font color=\"white\" size=\"2\"><span style=\"visibility: hidden\">.</span>" ;
    String a2 = "<span style=\"visibility: hidden\">.</span></font></th>";
    String dot = "<span style=\"visibility: hidden\">.</span>";

    // Locales that ComponentOrientation reports as not left-to-right get DIR="RTL" on the html
    // element.
    if ( ComponentOrientation.getOrientation( locale ) == ComponentOrientation.LEFT_TO_RIGHT )
    {
      stringBuilder.append( "<html>" );
    }
    else
    {
      stringBuilder.append( "<html DIR=\"RTL\">" );
    }
    // The application id goes through String.valueOf before escaping, so a null id appears as the
    // text null instead of failing.
    stringBuilder.append ( "<HEAD><TITLE>Result " + escapeHtml( String.valueOf( overallCaseResult.getApplicationId() ) ) + "</TITLE></HEAD>" );
    stringBuilder.append ( "<BODY TEXT=\"#000000\" BGCOLOR=\"#E2EFFD\" LINK=\"#000000\" VLINK=\"#666666\" ALINK=\"#666666\">" );
    String font = getDefaultFont( proposal );
    stringBuilder.append ( "<FONT FACE=\""+font+"\">" );
    stringBuilder.append ( "<table><tr bgcolor=\"#092F5D\">" );
    stringBuilder.append ( a1 + CP.getResultText(6511, locale) + a2);
    stringBuilder.append ( a1 + CP.getResultText(6522, locale) + a2);
    // The date header is written only when a date exists, to match the data cell below. Adding a
    // column on only one side would shift every later cell.
    if (overallCaseResult.getAssessDate() != null)
    {
      stringBuilder.append ( a1 + CP.getResultText(6523, locale) + a2);
    }
    stringBuilder.append ( a1 + CP.getResultText(6524, locale) + a2);
    stringBuilder.append ( "</tr><tr bgcolor=\"white\">");

    String colour;

    String result;
    stringBuilder.append("<td align=\"center\"><font size=\"2\"><span style=\"visibility: hidden\">.</span><b>"+escapeHtml( String.valueOf( overallCaseResult.getApplicationId() ) )+"</b>"+dot+"</font></td>");
    secondColumnText = "";
    link = "";
    // A policable total result shows text 6525 in black; any other result shows text 6526 in red.
    if (overallCaseResult.getTotalResult().isPolicable())
    {
      result = CP.getResultText(6525, locale);
      colour = "black";
    }
    else
    {
      result = CP.getResultText(6526, locale);
      colour = "red";
    }
    stringBuilder.append ( "<td align=\"center\"><font size=\"2\" color=\"" + colour + "\"><b>" + dot + result + dot + "</b></font></td>"  );
    if (overallCaseResult.getAssessDate() != null)
    {
      // The cell holds the locale's MEDIUM date format and MEDIUM time format of the same
      // assessment date, joined by text 6513.
      stringBuilder.append ( "<td align=\"center\"><font size=\"2\">" + DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format ( overallCaseResult.getAssessDate() ) + " " + CP.getResultText(6513, locale) + " " + DateFormat.getTimeInstance(DateFormat.MEDIUM, locale).format ( overallCaseResult.getAssessDate() ) + "</font></td>" );
    }
    stringBuilder.append ( "<td align=\"center\"><font size=\"2\">" + overallCaseResult.getAssessNo() + "</font></td>" );
    stringBuilder.append( "</tr></table>" );

    stringBuilder.append ( "<br></br><hr size=\"2\" noshade=\"true\" color=\"black\"></hr><br></br>" );
    stringBuilder.append ( "<table><tr bgcolor=\"#092F5D\">" );
    stringBuilder.append ( a1 + CP.getResultText(6527, locale) +  a2);
    stringBuilder.append ( a1 + CP.getResultText(6528, locale) +  a2);
    stringBuilder.append ( a1 + CP.getResultText(6529, locale) +  a2);
    stringBuilder.append ( a1 + CP.getResultText(6530, locale) +  a2);
    CaseObject assuredPerson = null;
    CaseAttributeType nameAttributeType  = null;
    CaseAttributeType benefitTypeAttributeType = null;
    CaseAttributeType  benefitDBEntryAttributeType = null;
    CaseAttributeType  eventDBEntryAttributeType = null;
    // Attribute types 44, 108, 11 and 161 are fetched once before the loop. The rows read
    // attribute 44 for the second column, 11 and 108 for benefit titles and 161 for event titles,
    // with no null checks on the values, so every such case object must carry these attributes.
    nameAttributeType = (CaseAttributeType ) proposal.getObjectManager().selectId ( POC.CASEATTRTY, 44 );
    benefitTypeAttributeType = (CaseAttributeType)  proposal.getObjectManager().selectId ( POC.CASEATTRTY, 108 );
    benefitDBEntryAttributeType = (CaseAttributeType)  proposal.getObjectManager().selectId ( POC.CASEATTRTY, 11 );
    eventDBEntryAttributeType = (CaseAttributeType)  proposal.getObjectManager().selectId ( POC.CASEATTRTY, 161 );

    for ( int i=0; i < headingsList.size(); i++ )
    {
      stringBuilder.append ( "</tr><tr bgcolor=\"white\">" );

      title = "";
      secondColumnText = "";
      link = "";
      resultHeading = headingsList.get( i ).getResultHeading();
      CaseObject context = headingsList.get( i ).getResultHeading().getContext();
      caseObjectType = context.getCaseObjectType();
      // The branches are tested in order: type id 25, then ids 27 or 28, then BenefitDescription,
      // then EventPaymentDescription. A type that matches an id test never reaches the instanceof
      // tests. Only ids 27 and 28 show their own attribute 44 value in the second column.
      if ( caseObjectType.getIdInt() == 25 )
      {
        title = headingsList.get( i ).getResultHeading().getResultHeadingDescription().getName( locale );
      }
      else if ( caseObjectType.getIdInt() == 27 || caseObjectType.getIdInt() == 28 )
      {
        secondColumnText = context.getCaseAttribute ( nameAttributeType ).getValue ().toString ();
        title = headingsList.get( i ).getResultHeading().getResultHeadingDescription().getName( locale );
      }
      else if ( caseObjectType instanceof BenefitDescription )
      {
        // A benefit heading that has sub headings gets an empty second column; a leaf benefit
        // shows the name of the assured person taken from its heading.
        if ( resultHeading.getSubHeadings().hasNext() )
        {
          secondColumnText = "";
        }
        else
        {
          assuredPerson = ((ResultHeadingImpl) headingsList.get( i ).getResultHeading()).getAssuredPerson ( proposal.getObjectManager() );
          secondColumnText = assuredPerson.getCaseAttribute ( nameAttributeType ).getValue ().toString ();
        }
        // The benefit title is the DB entry name of attribute 11, then the type's localized name,
        // then the attribute 108 value, escaped and in italics.
        String benefitDBEntryString = ((DBReferenceValue) context.getCaseAttribute(benefitDBEntryAttributeType).getValue()).getDBEntryName( proposal.getObjectManager(), locale);
        String benefitType=caseObjectType.getName ( locale );
        title = benefitDBEntryString + " " + benefitType + " ";
        title=title+"<i>"+
        escapeHtml( context.getCaseAttribute(benefitTypeAttributeType).getValue().toString () )+"</i>";
      }

      else if ( caseObjectType instanceof EventPaymentDescription )
      {
        resultHeading = headingsList.get( i ).getResultHeading();
        assuredPerson = ((ResultHeadingImpl) resultHeading).getAssuredPerson ( proposal.getObjectManager() );
        secondColumnText = assuredPerson.getCaseAttribute ( nameAttributeType ).getValue ().toString ();
        String eventDBEntryString = ((DBReferenceValue) context.getCaseAttribute(eventDBEntryAttributeType).getValue()).getDBEntryName( proposal.getObjectManager(), locale);
        String eventType = CP.getResultText(6533, locale);
        // Event rows use the DB entry name of attribute 161 and text 6533, prefixed by a span of
        // class invisible that holds four dots.
        title = "<span class=\"invisible\">....</span>"+eventDBEntryString+" "+eventType;

      }
      else
      {
        title = headingsList.get( i ).getResultHeading().getResultHeadingDescription().getName( locale );
        secondColumnText = "";
      }
      // Only headings that carry result groups get a link, because writeAllWebClient writes
      // sections only for those. With the export flag the link is an arrowRight.gif image with alt
      // text 6531; without it, the link is a bold i. Both point at #linkH<i> for this row's index.
      if ( ( resultHeading.getResultGroups() != null ) && ( resultHeading.getResultGroups().hasNext() ) == true )
      {
        if ( exportingCompassSearchData )
        {
          link = "<A HREF=\"#linkH" + i + "\"><img alt=\"" + CP.getResultText(6531, locale) + "\" src=\"." + Environment.FILE_SEPARATOR + "images" + Environment.FILE_SEPARATOR + "arrowRight.gif\" border=\"0\"></img></A>";
        }
        else
        {
          link = "<A HREF=\"#linkH" + i + "\" style=\"text-decoration:none\"><B>i</B></A>";
        }
      }
      String levelText = headingsList.get( i ).getResultHeading().getResultLevel().getName( locale );
      // Title and level name are inserted as they are; only the second column passes through
      // escapeHtml.
      stringBuilder.append ( "<td><font size=\"2\"><span style=\"visibility: hidden\">.</span><b>"+title+"</b>"+dot+"</font></td>" + "<td><font size=\"2\"><span style=\"visibility: hidden\">.</span>"+escapeHtml( secondColumnText )+dot+"</font></td>" + "<td><font size=\"2\"><span style=\"visibility: hidden\">.</span>"+levelText+dot+"</font></td>" + "<td align=\"center\"><font size=\"2\"><span style=\"visibility: hidden\">.</span>" + link + dot+"</font></td>" );
      // The map key is the heading object, so if the same heading appeared twice in the list, the
      // later index would overwrite the earlier one.
      linkTitleMap.put( headingsList.get( i ).getResultHeading (), "linkH" + i );
    }
    stringBuilder.append( "</tr></table>" + "<br></br>" );
  }

  /**
   * Print-page counterpart of writeTopWebClient with the same row logic. It adds an embedded style
   * sheet, uses fixed German column labels instead of localized texts, leaves the verdict
   * uncoloured and adds a column for the current user. It opens a DIV and a FONT tag that the
   * caller closes after appending the case print data. It also fills linkTitleMap for the matching
   * section writer.
   */
  private static void writeTopForGothaer( final HashMap<ResultHeading,String> linkTitleMap,
                                          final ArrayList<PairIntegerResultHeading> headingsList,
                                          final Proposal proposal, final Locale locale,
                                          final StringBuilder stringBuilder, boolean exportingCompassSearchData )
  {
      final OverallCaseResult overallCaseResult = proposal.getResult();
      CaseObjectType caseObjectType;
      String dot = "<span style=\"visibility: hidden\">.</span>";
      String title;
      String secondColumnText;
      String link;
      ResultHeading resultHeading;

      if ( ComponentOrientation.getOrientation( locale ) == ComponentOrientation.LEFT_TO_RIGHT )
      {
          stringBuilder.append( "<html>" );
      }
      else
      {
          stringBuilder.append( "<html DIR=\"RTL\">" );
      }

      // The head carries two Content-Type meta tags and an X-UA-Compatible tag. A style block
      // follows that sets fonts for body, headings and cells, and defines the headerResult class
      // used by the header cells below.
      stringBuilder.append("<HEAD>");
      stringBuilder.append("<meta content=\"text/html; charset=UTF-8\" http-equiv=\"Content-Type\"></meta>");
      stringBuilder.append("<meta content=\"text/html; charset=Unicode\" http-equiv=\"Content-Type\"></meta>");
      stringBuilder.append("<meta content=\"IE=EmulateIE8\" http-equiv=\"X-UA-Compatible\"></meta>");
      stringBuilder.append("<style type=\"text/css\">");
      stringBuilder.append("BODY,LI,P {font-family: Arial, Helvetica, sans-serif; font-size: 12px;}");
      stringBuilder.append("H2,H3,H4,H5,H6,B {font-family: Arial, Helvetica, sans-serif; font-size: 13px; font-weight: 600;}");
      stringBuilder.append("H1 {font-family: Arial, Helvetica, sans-serif; font-size: 16px; font-weight: 600;}");
      stringBuilder.append("INPUT,SELECT,OPTION,TEXTAREA {font-size: 12px;}");
      stringBuilder.append("TH {font-family: Arial, Helvetica, sans-serif; font-size: 14px; font-weight: 600; text-decoration : none;}");
      stringBuilder.append("TD {padding: 0.2em 0em 0em 0em; font-family: Arial, Helvetica, sans-serif; font-size: 12px;}");
      stringBuilder.append(".inputFieldsStd{font-family: Arial, Helvetica, sans-serif; font-size: 12px;}");
      stringBuilder.append(".generalLabel {PADDING-RIGHT: 10px; FONT-WEIGHT: bolder;}");
      stringBuilder.append("th.headerResult {PADDING-RIGHT: 10px; FONT-WEIGHT: bolder; border:1px solid #000; vertical-align:top; overflow:hidden; }");
      stringBuilder.append("</style>");
      // The document title is a fixed German label followed by the escaped application id.
      stringBuilder.append ( "<TITLE>Ergebnis- und Antragsdruck " + escapeHtml( String.valueOf( overallCaseResult.getApplicationId() ) ) + "</TITLE></HEAD>" );
      stringBuilder.append ( "<BODY>" );
      stringBuilder.append ( "<DIV class=\"results\">" );
      String font = getDefaultFont( proposal );
      stringBuilder.append ( "<FONT FACE=\""+font+"\">" );
      stringBuilder.append ( "<table><tr>" );
      stringBuilder.append ( "<th class=\"headerResult\"><font size=\"2\"><span style=\"visibility: hidden\">.</span>Antrag<span style=\"visibility: hidden\">.</span></font></th>");
      stringBuilder.append ( "<th class=\"headerResult\"><font size=\"2\"><span style=\"visibility: hidden\">.</span>Policierbar<span style=\"visibility: hidden\">.</span></font></th>");
      // As on the web-client page, the date column appears in both the header row and the data row
      // only when a date exists, so the columns stay aligned.
      if (overallCaseResult.getAssessDate() != null)
      {
        stringBuilder.append ( "<th class=\"headerResult\"><font size=\"2\"><span style=\"visibility: hidden\">.</span>Pr\u00fcfungsdatum<span style=\"visibility: hidden\">.</span></font></th>");
      }
      stringBuilder.append ( "<th class=\"headerResult\"><font size=\"2\"><span style=\"visibility: hidden\">.</span>Anzahl Pr\u00fcfungen<span style=\"visibility: hidden\">.</span></font></th>");
      stringBuilder.append ( "<th class=\"headerResult\"><font size=\"2\"><span style=\"visibility: hidden\">.</span>Bearbeiter<span style=\"visibility: hidden\">.</span></font></th>");
      stringBuilder.append ( "</tr><tr>");

      String result;
      stringBuilder.append("<td align=\"center\"><font size=\"2\"><span style=\"visibility: hidden\">.</span><b>"+escapeHtml( String.valueOf( overallCaseResult.getApplicationId() ) )+"</b>"+dot+"</font></td>");
      secondColumnText = "";
      link = "";
      // The verdict uses the same texts 6525 and 6526 as the web-client page, without colouring.
      if (overallCaseResult.getTotalResult().isPolicable())
      {
        result = CP.getResultText(6525, locale);
      }
      else
      {
        result = CP.getResultText(6526, locale);
      }
      stringBuilder.append ( "<td align=\"center\"><font size=\"2\"><b><span style=\"visibility: hidden\">.</span>" + result + "<span style=\"visibility: hidden\">.</span>" + "</b></font></td>"  );
      if (overallCaseResult.getAssessDate() != null)
      {
        stringBuilder.append ( "<td align=\"center\"><font size=\"2\">" + DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format ( overallCaseResult.getAssessDate() ) + " " + CP.getResultText(6513, locale) + " " + DateFormat.getTimeInstance(DateFormat.MEDIUM, locale).format ( overallCaseResult.getAssessDate() ) + "</font></td>" );
      }
      stringBuilder.append ( "<td align=\"center\"><font size=\"2\">" + overallCaseResult.getAssessNo() + "</font></td>" );
      // String.valueOf turns a null current user into the text null before escaping.
      stringBuilder.append ( "<td align=\"center\"><font size=\"2\">" + escapeHtml( String.valueOf( proposal.getCurrentUser() ) ) + "</font></td>" );
      stringBuilder.append( "</tr></table>" );

      stringBuilder.append ( "<br></br><hr size=\"2\" noshade=\"true\"></hr><br></br>" );
      stringBuilder.append ( "<table><tr>" );
      stringBuilder.append ( "<th class=\"headerResult\"><font size=\"2\"><span style=\"visibility: hidden\">.</span>Risiko<span style=\"visibility: hidden\">.</span></font></th>");
      stringBuilder.append ( "<th class=\"headerResult\"><font size=\"2\"><span style=\"visibility: hidden\">.</span>Person<span style=\"visibility: hidden\">.</span></font></th>");
      stringBuilder.append ( "<th class=\"headerResult\"><font size=\"2\"><span style=\"visibility: hidden\">.</span>Ergebnis<span style=\"visibility: hidden\">.</span></font></th>");
      stringBuilder.append ( "<th class=\"headerResult\"><font size=\"2\"><span style=\"visibility: hidden\">.</span>Details<span style=\"visibility: hidden\">.</span></font></th>");
      CaseObject assuredPerson = null;
      CaseAttributeType nameAttributeType  = null;
      CaseAttributeType benefitTypeAttributeType = null;
      CaseAttributeType  benefitDBEntryAttributeType = null;
      CaseAttributeType  eventDBEntryAttributeType = null;
      // Uses the same four attribute types and row rules as writeTopWebClient; a change to the row
      // logic there usually has to be copied here.
      nameAttributeType = (CaseAttributeType ) proposal.getObjectManager().selectId ( POC.CASEATTRTY, 44 );
      benefitTypeAttributeType = (CaseAttributeType)  proposal.getObjectManager().selectId ( POC.CASEATTRTY, 108 );
      benefitDBEntryAttributeType = (CaseAttributeType)  proposal.getObjectManager().selectId ( POC.CASEATTRTY, 11 );
      eventDBEntryAttributeType = (CaseAttributeType)  proposal.getObjectManager().selectId ( POC.CASEATTRTY, 161 );

      for ( int i=0; i < headingsList.size(); i++ )
      {
        stringBuilder.append ( "</tr><tr>" );

        title = "";
        secondColumnText = "";
        link = "";
        resultHeading = headingsList.get( i ).getResultHeading();
        CaseObject context = headingsList.get( i ).getResultHeading().getContext();
        caseObjectType = context.getCaseObjectType();
        // The type id checks run before the instanceof checks, exactly as in the web-client
        // writer.
        if ( caseObjectType.getIdInt() == 25 )
        {
          title = headingsList.get( i ).getResultHeading().getResultHeadingDescription().getName( locale );
        }
        else if ( caseObjectType.getIdInt() == 27 || caseObjectType.getIdInt() == 28 )
        {
          secondColumnText = context.getCaseAttribute ( nameAttributeType ).getValue ().toString ();
          title = headingsList.get( i ).getResultHeading().getResultHeadingDescription().getName( locale );
        }
        else if ( caseObjectType instanceof BenefitDescription )
        {
          if ( resultHeading.getSubHeadings().hasNext() )
          {
            secondColumnText = "";
          }
          else
          {
            assuredPerson = ((ResultHeadingImpl) headingsList.get( i ).getResultHeading()).getAssuredPerson ( proposal.getObjectManager() );
            secondColumnText = assuredPerson.getCaseAttribute ( nameAttributeType ).getValue ().toString ();
          }
          String benefitDBEntryString = ((DBReferenceValue) context.getCaseAttribute(benefitDBEntryAttributeType).getValue()).getDBEntryName( proposal.getObjectManager(), locale);
          String benefitType=caseObjectType.getName ( locale );
          title = benefitDBEntryString + " " + benefitType + " ";
          title=title+"<i>"+
          escapeHtml( context.getCaseAttribute(benefitTypeAttributeType).getValue().toString () )+"</i>";
        }

        else if ( caseObjectType instanceof EventPaymentDescription )
        {
          resultHeading = headingsList.get( i ).getResultHeading();
          assuredPerson = ((ResultHeadingImpl) resultHeading).getAssuredPerson ( proposal.getObjectManager() );
          secondColumnText = assuredPerson.getCaseAttribute ( nameAttributeType ).getValue ().toString ();
          String eventDBEntryString = ((DBReferenceValue) context.getCaseAttribute(eventDBEntryAttributeType).getValue()).getDBEntryName( proposal.getObjectManager(), locale);
          String eventType = CP.getResultText(6533, locale);
          title = "<span class=\"invisible\">....</span>"+eventDBEntryString +" "+eventType;
         }
        else
        {
          title = headingsList.get( i ).getResultHeading().getResultHeadingDescription().getName( locale );
          secondColumnText = "";
        }
        // Links, in their image or bold-i form, follow the same rule as the web-client index, so
        // they match the section anchors written later.
        if ( ( resultHeading.getResultGroups() != null ) && ( resultHeading.getResultGroups().hasNext() ) == true )
        {
          if ( exportingCompassSearchData )
          {
            link = "<A HREF=\"#linkH" + i + "\"><img alt=\"" + CP.getResultText(6531, locale) + "\" src=\"." + Environment.FILE_SEPARATOR + "images" + Environment.FILE_SEPARATOR + "arrowRight.gif\" border=\"0\"></img></A>";
          }
          else
          {
            link = "<A HREF=\"#linkH" + i + "\" style=\"text-decoration:none\"><B>i</B></A>";
          }
        }
        String levelText = headingsList.get( i ).getResultHeading().getResultLevel().getName( locale );
        stringBuilder.append ( "<td><font size=\"2\"><span style=\"visibility: hidden\">.</span><b>"+title+"</b>"+dot+"</font></td>" + "<td><font size=\"2\"><span style=\"visibility: hidden\">.</span>"+escapeHtml( secondColumnText )+dot+"</font></td>" + "<td><font size=\"2\"><span style=\"visibility: hidden\">.</span>"+levelText+dot+"</font></td>" + "<td align=\"center\"><font size=\"2\"><span style=\"visibility: hidden\">.</span>" + link + dot+"</font></td>" );
        linkTitleMap.put( headingsList.get( i ).getResultHeading (), "linkH" + i );
      }
      stringBuilder.append( "</tr></table>" + "<br></br>" );
  }

  /**
   * Writes one section per heading that has result groups, in headingsList order. Each section is
   * a rule, a dark header row whose anchor name comes from linkTitleMap, the groups written by
   * writeGroupsWebClient at indent 0, and a link back to #top. Headings without groups produce
   * nothing, matching the index, which links only those headings. If the top writer hasn't filled
   * the map, the anchor name becomes the text null.
   */
  private static void writeAllWebClient( final HashMap<ResultHeading,String> linkTitleMap, final ArrayList<PairIntegerResultHeading> headingsList, final Proposal proposal, final Locale locale, final StringBuilder stringBuilder, boolean exportingCompassSearchData )
  {
    String title;
    ResultHeading resultHeading;
    Iterator<ResultGroupImpl> groups;
    ResultHeadingImpl headingImpl;
    CaseObject context;
    CaseObjectType caseObjectType;
    CaseAttributeType nameAttributeType  = null;
    CaseAttributeType benefitTypeAttributeType = null;
    CaseAttributeType  benefitDBEntryAttributeType = null;
    nameAttributeType = (CaseAttributeType ) proposal.getObjectManager().selectId ( POC.CASEATTRTY, 44 );
    benefitTypeAttributeType = (CaseAttributeType)  proposal.getObjectManager().selectId ( POC.CASEATTRTY, 108 );
    benefitDBEntryAttributeType = (CaseAttributeType)  proposal.getObjectManager().selectId ( POC.CASEATTRTY, 11 );

    for ( int i=0; i < headingsList.size(); i++ )
    {
      title="";
      resultHeading = headingsList.get( i ).getResultHeading();
      // hasNext does not advance the iterator, so the same groups iterator is later handed whole
      // to writeGroupsWebClient.
      groups = resultHeading.getResultGroups();
      if( groups.hasNext() )
      {
        context = resultHeading.getContext();
        caseObjectType = context.getCaseObjectType();
        if ( caseObjectType.getIdInt() == 25 )
        {
          // Here type 25 uses the heading's own title, whereas the index row used the description
          // name.
          title = headingsList.get( i ).getResultHeading().getTitle();
        }
        else if ( caseObjectType.getIdInt() == 27 || caseObjectType.getIdInt() == 28 )
        {
          // For ids 27 and 28, the escaped attribute 44 value is appended in italics to the
          // description name.
          title = headingsList.get( i ).getResultHeading().getResultHeadingDescription().getName( locale ) + " <i>" + escapeHtml( context.getCaseAttribute ( nameAttributeType ).getValue().toString () ) + "</i>";
        }
        else if ( caseObjectType instanceof BenefitDescription )
        {
          String personPart = "";
          if ( resultHeading.getSubHeadings().hasNext() )
          {
            personPart = "";
          }
          else
          {
            // Only a leaf benefit gets a person part: " - ", the person's type name, and the
            // escaped attribute 44 value in italics.
            headingImpl = (ResultHeadingImpl)headingsList.get( i ).getResultHeading();
            CaseObject nextPerson = headingImpl.getAssuredPerson ( proposal.getObjectManager() );
            personPart = " - " + nextPerson.getCaseObjectType().getName(locale) + " <i>"+escapeHtml(nextPerson.getCaseAttribute ( nameAttributeType ).getValue().toString ())+"</i>";
          }

          String benefitDBEntry = ((DBReferenceValue) context.getCaseAttribute(benefitDBEntryAttributeType).getValue()).getDBEntryName( proposal.getObjectManager(), locale)+ " " + caseObjectType.getName(locale)+" ";
          title = benefitDBEntry+ "<i>"+ escapeHtml( context.getCaseAttribute(benefitTypeAttributeType).getValue().toString () )+"</i>"+ personPart;
        }
        else if ( caseObjectType instanceof EventPaymentDescription )
        {
          resultHeading = headingsList.get( i ).getResultHeading();
          headingImpl = (ResultHeadingImpl)headingsList.get( i ).getResultHeading();

          // Event payment sections take their title from the heading's benefit, not from the event
          // context. The title is the escaped raw attribute 11 value, the benefit type name and
          // the italic attribute 108 value, followed by the assured person part. The index row for
          // the same heading used attribute 161 of the event instead.
          String personPart = " - " + headingImpl.getAssuredPerson ( proposal.getObjectManager() ).getCaseObjectType().getName(locale) + " <i>"+escapeHtml( ((ResultHeadingImpl)headingsList.get(i).getResultHeading()).getAssuredPerson ( proposal.getObjectManager() ).getCaseAttribute ( nameAttributeType ).getValue().toString () )+"</i>";
          String textDB=escapeHtml( ((ResultHeadingImpl)headingsList.get(i).getResultHeading()).getBenefit().getCaseAttribute(benefitDBEntryAttributeType).getValue().toString() );
          title=textDB+" "+ ((ResultHeadingImpl)headingsList.get(i).getResultHeading()).getBenefit().getCaseObjectType().getName(locale)+" ";
          title=title+"<i>"+
          escapeHtml( ((ResultHeadingImpl)headingsList.get(i).getResultHeading()).getBenefit().getCaseAttribute(benefitTypeAttributeType).getValue().toString () )+"</i>"+
          personPart;
        }
        else
        {
          title = headingsList.get( i ).getResultHeading().getTitle();
        }

        stringBuilder.append ( "<hr size=\"2\" noshade=\"true\"></hr>   <!-- new Risk -->  " );
        stringBuilder.append ( "<table><tr bgcolor=\"#092F5D\"><th align=\"left\"><font color=\"white\" size=\"2\"><span style=\"visibility: hidden\">.</span>" );
        // The anchor name must equal the one stored by the top writer, so that the index link for
        // row i jumps to this section. The level name follows the title after a colon.
        stringBuilder.append ( "<A name=\"" + linkTitleMap.get ( resultHeading ) + "\">" + title + ": " + resultHeading.getResultLevel().getName( locale ) + "</A>" + "</font></th></tr><tr></tr><tr bgcolor=\"white\"><td><font size=\"2\">" );
        writeGroupsWebClient( 0, proposal, locale, stringBuilder, groups );
        stringBuilder.append ( "</font></td></tr></table>" );
        // With the export flag the back link is an arrowUp.gif image with alt text 6532; without
        // it, the link is an up-arrow entity.
        if ( exportingCompassSearchData )
        {
          stringBuilder.append ( "<br></br><A href=\"#top\"><img src=\"." + Environment.FILE_SEPARATOR + "images" + Environment.FILE_SEPARATOR + "arrowUp.gif\" border=\"0\" alt=\"" + CP.getResultText(6532, locale) + "\"></img></A>" );
        }
        else
        {
          stringBuilder.append ( "<br><A href=\"#top\" style=\"text-decoration:none\"><font size=\"2\"><B>&uarr;</B></A>" );
        }

      }
    }
  }

  /**
   * Uses the same section logic and title rules as writeAllWebClient and differs only in markup:
   * no header background, and the anchor text is underlined. Group content still goes through
   * writeGroupsWebClient, so result formatting is shared with the web-client page.
   */
  private static void writeAllForGothaer( final HashMap<ResultHeading,String> linkTitleMap, final ArrayList<PairIntegerResultHeading> headingsList, final Proposal proposal, final Locale locale, final StringBuilder stringBuilder, boolean exportingCompassSearchData )
  {
    String title;
    ResultHeading resultHeading;
    Iterator<ResultGroupImpl> groups;
    ResultHeadingImpl headingImpl;
    CaseObject context;
    CaseObjectType caseObjectType;
    // Declared outside the loop and overwritten per heading; a value reaches a title only in the
    // iteration whose branch set it.
    String benefitDBEntry = "";
    String textDB = "";
    CaseAttributeType nameAttributeType  = null;
    CaseAttributeType benefitTypeAttributeType = null;
    CaseAttributeType  benefitDBEntryAttributeType = null;
    nameAttributeType = (CaseAttributeType ) proposal.getObjectManager().selectId ( POC.CASEATTRTY, 44 );
    benefitTypeAttributeType = (CaseAttributeType)  proposal.getObjectManager().selectId ( POC.CASEATTRTY, 108 );
    benefitDBEntryAttributeType = (CaseAttributeType)  proposal.getObjectManager().selectId ( POC.CASEATTRTY, 11 );
    for ( int i=0; i < headingsList.size(); i++ )
    {
      title="";
      resultHeading = headingsList.get( i ).getResultHeading();
      groups = resultHeading.getResultGroups();
      if( groups.hasNext() )
      {
        context = resultHeading.getContext();
        caseObjectType = context.getCaseObjectType();
        if ( caseObjectType.getIdInt() == 25 )
        {
          title = headingsList.get( i ).getResultHeading().getTitle();
        }
        else if ( caseObjectType.getIdInt() == 27 || caseObjectType.getIdInt() == 28 )
        {
          title = headingsList.get( i ).getResultHeading().getResultHeadingDescription().getName( locale ) + " <i>" + escapeHtml( context.getCaseAttribute ( nameAttributeType ).getValue().toString () ) + "</i>";
        }
        else if ( caseObjectType instanceof BenefitDescription )
        {
          String personPart = "";
          if ( resultHeading.getSubHeadings().hasNext() )
          {
            personPart = "";
          }
          else
          {
            headingImpl = (ResultHeadingImpl)headingsList.get( i ).getResultHeading();
            CaseObject nextPerson = headingImpl.getAssuredPerson ( proposal.getObjectManager() );
            personPart = " - " + nextPerson.getCaseObjectType().getName(locale) + " <i>"+escapeHtml(nextPerson.getCaseAttribute ( nameAttributeType ).getValue().toString ())+"</i>";
          }

          benefitDBEntry = ((DBReferenceValue) context.getCaseAttribute(benefitDBEntryAttributeType).getValue()).getDBEntryName( proposal.getObjectManager(), locale)+ " " + caseObjectType.getName(locale)+" ";
          title = benefitDBEntry+ "<i>"+ escapeHtml( context.getCaseAttribute(benefitTypeAttributeType).getValue().toString () )+"</i>"+ personPart;
        }
        else if ( caseObjectType instanceof EventPaymentDescription )
        {
          resultHeading = headingsList.get( i ).getResultHeading();
          headingImpl = (ResultHeadingImpl)headingsList.get( i ).getResultHeading();

          String personPart = " - " + headingImpl.getAssuredPerson ( proposal.getObjectManager() ).getCaseObjectType().getName(locale) + " <i>"+escapeHtml( ((ResultHeadingImpl)headingsList.get(i).getResultHeading()).getAssuredPerson ( proposal.getObjectManager() ).getCaseAttribute ( nameAttributeType ).getValue().toString () )+"</i>";
          textDB=escapeHtml( ((ResultHeadingImpl)headingsList.get(i).getResultHeading()).getBenefit().getCaseAttribute(benefitDBEntryAttributeType).getValue().toString() );
          title=textDB+" "+ ((ResultHeadingImpl)headingsList.get(i).getResultHeading()).getBenefit().getCaseObjectType().getName(locale)+" ";
          title=title+"<i>"+
          escapeHtml( ((ResultHeadingImpl)headingsList.get(i).getResultHeading()).getBenefit().getCaseAttribute(benefitTypeAttributeType).getValue().toString () )+"</i>"+
          personPart;
        }
        else
        {
          title = headingsList.get( i ).getResultHeading().getTitle();
        }

        stringBuilder.append ( "<hr size=\"2\" noshade=\"true\"></hr>   <!-- new Risk -->  " );
        stringBuilder.append ( "<table><tr><th align=\"left\"><font size=\"2\"><span style=\"visibility: hidden\">.</span>" );
        stringBuilder.append ( "<A name=\"" + linkTitleMap.get ( resultHeading ) + "\"><u>" + title + ": " + resultHeading.getResultLevel().getName( locale ) + "</u></A>" + "</font></th></tr><tr></tr><tr><td><font size=\"2\">" );
        writeGroupsWebClient( 0, proposal, locale, stringBuilder, groups );
        stringBuilder.append ( "</font></td></tr></table>" );
        if ( exportingCompassSearchData )
        {
          stringBuilder.append ( "<br></br><A href=\"#top\"><img src=\"." + Environment.FILE_SEPARATOR + "images" + Environment.FILE_SEPARATOR + "arrowUp.gif\" border=\"0\" alt=\"" + CP.getResultText(6532, locale) + "\"></img></A>" );
        }
        else
        {
          stringBuilder.append ( "<br><A href=\"#top\" style=\"text-decoration:none\"><font size=\"2\"><B>&uarr;</B></A>" );
        }
      }
    }
  }


  /**
   * Builds the complete web-client document in a fixed order. It flattens the heading tree, writes
   * the head and index (which fill linkTitleMap), writes the sections (which read the map), and
   * then closes FONT, BODY and html. The 15 is only the map's initial capacity; more headings
   * simply grow it.
   */
  public static String createHTMLForWebClient( 
       final Proposal proposal, 
       final ResultHeading topResultHeading, 
       final Locale locale, 
       boolean exportingCompassSearchData )
  {
    final StringBuilder stringBuilder = new StringBuilder();
    final ArrayList<PairIntegerResultHeading> headingsList = new ArrayList<PairIntegerResultHeading>();
    final HashMap<ResultHeading,String> linkTitleMap = new HashMap<ResultHeading,String> ( 15 );
    buildHierarchy( 0, headingsList, topResultHeading );
    writeTopWebClient( linkTitleMap, headingsList, proposal, locale, stringBuilder, exportingCompassSearchData );
    writeAllWebClient( linkTitleMap, headingsList, proposal, locale, stringBuilder, exportingCompassSearchData );
    stringBuilder.append( "</FONT>" );
    stringBuilder.append( "</BODY>" );
    stringBuilder.append( "</html>" );
    return stringBuilder.toString();
  }

  /**
   * Builds the tablet XML: a TextualResult root with Id, the tablet result level id and name, the
   * assessment date and the technical locale name, plus one Person child per AP sub heading of the
   * top heading. The pretty-printed text is then flattened by removing tabs and line breaks, so
   * the result is a single line.
   */
  public static String createXMLResultForTablet(
       final Proposal  proposal,
       final ResultHeading topResultHeading,
       final Locale locale )
  {
    RexXML xml = new QuoteSafeXML( "TextualResult");
    xml.setPrettyPrint(true);
    ResultLevel resultLevel = topResultHeading.getResultLevel();
    OverallCaseResult overallResult = proposal.getResult();
    String assessmentDate = "";
    // Like the HTML writers, which skip the date when it is null, a missing date leaves the
    // attribute empty.
    if ( overallResult.getAssessDate() != null )
    assessmentDate =  DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(overallResult.getAssessDate()) + "-" + DateFormat.getTimeInstance(DateFormat.MEDIUM, locale).format(overallResult.getAssessDate());

    // Id is taken directly from getApplicationId. ResultLevelId uses getIDForTablet and the name
    // uses getNameForTablet, unlike the person elements, which use getIdString and getName.
    xml.addXMLAttribute( "Id", overallResult.getApplicationId() );
    xml.addXMLAttribute( "ResultLevelId", resultLevel.getIDForTablet() + ""  );
    xml.addXMLAttribute( "ResultLevelIdName", resultLevel.getNameForTablet( locale ) );
    xml.addXMLAttribute( "AssessmentDate", assessmentDate  );
    xml.addXMLAttribute( "Locale", LanguageManager.getTechnicalName( locale ) );

    // Each person element receives the top heading itself as its person heading, so the person's
    // own result and benefits are looked up among the top heading's direct sub headings.
    ArrayList<CaseObject> listPersonCaseObjects = retrievePersons(topResultHeading);
    for ( CaseObject nextCaseObject : listPersonCaseObjects)
    {
      xml.addElement( createXMLPersonForTablet( proposal, topResultHeading, nextCaseObject, locale ) );
    }

    // strip tabs and line breaks from the pretty-printed output
    return QuoteSafeXML.replaceChars( 
             QuoteSafeXML.replaceChars( 
               QuoteSafeXML.replaceChars(
                 QuoteSafeXML.replaceChars(  QuoteSafeXML.replaceChars(xml.toStringPrintWriter(),"\t",""),"\t",""),"\t",""),
               "\r\n",""),
              "\n", "");
  }

  /**
   * Builds a Person element whose Id is the attribute 44 value, or UNKNOWN when it is missing. The
   * person's level comes from the matching AP sub heading, defaulting to the standard level, and a
   * PersonResult child is added only when that level is not the standard one. The level is then
   * raised to the highest benefit level when that is greater, and one Benefit child is added per
   * benefit heading of the person. Example: a person level value of 10 with benefit levels 20 and
   * 30 gives the 30 level as ResultLevelId.
   */
  public static RexXML createXMLPersonForTablet( 
    final Proposal proposal,
    final ResultHeading personResultHeading, 
    final CaseObject personCaseObject, 
    final Locale locale )
  {
    RexXML xml = new QuoteSafeXML( "Person");
    xml.setPrettyPrint(true);
    String name = "";
    ResultLevel personResultLevel;
    ArrayList<ResultHeading> listBenefitHeadings;

    CaseAttribute nameAttribute = personCaseObject.getCaseAttribute ( (CaseAttributeType ) proposal.getObjectManager().selectId ( POC.CASEATTRTY, 44 ) );
    if ( nameAttribute != null  && nameAttribute.getValue() != null) 
    {
      // The empty-string prefix just forces string concatenation of the value's toString.
      name =  "" + nameAttribute.getValue().toString();
    }
    else
    {
      name = "UNKNOWN";
    }
    personResultLevel = getResultLevelPersonResult( personResultHeading, personCaseObject );
    if ( personResultLevel == null )
    {
      personResultLevel = proposal.getObjectManager().getREXSystem().getResultLevelStandard();
    }
    // The standard level is compared by identity. The PersonResult decision therefore uses the
    // person's own level, before the benefit levels can raise it.
    if ( personResultLevel != proposal.getObjectManager().getREXSystem().getResultLevelStandard() )
    {
      RexXML personResultElement = createXMLPersonResultForTablet( proposal, personResultHeading, personCaseObject, locale );
      if ( personResultElement != null )
      {
        xml.addElement( personResultElement );
      }
    }
    ResultLevel personBenefitLevel = getResultLevelPersonBenefitResult( personResultHeading, personCaseObject );
    if ( personBenefitLevel == null )
    {
      personBenefitLevel = proposal.getObjectManager().getREXSystem().getResultLevelStandard();
    }
    // The strict less-than keeps the person's own level object when both values are equal.
    if ( personResultLevel.getLevelValue() < personBenefitLevel.getLevelValue() )
    {
      personResultLevel = personBenefitLevel;
    }
    listBenefitHeadings = retrieveBenefitHeadings (personResultHeading, personCaseObject);
    Iterator<ResultHeading> listBenefitsIterator = listBenefitHeadings.iterator();

    while ( listBenefitsIterator.hasNext() )
    {
      xml.addElement( createXMLBenefitForTablet( proposal, listBenefitsIterator.next(), personCaseObject, locale ) );
    }

    // The attributes are added after the children and use the possibly raised level.
    xml.addXMLAttribute( "Id", name );
    xml.addXMLAttribute( "ResultLevelId", personResultLevel.getIdString() );
    xml.addXMLAttribute( "ResultLevelIdName", personResultLevel.getName( locale ) );
    return xml;
  }

  /**
   * Returns the level of the first direct sub heading whose context is the same object as person
   * and whose type equals the AP type, or null when none matches. The ObjectManager comes from the
   * heading's description.
   */
  public static ResultLevel getResultLevelPersonResult( ResultHeading resultHeading, CaseObject person )
  {
    ResultHeadingImpl currentHeading;
    ObjectManager objectManager;
    objectManager = resultHeading.getResultHeadingDescription().getObjectManager();

    Iterator<? extends ResultHeading> headingIterator = resultHeading.getSubHeadings();
    while ( headingIterator.hasNext() )
    {
      currentHeading = (ResultHeadingImpl ) headingIterator.next();

      if ( currentHeading.getContext() == person && currentHeading.getContext ().getCaseObjectType().equals( objectManager.getREXSystem().getCaseObjectTypeAP()) )
      {
        return currentHeading.getResultLevel();
      }
    }

    return null;
  }

  /**
   * Returns the highest level, by getLevelValue, among the person's benefit headings, skipping
   * headings without a level; on ties the first one found is kept. With values 20, 40 and 40, the
   * first 40 heading's level is returned. With no benefits, or none with a level, the result is
   * null, which the caller replaces with the standard level.
   */
  public static ResultLevel getResultLevelPersonBenefitResult( ResultHeading resultHeading, CaseObject person )
  {
    ResultHeadingImpl currentHeading;
    ResultLevel benefitResultLevel = null;


    ArrayList<ResultHeading> listBenefitHeadings = retrieveBenefitHeadings (resultHeading, person);
    Iterator<ResultHeading> listBenefitsIterator = listBenefitHeadings.iterator();

    while ( listBenefitsIterator.hasNext() )
    {
      currentHeading = (ResultHeadingImpl)listBenefitsIterator.next();
      if ( currentHeading.getResultLevel() != null )
      {
        if ( benefitResultLevel == null )
        {
          benefitResultLevel = currentHeading.getResultLevel();
        }
        else if ( benefitResultLevel.getLevelValue() < currentHeading.getResultLevel().getLevelValue() )
        {
          benefitResultLevel = currentHeading.getResultLevel();
        }
      }
    }

    return benefitResultLevel;

  }


  /**
   * Builds the German print page. An id found by the FVOTE check selects the tech and risk source
   * types from FVoteSelection.properties; otherwise both, along with the sub id, come from the
   * general properties file. Only when both source types resolve does it write the index and
   * sections, followed by the case print data of the tech source and then the risk source. If
   * either source type is null, the result is simply the web-client document.
   */
  public static String createHTMLForGothaer(
       final Proposal proposal,
       final ResultHeading topResultHeading,
       final Locale locale,
       boolean exportingCompassSearchData, boolean printButton)
  {
      final StringBuilder stringBuilder = new StringBuilder();
      final ArrayList<PairIntegerResultHeading> headingsList = new ArrayList<PairIntegerResultHeading>();
      final HashMap<ResultHeading,String> linkTitleMap = new HashMap<ResultHeading,String> ( 15 );
      Source source;
      String result = "";
      String gothaerIDString = null;
      SourceType techSourceType = null;
      SourceType riskSourceType = null;
      // Stays TEST on the FVOTE path. The id check there already required at least one source, so
      // the case-loading branch below is meant for the properties path.
      String subIDString = "TEST";

      gothaerIDString = isSuitedForGothaer(proposal);
      ObjectManager objectManager = proposal.getObjectManager();
      if (gothaerIDString != null)
      {
        techSourceType = getTechSourceTypeGothaerFVOTE(gothaerIDString, objectManager);
        riskSourceType = getRiskSourceTypeGothaerFVOTE(gothaerIDString, objectManager);
      }
      else
      {
        techSourceType = getTechSourceTypeGothaerProperties( objectManager );
        riskSourceType = getRiskSourceTypeGothaerProperties( objectManager );
        subIDString = getSubIDFromGothaerProperties();
      }
      if (riskSourceType != null && techSourceType != null)
      {
        
        // The hierarchy, index and sections are written only in this branch; the fallback branch
        // builds its own.
        buildHierarchy( 0, headingsList, topResultHeading );
        writeTopForGothaer( linkTitleMap, headingsList, proposal, locale, stringBuilder, exportingCompassSearchData );
        writeAllForGothaer( linkTitleMap, headingsList, proposal, locale, stringBuilder, exportingCompassSearchData );
        stringBuilder.append ( "<hr size=\"2\" noshade=\"true\"></hr>" );
        stringBuilder.append ( "<H1 class=\"appdata\">Antragsdaten</H1>" );

        // The proposal's current operation is switched to 6 while the case is loaded and printed,
        // and set back at the end of this block. Code added in between must not return early, or
        // the proposal keeps operation 6.
        int activeOperation = proposal.getCurrentOperation();
        proposal.setCurrentOperation( 6 );
        // A proposal without sources first has its case loaded from the database. The reference is
        // a DatabaseReference with the proposal's case id and the configured sub id, wrapped in a
        // case source reference of type 1. With a null sub id nothing is loaded, and the
        // findSource calls below may come back empty.
        if ( !proposal.getSources().hasNext() )
        {
          if ( subIDString != null)
          {
            CaseSourceReferenceImpl caseSourceReference = new CaseSourceReferenceImpl ();
            DatabaseReference databaseReference = new DatabaseReferenceImpl ();
            databaseReference.setID( proposal.getCaseID() );
            databaseReference.setSubId( subIDString );
            caseSourceReference.setCaseReference( databaseReference );
            caseSourceReference.setType( 1 );
            proposal.loadCase( caseSourceReference, false, 0 );
          }
        }
        if (techSourceType != null)
        {
          // findSource looks up the source of the configured type for the top case object; a
          // missing source leaves its part out of the page.
          source = proposal.findSource ( techSourceType, proposal.getTopCaseObject () );
          if ( source != null )
          {
            // setCurrentSource is called before getCasePrintXML, so the printed source is the
            // current one during printing. It remains the current source afterwards.
            proposal.setCurrentSource( source );
            result =  proposal.getScreenControl().getCasePrintXML(source, true, false, null) ;
            // An XML declaration is cut off by keeping the text from the first < at index 2 or
            // later: <?xml ...?><table>... becomes <table>.... Line breaks then become spaces, and
            // tabs are dropped.
            if ( result.startsWith("<?xml"))
            {
              result = result.substring(result.indexOf("<", 2));
            }
            result = result.replace ( "\n", " " ).replace("\t", "");
            // collapse repeated row openings until nothing changes
            while(true)
            {
              // String.replace works left to right without overlap. Three row openings in a row
              // therefore become two after one pass and one after the second, and the loop ends on
              // the first pass that changes nothing.
              int oldlength = result.length();
              result = result.replace ( "<tr valign=\"top\"><tr valign=\"top\">","<tr valign=\"top\">");
              int newlength = result.length();
              if (oldlength == newlength) break;
            }
            // A row opening directly before </table> would hold no cells, so it is removed and
            // only </table> remains.
            result = result.replace("<tr valign=\"top\"></table>", "</table>");
            stringBuilder.append( result );
          }
        }
        if (riskSourceType != null)
        {
          // The risk source is printed the same way as the tech source and appended after it, so
          // tech data precedes risk data on the page.
          source = proposal.findSource ( riskSourceType, proposal.getTopCaseObject () );
          if ( source != null )
          {
            proposal.setCurrentSource( source );
            result =  proposal.getScreenControl().getCasePrintXML(source, true, false, null) ;
            if ( result.startsWith("<?xml"))
            {
              result = result.substring(result.indexOf("<", 2));
            }
            result = result.replace ( "\n", " " ).replace("\t", "");
            while(true)
            {
              int oldlength = result.length();
              result = result.replace ( "<tr valign=\"top\"><tr valign=\"top\">","<tr valign=\"top\">");
              int newlength = result.length();
              if (oldlength == newlength) break;
            }
            result = result.replace("<tr valign=\"top\"></table>", "</table>");
            stringBuilder.append( result );
          }
        }
        proposal.setCurrentOperation( activeOperation );
        // A false printButton adds a button that calls window.print; true leaves it out.
        if (!printButton)
        {
          stringBuilder.append("<input class=\"botButton\" type=\"button\" value=\"Drucke\" onclick=\"window.print();return false;\" />");
        }
        // Closes the FONT and DIV opened by the print-page top writer, then BODY and html.
        stringBuilder.append( "</FONT></DIV>" );
        stringBuilder.append( "</BODY>" );
        stringBuilder.append( "</html>" );
       
      }
      else
      {
        // The builder is still empty here, so the returned text is exactly the web-client
        // document.
        stringBuilder.append ( createHTMLForWebClient( proposal, topResultHeading, locale, exportingCompassSearchData ) ); 
       
      }
      return stringBuilder.toString();
  }

  /**
   * Builds a Benefit element named by the attribute 108 value of the heading's context, or UNKNOWN
   * when the attribute or its value is missing, with one GroupResult child per direct sub heading.
   * The context must be a Benefit or the cast throws; retrieveBenefitHeadings yields only such
   * headings.
   */
  public static RexXML createXMLBenefitForTablet(
    final Proposal  proposal,
    final ResultHeading benefitResultHeading,
    final CaseObject personCaseObject,
    final Locale locale )
  {
//    Benefit  Name $BENEFIT_TYPE_NAME
    RexXML xml = new QuoteSafeXML( "Benefit" );
    xml.setPrettyPrint(true);
    String benefitTypeName = "";
    Iterator<ResultHeading> groupIterator;
    ArrayList<ResultHeading> groupList;
    CaseAttribute benefitCaseAttribute;
    benefitCaseAttribute = ((Benefit) benefitResultHeading.getContext() ).getCaseAttribute( (CaseAttributeType ) proposal.getObjectManager().selectId ( POC.CASEATTRTY, 108 ) );

    if ( benefitCaseAttribute != null  && benefitCaseAttribute.getValue() != null) 
    {
      benefitTypeName =  "" + benefitCaseAttribute.getValue().toString();
    }
    else
    {
      benefitTypeName = "UNKNOWN";
    }

    groupList = retrieveGroups( benefitResultHeading);
    groupIterator = groupList.iterator();
    while ( groupIterator.hasNext() )
    {
      xml.addElement( createXMLGroupForTablet( proposal, groupIterator.next(), locale ) );
    }

    xml.addXMLAttribute( "Name", benefitTypeName );

    return xml;

  }

  /**
   * Builds a GroupResult element with the result level id and its name, the chosen risk type's id
   * and its name, and, for level values 30 or 40 only, a RiskText attribute rendered by
   * writeGroupsTablet. Level and risk type names that are null or empty are left out rather than
   * written empty.
   */
  public static RexXML createXMLGroupForTablet( 
    final Proposal proposal, 
    final ResultHeading groupResultHeading,
    final Locale locale )
  {
    RexXML xml = new QuoteSafeXML( "GroupResult" );
    xml.setPrettyPrint(true);
    ResultLevel groupResultLevel = groupResultHeading.getResultLevel();
    RiskType currentRiskType = null;
    final Iterator<RiskType> riskTypeIterator = groupResultHeading.getRiskTypes();
    // skip risk types with id 67 unless it is the last one
    if ( riskTypeIterator.hasNext() )
    {
      currentRiskType = riskTypeIterator.next();
      // Examples of the choice: ids 67, 67, 12 pick 12; ids 12, 67 pick 12; ids 67, 67 pick the
      // second 67. With no risk types, the value stays null and the risk type attributes are
      // omitted.
      while ( riskTypeIterator.hasNext() && ( currentRiskType.getIdInt() == 67 ) )
      {
        currentRiskType = riskTypeIterator.next();
      }
    }
    if ( groupResultLevel != null )
    {
      xml.addXMLAttribute( "ResultLevelId", groupResultLevel.getIdString());
      if ( groupResultLevel.getName( locale ) != null && groupResultLevel.getName( locale ).length() > 0)
      {
        xml.addXMLAttribute( "ResultLevelIdName", groupResultLevel.getName( locale ));
      }
    }
    if ( currentRiskType != null )
    {
      xml.addXMLAttribute( "RiskTypeID", currentRiskType.getIdString() );
      if ( currentRiskType.getName( locale ) != null && currentRiskType.getName( locale ).length() > 0)
      {
        xml.addXMLAttribute( "RiskTypeName", currentRiskType.getName( locale ) );
      }
    }

    Iterator<ResultGroupImpl> groupIterator = groupResultHeading.getResultGroups();
    // Risk text is produced only for level values 30 and 40, and never for a heading without a
    // result level.
    if ( groupResultLevel != null && ( groupResultLevel.getLevelValue() == 30 || groupResultLevel.getLevelValue() == 40 ) )
      {
      StringBuilder stringBuilder = new StringBuilder();
      // Only results whose level is the same object as the group's level are written, and that
      // level is passed down through all nested groups.
      writeGroupsTablet(proposal, 0, locale, stringBuilder, groupIterator, groupResultLevel); 
      // replaceAll treats %o as a regex, which matches those two literal characters; each
      // occurrence becomes the per-mille sign U+2030.
      xml.addXMLAttribute( "RiskText", stringBuilder.toString().replaceAll("%o", "\u2030") );
      }
    return xml;
  }

  /**
   * Builds a PersonResult element from the person's own heading among the direct sub headings of
   * personResultHeading. The caller calls this only when the person's level differs from the
   * standard level, which requires a matching sub heading, so currentHeading is set by the time it
   * is used. Risk text is added for level values 30 or 40, and the level id and name are always
   * written.
   */
  public static RexXML createXMLPersonResultForTablet(
    final Proposal  proposal, 
    final ResultHeading personResultHeading, 
    final CaseObject personCaseObject, 
    final Locale locale )
  {
    RexXML xml = new QuoteSafeXML( "PersonResult" );
    xml.setPrettyPrint(true);
    String text;
    ResultLevel groupResultLevel;
    ResultHeading currentHeading = null;
    Iterator<? extends ResultHeading> artHeadingIterator;
    Iterator<ResultGroupImpl> groupIterator;
    artHeadingIterator = personResultHeading.getSubHeadings();
    // the last sub heading belonging to the person wins
    while ( artHeadingIterator.hasNext() )
    {
      ResultHeadingImpl nextHeading = (ResultHeadingImpl) artHeadingIterator.next();
      if ( nextHeading.getContext() == personCaseObject )
      {
        currentHeading = nextHeading;
      }
    }
    // With several matching sub headings, the level here comes from the last one, while the
    // caller's check used the first one with the AP type.
    groupResultLevel = currentHeading.getResultLevel();
    groupIterator = currentHeading.getResultGroups();

    if ( groupResultLevel.getLevelValue() == 30 || groupResultLevel.getLevelValue() == 40 )
    {
      StringBuilder stringBuilder = new StringBuilder();
      writeGroupsTablet(proposal, 0, locale, stringBuilder, groupIterator, groupResultLevel);
      text = stringBuilder.toString();
      text = text.replaceAll("%o", "\u2030");
      // The same %o replacement as for group risk text is applied here.
      xml.addXMLAttribute( "RiskText", text );
   }
    xml.addXMLAttribute( "ResultLevelId", groupResultLevel.getIdString());
    // Unlike in the group element, the name is not checked for null or emptiness.
    xml.addXMLAttribute( "ResultLevelIdName", groupResultLevel.getName( locale ));
    return xml;
  }

  /**
   * Walks the groups at one nesting level and writes them as nested lists. A group with a null
   * title stands for a single result: only its first result is written through
   * writeResultWebClient, and its sub groups are not visited. A titled group writes its title by
   * depth (bold without li at depth 0, omitted when empty; bold inside li at depth 1; plain li
   * deeper). Then, inside one ul, it writes its results and its sub groups one level deeper.
   */
  private static void writeGroupsWebClient( final int indentLevel, final Proposal proposal, final Locale locale, final StringBuilder stringBuilder, final Iterator<ResultGroupImpl> caseResultGroupIterator )
  {

    CaseResultGroup caseResultGroup;
    Iterator<CaseResult> caseResultIterator;
    Iterator<ResultGroupImpl> subjGroupIterator;
    boolean showExplanations;
    boolean showSuppressed;
    String groupTitle;

    while ( caseResultGroupIterator.hasNext() )
    {
      caseResultGroup = caseResultGroupIterator.next();
      showExplanations = caseResultGroup.showExplanations();
      showSuppressed = caseResultGroup.showSuppressed();
      caseResultIterator = caseResultGroup.getResults();
      subjGroupIterator = caseResultGroup.getSubGroups();
      groupTitle = caseResultGroup.getTitle();

      if ( groupTitle == null )
      {
        // next() is called without hasNext, so an untitled group must hold at least one result.
        writeResultWebClient( proposal, locale, stringBuilder, caseResultIterator.next(), showExplanations, showSuppressed, caseResultGroup, false );
      }
      else
      {
        if ( indentLevel == 0 )
        {
          if ( groupTitle.length() > 0 )
          {
            stringBuilder.append( "<B><span style=\"visibility: hidden\">.</span>" + groupTitle + "<span style=\"visibility: hidden\">.</span>" + "</B>" );
          }
          // Zero top and bottom margins are applied to the list at every depth.
          stringBuilder.append( "<ul style=\"margin-top: 0em;margin-bottom: 0em;\">" );
          // The empty parent text means that results at this level can never be folded as a repeat
          // of a parent.
          writeResultsWebClient( proposal, locale, stringBuilder, caseResultIterator, showExplanations, showSuppressed, caseResultGroup, false ,"");
          writeGroupsWebClient( indentLevel + 1, proposal, locale, stringBuilder, subjGroupIterator );
          stringBuilder.append( "</ul>" );
        }
        else if ( indentLevel == 1 )
        {
          stringBuilder.append( "<li><B><span style=\"visibility: hidden\">.</span>" + groupTitle + "<span style=\"visibility: hidden\">.</span>" + "</B>" );
          stringBuilder.append( "<ul style=\"margin-top: 0em;margin-bottom: 0em;\">" );
          writeResultsWebClient( proposal, locale, stringBuilder, caseResultIterator, showExplanations, showSuppressed, caseResultGroup, false, "" );
          writeGroupsWebClient( indentLevel + 1, proposal, locale, stringBuilder, subjGroupIterator );
          stringBuilder.append( "</ul></li>" );
        }
        else
        {
          stringBuilder.append( "<li>" + groupTitle  + "<ul style=\"margin-top: 0em;margin-bottom: 0em;\">" );
          writeResultsWebClient( proposal, locale, stringBuilder, caseResultIterator, showExplanations, showSuppressed, caseResultGroup, false, "" );
          writeGroupsWebClient( indentLevel + 1, proposal, locale, stringBuilder, subjGroupIterator );
          stringBuilder.append( "</ul></li>" );
        }
      }
    }
  }

  
  /**
   * Tablet counterpart of writeGroupsWebClient that filters by level. A group is skipped entirely
   * unless hasResultsOfResultLevel reports results of resultLevel, and an untitled group writes
   * its first result only when that result's level is the same object. Titled groups pass the
   * level on to writeResultsTablet and to their sub groups. Explanations and suppressed results
   * are never written here, and the markup carries no styles.
   */
  private static void writeGroupsTablet( 
       final Proposal proposal,
       final int indentLevel, 
       final Locale locale, 
       final StringBuilder stringBuilder, 
       final Iterator<ResultGroupImpl> caseResultGroupIterator,
       ResultLevel resultLevel )
  {
    CaseResultGroup caseResultGroup;
    Iterator<CaseResult> caseResultIterator;
    Iterator<ResultGroupImpl> subjGroupIterator;
    String groupTitle;

    ObjectManager objectManager = proposal.getObjectManager();
    while ( caseResultGroupIterator.hasNext() )
    {
      caseResultGroup = caseResultGroupIterator.next();
      if ( caseResultGroup.hasResultsOfResultLevel( resultLevel ) )
      {
        caseResultIterator = caseResultGroup.getResults();
        subjGroupIterator = caseResultGroup.getSubGroups();
        groupTitle = caseResultGroup.getTitle();

        if ( groupTitle == null )
        {
          // The first result is taken without a hasNext check, and the level test that follows
          // compares by identity.
          CaseResult caseResult = caseResultIterator.next();
          if ( caseResult.getResultLevel(objectManager) == resultLevel )
          {
            writeResultTablet( proposal, locale, stringBuilder, caseResult, caseResultGroup, false );
          }
        }
        else
        {
          if ( indentLevel == 0 )
          {
            if ( groupTitle.length() > 0 )
            {
              stringBuilder.append( "<B> " + groupTitle + " </B>" );
            }
            stringBuilder.append( "<ul>" );
            writeResultsTablet( proposal, locale, stringBuilder, caseResultIterator, caseResultGroup, false, "", resultLevel );
            writeGroupsTablet( proposal, indentLevel + 1, locale, stringBuilder, subjGroupIterator, resultLevel );
            stringBuilder.append( "</ul>" );

          }
          else if ( indentLevel == 1 )
          {
            stringBuilder.append( "<li><B> " + groupTitle + " </B>" );
            stringBuilder.append( "<ul>" );
            writeResultsTablet( proposal, locale, stringBuilder, caseResultIterator, caseResultGroup, false, "", resultLevel );
            writeGroupsTablet( proposal, indentLevel + 1, locale, stringBuilder, subjGroupIterator, resultLevel );
            stringBuilder.append( "</ul></li>" );
          }
          else
          {
            stringBuilder.append( "<li> " + groupTitle + "<ul>" );
            writeResultsTablet( proposal, locale, stringBuilder, caseResultIterator, caseResultGroup, false, "", resultLevel );
            writeGroupsTablet( proposal, indentLevel + 1, locale, stringBuilder, subjGroupIterator, resultLevel );
            stringBuilder.append( "</ul></li>" );
          }
        }
      }
    }
  }

  /**
   * Writes each result of the iterator as a list item of its display lines joined by line breaks,
   * followed by optional explanations and subsumed results. Alongside, it builds partialHtml1 from
   * the result rendered as suppressing, plus its suppressing header. When that text equals the
   * parent's partialHtml, the last partialHtml1.length() characters are removed from the output.
   * The nested results are then written without this item's closing tags.
   */
  private static void writeResultsWebClient( 
    final Proposal proposal, final Locale locale, final StringBuilder stringBuilder, final Iterator<CaseResult> caseResultIterator, final boolean showExplanations, final boolean showSuppressed, final CaseResultGroup caseResultGroup, final boolean asSuppressing, final String partialHtml )
  {

    Explanation explanation;
    CaseResult caseResult;
    String caseResultText;
    Iterator<CaseResult> subCaseResultIterator;
    Iterator<Explanation> explanationCountIterator;
    Iterator<Explanation> explanationIterator = null;
    boolean singleExplanation;
    boolean suppress = false;
    String partialHtml1 = "";

    List<String> nodes;
    List<String> nodes_compass;
    Iterator<String> nodesIterator;
    Iterator<String> nodesIterator_compass;

    while ( caseResultIterator.hasNext() )
    {
      caseResult = caseResultIterator.next();
      // Each result is rendered twice: once as asked, for the output, and once with asSuppressing
      // true, only to build the comparison text.
      nodes = caseResult.displayInResult( proposal, caseResultGroup, locale, asSuppressing);
      nodes_compass = caseResult.displayInResult( proposal, caseResultGroup, locale, true );

      nodesIterator = nodes.iterator();
      nodesIterator_compass = nodes_compass.iterator();

      if ( nodesIterator.hasNext() )
      {
        String text = null;
        boolean compassOpen = false;
        // suppressing rendering of this result, compared with the parent's to avoid repeating it
        partialHtml1 = "<li>";
        stringBuilder.append("<li>");
        while ( nodesIterator.hasNext() )
        {
          text = nodesIterator.next();
          // replaceAll takes a regex, but &nbsp; has no special characters, so each literal &nbsp;
          // becomes the hidden-dot span used for padding elsewhere.
          text = text.replaceAll("&nbsp;", "<span style=\"visibility: hidden\">.</span>");
          stringBuilder.append(text + "<br></br>");
          // The second list is advanced in step with the first. It must hold at least as many
          // lines, because next() is called once per output line.
          nodesIterator_compass.hasNext();
          String textCompass_ = nodesIterator_compass.next();
          textCompass_ = textCompass_.replaceAll("&nbsp;", "<span style=\"visibility: hidden\">.</span>");
          partialHtml1 = partialHtml1+ textCompass_+ "<br></br>";
          compassOpen = true;
        }
        if (compassOpen)
        {
          // Removes the last 9 characters, the length of the trailing <br></br>, from both the
          // output and the comparison text, so that both end the same way.
          stringBuilder.delete(stringBuilder.length()-9, stringBuilder.length());
          partialHtml1 = partialHtml1.substring(0, partialHtml1.length()-9);
        }

          // Explanations are counted with one iterator and written with a second. More than one
          // gives an underlined text-6500 label and a square list, so three explanations give
          // three li items. Exactly one gives the label with a colon and the text inline.
          // Explanations are not added to partialHtml1.
          if(showExplanations)
          {
            singleExplanation = false;

            explanationCountIterator = caseResult.getExplanations();
            if ( explanationCountIterator.hasNext() )
            {
              explanationCountIterator.next();
              singleExplanation = explanationCountIterator.hasNext() == false;
            }

            explanationIterator = caseResult.getExplanations();
                if ( explanationIterator.hasNext() )
                {
                    if ( !singleExplanation )
                    {
                      stringBuilder.append("<br></br><u>" +
                        CP.getResultText(6500, locale) +
                        "</u><ul type=\"square\" style=\"margin-top: 0em;margin-bottom: 0em;\">");
                    
                      while ( explanationIterator.hasNext() )
                      {
                          explanation = explanationIterator.next();
                          stringBuilder.append("<li>" + explanation.getText(proposal.getObjectManager(), locale) + "</li>");
                      }

                      stringBuilder.append("</ul>");
                    }
                    else
                    {
                      stringBuilder.append("<br></br><u>" +
                        CP.getResultText(6500, locale) +
                        ":</u> ");

                      explanation = explanationIterator.next();
                      stringBuilder.append(explanation.getText(proposal.getObjectManager(), locale));
                    }
            }
          }
          if(showSuppressed)
          {
            // Subsumed results are those the group lists under this result; a header appears only
            // when there is at least one.
            subCaseResultIterator = caseResultGroup.getSubsumedResults(caseResult);
            if ( subCaseResultIterator.hasNext() )
            {
              // getSuppressingText chooses text 6517 for suppressing type 1 and text 6501
              // otherwise. The header is appended to both the output and partialHtml1.
              caseResultText = getSuppressingText( caseResult, locale );
              stringBuilder.append("<br></br><u>" + caseResultText + "</u>" +
              "<ul style=\"margin-top: 0em;margin-bottom: 0em;\" type=\"square\">");
              partialHtml1 = partialHtml1 + "<br></br><u>" + caseResultText + "</u>" +
              "<ul style=\"margin-top: 0em;margin-bottom: 0em;\" type=\"square\">";
              // On a match with the parent text, partialHtml1.length() characters are deleted from
              // the end of the output, and this item's closing </ul> and </li> are skipped.
              if (partialHtml.equals(partialHtml1))
              {
                suppress = true;
                stringBuilder.delete (stringBuilder.length()-partialHtml1.length(), stringBuilder.length());
              }
              // Subsumed results recurse with asSuppressing true and this result's text as the
              // parent text. A child whose rendering and header repeat this one is thereby folded
              // into it.
              writeResultsWebClient( proposal, locale, stringBuilder, subCaseResultIterator, showExplanations, showSuppressed, caseResultGroup, true, partialHtml1 );
              if (!suppress)
              {
                stringBuilder.append("</ul>");
              }
            }
          }
          if (!suppress)
          {
            stringBuilder.append("</li>");
          }
      }
    }
  }

// For output in Textual result on Tablet 
  private static void writeResultsTablet( final Proposal proposal, final Locale locale,
                                          final StringBuilder stringBuilder,
                                          final Iterator<CaseResult> caseResultIterator,
                                          final CaseResultGroup caseResultGroup,
                                          final boolean asSuppressing,
                                          final String partialHtml,
                                          final ResultLevel resultLevel)
  {
    
    // Writes only results whose level is the same object as resultLevel, each as a list item of
    // its display lines with &nbsp; turned into plain spaces and the final line break removed.
    // Explanations and subsumed results are not written for the tablet.
    boolean suppress = false;
    CaseResult caseResult; 
    ObjectManager objectManager = proposal.getObjectManager();
    
    List<String> nodes;
    List<String> nodes_compass;
    Iterator<String> nodesIterator;
    Iterator<String> nodesIterator_compass;

    while ( caseResultIterator.hasNext() )
    {
      caseResult = caseResultIterator.next();
      if ( caseResult.getResultLevel(objectManager) == resultLevel )
      {
        nodes = caseResult.displayInResult( proposal, caseResultGroup, locale, asSuppressing);
        // The second rendering is advanced in step with the first, so it must have at least as
        // many lines.
        nodes_compass = caseResult.displayInResult( proposal, caseResultGroup, locale, true );
        
        nodesIterator = nodes.iterator();
        nodesIterator_compass = nodes_compass.iterator();

        if ( nodesIterator.hasNext() )
        {
          String text = null;
          boolean openList = false;
          String partialHtml1 = "<li>";

          stringBuilder.append("<li>");
          while ( nodesIterator.hasNext() )
          {
            text = nodesIterator.next();
            text = text.replaceAll("&nbsp;", " ");
            stringBuilder.append(text + "<br></br>");
            nodesIterator_compass.hasNext();
            String textCompass_ = nodesIterator_compass.next();
            textCompass_ = textCompass_.replaceAll("&nbsp;", " ");
            partialHtml1 = partialHtml1 + textCompass_ + "<br></br>";
            openList = true;
          }
          if( openList)
          {
            // 9 is the length of the trailing <br></br>.
            stringBuilder.delete( stringBuilder.length() - 9, stringBuilder.length() );
            partialHtml1.substring( 0, partialHtml1.length() - 9 );
          }
          if (!suppress)
            {
              stringBuilder.append("</li>");
            }
            
        }
      }
    }
  }


  /**
   * Writes a single result from an untitled group. The first display line is bold (skipped when
   * empty), further lines form one list item in a nested list, and explanations and subsumed
   * results follow. openList tracks whether that nested list is open, so later blocks either
   * continue inside it after a line break or open it themselves. At the end an open list is
   * closed; otherwise a line break ends the result.
   */
  private static void writeResultWebClient( final Proposal proposal, final Locale locale, final StringBuilder stringBuilder, final CaseResult caseResult, final boolean showExplanations, final boolean showSuppressed, final CaseResultGroup caseResultGroup, final boolean asSuppressing )
  {

    Explanation explanation;
    boolean openList = false;
    String caseResultText;
    Iterator<CaseResult> subCaseResultIterator;
    Iterator<Explanation> explanationCountIterator;
    Iterator<Explanation> explanationIterator = null;
    boolean singleExplanation;

    final Iterator<String> nodesIterator = caseResult.displayInResult( proposal, caseResultGroup, locale, asSuppressing).iterator();

    if ( nodesIterator.hasNext() )
    {
        String text1 = nodesIterator.next();
        // &nbsp; becomes the hidden-dot span, as in the list writer.
        text1 = text1.replaceAll("&nbsp;", "<span style=\"visibility: hidden\">.</span>");
        if ( text1 != null )
        {
          if ( text1.length() > 0 )
          {
            stringBuilder.append( "<B>" + "<span style=\"visibility: hidden\">.</span>" + text1 + "<span style=\"visibility: hidden\">.</span>" + "</B>" );
          }
        }
      if ( nodesIterator.hasNext() )
      {
        openList = true;
          // The second line opens the nested list and its single item; every later line goes into
          // that same item.
          stringBuilder.append("<ul style=\"margin-top: 0em;margin-bottom: 0em;\"><li>");
          String text2 = nodesIterator.next();
          text2 = text2.replaceAll("&nbsp;", "<span style=\"visibility: hidden\">.</span>");
          stringBuilder.append(text2 + "<br></br>");
      }
      while ( nodesIterator.hasNext() )
      {
          String text2 = nodesIterator.next();
          text2 = text2.replaceAll("&nbsp;", "<span style=\"visibility: hidden\">.</span>");
          stringBuilder.append(text2 + "<br></br>");
      }
      if (openList)
      {
        // Drops the trailing 9-character <br></br> after the last line.
        stringBuilder.delete(stringBuilder.length()-9, stringBuilder.length());
      }

      if(showExplanations)
      {
        singleExplanation = false;

        // The count iterator only decides whether there is exactly one explanation; the second
        // iterator writes them.
        explanationCountIterator = caseResult.getExplanations();
        if ( explanationCountIterator.hasNext() )
        {
          explanationCountIterator.next();
          singleExplanation = explanationCountIterator.hasNext() == false;
        }

        explanationIterator = caseResult.getExplanations();
            if ( explanationIterator.hasNext() )
            {
                if ( !singleExplanation )
                {
                    // With the list already open, the label continues the item after a line break.
                    // Otherwise the list and item are opened here, and openList is set so they get
                    // closed at the end.
                    if ( openList )
                    {
                      stringBuilder.append("<br></br><u>" +
                             CP.getResultText(6500, locale) +
                             "</u><ul type=\"square\" style=\"margin-top: 0em;margin-bottom: 0em;\">");
                    }
                    else
                    {
                      stringBuilder.append("<ul style=\"margin-top: 0em;margin-bottom: 0em;\"><li><u>" +
                             CP.getResultText(6500, locale) +
                             "</u><ul type=\"square\" style=\"margin-top: 0em;margin-bottom: 0em;\">");
                      openList = true;
                    }
                while ( explanationIterator.hasNext() )
                {
                    explanation = explanationIterator.next();
                    stringBuilder.append("<li>" + explanation.getText(proposal.getObjectManager(), locale) + "</li>");
                }

                    stringBuilder.append("</ul>");
                }
              else
              {
                // A single explanation is written inline after the label and a colon, following
                // the same open-or-continue rule.
                if ( openList )
                {
                  stringBuilder.append("<br></br><u>" +
                    CP.getResultText(6500, locale) +
                        ":</u> ");
                }
                else
                {
                  stringBuilder.append("<ul style=\"margin-top: 0em;margin-bottom: 0em;\"><li><u>" +
                    CP.getResultText(6500, locale) +
                        ":</u> ");
                  openList = true;
                }

                explanation = explanationIterator.next();
                stringBuilder.append(explanation.getText(proposal.getObjectManager(), locale));
            }
        }

      }

      if(showSuppressed)
      {
        // Subsumed results are written by writeResultsWebClient with asSuppressing true and an
        // empty parent text, so no folding happens at this first level.
        subCaseResultIterator = caseResultGroup.getSubsumedResults(caseResult);
        if ( subCaseResultIterator.hasNext() )
        {
          caseResultText = getSuppressingText( caseResult, locale );
          if ( openList )
          {
            stringBuilder.append("<br></br><u>" + caseResultText + "</u>" +
                    "<ul type=\"square\" style=\"margin-top: 0em;margin-bottom: 0em;\">");
          }
          else
          {
            stringBuilder.append("<ul style=\"margin-top: 0em;margin-bottom: 0em;\"><li><u>" + caseResultText + "</u>" +
                    "<ul type=\"square\" style=\"margin-top: 0em;margin-bottom: 0em;\">");
          }

          writeResultsWebClient( proposal, locale, stringBuilder, subCaseResultIterator, showExplanations, showSuppressed, caseResultGroup, true, "" );
          stringBuilder.append("</ul>");
        }
      }
      // Closes the nested item and list when they are open; otherwise the result just gets a line
      // break.
      if (openList)
      {
        stringBuilder.append("</li></ul>");
      }
      else
      {
        stringBuilder.append("<br></br>");
      }
    }
  }


  //**************************************************************************
  // Helper for Tablet
  //**************************************************************************

  private static void writeResultTablet( final Proposal proposal, final Locale locale, final StringBuilder stringBuilder, final CaseResult caseResult, final CaseResultGroup caseResultGroup, final boolean asSuppressing )
  {

    // Tablet counterpart of writeResultWebClient without explanations or subsumed results. The
    // first line is bold and padded with spaces, further lines go into one list item, &nbsp;
    // becomes a plain space, and the result ends with a list close or a line break.
    boolean openList = false;
    final Iterator<String> nodesIterator = caseResult.displayInResult( proposal, caseResultGroup, locale, asSuppressing).iterator();

    if ( nodesIterator.hasNext() )
    {
        String text1 = nodesIterator.next();
        text1 = text1.replaceAll("&nbsp;", " ");
        if ( text1 != null )
        {
          if ( text1.length() > 0 )
          {
            stringBuilder.append( "<B> " + text1 + " </B>" );
          }
        }
      if ( nodesIterator.hasNext() )
      {
        openList = true;
          stringBuilder.append("<ul><li>");
          String text2 = nodesIterator.next();
          text2 = text2.replaceAll("&nbsp;", " ");
          stringBuilder.append(text2 + "<br></br>");
      }
      while ( nodesIterator.hasNext() )
      {
          String text2 = nodesIterator.next();
          text2 = text2.replaceAll("&nbsp;", " ");
          stringBuilder.append(text2 + "<br></br>");
      }
      if (openList)
      {
        // Removes the trailing 9-character <br></br>.
        stringBuilder.delete(stringBuilder.length()-9, stringBuilder.length());
      }

      if (openList)
      {
        stringBuilder.append("</li></ul>");
      }
      else
      {
        stringBuilder.append("<br></br>");
      }
    }
  }

  /**
   * Builds the bordered external-browser document from writeTopNice and then writeAllNice, since
   * the section anchors are read from the map the top writer fills. It closes BODY and html only,
   * because both nice writers close the FONT tags they open.
   */
  public static String createHTMLForExternalBrowser(
       final Proposal proposal,
       final ResultHeading topResultHeading,
       final Locale locale
  )
  {

      final StringBuilder stringBuilder = new StringBuilder();
      final ArrayList<PairIntegerResultHeading> headingsList = new ArrayList<PairIntegerResultHeading>();
      final HashMap<ResultHeading,String> linkTitleMap = new HashMap<ResultHeading,String> ( 15 );

      buildHierarchy( 0, headingsList, topResultHeading );

      writeTopNice( linkTitleMap, headingsList, proposal, locale, stringBuilder );
      writeAllNice( linkTitleMap, headingsList, proposal, locale, stringBuilder );

      stringBuilder.append( "</BODY>" );
      stringBuilder.append( "</html>" );

      return stringBuilder.toString();
  }

  /**
   * Builds the plain internal document from writeTop and then writeAll, in the same order, and
   * closes BODY and html.
   */
  public static String createHTMLForInternalUse(
       final Proposal proposal,
       final ResultHeading topResultHeading,
       final Locale locale
  )
  {

      final StringBuilder stringBuilder = new StringBuilder();
      final ArrayList<PairIntegerResultHeading> headingsList = new ArrayList<PairIntegerResultHeading>();
      final HashMap<ResultHeading,String> linkTitleMap = new HashMap<ResultHeading,String> ( 15 );

      buildHierarchy( 0, headingsList, topResultHeading );

      writeTop( linkTitleMap, headingsList, proposal, locale, stringBuilder );
      writeAll( linkTitleMap, headingsList, proposal, locale, stringBuilder );

      stringBuilder.append( "</BODY>" );
      stringBuilder.append( "</html>" );

      return stringBuilder.toString();
  }


  /**
   * Looks up the UI font for the proposal's own locale, not the locale being rendered, and falls
   * back to Arial,Helvetica when no font description exists.
   */
  private static String getDefaultFont( final Proposal proposal )
  {
    UIFontDescription fontDescription = LanguageManager.getFontDescription( proposal.getObjectManager(),
                                                                         proposal.getLocale() );
    String fontName;
    if ( fontDescription == null )
    {
      fontName = "Arial,Helvetica";
    }
    else
    {
      fontName = fontDescription.getFontName();
    }
    return fontName;
  }

  /**
   * Escapes the five HTML-special characters. For example, a<b & "c" becomes a&lt;b &amp;
   * &quot;c&quot;. Null stays null and is printed as "null" when concatenated.
   */
  private static String escapeHtml( final String text )
  {
    if ( text == null )
    {
      return null;
    }
    // The capacity starts at the input length; each escape adds 4 to 5 characters, and the builder
    // grows as needed.
    StringBuilder escaped = new StringBuilder( text.length() );
    for ( int i = 0; i < text.length(); i++ )
    {
      char c = text.charAt( i );
      switch ( c )
      {
        case '&': escaped.append( "&amp;" ); break;
        case '<': escaped.append( "&lt;" ); break;
        case '>': escaped.append( "&gt;" ); break;
        case '"': escaped.append( "&quot;" ); break;
        case '\'': escaped.append( "&#39;" ); break;
        default: escaped.append( c );
      }
    }
    return escaped.toString();
  }

  public static String getSuppressedText( final Locale locale )
  {
    return null;
  }

  /**
   * Picks the header for subsumed results: text 6517 when the result's suppressing type is 1, and
   * text 6501 for any other type.
   */
  public static String getSuppressingText( final CaseResult caseResult, final Locale locale )
  {
    String returnValue;
    if ( caseResult.getSuppressingType() == 1 )
    {
      returnValue = CP.getResultText( 6517, locale );
    }
    else
    {
      returnValue = CP.getResultText( 6501, locale );
    }
    return returnValue;
  }

  /**
   * Writes a section for every heading, with or without groups. Each section is a rule and a title
   * table holding the anchor from linkTitleMap. When groups exist, a content table follows whose
   * cell and FONT tag stay open while writeGroups fills them; tableOpen makes the next iteration,
   * or the code after the loop, close that table and add a link to top1. Headings without groups
   * get the link at once, so for A with groups and B without, the order is A title, A content,
   * close plus link, B title, B link.
   */
  private static void writeAll( final HashMap<ResultHeading,String> linkTitleMap, final ArrayList<PairIntegerResultHeading> headingsList, final Proposal proposal, final Locale locale, final StringBuilder stringBuilder )
  {
      ResultHeading resultHeading;
      Iterator<ResultGroupImpl> groups;
      boolean tableOpen = false;
      String defaultFont = getDefaultFont( proposal );

      for ( int i=0; i < headingsList.size(); i++ )
      {
          if ( tableOpen )
          {
              stringBuilder.append( "</FONT></td></tr></table>");
              stringBuilder.append( "<A href=\"#top1\">" + "<img src=\"." + Environment.FILE_SEPARATOR + "top_home.gif\" width=\"28\" height=\"14\" border=\"0\"></img></A>" );
              tableOpen = false;
          }

          resultHeading = (headingsList.get( i )).getResultHeading();
          stringBuilder.append ( "<hr size=\"2\"></hr>   <!-- new Risk -->" );
          stringBuilder.append ( "<table width=\"98%\"><tr><td>");
          stringBuilder.append ( "<FONT FACE=\"");
          stringBuilder.append( defaultFont );
          stringBuilder.append( "\"><FONT SIZE=\"+1\">" );
          stringBuilder.append ( "<A name=\"" + linkTitleMap.get ( resultHeading ) + "\">" + resultHeading.getTitle() + ": " + resultHeading.getResultLevel().getName( locale ) + "</A></FONT></FONT>" );
          stringBuilder.append( "</td></tr></table>" );

          groups = resultHeading.getResultGroups();
          if( groups.hasNext() )
          {
            stringBuilder.append ( "<table width=\"98%\"><tr><td>");
            stringBuilder.append ( "<FONT FACE=\"");
            stringBuilder.append( defaultFont );
            stringBuilder.append( "\">" );
            tableOpen = true;

            // writeGroups starts at indent 0 and writes into the still-open cell.
            writeGroups( 0, proposal, locale, stringBuilder, groups );
          }
          else
          {
              stringBuilder.append( "<A href=\"#top1\">" + "<img src=\"." + Environment.FILE_SEPARATOR + "top_home.gif\" width=\"28\" height=\"14\" border=\"0\"></img></A>" );
          }
      }

      // Closes the content table of the last heading when that heading had groups.
      if ( tableOpen )
      {
          stringBuilder.append( "</FONT></td></tr></table>");
          stringBuilder.append( "<A href=\"#top1\">" + "<img src=\"." + Environment.FILE_SEPARATOR + "top_home.gif\" width=\"28\" height=\"14\" border=\"0\"></img></A>" );
      }
  }

  /**
   * Follows the same flow as writeAll, with bordered tables, extra spacing and a fresh
   * getDefaultFont call at each use.
   */
  private static void writeAllNice( final HashMap<ResultHeading,String> linkTitleMap, final ArrayList<PairIntegerResultHeading> headingsList, final Proposal proposal, final Locale locale, final StringBuilder stringBuilder )
  {
      ResultHeading resultHeading;
      Iterator<ResultGroupImpl> groups;
      boolean tableOpen = false;

      for ( int i=0; i < headingsList.size(); i++ )
      {
          if ( tableOpen )
          {
              stringBuilder.append( "</FONT></td></tr></table><br></br>");
              stringBuilder.append( "<A href=\"#top1\">" + "<img src=\"." + Environment.FILE_SEPARATOR + "top_home.gif\" width=\"28\" height=\"14\" border=\"0\"></img></A>" );
              tableOpen = false;
          }

          resultHeading = (headingsList.get( i )).getResultHeading();
          stringBuilder.append ( "<hr size=\"2\"></hr>   <!-- new Risk -->" );
          stringBuilder.append ( "<br></br><table style=\"border: solid #000000 1px;margin-left:0.2cm\" width=\"98%\"><tr><td>");
          stringBuilder.append ( "<FONT FACE=\""+getDefaultFont( proposal )+"\"><FONT SIZE=\"+1\">" );
          stringBuilder.append ( "<A name=\"" + linkTitleMap.get ( resultHeading ) + "\">" + resultHeading.getTitle() + ": " + resultHeading.getResultLevel().getName( locale ) + "</A></FONT></FONT>" );
          stringBuilder.append( "</td></tr></table> <p></p>" );

          groups = resultHeading.getResultGroups();
          if( groups.hasNext() )
          {
            stringBuilder.append ( "<table style=\"border: solid #000000 1px;margin-left:0.2cm\" width=\"98%\"><tr><td>");
            stringBuilder.append ( "<FONT FACE=\""+getDefaultFont( proposal )+"\">" );
            tableOpen = true;

            writeGroupsNice( 0, proposal, locale, stringBuilder, groups );
          }
          else
          {
              stringBuilder.append( "<br></br><A href=\"#top1\">" + "<img src=\"." + Environment.FILE_SEPARATOR + "top_home.gif\" width=\"28\" height=\"14\" border=\"0\"></img></A>" );
          }
      }

      if ( tableOpen )
      {
          stringBuilder.append( "</FONT></td></tr></table><br></br>");
          stringBuilder.append( "<A href=\"#top1\">" + "<img src=\"." + Environment.FILE_SEPARATOR + "top_home.gif\" width=\"28\" height=\"14\" border=\"0\"></img></A>" );
      }
  }


  /**
   * Plain counterpart of writeGroupsWebClient with the same null-title and depth rules. At depth 0
   * it also wraps the list in a smaller FONT and writes the title even when empty, and results go
   * through writeResult and writeResults.
   */
  private static void writeGroups( final int indentLevel, final Proposal proposal, final Locale locale, final StringBuilder stringBuilder, final Iterator<ResultGroupImpl> caseResultGroupIterator )
  {

    CaseResultGroup caseResultGroup;
    Iterator<CaseResult> caseResultIterator;
    Iterator<ResultGroupImpl> subjGroupIterator;
    boolean showExplanations;
    boolean showSuppressed;
    String groupTitle;

    while ( caseResultGroupIterator.hasNext() )
    {
      caseResultGroup = caseResultGroupIterator.next();
      showExplanations = caseResultGroup.showExplanations();
      showSuppressed = caseResultGroup.showSuppressed();
      caseResultIterator = caseResultGroup.getResults();
      subjGroupIterator = caseResultGroup.getSubGroups();
      groupTitle = caseResultGroup.getTitle();

      if ( groupTitle == null )
      {
        // An untitled group again needs at least one result, and its sub groups are not written.
        writeResult( proposal, locale, stringBuilder, caseResultIterator.next(), showExplanations, showSuppressed, caseResultGroup, false );
      }
      else
      {
        if ( indentLevel == 0 )
        {
          stringBuilder.append( "<B>" + groupTitle + "</B>" + "<FONT SIZE=\"-1\">" + "<ul>" );
          writeResults( proposal, locale, stringBuilder, caseResultIterator, showExplanations, showSuppressed, caseResultGroup, false, "" );
          writeGroups( indentLevel + 1, proposal, locale, stringBuilder, subjGroupIterator );
          stringBuilder.append( "</ul></FONT>" );
        }
        else if ( indentLevel == 1 )
        {
          stringBuilder.append( "<li><B>" + groupTitle + "</B>" + "<ul>" );
          writeResults( proposal, locale, stringBuilder, caseResultIterator, showExplanations, showSuppressed, caseResultGroup, false, "" );
          writeGroups( indentLevel + 1, proposal, locale, stringBuilder, subjGroupIterator );
          stringBuilder.append( "</ul></li>" );
        }
        else
        {
          stringBuilder.append( "<li>" + groupTitle + "<ul>" );
          writeResults( proposal, locale, stringBuilder, caseResultIterator, showExplanations, showSuppressed, caseResultGroup, false, "" );
          writeGroups( indentLevel + 1, proposal, locale, stringBuilder, subjGroupIterator );
          stringBuilder.append( "</ul></li>" );
        }
      }
    }
  }

  /**
   * Same as writeGroups, but writes through writeResultNice and writeResultsNice; keep the two in
   * step when changing the nesting.
   */
  private static void writeGroupsNice( final int indentLevel, final Proposal proposal, final Locale locale, final StringBuilder stringBuilder, final Iterator<ResultGroupImpl> caseResultGroupIterator )
  {

    CaseResultGroup caseResultGroup;
    Iterator<CaseResult> caseResultIterator;
    Iterator<ResultGroupImpl> subjGroupIterator;
    boolean showExplanations;
    boolean showSuppressed;
    String groupTitle;

    while ( caseResultGroupIterator.hasNext() )
    {
      caseResultGroup = caseResultGroupIterator.next();
      showExplanations = caseResultGroup.showExplanations();
      showSuppressed = caseResultGroup.showSuppressed();
      caseResultIterator = caseResultGroup.getResults();
      subjGroupIterator = caseResultGroup.getSubGroups();
      groupTitle = caseResultGroup.getTitle();

      if ( groupTitle == null )
      {
        writeResultNice( proposal, locale, stringBuilder, caseResultIterator.next(), showExplanations, showSuppressed, caseResultGroup, false );
      }
      else
      {
        if ( indentLevel == 0 )
        {
          stringBuilder.append( "<B>" + groupTitle + "</B>" + "<FONT SIZE=\"-1\">" + "<ul>" );
          writeResultsNice( proposal, locale, stringBuilder, caseResultIterator, showExplanations, showSuppressed, caseResultGroup, false, "" );
          writeGroupsNice( indentLevel + 1, proposal, locale, stringBuilder, subjGroupIterator );
          stringBuilder.append( "</ul></FONT>" );
        }
        else if ( indentLevel == 1 )
        {
          stringBuilder.append( "<li><B>" + groupTitle + "</B>" + "<ul>" );
          writeResultsNice( proposal, locale, stringBuilder, caseResultIterator, showExplanations, showSuppressed, caseResultGroup, false, "" );
          writeGroupsNice( indentLevel + 1, proposal, locale, stringBuilder, subjGroupIterator );
          stringBuilder.append( "</ul></li>" );
        }
        else
        {
          stringBuilder.append( "<li>" + groupTitle + "<ul>" );
          writeResultsNice( proposal, locale, stringBuilder, caseResultIterator, showExplanations, showSuppressed, caseResultGroup, false, "" );
          writeGroupsNice( indentLevel + 1, proposal, locale, stringBuilder, subjGroupIterator );
          stringBuilder.append( "</ul></li>" );
        }
      }
    }
  }

  /**
   * Plain counterpart of writeResultWebClient. The first line is bold and further lines go inside
   * a smaller-FONT list item. Explanations and subsumed results follow the same open-or-continue
   * rule on openList. It ends with </li></ul></FONT> when the list was opened, and with two line
   * breaks otherwise.
   */
  private static void writeResult( final Proposal proposal, final Locale locale, final StringBuilder stringBuilder, final CaseResult caseResult, final boolean showExplanations, final boolean showSuppressed, final CaseResultGroup caseResultGroup, final boolean asSuppressing )
  {

    Explanation explanation;
    boolean openList = false;
    String caseResultText;
    Iterator<CaseResult> subCaseResultIterator;
    Iterator<Explanation> explanationCountIterator;
    Iterator<Explanation> explanationIterator = null;
    boolean singleExplanation;

    final Iterator<String> nodesIterator = caseResult.displayInResult( proposal, caseResultGroup, locale, asSuppressing).iterator();

    if ( nodesIterator.hasNext() )
    {
      // Lines are inserted as they come, without the &nbsp; replacement done by the web-client
      // writers.
      stringBuilder.append( "<B>" + nodesIterator.next() + "</B>" );

      if ( nodesIterator.hasNext() )
      {
        openList = true;
        stringBuilder.append( "<FONT SIZE=\"-1\"><ul><li>" + nodesIterator.next() + "<br></br>" );
      }

      while ( nodesIterator.hasNext() )
      {
          stringBuilder.append( nodesIterator.next() + "<br></br>" );
      }

      if (openList)
      {
        // 9 characters is the length of the trailing <br></br>.
        stringBuilder.delete(stringBuilder.length()-9, stringBuilder.length());
      }

      if(showExplanations)
      {
        singleExplanation = false;

        explanationCountIterator = caseResult.getExplanations();
        if ( explanationCountIterator.hasNext() )
        {
          explanationCountIterator.next();
          singleExplanation = explanationCountIterator.hasNext() == false;
        }

        explanationIterator = caseResult.getExplanations();
            if ( explanationIterator.hasNext() )
            {
                if ( !singleExplanation )
                {
                    if ( openList )
                    {
                      stringBuilder.append("<br></br><u>" +
                             CP.getResultText(6500, locale) +
                             "</u><ul type=\"square\">");
                    }
                    else
                    {
                      stringBuilder.append("<FONT SIZE=\"-1\"><ul><li><u>" +
                             CP.getResultText(6500, locale) +
                             "</u><ul type=\"square\">");
                      openList = true;
                    }
                while ( explanationIterator.hasNext() )
                {
                    explanation = explanationIterator.next();
                    stringBuilder.append("<li>" + explanation.getText(proposal.getObjectManager(), locale) + "</li>");
                }

                    stringBuilder.append("</ul>");
                }
              else
              {
                if ( openList )
                {
                  stringBuilder.append("<br></br><u>" +
                    CP.getResultText(6500, locale) +
                        ":</u> ");
                }
                else
                {
                  stringBuilder.append("<FONT SIZE=\"-1\"><ul><li><u>" +
                    CP.getResultText(6500, locale) +
                        ":</u> ");
                  openList = true;
                }

                explanation = explanationIterator.next();
                stringBuilder.append(explanation.getText(proposal.getObjectManager(), locale));
            }
        }

      }

      if(showSuppressed)
      {
        subCaseResultIterator = caseResultGroup.getSubsumedResults(caseResult);
        if ( subCaseResultIterator.hasNext() )
        {
          caseResultText = getSuppressingText( caseResult, locale );
          if ( openList )
          {
            stringBuilder.append("<br></br><u>" + caseResultText + "</u>" +
                    "<ul type=\"square\">");
          }
          else
          {
            stringBuilder.append("<FONT SIZE=\"-1\"><ul><li><u>" + caseResultText + "</u>" +
                    "<ul type=\"square\">");
            openList = true;
          }

          // Subsumed results recurse through writeResults with an empty parent text.
          writeResults( proposal, locale, stringBuilder, subCaseResultIterator, showExplanations, showSuppressed, caseResultGroup, true, "" );
          stringBuilder.append("</ul>");
        }
      }
      if (openList)
      {
          stringBuilder.append("</li></ul></FONT>");
      }
      else
      {
          stringBuilder.append("<br></br><br></br>");
      }
    }
  }


  /**
   * Nice-page counterpart of writeResult with the same structure, markup and openList rule;
   * changes to one usually belong in the other.
   */
  private static void writeResultNice( final Proposal proposal, final Locale locale, final StringBuilder stringBuilder, final CaseResult caseResult, final boolean showExplanations, final boolean showSuppressed, final CaseResultGroup caseResultGroup, final boolean asSuppressing )
  {

    Explanation explanation;
    boolean openList = false;
    String caseResultText;
    Iterator<CaseResult> subCaseResultIterator;
    Iterator<Explanation> explanationCountIterator;
    Iterator<Explanation> explanationIterator = null;
    boolean singleExplanation;

    final Iterator<String> nodesIterator = caseResult.displayInResult( proposal, caseResultGroup, locale, asSuppressing).iterator();

    if ( nodesIterator.hasNext() )
    {
      stringBuilder.append( "<B>" + nodesIterator.next() + "</B>" );

      if ( nodesIterator.hasNext() )
      {
        openList = true;
          stringBuilder.append( "<FONT SIZE=\"-1\"><ul><li>" );
          stringBuilder.append( nodesIterator.next() + "<br></br>" );
      }

      while ( nodesIterator.hasNext() )
      {
          stringBuilder.append( nodesIterator.next() + "<br></br>" );
      }

      if (openList)
      {
        stringBuilder.delete(stringBuilder.length()-9, stringBuilder.length());
      }

      if(showExplanations)
      {
        singleExplanation = false;

        explanationCountIterator = caseResult.getExplanations();
        if ( explanationCountIterator.hasNext() )
        {
          explanationCountIterator.next();
          singleExplanation = explanationCountIterator.hasNext() == false;
        }

        explanationIterator = caseResult.getExplanations();
            if ( explanationIterator.hasNext() )
            {
                if ( !singleExplanation )
                {
                    if ( openList )
                    {
                      stringBuilder.append("<br></br><u>" +
                             CP.getResultText(6500, locale) +
                             "</u><ul type=\"square\">");
                    }
                    else
                    {
                      stringBuilder.append("<FONT SIZE=\"-1\"><ul><li><u>" +
                             CP.getResultText(6500, locale) +
                             "</u><ul type=\"square\">");
                      openList = true;
                    }
                while ( explanationIterator.hasNext() )
                {
                    explanation = explanationIterator.next();
                    stringBuilder.append("<li>" + explanation.getText(proposal.getObjectManager(), locale) + "</li>");
                }

                    stringBuilder.append("</ul>");
                }
              else
              {
                if ( openList )
                {
                  stringBuilder.append("<br></br><u>" +
                    CP.getResultText(6500, locale) +
                        ":</u> ");
                }
                else
                {
                  stringBuilder.append("<FONT SIZE=\"-1\"><ul><li><u>" +
                    CP.getResultText(6500, locale) +
                        ":</u> ");
                  openList = true;
                }

                explanation = explanationIterator.next();
                stringBuilder.append(explanation.getText(proposal.getObjectManager(), locale));
            }
        }

      }

      if(showSuppressed)
      {
        subCaseResultIterator = caseResultGroup.getSubsumedResults(caseResult);
        if ( subCaseResultIterator.hasNext() )
        {
          caseResultText = getSuppressingText( caseResult, locale );
          if ( openList )
          {
            stringBuilder.append("<br></br><u>" + caseResultText + "</u>" +
                    "<ul type=\"square\">");
          }
          else
          {
            stringBuilder.append("<FONT SIZE=\"-1\"><ul><li><u>" + caseResultText + "</u>" +
                    "<ul type=\"square\">");
          }
          writeResultsNice( proposal, locale, stringBuilder, subCaseResultIterator, showExplanations, showSuppressed, caseResultGroup, true, "" );
          stringBuilder.append("</ul>");
        }
      }
      if (openList)
      {
          stringBuilder.append("</li></ul></FONT>");
      }
      else
      {
          stringBuilder.append("<br></br><br></br>");
      }
    }
  }

  /**
   * Plain counterpart of writeResultsWebClient: results as list items of raw display lines, with
   * explanations and subsumed results. It applies the same folding of a subsumed header that
   * repeats the parent's partialHtml, but no &nbsp; replacement and no list margins.
   */
  private static void writeResults( final Proposal proposal, final Locale locale, final StringBuilder stringBuilder, final Iterator<CaseResult> caseResultIterator, final boolean showExplanations, final boolean showSuppressed, final CaseResultGroup caseResultGroup, final boolean asSuppressing, final String partialHtml )
  {

    Explanation explanation;
    CaseResult caseResult;
    String caseResultText;
    Iterator<CaseResult> subCaseResultIterator;
    Iterator<Explanation> explanationCountIterator;
    Iterator<Explanation> explanationIterator = null;
    boolean singleExplanation;
    String partialHtml1 = "";
    boolean suppress = false;

    List<String> nodes;
    List<String> nodes_compass;
    Iterator<String> nodesIterator;
    Iterator<String> nodesIterator_compass;

    while ( caseResultIterator.hasNext() )
    {
      caseResult = caseResultIterator.next();
      nodes = caseResult.displayInResult( proposal, caseResultGroup, locale, asSuppressing);
      // The suppressing rendering only feeds partialHtml1, the comparison text handed to nested
      // calls.
      nodes_compass = caseResult.displayInResult( proposal, caseResultGroup, locale, true );
      nodesIterator = nodes.iterator();
      nodesIterator_compass = nodes_compass.iterator();

      if ( nodesIterator.hasNext() )
      {
        boolean compassOpen = false;
        partialHtml1 = "<li>";
        stringBuilder.append("<li>");
      while ( nodesIterator.hasNext() )
      {
        stringBuilder.append(nodesIterator.next() + "<br></br>");
        nodesIterator_compass.hasNext();
        String textCompass_ = nodesIterator_compass.next();
        partialHtml1 = partialHtml1+ textCompass_+ "<br></br>";
        compassOpen = true;
      }
      if (compassOpen)
      {
        // Both strings lose their trailing 9-character <br></br> so that they stay comparable.
        stringBuilder.delete(stringBuilder.length()-9, stringBuilder.length());
        partialHtml1 = partialHtml1.substring(0, partialHtml1.length()-9);
      }
        if(showExplanations)
        {
          singleExplanation = false;

          explanationCountIterator = caseResult.getExplanations();
          if ( explanationCountIterator.hasNext() )
          {
            explanationCountIterator.next();
            singleExplanation = explanationCountIterator.hasNext() == false;
          }

          explanationIterator = caseResult.getExplanations();
              if ( explanationIterator.hasNext() )
              {
                  if ( !singleExplanation )
                  {
                      stringBuilder.append("<br></br><u>" +
                        CP.getResultText(6500, locale) +
                        "</u><ul type=\"square\">");
                        while ( explanationIterator.hasNext() )
                        {
                            explanation = explanationIterator.next();
                            stringBuilder.append("<li>" + explanation.getText(proposal.getObjectManager(), locale) + "</li>");
                        }

                      stringBuilder.append("</ul>");
                  }
                else
                {
                  stringBuilder.append("<br></br><u>" +
                    CP.getResultText(6500, locale) +
                        ":</u> ");

                explanation = explanationIterator.next();
                stringBuilder.append(explanation.getText(proposal.getObjectManager(), locale));
              }
          }
        }

      if(showSuppressed)
      {
        subCaseResultIterator = caseResultGroup.getSubsumedResults(caseResult);
        if ( subCaseResultIterator.hasNext() )
        {
          caseResultText = getSuppressingText( caseResult, locale );
          stringBuilder.append("<br></br><u>" + caseResultText + "</u>" +
                "<ul type=\"square\">");
          partialHtml1 = partialHtml1 + "<br></br><u>" + caseResultText + "</u>" +
          "<ul type=\"square\">";
          // On a match, the last partialHtml1.length() characters are removed from the output, and
          // this item's closing tags are skipped.
          if (partialHtml.equals(partialHtml1))
          {
            suppress = true;
            stringBuilder.delete(stringBuilder.length()-partialHtml1.length(), stringBuilder.length());
          }
          writeResults( proposal, locale, stringBuilder, subCaseResultIterator, showExplanations, showSuppressed, caseResultGroup, true, partialHtml1);
          if (!suppress)
          {
            stringBuilder.append("</ul>");
          }
        }
      }
      if (!suppress)
      {
        stringBuilder.append("</li>");
      }
    }
        }
      }


  /**
   * Same as writeResults, but recurses through writeResultsNice; the nice and plain pages share
   * this logic but not the code.
   */
  private static void writeResultsNice( final Proposal proposal, final Locale locale, final StringBuilder stringBuilder, final Iterator<CaseResult> caseResultIterator, final boolean showExplanations, final boolean showSuppressed, final CaseResultGroup caseResultGroup, final boolean asSuppressing, final String partialHtml )
  {

    Explanation explanation;
    CaseResult caseResult;
    String caseResultText;
    Iterator<CaseResult> subCaseResultIterator;
    Iterator<Explanation> explanationCountIterator;
    Iterator<Explanation> explanationIterator = null;
    boolean singleExplanation;
    String partialHtml1 = "";
    boolean suppress = false;

    List<String> nodes;
    List<String> nodes_compass;
    Iterator<String> nodesIterator;
    Iterator<String> nodesIterator_compass;

    while ( caseResultIterator.hasNext() )
    {
      caseResult = caseResultIterator.next();
      nodes = caseResult.displayInResult( proposal, caseResultGroup, locale, asSuppressing);
      nodes_compass = caseResult.displayInResult( proposal, caseResultGroup, locale, true );
      nodesIterator = nodes.iterator();
      nodesIterator_compass = nodes_compass.iterator();

      if ( nodesIterator.hasNext() )
      {
        boolean compassOpen = false;
        partialHtml1 = "<li>";
        stringBuilder.append("<li>");
      while ( nodesIterator.hasNext() )
      {
        stringBuilder.append(nodesIterator.next() + "<br></br>");
        nodesIterator_compass.hasNext();
        String textCompass_ = nodesIterator_compass.next();
        partialHtml1 = partialHtml1+ textCompass_+ "<br></br>";
        compassOpen = true;
      }
      if (compassOpen)
      {
        stringBuilder.delete(stringBuilder.length()-9, stringBuilder.length());
        partialHtml1 = partialHtml1.substring(0, partialHtml1.length()-9);
      }
        if(showExplanations)
        {
          singleExplanation = false;

          explanationCountIterator = caseResult.getExplanations();
          if ( explanationCountIterator.hasNext() )
          {
            explanationCountIterator.next();
            singleExplanation = explanationCountIterator.hasNext() == false;
          }

          explanationIterator = caseResult.getExplanations();
              if ( explanationIterator.hasNext() )
              {
                  if ( !singleExplanation )
                  {
                      stringBuilder.append("<br></br><u>" +
                        CP.getResultText(6500, locale) +
                        "</u><ul type=\"square\">");
                        while ( explanationIterator.hasNext() )
                        {
                            explanation = explanationIterator.next();
                            stringBuilder.append("<li>" + explanation.getText(proposal.getObjectManager(), locale) + "</li>");
                        }

                      stringBuilder.append("</ul>");
                  }
                else
                {
                  stringBuilder.append("<br></br><u>" +
                    CP.getResultText(6500, locale) +
                        ":</u> ");

                explanation = explanationIterator.next();
                stringBuilder.append(explanation.getText(proposal.getObjectManager(), locale));
              }
          }
        }

      if(showSuppressed)
      {
        subCaseResultIterator = caseResultGroup.getSubsumedResults(caseResult);
        if ( subCaseResultIterator.hasNext() )
        {
          caseResultText = getSuppressingText( caseResult, locale );
          stringBuilder.append("<br></br><u>" + caseResultText + "</u>" +
                "<ul type=\"square\">");
          partialHtml1 = partialHtml1 + "<br></br><u>" + caseResultText + "</u>" +
          "<ul type=\"square\">";
          if (partialHtml.equals(partialHtml1))
          {
            suppress = true;
            stringBuilder.delete(stringBuilder.length()-partialHtml1.length(), stringBuilder.length());
          }
          writeResultsNice( proposal, locale, stringBuilder, subCaseResultIterator, showExplanations, showSuppressed, caseResultGroup, true, partialHtml1 );
          if (!suppress)
          {
            stringBuilder.append("</ul>");
          }
        }
      }
      if (!suppress)
      {
        stringBuilder.append("</li>");
      }
    }
      }
}


  /**
   * Writes the head of the internal page. It emits html and body with the hidden top1 anchor, a
   * centred H1 with text 6511 and the id, the total result's top-level text, the optional date
   * line and the assessment count. A two-column table follows, with an index of all headings on
   * the left and a legend of level images on the right. Each index row links to linkH<i> and is
   * recorded in linkTitleMap for writeAll. Unlike the other top writers, it never sets RTL
   * direction.
   */
  private static void writeTop( final HashMap<ResultHeading,String> linkTitleMap, final ArrayList<PairIntegerResultHeading> headingsList, final Proposal proposal, final Locale locale, final StringBuilder stringBuilder )
  {
      String defaultFont = getDefaultFont( proposal );
      final OverallCaseResult overallCaseResult = proposal.getResult();

      stringBuilder.append ( "<html>" );
      stringBuilder.append ( "<HEAD><TITLE>Result "+escapeHtml( String.valueOf( overallCaseResult.getApplicationId() ) )+"</TITLE></HEAD>");

      stringBuilder.append ( "<BODY TEXT=\"#000000\" BGCOLOR=\"#DDDDDD\" LINK=\"#000000\" VLINK=\"#666666\" ALINK=\"#666666\">" );
      // The top1 anchor text is a dot in the body's own background colour #DDDDDD, so it takes
      // space but isn't visible; every back link points here.
      stringBuilder.append ( "<A name=\"top1\"><FONT color=\"#DDDDDD\">.</FONT></A>" );

      stringBuilder.append ( "<br></br><center>" );
      stringBuilder.append ( "<H1><FONT FACE=\"" );
      stringBuilder.append( defaultFont );
      stringBuilder.append( "\">" + CP.getResultText(6511, locale ) + " "+ escapeHtml( String.valueOf( overallCaseResult.getApplicationId() ) ) + "</FONT></H1>" );
      String rt = overallCaseResult.getTotalResult().getTopLevelText( proposal.getObjectManager(), locale );

      stringBuilder.append ( "<H2><FONT FACE=\"" );
      stringBuilder.append( defaultFont );
      stringBuilder.append( "\">" + rt + "</FONT></H2>" );

      if ( overallCaseResult.getAssessDate() != null )
      {
        stringBuilder.append ( "<H3><FONT FACE=\"" );
        stringBuilder.append( defaultFont );
        stringBuilder.append( "\">" + CP.getResultText(6512, locale) + " " + DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format ( overallCaseResult.getAssessDate() ) + " " + CP.getResultText(6513, locale) + " " + DateFormat.getTimeInstance(DateFormat.MEDIUM, locale).format ( overallCaseResult.getAssessDate() ) + "</FONT></H3>" );
      }

      stringBuilder.append ( "<H5><FONT FACE=\"" + getDefaultFont(proposal) + "\">" );
      stringBuilder.append ( CP.getResultText(6515, locale) + " " + overallCaseResult.getAssessNo() + "&nbsp;&nbsp;&nbsp;&nbsp;");
      stringBuilder.append ( "</FONT></H5>" );

      stringBuilder.append ( "</center>" );

      stringBuilder.append ( "<hr size=\"2\"></hr>" );

      stringBuilder.append ( "<table width=\"98%\"><tr><td>" );
      stringBuilder.append ( "<table width=\"98%\">" );

      stringBuilder.append ( "<tr><td><FONT FACE=\"" );
      stringBuilder.append( defaultFont );
      stringBuilder.append( "\"><FONT SIZE=\"-1\">" );

      // The spacer line is one &nbsp; plus 85 pairs, 171 non-breaking spaces in all, placed above
      // the index entries.
      String sout = "&nbsp;";
      for ( int i=0; i < 85; i++ )
      {
          sout = sout + "&nbsp;&nbsp;";
      }
      stringBuilder.append( sout + "<br></br>" );

      PairIntegerResultHeading pairIntegerResultHeading;
      ResultHeading resultHeading = null;
      int indentLevel = 0;
      String colour;
      sout = "";
      for ( int i=0; i < headingsList.size(); i++ )
      {
          pairIntegerResultHeading = headingsList.get( i );

          sout = "&nbsp;";
          // Indentation is one &nbsp; plus two per level beyond the first. Indent 3 gives 5, while
          // indents 0 and 1 both give 1 because the loop bound is then -1 or 0.
          for ( int j=0; j < pairIntegerResultHeading.getIndentLevel() - 1; j++ )
          {
              sout = sout + "&nbsp;&nbsp;";
          }

          // The level's colour number selects the image Level<colour>-ball.gif, so colour 2 gives
          // Level2-ball.gif. Both the image and the title link to linkH<i>.
          colour = String.valueOf(pairIntegerResultHeading.getResultHeading().getResultLevel().getColour());
          String result = pairIntegerResultHeading.getResultHeading().getResultLevel().getName( locale );
          stringBuilder.append( "<A HREF=\"#linkH" + i + "\">" + "<img src=\"." + Environment.FILE_SEPARATOR + "Level" + colour + "-ball.gif\" border=\"0\"></img></A>" + sout + "<A HREF=\"#linkH" + i + "\">"  + pairIntegerResultHeading.getResultHeading().getTitle() + ": " + result + "</A><br></br>" );

          // Registers the same anchor names that writeAll looks up; since writeAll gives every
          // heading a section, every index link has a target.
          linkTitleMap.put( pairIntegerResultHeading.getResultHeading (), "linkH" + i );
      }

      stringBuilder.append ( "</FONT></FONT></td></tr></table>" );
      stringBuilder.append ( "</td><td>" );

      sout = "&nbsp;";
      // A spacer of 31 non-breaking spaces, one plus 15 pairs, starts the legend column.
      for ( int i=0; i < 15; i++ )
      {
          sout = sout + "&nbsp;&nbsp;";
      }

      stringBuilder.append ( sout + "<p></p>" );
      stringBuilder.append ( "<FONT FACE=\"" + getDefaultFont(proposal) + "\"><FONT SIZE=\"-2\"><b>" );
      
      // The legend shows images for levels 1 to 4 and then 0, labelled with texts 6504 to 6508 in
      // that order.
      stringBuilder.append ( CP.getResultText(6503, locale) + "</b><br></br>" );
      stringBuilder.append ( "<img src=\"." + Environment.FILE_SEPARATOR + "Level1-ball.gif\">" + CP.getResultText(6504, locale)+"</img><br></br>" );
      stringBuilder.append ( "<img src=\"." + Environment.FILE_SEPARATOR + "Level2-ball.gif\">" + CP.getResultText(6505, locale)+"</img><br></br>" );
      stringBuilder.append ( "<img src=\"." + Environment.FILE_SEPARATOR + "Level3-ball.gif\">" + CP.getResultText(6506, locale)+"</img><br></br>" );
      stringBuilder.append ( "<img src=\"." + Environment.FILE_SEPARATOR + "Level4-ball.gif\">" + CP.getResultText(6507, locale)+"</img><br></br>" );
      stringBuilder.append ( "<img src=\"." + Environment.FILE_SEPARATOR + "Level0-ball.gif\">" + CP.getResultText(6508, locale)+"</img>" );
      stringBuilder.append ( "<p></p>" );
      stringBuilder.append ( "</FONT></FONT>" );
      stringBuilder.append ( "</td></tr></table>" );



  }

  /**
   * External-browser variant of writeTop. It supports RTL locales, uses bordered tables with
   * column widths of 88 and 12 percent, has no spacer line, and calls getDefaultFont at each use.
   * It fills linkTitleMap the same way, for writeAllNice.
   */
  private static void writeTopNice( final HashMap<ResultHeading,String> linkTitleMap, final ArrayList<PairIntegerResultHeading> headingsList, final Proposal proposal, final Locale locale, final StringBuilder stringBuilder )
  {
      final OverallCaseResult overallCaseResult = proposal.getResult();

      if ( ComponentOrientation.getOrientation( locale ) == ComponentOrientation.LEFT_TO_RIGHT )
      {
          stringBuilder.append( "<html>" );
      }
      else
      {
          stringBuilder.append( "<html DIR=\"RTL\">" );
      }
      stringBuilder.append ( "<HEAD><TITLE>Result "+escapeHtml( String.valueOf( overallCaseResult.getApplicationId() ) )+"</TITLE></HEAD>");

      stringBuilder.append ( "<BODY TEXT=\"#000000\" BGCOLOR=\"#DDDDDD\" LINK=\"#000000\" VLINK=\"#666666\" ALINK=\"#666666\">" );
      stringBuilder.append ( "<A name=\"top1\"><FONT color=\"#DDDDDD\">.</FONT></A>" );

      stringBuilder.append ( "<br></br><center>" );
      stringBuilder.append ( "<H1><FONT FACE=\"" + getDefaultFont(proposal) + "\">" + CP.getResultText(6511, locale) + " "+ escapeHtml( String.valueOf( overallCaseResult.getApplicationId() ) ) + "</FONT></H1>" );
      String rt = overallCaseResult.getTotalResult().getTopLevelText( proposal.getObjectManager(), locale );
      stringBuilder.append ( "<H2><FONT FACE=\"" + getDefaultFont(proposal) + "\">" + rt + "</FONT></H2>" );
      if ( overallCaseResult.getAssessDate() != null )
      {
        stringBuilder.append ( "<H3><FONT FACE=\"" + getDefaultFont(proposal) + "\">" + CP.getResultText(6512, locale) +" "+ DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format ( overallCaseResult.getAssessDate() ) + " " + CP.getResultText(6513, locale) + " "+ DateFormat.getTimeInstance(DateFormat.MEDIUM, locale).format ( overallCaseResult.getAssessDate() ) + "</FONT></H3>" );
      }

      stringBuilder.append ( "<H5><FONT FACE=\"" + getDefaultFont(proposal) + "\">" + CP.getResultText(6515, locale) + " " + overallCaseResult.getAssessNo() + "</FONT></H5>" );

      stringBuilder.append ( "</center>" );

      stringBuilder.append ( "<hr size=\"2\"></hr>" );

      stringBuilder.append ( "<table width=\"96%\"><col width=\"88%\"><col width=\"12%\"><tr><td>" );
      stringBuilder.append ( "<table style=\"border: solid #000000 1px;margin-left:0.2cm\" width=\"96%\">" );

      stringBuilder.append ( "<tr><td><FONT FACE=\"" + getDefaultFont(proposal) + "\"><FONT SIZE=\"-1\">" );

      PairIntegerResultHeading pairIntegerResultHeading;
      ResultHeading resultHeading = null;
      int indentLevel = 0;
      String colour;
      String sout = "";
      for ( int i=0; i < headingsList.size(); i++ )
      {
          pairIntegerResultHeading = headingsList.get( i );

          sout = "&nbsp;";
          // Uses the same indent rule as writeTop: one &nbsp; plus two per level beyond the first.
          for ( int j=0; j < pairIntegerResultHeading.getIndentLevel() - 1; j++ )
          {
              sout = sout + "&nbsp;&nbsp;";
          }

          colour = String.valueOf(pairIntegerResultHeading.getResultHeading().getResultLevel().getColour());
          String result = pairIntegerResultHeading.getResultHeading().getResultLevel().getName( locale );
          stringBuilder.append( "<A HREF=\"#linkH" + i + "\">" + "<img src=\"." + Environment.FILE_SEPARATOR + "Level" + colour + "-ball.gif\"></img></A>" + sout + "<A HREF=\"#linkH" + i + "\">" + pairIntegerResultHeading.getResultHeading().getTitle() + ": " + result + "</A><br></br>" );

          linkTitleMap.put( pairIntegerResultHeading.getResultHeading (), "linkH" + i );
      }

      stringBuilder.append ( "</FONT></FONT></td></tr></table>" );
      stringBuilder.append ( "</td><td>" );


      stringBuilder.append ( "<FONT FACE=\"" + getDefaultFont(proposal) + "\"><FONT SIZE=\"-2\">" );
      // The legend order matches writeTop: text 6503 as the heading, then levels 1 to 4 and then
      // 0, labelled with texts 6504 to 6508.
      stringBuilder.append ( CP.getResultText(6503, locale) + "<br></br>" );
      stringBuilder.append ( "<img src=\"." + Environment.FILE_SEPARATOR + "Level1-ball.gif\">" + CP.getResultText(6504, locale) + "</img src><br></br>" );
      stringBuilder.append ( "<img src=\"." + Environment.FILE_SEPARATOR + "Level2-ball.gif\">" + CP.getResultText(6505, locale) + "</img src><br></br>" );
      stringBuilder.append ( "<img src=\"." + Environment.FILE_SEPARATOR + "Level3-ball.gif\">" + CP.getResultText(6506, locale) + "</img src><br></br>" );
      stringBuilder.append ( "<img src=\"." + Environment.FILE_SEPARATOR + "Level4-ball.gif\">" + CP.getResultText(6507, locale) + "</img src><br></br>" );
      stringBuilder.append ( "<img src=\"." + Environment.FILE_SEPARATOR + "Level0-ball.gif\">" + CP.getResultText(6508, locale) + "</img src><br></br>" );
      stringBuilder.append ( "</FONT></FONT>" );
      stringBuilder.append ( "</td></tr></table>" );


  }

}
