/*
 * Exercises each service job against a balancer host of its own, so no test sees another's pools
 * or monitors. Most calls go through a client to the embedded servlet from ServiceFixture; the
 * migrate and refusal tests loop over the client, the in-process service and the mock so that all
 * three must give the same answers. Failures arrive as LBException, and expectStatus checks the
 * code: 417 when the device refuses a step, 412 when input fails validation.
 */
package com.syratec.loadbalancer;

import static com.syratec.loadbalancer.ServiceFixture.client;
import static com.syratec.loadbalancer.ServiceFixture.describe;
import static com.syratec.loadbalancer.ServiceFixture.expectStatus;
import static com.syratec.loadbalancer.ServiceFixture.lbs;
import static com.syratec.loadbalancer.ServiceFixture.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syratec.loadbalancer.client.LoadBalancerServiceClient;
import com.syratec.loadbalancer.data.HealthMonitor;
import com.syratec.loadbalancer.data.HealthMonitorType;
import com.syratec.loadbalancer.data.LoadBalancer;
import com.syratec.loadbalancer.data.Pool;
import com.syratec.loadbalancer.data.PoolMember;
import com.syratec.loadbalancer.data.PoolMembers;
import com.syratec.loadbalancer.data.RouteDescriptor;
import com.syratec.loadbalancer.data.State;
import com.syratec.loadbalancer.service.ILoadBalancerService;
import com.syratec.loadbalancer.service.LBServiceSingleton;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The jobs on the device path: the client through the servlet, or LoadBalancerServiceF5Impl for
 * what only Java callers reach, each on a balancer of its own.
 */
public class DeviceJobsTest
{

	/**
	 * client(false) omits ?mock=true, so these requests reach the device path rather than the
	 * mock.
	 */
	private final LoadBalancerServiceClient client = client(false);
	/**
	 * Calls on this field skip HTTP; syncFailoverGroup answers 501 through the client, so that job
	 * is tested only here.
	 */
	private final ILoadBalancerService f5Service = LBServiceSingleton.service;

	/**
	 * Sets the route key explicitly although the constructor receives the same string:
	 * servicesRefuseBadInput builds a Pool through the constructor alone and expects every service
	 * to refuse it with 412. A null monitor leaves the pool without one.
	 */
	static Pool pool(String routeKey, String monitor, PoolMember... members)
	{
		Pool pool = new Pool(routeKey, null, State.ENABLED);
		pool.setRouteKey(routeKey);
		pool.setHealthMonitorName(monitor);
		pool.setVirtualHost("127.0.0.100");
		pool.setServicePort(80);
		for (PoolMember m : members)
			pool.addPoolMember(m);
		return pool;
	}

	static HealthMonitor monitor(String name)
	{
		HealthMonitor hm = new HealthMonitor();
		hm.setName(name);
		hm.setType(HealthMonitorType.HTTP);
		hm.setInterval(5);
		hm.setTimeout(16);
		hm.setRequestPayload("GET /health");
		hm.setSuccessResponse("200 OK");
		hm.setPassword("monitor-secret");
		return hm;
	}

	private String members(ILoadBalancerService service, List<LoadBalancer> lbs, String routeKey)
	{
		return describe(service.getPoolMembersState(lbs, routeKey).getPoolMembers());
	}

	@Test
	public void createHealthMonitor()
	{
		List<LoadBalancer> lbs = lbs("lb-monitor-create");
		client.createPool(lbs, pool("web", null), false);
		// Before createHealthMonitor the name check is unknown to the device, so binding it fails
		// with 417; the same call succeeds once the monitor exists.
		expectStatus(417, () -> client.setPoolHealthMonitor(lbs, "web", "check"));

		assertTrue(client.createHealthMonitor(lbs, monitor("check")));
		assertTrue(client.setPoolHealthMonitor(lbs, "web", "check"));
	}

	@Test
	public void updateHealthMonitor()
	{
		List<LoadBalancer> lbs = lbs("lb-monitor-update");
		HealthMonitor hm = monitor("check");
		// Updating a monitor that does not exist yet is a device failure, 417, not an implicit
		// create.
		expectStatus(417, () -> client.updateHealthMonitor(lbs, hm));

		client.createHealthMonitor(lbs, hm);
		hm.setDescription("changed");
		hm.setInterval(10);
		assertTrue(client.updateHealthMonitor(lbs, hm));
	}

