/*
 * A thread group whose single shared instance is created at class load. It hands any uncaught
 * throwable from its threads, wrapped in a fatal exception, to the fatal exception manager instead
 * of printing the default stack trace.
 */
package com.cr.compass.maintenance.util;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;

public class CompassGuiThreadGroup extends ThreadGroup {

	private static CompassGuiThreadGroup singletonInstance = new CompassGuiThreadGroup("CompassGuiThreadGroup");

	public CompassGuiThreadGroup(String name) {
		super(name);
	}

	public CompassGuiThreadGroup(ThreadGroup parent, String name) {
		super(parent, name);
	}

	public static CompassGuiThreadGroup singleton() {
		return singletonInstance;
	}

	/**
	 * @see ThreadGroup#uncaughtException(Thread, Throwable)
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		FatalExceptionManager.handle(new CompassFatalException(e));
	}

}
