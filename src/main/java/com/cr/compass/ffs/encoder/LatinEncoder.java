package com.cr.compass.ffs.encoder;

import java.text.Normalizer;

/**
 * Writes a character in plain Latin letters: German umlauts and sharp s as their two-letter
 * forms, other accented letters without their accents, ligatures as their letters. Characters
 * without a Latin form are returned unchanged.
 */
public class LatinEncoder
{
  public String encode(char ch)
  {
    switch (ch)
    {
      case '\u00e4': return "ae";
      case '\u00f6': return "oe";
      case '\u00fc': return "ue";
      case '\u00c4': return "AE";
      case '\u00d6': return "OE";
      case '\u00dc': return "UE";
      case '\u00df': return "ss";
      case '\u00e6': return "ae";
      case '\u00c6': return "AE";
      case '\u0153': return "oe";
      case '\u0152': return "OE";
      case '\u00f8': return "o";
      case '\u00d8': return "O";
      case '\u0142': return "l";
      case '\u0141': return "L";
      case '\u0111': return "d";
      case '\u0110': return "D";
      case '\u00f0': return "d";
      case '\u00d0': return "D";
      case '\u00fe': return "th";
      case '\u00de': return "TH";
      default:
        break;
    }
    // Canonical decomposition splits an accented letter into the letter and its combining marks.
    String decomposed = Normalizer.normalize(String.valueOf(ch), Normalizer.Form.NFD);
    StringBuilder latin = new StringBuilder();
    for (int i = 0; i < decomposed.length(); i++)
    {
      char c = decomposed.charAt(i);
      if (Character.getType(c) != Character.NON_SPACING_MARK)
      {
        latin.append(c);
      }
    }
    // A character that is itself a combining mark would leave nothing, so it is returned
    // unchanged.
    return latin.length() == 0 ? String.valueOf(ch) : latin.toString();
  }
}
