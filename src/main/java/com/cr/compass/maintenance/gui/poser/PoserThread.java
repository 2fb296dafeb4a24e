/*
 * Thread subclass whose constructors each pass their name, target and thread group arguments
 * straight to the matching Thread constructor, adding no behaviour of its own.
 */
package com.cr.compass.maintenance.gui.poser;

public class PoserThread extends java.lang.Thread {

    /**
     * Without a target, run does nothing unless a subclass overrides it.
     */
    public PoserThread() {
        super();
    }
    
    public PoserThread(Runnable target) {
        super(target);
    }
    
    public PoserThread(Runnable target, java.lang.String name) {
        super(target, name);
    }
    
    public PoserThread(java.lang.String name) {
        super(name);
    }
    
    public PoserThread(ThreadGroup group, Runnable target) {
        super(group, target);
    }
    
    public PoserThread(ThreadGroup group, Runnable target, java.lang.String name) {
        super(group, target, name);
    }
    
    public PoserThread(ThreadGroup group, java.lang.String name) {
        super(group, name);
    }

}
