/*
 * Holds the logging state of one thread or thread group (id, log file name, area bitmask, indent
 * depth) and a registry that maps Java threads to that state. The registry is a singly linked list
 * headed by firstThread; put prepends to it and del unlinks from it, both under mutex. In
 * multiple-thread mode, one shared instance is stored instead and serves every thread that has no
 * entry of its own. create must run before getJLogThread can find an entry. suspendJLogThread
 * hides an entry from thread lookups until resumeJLogThread, and delJLogThread removes it.
 */
package com.cr.compass.log;

public final class JLogThread
{
    /**
     * create builds an instance with this id but never puts it in the list, so thread-based
     * lookups never return it.
     */
    public static final String DEFAULT_THREAD_ID = "__DEFAULT__";
    private boolean suspended = false; // undefined value
    private int currentFinalIndent = 0; // undefined value
    private boolean logCurrentArea = false; // undefined value
    private int currentIndent = 0; // undefined value or normal indent level
    private String logFileName = null; // undefined value
    private String threadId = null; // undefined value
    /**
     * Bitmask of enabled areas; enterArea and logSubArea test a caller's mask against it with a
     * bitwise AND.
     */
    private int loggingArea = 0;

    private static Object mutex = new Object();
    /**
     * Newest entry comes first, because put prepends.
     */
    private static JLogThread firstThread = null;
    /**
     * When non-null, getJLogThread returns this instance for any thread that has no unsuspended
     * entry of its own.
     */
    private static JLogThread multipleThreaded = null; // Used in multipleThreaded Use case

    private Thread relatedThread = null; // related Thread for which this thread has been started
    private JLogThread next = null; // Pointer to next JLogThread

    /**
     * currentIndent keeps the raw running sum, and only currentFinalIndent, which getIndent
     * returns, is clamped to 0..20. At 20, two increases make currentIndent 22 while the indent
     * stays 20, and it then takes three decreases to read 19.
     */
    public void changeIndent(int indent)
    {
        currentIndent += indent;
        if (currentIndent < 0)
        {
            currentFinalIndent = 0;
        }
        else if (currentIndent > 20)
        {
            currentFinalIndent = 20;
        }
        else
        {
            currentFinalIndent = currentIndent;
        }
    }

    /**
     * If an instance already exists, it is returned instead of a new one, after a warning and a
     * stack trace go to standard output. In single-thread mode threadId must be non-null, because
     * it is compared with DEFAULT_THREAD_ID.
     */
    public static JLogThread create(final String threadId, final int loggingArea,
        final String logFileName, final boolean multipleThreaded, final boolean initForLogging)
    {
        JLogThread jlogThread = null;
        Thread related = null;
        if (multipleThreaded)
        {
            if (JLogThread.multipleThreaded != null)
            { // multipleThreaded JLogThread is already created
                System.out.println("Wrong use of LoggingFeatures: startLog!");
                System.out.println("There existed already a JLogThread for multiple Thread use");
                Thread.dumpStack();
                return JLogThread.multipleThreaded;
            }
        }
        else
        { // Analyze the current Thread
            related = Thread.currentThread();
            // Only unsuspended entries match, so a thread whose entry is suspended gets a new
            // entry prepended in front of the old one.
            jlogThread = JLogThread.get(related, false);
            if (jlogThread != null)
            { // A JLogThread is already created for this thread
                System.out.println("Wrong use of LoggingFeatures: startLog!");
                System.out.println("There existed already a JLogThread for current Thread!");
                Thread.dumpStack();
                return jlogThread;
            }
        }

        // OK, jlogThread is null here
        jlogThread = new JLogThread();
        jlogThread.threadId = threadId;
        jlogThread.logFileName = logFileName;
        // A negative area becomes 0, a mask that makes enterArea and logSubArea report false for
        // every area.
        jlogThread.loggingArea = loggingArea > 0 ? loggingArea : 0;

        if (multipleThreaded)
        {
            JLogThread.multipleThreaded = jlogThread;
        }
        else
        { // Register the JLogThread with a related Thread
            if (!threadId.equals(DEFAULT_THREAD_ID))
            { // The DefaultThread is not registered
                jlogThread.relatedThread = related;
                JLogThread.put(jlogThread);
            } // DefaultThread case
        } // Do not use the currentThread to mark the JLogThread

        return jlogThread;
    }

    public static boolean isMultipleThreaded()
    {
        return multipleThreaded != null;
    }

    public void decreaseIndent()
    {
        changeIndent(-1);
    }

    /**
     * Unlinks the first entry bound to related, whether or not it is suspended, and returns false
     * if the list holds none. before trails the current node so that the predecessor's next can be
     * redirected.
     */
    private static boolean del(Thread related)
    {
        JLogThread jlogThread;
        JLogThread before = null;
        boolean found = false;
        boolean ok;
        synchronized (JLogThread.mutex)
        {
            jlogThread = JLogThread.firstThread;
            while ((jlogThread != null) && (!found))
            {
                ok = jlogThread.relatedThread == related;
                if (ok)
                {
                    found = true;
                }
                else
                {
                    before = jlogThread;
                    jlogThread = jlogThread.next;
                }
            }
        }
        if (!found)
        { // No JLogThread registered for this Thread
            return false;
        }
        synchronized (JLogThread.mutex)
        { // Unchain the JLogThread
            if (before == null)
            { // This is the first JLogThread in the JLogThread list
                JLogThread.firstThread = jlogThread.next;
            }
            else
            {
                before.next = jlogThread.next;
            }
        }
        return true;
    }