	@Test
	public void removeHealthMonitor()
	{
		List<LoadBalancer> lbs = lbs("lb-monitor-remove");
		client.createPool(lbs, pool("web", null), false);
		client.createHealthMonitor(lbs, monitor("check"));

		assertTrue(client.removeHealthMonitor(lbs, "check"));
		// After removal the monitor can no longer be bound, which is how the test sees that it is
		// gone.
		expectStatus(417, () -> client.setPoolHealthMonitor(lbs, "web", "check"));
	}

	@Test
	public void createPool()
	{
		List<LoadBalancer> lbs = lbs("lb-pool-create");
		client.createHealthMonitor(lbs, monitor("check"));
		assertTrue(client.createPool(lbs, pool("web", "check", member("127.0.0.1", State.ENABLED), member("127.0.0.2", State.DISABLED)), false));
		assertEquals("[127.0.0.1=ENABLED, 127.0.0.2=DISABLED]", members(client, lbs, "web"));
		// A pool created with false as the last argument has no state that getPoolState can read,
		// giving 417; the pool created below with true reads back ENABLED.
		expectStatus(417, () -> client.getPoolState(lbs, "web"));

		assertTrue(f5Service.createPool(lbs, pool("api", null), true));
		assertEquals(State.ENABLED, f5Service.getPoolState(lbs, "api").getState());
	}

	@Test
	public void getPool()
	{
		List<LoadBalancer> lbs = lbs("lb-pool-get");
		client.createPool(lbs, pool("web", null, member("127.0.0.1", State.ENABLED)), false);

		Pool read = client.getPool(lbs, "web");
		assertEquals("web", read.getPoolName());
		assertEquals("web", read.getRouteKey());
		assertEquals("[127.0.0.1=ENABLED]", describe(read.getPoolMembers()));
	}

	@Test
	public void removePool()
	{
		List<LoadBalancer> lbs = lbs("lb-pool-remove");
		client.createPool(lbs, pool("web", null), false);
		// api is made with true and removed with true; afterwards both getPool and getPoolState
		// fail with 417, so neither read finds anything left.
		f5Service.createPool(lbs, pool("api", null), true);

		assertTrue(client.removePool(lbs, "web", false));
		expectStatus(417, () -> client.getPool(lbs, "web"));
		assertTrue(f5Service.removePool(lbs, "api", true));
		expectStatus(417, () -> client.getPool(lbs, "api"));
		expectStatus(417, () -> client.getPoolState(lbs, "api"));
	}

	@Test
	public void getPoolState()
	{
		List<LoadBalancer> lbs = lbs("lb-pool-state-get");
		f5Service.createPool(lbs, pool("web", null), true);

		assertEquals(State.ENABLED, client.getPoolState(lbs, "web").getState());
	}

	@Test
	public void setPoolState()
	{
		List<LoadBalancer> lbs = lbs("lb-pool-state-set");
		f5Service.createPool(lbs, pool("web", null), true);

		// The state is flipped through the client and back through the direct service, each time
		// read by the same path that set it.
		assertTrue(client.setPoolState(lbs, "web", State.DISABLED));
		assertEquals(State.DISABLED, client.getPoolState(lbs, "web").getState());
		assertTrue(f5Service.setPoolState(lbs, "web", State.ENABLED));
		assertEquals(State.ENABLED, f5Service.getPoolState(lbs, "web").getState());
	}

	@Test
	public void setPoolHealthMonitor()
	{
		List<LoadBalancer> lbs = lbs("lb-pool-monitor");
		client.createPool(lbs, pool("web", null), false);
		client.createHealthMonitor(lbs, monitor("check"));

		assertTrue(client.setPoolHealthMonitor(lbs, "web", "check"));
		// Both an unknown monitor and an unknown pool fail on the device with 417.
		expectStatus(417, () -> client.setPoolHealthMonitor(lbs, "web", "missing"));
		expectStatus(417, () -> client.setPoolHealthMonitor(lbs, "missing", "check"));
	}

