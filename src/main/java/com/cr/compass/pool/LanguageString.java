package com.cr.compass.pool;

/**
 * A name of an object in one language: the language code (e.g. "de") and the text.
 */
public class LanguageString
{
    private String language;
    private String value;

    /**
     * Both values are kept as given, without checks, so either may be null.
     */
    public LanguageString(String planguage, String pvalue)
    {
    this.language= planguage;
    this.value= pvalue;
    }

    public String getLanguage()
    {
        return language;
    }

    public String getValue()
    {
        return value;
    }
}
