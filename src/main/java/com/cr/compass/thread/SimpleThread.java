/*
 * A thread that runs one CommExample session, using its id to select the request file.
 */
package com.cr.compass.thread;

class SimpleThread extends Thread {

	int id = -1;
	String[] stringArgs = null;
	
	public SimpleThread(int i, String[] args) {
		super();
		this.id = i;
		this.stringArgs = args;
	}

	public void run() {
		System.out.println("Thread "+this.id +" started");		
		CommExample.main(this.stringArgs, this.id);
	}
}
