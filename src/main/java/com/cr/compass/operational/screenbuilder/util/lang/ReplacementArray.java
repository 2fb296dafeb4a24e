/*
 * Ordered list of ReplacementPair entries; StringUtil.escapeSpecialCharacters applies them in
 * insertion order, each one to the previous result.
 */
package com.cr.compass.operational.screenbuilder.util.lang;

import java.util.ArrayList;

/**
 * ReplacementArray.java
 */
public class ReplacementArray {
    ArrayList<ReplacementPair> replacements;

    public ReplacementArray()
    {
        replacements = new ArrayList<ReplacementPair>();
    }

    public void addReplacementPair( ReplacementPair pair )
    {
        replacements.add( pair );
    }

    public ReplacementPair getReplacementPairAt( int index )
    {
        // An empty list gives null for any index; otherwise an out-of-range index throws.
        if( replacements.size( ) > 0 )
        {
            return replacements.get( index );
        }

        return null;
    }

    public int size()
    {
        return replacements.size( );
    }
}
