/*
 * Builds combined tablet screens as RexXML trees from the screens of one group and offers
 * recursive lookups over such trees. compileNewScreen reads questions and texts from every screen,
 * collects the case items of the screen at index count per group, and emits a screen with a button
 * row, navigation, a main group and one subgroup per matching group. It then deep-copies that
 * screen while renumbering relYPosition and relXPosition through the static counters.
 * compileNewScreenForNewScreenbuilder instead lets ContextWrapper build the tree and filters it
 * through copyScreenForTablet. getScreenAbstract finds the group holding a screen.
 */
package com.cr.compass.operational.userinterface.tablet;

import com.cr.compass.operational.userinterface.tablet.elements.AllScreensWrapper;
import com.cr.compass.operational.userinterface.tablet.elements.ContextWrapper;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Title: TabletScreenbuilderHelper
 * </p>
 * <p>
 * Description: tabletspezifische Funktionen für den Tabletscreenbuilder
 * </p>
 */

public class TabletScreenbuilderHelper {
  /**
   * Shared static state: copyScreenAndSetYPos reads and writes this across recursive calls, so
   * compileNewScreen holds the class lock while it resets and uses it.
   */
  private static int yCounter = 0;
  /**
   * Set to 1 after a text and 2 after a question during copyScreenAndSetYPos and written into
   * every later relXPosition until the next text or question; it keeps its value between runs and
   * is never reset.
   */
  private static int posX = 0;

  public TabletScreenbuilderHelper() {
  }

  /**
   * Erkenne erzeugte Fehlermeldungen, liest den errortooltip
   * 
   * @param element
   * @return
   */
  public static String extractErrorToolTipFromUIElement(RexXML element)
      {
    // Returns the errorToolTip of the first appearance element in the serialized element, or the
    // empty string when parsing fails; DOM getAttribute also yields the empty string when the
    // attribute is absent.
    String result = "";

    String xmlString = element.toString();
    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
        .newInstance();
    documentBuilderFactory.setNamespaceAware(false);
    documentBuilderFactory.setValidating(false);
    DocumentBuilder documentBuilder = null;
    Document document = null;
    try {
      // keine DOCTYPE-Deklarationen und damit keine externen Entities zulassen
      documentBuilderFactory.setFeature(
          "http://apache.org/xml/features/disallow-doctype-decl", true);
      documentBuilder = documentBuilderFactory.newDocumentBuilder();
      // Java's "Unicode" charset writes UTF-16 with a byte-order mark, from which the parser takes
      // the encoding.
      document = documentBuilder.parse(new ByteArrayInputStream(
          xmlString.getBytes("Unicode")));
    } catch (Exception e1) {
      // Any failure ends here with the empty result, including a factory that rejects the feature
      // or input that has a DOCTYPE.
      return result;
    }

    // The search covers the whole document in document order, so the first match may sit in a
    // nested child rather than on the element itself.
    NodeList nl = document.getElementsByTagName("appearance");
    if (nl.item(0) != null) {
      Element pre = (Element) nl.item(0);
      if (pre != null) {
        result = pre.getAttribute("errorToolTip");
      }
    }
    return result;
  }

  /**
   * Erzeuge einen Tabletschirm, aus dem aktuellen Schirm, der Navigation und
   * der Elementliste.
   * 
   * @param sAll
   * @param sAbstract
   * @return
   */
  public static RexXML compileNewScreenForNewScreenbuilder(List<RexXML> sAll,
      ScreenAbstract sAbstract, int count) {
    // Navigation extrahieren
    RexXML navigation = SearchMethods.getNavigation(sAll.get(count));

    // Only the screen at index count supplies the navigation, while the wrapper sees all screens
    // of the group.
    AllScreensWrapper asw = new AllScreensWrapper(sAll, sAbstract);

    // Hierarchie aufbauen
    ContextWrapper ctx = new ContextWrapper();
    ctx.parse(navigation, asw);

    // Zediergebilde aufbauen RexXML
    RexXML tree = XMLScreenHelper.createMainScreen(sAbstract.getScreen(), true);
    ctx.getTree(tree, sAbstract.getGroupID(), asw);
    
    // Zediergebilde tabletoptimiert aufbauen RexXML
    RexXML returnscreen = null;
    // The second screen is filled by copyScreenForTablet, which drops excluded element types with
    // their whole subtree and excluded attributes; both screens are created with verkleinthis true
    // and so carry no attributes.
    returnscreen =  XMLScreenHelper.createMainScreen(sAbstract.getScreen(), true);
    copyScreenForTablet(returnscreen, tree);
    
    return returnscreen;
  }

