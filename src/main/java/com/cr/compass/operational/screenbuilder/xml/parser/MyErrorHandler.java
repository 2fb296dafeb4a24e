/*
 * Prints SAX warnings and errors to standard output instead of throwing, so recoverable problems
 * such as validation errors do not stop the parse; error also prints a location line built by
 * makeMessage.
 */
package com.cr.compass.operational.screenbuilder.xml.parser;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class MyErrorHandler implements ErrorHandler {
  public void error(SAXParseException e) throws SAXException {
    System.out.println(e); // show the problem
    String msg = makeMessage(e);
    System.out.println(msg);
  }

  public void fatalError(SAXParseException e) throws SAXException {
    System.out.println(e); // show the problem
    System.out.println(e.getMessage());
  }

  /**
   * Gives text like URL=screen.xml Line=12 followed by the parser's localized message.
   */
  public String makeMessage(SAXParseException e) {
    String url = e.getSystemId();
    int line = e.getLineNumber();
    String msg = e.getLocalizedMessage();

    StringBuffer tmp = new StringBuffer();
    tmp.append("URL=");
    tmp.append(url);
    tmp.append(" Line=");
    tmp.append(line);
    tmp.append(" ");
    tmp.append(msg);

    return tmp.toString();
  }

  public void warning(SAXParseException e) throws SAXException {
    System.out.println(e); // show the problem
    System.out.println(e.getMessage());
  }
}
