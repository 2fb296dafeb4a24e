/*
 * A Thread subclass whose constructors only forward to Thread's. Because run() is overridden with
 * an empty body, a Runnable passed to a constructor is not called when the thread starts.
 */
package com.cr.compass.util.dbextract.controller;

public class DbExtractProgress extends Thread {
	public DbExtractProgress() {
		super();
	}

	public DbExtractProgress(Runnable target) {
		super(target);
	}

	public DbExtractProgress(Runnable target,String name) {
		super(target,name);
	}

	public DbExtractProgress(String name) {
		super(name);
	}

	public DbExtractProgress(ThreadGroup group,Runnable target) {
		super(group,target);
	}

	public DbExtractProgress(ThreadGroup group,Runnable target,String name) {
		super(group,target,name);
	}

	public DbExtractProgress(ThreadGroup group,String name) {
		super(group,name);
	}
	
	public void run() {
		
	}	

}
