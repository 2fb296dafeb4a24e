/*
 * Bundles an error object with an error code and, optionally, a benefit type, an event type, a
 * relation-count difference and extra text. Constructors fill a subset and setters change the
 * rest. getErrorMessage passes the code and a locale to CP.getErrorCodeText and appends the
 * difference and the extra text; toString builds on it. equals and hashCode let locators be
 * compared and hashed by object, event type and benefit type.
 */
package com.cr.compass.maintenance.plausi;

import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;

import java.util.Locale;

/**
 * ErrorLocator sollte den Ort beschreiben, an dem ein Fehler im Wissen
 * auftritt.
 */
public class ErrorLocator {
  private IErrorObject errorObject = null;
  private EventType eventType = null;
  private BenefitType benefitType = null;
  /**
   * -1 means no code; getErrorMessage then returns null.
   */
  private int errorCode = -1;
  /**
   * -1 means unset and keeps the count out of the message.
   */
  private int relationDiffCount = -1; // Differenz bezgl. Anzahl von gültigen Relationen
  private String additionalMessage = "";

  public ErrorLocator (IErrorObject errorObject, int errorCode) {
    this.errorObject = errorObject;
    this.errorCode = errorCode;
  }

  public ErrorLocator (IErrorObject errorObject, int errorCode, String addMsg) {
    this.errorObject = errorObject;
    this.errorCode = errorCode;
    this.additionalMessage = addMsg;
  }

  public ErrorLocator (IErrorObject errorObject, BenefitType benefitType, int errorCode) {
    this.errorObject = errorObject;
    this.benefitType = benefitType;
    this.errorCode = errorCode;
  }

  public ErrorLocator (IErrorObject errorObject, BenefitType benefitType, EventType eventType, int errorCode) {
    this.errorObject = errorObject;
    this.benefitType = benefitType;
    this.eventType = eventType;
    this.errorCode = errorCode;
  }

  public ErrorLocator (IErrorObject errorObject, EventType eventType, int errorCode) {
    this.errorObject = errorObject;
    this.eventType = eventType;
    this.errorCode = errorCode;
  }

  /**
   * Compares only the error object, event type and benefit type, so two locators with different
   * codes on the same object are equal. The argument must be an ErrorLocator, as it is cast
   * directly.
   */
  public boolean equals (final Object object) {
    final ErrorLocator loc = (ErrorLocator) object;

    if (!PersistentObject.saveEqualsCheck( errorObject, loc.errorObject)) {
      return false;
    } else {
      if (!PersistentObject.saveEqualsCheck( eventType, loc.eventType)) {
        return false;
      } else {
        if (!PersistentObject.saveEqualsCheck( benefitType, loc.benefitType)) {
          return false;
        }
      }
    }

    return true;
  }

  public String getAdditionalMessage() {
    return additionalMessage;
  }

  public BenefitType getBenefitType () {
    return benefitType;
  }

  public int getErrorCode () {
    return errorCode;
  }


  /**
   * Gibt die zum ErrorCode gehörende Fehlermeldung zurück.
   *
   * @return Fehlermeldung in Abhängigkeit des ErrorCodes.
   */

  public String getErrorMessage () {
    return getErrorMessage( LanguageManager.getMainLocale());
  }

  /**
   * Example: with relationDiffCount 3 and additional message "x", the result is the code text
   * followed by " (3) x". With the default empty message, the text still ends in a space.
   */
  public String getErrorMessage (final Locale locale) {

    if (errorCode == -1) {
      return null;
    } else {
      if (relationDiffCount != -1) {
        return CP.getErrorCodeText( errorCode, locale)+" ("+ relationDiffCount+ ")"+" "+additionalMessage;
      } else {
        return CP.getErrorCodeText( errorCode, locale)+" "+additionalMessage;
      }
    }
  }

  public IErrorObject getErrorObject () {
    return errorObject;
  }

  public EventType getEventType () {
    return eventType;
  }

  public int getRelationDiffCount() {
    return relationDiffCount;
  }

  /**
   * Requires the error object to implement Persistent. Example: group id 2 and object id 5 with no
   * benefit or event type give 3*6 + 1*1 = 19; the +1 stops a zero id from zeroing its product.
   */
  public int hashCode () {
    final int groupId = ((Persistent) errorObject).getGroup().getIdInt();
    final int objId   = ((Persistent) errorObject).getIdInt();
    int btid = 0;
    int eid = 0;

    if (benefitType != null) btid = benefitType.getIdInt();
    if (eventType != null) eid = eventType.getIdInt();

    return (groupId + 1) * (objId + 1) + (btid + 1) * (eid + 1);
  }

  public void setAdditionalMessage(final String additionalMessage) {
    this.additionalMessage = additionalMessage;
  }

  public void setBenefitType(final BenefitType benefitType) {
    this.benefitType = benefitType;
  }

  public void setErrorCode(final int errorCode) {
    this.errorCode = errorCode;
  }

  public void setErrorObject(final IErrorObject errorObject) {
    this.errorObject = errorObject;
  }

  public void setEventType(final EventType eventType) {
    this.eventType = eventType;
  }

  public void setRelationDiffCount(final int relationdiffCount) {
    relationDiffCount = relationdiffCount;
  }

  /**
   * Uses the main-locale message, so a locator with code -1 shows "Msg:null".
   */
  public String toString () {

    String btText = "";
    String eText = "";

    if (benefitType != null) {
      btText = " Benefit " + benefitType.toString ();
    }

    if (eventType != null) {
      eText = " Event " + eventType.toString ();
    }

    return errorObject + btText + eText + " Msg:" + getErrorMessage ();
  }
}
