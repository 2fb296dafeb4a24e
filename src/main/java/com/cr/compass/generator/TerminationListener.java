package com.cr.compass.generator;

/**
 * Listener damit auf den Exit eines Threads reagiert werden kann.
 */
public interface TerminationListener {
	
	/**
	 * Called with the thread that has ended.
	 */
	public void terminated(Thread thread);
	/**
	 * Called with the runnable that has ended.
	 */
	public void terminated(Runnable runnable);

}
