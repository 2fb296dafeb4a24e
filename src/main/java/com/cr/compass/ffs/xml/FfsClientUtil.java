/*
 * Static builders for the response elements: search, info and update headers, error nodes and
 * search results. makeResponse places a body inside a header in a new document. The encoding in
 * that document's declaration is one static value shared by every caller, so setENCODING changes
 * all the responses built after it.
 */
package com.cr.compass.ffs.xml;

import com.cr.compass.ffs.FfsErrorCodes;
import com.cr.compass.ffs.SearchResult;
import com.cr.compass.ffs.external.ICandidate;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.util.ecs.RexXMLDocument;

/**
 * Builds the XML answers of the search engine.
 */
public final class FfsClientUtil
{
  /**
   * Starts as RexXMLDocument's own encoding until setENCODING replaces it.
   */
  private static String ENCODING = RexXMLDocument.getEncoding();

  private FfsClientUtil()
  {
  }

  /**
   * The encoding named in the declaration of the responses made after this.
   */
  public static void setENCODING(String encoding)
  {
    ENCODING = encoding;
  }

  public static RexXML makeSearchResponseNode()
  {
    return new RexXML("searchResponse");
  }

  public static RexXML makeInfoResponseNode()
  {
    return new RexXML("infoResponse");
  }

  public static RexXML makeUpdateResponseNode()
  {
    return new RexXML("updateResponse");
  }

  public static RexXML makeErrorResponseNode(int errorCode)
  {
    RexXML error = new QuoteSafeXML("error");
    error.addXMLAttribute("code", String.valueOf(errorCode));
    // The name is added only for codes that index ERRORNAMES; a negative or too large code gets
    // just the code attribute.
    if (errorCode >= 0 && errorCode < FfsErrorCodes.ERRORNAMES.length)
    {
      error.addXMLAttribute("name", FfsErrorCodes.ERRORNAMES[errorCode]);
    }
    return error;
  }

  public static RexXML makeErrorResponseNode(int errorCode, String message)
  {
    RexXML error = makeErrorResponseNode(errorCode);
    error.addXMLAttribute("message", message);
    return error;
  }

  /**
   * The search result: one candidate element per candidate, best first.
   */
  public static RexXML makeSearchResultNode(SearchResult result)
  {
    RexXML node = new RexXML("searchResult");
    node.setPrettyPrint(true);
    // numberOfCandidates counts every candidate passed in; numberOfUnique is whatever the caller
    // stored, and FfsControlXml counts it as the candidates of quality 1000.
    node.addXMLAttribute("numberOfCandidates", String.valueOf(result.getCandidates().length));
    node.addXMLAttribute("numberOfUnique", String.valueOf(result.getNumberOfUnique()));
    for (ICandidate candidate : result.getCandidates())
    {
      RexXML candidateNode = new QuoteSafeXML("candidate");
      candidateNode.setPrettyPrint(true);
      candidateNode.addXMLAttribute("id", String.valueOf(candidate.getData().getId()));
      candidateNode.addXMLAttribute("quality", String.valueOf(candidate.getQuality()));
      // A null tech code leaves the attribute out entirely rather than writing it empty.
      if (candidate.getData().getTechCode() != null)
      {
        candidateNode.addXMLAttribute("techCode", candidate.getData().getTechCode());
      }
      candidateNode.addXMLAttribute("text", candidate.getData().getText());
      node.addElement(candidateNode);
    }
    return node;
  }

  /**
   * The response document: the body inside the header; without a header the body alone.
   */
  public static String makeResponse(RexXML header, RexXML body)
  {
    RexXMLDocument document = new RexXMLDocument(1.0, ENCODING, true);
    if (header != null)
    {
      // The body becomes a child of the header passed in, so that header object is changed. With
      // both arguments null, the document has no element.
      if (body != null)
      {
        header.addElement(body);
      }
      document.addElement(header);
    }
    else if (body != null)
    {
      document.addElement(body);
    }
    return document.toString();
  }
}
