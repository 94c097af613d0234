/*
 * Client for a remote load-balancer API. Most public operations check their arguments and throw
 * LBException with status 412 when a check fails. They then fill a Payload with a Resource, a
 * Method, a route key, the target load balancers and any extra data, and pass it to
 * processPayload. processPayload posts the payload as JSON to one URL with a signed Authorization
 * header. A 2xx reply comes back as Boolean.TRUE when its body is empty and as the body string
 * otherwise. Mutating calls turn that into a boolean, reading calls parse the string through
 * toObject, and a non-2xx reply is thrown as an exception. Single-member, wrapper and migrate
 * variants all end in the list-based calls, so every request goes through processPayload.
 */
package com.syratec.loadbalancer.client;

import com.syratec.loadbalancer.data.HealthMonitor;
import com.syratec.loadbalancer.data.LoadBalancer;
import com.syratec.loadbalancer.data.Method;
import com.syratec.loadbalancer.data.Payload;
import com.syratec.loadbalancer.data.Pool;
import com.syratec.loadbalancer.data.PoolMember;
import com.syratec.loadbalancer.data.PoolMembers;
import com.syratec.loadbalancer.data.Resource;
import com.syratec.loadbalancer.data.RouteDescriptor;
import com.syratec.loadbalancer.data.State;
import com.syratec.loadbalancer.data.StateInfo;
import com.syratec.loadbalancer.data.States;
import com.syratec.loadbalancer.excep.LBException;
import com.syratec.loadbalancer.excep.LBExceptionContext;
import com.syratec.loadbalancer.service.ILoadBalancerService;
import com.syratec.loadbalancer.util.SecurityUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Speaks to the service over HTTP and keeps only the URL and key between calls. Each request opens
 * and closes its own HTTP client.
 */
public class LoadBalancerServiceClient implements ILoadBalancerService {

	/**
	 * Every request goes to this one endpoint, whatever its resource or method. The URL is also
	 * part of the signed string, so changing it changes the signature.
	 */
	private String apiURL;
	/**
	 * Used both as the HMAC key and as the first part of the signed message. This class never puts
	 * it in the JSON body.
	 */
	private String authorizationKey;

	/**
	 * Stores both values without checking them, so a bad URL or key only shows up when the first
	 * request is sent.
	 */
	public LoadBalancerServiceClient(String apiURL, String authorizationKey) {
		this.setApiURL(apiURL);
		this.setAuthorizationKey(authorizationKey);
	}

	public String getApiURL() {
		return apiURL;
	}

	/**
	 * processPayload reads the field on every call, so a new URL applies from the next request
	 * onward.
	 */
	public void setApiURL(String apiURL) {
		this.apiURL = apiURL;
	}

	public String getAuthorizationKey() {
		return authorizationKey;
	}

	/**
	 * Takes effect on the next signed request, because the header is computed per call.
	 */
	public void setAuthorizationKey(String authorizationKey) {
		this.authorizationKey = authorizationKey;
	}

	/**
	 * Always throws 501, whatever the arguments, and sends nothing to the server.
	 */
	public boolean syncFailoverGroup(LoadBalancer lb, String failoverGroupName) {
		throw new LBException(HttpStatus.SC_NOT_IMPLEMENTED, "not implemented");
	}

