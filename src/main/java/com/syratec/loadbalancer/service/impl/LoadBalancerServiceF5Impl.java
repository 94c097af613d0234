/*
 * Applies load balancer changes and reads through F5 objects. Each public operation checks its
 * input and then, for every LoadBalancer in the list in order, builds a new F5 wrapper and makes
 * the same call, so a change reaches each balancer in turn. The first failure stops the loop: an
 * LBException passes through unchanged and any other exception is wrapped in one. Balancers
 * earlier in the list keep what was already applied, since nothing here undoes it. Bulk and
 * migrate overloads break their input into single-member calls, and processPayload routes a
 * Payload to these operations by resource and method.
 */
package com.syratec.loadbalancer.service.impl;

import com.syratec.loadbalancer.F5;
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
import com.syratec.loadbalancer.util.Util;

import java.util.List;

import org.apache.log4j.Logger;

public class LoadBalancerServiceF5Impl implements ILoadBalancerService{
	
	/**
	 * Used only by createPool, and only when debug logging is on.
	 */
	private static final Logger        logger                    = Logger.getLogger(LoadBalancerServiceF5Impl.class);
	

	/**
	 * Acts on a single balancer and returns the F5 result as is, with no input check or exception
	 * wrapping.
	 */
	@Override
	public boolean syncFailoverGroup(LoadBalancer lb, String failoverGroupName){
		F5 lbImpl = new F5(lb);
		return lbImpl.syncFailoverGroup(failoverGroupName);
	}
	
