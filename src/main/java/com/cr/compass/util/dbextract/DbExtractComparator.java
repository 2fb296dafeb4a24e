/*
 * Orders DbExtractObjects by id, numerically when both ids parse as int ("2" before "10") and
 * lexicographically otherwise ("10" before "9"). CSV.printDbLine uses it to order the entries
 * inside one column, and DatabaseComparator uses it as its fallback.
 */
package com.cr.compass.util.dbextract;

import java.util.Comparator;

public class DbExtractComparator implements Comparator
{
    public int compare(Object obj1, Object obj2)
                throws ClassCastException
    {
          DbExtractObjects dbExtractObject1 = (DbExtractObjects)obj1;
          DbExtractObjects dbExtractObject2 = (DbExtractObjects)obj2;

          String k_id1 = dbExtractObject1.getId();
          String k_id2 = dbExtractObject2.getId();
          int compareValue = 0;
          
          try
          {
              Integer.parseInt(k_id1);
              Integer.parseInt(k_id2);
              compareValue = new Integer(k_id1).compareTo(new Integer(k_id2));  
          }
          catch (NumberFormatException nfe)
          {
              compareValue = k_id1.compareTo(k_id2);
          }
          return compareValue;
    }
 }
