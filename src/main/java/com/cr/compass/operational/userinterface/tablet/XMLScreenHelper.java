/*
 * Builds fixed XML fragments for tablet screens, namely the screen shell, the navigation menu, the
 * button row, layout groups and the relation-button group, as QuoteSafeXML nodes. Most builders
 * attach the new node to the given parent and return it, but getRelationButtons and createItem
 * return detached nodes that the caller adds. TabletScreenbuilderHelper assembles these pieces and
 * uses its own addButton and addNameItem for the buttons and menu entries.
 */
package com.cr.compass.operational.userinterface.tablet;

import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Title: XMLScreenHelper
 * </p>
 * <p>
 * Description: Hilfselemente zur Erstellung von XML-Screen-Statements
 * </p>
 */
public class XMLScreenHelper {

  /**
   * Erzeugt einen leeren Schirm als Rexelement
   * 
   * @param sInfo
   * @return
   */
  public static RexXML createMainScreen(ScreenInformation sInfo, boolean verkleinthis) {
    // With verkleinthis true the screen has no attributes at all; otherwise it is resizable, has a
    // fixed title and gets fixedID and id only when sInfo supplies them.
    QuoteSafeXML screen = new QuoteSafeXML("screen");
    screen.setPrettyPrint(true);
    if (!verkleinthis) {
      screen.addXMLAttribute("resizable", "true");
      if (sInfo != null && sInfo.getFixedID() != null) {
        screen.addXMLAttribute("fixedID", sInfo.getFixedID());
      }
      if (sInfo != null && sInfo.getScreenID() != null) {
        screen.addXMLAttribute("id", sInfo.getScreenID());
      }
      screen.addXMLAttribute("title", "Zusammengefasster Schirm: ");
    }
    return screen;
  }

  /**
   * Erstelle ausgehend von einem Statement einen Navigationscode und liefere den Navigationscode als Rex zurück
   * 
   * @param finalScreen
   * @return
   */
  public static RexXML createNavigation(RexXML finalScreen) {
    // The navigation is attached to finalScreen first; callers get back the second item so they
    // add their entries under "Navigation".
    QuoteSafeXML navigation = new QuoteSafeXML("navigation");
    navigation.setPrettyPrint(true);
    finalScreen.addElement(navigation);

    navigation.addXMLAttribute("renderingHint", "menuBar");
    navigation.addXMLAttribute("id", "NavigationBar");
    navigation.addXMLAttribute("name", "NavigationBar");

    RexXML item = TabletScreenbuilderHelper.createItem("File", "Datei");
    navigation.addElement(item);
    // These menu entries repeat the ids and command ids of the buttons from createButtonRow, with
    // OK as the only default.
    TabletScreenbuilderHelper.addNameItem(item, "#2", true, "2", "OK");
    TabletScreenbuilderHelper.addNameItem(item, "#8", false, "8", "Abbruch");
    TabletScreenbuilderHelper.addNameItem(item, "#6", false, "6", "Speichern");
    TabletScreenbuilderHelper.addNameItem(item, "#4", false, "4", "Turbo");

    RexXML item2 = TabletScreenbuilderHelper.createItem("Navigation",
        "Navigation");
    navigation.addElement(item2);
    return item2;
  }

  /**
   * Erzeuge ein Standard-Buttonrow und fügt es an den Vater an
   * 
   * @param father
   */
  public static void createButtonRow(RexXML father) {
    QuoteSafeXML buttonRow = new QuoteSafeXML("buttonRow");
    buttonRow.setPrettyPrint(true);
    buttonRow.addXMLAttribute("id", "buttonRow");
    buttonRow.addXMLAttribute("name", "buttonRow");
    father.addElement(buttonRow);

    // All four buttons sit in row 1 at x positions Speichern 1, Abbruch 2, Turbo 3 and OK 4; only
    // OK is the default.
    TabletScreenbuilderHelper.addButton(buttonRow, "#2", true, "2", "OK", "1", "4");
    TabletScreenbuilderHelper.addButton(buttonRow, "#8", false, "8", "Abbruch", "1",
        "2");
    TabletScreenbuilderHelper.addButton(buttonRow, "#6", false, "6", "Speichern", "1",
        "1");
    TabletScreenbuilderHelper.addButton(buttonRow, "#4", false, "4", "Turbo", "1", "3");
  }

  /**
   * Erzeuge eine Gruppenobjekt auf Basis einer groupIDs
   * 
   * @param nodePoint
   * @param mainGroup
   * @return
   */
  public static RexXML createGroup(RexXML nodePoint, RexXML mainGroup) {
    // The group id comes from the node's fixedID and its name from the name attribute.
    return createGroup(nodePoint.getAttribute("fixedID"), nodePoint.getAttribute("name"), mainGroup);
  }

