package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.misc;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexLabel;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.AbstractSwingWidget;
import com.cr.compass.operational.screenbuilder.util.lang.ReplacementPair;
import com.cr.compass.operational.screenbuilder.util.lang.StringUtil;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.misc.TextWidget;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * <p>This is the Swing representation of the TextWidget.</p>
 */
public class SwingTextWidget extends AbstractSwingWidget {

  // The HTML tokens
  private static final String BEGIN_HTML = "<html>";
  private static final String END_HTML = "</html>";
  private static final String BEGIN_RIGHT = "<div align=\"right\">";
  private static final String END_RIGHT = "</div>";
  private static final String BR = "<br>";
  private static final ReplacementPair REPLACEMENT_PAIR = new ReplacementPair("&cr; ", BR);

  /**
   * This field exists only to measure one text line's preferred height.
   */
  private static final JTextField REFERENCE_TEXT_FIELD = new JTextField("ReferenceTextField");

  /**
   * <p>Function used to convert Text to HTML.</p>
   *
   * @return <code>String</code>
   */
  private String convertTextToHTML() {
    StringBuilder oStringBuilder = new StringBuilder(30);

    oStringBuilder.append(BEGIN_HTML);

    // Right-to-left layouts wrap the text in a right-aligned div, closed again before END_HTML.
    if (getComponentOrientation().equals(ComponentOrientation.RIGHT_TO_LEFT)) {
      oStringBuilder.append(BEGIN_RIGHT);
    }
    oStringBuilder.append(getFontFace(((TextWidget) getWidget()).getText()));
    if (getComponentOrientation().equals(ComponentOrientation.RIGHT_TO_LEFT)) {
      oStringBuilder.append(END_RIGHT);
    }

    oStringBuilder.append(END_HTML);

    // Each "&cr; " marker in the built HTML is turned into a line break, which countNumberOfLines
    // then counts.
    return StringUtil.escapeSpecialCharacter(oStringBuilder.toString(), REPLACEMENT_PAIR);
  }

  /**
   * @return int, the number of lines of the label text
   */
  private int countNumberOfLines() {
    // retrieving the text of the label
    String sText = ((JLabel) component).getText();

    // initializing the return value.
    int iLineNb = 1;

    // searching for the first <code>&lt;br&gt;</code>
    int iIndex = sText.indexOf(BR);

    while (iIndex != -1) {
      iLineNb++;
      // Skips past the match; 4 is the length of BR, so "a<br>b<br>c" yields 3 lines.
      sText = sText.substring(iIndex + 4, sText.length());
      iIndex = sText.indexOf(BR);

    } // end while

    return iLineNb;
  }

  public static SwingTextWidget create(Widget widget) {
    SwingTextWidget result = new SwingTextWidget(widget);
    result.init(widget);
    return result;
  }

  /**
   * This method is responsible for encoding the font, depending on the Java version.
   *
   * @param text The text whose font is to be adjusted
   * @return String, the adjusted font
   */
  private String getFontFace(String text) {
    String sReturn = null;
    // The java.version property picks which HTML font markup Swing will accept.
    String oJavaVersion = (String) System.getProperties().get("java.version");
    if (oJavaVersion.startsWith("1.3")) {
      sReturn = getFontFaceJDK13(text);
    }
    else {
      sReturn = getFontFaceJDK14(text);
    }
    return sReturn;
  }

  /**
   * Font face that is used with JDK 1.3.
   *
   * @param text String
   * @return String
   */
  private String getFontFaceJDK13(String text) {
    Font oFont = getAWTFont(getWidget().getAppearance());
    // Maps the point size onto the 1 to 7 HTML font size scale; for example 12pt gives 12/4-1 = 2,
    // and 40pt gives 9, which is clamped to 7.
    int iSize = oFont.getSize() / 4 - 1;
    if (iSize <= 0) iSize = 1;
    if (iSize > 7) iSize = 7;

    String sStart = "";
    String sEnd = "";

    // adding some HTML for styles : <b> and <i>
    if ((oFont.getStyle() & Font.BOLD) != 0) {
      sStart += "<b>";
      sEnd += "</b>";
    }
    if ((oFont.getStyle() & Font.ITALIC) != 0) {
      sStart += "<i>";
      sEnd += "</i>";
    }

    // The font tag is never closed here; only the bold and italic tags get end tags.
    return sStart + "<font face=\"" + oFont.getName() + "\" size=\"" + iSize + "\">"
            + text + sEnd;
  }

  /**
   * Font face that is used with later JDKs.
   *
   * @param text String
   * @return String
   */
  private String getFontFaceJDK14(String text) {
    Font oFont = getAWTFont(getWidget().getAppearance());

    String sStart = "";
    String sEnd = "";
    String sStyle = "";

    // adding some styles : bold and italic
    if ((oFont.getStyle() & Font.BOLD) != 0) {
      sStyle += ";font-weight:bold";
    }
    if ((oFont.getStyle() & Font.ITALIC) != 0) {
      sStyle += ";font-style:italic";
    }

    // The point size is used as is, and the bold and italic rules are appended to the same
    // attribute string.
    return sStart + "<span font-familiy:\"" + oFont.getName() + "\";font-size:" + oFont.getSize() + "pt" + sStyle + ">"
            + text + sEnd;
  }

  /**
   * <p>Constructor for the class. The widget is not used here.</p>
   */

  public SwingTextWidget(Object widget) {
    // empty
  }

  public final void init(Widget widget) {
    component = RexLabel.create();
    super.init(widget);
  }

  /**
   * <p>This is the method through which the Widget is rendered in Swing.</p>
   *
   * @return a <code>JLabel</code>
   */

  public JComponent toSwing() {
    super.toSwing();

    ((JLabel) component).setText(convertTextToHTML());

    // Resizing the Label accordingly
    int iNumberOfLines = countNumberOfLines();
    // Each line is given the height of a plain one-line JTextField, so three lines give three
    // times that height.
    component.setPreferredSize(new Dimension(component.getPreferredSize().width,
            REFERENCE_TEXT_FIELD.getPreferredSize().height * iNumberOfLines));

    return component;
  }
}
