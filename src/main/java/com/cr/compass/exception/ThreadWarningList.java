package com.cr.compass.exception;

import java.util.ArrayList;
import java.util.List;

/***********************************************************************************************************************
 * The ThreadWarningList is the <code>ThreadLocal</code> object holding a separate list
 * of <code>CompassException</code>s for each thread.
 *
 * @see        CaseInformationListener
 * @see        CaseWarningListener
 * @see        ThreadLocal
 * @see        CompassException
 *********************************************************************************************************************/
public class ThreadWarningList extends ThreadLocal {


    public List<CompassException>  getList() {
        // The cast is unchecked; the list holds CompassException only because every caller adds
        // that type.
        return (List<CompassException>) super.get() ;
    }


    @Override
    protected Object initialValue() {
        // Each thread gets a fresh empty list the first time it reads the value, so getList never
        // returns null.
        return new ArrayList<CompassException>();
    }

}
