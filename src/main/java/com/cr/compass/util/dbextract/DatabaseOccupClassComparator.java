/*
 * Orders Database objects by the value of one specific DB attribute type, fetched by id from the
 * object manager, comparing numerically where possible. Each value description is cut at its first
 * ".0" and parsed, so "12.0" becomes 12 and "3" stays 3, giving 3 before 12. If either string does
 * not parse, the full strings are compared lexicographically. If either value is null,
 * DbExtractComparator decides by object id.
 */
package com.cr.compass.util.dbextract;

import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

public class DatabaseOccupClassComparator extends DatabaseComparator
{
    public int compare(Object obj1, Object obj2)
                throws ClassCastException
    {
          DBAttributeType dbAttrType = null;
          DBAttribute dbAttr1 = null;
          DBAttribute dbAttr2 = null;
          String value1 = null;
          String value2 = null;
          int indexOfString1 = -1;
          int indexOfString2 = -1;
          Database database1 = (Database)obj1;
          Database database2 = (Database)obj2;

          int compareValue = 0;

          dbAttrType = (DBAttributeType)
                           LocalObjectManager.getObjectManager().
                                              selectId(POC.DBATTRTY, 69);
          dbAttr1 = database1.getDbEntry().getDBAttribute(dbAttrType,
                                                          LocalObjectManager.getObjectManager());
          dbAttr2 = database2.getDbEntry().getDBAttribute(dbAttrType,
                                                          LocalObjectManager.getObjectManager());
          value1 = dbAttr1.getValueDescription(LocalObjectManager.getObjectManager()).toString();
          value2 = dbAttr2.getValueDescription(LocalObjectManager.getObjectManager()).toString();
          
          if ((value1 != null) && (value2 != null))
          {
              try
              {
                  Integer intValue1 = null;
                  Integer intValue2 = null;
                  indexOfString1 = value1.indexOf(".0");
                  indexOfString2 = value2.indexOf(".0");
                  if(indexOfString1 != -1)
                  {
                      Integer.parseInt(value1.substring(0, indexOfString1));
                      intValue1 = new Integer(value1.substring(0, indexOfString1));
                  }
                  else
                  {
                      Integer.parseInt(value1);
                      intValue1 = new Integer(value1);
                  }
                  if(indexOfString2 != -1)
                  {
                      Integer.parseInt(value2.substring(0, indexOfString2));
                      intValue2 = new Integer(value2.substring(0, indexOfString2));
                  }
                  else
                  {
                      Integer.parseInt(value2);
                      intValue2 = new Integer(value2);
                  }

                  // Reached only when both values parsed as int; a NumberFormatException from
                  // either parse skips this line.
                  compareValue = intValue1.compareTo(intValue2);
              }
              catch (NumberFormatException nfe)
              {
                  compareValue = value1.compareTo(value2);
              }
          }
          else
          {
                 DbExtractComparator comparator = new
                                             DbExtractComparator();
    
                 compareValue = comparator.compare(database1, database2);
          }
      
          return compareValue;
    }    
}
