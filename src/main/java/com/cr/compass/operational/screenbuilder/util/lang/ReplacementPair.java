/*
 * Mutable pair of a literal search string and its replacement, used by
 * StringUtil.escapeSpecialCharacter through String.replace, which swaps every occurrence.
 */
package com.cr.compass.operational.screenbuilder.util.lang;

/**
 * ReplacementPair.java
 */
public class ReplacementPair {
    private String characters;
    private String escapeSequence;

    /**
     * Neither value is checked here; a null in either makes String.replace throw when the pair is
     * applied.
     */
    public ReplacementPair( String characters, String escapeSequence )
    {
        this.characters = characters;
        this.escapeSequence = escapeSequence;
    }

    /**
     * @return the characters
     */
    public String getCharacters( )
    {
        return characters;
    }

    /**
     * @return the escapeSequence
     */
    public String getEscapeSequence( )
    {
        return escapeSequence;
    }

    /**
     * @param characters to set
     */
    public void setCharacters( String characters )
    {
        this.characters = characters;
    }

    /**
     * @param escapeSequence to set
     */
    public void setEscapeSequence( String escapeSequence )
    {
        this.escapeSequence = escapeSequence;
    }
}
