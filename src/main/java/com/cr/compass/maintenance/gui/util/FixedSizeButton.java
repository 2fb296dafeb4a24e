package com.cr.compass.maintenance.gui.util;

import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.multilang.LanguageChangedListener;

import java.awt.Dimension;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Keeps a fixed size for maximum, minimum and preferred size, and takes its text from the text
 * constant textID, renewed on each language change.
 */
public class FixedSizeButton extends JButton implements LanguageChangedListener
{
  protected Dimension size;
  protected int textID;

  private FixedSizeButton()
  {
  }

  public FixedSizeButton(Dimension dim, int textID)
  {
    this.size = dim;
    this.textID = textID;
    init();
  }

  private FixedSizeButton(String text)
  {
    super(text);
  }

  private FixedSizeButton(String text, Dimension size)
  {
    super(text);
    this.size = size;
  }

  private FixedSizeButton(String text, Icon icon)
  {
    super(text, icon);
  }

  private FixedSizeButton(String text, Icon icon, Dimension size)
  {
    super(text, icon);
    this.size = size;
  }

  private FixedSizeButton(Icon icon, int textID)
  {
    super(icon);

    this.textID = textID;
    init();
  }

  /**
   * Erzeugt einen Button mit einem Icon und einem Text.
   * @param icon ein Icon, welches angezeigt wird; seine Breite wird zur
   * Breite aus size addiert, die Hoehe ist das Maximum aus der Hoehe
   * von size und der Hoehe des Icons
   * @param size die Groesse des Textbereichs
   * @param textID die Textkonstante, die auf den Button geschrieben werden
   * soll
   */
  public FixedSizeButton(Icon icon, Dimension size, int textID)
  {
    super(icon);
    // Worked example: text area 100x20 with a 16x24 icon gives 116x24.
    this.size = new Dimension(
      (int)(size.getWidth()+icon.getIconWidth()),
      (int)Math.max(size.getHeight(), icon.getIconHeight()));

    this.textID = textID;
    init();
  }

  public Dimension getMaximumSize()
  {
    return size;
  }

  public Dimension getMinimumSize()
  {
    return size;
  }

  public Dimension getPreferredSize()
  {
    return size;
  }

  public int getTextID()
  {
    return textID;
  }

  private void init()
  {
    // Registers before the first languageChanged call, so the text is set at once and on every
    // later change.
    CP.addLanguageChangeListener(this);
    languageChanged(LanguageManager.getMainLocale());
  }

  public void languageChanged(Locale newLocal)
  {
    char mne = 0;
    int mneIndex = -1;

    // Always reads the main locale; the newLocal argument is not used.
    String txt = CP.getText(textID, LanguageManager.getMainLocale());
    // ein '&' markiert das Mnemonic und wird aus dem Text entfernt
    if ((mneIndex = txt.indexOf('&')) != -1)
    {
      // An '&' as the last character would index past the end here.
      mne = txt.charAt(mneIndex + 1);
      // One slot shorter than the text; with more than one '&' the tail stays filled with zero
      // chars.
      char[] temp = new char[txt.length() - 1];
      int count = 0;
      // Drops every '&', not only the one that marks the mnemonic, e.g. "&Save" becomes "Save"
      // with mnemonic 'S'.
      for (int i = 0; i < txt.length(); i++)
      {
        if (txt.charAt(i) != '&')
        {
          temp[count++] = txt.charAt(i);
        }
      }
      setText(new String(temp));
      setMnemonic(mne);
    }
    else
    {
      setText(txt);
    }
  }

  /**
   * Both setSize variants ignore their arguments and force the fixed size.
   */
  public void setSize(int x, int y)
  {
    super.setSize(new Dimension((int)size.getWidth(), (int)size.getHeight()));
  }

  public void setSize(Dimension dim)
  {
    super.setSize(size);
  }

  /**
   * Changing textID alone does not refresh the shown text; that happens only on the next language
   * change.
   */
  public void setTextID(int id)
  {
    textID = id;
  }
}