  /**
   * Hole den gemappten fixedID für das übergebene Screen
   * 
   * @param currentScreen
   * @return ScreenAbstract
   */
  public static ScreenAbstract getScreenAbstract(RexXML currentScreen) {
    ScreenAbstract sAbstract = new ScreenAbstract();

    Map<String, List<ScreenInformation>> manualScreen = new HashMap<String, List<ScreenInformation>>();
    // caseID starts as null and case level 0; the map is filled per group key.
    compileItemsRecursivForScreenList(currentScreen, manualScreen, null, 0);

    String screenID = currentScreen.getAttribute("id");

    // HashMap order decides which group wins if several contain the screen; when none does,
    // sAbstract stays unset.
    Iterator<String> caseIDIterator = manualScreen.keySet().iterator();
    while (caseIDIterator.hasNext()) {
      String caseID = caseIDIterator.next();
      List<ScreenInformation> alScr = manualScreen.get(caseID);

      ScreenInformation scr = null;
      List<ScreenInformation> sAll = new ArrayList<ScreenInformation>();
      for (Iterator<ScreenInformation> isi = alScr.iterator(); isi.hasNext();) {
        ScreenInformation sInfo = isi.next();
        if (sInfo.getScreenID().equals(screenID)) {
          scr = sInfo;
        }
        // Every screen of the group is kept in order, so the loop runs on past the match to fill
        // sAll completely.
        sAll.add(sInfo);
      }
      if (scr != null) {
        // die Gruppen-ID und die Screen-Information werden gesetzt
        sAbstract.setGroupID(caseID);
        sAbstract.setScreen(scr);
        sAbstract.setAllScreensInGroup(sAll);
        break;
      }
    }
    return sAbstract;
  }

  public static boolean isSearchScreen(RexXML elem) {
    boolean b = false;
    String fix = elem.getAttribute("fixedID");

    // True only for the exact value "10"; a missing attribute gives false.
    if (fix != null && fix.equals("10")) {
      b = true;
    }
    return b;
  }

  /**
   * Suche für ein Screen nach einen spezielle Command-ID und liefere die ID für
   * den Button
   * 
   * @param point
   * @param commandID
   * @return
   */
  public static String findButtonForCommandID(RexXML point, String commandID) {
    // Liste aller Elemente dieser Ebene
    List<RexXML> all = SearchMethods.getListOfElements(point);
    // Only direct children are checked, and the first buttonRow's search result is returned even
    // when it is null, without trying later rows.
    for (RexXML actualRex : all) {
      // Alle Elemente
      if (actualRex.getElementType().equalsIgnoreCase("buttonRow")) {
        return SearchMethods.searchForButtonInGroup(actualRex, commandID);
      }
    }
    return null;
  }

  /**
   * Liefere ScreenCommand für eine ID
   * 
   * @param rexXML
   * @param id
   * @return
   */
  public static String getScreenCommandFromCurrentScreen(RexXML rexXML,
      String id) {
    String gr = "";
    String id2 = "";
    // The id has the form group#command; for example "G1#101" gives gr "G1" and id2 "101", and an
    // id without '#' is returned unchanged.
    int pos = id.indexOf("#");
    if (pos < 0) {
      return id;
    }
    gr = id.substring(0, pos);
    id2 = id.substring(pos + 1);

    // Liste aller Elemente dieser Ebene
    List<RexXML> all = SearchMethods.getListOfElements(rexXML);
    for (RexXML actualRex : all) {
      // Alle Elemente
      if (actualRex.getElementType().equalsIgnoreCase("group")) {
        String actID = actualRex.getAttribute("id");
        if (actID != null && actID.equalsIgnoreCase(gr)) {
          return SearchMethods.searchForButtonInGroup(actualRex, id2);
        }
      } else {
        // Non-group elements match on commandid against id2 and return their own id.
        if (actualRex.getAttribute("commandid") != null
            && actualRex.getAttribute("commandid")
                .equalsIgnoreCase(id2)) {
          return actualRex.getAttribute("id");
        }
      }
      String s = getScreenCommandFromCurrentScreen(actualRex, id);
      if (s != null) {
        return s;
      }
    }
    return null;
  }

