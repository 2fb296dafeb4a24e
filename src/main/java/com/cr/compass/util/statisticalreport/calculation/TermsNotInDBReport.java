/*
 * Counts, for each of a fixed set of result ids, how often each risk text appears in case XML
 * documents. initializeColumnsAndBenefits first creates keyList and hashCount. parseResultString
 * is then called once per result string: it parses the XML, skips results outside the date period,
 * indexes risks, objects and relations in getXMLElements, builds context keys through
 * ContextGenerator and passes each eligible risk result to countResult. riskTextList, rebuilt for
 * each document, records which contexts each risk text was already counted under, so
 * riskTextIsNeed can skip repeats. getListGenerator hands keyList and hashCount to
 * TermsListGenerator.
 */
package com.cr.compass.util.statisticalreport.calculation;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.operational.casexml.CaseXMLConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TermsNotInDBReport
    extends Report
    implements CaseXMLConstants {

  /**
   * Maps a RiskText attribute value to the list of context labels it was counted under in the
   * current document; a label is key part 2, or part 3 when part 2 is "*".
   */
  protected Hashtable riskTextList;
  /**
   * Result ids in the order they were first counted, one entry per id; each one is also a key of
   * hashCount.
   */
  protected ArrayList keyList;

  public TermsNotInDBReport(String name, DatabaseCaseManager dbman,
                            String log_dir,
                            String result_file,
                            Locale lc,
                            Date begin_date, Date end_date) {
    super(name, dbman, log_dir, result_file, lc, begin_date, end_date, null,
          null);
  }

  /**
   * Подсчитать результаты риска, значения которых отсутствуют в БД.
   */
  protected void countResult(Node result, String risk_text, String context_key,
                             ArrayList keylist, Hashtable hashCount) {
    if (result.hasChildNodes()) {
      NodeList nl = result.getChildNodes();
      for (int i = 0; i < nl.getLength(); i++) {
        // Text nodes return null attributes and fail inside the try below, which skips them along
        // with any child missing ResultAttributeTypeId or the nested Id.
        Node click = nl.item(i);
        try {
          // взять самые внутренние значения
          if (!click.getAttributes().getNamedItem("ResultAttributeTypeId")
              .
              getNodeValue().equals("0"))
            continue;
          else {
            // The id is read two levels down, from the Id attribute of the first child's first
            // child, and trimmed so padded values still compare equal.
            String value = click.getFirstChild().getFirstChild().
                getAttributes()
                .getNamedItem("Id").getNodeValue().trim();
            // Ids 203 and 323 are folded into 202, so a child with Id 323 raises the count stored
            // under 202 and never gets its own key.
            if (value.equals("203") || value.equals("323"))value = "202";
            // Only the five ids listed here are counted; every other id leaves riskTextList and
            // hashCount untouched.
            if (value.equals("109") || value.equals("201") ||
                value.equals("106")
                || value.equals("202") || value.equals("401"))
            { // нет в БД
              // Records the context this risk text was counted under; riskTextIsNeed reads it to
              // avoid counting the text again in the same document.
              ArrayList riskList;
              if (riskTextList.containsKey(risk_text))
                riskList = (ArrayList) riskTextList.get(risk_text);
              else
                riskList = new ArrayList();
              riskList.add(context_key);
              // The put is required for a newly created list; for an existing list it stores the
              // same reference again.
              riskTextList.put(risk_text, riskList);

              Hashtable risktextcount;
              // hashCount maps an id to a table of risk text to Integer; for example, two counts
              // of text T under 202 give {202={T=2}}.
              if (hashCount.containsKey(value)) {
                risktextcount = (Hashtable) hashCount.get(value);
                if (risktextcount.containsKey(risk_text)) {
                  risktextcount.put(risk_text,
                                    new Integer(
                      ( (Integer) risktextcount.get(risk_text)).intValue() + 1));
                }
                else {
                  risktextcount.put(risk_text, new Integer(1));
                }
              }
              else {
                // A new id is appended to keylist only here, so keylist holds each counted id
                // once.
                keylist.add(value);
                risktextcount = new Hashtable();
                risktextcount.put(risk_text, new Integer(1));
              }
              // Stores the inner table, which is required for the new table built in the else
              // branch.
              hashCount.put(value, risktextcount);

            } // остальные значения не обрабатываем
          }
        }
        catch (Exception ex) {} // element has no value
      }
    }
  }

  /**
   * Сделать соответствующий генератор списка.
   */
  public ListGenerator getListGenerator() {
    // Passes on whatever has been counted up to the moment of the call.
    return TermsListGenerator.createListGenerator(keyList, hashCount);
  }

  /**
   * Запросить данные о страховом случае в XML-документе.
   */
  protected void getXMLElements() {
    // All lookup tables are rebuilt from the root's direct children, so entries from a previous
    // document are not mixed in.
    NodeList nl = getRoot().getChildNodes();
    caseRisks = new Hashtable();
    objectList = new Hashtable();
    objectKeyList = new ArrayList();
    relationsTo = new Hashtable();
    relationsFrom = new Hashtable();

    for (int i = 0; i < nl.getLength(); i++) {
      Node nc = nl.item(i);
      // Only CaseRisk elements whose ResultLevelId is exactly "5" are indexed, keyed by their Id.
      if (nc.getNodeName().equals("CaseRisk")
          && nc.getAttributes().getNamedItem("ResultLevelId")
          .getNodeValue().equals("5")) {
        String val = nc.getAttributes().getNamedItem("Id").getNodeValue();
        caseRisks.put(val, nc);
      }
      // All four element types share one table and one ordered key list keyed by Id; a repeated Id
      // replaces the node in the table but is appended to the list again.
      if (nc.getNodeName().equals("CaseObject") ||
          nc.getNodeName().equals("Benefit") ||
          nc.getNodeName().equals("Payment") ||
          nc.getNodeName().equals("EventPayment")) {
        String val = nc.getAttributes().getNamedItem("Id").getNodeValue();
        objectList.put(val, nc);
        objectKeyList.add(val);
      }
      // Each relation is indexed in both directions; for example, From="r1" To="o1" adds o1 to
      // relationsFrom[r1] and r1 to relationsTo[o1].
      if (nc.getNodeName().equals("RiskCaseObjectRelation")) {
        String to = nc.getAttributes().getNamedItem("To").getNodeValue();
        String from = nc.getAttributes().getNamedItem("From").getNodeValue();

        ArrayList al;
        if (relationsFrom.containsKey(from))
          al = (ArrayList) relationsFrom.get(from);
        else
          al = new ArrayList();
        al.add(to);
        relationsFrom.put(from, al);

        ArrayList al1;
        if (relationsTo.containsKey(to))
          al1 = (ArrayList) relationsTo.get(to);
        else
          al1 = new ArrayList();
        al1.add(from);
        relationsTo.put(to, al1);
      }
    }
  }

  /**
   * Инициализировать выходные столбцы и хэш-таблицу результирующих значений.
   */
  public int initializeColumnsAndBenefits() {
    // Creates the containers that parseResultString fills and getListGenerator hands on, so this
    // has to run before either of them.
    keyList = new ArrayList();
    hashCount = new Hashtable();
    outCol = TermsOutputColumns.createOutputColumns(getColFile());
    return outCol.getError();
  }

  /**
   * Сначала получить заменяемые значения в XML-документе, построить таблицу
   * контекстных значений, затем посчитать результаты рисков.
   */
  protected void parseResultString(String resultString) {
    // The root must be set first, because both the date check and getXMLElements read from it.
    setRootElement(resultString);
    if (!resultInDatePeriod())
      return;

    getXMLElements();

    ContextGenerator cgen = ContextGenerator.createContextGenerator(
        this.getReportTypeId(), this.objectList,
        this.caseRisks, this.relationsFrom, this.relationsTo);
    Hashtable contextList = cgen.getContextTable();
    ArrayList contextKeyList = cgen.getKeyList();

    // Reset for each document, so riskTextIsNeed suppresses repeats only within one result string.
    riskTextList = new Hashtable();

    Iterator kl = contextKeyList.iterator();
    while (kl.hasNext()) {
      ContextKey key = (ContextKey) kl.next();
      if (key.toString().equals(Constants.STR_ASTERIX4))
        continue;

      ArrayList riskList = new ArrayList();
      ArrayList rl = (ArrayList) contextList.get(key.toString());
      // The counting label is key part 2, or part 3 when part 2 is the wildcard "*".
      String risk_text = key.get(2);
      if (risk_text.equals("*"))
        risk_text = key.get(3);

      Iterator kli = rl.iterator();
      while (kli.hasNext()) {
        Node click = (Node) kli.next();
        // A node without children has no results to count.
        if (!click.hasChildNodes())
          continue;
        try {
          // A node without a RiskText attribute throws here and is skipped by the catch.
          String risk_text_var = click.getAttributes()
              .getNamedItem("RiskText").getNodeValue();

          // принять решение о том, нужно ли считать этот результат риска
          if (!riskTextIsNeed(risk_text_var, key, riskTextList))
            continue;

          // Each child goes to countResult, which then looks at that child's own children.
          NodeList nl = click.getChildNodes();
          for (int i = 0; i < nl.getLength(); i++) {
            Node child = nl.item(i);
            countResult(child, risk_text_var, risk_text, this.keyList,
                        this.hashCount);
          }
        }
        catch (Exception ex) {} // element has no value
      }
    }
  }

  /* Проверить, был ли текст риска уже учтён для данного контекста. */
  protected boolean riskTextIsNeed(String risk_text, ContextKey key,
                                   Hashtable riskTextList) {
    // The result stays true unless some context already recorded for this risk text matches the
    // key.
    boolean result = true;
    if (riskTextList.containsKey(risk_text)) {
      ArrayList courses = (ArrayList) riskTextList.get(risk_text);
      Iterator itc = courses.iterator();
      while (itc.hasNext()) {
        String course = (String) itc.next();
        // When key part 3 names an object other than the recorded context, that object decides: an
        // Identifies value other than a single space suppresses counting.
        if (!key.get(3).equals("*") && !key.get(3).equals(course)) {
          Node benefit = (Node) objectList.get(key.get(3));
          try {
            if (!benefit.getAttributes().getNamedItem("Identifies")
                .getNodeValue()
                .equals(" "))
              result = false;
            continue;
          }
          catch (Exception ex) {
            continue;
          } // element may be a payment
        }
        // Otherwise a recorded context equal to part 2 or part 3 suppresses counting; for example,
        // recorded ["A"] with part 2 "A" and part 3 "*" returns false.
        if (key.get(2).equals(course) || key.get(3).equals(course))
          result = false;
      }
    }
    return result;
  }

} // End of class
