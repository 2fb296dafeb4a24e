/*
 * Prints the structure XML for system MySQLPhoenix in English, mode 1, then exits.
 */
package com.cr.compass.util;

import java.util.Locale;

public class CallingCompassStructure {

  public static void main(String[] args) {
    String xml = new CompassStructure("MySQLPhoenix", Locale.ENGLISH, 1).createXML();
    System.out.println(xml);
    System.exit(0);
  }
}
