/*
 * Formats a timestamp as year-month-day hour:minute:second.millis, with two-digit fields padded
 * with a leading zero and exactly three fraction digits, cut down from the nanosecond field rather
 * than rounded.
 */
package com.cr.compass.log;

import java.sql.Timestamp;

public class JLogTimestamp extends Timestamp {

  public JLogTimestamp(final int year, final int month, final int date,
      final int hour, final int minute, final int second, final int nano)
  {
    super(year, month, date, hour, minute, second, nano);
  }

  public JLogTimestamp(final long time)
  {
    super(time);
  }

  @Override
  public String toString()
  {
    
    // The inherited Date getters give the year minus 1900 and a zero-based month, hence the two
    // offsets.
    final int year = (super.getYear() + 1900);

    int month = (super.getMonth() + 1);
    String monthSI = "";
    if (month < 10) {
      monthSI = "0" + month;
      
    }
    else {

      monthSI = "" + month;
    }
      
    int day = super.getDate();
    String dateSI = "";
    if (day < 10) {
      dateSI = "0" + day;
    }
    else {

      dateSI = "" + day;
    }
    int hr = super.getHours();
    String hrString = "";
    if (hr < 10) {
      hrString = "0" + hr;
    }
    else {

      hrString = "" + hr;
    }
    
    int min = super.getMinutes();
    String minString = "";
    if (min < 10) {
      minString = "0" + min;
    }
    else {

      minString = "" + min;
    }
    
    
    int sec = super.getSeconds();
    String secString = "";
    if (sec < 10) {
      secString = "0" + sec;
    }
    else {

      secString = "" + sec;
    }

    final int nanoSecOrg = getNanos();

    StringBuffer nanoSecBuffer;

    String nanosecString = "";
    // A zero nanosecond field is written as "000" directly, skipping the padding below.
    if (0 == nanoSecOrg) {
       nanosecString = "000";
    }
    else {
      // For 5,000,000 nanos the text "5000000" has 7 digits, so "00" is prepended to give
      // "005000000", and its first three characters "005" are the milliseconds.
      nanoSecBuffer = new StringBuffer("" + getNanos());
 
      final String zeroStr = "000000000";
      
      final int nanoSecLen = nanoSecBuffer.length();
      int zeroLen = 9 - nanoSecLen;
     
      // Left-pad to nine digits, then keep the milliseconds
      final String zeroAdd = zeroStr.substring(0,zeroLen);
      nanoSecBuffer.insert(0,zeroAdd);
      char[] nanosChar = new char[3];
      nanoSecBuffer.getChars(0, 3, nanosChar, 0);
      nanosecString = new String(nanosChar);
  }
  
  return (year + "-" + monthSI + "-" + dateSI + " " + hrString + ":"
      + minString + ":" + secString + "." + nanosecString)
    ;
  }
}
