/*
 * Runs the same jobs through the client with ?mock=true, so the pools and monitors live in the
 * server's mock between requests. The mock answers differently from the device path: a duplicate
 * monitor gives 412 and anything absent gives 404, where the device path gives 417 or counts the
 * case as success.
 */
package com.syratec.loadbalancer;

import static com.syratec.loadbalancer.DeviceJobsTest.migrateAllForms;
import static com.syratec.loadbalancer.DeviceJobsTest.monitor;
import static com.syratec.loadbalancer.DeviceJobsTest.pool;
import static com.syratec.loadbalancer.ServiceFixture.client;
import static com.syratec.loadbalancer.ServiceFixture.describe;
import static com.syratec.loadbalancer.ServiceFixture.expectStatus;
import static com.syratec.loadbalancer.ServiceFixture.lbs;
import static com.syratec.loadbalancer.ServiceFixture.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syratec.loadbalancer.client.LoadBalancerServiceClient;
import com.syratec.loadbalancer.data.LoadBalancer;
import com.syratec.loadbalancer.data.PoolMembers;
import com.syratec.loadbalancer.data.State;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The jobs with ?mock=true, served by LoadBalancerServiceMockImpl; route keys start with the test's
 * name, since the mock is shared.
 */
public class MockJobsTest
{

	private final LoadBalancerServiceClient mock = client(true);
	/**
	 * One host for every test in this class, so the route-key prefixes are what keep the tests
	 * apart.
	 */
	private final List<LoadBalancer> lbs = lbs("lb-mock");

	@Test
	public void monitorsAndPools()
	{
		assertTrue(mock.createPool(lbs, pool("pools-web", null), false));
		assertTrue(mock.createHealthMonitor(lbs, monitor("pools-check")));
		// Creating the same monitor twice is refused here with 412, while F5 on the device path
		// returns true.
		expectStatus(412, () -> mock.createHealthMonitor(lbs, monitor("pools-check")));
		assertTrue(mock.updateHealthMonitor(lbs, monitor("pools-check")));
		assertTrue(mock.setPoolHealthMonitor(lbs, "pools-web", "pools-check"));
		assertEquals("pools-check", mock.getPool(lbs, "pools-web").getHealthMonitorName());

		assertTrue(mock.setPoolState(lbs, "pools-web", State.DISABLED));
		assertEquals(State.DISABLED, mock.getPoolState(lbs, "pools-web").getState());

		assertTrue(mock.removeHealthMonitor(lbs, "pools-check"));
		// Removing a monitor also clears it from the pool that named it, and afterwards it can
		// neither be bound nor named by a new pool: both give 404.
		assertNull(mock.getPool(lbs, "pools-web").getHealthMonitorName());
		expectStatus(404, () -> mock.setPoolHealthMonitor(lbs, "pools-web", "pools-check"));
		expectStatus(404, () -> mock.createPool(lbs, pool("pools-api", "pools-check"), false));

		assertTrue(mock.removePool(lbs, "pools-web", false));
		// A removed pool reads as 404 in the mock, against 417 on the device path.
		expectStatus(404, () -> mock.getPool(lbs, "pools-web"));
	}

	@Test
	public void members()
	{
		mock.createPool(lbs, pool("members-web", null), false);
		assertTrue(mock.addPoolMember(lbs, "members-web", member("127.0.0.1", State.ENABLED)));
		assertTrue(mock.addPoolMembers(lbs, "members-web", new PoolMembers(Arrays.asList(member("127.0.0.2", State.ENABLED),
				member("127.0.0.3", State.ENABLED)))));

		assertTrue(mock.setPoolMemberState(lbs, "members-web", "127.0.0.2", 80, State.DISABLED));
		// Looked up by address and port 80, the port that member gives.
		assertEquals(State.DISABLED, mock.getPoolMemberState(lbs, "members-web", "127.0.0.2", 80));
		assertTrue(mock.removePoolMembers(lbs, "members-web", Arrays.asList(member("127.0.0.3", null))));
		assertEquals("[127.0.0.1=ENABLED, 127.0.0.2=DISABLED]", describe(mock.getPoolMembers(lbs, "members-web").getPoolMembers()));
		// Both read paths return the same members and states, in the order added.
		assertEquals("[127.0.0.1=ENABLED, 127.0.0.2=DISABLED]", describe(mock.getPoolMembersState(lbs, "members-web").getPoolMembers()));
	}

	@Test
	public void migrate()
	{
		mock.createPool(lbs, pool("migrate-a", null, member("127.0.0.1", State.ENABLED), member("127.0.0.2", State.ENABLED)), false);
		mock.createPool(lbs, pool("migrate-b", null), false);
		// The shared migration sequence, here only through the mock.
		migrateAllForms(mock, lbs, "migrate-a", "migrate-b");
	}

}
