package com.cr.compass.operational.casexml;

import com.cr.compass.operational.CaseObject;

import java.util.HashMap;

/**
 * Keeps track of the case objects already written to the caseXML format.
 */
public class CaseWriterObjectMapper {
    /**
     * Used as an identity set: the value is the key itself, so a non-null get means the object has
     * been saved.
     */
    private HashMap<CaseObject, CaseObject> alreadySavedMapper = new HashMap<CaseObject, CaseObject>(128);
    private int objectNr;

    public boolean isCaseObjectAlreadySaved(CaseObject object) {
        return alreadySavedMapper.get(object) != null;
    }

    /**
     * Initializes the CaseWriterObjectMapper
     *
     */
    public void resetObjectManager() {
        // This replaces the map, not clears it, and it drops the initial capacity of 128 that the
        // field starts with.
        alreadySavedMapper = new HashMap<CaseObject, CaseObject>();
    }

    public void setCaseObjectAlreadySaved(CaseObject object) {
        alreadySavedMapper.put(object, object);
    }
}
