/*
 * Gives atomic values a locale-independent name and a one-line printed form: both the localized
 * log name and the pretty print reuse the plain log name, with no nested entries.
 */
package com.cr.compass.general;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.printing.PrettyPrintContainer;

import java.util.LinkedList;
import java.util.Locale;

public abstract class AtomicValue extends Value {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLogName(Locale loc) {
        return getLogName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void prettyPrint(LinkedList<PrettyPrintContainer> into, ObjectManager om,
        Locale loc, int indentation) {
        // The entry is appended at the caller's indentation level unchanged, since an atomic value
        // has no children to indent beneath it.
        into.addLast(new PrettyPrintContainer(indentation, getLogName()));
    }
}
