/*
 * Button whose label, and optional tooltip, come from CP by text id and are fetched again for each
 * new locale through the language listener. The icon is set only once, at construction.
 */
package com.cr.compass.maintenance.widgets.multilang;

import com.cr.compass.maintenance.util.CP;

import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JButton;

public class JButtonMultiLang extends JButton
    implements LanguageChangedListener {

  private int textID;
  private int iconID;
  private Locale language;
  /**
   * -1 means no tooltip, so languageChanged leaves the tooltip alone.
   */
  private int toolTipID = -1;

  /**
   * The private constructors set no text id and register no listener, so only the two public
   * constructors follow language changes.
   */
  private JButtonMultiLang() {
  }

  public JButtonMultiLang(int buttonID, int imgID) {
    super(CP.getText(buttonID), CP.getIcon(imgID));
    textID = buttonID;
    iconID = imgID;
    language = CP.getDefaultLocale();
    CP.addLanguageChangeListener(this);
  }

  public JButtonMultiLang(int buttonID, int imgID, int toolID) {
    super(CP.getText(buttonID), CP.getIcon(imgID));
    textID = buttonID;
    iconID = imgID;
    toolTipID = toolID;
    this.setToolTipText(CP.getText(toolTipID));
    language = CP.getDefaultLocale();
    CP.addLanguageChangeListener(this);
  }

  private JButtonMultiLang(String text) {
    super(text);
  }

  private JButtonMultiLang(String text, Icon icon) {
    super(text, icon);
  }

  private JButtonMultiLang(Icon icon) {
    super(icon);
  }

  public void languageChanged(Locale newLocale) {
    language = newLocale;
    setText(CP.getText(textID, language));
    if (toolTipID != -1)
      setToolTipText(CP.getText(toolTipID, language));
  }
}