  /**
   * Hole die ID aus der zugehörigen fixedID
   * 
   * @param currentScreenAsRex
   * @param searchID
   * @return
   */
  public static String getIDFromFixedID(RexXML currentScreenAsRex,
      String searchID) {
    List<RexXML> all = SearchMethods.getListOfElements(currentScreenAsRex);
    for (RexXML actualRex : all) {
      // Pre-order search; the first question whose fixedID matches case-insensitively wins, and
      // every element is descended into, questions included.
      if (actualRex.getElementType().equalsIgnoreCase("question")) {
        String fixID = actualRex.getAttribute("fixedID");
        if (fixID != null && fixID.equalsIgnoreCase(searchID)) {
          return actualRex.getAttribute("id");
        }
      }

      String s = getIDFromFixedID(actualRex, searchID);
      if (s != null) {
        return s;
      }
    }
    return null;
  }

  /**
   * Erzeuge einen statischen Tabletschirm als RexXML-Element aus einem
   * ArrayList<RexXML> und dem aktuellen Fenster (Alle Schirme einer Gruppe)
   * 
   * @param sAll
   * @param sAbstract
   * @return
   */
  public static RexXML compileNewScreen(List<RexXML> sAll,
      ScreenAbstract sAbstract, int count) {
    // allScr and allTxt run parallel to sAll, so index wc later picks a screen's questions and its
    // text map.
    List<List<RexXML>> allScr = new ArrayList<List<RexXML>>();
    List<Map<String, RexXML>> allTxt = new ArrayList<Map<String, RexXML>>();

    List<String> screenIDs = new ArrayList<String>();

    // Hole von allen ScreenIDs
    for (RexXML sc : sAll) {
      screenIDs.add(sc.getAttribute("id"));
      List<RexXML> l = new ArrayList<RexXML>();
      allScr.add(l);
      Map<String, RexXML> m = new HashMap<String, RexXML>();
      allTxt.add(m);
      // Fills the question list and a text map that is later looked up by a question's fixedID.
      SearchMethods.getQuestionsAndText(sc, l, m);
    }

    RexXML returnscreen = XMLScreenHelper.createMainScreen(sAbstract
        .getScreen(), false);
    RexXML buttonRow = null;
    RexXML navigation = null;

    // The button row and navigation are added before the main group, so they come first in the
    // output.
    XMLScreenHelper.createButtonRow(returnscreen);
    // Holds the "Navigation" item returned by createNavigation, not the navigation element;
    // setConsistentInItemList appends one entry per group here.
    navigation = XMLScreenHelper.createNavigation(returnscreen);
    // Grundgruppe hat keine ID
    RexXML mainGroup = XMLScreenHelper.createGroup("", "Hauptgruppe",
        returnscreen);
    ;
    // hält alle zur Gruppe gehörigen RexXML Elemente für den Zielschirm vor
    Map<String, List<RexXML>> mainGroupItems = new HashMap<String, List<RexXML>>();
    List<String> groupIDs = new ArrayList<String>();

    List<String> relFixed = new ArrayList<String>();
    // Collects the case items of the chosen screen per group, with groupIDs in first-seen order,
    // and fills relFixed with the parent fixedIDs of nested case levels.
    compileItemsRecursiv(sAll.get(count), mainGroupItems, groupIDs, null, 0,
        null, relFixed);
    // Bearbeitung der Elemente
    {

      // u is always i + 1, giving 1-based order values.
      for (int i = 0, cs = groupIDs.size(), u = 1; i < cs; i++, u++) {
        List<RexXML> l = mainGroupItems.get(groupIDs.get(i));
        // b becomes true when any item of the group has a group attribute equal to the abstract's
        // group ID.
        boolean b = false;
        for (RexXML it : l) {
          String commonGroup = it.getAttribute("group");
          if (commonGroup != null && commonGroup.equals(sAbstract.getGroupID())) {
            b = true;
          }
        }

        RexXML ne = null;
        // Wichtig für die später gezogene Navigation ( konsistente Elemente
        // gehören zur ersten Group )
        setConsistentInItemList(navigation, l, u);

        if (b) {
          ne = XMLScreenHelper.createGroup(XMLScreenHelper.getFirstItemName(l), mainGroup);
        }

        if (b) {
          String fixedID = sAbstract.getGroupID();
          // y is 100 for the first screen, 200 for the second and so on, and is passed with the
          // screen id into getQuestionOrTextWithNewID.
          for (int wc = 0, y = 100; wc < sAll.size(); wc++, y += 100) {
            String fix = sAll.get(wc).getAttribute("id");
            // Es muß die ID für Button 101 ermittelt werden.

            if (relFixed.contains(sAll.get(wc).getAttribute("fixedID"))) {
              String gr = SearchMethods.getGroupIdByCommand(sAll.get(wc),
                  "101", null);
              ne.addElement(XMLScreenHelper.getRelationButtons(gr + "#" + 101,
                  gr + "#" + 103));
            }
            List<RexXML> qs = allScr.get(wc);
            Map<String, RexXML> txt = allTxt.get(wc);
            List<RexXML> sortedQs = SearchMethods.sortQuestionByPosition(qs);
            for (Iterator<RexXML> it = sortedQs.iterator(); it.hasNext();) {
              RexXML question = it.next();
              // The text keyed by the question's fixedID is emitted right before that question.
              RexXML txtElem = txt.get(question.getAttribute("fixedID"));
              if (txtElem != null) {
                ne.addElement(SearchMethods.getQuestionOrTextWithNewID(txtElem,
                    fixedID, fix, y));

              }

              ne.addElement(SearchMethods.getQuestionOrTextWithNewID(question,
                  fixedID, fix, y));
            }
          }
        }
      }
    }

    RexXML target = XMLScreenHelper.createMainScreen(sAbstract.getScreen(),
        false);
    synchronized (TabletScreenbuilderHelper.class) {
      // Starts at 1, so the first distinct row gets 2; e.g. a text with relFixedID "Q1" gets y 2,
      // x 1, the question "Q1" stays at 2 with x 2, and a question "Q2" gets 3.
      yCounter = 1;
      copyScreenAndSetYPos(target,
          returnscreen, new ArrayList<String>());
    }

    return target;
  }

