/*
 * Parses XML strings or files into DOM documents through one JAXP builder built in the
 * constructor, with external general and parameter entities and XInclude switched off. Entity
 * lookups are redirected by the inner resolver to the local dtd directory, and parse diagnostics
 * go to MyErrorHandler. By default each parsed tree is then pruned to element nodes only. Parse
 * failures are logged and rethrown as CompassOperationRuntimeException.
 */
package com.cr.compass.operational.screenbuilder.xml.parser;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassOperationRuntimeException;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.server.ParsingInfo;
import com.cr.compass.server.RexServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DomParser {

  private DocumentBuilderFactory docBuilderFac;

  private DocumentBuilder xmlBuilder;

  // Resolves every external entity to a file of the same name in the local dtd directory.
  private class MyEntityResolver implements EntityResolver {
    MyEntityResolver() {
    }

    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
      // Keeps only the text after the last forward or back slash, so a/b/screen.dtd gives
      // screen.dtd; with no slash the max is -1 and the whole id is kept.
      int lastSeparator = Math.max(systemId.lastIndexOf('/'), systemId.lastIndexOf('\\'));
      String filename = systemId.substring(lastSeparator + 1, systemId.length());
      String resolvedFile = RexServer.WORK_DIR + RexServer.FILE_SEPARATOR + "config" + RexServer.FILE_SEPARATOR + "dtd" + RexServer.FILE_SEPARATOR + filename;
      FileInputStream fis = new FileInputStream(resolvedFile);

      return new InputSource(fis);
    }
  };

  public DomParser() {
    this(false, false);
  }

  /**
   * ignorable asks the parser to drop whitespace between elements, which it does only when
   * validating against a DTD. A configuration failure is only logged, leaving xmlBuilder null, so
   * a later getDom throws from inside its try and that exception is rethrown wrapped.
   */
  public DomParser(boolean ignorable, boolean validating) {

    try {
      docBuilderFac = DocumentBuilderFactory.newInstance();
      docBuilderFac.setValidating(validating);
      docBuilderFac.setIgnoringElementContentWhitespace(ignorable);
      docBuilderFac.setFeature("http://xml.org/sax/features/external-general-entities", false);
      docBuilderFac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      docBuilderFac.setXIncludeAware(false);
      xmlBuilder = docBuilderFac.newDocumentBuilder();
      xmlBuilder.setEntityResolver(new MyEntityResolver());
      xmlBuilder.setErrorHandler(new MyErrorHandler());
    } catch (ParserConfigurationException ex) {
      JLog.exception(ex);
    } catch (FactoryConfigurationError ex) {
      JLog.exception(ex);
    }
  }

  public void filterIgnoreableNodes(Document doc) {
    this.filterIgnoreableNodes(doc.getDocumentElement());
  }

  public void filterIgnoreableNodes(Node node) {
    NodeList children = node.getChildNodes();
    int len = children.getLength();
    Node child = null;
    // Goes from the last child down because removing one shifts later indexes in the live
    // NodeList. Every non-element child, such as text or a comment, is removed, and each element
    // is pruned recursively.
    for (int i = len - 1; i >= 0; i--) {
      child = children.item(i);
      int type = child.getNodeType();
      if (type != Node.ELEMENT_NODE) {
        node.removeChild(child);
        continue;
      }
      filterIgnoreableNodes(child);
    }
  }

  /**
   * Reads in the XML file.
   * 
   * @param f the file name of the XML file.
   * @return the DOM representation
   * @deprecated Use getDom(final String xmlString)
   */
  @Deprecated
  public Document getDom(File f) {
    return getDom(f, true);
  }

  @Deprecated
  public Document getDom(File f, boolean filter) {
    Document doc = null;
    try {

      doc = xmlBuilder.parse(f);
      // filter out all but the elements.
      if (filter)
        filterIgnoreableNodes(doc);
    } catch (Exception e) {
      JLog.exception(e);
      throw new CompassOperationRuntimeException(new CompassOperationException("Unable to parse " + f.getName(), e));
    }
    return doc;
  }

  public Document getDom(final String xmlString) {
    return getDom(xmlString, true);
  }

  public Document getDom(final String xmlString, boolean filter) {
    Document doc = null;
    String input = xmlString;
    try {

      boolean validate = xmlBuilder.isValidating();

      // log if a config change has taken place.
      if ((!validate && ParsingInfo.isVALIDATE_XML()) || (validate && !ParsingInfo.isVALIDATE_XML())) {
        JLog.warning("Parser validate mismatch", true);
      }
      int index = input.indexOf("<!DOCTYPE");
      // Unless the builder and ParsingInfo both call for validation, the DOCTYPE is cut from its
      // start to the first following '>', so <?xml?><!DOCTYPE s SYSTEM "s.dtd"><s/> becomes
      // <?xml?><s/>. A DOCTYPE at index 0 is kept.
      if ((validate && ParsingInfo.isVALIDATE_XML()) == false && index > 0) {
        int index2 = input.indexOf(">", index);
        input = input.substring(0, index) + input.substring(index2 + 1);
      }

      doc = xmlBuilder.parse(new InputSource(new StringReader(input)));
      // filter out all but the elements.
      if (filter)
        filterIgnoreableNodes(doc);
    } catch (Exception e) {
      JLog.exception(e);
      throw new CompassOperationRuntimeException(new CompassOperationException("Unable to parse " + input, e));
    }
    return doc;
  }

  public static void setSystemParserFactory(String factoryClassname) {
    String factory = "javax.xml.parsers.DocumentBuilderFactory";
    String current = System.getProperty(factory);
    // Only a change from a different existing value is reported as an error; otherwise info is
    // logged. The property is set in every case and affects factories created afterwards, not this
    // class's existing builders.
    if (current != null && factoryClassname.equals(current) == false) {
      System.out.println("Parser Change old " + current + " new " + factoryClassname);
      JLog.error("Parser Change old " + current + " new " + factoryClassname);
    }
    else {
      JLog.info(new LogText(factory + " changed " + factoryClassname));
    }
    System.setProperty(factory, factoryClassname);
  }

}