  /**
   * Erzeuge eine Gruppe und füge sie zum mainGroup hinzu.
   * 
   * @param name
   * @param mainGroup
   * @return
   */
  public static RexXML createGroup(String id, String name, RexXML mainGroup) {
    // The layout child holds a position of 1/1 and an appearance with horizontal fill; the group
    // is appended to mainGroup before it is returned.
    QuoteSafeXML group = new QuoteSafeXML("group");
    group.setPrettyPrint(true);
    group.addXMLAttribute("id", id);
    group.addXMLAttribute("name", name);

    QuoteSafeXML layout = new QuoteSafeXML("layout");
    layout.setPrettyPrint(true);
    group.addElement(layout);

    QuoteSafeXML pos = new QuoteSafeXML("position");
    pos.setPrettyPrint(true);
    pos.addXMLAttribute("relYPosition", "1");
    pos.addXMLAttribute("relXPosition", "1");
    layout.addElement(pos);

    QuoteSafeXML ap = new QuoteSafeXML("appearance");
    ap.setPrettyPrint(true);
    ap.addXMLAttribute("fillStrategy", "horizontal");
    ap.addXMLAttribute("disabled", "false");
    ap.addXMLAttribute("border", "false");
    ap.addXMLAttribute("alignment", "northwest");
    ap.addXMLAttribute("foregroundColor", "0");
    ap.addXMLAttribute("toolTip", "");

    layout.addElement(ap);

    mainGroup.addElement(group);
    return group;
  }

  /**
   * Innerhalb einer Gruppe kann es verschiedene Namen geben. Der wahrscheinlich wichtigste Name muss ausgewählt werden.
   * 
   * @param group
   * @return
   */
  public static RexXML getFirstItemName(List<RexXML> group) {
    // Returns the first non-null element itself, not a name string, or null for an empty or
    // all-null list.
    Iterator<RexXML> it = group.iterator();
    while (it.hasNext()) {
      RexXML name = it.next();
      if (name != null) {
        return name;
      }
    }
    return null;
  }

  /**
   * Füge einen Button zum Vater ein
   * 
   * @param relationGroup
   * @param id
   * @param commandid
   * @param name
   * @param yPos
   * @param xPos
   */
  static void addButton(RexXML relationGroup, String id, String commandid,
      String name, int yPos, int xPos) {
    // Unlike the helper in TabletScreenbuilderHelper, it writes no default attribute and takes
    // integer positions.
    QuoteSafeXML button = new QuoteSafeXML("button");
    button.setPrettyPrint(true);
    button.addXMLAttribute("id", id);
    button.addXMLAttribute("commandid", commandid);
    button.addXMLAttribute("name", name);
    relationGroup.addElement(button);

    QuoteSafeXML appearance = new QuoteSafeXML("appearance");
    appearance.setPrettyPrint(true);
    appearance.addXMLAttribute("fillStrategy", "none");
    appearance.addXMLAttribute("disabled", "false");
    appearance.addXMLAttribute("border", "false");
    appearance.addXMLAttribute("alignment", "northwest");
    appearance.addXMLAttribute("foregroundColor", "0");
    appearance.addXMLAttribute("toolTip", "");

    button.addElement(appearance);

    QuoteSafeXML pos = new QuoteSafeXML("position");
    pos.setPrettyPrint(true);
    pos.addXMLAttribute("relYPosition", "" + yPos);
    pos.addXMLAttribute("relXPosition", "" + xPos);
    button.addElement(pos);
  }

  /**
   * Liefere die Buttongruppe Beziehungen für Hinzufügen, Entfernen der Beziehung
   * 
   * @param add
   * @param rem
   * @return
   */
  static RexXML getRelationButtons(String add, String rem) {
    // The returned group is not attached, so the caller adds it; the add button gets command 101
    // at 1/1 and the remove button command 103 at 2/2, and the layout sits at row 0, column 1 with
    // west alignment.
    QuoteSafeXML relationGroup = new QuoteSafeXML("group");
    relationGroup.setPrettyPrint(true);
    relationGroup.addXMLAttribute("id", "Relationbuttons");

    QuoteSafeXML layout = new QuoteSafeXML("layout");
    layout.setPrettyPrint(true);

    QuoteSafeXML appearance = new QuoteSafeXML("appearance");
    appearance.setPrettyPrint(true);
    appearance.addXMLAttribute("fillStrategy", "none");
    appearance.addXMLAttribute("disabled", "false");
    appearance.addXMLAttribute("border", "false");
    appearance.addXMLAttribute("alignment", "west");
    appearance.addXMLAttribute("foregroundColor", "0");
    appearance.addXMLAttribute("toolTip", "");

    layout.addElement(appearance);

    QuoteSafeXML pos = new QuoteSafeXML("position");
    pos.setPrettyPrint(true);
    pos.addXMLAttribute("relYPosition", "0");
    pos.addXMLAttribute("relXPosition", "1");
    layout.addElement(pos);

    relationGroup.addElement(layout);

    // Buttons sind nicht per default
    addButton(relationGroup, add, "101", "Neu", 1, 1);
    addButton(relationGroup, rem, "103", "Löschen", 2, 2);

    return relationGroup;
  }
}
