/*
 * Contract for managing load balancer pools, pool members and health monitors. Most operations
 * take a list of LoadBalancer targets plus a pool name and return a boolean. The getters return
 * the pool, its members or their states. Members can be migrated by pool name over one balancer
 * list, or between two RouteDescriptor ends. processPayload accepts a Payload and returns an
 * untyped result.
 */
package com.syratec.loadbalancer.service;

import com.syratec.loadbalancer.data.HealthMonitor;
import com.syratec.loadbalancer.data.LoadBalancer;
import com.syratec.loadbalancer.data.Payload;
import com.syratec.loadbalancer.data.Pool;
import com.syratec.loadbalancer.data.PoolMember;
import com.syratec.loadbalancer.data.PoolMembers;
import com.syratec.loadbalancer.data.RouteDescriptor;
import com.syratec.loadbalancer.data.State;
import com.syratec.loadbalancer.data.StateInfo;
import com.syratec.loadbalancer.data.States;

import java.util.List;

public interface ILoadBalancerService
{

	/**
	 * Takes a single balancer rather than a list, plus the failover group name.
	 */
	public boolean syncFailoverGroup(LoadBalancer lb, String failoverGroupName);

	/**
	 * Create and update take the full HealthMonitor, while removal identifies the monitor by name
	 * alone.
	 */
	public boolean createHealthMonitor(List<LoadBalancer> lbList, HealthMonitor healthMonitor);

	public boolean removeHealthMonitor(List<LoadBalancer> lbList, String healthMonitorName);

	public boolean updateHealthMonitor(List<LoadBalancer> lbList, HealthMonitor healthMonitor);
	
	/**
	 * With requiresDedicatedVirtualServer, the F5 service also creates a virtual server named after
	 * the pool's route key. The flag does not travel in a payload.
	 */
	public boolean createPool(List<LoadBalancer> lbList, Pool pool, boolean requiresDedicatedVirtualServer);

	public Pool getPool(List<LoadBalancer> lbList, String poolName);

	/**
	 * With requiresDedicatedVirtualServer, the F5 service removes the pool's virtual server first.
	 */
	public boolean removePool(List<LoadBalancer> lbList, String poolName, boolean requiresDedicatedVirtualServer);

	/**
	 * Pool state comes back wrapped as StateInfo, while setPoolState takes a bare State.
	 */
	public StateInfo getPoolState(List<LoadBalancer> lbList, String poolName);

	public boolean setPoolState(List<LoadBalancer> lbList, String poolName, State state);

	public PoolMembers getPoolMembers(List<LoadBalancer> lbList, String poolName);

	/**
	 * Links a pool to a health monitor by name, the same kind of name Pool carries in
	 * healthMonitorName.
	 */
	public boolean setPoolHealthMonitor(List<LoadBalancer> lbList, String poolName, String healthMonitorName);

	public boolean addPoolMember(List<LoadBalancer> lbList, String poolName, PoolMember poolMember);

	/**
	 * Member batches come in two overloads, a plain List and the PoolMembers wrapper, and the same
	 * pair recurs for removal, migration and state setting.
	 */
	public boolean addPoolMembers(List<LoadBalancer> lbList, String poolName, List<PoolMember> poolMemberList);

	public boolean addPoolMembers(List<LoadBalancer> lbList, String poolName, PoolMembers poolMembers);

	public boolean removePoolMember(List<LoadBalancer> lbList, String poolName, PoolMember poolMember);

	public boolean migratePoolMember(List<LoadBalancer> lbList, String sourcePoolName, String destinationPoolName,
			PoolMember poolMember);

	public boolean migratePoolMember(List<LoadBalancer> lbList, String sourcePoolName, String destinationPoolName,
			PoolMembers poolMembers);

	public boolean migratePoolMember(List<LoadBalancer> lbList, String sourcePoolName, String destinationPoolName,
			List<PoolMember> poolMemberList);

	/**
	 * These overloads locate source and destination through RouteDescriptor instead of a shared
	 * balancer list and two pool names.
	 */
	public boolean migratePoolMember(RouteDescriptor source, RouteDescriptor destination, PoolMember poolMember);
	
	public boolean migratePoolMember(RouteDescriptor source, RouteDescriptor destination, PoolMembers poolMembers);

	public boolean migratePoolMember(RouteDescriptor source, RouteDescriptor destination, List<PoolMember> poolMemberList);

	public boolean removePoolMembers(List<LoadBalancer> lbList, String poolName, PoolMembers poolMembers);

	public boolean removePoolMembers(List<LoadBalancer> lbList, String poolName, List<PoolMember> poolMemberList);

	public boolean setPoolMemberState(List<LoadBalancer> lbList, String poolName, List<PoolMember> poolMemberList);

	/**
	 * Names one member directly by address and port together with the State to apply. The other
	 * overloads take member collections.
	 */
	public boolean setPoolMemberState(List<LoadBalancer> lbList, String poolName, String address, long port, State state);

	public boolean setPoolMemberState(List<LoadBalancer> lbList, String poolName, PoolMembers poolMembers);

	/**
	 * Single-member lookups return a bare State, while getPoolMembersState returns a States
	 * collection for the whole pool.
	 */
	public State getPoolMemberState(List<LoadBalancer> lbList, String poolName, String address, long port);

	public State getPoolMemberState(List<LoadBalancer> lbList, String poolName, PoolMember poolMember);

	public States getPoolMembersState(List<LoadBalancer> lbList, String poolName);

	/**
	 * The return type is Object, so callers must cast the result themselves.
	 */
	public Object processPayload(Payload payload);

}
