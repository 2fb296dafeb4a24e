/*
 * Holds one persistent object's name for one language as a mutable value; the constructor stores
 * all three fields through the setters, and each getter returns its field as stored.
 */
package com.cr.compass.database;

/**
  * Holds the name of a persistent object in one language
  */
public class PersObjNames {
    private int persObjID;
    private String language;

    private String name;

    /**
     * Nothing is checked, so a null language or name is kept and returned by the getters.
     */
    public PersObjNames(int persObjID, String language, String name) {
        this.setName(name);
        this.setLanguage(language);
        this.setPersObjID(persObjID);
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public int getPersObjID() {
        return persObjID;
    }

    public void setLanguage(String string) {
        language = string;
    }

    public void setName(String string) {
        name = string;
    }

    public void setPersObjID(int i) {
        persObjID = i;
    }

}