  private static void copyScreenAndSetYPos(RexXML target,
      RexXML sc, List<String> alreadyScanned) {
    // Pre-order deep copy in which each relYPosition and relXPosition takes the counters as they
    // stand at that point, so child elements inherit the row of the nearest preceding text or
    // question.
    List<RexXML> all = SearchMethods.getListOfElements(sc);
    for (RexXML actualRex : all) {
      if (actualRex.getElementType().equalsIgnoreCase("text")) {
        String fixId = actualRex.getAttribute("relFixedID");

        // hole fix von Text und dann inkrement
        if (!alreadyScanned.contains(fixId)) {
          yCounter++;
          alreadyScanned.add(fixId);
        }
        
        posX=1;
      } else { 
        if (actualRex.getElementType().equalsIgnoreCase("question")) {
          String fixId = actualRex.getAttribute("fixedID");

          // hole fix von Question und dann inkrement
          if (!alreadyScanned.contains(fixId)) {
            yCounter++;
            alreadyScanned.add(fixId);
          }
          posX=2;
        }
      }

      RexXML r = new RexXML(actualRex.getElementType());
      r.setPrettyPrint(true);
      Enumeration en = actualRex.attributes();

      while (en.hasMoreElements()) {
        String s = (String) en.nextElement();
        if (s.equalsIgnoreCase("relYPosition")) {
          r.addAttribute("relYPosition", yCounter);
        } else {
          if (s.equalsIgnoreCase("relXPosition")) {
            r.addAttribute("relXPosition", "" + posX);
          }
          else
          {
            r.addAttribute(s, actualRex.getAttribute(s));
        }}
      }
      target.addElement(r);
      // Recursing after appending r places the copies of the children under r, and the counters
      // carry on across siblings.
      copyScreenAndSetYPos(r, actualRex,alreadyScanned);
    }
  }

  private static void copyScreenForTablet(RexXML target,
      RexXML sc) {
    List<RexXML> all = SearchMethods.getListOfElements(sc);
    // Element types and attribute names are compared case-sensitively against the exclusion lists,
    // while the text id and question name checks ignore case.
    for (RexXML actualRex : all) {
      if (!isStringInStringList(actualRex.getElementType(),
          TabletScreenBuilderConstants.excludeElements)) {

        RexXML r = new RexXML(actualRex.getElementType());
        r.setPrettyPrint(true);
        Enumeration en = actualRex.attributes();
        while (en.hasMoreElements()) {
          String s = (String) en.nextElement();
          if (!isStringInStringList(s,
              TabletScreenBuilderConstants.excludeAttributes)
              && !(actualRex.getElementType().equalsIgnoreCase("text") 
                  && s.equalsIgnoreCase("id"))
              && !(actualRex.getElementType().equalsIgnoreCase("question") 
                  && s.equalsIgnoreCase("name"))){
              r.addAttribute(s, actualRex.getAttribute(s));
            }
          }
         
        target.addElement(r);
        copyScreenForTablet(r, actualRex);
      }
    }
  }
  
