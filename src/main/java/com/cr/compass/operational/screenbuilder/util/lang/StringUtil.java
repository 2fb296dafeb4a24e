package com.cr.compass.operational.screenbuilder.util.lang;

/**
 * StringUtil.java
 *
 * String utility class for various string operations.
 */
public class StringUtil {
    /**
     * Replaces any match of the given pattern within a string with the given escape sequence.
     * 
     * @param input, the original string
     * @param replacementPair the string to be replaced and escape sequence with which to replace it
     * @return the modified string 
     */
    public static String escapeSpecialCharacter( String input, ReplacementPair replacementPair )
    {
        // Both values are taken literally, so "$" or "\" in either has no special meaning.
        return input.replace( replacementPair.getCharacters( ), replacementPair.getEscapeSequence( ) );
    }
    
    public static String escapeSpecialCharacters( String input, ReplacementArray replacements )
    {
        String result = input;
        int numberReplacements = replacements.size( );
        
        // Pairs are applied in list order, so a later pair also sees text produced by earlier
        // ones.
        for( int i = 0; i < numberReplacements; i++ )
        {
            result = escapeSpecialCharacter( result, replacements.getReplacementPairAt(i) );
        }
        return result;
    }
}
