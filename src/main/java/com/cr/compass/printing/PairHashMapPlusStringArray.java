/*
 * Holds a map from persistents to serializable values together with an untyped list, so both can
 * travel as one value; the constructor stores the given references and package-private getters
 * return them.
 */
package com.cr.compass.printing;

import com.cr.compass.pool.Persistent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PairHashMapPlusStringArray
{

    private HashMap<Persistent, Serializable> lineToCSP = null;

    /**
     * This is a raw ArrayList, so element types go unchecked and readers must cast.
     */
    private ArrayList stringArrayList = null;

    public PairHashMapPlusStringArray(HashMap<Persistent, Serializable> lineToCSP, ArrayList stringArrayList)
    {
        setLineToCSP(lineToCSP);

        setStringArrayList(stringArrayList);
    }

    HashMap<Persistent, Serializable> getLineToCSP()
    {
        return lineToCSP;
    }

    ArrayList getStringArrayList()
    {
        return stringArrayList;
    }

    private void setLineToCSP(HashMap<Persistent, Serializable> lineToCSP)
    {
        this.lineToCSP = lineToCSP;
    }

    private void setStringArrayList(ArrayList stringArrayList)
    {
        this.stringArrayList = stringArrayList;
    }
}
