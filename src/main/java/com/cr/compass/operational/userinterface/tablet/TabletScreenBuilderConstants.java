/*
 * Collects string constants shared by tablet screen building: the separator for composed IDs, the
 * element and attribute names to strip during cleanup, and layout, bar, button and label values.
 */
package com.cr.compass.operational.userinterface.tablet;

public class TabletScreenBuilderConstants extends TabletScreenbuilderHelper {

  protected static final String HAUPTGRUPPE = "Hauptgruppe";

  /**
   * SearchMethods builds and splits composed IDs on this character. For example, "x#S1#Q7" yields
   * S1 as the screen ID and Q7 as the original question ID.
   */
  public static final String ID_SEPARATOR = "#";

  // Elemente die bereinigt werden muessen
  protected static final String[] excludeElements = {"layout", "position", "appearance" };

  // Attribute die entfernt werden muessen
  protected static final String[] excludeAttributes = {"columns", "optimizeWidth", "noColumns", "noRows", "renderingHint", "relFixedID", "caseObj", "shown", "fixedID", "hasEvent"
                                                      };

  static final String NONE = "none";
  static final String BUTTON_ROW = "buttonRow";
  static final String FG_COLOR = "0";
  static final String POS_1 = "1";
  static final String NORTHWEST = "northwest";
  static final String WEST = "west";
  static final String HORIZONTAL = "horizontal";
  static final String NAVIGATION_BAR = "NavigationBar";
  static final String MENU_BAR = "menuBar";
  static final String SPEICHERN = "Speichern";
  static final String TURBO = "Turbo";
  static final String OK = "OK";
  static final String ABBRUCH = "Abbruch";
  static final String ANTRAGS_TITEL = "Zusammengefasster Schirm: ";
  /**
   * Serves as the tooltip of dummy questions and as the starting value in getOriQuestionValue.
   */
  static final String EMPTY_STRING = "";
  static final String NAVIGATION = "Navigation";

}
