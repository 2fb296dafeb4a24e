/*
 * Swaps System.out for a print stream writing to a file and restores it later; start and stop must
 * alternate.
 */
package com.cr.compass.maintenance.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class RedirectOut
{
    /**
     * Non-null exactly while a redirection is active, so it serves as the in-use flag both methods
     * check.
     */
    private static PrintStream originalOut = null;

    private RedirectOut()
    {
        super();
    }

    public static synchronized void start(String fileName) throws FileNotFoundException
    {
        if (originalOut == null)
        {
            originalOut = System.out;
            // FileOutputStream creates or truncates the named file.
            FileOutputStream out = new FileOutputStream(fileName);
            System.setOut(new PrintStream(out));
        }
        else
        {
            throw new IllegalStateException("RedirectOut already in used"); 
        }
    }

    public static synchronized void stop()
    {
        if (originalOut != null)
        {
            System.setOut(originalOut);
            originalOut = null;
        }
        else
        {
            throw new IllegalStateException("RedirectOut not in use"); 
        }
    }
}
