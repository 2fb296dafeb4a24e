/*
 * Orders Database objects by their key id strings with String.compareTo, so "10" sorts before "9".
 * If either key id is null, it falls back to DbExtractComparator, which orders by object id.
 */
package com.cr.compass.util.dbextract;

import java.util.Comparator;

public class DatabaseComparator implements Comparator
{
    public int compare(Object obj1, Object obj2)
                throws ClassCastException
    {
          Database database1 = (Database)obj1;
          Database database2 = (Database)obj2;

          int value = 0;
          String mgId1 = database1.getKeyId();
          String mgId2 = database2.getKeyId();

          if (mgId1 != null && mgId2 != null)
          {
                 value = mgId1.compareTo(mgId2);
          }
          else
          {
                 DbExtractComparator comparator = new
                                             DbExtractComparator();
    
                 value = comparator.compare(database1, database2);
          }
      
          return value;
    }
}
