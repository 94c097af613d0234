/*
 * Drives the F5 wrapper directly on one balancer whose host carries System.nanoTime, a host name
 * no other test uses. The tests pin down how F5 reads device errors: already-exists counts as
 * success on create and add, was-not-found counts as success on remove, and elsewhere
 * was-not-found becomes a 417 whose context holds the parsed type, location and error.
 */
package com.syratec.loadbalancer;

import static com.syratec.loadbalancer.DeviceJobsTest.monitor;
import static com.syratec.loadbalancer.ServiceFixture.describe;
import static com.syratec.loadbalancer.ServiceFixture.expectStatus;
import static com.syratec.loadbalancer.ServiceFixture.lbs;
import static com.syratec.loadbalancer.ServiceFixture.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syratec.loadbalancer.data.HealthMonitor;
import com.syratec.loadbalancer.data.LoadBalancer;
import com.syratec.loadbalancer.data.State;
import com.syratec.loadbalancer.excep.LBException;
import com.syratec.loadbalancer.excep.LBExceptionContext;

import iControl.Interfaces;
import iControl.LocalLBNodeAddressV2BindingStub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * F5's handling of the device's "already exists" and "was not found" errors.
 */
public class F5Test
{

	private final F5 f5 = new F5(lbs("lb-f5-" + System.nanoTime()).get(0));

	@Test
	public void alreadyExistsIsSuccessOnCreateAndAdd()
	{
		// The second create of the same pool, and likewise of the same monitor, still returns
		// true.
		assertTrue(f5.createF5Pool("web"));
		assertTrue(f5.createF5Pool("web"));
		assertTrue(f5.createHealthMonitor(monitor("check")));
		assertTrue(f5.createHealthMonitor(monitor("check")));
		assertTrue(f5.addPoolMember("web", member("127.0.0.1", State.ENABLED)));
		// adding again still sets the member's state
		assertTrue(f5.addPoolMember("web", member("127.0.0.1", State.DISABLED)));
		assertEquals("[127.0.0.1=DISABLED]", describe(f5.getPoolMemberStates("web").getPoolMembers()));
	}

	@Test
	public void wasNotFoundIsSuccessOnRemove()
	{
		f5.createF5Pool("web");
		// None of these targets exist: the pool has no members, and the monitor and virtual server
		// were never made, yet each remove returns true, as does the second removePool.
		assertTrue(f5.removePoolMember("web", member("127.0.0.1", null)));
		assertTrue(f5.removeHealthMonitor("missing"));
		assertTrue(f5.removeVirtualServer("missing"));
		assertTrue(f5.removePool("web"));
		assertTrue(f5.removePool("web"));
	}

	@Test
	public void removingAMemberDeletesItsNodeAddress()
	{
		final List<String> deleted = new ArrayList<String>();
		// Overrides only the node-address interface, recording each address that
		// delete_node_address receives.
		Interfaces device = new Interfaces()
		{
			@Override
			public LocalLBNodeAddressV2BindingStub getLocalLBNodeAddressV2()
			{
				return new LocalLBNodeAddressV2BindingStub()
				{
					@Override
					public void delete_node_address(String[] nodes)
					{
						deleted.addAll(Arrays.asList(nodes));
					}
				};
			}
		};
		device.initialize(f5.getLb().getHost(), "admin", "secret");
		// Installed before the pool is created, so the add and remove below go through this
		// object.
		f5.setInterfaces(device);
		f5.createF5Pool("web");
		f5.addPoolMember("web", member("127.0.0.1", State.ENABLED));

		assertTrue(f5.removePoolMember("web", member("127.0.0.1", null)));
		// Removing the member also deleted its node address, once, by its bare address.
		assertEquals(Arrays.asList("127.0.0.1"), deleted);
	}

	@Test
	public void wasNotFoundElsewhereIsAParsedExecutionFailure()
	{
		f5.createF5Pool("web");
		// expectStatus hands back the exception, so its parsed context can be checked field by
		// field.
		LBExceptionContext context = expectStatus(417, () -> f5.getPoolMemberStates("missing")).getContext();
		assertEquals("Common::OperationFailed", context.getType());
		assertTrue(context.getLocation().endsWith("::get_session_enabled_state()"));
		assertTrue(context.getError().contains("missing was not found"));

		expectStatus(417, () -> f5.setPoolMemberState("web", member("127.0.0.1", State.ENABLED)));
		expectStatus(417, () -> f5.setPoolHealthMonitor("web", "missing"));
		expectStatus(417, () -> f5.updateHealthMonitor(monitor("missing")));
		// A pool made by createF5Pool alone has no state to read, so getPoolState fails with 417.
		expectStatus(417, () -> f5.getPoolState("web"));
		expectStatus(417, () -> f5.addPoolMember("missing", member("127.0.0.1", State.ENABLED)));
	}

	@Test
	public void refusalsBeforeTheDevice()
	{
		// A LoadBalancer with no host or credentials fails hasValidData, and the F5 constructor
		// itself refuses it with 412.
		expectStatus(412, () -> new F5(new LoadBalancer()));
		HealthMonitor untyped = monitor("untyped");
		untyped.setType(null);
		// A null type gets past HealthMonitor.isValid, which checks only the name, yet
		// createHealthMonitor still refuses it, here with 500 and a fixed message.
		LBException e = expectStatus(500, () -> f5.createHealthMonitor(untyped));
		assertEquals("Invalid monitor input missing type", e.getMessage());
		// A null state is answered with false rather than an exception.
		assertTrue(!f5.setPoolState("web", null));
	}

}
