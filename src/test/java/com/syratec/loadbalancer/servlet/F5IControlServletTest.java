/*
 * Exercises the servlet over HTTP: LoadBalancerServiceClient or a hand-built HttpPost sends signed
 * payloads to services from ServiceFixture, and each test checks a result read back or the status
 * of a refusal. The tests share JVM-wide state, the system properties the services read and the
 * balancer contents kept per host, so noSigningKeyConfigured must restore the signing key it
 * clears before other tests run.
 */
package com.syratec.loadbalancer.servlet;

import static com.syratec.loadbalancer.ServiceFixture.KEY;
import static com.syratec.loadbalancer.ServiceFixture.client;
import static com.syratec.loadbalancer.ServiceFixture.expectStatus;
import static com.syratec.loadbalancer.ServiceFixture.lbs;
import static com.syratec.loadbalancer.ServiceFixture.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syratec.loadbalancer.ServiceFixture;
import com.syratec.loadbalancer.client.LoadBalancerServiceClient;
import com.syratec.loadbalancer.data.LoadBalancer;
import com.syratec.loadbalancer.data.Method;
import com.syratec.loadbalancer.data.Payload;
import com.syratec.loadbalancer.data.Pool;
import com.syratec.loadbalancer.data.Resource;
import com.syratec.loadbalancer.data.State;
import com.syratec.loadbalancer.util.SecurityUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

public class F5IControlServletTest
{

	private static Pool pool(String routeKey)
	{
		Pool pool = new Pool(routeKey, null, State.ENABLED);
		pool.setRouteKey(routeKey);
		pool.addPoolMember(ServiceFixture.member("127.0.0.1", State.ENABLED));
		return pool;
	}

	@Test
	public void signedRequestReachesTheServiceThatTheQueryChooses()
	{
		List<LoadBalancer> lbs = lbs("lb-servlet");
		assertTrue(client(true).createPool(lbs, pool("chosen"), false));

		// Reading through the same client finds the pool, while the other client reports it
		// missing, so the two clients reach different backends.
		Pool read = client(true).getPool(lbs, "chosen");
		assertEquals("chosen", read.getPoolName());
		assertEquals("127.0.0.1", read.getPoolMembers().get(0).getAddress());
		// the device path holds no such pool: its error comes back as status and JSON
		assertTrue(expectStatus(417, () -> client(false).getPool(lbs, "chosen")).getContext().getError().contains("was not found"));
	}

	@Test
	public void refusals()
	{
		List<LoadBalancer> lbs = lbs("lb-servlet");
		// A signature made with any key but KEY is refused with 401.
		expectStatus(401, () -> new LoadBalancerServiceClient(url(), "wrong-key").getPool(lbs, "any"));
		// An empty payload gets 412, and so does a full one whose only balancer has no fields set.
		expectStatus(412, () -> client(false).processPayload(new Payload()));

		Payload payload = new Payload();
		payload.setResource(Resource.Pool);
		payload.setMethod(Method.GET);
		payload.setRouteKey("any");
		payload.setLoadBalancers(Arrays.asList(new LoadBalancer()));
		expectStatus(412, () -> client(false).processPayload(payload));
	}

	@Test
	public void exceptionWithoutMessageIsAnError() throws Exception
	{
		// A one-element array lets the handler lambda record the status, since a captured local
		// must stay effectively final.
		final int[] status = new int[1];
		// The proxy records the argument of setStatus, hands out a writer into a discarded
		// StringWriter for getWriter, and returns null for every other call.
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletResponse.class },
				(proxy, method, args) -> {
					if (method.getName().equals("setStatus"))
						status[0] = (Integer) args[0];
					return method.getName().equals("getWriter") ? new PrintWriter(new StringWriter()) : null;
				});
		new F5IControlServlet().writeException(new NullPointerException(), resp);
		assertEquals(500, status[0]);
	}

	@Test
	public void staleTimestampIsRefused() throws Exception
	{
		// A timestamp long past, signed with KEY over KEY, the URL and itself, so the refusal
		// checked below is for its age.
		String stale = "2020-01-01 00:00:00UTC";
		HttpPost post = new HttpPost(url());
		post.setHeader("Authorization", SecurityUtil.encodeHmacSHA256(KEY, KEY + url() + stale));
		post.setHeader("X-timestamp", stale);
		post.setEntity(new StringEntity("{\"resource\":\"Pool\",\"method\":\"GET\",\"routeKey\":\"any\",\"loadBalancers\":[{\"host\":\"lb-servlet\"}]}"));
		try (CloseableHttpClient http = HttpClients.createDefault(); CloseableHttpResponse response = http.execute(post))
		{
			assertEquals(401, response.getStatusLine().getStatusCode());
			assertTrue(EntityUtils.toString(response.getEntity()).contains("Timelapsed request"));
		}
	}

	@Test
	public void noSigningKeyConfigured()
	{
		// url() runs before the key is cleared, so any setup it does still sees the key.
		url();
		System.clearProperty("f5iControl_requestSigningKey");
		try
		{
			String unkeyed = ServiceFixture.start();
			// The client still signs with KEY, but a service that has no key of its own answers
			// 500, not 401.
			expectStatus(500, () -> new LoadBalancerServiceClient(unkeyed, KEY).getPool(lbs("lb-servlet"), "any"));
		}
		finally
		{
			// Restored in finally, because the property is JVM-wide and the other tests rely on
			// it.
			System.setProperty("f5iControl_requestSigningKey", KEY);
		}
	}

	@Test
	public void balancerWithoutUsernameGetsTheDefaultCredentials()
	{
		// Credentials for balancers that give no username; the properties stay set after the test.
		System.setProperty("f5icontrol_apiUser", "admin");
		System.setProperty("f5icontrol_apiPassword", "secret");
		LoadBalancer lb = new LoadBalancer();
		// Its own host, so these pools stay apart from those of lb-servlet.
		lb.setHost("lb-defaults");
		List<LoadBalancer> lbs = Arrays.asList(lb);

		assertTrue(client(false).createPool(lbs, pool("defaults"), false));
		assertEquals(1, client(false).getPool(lbs, "defaults").getPoolMembers().size());
	}

}
