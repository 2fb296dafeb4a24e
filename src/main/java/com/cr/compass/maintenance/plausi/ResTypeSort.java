/*
 * Wraps a result type with its result level value so that result types sort by level, highest
 * first.
 */
package com.cr.compass.maintenance.plausi;

import com.cr.compass.knowledge.assessment.ResultLevel;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.pool.ObjectManager;

public class ResTypeSort implements Comparable {
  ResultType resTy;
  int level;

  public ResTypeSort( final ResultType rt, final ObjectManager om) {
    resTy = rt;
    final ResultLevel resLevel = rt.getResultLevel( om );
    if( resLevel != null )
      level = resLevel.getLevelValue();
    else
      level = 0;
  }

  /**
   * Negates the level difference: levels 3 and 1 give 2, returned as -2, so level 3 sorts first. A
   * missing level counts as 0.
   */
  public int compareTo (Object obj) {
    final int ret;
    final ResTypeSort comp = (ResTypeSort)obj;
    ret = level - comp.level;
    return -ret;
  }
}