	/**
	 * Needs a non-empty load balancer list and a monitor that reports isValid(); otherwise it
	 * throws 412 before any request is built.
	 */
	public boolean createHealthMonitor(List<LoadBalancer> lbs, HealthMonitor hm) {
		if (lbs == null || lbs.isEmpty() || !hm.isValid()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		Payload payload = new Payload();
		payload.setResource(Resource.HealthMonitor);
		payload.setMethod(Method.POST);
		payload.setHealthMonitor(hm);
		payload.setLoadBalancers(lbs);
		Object res = processPayload(payload);
		// True only when the server sent an empty 2xx reply.
		if (res != null && res instanceof Boolean) {
			return ((Boolean) res).booleanValue();
		}
		// A 2xx reply with a body reaches this line and gives false. A non-2xx reply never gets
		// here, because processPayload throws instead.
		return false;
	}

	/**
	 * Names the monitor by string rather than sending a HealthMonitor object. An empty or null
	 * name is rejected with 412.
	 */
	public boolean removeHealthMonitor(List<LoadBalancer> lbs, String monitorName) {
		if (lbs == null || lbs.isEmpty() || monitorName == null || monitorName.isEmpty()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		Payload payload = new Payload();
		payload.setResource(Resource.HealthMonitor);
		payload.setMethod(Method.DELETE);
		payload.setMonitorName(monitorName);
		payload.setLoadBalancers(lbs);
		Object res = processPayload(payload);
		if (res != null && res instanceof Boolean) {
			return ((Boolean) res).booleanValue();
		}
		return false;
	}

	public boolean updateHealthMonitor(List<LoadBalancer> lbs, HealthMonitor hm) {
		if (lbs == null || lbs.isEmpty() || !hm.isValid()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		Payload payload = new Payload();
		payload.setResource(Resource.HealthMonitor);
		payload.setMethod(Method.PUT);
		payload.setHealthMonitor(hm);
		payload.setLoadBalancers(lbs);
		Object res = processPayload(payload);
		if (res != null && res instanceof Boolean) {
			return ((Boolean) res).booleanValue();
		}
		return false;
	}

	/**
	 * Only the load balancers and route key are checked. monitorName is sent as given, which can
	 * be null.
	 */
	public boolean setPoolHealthMonitor(List<LoadBalancer> lbs, String routeKey, String monitorName) {
		if (lbs == null || lbs.isEmpty() || routeKey == null || routeKey.isEmpty()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		Payload payload = new Payload();
		payload.setResource(Resource.Pool);
		payload.setMethod(Method.SET_HEALTH_MONITOR);
		payload.setRouteKey(routeKey);
		payload.setMonitorName(monitorName);
		payload.setLoadBalancers(lbs);
		Object res = processPayload(payload);
		if (res != null && res instanceof Boolean) {
			return ((Boolean) res).booleanValue();
		}
		return false;
	}

	/**
	 * The route key is copied from the pool, so the server finds the pool by pool.getRouteKey(). A
	 * pool that fails hasValidData() is rejected before sending.
	 */
	public boolean createPool(List<LoadBalancer> lbs, Pool pool, boolean requiresDedicatedVirtualServer) {
		if (lbs == null || lbs.isEmpty() || pool == null || !pool.hasValidData()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		Payload payload = new Payload();
		payload.setResource(Resource.Pool);
		payload.setMethod(Method.PUT);
		payload.setRouteKey(pool.getRouteKey());
		payload.setPool(pool);
		payload.setLoadBalancers(lbs);
		Object res = processPayload(payload);
		if (res != null && res instanceof Boolean) {
			return ((Boolean) res).booleanValue();
		}
		return false;
	}

	/**
	 * Reads the pool as JSON from the reply body. An empty 2xx body arrives as Boolean.TRUE and so
	 * gives null. A body that does not parse as a Pool throws LBException from toObject.
	 */
	public Pool getPool(List<LoadBalancer> lbs, String routeKey) {
		if (lbs == null || lbs.isEmpty() || routeKey == null || routeKey.isEmpty()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		Payload payload = new Payload();
		payload.setResource(Resource.Pool);
		payload.setMethod(Method.GET);
		payload.setRouteKey(routeKey);
		payload.setLoadBalancers(lbs);
		Object res = processPayload(payload);
		if (res != null && res instanceof String) {
			return (Pool) toObject(String.valueOf(res), Pool.class);
		}
		return null;
	}

	/**
	 * Sends a DELETE keyed only by route key and reports success the same way as the other
	 * mutators.
	 */
	public boolean removePool(List<LoadBalancer> lbs, String routeKey, boolean requiresDedicatedVirtualServer) {
		if (lbs == null || lbs.isEmpty() || routeKey == null || routeKey.isEmpty()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		Payload payload = new Payload();
		payload.setResource(Resource.Pool);
		payload.setMethod(Method.DELETE);
		payload.setRouteKey(routeKey);
		payload.setLoadBalancers(lbs);
		Object res = processPayload(payload);
		if (res != null && res instanceof Boolean) {
			return ((Boolean) res).booleanValue();
		}
		return false;
	}

	/**
	 * Like getPool, but the body is parsed as StateInfo.
	 */
	public StateInfo getPoolState(List<LoadBalancer> lbs, String routeKey) {
		if (lbs == null || lbs.isEmpty() || routeKey == null || routeKey.isEmpty()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		Payload payload = new Payload();
		payload.setResource(Resource.Pool);
		payload.setMethod(Method.GET_STATE);
		payload.setRouteKey(routeKey);
		payload.setLoadBalancers(lbs);
		Object res = processPayload(payload);
		if (res != null && res instanceof String) {
			return (StateInfo) toObject(String.valueOf(res), StateInfo.class);
		}
		return null;
	}

	/**
	 * state is not checked and is sent as given, which may be null.
	 */
	public boolean setPoolState(List<LoadBalancer> lbs, String routeKey, State state) {
		if (lbs == null || lbs.isEmpty() || routeKey == null || routeKey.isEmpty()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		Payload payload = new Payload();
		payload.setResource(Resource.Pool);
		payload.setMethod(Method.SET_STATE);
		payload.setRouteKey(routeKey);
		payload.setState(state);
		payload.setLoadBalancers(lbs);
		Object res = processPayload(payload);
		if (res != null && res instanceof Boolean) {
			return ((Boolean) res).booleanValue();
		}
		return false;
	}

	/**
	 * Asks for the members under the route key. It returns null when the reply body is empty.
	 */
	public PoolMembers getPoolMembers(List<LoadBalancer> lbs, String routeKey) {
		if (lbs == null || lbs.isEmpty() || routeKey == null || routeKey.isEmpty()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		Payload payload = new Payload();
		payload.setResource(Resource.PoolMember);
		payload.setMethod(Method.GET);
		payload.setRouteKey(routeKey);
		payload.setLoadBalancers(lbs);
		Object res = processPayload(payload);
		if (res != null && res instanceof String) {
			return (PoolMembers) toObject(String.valueOf(res), PoolMembers.class);
		}
		return null;
	}

	/**
	 * Wraps the single member in a one-element list and delegates, so poolName is used as the
	 * route key of the PUT.
	 */
	public boolean addPoolMember(List<LoadBalancer> lbs, String poolName, PoolMember poolMember) {
		if (lbs == null || lbs.isEmpty() || poolName == null || poolName.isEmpty() || poolMember == null) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		List<PoolMember> poolMembers = new ArrayList<PoolMember>();
		poolMembers.add(poolMember);
		return addPoolMembers(lbs, poolName, poolMembers);
	}

	/**
	 * Sends all members in one PUT, so the server receives the whole batch in a single request.
	 */
	public boolean addPoolMembers(List<LoadBalancer> lbs, String routeKey, List<PoolMember> poolMembers) {
		if (lbs == null || lbs.isEmpty() || routeKey == null || routeKey.isEmpty() || poolMembers == null || poolMembers.isEmpty()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		Payload payload = new Payload();
		payload.setResource(Resource.PoolMember);
		payload.setMethod(Method.PUT);
		payload.setRouteKey(routeKey);
		payload.setLoadBalancers(lbs);
		payload.setPoolMembers(poolMembers);
		Object res = processPayload(payload);
		if (res != null && res instanceof Boolean) {
			return ((Boolean) res).booleanValue();
		}
		return false;
	}

	/**
	 * Unwraps the PoolMembers holder after checking that its list is present and non-empty.
	 */
	public boolean addPoolMembers(List<LoadBalancer> lbs, String poolName, PoolMembers poolMembers) {
		if (lbs == null || lbs.isEmpty() || poolName == null || poolName.isEmpty() || poolMembers == null
				|| poolMembers.getPoolMembers() == null || poolMembers.getPoolMembers().isEmpty()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		return addPoolMembers(lbs, poolName, poolMembers.getPoolMembers());
	}

	/**
	 * Single-member form of the DELETE; poolName serves as the route key.
	 */
	public boolean removePoolMember(List<LoadBalancer> lbs, String poolName, PoolMember poolMember) {
		if (lbs == null || lbs.isEmpty() || poolName == null || poolName.isEmpty() || poolMember == null) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		List<PoolMember> poolMembers = new ArrayList<PoolMember>();
		poolMembers.add(poolMember);
		return removePoolMembers(lbs, poolName, poolMembers);
	}

	/**
	 * Unwraps the holder and delegates to the list-based DELETE.
	 */
	public boolean removePoolMembers(List<LoadBalancer> lbs, String poolName, PoolMembers poolMembers) {
		if (lbs == null || lbs.isEmpty() || poolName == null || poolName.isEmpty() || poolMembers == null
				|| poolMembers.getPoolMembers() == null || poolMembers.getPoolMembers().isEmpty()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		return removePoolMembers(lbs, poolName, poolMembers.getPoolMembers());
	}

	/**
	 * Removes every listed member in one request, mirroring addPoolMembers.
	 */
	public boolean removePoolMembers(List<LoadBalancer> lbs, String routeKey, List<PoolMember> poolMembers) {
		if (lbs == null || lbs.isEmpty() || routeKey == null || routeKey.isEmpty() || poolMembers == null || poolMembers.isEmpty()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		Payload payload = new Payload();
		payload.setResource(Resource.PoolMember);
		payload.setMethod(Method.DELETE);
		payload.setRouteKey(routeKey);
		payload.setLoadBalancers(lbs);
		payload.setPoolMembers(poolMembers);
		Object res = processPayload(payload);
		if (res != null && res instanceof Boolean) {
			return ((Boolean) res).booleanValue();
		}
		return false;
	}

	/**
	 * Does a remove and then an add as two separate requests, on the same load balancers. If the
	 * add throws, the remove has already been applied on the server. The booleans from both calls
	 * are ignored, so only an exception signals failure; otherwise the result is true. A null
	 * poolMember is rejected by removePoolMember rather than here.
	 */
	public boolean migratePoolMember(List<LoadBalancer> lbs, String fromRouteKey, String toRouteKey, PoolMember poolMember) {
		if (lbs == null || lbs.isEmpty() || fromRouteKey == null || fromRouteKey.isEmpty() || toRouteKey == null || toRouteKey.isEmpty()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		removePoolMember(lbs, fromRouteKey, poolMember);
		addPoolMember(lbs, toRouteKey, poolMember);
		return true;
	}

	/**
	 * Unwraps the holder and migrates each member of its list.
	 */
	public boolean migratePoolMember(List<LoadBalancer> lbs, String fromPoolName, String toPoolName, PoolMembers poolMembers) {
		if (lbs == null || lbs.isEmpty() || fromPoolName == null || fromPoolName.isEmpty() || toPoolName == null || toPoolName.isEmpty()
				|| poolMembers == null || poolMembers.getPoolMembers() == null || poolMembers.getPoolMembers().isEmpty()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		return migratePoolMember(lbs, fromPoolName, toPoolName, poolMembers.getPoolMembers());
	}

	/**
	 * Migrates members one at a time, and each one costs two requests. For example, 3 members give
	 * 6 POSTs in the order remove1, add1, remove2, add2, remove3, add3. The first exception stops
	 * the loop, and members moved before it stay moved.
	 */
	public boolean migratePoolMember(List<LoadBalancer> lbs, String fromPoolName, String toPoolName, List<PoolMember> poolMembers) {
		if (lbs == null || lbs.isEmpty() || fromPoolName == null || fromPoolName.isEmpty() || toPoolName == null || toPoolName.isEmpty()
				|| poolMembers == null || poolMembers.isEmpty()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		for (PoolMember poolMember : poolMembers) {
			migratePoolMember(lbs, fromPoolName, toPoolName, poolMember);
		}
		return true;
	}

	/**
	 * Each descriptor carries its own load balancer list, so the source and the target may live on
	 * different load balancers. All three arguments must pass hasValidData() before anything is
	 * sent.
	 */
	public boolean migratePoolMember(RouteDescriptor fromRouteDescriptor, RouteDescriptor toRouteDescriptor, PoolMember poolMember) {

		if (fromRouteDescriptor == null || !fromRouteDescriptor.hasValidData() || toRouteDescriptor == null || !toRouteDescriptor.hasValidData()
				|| poolMember == null || !poolMember.hasValidData()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		removePoolMember(fromRouteDescriptor.getLoadBalancers(), fromRouteDescriptor.getRouteKey(), poolMember);
		addPoolMember(toRouteDescriptor.getLoadBalancers(), toRouteDescriptor.getRouteKey(), poolMember);

		return true;
	}

	/**
	 * Loops over the holder's members with the descriptor-based single migrate, one remove/add
	 * pair per member.
	 */
	public boolean migratePoolMember(RouteDescriptor fromRouteDescriptor, RouteDescriptor toRouteDescriptor, PoolMembers poolMembers) {

		if (fromRouteDescriptor == null || !fromRouteDescriptor.hasValidData() || toRouteDescriptor == null || !toRouteDescriptor.hasValidData()
				|| poolMembers == null || poolMembers.getPoolMembers() == null || poolMembers.getPoolMembers().isEmpty()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		for (PoolMember poolMember : poolMembers.getPoolMembers()) {
			migratePoolMember(fromRouteDescriptor, toRouteDescriptor, poolMember);
		}
		return true;
	}

	/**
	 * Same loop as the PoolMembers form, taking a plain list.
	 */
	public boolean migratePoolMember(RouteDescriptor fromRouteDescriptor, RouteDescriptor toRouteDescriptor, List<PoolMember> poolMembers) {

		if (fromRouteDescriptor == null || !fromRouteDescriptor.hasValidData() || toRouteDescriptor == null || !toRouteDescriptor.hasValidData()
				|| poolMembers == null || poolMembers.isEmpty()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		for (PoolMember poolMember : poolMembers) {
			migratePoolMember(fromRouteDescriptor, toRouteDescriptor, poolMember);
		}
		return true;
	}

	/**
	 * Each PoolMember carries the state to apply, so a single SET_STATE request can give different
	 * members different states.
	 */
	public boolean setPoolMemberState(List<LoadBalancer> lbs, String routeKey, List<PoolMember> poolMembers) {
		if (lbs == null || lbs.isEmpty() || routeKey == null || routeKey.isEmpty() || poolMembers == null || poolMembers.isEmpty()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		Payload payload = new Payload();
		payload.setResource(Resource.PoolMember);
		payload.setMethod(Method.SET_STATE);
		payload.setRouteKey(routeKey);
		payload.setLoadBalancers(lbs);
		payload.setPoolMembers(poolMembers);
		Object res = processPayload(payload);
		if (res != null && res instanceof Boolean) {
			return ((Boolean) res).booleanValue();
		}
		return false;
	}

	/**
	 * Builds one member from its parts. A port of 0 or below, or a null state, is rejected with
	 * 412 before the member is created.
	 */
	public boolean setPoolMemberState(List<LoadBalancer> lbs, String poolName, String memberAddress, long memberPort, State state) {
		if (lbs == null || lbs.isEmpty() || poolName == null || poolName.isEmpty() || memberAddress == null || memberAddress.isEmpty() || state == null
				|| memberPort <= 0L) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		List<PoolMember> poolMembers = new ArrayList<PoolMember>();
		poolMembers.add(new PoolMember(memberAddress, memberPort, state));
		return setPoolMemberState(lbs, poolName, poolMembers);
	}

	/**
	 * Unwraps the holder and delegates to the list-based SET_STATE.
	 */
	public boolean setPoolMemberState(List<LoadBalancer> lbs, String poolName, PoolMembers poolMembers) {
		if (lbs == null || lbs.isEmpty() || poolName == null || poolName.isEmpty() || poolMembers == null || poolMembers.getPoolMembers() == null
				|| poolMembers.getPoolMembers().isEmpty()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		return setPoolMemberState(lbs, poolName, poolMembers.getPoolMembers());
	}

	/**
	 * The query member is built with a null state, since only its address and port identify it.
	 * The reply is parsed as States, and only the first entry's state is returned. An empty reply
	 * or an empty member list gives null.
	 */
	public State getPoolMemberState(List<LoadBalancer> lbs, String routeKey, String memberAddress, long memberPort) {
		if (lbs == null || lbs.isEmpty() || routeKey == null || routeKey.isEmpty() || memberAddress == null || memberAddress.isEmpty() || memberPort <= 0L) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		Payload payload = new Payload();
		payload.setResource(Resource.PoolMember);
		payload.setMethod(Method.GET_STATE);
		payload.setRouteKey(routeKey);
		payload.setLoadBalancers(lbs);
		List<PoolMember> poolMembers = new ArrayList<PoolMember>();
		poolMembers.add(new PoolMember(memberAddress, memberPort, null));
		payload.setPoolMembers(poolMembers);
		Object res = processPayload(payload);
		// Writes the raw reply, whether Boolean or body text, to standard output on every call.
		System.out.println("result: " + res);
		if (res != null && res instanceof String) {
			States ss = (States) toObject(String.valueOf(res), States.class);
			if (ss != null && ss.getPoolMembers() != null && !ss.getPoolMembers().isEmpty()) {
				return ss.getPoolMembers().get(0).getState();
			}
			return null;
		}
		return null;
	}

	/**
	 * Same lookup as the address/port form, but sends the caller's member as given, including any
	 * state it holds.
	 */
	public State getPoolMemberState(List<LoadBalancer> lbs, String routeKey, PoolMember poolMember) {
		if (lbs == null || lbs.isEmpty() || routeKey == null || routeKey.isEmpty() || poolMember == null) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		Payload payload = new Payload();
		payload.setResource(Resource.PoolMember);
		payload.setMethod(Method.GET_STATE);
		payload.setRouteKey(routeKey);
		payload.setLoadBalancers(lbs);
		List<PoolMember> poolMembers = new ArrayList<PoolMember>();
		poolMembers.add(poolMember);
		payload.setPoolMembers(poolMembers);
		Object res = processPayload(payload);
		System.out.println("result: " + res);
		if (res != null && res instanceof String) {
			States ss = (States) toObject(String.valueOf(res), States.class);
			if (ss != null && ss.getPoolMembers() != null && !ss.getPoolMembers().isEmpty()) {
				return ss.getPoolMembers().get(0).getState();
			}
			return null;
		}
		return null;
	}

	/**
	 * Returns the States object for every member under the route key, or null when the reply body
	 * is empty.
	 */
	public States getPoolMembersState(List<LoadBalancer> lbs, String routeKey) {
		if (lbs == null || lbs.isEmpty() || routeKey == null || routeKey.isEmpty()) {
			throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Invalid Request");
		}
		Payload payload = new Payload();
		payload.setResource(Resource.PoolMember);
		payload.setMethod(Method.GET_STATE);
		payload.setRouteKey(routeKey);
		payload.setLoadBalancers(lbs);
		Object res = processPayload(payload);
		if (res != null && res instanceof String) {
			return (States) toObject(String.valueOf(res), States.class);
		}
		return null;
	}

	/**
	 * Any serialization failure becomes null instead of an exception. A new ObjectMapper is
	 * created on every call.
	 */
	private String toJsonString(Object inputObject) {
		try {
			ObjectMapper mapper = new ObjectMapper();
			return mapper.writeValueAsString(inputObject);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Any parse failure is rethrown as LBException wrapping the cause. A JSON body of null parses
	 * to a null result rather than throwing.
	 */
	private Object toObject(String content, Class<?> valueType) {
		try {
			ObjectMapper mapper = new ObjectMapper();
			return mapper.readValue(content, valueType);
		} catch (Exception e) {
			throw new LBException(e);
		}

	}

	/**
	 * Signs and posts the payload, then sorts the reply into one of three outcomes. A 2xx reply
	 * gives Boolean.TRUE or the body String. Any other status throws LBException. Transport errors
	 * are wrapped in LBException.
	 */
	public Object processPayload(Payload payload) {
		// A new client is created per call and closed in the outer finally, so no connection pool
		// is shared between calls.
		CloseableHttpClient httpClient = HttpClients.createDefault();
		try {
			HttpPost httpPost = new HttpPost(apiURL);
			// The same timestamp string is used in the signature and in the X-timestamp header, so
			// the server can rebuild the signed string.
			String utcTime = SecurityUtil.nowUTC();
			// HMAC signature over key, URL and timestamp; the timestamp is also sent as a header
			String authorizationHeader = SecurityUtil.encodeHmacSHA256(authorizationKey, authorizationKey + apiURL + utcTime);
			httpPost.setHeader("Authorization", authorizationHeader);
			httpPost.setHeader("Content-Type", "application/json");
			httpPost.setHeader("X-timestamp", utcTime);

			// Clears the auth field on the caller's own Payload object before it is serialized.
			payload.setAuth(null);
			StringEntity reqEntity;
			try {
				// The StringEntity constructor can declare UnsupportedEncodingException; it is
				// rethrown as LBException so callers see only one exception type.
				reqEntity = new StringEntity(toJsonString(payload));
			} catch (UnsupportedEncodingException e) {
				throw new LBException(e);
			}
			httpPost.setEntity(reqEntity);
			CloseableHttpResponse response;
			response = httpClient.execute(httpPost);
			try {

				StatusLine status = response.getStatusLine();
				String content = null;
				HttpEntity entity = response.getEntity();

				// An IOException while reading the body is swallowed and leaves content null. On a
				// 2xx status that turns the result into Boolean.TRUE.
				try {
					content = EntityUtils.toString(entity, "UTF-8");
				} catch (IOException ioe) {
				}

				// Accepts 200 through 299. For example, 204 with no body gives TRUE, while 200
				// with JSON gives the String.
				if (status.getStatusCode() >= HttpStatus.SC_OK && status.getStatusCode() < HttpStatus.SC_MULTIPLE_CHOICES) {

					return content == null || content.isEmpty() ? Boolean.TRUE : content;

				} else {
					// The error body is expected to describe the failure as an LBExceptionContext.
					// If parsing fails, toObject throws, so the "Unknown" 412 below is reached
					// only when the body parses to null.
					LBExceptionContext expContext = (LBExceptionContext) toObject(content, LBExceptionContext.class);
					if (expContext != null) {
						throw new LBException(expContext);
					}
					throw new LBException(HttpStatus.SC_PRECONDITION_FAILED, "Unknown");
				}
			} finally {
				// The response is closed on every path, including the throws above, before the
				// client is closed.
				response.close();
			}

		} catch (ClientProtocolException e) {
			throw new LBException(e);
		} catch (IOException e) {
			throw new LBException(e);
		} finally {
			// A failure while closing is ignored, so it cannot hide the returned value or an
			// exception already in flight.
			try {
				httpClient.close();
			} catch (IOException e) {
			}
		}
	}
}
