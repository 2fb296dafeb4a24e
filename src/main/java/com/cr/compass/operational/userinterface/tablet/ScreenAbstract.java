package com.cr.compass.operational.userinterface.tablet;

import java.util.LinkedList;
import java.util.List;

/**
 * Hilfe Klasse fuer die geladenen Screens einer Gruppe
 */
public class ScreenAbstract {

  /** Aktuelle Screen Information */
  private ScreenInformation screen;

  /** ID der Gruppe */
  private String groupID;

  /** Alle zu ladenden Screens in der Gruppe */
  private List<ScreenInformation> allScreensInGroup;

  public String getGroupID() {
    return groupID;
  }

  public List<ScreenInformation> getAllScreensInGroup() {
    return allScreensInGroup;
  }

  public ScreenInformation getScreen() {
    return screen;
  }

  public void setGroupID(String groupID) {
    this.groupID = groupID;
  }

  public void setAllScreensInGroup(List<ScreenInformation> allScreensInGroup) {
    this.allScreensInGroup = allScreensInGroup;
  }

  public void setScreen(ScreenInformation screen) {
    this.screen = screen;
  }

  @Override
  public String toString() {
    return "[groupID=" + groupID + ", currentScreen=" + screen + ", allScreensInGroup=" + allScreensInGroup + "]";
  }

  /**
   * Gibt den naechten Screen zurueck, der noch geladen werden muss
   * 
   * @param loadedScreens
   *          Bereits geladene Screens
   * @return ScreenInformation naechster Screen zum laden oder null
   */
  public ScreenInformation getNextScreenToBeVisited(LinkedList<ScreenInformation> loadedScreens) {
    // Returns the first screen of the group, in list order, that is not yet in loadedScreens;
    // matching uses ScreenInformation.equals, so screenID is ignored.
    for (ScreenInformation screenInformation : getAllScreensInGroup()) {
      if (!loadedScreens.contains(screenInformation)) {
        return screenInformation;
      }
    }
    // Null means every screen of the group has already been loaded.
    return null;
  }

}
