/*
 * Server-side adapter base that adds message-level send and receive, both left for subclasses to
 * implement.
 */
package com.cr.compass.communication;

public abstract class AsyncServerSideAdapter extends ServerSideCommunicationAdapter
		implements
			IAsyncServerSideAdapter
{
	public AsyncServerSideAdapter()
	{
		super();
	}

	@Override
    public abstract void send(java.lang.String message);

	@Override
    public abstract String receive();
}