    /**
     * Removes the calling thread's own entry first; the shared multiple-thread instance is cleared
     * only when there is none, so one call never removes both.
     */
    public static void delJLogThread()
    {
        Thread related = java.lang.Thread.currentThread();
        boolean ok = JLogThread.del(related);
        if (ok)
        {
            return;
        }
        if (JLogThread.multipleThreaded != null)
        {
            JLogThread.multipleThreaded = null;
            return;
        }
        // Error: Nothing to delete
        System.out.println("Wrong use of LoggingFeatures: stopLog!");
        System.out.println("Could not find a JLogThread for "
            + related.getName());
    }

    /**
     * Sets the flag that isLogCurrentArea reads. With loggingArea 5 (binary 101), enterArea(4)
     * sets it true and enterArea(2) sets it false.
     */
    public void enterArea(int loggingArea)
    {
        int rLoggingArea = loggingArea & this.loggingArea;
        logCurrentArea = (rLoggingArea != 0);
    }

    /**
     * Linear scan that matches the id case-insensitively and the suspended flag exactly; when
     * nothing matches, the loop ends with jlogThread null, which is returned.
     */
    private static JLogThread get(final String threadId, final boolean suspend)
    {
        JLogThread jlogThread = JLogThread.firstThread;
        boolean found = false;
        while ((jlogThread != null) && (!found))
        {
            if ((jlogThread.threadId.equalsIgnoreCase(threadId))
                && (jlogThread.suspended == suspend))
            {
                found = true;
            }
            else
            {
                jlogThread = jlogThread.next;
            }
        }
        return jlogThread;
    }

    private static JLogThread get(final Thread callingThread, boolean suspend)
    {
        JLogThread jlogThread = JLogThread.firstThread;
        boolean found = false;
        while ((jlogThread != null) && (!found))
        {
            if ((jlogThread.relatedThread == callingThread)
                && (jlogThread.suspended == suspend))
            {
                found = true;
            }
            else
            {
                jlogThread = jlogThread.next;
            }
        }
        return jlogThread;
    }

    public String getId()
    {
        return threadId;
    }

    public int getIndent()
    {
        return currentFinalIndent;
    }

    /**
     * When the current thread has no unsuspended entry, this falls back to the shared instance,
     * which may itself be null.
     */
    public static JLogThread getJLogThread()
    {
        Thread related = java.lang.Thread.currentThread();
        JLogThread toReturn = get(related, false);
        if (toReturn == null)
        { // Could be a multipleThreaded case
            toReturn = JLogThread.multipleThreaded;
        }
        return toReturn;
    }

    int getLoggingArea()
    {
        return loggingArea;
    }

    public String getName()
    {
        return logFileName;
    }

    public void increaseIndent()
    {
        changeIndent(+1);
    }

    /**
     * Log4JAdapter calls this only for the first message it logs.
     */
    public void initForLogging()
    {
        JLog.logEnvironment(this);
    }

    public boolean isLogCurrentArea()
    {
        return logCurrentArea;
    }

    public boolean logSubArea(final int subArea)
    {
        final int rLoggingArea = loggingArea & subArea;
        return (rLoggingArea != 0);
    }

    private static void put(final JLogThread jlogThread)
    {
        synchronized (JLogThread.mutex)
        { // Chain the new JLogThread as the first in the list
            if (JLogThread.firstThread != null)
            { // Insert the new one before the existing JLogThread list
                jlogThread.next = JLogThread.firstThread;
            }
            JLogThread.firstThread = jlogThread;
        }
    }

    /**
     * Searches only suspended entries by id, so any thread can resume an entry; an unknown or
     * unsuspended id prints a warning.
     */
    public static void resumeJLogThread(final String threadId)
    {
        JLogThread jlogThread = get(threadId, true);
        if (jlogThread != null)
        {
            jlogThread.suspended = false;
            return;
        }
        // Nothing to resume
        System.out.println("Wrong use of LoggingFeatures: resumeLog!");
        System.out.println("Could not find a JLogThread for " + threadId);
    }

    public void setLoggingArea(int loggingArea)
    {
        this.loggingArea = loggingArea;
    }

    /**
     * From now on thread lookups skip this entry, so getJLogThread on this thread falls back to
     * the shared instance until the id is resumed.
     */
    public static void suspendJLogThread()
    {
        Thread related = java.lang.Thread.currentThread();
        JLogThread jlogThread = get(related, false);
        if (jlogThread != null)
        {
            jlogThread.suspended = true;
            return;
        }
        // Nothing to suspend
        System.out.println("Wrong use of LoggingFeatures: suspendLog!");
        System.out.println("Could not find a JLogThread for "
            + related.getName());
    }

    /**
     * Rebinds an unsuspended entry to the calling thread, so getJLogThread finds it from here and
     * no longer from its former thread.
     */
    public static void updateRelatedThread(final String threadId)
    {
        JLogThread jlogThread = JLogThread.get(threadId, false);
        if (jlogThread != null)
        {
            jlogThread.relatedThread = Thread.currentThread();
            return;
        }
        // Nothing to update
        System.out.println("Wrong use of LoggingFeatures: updateThread!");
        System.out.println("There existed no JLogThread for " + threadId);
    }
}
