/*
 * Holds four Vectors for new and modified values and units; they are created empty, and the
 * getters hand out the same objects, so callers fill them in place.
 */
package com.cr.compass.maintenance.gui.model;

import java.util.Vector;

public class DBRendererModel {

    Vector newValues = new Vector();
    Vector newUnits = new Vector();
    Vector modifiedValues = new Vector();
    Vector modifiedUnits = new Vector();

    public DBRendererModel() {
    }

    public Vector getModifiedUnits(){
        return this.modifiedUnits;
    }
    public Vector getModifiedValues(){
        return this.modifiedValues;
    }
    public Vector getNewUnits(){
        return this.newUnits;
    }
    public Vector getNewValues(){
        return this.newValues;
    }



}
