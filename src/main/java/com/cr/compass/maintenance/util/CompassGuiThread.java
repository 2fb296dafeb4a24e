/*
 * A thread that joins the shared GUI thread group by default and takes its name from a counter
 * shared by all instances.
 */
package com.cr.compass.maintenance.util;

public class CompassGuiThread extends Thread {

	private static int threadInitNumber = 0;

	public CompassGuiThread() {
		this(CompassGuiThreadGroup.singleton());
	}

	public CompassGuiThread(ThreadGroup g) {
		super(g, "CompassGuiThread-" + nextThreadNum());
	}

	private static synchronized int nextThreadNum() {
		return threadInitNumber++;
	}

	@Override
	public void start() {
		super.start();
	}
}