	@Override	
	public boolean createHealthMonitor(List<LoadBalancer> loadBalancers, HealthMonitor healthMonitor){
		// healthMonitor must be non-null, because isValid is called on it once the list passes the
		// check.
		if (loadBalancers == null || loadBalancers.isEmpty() || !healthMonitor.isValid()){
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		for (LoadBalancer lb:loadBalancers){			
			F5 lbImpl = null;
			try{
				// A new F5 is built for each balancer on every call, so no connection or wrapper
				// is reused between balancers or calls.
				lbImpl = new F5(lb);
				lbImpl.createHealthMonitor(healthMonitor);
			}catch(LBException e){
				throw e;
			}catch(Exception e){
				throw new LBException(e);
			}
		}
		
		return true;
	}
	
	@Override
	public boolean removeHealthMonitor(List<LoadBalancer> loadBalancers, String healthMonitorName){
		if (loadBalancers == null || loadBalancers.isEmpty() || Util.isBlank(healthMonitorName)){
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		for (LoadBalancer lb:loadBalancers){	
			F5 lbImpl = null;
			try{
				lbImpl = new F5(lb);
				lbImpl.removeHealthMonitor(healthMonitorName);
			}catch(LBException e){
				throw e;
			}catch(Exception e){
				throw new LBException(e);
			}
		}
		
		return true;
	}

	@Override
	public boolean updateHealthMonitor(List<LoadBalancer> loadBalancers, HealthMonitor healthMonitor){
		if (loadBalancers == null || loadBalancers.isEmpty() || !healthMonitor.isValid()){
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		for (LoadBalancer lb:loadBalancers){			
			F5 lbImpl = null;
			try{
				lbImpl = new F5(lb);
				lbImpl.updateHealthMonitor(healthMonitor);
			}catch(LBException e){
				throw e;
			}catch(Exception e){
				throw new LBException(e);
			}
		}
		
		return true;
	}
	
	@Override
	public boolean setPoolHealthMonitor(List<LoadBalancer> loadBalancers, String routeKey, String healthMonitorName) {
		
		// healthMonitorName is passed on without a check, so what a blank name does is left to F5.
		if (Util.isBlank(routeKey) || loadBalancers == null || loadBalancers.isEmpty()){
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		for (LoadBalancer lb:loadBalancers){			
			F5 lbImpl = null;
			try{
				lbImpl = new F5(lb);
				lbImpl.setPoolHealthMonitor(routeKey, healthMonitorName);
			}catch(LBException e){
				throw e;
			}catch(Exception e){
				throw new LBException(e);
			}
		}
		
		return true;
	}
	
	@Override
	public boolean createPool(List<LoadBalancer> loadBalancers, Pool pool, boolean requiresDedicatedVirtualServer) {
		
		if (logger.isDebugEnabled()) {
			logger.debug("createPool lbs:"+loadBalancers+" pool:"
					+pool +" requiresDedicatedVirtualServer:"+requiresDedicatedVirtualServer);
		}
		
		// The pool needs a non-empty route key and pool name, at least one balancer, and
		// hasValidData to pass before any balancer is changed.
		if (pool == null || pool.getRouteKey() == null || pool.getRouteKey().isEmpty() || pool.getPoolName() == null || pool.getPoolName().isEmpty() || loadBalancers == null || loadBalancers.isEmpty() || !pool.hasValidData()){			
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		for (LoadBalancer lb:loadBalancers){			
			F5 lbImpl = null;
			try{
				lbImpl = new F5(lb);
				// The pool is created first because the later steps address it by the same route
				// key: monitor, then members, then the optional virtual server.
				lbImpl.createF5Pool(pool.getRouteKey());
								
				if (!Util.isBlank(pool.getHealthMonitorName())){
				    lbImpl.setPoolHealthMonitor(pool.getRouteKey(), pool.getHealthMonitorName());
				}												
				
                if (pool.getPoolMembers() != null && !pool.getPoolMembers().isEmpty()){
                    lbImpl.addPoolMembers(pool.getRouteKey(), pool.getPoolMembers());
                }
                
                // The virtual server gets the whole Pool object rather than just the route key.
                if (requiresDedicatedVirtualServer){
                    lbImpl.createVirtualServer(pool);
                }
				
			}catch(LBException e){
				throw e;
			}catch(Exception e){
				throw new LBException(e);
			}			
		}
		
		return true;
	}
	

	@Override
	public Pool getPool(List<LoadBalancer> loadBalancers,String routeKey) {
		// loadBalancers is not checked here, so an empty list skips the loop and returns null.
		if(routeKey == null || routeKey.isEmpty()){
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}

		// The pool is read as its members with their states; only the last balancer's answer is
		// kept.
		Pool pool = null;
		for (LoadBalancer lb:loadBalancers){
			F5 lbImpl = null;
			try{
				lbImpl = new F5(lb);
				States states = lbImpl.getPoolMemberStates(routeKey);
				// A missing States answer yields a Pool with a null member list rather than an
				// error.
				pool = new Pool(routeKey, states != null ? states.getPoolMembers() : null, null);
				pool.setRouteKey(routeKey);
			}catch(LBException e){
				throw e;
			}catch(Exception e){
				throw new LBException(e);
			}
		}
		return pool;
	}
		
	@Override
	public PoolMembers getPoolMembers(List<LoadBalancer> loadBalancers,String routeKey) {
		// getPool fails for a pool that a balancer doesn't hold, before the states are read.
		Pool pool = getPool(loadBalancers,routeKey);
		// The result of getPool is null only when the balancer list is empty, because each pass of
		// its loop either assigns a new Pool or throws.
		if (pool == null){
			return null;
		} 
		
		// The member states are read a second time from every balancer, and as in getPool the last
		// balancer's answer is the one kept.
		States states = getPoolMembersState(loadBalancers, routeKey);
		
		PoolMembers result = new PoolMembers();
		// With no members found, an empty PoolMembers is returned rather than null.
		if(states!= null && states.getPoolMembers()!= null && !states.getPoolMembers().isEmpty()){
			result.setPoolMembers(states.getPoolMembers());
		}
		return result;
	}
	
	@Override
	public boolean removePool(List<LoadBalancer> loadBalancers, String routeKey, boolean requiresDedicatedVirtualServer){
		if (loadBalancers == null || loadBalancers.isEmpty() || routeKey == null || routeKey.isEmpty()){			
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		for (LoadBalancer lb:loadBalancers){
			F5 lbImpl = null;
			try{
				lbImpl = new F5(lb);
    			// The virtual server is removed before the pool, the reverse of the order in which
    			// createPool adds them.
    			if (requiresDedicatedVirtualServer){
    				lbImpl.removeVirtualServer(routeKey);
    			}
    			lbImpl.removePool(routeKey);
			}catch(LBException e){
				throw e;
			}catch(Exception e){
				throw new LBException(e);
			}
		}
		
		return true;
	}
	
	@Override
	public StateInfo getPoolState(List<LoadBalancer> loadBalancers, String routeKey){
		if (loadBalancers == null || loadBalancers.isEmpty() || routeKey == null || routeKey.isEmpty()){			
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		StateInfo stateInfo = null;
		// Each balancer overwrites stateInfo, so with balancers lb1 and lb2 the caller sees only
		// lb2's state.
		for (LoadBalancer lb:loadBalancers){
			F5 lbImpl = null;
			try{
				lbImpl = new F5(lb);				
				stateInfo = lbImpl.getPoolState(routeKey);
			}catch(LBException e){
				throw e;
			}catch(Exception e){
				throw new LBException(e);
			}
		}
		return stateInfo;
	}
	
	@Override
	public boolean setPoolState(List<LoadBalancer> loadBalancers, String routeKey, State state){
		// Unlike the other operations, bad input returns false here instead of throwing, and
		// routeKey is not checked.
		if (loadBalancers == null || loadBalancers.isEmpty() || state == null){			
			return false;
		}
		
		for (LoadBalancer lb:loadBalancers){
			F5 lbImpl = null;
			try{
				lbImpl = new F5(lb);
				lbImpl.setPoolState(routeKey, state);
			}catch(LBException e){
				throw e;
			}catch(Exception e){
				throw new LBException(e);
			}
		}
		
		return true;
	}
	
	

	@Override
	public boolean addPoolMember(List<LoadBalancer> loadBalancers, String routeKey,
			PoolMember poolMember) {
		
		if (loadBalancers == null || loadBalancers.isEmpty() || routeKey == null 
				|| routeKey.isEmpty() || poolMember == null){			
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		for (LoadBalancer lb:loadBalancers){
			F5 lbImpl = null;
			try{
				lbImpl = new F5(lb);
				lbImpl.addPoolMember(routeKey, poolMember);
			}catch(LBException e){
				throw e;
			}catch(Exception e){
				throw new LBException(e);
			}
		}
		
		return true;
	} 
	
	@Override
	public boolean addPoolMembers(List<LoadBalancer> loadBalancers, String routeKey, PoolMembers poolMembers){
		// The list overload repeats the check on the extracted list before any member is added.
		if (routeKey == null || poolMembers == null || poolMembers.getPoolMembers().isEmpty()){			
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		return addPoolMembers(loadBalancers,routeKey,poolMembers.getPoolMembers());		
	} 
	
	@Override
	public boolean addPoolMembers(List<LoadBalancer> loadBalancers, String routeKey, List<PoolMember> poolMembers){
		
		if (routeKey == null || poolMembers == null || poolMembers.isEmpty()){			
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		// Members form the outer loop. For members A and B on balancers lb1 and lb2, the order is
		// A on lb1, A on lb2, B on lb1, B on lb2. If B fails, A stays added on both.
		for (PoolMember poolMember:poolMembers){
			addPoolMember(loadBalancers,routeKey,poolMember);
		}
		
		return true;
	}
	
	@Override
	public boolean removePoolMember(List<LoadBalancer> loadBalancers, String routeKey, PoolMember poolMember){
	    if (loadBalancers == null || loadBalancers.isEmpty() || routeKey == null 
				|| routeKey.isEmpty() || poolMember == null){			
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		for (LoadBalancer lb:loadBalancers){			
			F5 lbImpl = null;
			try{
				lbImpl = new F5(lb);
				lbImpl.removePoolMember(routeKey, poolMember);
			}catch(LBException e){
				throw e;
			}catch(Exception e){
				throw new LBException(e);
			}
		}
		
		return true;
	} 
	
	@Override
	public boolean removePoolMembers(List<LoadBalancer> loadBalancers, String routeKey, List<PoolMember> poolMembers){
		
		// loadBalancers is not checked here; removePoolMember checks it again for each member.
		if (routeKey == null || poolMembers == null || poolMembers.isEmpty()){			
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		for (PoolMember poolMember:poolMembers){
			removePoolMember(loadBalancers,routeKey,poolMember);
		}
		
		return true;
	}
	
	@Override
	public boolean removePoolMembers(List<LoadBalancer> loadBalancers, String routeKey, PoolMembers poolMembers){
		
		if (routeKey == null || poolMembers == null || poolMembers.getPoolMembers() == null || poolMembers.getPoolMembers().isEmpty()){			
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		return removePoolMembers(loadBalancers, routeKey, poolMembers.getPoolMembers());
	}
	
	@Override
	public boolean migratePoolMember(List<LoadBalancer> loadBalancers, 
			String fromRouteKey, String toRouteKey, PoolMember poolMember){
		// poolMember is not checked here; removePoolMember throws the precondition error when it
		// is null.
		if (loadBalancers == null || loadBalancers.isEmpty() || fromRouteKey == null || fromRouteKey.isEmpty() 
				|| toRouteKey == null || toRouteKey.isEmpty()){			
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		// Removal comes before addition. If the add step fails, the member is already gone from
		// the source pool on every balancer.
		removePoolMember(loadBalancers, fromRouteKey, poolMember);
		addPoolMember(loadBalancers, toRouteKey, poolMember);

		return true;
	}
	
	@Override
	public boolean migratePoolMember(List<LoadBalancer> loadBalancers, 
			String fromRouteKey, String toRouteKey, PoolMembers poolMembers){
		if (loadBalancers == null || loadBalancers.isEmpty() || fromRouteKey == null || fromRouteKey.isEmpty()
				|| toRouteKey == null || toRouteKey.isEmpty() || poolMembers == null || poolMembers.getPoolMembers() == null || poolMembers.getPoolMembers().isEmpty()){
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		// Delegates to the list overload, which checks its arguments again.
		return migratePoolMember(loadBalancers,fromRouteKey,toRouteKey,poolMembers.getPoolMembers());
	}
	
	@Override
	public boolean migratePoolMember(List<LoadBalancer> loadBalancers, 
			String fromRouteKey, String toRouteKey, List<PoolMember> poolMembers){
		
		if (loadBalancers == null || loadBalancers.isEmpty() || fromRouteKey == null || fromRouteKey.isEmpty() 
				|| toRouteKey == null || toRouteKey.isEmpty() 
				|| poolMembers == null || poolMembers.isEmpty()){			
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		for(PoolMember poolMember:poolMembers){
			// Each member is fully moved (removed from every balancer, then added to every
			// balancer) before the next member starts.
			migratePoolMember(loadBalancers, fromRouteKey, toRouteKey, poolMember);
		}
		
		return true;
	}
	
	/**
	 * The descriptors carry their own balancer lists, so the source and target pools can sit on
	 * different balancers.
	 */
	@Override
	public boolean migratePoolMember(RouteDescriptor fromRouteDescriptor, 
			RouteDescriptor toRouteDescriptor, PoolMember poolMember){
		if (fromRouteDescriptor==null || !fromRouteDescriptor.hasValidData() 
				|| toRouteDescriptor == null || !toRouteDescriptor.hasValidData()
				|| poolMember == null || !poolMember.hasValidData()){
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		// Removal is checked and applied across the source balancers first, then the member is
		// added on the target balancers.
		removePoolMember(
				fromRouteDescriptor.getLoadBalancers(), fromRouteDescriptor.getRouteKey(), poolMember);
		addPoolMember(
				toRouteDescriptor.getLoadBalancers(), toRouteDescriptor.getRouteKey(), poolMember);
		return true;
	}
	
	@Override
	public boolean migratePoolMember(RouteDescriptor fromRouteDescriptor, 
			RouteDescriptor toRouteDescriptor, PoolMembers poolMembers){
		
		if (fromRouteDescriptor==null || !fromRouteDescriptor.hasValidData()
				|| toRouteDescriptor == null || !toRouteDescriptor.hasValidData()
				|| poolMembers == null || poolMembers.getPoolMembers()==null || poolMembers.getPoolMembers().isEmpty()){
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		// Members are moved one at a time, in list order, through the single-member overload.
		for (PoolMember poolMember:poolMembers.getPoolMembers()){
			migratePoolMember(fromRouteDescriptor, toRouteDescriptor, poolMember);
		}
		return true;
	}
	
	@Override
	public boolean migratePoolMember(RouteDescriptor fromRouteDescriptor, 
			RouteDescriptor toRouteDescriptor, List<PoolMember> poolMembers){
		
		if (fromRouteDescriptor==null || !fromRouteDescriptor.hasValidData()
				|| toRouteDescriptor == null || !toRouteDescriptor.hasValidData()
				|| poolMembers == null || poolMembers.isEmpty()){
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		for (PoolMember poolMember:poolMembers){
			migratePoolMember(fromRouteDescriptor, toRouteDescriptor, poolMember);
		}
		return true;
	}	
	
	@Override
	public boolean setPoolMemberState(List<LoadBalancer> loadBalancers, String routeKey, 
			String poolMemberAddress, long poolMemberPort, State state){
		
		if (loadBalancers == null || loadBalancers.isEmpty() || routeKey == null 
				|| routeKey.isEmpty() || poolMemberAddress == null || poolMemberAddress.isEmpty() || state == null){			
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		for (LoadBalancer lb:loadBalancers){
			F5 lbImpl = null;
			try{
				lbImpl = new F5(lb);
				// A new PoolMember is built from the address, port and state for each balancer
				// call.
				lbImpl.setPoolMemberState(routeKey, new PoolMember(poolMemberAddress, poolMemberPort, state));
				
			}catch(LBException e){
				throw e;
			}catch(Exception e){
				throw new LBException(e);
			}
		}
		
		return true;
	}
	
	@Override
	public boolean setPoolMemberState(List<LoadBalancer> loadBalancers, String routeKey, PoolMembers poolMembers){
		// A null PoolMembers turns into a null list, so the list overload rejects it with the
		// precondition error.
		return setPoolMemberState(loadBalancers, routeKey, poolMembers!=null?poolMembers.getPoolMembers():null);
	}
	
	@Override
	public boolean setPoolMemberState(List<LoadBalancer> loadBalancers, String routeKey, List<PoolMember> poolMembers){
		if (routeKey == null || routeKey.isEmpty() || poolMembers == null || poolMembers.isEmpty()){			
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		for (PoolMember poolMember:poolMembers){
			// Each member's own state is applied. A member with a null state or a blank address
			// throws partway through, after the earlier members are already set.
			setPoolMemberState(loadBalancers, routeKey, poolMember.getAddress(), poolMember.getPort(), poolMember.getState());
		}
		
		return true;
	}
	
	@Override
	public State getPoolMemberState(List<LoadBalancer> loadBalancers, String routeKey, String poolMemberAddress, long poolMemberPort){
		if (loadBalancers == null || loadBalancers.isEmpty() || routeKey == null 
				|| routeKey.isEmpty() || poolMemberAddress == null || poolMemberAddress.isEmpty()){			
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "Invalid Request");
		}
		
		// The state is left null because only the address and port identify the member being asked
		// about.
		return getPoolMemberState(loadBalancers, routeKey, new PoolMember(poolMemberAddress, poolMemberPort, null));
	}
	
	@Override
	public State getPoolMemberState(List<LoadBalancer> loadBalancers, String routeKey, PoolMember poolMember){
		
		// This overload does no input check. A balancer whose answer has no members leaves the
		// previous value, so if lb1 reports a state and lb2 reports nothing, lb1's state is
		// returned.
		State state = null;
		for (LoadBalancer lb:loadBalancers){
			F5 lbImpl = null;
			try{
				lbImpl = new F5(lb);
				States states = lbImpl.getPoolMemberState(routeKey, poolMember);
				if (states != null && states.getPoolMembers() != null && !states.getPoolMembers().isEmpty()){					
					// Only the first member of the answer counts, since the query names a single
					// member.
					state = states.getPoolMembers().get(0).getState();
				}
			}catch(LBException e){
				throw e;
			}catch(Exception e){
				throw new LBException(e);
			}
		}
		
		return state;
	}
	
	@Override
	public States getPoolMembersState(List<LoadBalancer> loadBalancers, String routeKey){
		
		// The last balancer's answer is returned, and an empty list returns null.
		States states = null;
		for (LoadBalancer lb:loadBalancers){
			F5 lbImpl = null;
			try{
				lbImpl = new F5(lb);
				states = lbImpl.getPoolMemberStates(routeKey);
			}catch(LBException e){
				throw e;
			}catch(Exception e){
				throw new LBException(e);
			}
		}
		
		return states;
	}
	
	private States getPoolMemberState(Payload payload){
		// When members are given, their state is filled in place on the payload's own objects;
		// otherwise every member of the pool is reported.
		if (payload.getPoolMembers() != null && !payload.getPoolMembers().isEmpty()){
			States states = new States();

			// Each member is looked up across all balancers separately, so n members on m
			// balancers make n times m F5 queries.
			for (PoolMember poolMember:payload.getPoolMembers()){
				State state = getPoolMemberState(payload.getLoadBalancers(), payload.getRouteKey(), poolMember);
				poolMember.setState(state);
			}
			states.setPoolMembers(payload.getPoolMembers());
			return states;
			
		}else{
			return getPoolMembersState(payload.getLoadBalancers(), payload.getRouteKey());
		}
	}	

	@Override
	public Object processPayload(Payload payload) {
		// A resource with no matching case falls through and returns null.
		switch(payload.getResource()){
		case Pool:
			return executePoolPayload(payload); 
		case PoolMember:
			return executePoolMemberPayload(payload);
		case HealthMonitor:
			return executeHealthMonitor(payload);
		}
		
		return null;
	}

	public Object executeHealthMonitor(Payload payload){
		// POST creates and PUT updates a health monitor, DELETE removes one by name, and any other
		// method returns null.
		switch(payload.getMethod()){
			case POST:
				return createHealthMonitor(payload.getLoadBalancers(), payload.getHealthMonitor());
			case PUT:
				return updateHealthMonitor(payload.getLoadBalancers(), payload.getHealthMonitor());
			case DELETE:
				return removeHealthMonitor(payload.getLoadBalancers(), payload.getMonitorName());
		}
		
		return null;
	}
	
	public Object executePoolPayload(Payload payload){
		
		switch(payload.getMethod()){
		// Pools made through a payload never get a dedicated virtual server, and DELETE likewise
		// leaves virtual servers alone.
		case PUT:
			return createPool(payload.getLoadBalancers(), payload.getPool(),false);
		case DELETE:
			return removePool(payload.getLoadBalancers(), payload.getRouteKey(),false);
		case GET:
			return getPool(payload.getLoadBalancers(), payload.getRouteKey());
		case GET_STATE:
			return getPoolState(payload.getLoadBalancers(), payload.getRouteKey());
		case SET_STATE:
			return setPoolState(payload.getLoadBalancers(), payload.getRouteKey(),payload.getState());
		// The monitor name is taken from the payload's monitor name field, not from a
		// HealthMonitor object.
		case SET_HEALTH_MONITOR:
			return setPoolHealthMonitor(payload.getLoadBalancers(), payload.getRouteKey(), payload.getMonitorName());
		}
		
		return null;
	}
	
	public Object executePoolMemberPayload(Payload payload){
		// GET_STATE uses the private helper, which fills in states on the payload's members or
		// reports the whole pool; other unmatched methods return null.
		switch(payload.getMethod()){
		case PUT:
			return addPoolMembers(payload.getLoadBalancers(), payload.getRouteKey(), payload.getPoolMembers());
		case DELETE:
			return removePoolMembers(payload.getLoadBalancers(), payload.getRouteKey(), payload.getPoolMembers());
		case GET:
			return getPoolMembers(payload.getLoadBalancers(), payload.getRouteKey());
		case GET_STATE:
			return getPoolMemberState(payload);
		case SET_STATE:
			return setPoolMemberState(payload.getLoadBalancers(), payload.getRouteKey(), payload.getPoolMembers());
		}
		
		return null;
	}
}
