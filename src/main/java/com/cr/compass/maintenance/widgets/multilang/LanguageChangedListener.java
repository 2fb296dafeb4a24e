package com.cr.compass.maintenance.widgets.multilang;

import java.util.EventListener;
import java.util.Locale;

/**
 * Implementations are registered through CP.addLanguageChangeListener.
 */
public interface LanguageChangedListener extends EventListener {
    /**
     * Called whenever the language is changed.
     * @param language
     */
    public void languageChanged(Locale language);
}
