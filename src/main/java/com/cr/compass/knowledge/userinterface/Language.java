/*
 * A language record kept in the object pool. Its locale string is mirrored in string slot 0 of its
 * micro attributes. Static helpers fetch every language, or one language by id, through an
 * ObjectManager. The default font is looked up through the language-to-default-font relation.
 */
package com.cr.compass.knowledge.userinterface;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.util.Iterator;
import java.util.Locale;

public class Language extends PersistentObject {
  /**
   * Mirrors string slot 0 of the micro attributes; initFields and setLocaleString keep the two in
   * step.
   */
  private String localeString;

  public UIFontDescription getDefaultFont(ObjectManager omPar) {
    return (UIFontDescription) omPar.selectRelatedObject(this, PRC.LANGUAGE_HAS_DEFAULT_FONT);
  }

  public String getLocaleString() {
    return localeString;
  }

  /**
   * Sets the appropriate corresponding attributes.
   * beInitialisiert die entsprechenden korrensdpondierenden Attribute.
   */
  @Override
  public void initFields(MicroAttributesContainer container) {
    setMicroAttributes(container);
    // Reads slot 0 only after the container has been attached, so later writes through
    // setLocaleString go to this same container.
    localeString = container.getString(0);
  }

  public boolean isLanguageForLocale(Locale locale) {
    // A language with no locale string matches no locale, and LanguageManager is not consulted.
    if (localeString == null) {
      return false;
    }

    return localeString.equals(LanguageManager.getTechnicalName(locale));
  }

  public void setLocaleString(String string) {
    localeString = string;
    // Writes back to slot 0 so that the persisted attributes match the field.
    getMicroAttributes().setString(0, localeString);
  }

  static public Iterator<Language> languages(ObjectManager objectManager) {
    return objectManager.selectGroup(POC.LANGUAGE);
  }

  static public Language language(ObjectManager objectManager, int idPar) {
    return (Language) objectManager.selectId(POC.LANGUAGE, idPar);
  }


  /**
   * Queries the same default-font relation as getDefaultFont.
   */
  public UIFontDescription getUIFontDescription(ObjectManager objectManager) {
    return (UIFontDescription) objectManager.selectRelatedObject(this, PRC.LANGUAGE_HAS_DEFAULT_FONT);
  }


  
}
