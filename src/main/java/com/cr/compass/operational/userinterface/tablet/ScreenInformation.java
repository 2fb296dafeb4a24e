/*
 * Holds the screen ID, case object, fixed ID and person name of one screen, and defines equality
 * over the last three while ignoring the screen ID. Two instances are equal when each of caseObj,
 * personName and fixedID is either null in both or equal as strings. hashCode uses only caseObj
 * and fixedID, which stays consistent because equal objects share those two values. ScreenAbstract
 * relies on this equality through List.contains when it picks the next screen still to be loaded.
 */
package com.cr.compass.operational.userinterface.tablet;

/**
 * Nur zum Speichern von Screen informationen<br>
 * Wir dieser in der ScreenAbstract Klasse benutzt
 */
public class ScreenInformation {

  /** ScreenID */
  private String screenID;

  /** CaseObj */
  private String caseObj;

  /** FixedID */
  private String fixedID;

  /** PersonenName */
  private String personName;

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    ScreenInformation other = (ScreenInformation) obj;
    // A field that is null on exactly one side makes the objects unequal. Past that check, a pair
    // that is both null or equal by equals() moves on to the next field.
    if (caseObj == null && other.caseObj != null || caseObj != null && other.caseObj == null) {
      return false;
    }
    else if (caseObj == null && other.caseObj == null || caseObj.equals(other.caseObj)) {
      if (personName == null && other.personName != null || personName != null && other.personName == null) {
        return false;
      }
      else if (personName == null && other.personName == null || personName.equals(other.personName)) {
        if (fixedID == null && other.fixedID != null || fixedID != null && other.fixedID == null) {
          return false;
        }
        else if (fixedID == null && other.fixedID == null || fixedID.equals(other.fixedID)) {
          return true;
        }
        return false;
      }
      return false;
    }
    return false;
  }

  public String getFixedID() {
    return fixedID;
  }

  public String getScreenID() {
    return screenID;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // personName is left out of the hash. Equal objects still hash alike, and screens that differ
    // only in person name fall into the same bucket.
    result = prime * result + (caseObj == null ? 0 : caseObj.hashCode());
    result = prime * result + (fixedID == null ? 0 : fixedID.hashCode());
    return result;
  }

  public void setCaseObj(String caseObj) {
    this.caseObj = caseObj;
  }

  public void setFixedID(String fixedID) {
    this.fixedID = fixedID;
  }

  public void setPersonName(String personName) {
    this.personName = personName;
  }

  public void setScreenID(String screenID) {
    this.screenID = screenID;
  }

  @Override
  public String toString() {
    return "[screenID=" + screenID + ", caseObj=" + caseObj + ", fixedID=" + fixedID + ", personName=" + personName + "]";
  }

  public String getCaseObj() {
    return caseObj;
  }

}
