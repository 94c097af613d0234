package com.syratec.loadbalancer.service.impl;

import com.syratec.loadbalancer.data.Constants;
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
import com.syratec.loadbalancer.excep.LBException;
import com.syratec.loadbalancer.service.ILoadBalancerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadBalancerServiceMockImpl implements ILoadBalancerService {

	/**
	 * Pools keyed by route key; a pool created with an existing key replaces the earlier one
	 * without error.
	 */
	final Map<String, Pool> pools = new HashMap<>();
	/**
	 * Health monitors keyed by name; pools refer to them only by that name.
	 */
	final Map<String, HealthMonitor> monitors = new HashMap<>();
	
	@Override
	public boolean syncFailoverGroup(LoadBalancer loadBalancer, String failoverGroupName) {
		return true;
	}

	@Override 
	public boolean createHealthMonitor(List<LoadBalancer> loadBalancers, HealthMonitor healthMonitor) {

		if ( healthMonitor.getName() == null ) {
			throw new LBException (Constants.STATUS_PRE_CONDITION_FAILED, "Health Monitor name can't be undefined");
		}
		
		// Creating rejects a duplicate name, while updating stores the monitor whether or not the
		// name exists.
		if ( monitors.containsKey(healthMonitor.getName())) {
			throw new LBException (Constants.STATUS_PRE_CONDITION_FAILED, "Health Monitor \""+healthMonitor.getName() + "\" already exists");
		}
		
		monitors.put(healthMonitor.getName(), healthMonitor);
		
		return true;
	}

	@Override
	public boolean removeHealthMonitor(List<LoadBalancer> loadBalancers, String healthMonitorName) {
		monitors.remove(healthMonitorName);
		
		// Clears the name on every pool that used the removed monitor, so no pool keeps a name
		// missing from the monitors map.
		for (Pool pool : pools.values() ) {
			
			// The name is the receiver, so a null name throws a NullPointerException once any pool
			// exists.
			if ( healthMonitorName.equals(pool.getHealthMonitorName())) {
				pool.setHealthMonitorName(null);
			}
		}
		
		return true;
	}

	@Override
	public boolean updateHealthMonitor(List<LoadBalancer> loadBalancers, HealthMonitor healthMonitor) {
		monitors.put(healthMonitor.getName(), healthMonitor);
		return true;
	}

	@Override
	public boolean setPoolHealthMonitor(List<LoadBalancer> loadBalancers, String routeKey, String healthMonitorName) {
		
		// A null name is allowed and detaches the monitor from the pool; a non-null name must
		// already be registered.
		if ( healthMonitorName != null && monitors.get(healthMonitorName) == null ) 
			throw new LBException(Constants.STATUS_NOT_FOUND, "Health monitor " + healthMonitorName + " doesn't exist");

		getPool(loadBalancers, routeKey).setHealthMonitorName( healthMonitorName );
		
		return true;
	}

	/**
	 * This method must create the pool as specified in Pool.
	 * @param List of LoadBalancers	
	 * @param pool object
	 * @param requiresDedicatedVirtualServer to enable specific virtual server
	 * @return result True or false to indicate status
	 */
	@Override
	public boolean createPool(final List<LoadBalancer> loadBalancers, final Pool pool, final boolean requiresDedicatedVirtualServer) {
		if (pool == null || pool.getRouteKey()==null||pool.getRouteKey().isEmpty()||pool.getPoolName() == null ||pool.getPoolName().isEmpty()) {
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}

		// A pool may reference only a registered monitor, or none at all.
		if ( pool.getHealthMonitorName()!= null && ! monitors.containsKey( pool.getHealthMonitorName())) {
			throw new LBException(Constants.STATUS_NOT_FOUND, "Health monitor " + pool.getHealthMonitorName() + " doesn't exist");
		}
		
		this.pools.put(pool.getRouteKey(), pool);
		
		return true;
	}


	/**
	 * This method must get the Pool definition from the loadBalancer.
	 * @param List of LoadBalancers
	 * @param routeKey Pool route identifier
	 * @return pool All method parameters
	 */
	@Override
	public Pool getPool(final List<LoadBalancer> loadBalancers, final String routeKey) {
		if (routeKey == null || routeKey.isEmpty()) {
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		Pool pool = this.pools.get(routeKey);

		// Because this throws 404 on an unknown key, the callers' later checks for a null pool are
		// never reached, so they fail with this exception rather than returning false or null.
		if (pool==null) {
			throw new LBException(Constants.STATUS_NOT_FOUND, "Not Found");
		} 

		return pool;
	}


	/**
	 * This method must get the PoolMembers for the given Pool from the loadBalancer.
	 * @param List of LoadBalancers
	 * @param routeKey Pool route identifier
	 * @return getPoolMembers Method results -
	 * with the list of active & inactive pool members
	 */
	@Override
	public PoolMembers getPoolMembers(final List<LoadBalancer> loadBalancers, final String routeKey) {

		final Pool pool = getPool(loadBalancers, routeKey);

		if ( pool == null ) {
			return null;
		}

		return new PoolMembers( pool.getPoolMembers());
	}

	/**
	 * This method must delete the pool from the loadBalancer.
	 * @param List of LoadBalancers
	 * @param routeKey Pool route identifier
	 * @param requiresDedicatedVirtualServer to remove specific virtual server
	 * @return result Delete & it's member operation result.
	 */
	@Override
	public boolean removePool(final List<LoadBalancer> loadBalancers, final String routeKey, final boolean requiresDedicatedVirtualServer) {
		if (routeKey == null || routeKey.isEmpty()) {
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		// Removing an unknown route key is not an error and still returns true.
		this.pools.remove(routeKey);
		

		return true;
	}

	/**
	 * This method must return the pool status.
	 * @param List of LoadBalancers
	 * @param routeKey Pool route identifier
	 * @return State
	 * returns StateInfo -  State object. 
	 */
	@Override
	public StateInfo getPoolState(final List<LoadBalancer> loadBalancers, final String routeKey) {
		Pool pool = getPool(loadBalancers, routeKey);
		return new StateInfo(pool != null?pool.getState():null);
	}

	/**
	 * This method must set the pool status .
	 * @param List of LoadBalancers
	 * @param routeKey Pool route identifier
	 * @param State
	 * @return result true if the state was set, false otherwise.
	 */
	@Override
	public boolean setPoolState(final List<LoadBalancer> loadBalancers, final String routeKey, final State state) {
		
		// A null state returns false before the pool is looked up, so an unknown route key is not
		// reported in that case.
		if ( state == null)
			return false;
		
		final Pool pool = getPool(loadBalancers, routeKey);
		if ( pool != null ) {
			System.out.println("setPoolState: poolName: "+routeKey+" state: "+state);
			pool.setState(state);
			return true;
		}
		
		return false;
	}

	/**
	 * This method must add the pool member to the given Pool.
	 * @param List of LoadBalancers
	 * @param routeKey Pool route identifier
	 * @param poolMember object
	 * @return result true if the member was added, false otherwise.
	 */
	@Override
	public boolean addPoolMember(final List<LoadBalancer> loadBalancers, final  String routeKey, final PoolMember poolMember) {
		if (poolMember == null) {
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		final Pool pool = getPool(loadBalancers, routeKey);
		
		if ( pool != null ) {
			// Duplicates are not checked, so adding the same member twice leaves two entries.
			pool.addPoolMember(poolMember);
			return true;
		}
		
		return false;
	}

	/**
	 * This method must add the pool members to the given Pool.
	 * @param List of LoadBalancers
	 * @param routeKey Pool route identifier
	 * @param poolmembers object
	 * @return result Add PoolMembers response this method returns boolean
	 * true for operation success & false for invalid or failure response
	 */
	@Override
	public boolean addPoolMembers(final List<LoadBalancer> loadBalancers, final String routeKey, PoolMembers poolmembers) {
		if (routeKey == null || poolmembers == null || poolmembers.getPoolMembers().isEmpty()) {
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		return addPoolMembers(loadBalancers, routeKey, poolmembers.getPoolMembers());
	}

	@Override
	public boolean addPoolMembers(final List<LoadBalancer> loadBalancers, final String routeKey, List<PoolMember> poolMembers) {
		if (routeKey == null || poolMembers == null || poolMembers.isEmpty()) {
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		// Members are added one by one with no rollback; a null member throws after the earlier
		// ones are already added.
		for (PoolMember member : poolMembers) {
			addPoolMember(loadBalancers, routeKey, member);
		}
		return true;
	}

	/**
	 * This method must remove the pool member from the given Pool.
	 * @param List of LoadBalancers
	 * @param routeKey Pool route identifier
	 * @param poolMember member to remove, matched by address
	 * @return result Delete & it's member operation result.
	 */
	@Override
	public boolean removePoolMember(final List<LoadBalancer> loadBalancers, final String routeKey, final PoolMember poolMember) {
		if ( poolMember == null ) {
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}

		final Pool pool = getPool(loadBalancers, routeKey);

		if ( pool != null ) {

			final List<PoolMember> members = pool.getPoolMembers();

			if ( members != null ) {
				int index=0;
				// Members are matched by address alone, ignoring port, and only the first match is
				// removed.
				for (PoolMember member : members ) {
					if ( member != null && member.getAddress() != null && poolMember.getAddress() != null ) {
						if (member.getAddress().equals(poolMember.getAddress() ))
							break;
					}
					index++;
				}
				// The loop ends with index equal to the size when no address matched, so only a
				// matched member is removed; a null address on either side never matches, and the
				// call still returns true when nothing was removed.
				if ( index < members.size() ) {
					pool.getPoolMembers().remove(index);
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * This method must remove the pool members from the given Pool.
	 * @param routeKey Pool route identifier
	 * @param List of LoadBalancers
	 * @param List of poolmembers
	 * @return result Remove PoolMembers response this method returns
	 * boolean true for operation success & false for invalid or failure response
	 */
	@Override
	public boolean removePoolMembers(final List<LoadBalancer> loadBalancers, String routeKey, List<PoolMember> poolMembers) {
		
		if (routeKey == null || poolMembers == null || poolMembers.isEmpty() ) {
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		// The loop works on a copy, so the caller's list is not changed by the removals, even when
		// it is the pool's own member list.
		final List<PoolMember> removeMembers = new ArrayList<>(poolMembers);
		
		for (PoolMember member : removeMembers) {
			removePoolMember(loadBalancers, routeKey, member);
		}
		
		return true;
	}
	
	@Override
	public boolean removePoolMembers(List<LoadBalancer> loadBalancers, String routeKey, PoolMembers poolMembers) {
		if (routeKey == null || poolMembers == null || poolMembers.getPoolMembers() == null || poolMembers.getPoolMembers().isEmpty() ) {
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		return removePoolMembers(loadBalancers, routeKey, poolMembers.getPoolMembers());
	}

	/**
	 * This method must set the Pool member status.
	 * @param List of LoadBalancers
	 * @param routeKey Pool route identifier
	 * @param address IP address of the member
	 * @param port request port
	 * @param state object
	 * @return result true if a matching member was found and updated, false otherwise.
	 */
	@Override 
	public boolean setPoolMemberState(final List<LoadBalancer> loadBalancers, final String routeKey, final String address, final long port, final State state) {
		if ( routeKey == null || routeKey.isEmpty() || address == null || address.isEmpty() || state == null ) {
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}

		final Pool pool = getPool(loadBalancers, routeKey);

		if ( pool != null ) {

			for ( PoolMember m : pool.getPoolMembers() ) {

				// Matching needs both address and port, unlike removal which uses address only;
				// only the first match is updated.
				if (m!=null && m.getAddress()!=null && m.getAddress().equals(address) && m.getPort()==port) {
					m.setState(state);
					return true;	
				}
			}
		}
		return false;
	}

	/**
	 * This method must set the Pool members status.
	 * @param List of LoadBalancers
	 * @param routeKey Pool route identifier
	 * @param List of poolmembers
	 * @return result true when the members were processed.
	 */
	@Override
	public boolean setPoolMemberState(final List<LoadBalancer> loadBalancers, final String routeKey, final PoolMembers poolMembers) {
		// A null PoolMembers becomes a null list, which the next overload rejects with 412.
		return setPoolMemberState(loadBalancers, routeKey, poolMembers != null ? poolMembers.getPoolMembers(): null);
	}

	@Override
	public boolean setPoolMemberState(final List<LoadBalancer> loadBalancers, final String routeKey, List<PoolMember> poolMembers) {
		if (routeKey == null || routeKey.isEmpty() || poolMembers == null || poolMembers.isEmpty()) {
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		// Each member's own state is copied to the stored member that shares its address and port;
		// members with no match are skipped, and the call still returns true.
		for (PoolMember member : poolMembers) {
			setPoolMemberState(loadBalancers, routeKey, member.getAddress(), member.getPort(), member.getState());
		}
		return true;
	}

	/**
	 * This method must get the Pool member status.
	 * @param List of LoadBalancers
	 * @param routeKey Pool route identifier
	 * @param address IP address to retrieve
	 * @param port request port
	 * @return (state) Pool member current status
	 */
	@Override
	public State getPoolMemberState(final List<LoadBalancer> loadBalancers, final String routeKey, final String address, final long port) {
		if ( routeKey == null || routeKey.isEmpty() || address == null || address.isEmpty() ) {
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}

		final Pool pool = getPool(loadBalancers, routeKey);

		if (pool != null) {

			for ( PoolMember m : pool.getPoolMembers() ) {
				if (m!=null && m.getAddress() != null && m.getAddress().equals(address) && m.getPort()==port) {
					return m.getState();
				}

			}

		}
		// Null here means no member matched the address and port, not that the pool is missing.
		return null;
	}

	@Override
	public State getPoolMemberState(List<LoadBalancer> loadBalancers, String routeKey, PoolMember poolMember) {
		// Unlike the address form, this overload also requires a non-empty list of load balancers.
		if (  poolMember == null || loadBalancers == null || loadBalancers.isEmpty() ) {
			throw new LBException (Constants.STATUS_PRE_CONDITION_FAILED,"Invalid Request");
		}
		return getPoolMemberState(loadBalancers, routeKey, poolMember.getAddress(), poolMember.getPort());
	}

	/**
	 * This method must get the Pool members status.
	 * @param List of LoadBalancers
	 * @param routeKey Pool route identifier
	 * @return (states) Pool members current status
	 */
	@Override
	public States getPoolMembersState(final List<LoadBalancer> loadBalancers, final String routeKey) {
		Pool pool = getPool(loadBalancers, routeKey);
		if ( pool != null ) {
			States states = new States();
			// The pool's own member list is handed over, so changes through the result reach the
			// stored pool.
			states.setPoolMembers(pool.getPoolMembers());
			return states;
		}
		return null;
	}

	// Fills in the state of the members given in the payload, or returns all members' states if none are given
	private States getPoolMemberState(final Payload payload) {
		
		if ( payload.getPoolMembers() != null && !payload.getPoolMembers().isEmpty()) {
			States states = new States();
			
			for (PoolMember member : payload.getPoolMembers() ) {
				
				State state = getPoolMemberState(payload.getLoadBalancers(), payload.getRouteKey(), member.getAddress(), member.getPort());
				// Writes the looked-up state into the payload's own member objects; a member with
				// no match gets a null state.
				member.setState(state);
			}
			
			states.setPoolMembers(payload.getPoolMembers());
			
			return states;
		}

		// With no members in the payload, the states of every member in the pool are returned.
		return getPoolMembersState(payload.getLoadBalancers(), payload.getRouteKey());
	}

	/**
	 * This method must be used to migrate a pool member to another pool
	 * @param List of LoadBalancers
	 * @param fromRouteKey source route key where PoolMembers will be migrated
	 * @param toRouteKey destination route key where PoolMembers will be mignrated
	 * @param poolMember object
	 * @return result migrate-pool-member operation result.
	 */
	@Override
	public boolean migratePoolMember(final List<LoadBalancer> loadBalancers, final String fromRouteKey, final String toRouteKey, final PoolMember poolMember) {

		if (loadBalancers==null || loadBalancers.isEmpty() || fromRouteKey == null || fromRouteKey.isEmpty() || toRouteKey == null || toRouteKey.isEmpty()) {
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}

		// Removal happens before the add, so if the target route key is unknown, the member is
		// already gone from the source pool when the exception is thrown.
		removePoolMember(loadBalancers, fromRouteKey, poolMember);
		addPoolMember(loadBalancers, toRouteKey, poolMember);

		return true;
	}

	/**
	 * This method must be used to migrate pool members to another pool
	 * @param List of LoadBalancers
	 * @param fromRouteKey source route key where PoolMembers will be migrated
	 * @param toRouteKey destination route key where PoolMembers will be mignrated
	 * @param poolMembers pool of poolmembers object
	 * @return result migrate-pool-member operation result.
	 */
	@Override
	public boolean migratePoolMember(List<LoadBalancer> loadBalancers, String fromRouteKey, String toRouteKey, PoolMembers poolMembers) {
		if (loadBalancers==null || loadBalancers.isEmpty() || fromRouteKey == null || fromRouteKey.isEmpty() || toRouteKey == null || toRouteKey.isEmpty()|| poolMembers == null || poolMembers.getPoolMembers() == null || poolMembers.getPoolMembers().isEmpty()) {
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		return migratePoolMember(loadBalancers, fromRouteKey, toRouteKey, poolMembers.getPoolMembers());
	}
	
	/**
	 * This method must be used to migrate a pool member to another pool
	 * @param List of LoadBalancers
	 * @param fromRouteKey source route key where PoolMembers will be migrated
	 * @param toRouteKey destination route key where PoolMembers will be mignrated
	 * @param poolMembers list of poolmembers object
	 * @return result migrate-pool-member operation result.
	 */
	@Override
	public boolean migratePoolMember(final List<LoadBalancer> loadBalancers, final String fromRouteKey, final String toRouteKey, List<PoolMember> poolMembers) {
		if (loadBalancers==null || loadBalancers.isEmpty() || fromRouteKey == null || fromRouteKey.isEmpty() || toRouteKey == null || toRouteKey.isEmpty()|| poolMembers == null || poolMembers.isEmpty()) {
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		// Each member moves independently, so a failure leaves the members before it already
		// moved.
		for (PoolMember member : poolMembers) {
			migratePoolMember(loadBalancers, fromRouteKey, toRouteKey, member);
		}
		return true;
	}

	/**
	 * This method must be used to migrate a pool member to another pool
	 * @param fromRouteDescriptor source route descriptor where PoolMembers will be migrated
	 * @param toRouteDescriptor destination route key where PoolMembers will be mignrated
	 * @param poolMember object
	 * @return result migrate-pool-member operation result.
	 */
	@Override
	public boolean migratePoolMember(final RouteDescriptor fromRouteDescriptor, final RouteDescriptor toRouteDescriptor, final PoolMember poolMember) {

		if (fromRouteDescriptor == null || !fromRouteDescriptor.hasValidData() || toRouteDescriptor == null || !toRouteDescriptor.hasValidData()|| poolMember == null || !poolMember.hasValidData()) {
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}

		// The member is removed and added by the same reference, so the object now in the target
		// pool is the caller's object.
		removePoolMember(fromRouteDescriptor.getLoadBalancers(), fromRouteDescriptor.getRouteKey(), poolMember);
		addPoolMember(toRouteDescriptor.getLoadBalancers(), toRouteDescriptor.getRouteKey(), poolMember);

		return true;
	}

	/**
	 * This method must be used to migrate pool members to another pool
	 * @param fromRouteDescriptor source route descriptor where PoolMembers will be migrated
	 * @param toRouteDescriptor destination route descriptor where PoolMembers will be mignrated
	 * @param poolMembers pool of pool members object
	 * @return result migrate-pool-member operation result.
	 */
	@Override
	public boolean migratePoolMember(RouteDescriptor fromRouteDescriptor, RouteDescriptor toRouteDescriptor, PoolMembers poolMembers) {
		if (fromRouteDescriptor == null || !fromRouteDescriptor.hasValidData() || toRouteDescriptor == null || !toRouteDescriptor.hasValidData()|| poolMembers == null || poolMembers.getPoolMembers() == null || poolMembers.getPoolMembers().isEmpty()) {
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		for (PoolMember member : poolMembers.getPoolMembers() ) {
			migratePoolMember(fromRouteDescriptor, toRouteDescriptor, member);
		}

		return true;
	}
	
	/**
	 * This method must be used to migrate pool members to another pool
	 * @param fromRouteDescriptor source route descriptor where PoolMembers will be migrated
	 * @param toRouteDescriptor destination route key where PoolMembers will be mignrated
	 * @param poolMembers list of poolmembers object
	 * @return result migrate-pool-member operation result.
	 */
	@Override
	public boolean migratePoolMember(final RouteDescriptor fromRouteDescriptor, final RouteDescriptor toRouteDescriptor, final List<PoolMember> poolMembers) {
		if (fromRouteDescriptor == null || !fromRouteDescriptor.hasValidData() || toRouteDescriptor == null || !toRouteDescriptor.hasValidData()|| poolMembers == null || poolMembers.isEmpty()) {
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		for (PoolMember member : poolMembers) {
			migratePoolMember(fromRouteDescriptor, toRouteDescriptor, member);
		}
		return true;
	}

	@Override
	public Object processPayload(Payload payload) {
		switch ( payload.getResource() ) {
		case Pool:
			return executePoolPayload(payload);

		case PoolMember:
			return executePoolMemberPayload(payload);

		case HealthMonitor:
			return executeHealthMonitor(payload);
		}

		return null;
	}

    public Object executeHealthMonitor(final Payload payload) {
        switch ( payload.getMethod() ) {
            case POST:
                return createHealthMonitor(payload.getLoadBalancers(), payload.getHealthMonitor());

            case PUT:
                return updateHealthMonitor(payload.getLoadBalancers(), payload.getHealthMonitor());

            case DELETE:
                return removeHealthMonitor(payload.getLoadBalancers(), payload.getMonitorName());

            default:
                return null;
        }
    }
	
    public Object executePoolPayload(final Payload payload) {
        switch ( payload.getMethod() ) {
            case GET: 
                return getPool(payload.getLoadBalancers(), payload.getRouteKey());

            case GET_STATE: 
                return getPoolState(payload.getLoadBalancers(), payload.getRouteKey());

            case SET_STATE: 
                return setPoolState(payload.getLoadBalancers(), payload.getRouteKey(), payload.getState());

            case PUT: 
                // Requests from a payload never ask for a dedicated virtual server.
                return createPool(payload.getLoadBalancers(), payload.getPool(), false);

            case DELETE:
                return removePool(payload.getLoadBalancers(), payload.getRouteKey(), false);

            case SET_HEALTH_MONITOR:
                return setPoolHealthMonitor(payload.getLoadBalancers(), payload.getRouteKey(), payload.getMonitorName());
                
            default:
                return null;
        }
    }

    public Object executePoolMemberPayload(final Payload payload) {
        switch ( payload.getMethod() ) {
            case GET: 
                return getPoolMembers(payload.getLoadBalancers(), payload.getRouteKey());

            case GET_STATE: 
                // Uses the payload form, which fills in states for the given members or lists all
                // of them.
                return getPoolMemberState(payload);
                
            case SET_STATE: 
                return setPoolMemberState(payload.getLoadBalancers(), payload.getRouteKey(), payload.getPoolMembers());

            case PUT: 
                return addPoolMembers(payload.getLoadBalancers(), payload.getRouteKey(), payload.getPoolMembers());

            case DELETE:
                return removePoolMembers(payload.getLoadBalancers(), payload.getRouteKey(), payload.getPoolMembers());

            default:
                return null;
        }
    }

}
