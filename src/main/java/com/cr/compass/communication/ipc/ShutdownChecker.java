/*
 * Background poll that asks a client adapter every poll period whether the server has shut down.
 * When it has, the poll calls shutdownFromServer once and ends. setStopped also ends the loop, and
 * an interrupt ends it after logging.
 */
package com.cr.compass.communication.ipc;

import com.cr.compass.communication.IClientSideAdapterShutdownMonitor;
import com.cr.compass.log.JLog;

public class ShutdownChecker implements Runnable {
	private static int count=0;
	private int id;
	private IClientSideAdapterShutdownMonitor communicationAdapter;
	private long pollPeriod;

	public ShutdownChecker(IClientSideAdapterShutdownMonitor communicationAdapter, long pollPeriod) {
		super();
		this.communicationAdapter = communicationAdapter;
		this.pollPeriod = pollPeriod;
	}

	private boolean stopped=false;

	/**
	 * @param stopped The stopped to set.
	 */
	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public void run() {
		while (!stopped) {
			if (communicationAdapter.isShutdown()) {
				stopped=true;
				communicationAdapter.shutdownFromServer();
			}
			try {
				Thread.sleep(pollPeriod);
			}
			catch (InterruptedException e) {
				JLog.exception(e);
				break;
			}
		}
	}

	public String getName() {
		// Each call takes a new number from the class-wide counter.
		id=count++;
		return "ShutdownChecker"+id;
	}

}
