/*
 * Starts one embedded Jetty server on first use and caches its URL, so every test class talks to
 * the same servlet and the same mock state. The other helpers build shared test values: a
 * one-balancer list, a member on port 80, a compact text form of members, and a check that a call
 * throws LBException with a given code.
 */
package com.syratec.loadbalancer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.syratec.loadbalancer.client.LoadBalancerServiceClient;
import com.syratec.loadbalancer.data.LoadBalancer;
import com.syratec.loadbalancer.data.PoolMember;
import com.syratec.loadbalancer.data.State;
import com.syratec.loadbalancer.excep.LBException;
import com.syratec.loadbalancer.servlet.F5IControlServlet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * F5IControlServlet in an embedded Jetty on a free port, started once for all tests, and the
 * helpers that the tests share.
 */
public class ServiceFixture
{

	public static final String KEY = "test-signing-key";

	private static String url;

	/**
	 * synchronized so concurrent first calls start only one server; the signing property is set
	 * before the server starts, and the same KEY goes to every client.
	 */
	public static synchronized String url()
	{
		if (url == null)
		{
			System.setProperty("f5iControl_requestSigningKey", KEY);
			url = start();
		}
		return url;
	}

	/**
	 * Starts a new server with its own servlet, which reads the properties on its first request.
	 */
	public static String start()
	{
		try
		{
			// Port 0 lets the system choose a free port; the real one is read back from the first
			// connector after start.
			Server server = new Server(0);
			ServletContextHandler context = new ServletContextHandler();
			context.addServlet(F5IControlServlet.class, "/iControl");
			server.setHandler(context);
			server.start();
			return "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/iControl";
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static LoadBalancerServiceClient client(boolean mock)
	{
		return new LoadBalancerServiceClient(url() + (mock ? "?mock=true" : ""), KEY);
	}

	public static List<LoadBalancer> lbs(String host)
	{
		LoadBalancer lb = new LoadBalancer();
		lb.setHost(host);
		lb.setUsername("admin");
		lb.setPassword("secret");
		// Copied into an ArrayList, since the list from Arrays.asList has a fixed size.
		return new ArrayList<LoadBalancer>(Arrays.asList(lb));
	}

	public static PoolMember member(String address, State state)
	{
		return new PoolMember(address, 80, state);
	}

	/**
	 * The members' addresses and states, as "127.0.0.1=ENABLED".
	 */
	public static String describe(List<PoolMember> members)
	{
		List<String> out = new ArrayList<String>();
		if (members != null)
		{
			for (PoolMember m : members)
				out.add(m.getAddress() + "=" + m.getState());
		}
		return out.toString();
	}

	public static LBException expectStatus(int code, Runnable call)
	{
		try
		{
			call.run();
		}
		catch (LBException e)
		{
			// The exception's message becomes the assertion text, so a wrong code shows what the
			// service said; any exception other than LBException passes straight through.
			assertEquals(e.getMessage(), code, e.getContext().getCode());
			return e;
		}
		fail("expected " + code);
		// Never reached, since fail throws; it only satisfies the return type.
		return null;
	}

}