  /**
   * Erstelle eine Elementkopie ohne Kinder
   * 
   * @param selection
   * @return dublikat
   */
  public static RexXML copyOneElement(RexXML selection) {
    // Copies only the attributes, not the child elements.
    RexXML r = new RexXML(selection.getElementType());
    r.setPrettyPrint(true);
    Enumeration en = selection.attributes();

    while (en.hasMoreElements()) {
      String s = (String) en.nextElement();
      r.addAttribute(s, selection.getAttribute(s));
    }
    return r;
  }

  /**
   * Innerhalb einer Liste relevanter Elemente suche nach der hierarchielosen (0) Konsiszenz
   * und setzte Konsistent und die Order entsprechend
   * 
   * @param itemList
   * @return
   */
  private static RexXML setConsistentInItemList(RexXML nav,
      List<RexXML> itemList, int u) {
    // Wenn gruppenID: (hierarchielose konsistente Elemente nicht unterbinden )
    // und alle RexXML-Elemente sind inkonsistent, dann handelt es sich um ein
    // inkonsistentes Element
    boolean isConsistent = true;
    // The first item represents the group: it gets consistent "false" if any item has exactly
    // "false" (a missing attribute counts as consistent), gets order u, and is appended to nav
    // while it also stays in the list.
    RexXML presetElement = null;
    for (RexXML actual : itemList) {
      if (presetElement == null) {
        presetElement = actual;
      }
      if (actual.getAttribute("consistent") != null
          && actual.getAttribute("consistent").equals("false")) {
        isConsistent = false;
      }
    }
    if (isConsistent) {
      presetElement.addAttribute("consistent", "true");
    } else {
      presetElement.addAttribute("consistent", "false");
    }
    presetElement.addAttribute("order", "" + u);
    nav.addElement(presetElement);
    return presetElement;
  }

  private static void compileItemsRecursivForScreenList(RexXML currentScreen,
      Map<String, List<ScreenInformation>> manualScreen, String caseID, int caseZaehler) {
    List<RexXML> subEntries = SearchMethods.getListOfElements(currentScreen);

    // caseZaehler goes up once per tree level that holds case items and is passed down by value,
    // so it counts the case levels along the path.
    boolean caseZaehl = false;
    for (RexXML actual : subEntries) {

      if (actual.getElementType().equals("item") && actual.getAttribute("caseObj") != null) {
        if (caseZaehl == false) {
          caseZaehl = true;
          caseZaehler++;
        }

        List<ScreenInformation> list = null;

        String care = actual.getAttribute("group");
        // Only first-level case items set caseID from their group; deeper ones are listed under
        // their ancestor's group, e.g. G1 at level 1 and G2 nested below both land under G1.
        if (caseZaehler == 1) {
          caseID = actual.getAttribute("group");
        }
        list = manualScreen.get(caseID);
        if (list == null) {
          list = new ArrayList<ScreenInformation>();
          manualScreen.put(caseID, list);
        }
        ScreenInformation asInformation = SearchMethods.getScreenInformation(actual);
        list.add(asInformation);
      }
      compileItemsRecursivForScreenList(actual, manualScreen, caseID, caseZaehler);
    }
  }