	@Test
	public void addPoolMembers()
	{
		List<LoadBalancer> lbs = lbs("lb-member-add");
		client.createPool(lbs, pool("web", null), false);

		// Three add forms: one member, a plain list and a PoolMembers wrapper; each appends, so
		// the final read shows all three in the order added.
		assertTrue(client.addPoolMember(lbs, "web", member("127.0.0.1", State.ENABLED)));
		assertTrue(client.addPoolMembers(lbs, "web", Arrays.asList(member("127.0.0.2", State.ENABLED))));
		assertTrue(client.addPoolMembers(lbs, "web", new PoolMembers(Arrays.asList(member("127.0.0.3", State.DISABLED)))));
		assertEquals("[127.0.0.1=ENABLED, 127.0.0.2=ENABLED, 127.0.0.3=DISABLED]", describe(client.getPoolMembers(lbs, "web").getPoolMembers()));
	}

	@Test
	public void removePoolMembers()
	{
		List<LoadBalancer> lbs = lbs("lb-member-remove");
		client.createPool(lbs, pool("web", null, member("127.0.0.1", State.ENABLED), member("127.0.0.2", State.ENABLED),
				member("127.0.0.3", State.ENABLED), member("127.0.0.4", State.ENABLED)), false);

		assertTrue(client.removePoolMember(lbs, "web", member("127.0.0.1", null)));
		assertTrue(client.removePoolMembers(lbs, "web", Arrays.asList(member("127.0.0.2", null))));
		assertTrue(client.removePoolMembers(lbs, "web", new PoolMembers(Arrays.asList(member("127.0.0.4", null)))));
		assertEquals("[127.0.0.3=ENABLED]", members(client, lbs, "web"));
	}

	@Test
	public void getPoolMembers()
	{
		List<LoadBalancer> lbs = lbs("lb-member-list");
		client.createPool(lbs, pool("web", null, member("127.0.0.2", State.ENABLED), member("127.0.0.1", State.DISABLED)), false);

		assertEquals("[127.0.0.2=ENABLED, 127.0.0.1=DISABLED]", describe(client.getPoolMembers(lbs, "web").getPoolMembers()));
		expectStatus(417, () -> client.getPoolMembers(lbs, "missing"));
	}

	@Test
	public void getPoolMemberStates()
	{
		List<LoadBalancer> lbs = lbs("lb-member-state-get");
		client.createPool(lbs, pool("web", null, member("127.0.0.1", State.ENABLED), member("127.0.0.2", State.DISABLED)), false);

		assertEquals(State.DISABLED, client.getPoolMemberState(lbs, "web", "127.0.0.2", 80));
		assertEquals(State.ENABLED, client.getPoolMemberState(lbs, "web", member("127.0.0.1", null)));
		assertEquals("[127.0.0.1=ENABLED, 127.0.0.2=DISABLED]", describe(client.getPoolMembersState(lbs, "web").getPoolMembers()));
	}

	@Test
	public void setPoolMemberStates()
	{
		List<LoadBalancer> lbs = lbs("lb-member-state-set");
		client.createPool(lbs, pool("web", null, member("127.0.0.1", State.ENABLED), member("127.0.0.2", State.ENABLED),
				member("127.0.0.3", State.ENABLED)), false);

		assertTrue(client.setPoolMemberState(lbs, "web", "127.0.0.1", 80, State.DISABLED));
		assertTrue(client.setPoolMemberState(lbs, "web", Arrays.asList(member("127.0.0.2", State.DISABLED))));
		assertTrue(client.setPoolMemberState(lbs, "web", new PoolMembers(Arrays.asList(member("127.0.0.1", State.ENABLED)))));
		assertEquals("[127.0.0.1=ENABLED, 127.0.0.2=DISABLED, 127.0.0.3=ENABLED]", members(client, lbs, "web"));
		expectStatus(417, () -> client.setPoolMemberState(lbs, "web", "127.0.0.9", 80, State.DISABLED));
	}

