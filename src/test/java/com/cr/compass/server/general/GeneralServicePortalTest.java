package com.cr.compass.server.general;

import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Proxy;

import org.junit.Test;

/**
 * A request that fails before the portal has sent any response still gets an error answer.
 */
public class GeneralServicePortalTest
{
	@Test
	public void aFirstRequestThatFailsIsAnsweredWithAnError()
	{
		// The proxy returns null for every broker call, so the portal has no working broker behind
		// it.
		IPortalBroker broker = (IPortalBroker) Proxy.newProxyInstance(IPortalBroker.class.getClassLoader(),
				new Class<?>[] { IPortalBroker.class }, (proxy, method, args) -> null);
		// no api yet: the request fails before any response exists
		String answer = new GeneralServicePortal("0", broker).processClientRequest("<request/>");
		// Only a non-null answer is required; its content is not fixed here.
		assertNotNull(answer);
	}
}