  public static void compileItemsRecursiv(RexXML currentScreen,
      Map<String, List<RexXML>> mainGroupItems, List<String> groupIDs,
      String caseID, int caseZaehler, String parentFixedID,
      List<String> relFixed) {
    // The case levels are counted as in compileItemsRecursivForScreenList, and the items are
    // copied into detached QuoteSafeXML nodes.
    boolean caseZaehl = false;

    List<RexXML> subEntries = SearchMethods.getListOfElements(currentScreen);
    String actFix = null;

    for (RexXML actual : subEntries) {
      if (actual.getElementType().equals("item") && actual.getAttribute("caseObj") != null) {
        if (caseZaehl == false) {
          caseZaehl = true;
          caseZaehler++;
        }
        // Beziehung feststellen als fixedID
        if (caseZaehler > 1) {
          if (parentFixedID != null) {
            relFixed.add(parentFixedID);
          }
        }

        QuoteSafeXML r = new QuoteSafeXML("item");
        r.setPrettyPrint(true);
        r.addXMLAttribute("id", actual.getAttribute("id"));
        actFix = actual.getAttribute("fixedID");
        r.addXMLAttribute("fixedID", actFix);
        r.addXMLAttribute("consistent", actual.getAttribute("consistent"));
        r.addXMLAttribute("name", actual.getAttribute("name"));
        r.addXMLAttribute("caseObj", actual.getAttribute("caseObj"));
        r.addXMLAttribute("shown", actual.getAttribute("shown"));

        if (actual.getAttribute("group") != null) {
          r.addXMLAttribute("group", actual.getAttribute("group"));
        }
        r.addXMLAttribute("personName", actual.getAttribute("personName"));

        List<RexXML> l = null;

        String care = actual.getAttribute("group");
        if (caseZaehler == 1) {
          caseID = actual.getAttribute("group");
        }
        l = mainGroupItems.get(caseID);
        if (l == null) {
          l = new ArrayList<RexXML>();
          mainGroupItems.put(caseID, l);
          // groupIDs keeps insertion order, which the HashMap does not.
          groupIDs.add(caseID);
        }
        l.add(r);
      }
      compileItemsRecursiv(actual, mainGroupItems, groupIDs, caseID,
          caseZaehler, actFix, relFixed);
    }
  }

  public static void addButton(RexXML parent, String idButton,
      boolean defaultValue, String commandid, String name, String relY,
      String relX) {
    // Builds a button with appearance and position children; the default attribute is written only
    // when defaultValue is true.
    QuoteSafeXML button = new QuoteSafeXML("button");
    button.setPrettyPrint(true);
    button.addXMLAttribute("id", idButton);
    if (defaultValue) {
      button.addXMLAttribute("default", "true");
    }
    button.addXMLAttribute("commandid", commandid);
    button.addXMLAttribute("name", name);
    parent.addElement(button);

    QuoteSafeXML ap = new QuoteSafeXML("appearance");
    ap.setPrettyPrint(true);
    ap.addXMLAttribute("fillStrategy", "none");
    ap.addXMLAttribute("disabled", "false");
    ap.addXMLAttribute("border", "false");
    ap.addXMLAttribute("alignment", "northwest");
    ap.addXMLAttribute("foregroundColor", "0");
    ap.addXMLAttribute("toolTip", "");

    button.addElement(ap);

    QuoteSafeXML pos = new QuoteSafeXML("position");
    pos.setPrettyPrint(true);
    pos.addXMLAttribute("relYPosition", relY);
    pos.addXMLAttribute("relXPosition", relX);
    button.addElement(pos);
  }
  
  /**
   * Erzeuge ein Item
   * 
   * @param parent
   * @param idButton
   * @param defaultValue
   * @param commandid
   * @param name
   */
  public static void addNameItem(RexXML parent, String idButton,
      boolean defaultValue, String commandid, String name) {
    // Same as addButton but for an item and without a position element.
    QuoteSafeXML button = new QuoteSafeXML("item");
    button.setPrettyPrint(true);
    button.addXMLAttribute("id", idButton);
    if (defaultValue) {
      button.addXMLAttribute("default", "true");
    }
    button.addXMLAttribute("commandid", commandid);
    button.addXMLAttribute("name", name);
    parent.addElement(button);

    QuoteSafeXML ap = new QuoteSafeXML("appearance");
    ap.setPrettyPrint(true);
    ap.addXMLAttribute("fillStrategy", "none");
    ap.addXMLAttribute("disabled", "false");
    ap.addXMLAttribute("border", "false");
    ap.addXMLAttribute("alignment", "northwest");
    ap.addXMLAttribute("foregroundColor", "0");
    ap.addXMLAttribute("toolTip", "");
    button.addElement(ap);
  }

  /**
   * Erzeuge ein Item
   * 
   * @param id
   * @param name
   * @return
   */
  static RexXML createItem(String id, String name) {
    QuoteSafeXML button = new QuoteSafeXML("item");
    button.setPrettyPrint(true);
    button.addXMLAttribute("id", id);
    button.addXMLAttribute("name", name);

    return button;
  }

  /**
   * Prüfe, ob ein String in einem String-Array vorhanden ist
   * 
   * @param element
   * @param stringArray
   * @return
   */
  static boolean isStringInStringList(String element, String[] stringArray) {
    // Exact, case-sensitive match.
    for (int c = 0; c < stringArray.length; c++) {
      if (element.equals(stringArray[c])) {
        return true;
      }
    }
    return false;
  }
}