	/**
	 * Runs all six forms of migratePoolMember on pools a and b, which the caller creates with
	 * members 127.0.0.1 and 127.0.0.2 in a.
	 */
	static void migrateAllForms(ILoadBalancerService service, List<LoadBalancer> lbs, String a, String b)
	{
		RouteDescriptor from = new RouteDescriptor();
		from.setRouteKey(a);
		from.setLoadBalancers(lbs);
		RouteDescriptor to = new RouteDescriptor();
		to.setRouteKey(b);
		to.setLoadBalancers(lbs);
		PoolMember m1 = member("127.0.0.1", State.ENABLED);
		PoolMember m2 = member("127.0.0.2", State.ENABLED);

		// Traced with the first route as source, a holding .1 and .2 and b empty: m1 to b gives a
		// [.2], b [.1]; m1 back to a gives a [.2, .1], b empty; m2 to b gives a [.1], b [.2],
		// which the next line checks.
		assertTrue(service.migratePoolMember(lbs, a, b, m1));
		assertTrue(service.migratePoolMember(lbs, b, a, Arrays.asList(m1)));
		assertTrue(service.migratePoolMember(lbs, a, b, new PoolMembers(Arrays.asList(m2))));
		assertEquals("[127.0.0.1=ENABLED]", describe(service.getPoolMembersState(lbs, a).getPoolMembers()));
		// Continuing: m2 from b to a gives a [.1, .2], b empty; both from a to b gives a empty, b
		// [.1, .2]; m2 from b to a leaves a [.2] and b [.1], as the last two asserts check.
		assertTrue(service.migratePoolMember(to, from, m2));
		assertTrue(service.migratePoolMember(from, to, Arrays.asList(m1, m2)));
		assertTrue(service.migratePoolMember(to, from, new PoolMembers(Arrays.asList(m2))));
		assertEquals("[127.0.0.2=ENABLED]", describe(service.getPoolMembersState(lbs, a).getPoolMembers()));
		assertEquals("[127.0.0.1=ENABLED]", describe(service.getPoolMembersState(lbs, b).getPoolMembers()));
	}

	@Test
	public void migratePoolMembers()
	{
		// All three implementations run the same sequence, so the client, the direct service and
		// the mock must agree on every form.
		for (ILoadBalancerService service : Arrays.asList(client, f5Service, LBServiceSingleton.mockService))
		{
			// The class's simple name goes into the host and both route keys, for example
			// lb-migrate-LoadBalancerServiceClient, keeping the three runs apart on the shared
			// mock.
			List<LoadBalancer> lbs = lbs("lb-migrate-" + service.getClass().getSimpleName());
			String a = "migrate-a-" + service.getClass().getSimpleName();
			String b = "migrate-b-" + service.getClass().getSimpleName();
			service.createPool(lbs, pool(a, null, member("127.0.0.1", State.ENABLED), member("127.0.0.2", State.ENABLED)), false);
			service.createPool(lbs, pool(b, null), false);
			migrateAllForms(service, lbs, a, b);
		}
	}

	@Test
	public void servicesRefuseBadInput()
	{
		List<LoadBalancer> lbs = lbs("lb-refusals");
		Pool noRouteKey = new Pool("web", null, State.ENABLED);
		for (ILoadBalancerService service : Arrays.asList(client, f5Service, LBServiceSingleton.mockService))
			expectStatus(412, () -> service.createPool(lbs, noRouteKey, false));

		RouteDescriptor route = new RouteDescriptor();
		route.setRouteKey("web");
		route.setLoadBalancers(lbs);
		// Port 0 fails PoolMember.hasValidData, which needs a port of at least 1, so migrating
		// this member gives 412 on all three services.
		PoolMember noPort = new PoolMember("127.0.0.1", 0, State.ENABLED);
		for (ILoadBalancerService service : Arrays.asList(client, f5Service, LBServiceSingleton.mockService))
			expectStatus(412, () -> service.migratePoolMember(route, route, noPort));

		// An empty route key, a port of 0 and a monitor with no name each give 412; new
		// HealthMonitor() fails isValid because its name is null.
		expectStatus(412, () -> f5Service.getPool(lbs, ""));
		expectStatus(412, () -> client.setPoolMemberState(lbs, "web", "127.0.0.1", 0, State.ENABLED));
		expectStatus(412, () -> f5Service.createHealthMonitor(lbs, new HealthMonitor()));
	}

	@Test
	public void syncFailoverGroup()
	{
		LoadBalancer lb = lbs("lb-sync").get(0);
		// syncFailoverGroup takes one balancer rather than a list; an empty group name is a device
		// failure, 417, and the client answers 501, the HTTP code for a job not implemented.
		assertTrue(f5Service.syncFailoverGroup(lb, "failover"));
		expectStatus(417, () -> f5Service.syncFailoverGroup(lb, ""));
		expectStatus(501, () -> client.syncFailoverGroup(lb, "failover"));
	}

}
