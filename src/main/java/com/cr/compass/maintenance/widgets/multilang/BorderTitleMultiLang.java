/*
 * Centered titled border whose title text is fetched from CP by id and fetched again for the new
 * locale on each language change.
 */
package com.cr.compass.maintenance.widgets.multilang;

import com.cr.compass.maintenance.util.CP;

import java.util.Locale;

import javax.swing.border.TitledBorder;

public class BorderTitleMultiLang extends TitledBorder implements
    LanguageChangedListener {

  private int textID;
  private Locale language;

  public BorderTitleMultiLang(int textID) {
    super(new TitledBorder(""), CP.getText(textID), TitledBorder.CENTER,
          TitledBorder.DEFAULT_POSITION);
    this.textID = textID;
    // Registers for language changes at construction.
    CP.addLanguageChangeListener(this);
  }

  public void languageChanged(Locale newLocale) {
    language = newLocale;
    setTitle(CP.getText(textID, language));
  }
}
