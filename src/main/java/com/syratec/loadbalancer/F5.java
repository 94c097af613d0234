/*
 * Wraps the iControl API of a hardware load balancer so the service can create, change, query and
 * delete pools, virtual servers, health monitors and pool members, all named by a route key. The
 * constructor checks the LoadBalancer configuration and initializes one shared Interfaces object
 * with its host and credentials. Every later call fetches a binding stub from that object and
 * passes one-element arrays, because the API takes parallel batches. The route key names both a
 * pool and the virtual server that points at it, so one key ties the two objects together.
 * Failures are converted with LBException.fromF5Exception and rethrown; most create and set calls
 * ignore already-exists errors and remove calls ignore already-removed errors, so repeating them
 * does not throw for that reason.
 */
package com.syratec.loadbalancer;

import com.syratec.loadbalancer.data.Constants;
import com.syratec.loadbalancer.data.HealthMonitor;
import com.syratec.loadbalancer.data.HealthMonitorType;
import com.syratec.loadbalancer.data.LoadBalancer;
import com.syratec.loadbalancer.data.Pool;
import com.syratec.loadbalancer.data.PoolMember;
import com.syratec.loadbalancer.data.State;
import com.syratec.loadbalancer.data.StateInfo;
import com.syratec.loadbalancer.data.States;
import com.syratec.loadbalancer.excep.LBException;
import com.syratec.loadbalancer.util.Util;

import iControl.CommonAddressPort;
import iControl.CommonEnabledState;
import iControl.CommonIPPortDefinition;
import iControl.CommonProtocolType;
import iControl.CommonVirtualServerDefinition;
import iControl.Interfaces;
import iControl.LocalLBAddressType;
import iControl.LocalLBLBMethod;
import iControl.LocalLBMonitorBindingStub;
import iControl.LocalLBMonitorCommonAttributes;
import iControl.LocalLBMonitorIPPort;
import iControl.LocalLBMonitorIntPropertyType;
import iControl.LocalLBMonitorIntegerValue;
import iControl.LocalLBMonitorMonitorTemplate;
import iControl.LocalLBMonitorRule;
import iControl.LocalLBMonitorRuleType;
import iControl.LocalLBMonitorStrPropertyType;
import iControl.LocalLBMonitorStringValue;
import iControl.LocalLBMonitorTemplateType;
import iControl.LocalLBPoolBindingStub;
import iControl.LocalLBPoolMemberMemberSessionState;
import iControl.LocalLBPoolMonitorAssociation;
import iControl.LocalLBProfileContextType;
import iControl.LocalLBVirtualServerBindingStub;
import iControl.LocalLBVirtualServerVirtualServerProfile;
import iControl.LocalLBVirtualServerVirtualServerResource;
import iControl.LocalLBVirtualServerVirtualServerType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class F5 {

	/**
	 * Shared by all instances; callers check the debug and info levels before building messages so
	 * the string concatenation is skipped when that level is off.
	 */
	private static final Logger logger = Logger.getLogger(F5.class );


	/*
	String configurable defaults
	 */
	private static final String DEFAULT_NET_MASK = System.getProperty("f5_pool_defaultNetMask", ipAddress(255, 255, 255, 255));

	/**
	 * Read once when the class loads, so changing the system property later has no effect on a
	 * running process. createVirtualServer attaches this profile name to every virtual server it
	 * builds.
	 */
	private static final String DEFAULT_FREEDOM_HTTP_PROFILE = System.getProperty("f5_pool_default_httpProfile", "/Common/http");



	/**
	 * Maps the service's monitor types to iControl template types. Only HTTP and TCP have entries,
	 * and the static block below wraps the map so nothing can change it after class
	 * initialization.
	 */
	private static final Map<HealthMonitorType, LocalLBMonitorTemplateType> monitorType;

	/**
	 * Holds the parent template name for each monitor type. createHealthMonitor also uses it as
	 * the list of accepted types and rejects any type that has no entry here.
	 */
	private static final Map<HealthMonitorType, String> parentMonitor;
	static {
		// Static blocks run in textual order during class initialization, so both maps are
		// complete before any constructor or method can read them.
		Map<HealthMonitorType, LocalLBMonitorTemplateType> map = new HashMap<HealthMonitorType, LocalLBMonitorTemplateType>();
		map.put(HealthMonitorType.HTTP, LocalLBMonitorTemplateType.TTYPE_HTTP);
		map.put(HealthMonitorType.TCP, LocalLBMonitorTemplateType.TTYPE_TCP );
		monitorType = Collections.unmodifiableMap(map);
	}
	
	static {
		Map<HealthMonitorType, String> map = new HashMap<HealthMonitorType, String>();
		map.put(HealthMonitorType.HTTP, "http");
		map.put(HealthMonitorType.TCP, "tcp" );
		parentMonitor = Collections.unmodifiableMap(map);
	}

	/**
	 * Connection to the device shared by every method. The constructor builds it, and
	 * setInterfaces can replace it.
	 */
	private Interfaces interfaces;

	/**
	 * The validated configuration. It is used only in log and error messages and returned by
	 * getLb.
	 */
	private LoadBalancer lb;

	/**
	 * Rejects a null or invalid configuration with a precondition-failed LBException before any
	 * connection is attempted. After that it creates and initializes the shared Interfaces from
	 * the host, username and password.
	 */
	public F5(LoadBalancer lb) {
		if( lb == null || !lb.hasValidData() ) {
			throw new LBException(Constants.STATUS_PRE_CONDITION_FAILED, "No valid load balancer configuration found.");
		}
		else {
			this.lb = lb;
		}

		interfaces = new Interfaces();

		// The log line comes before initialize, so the target host and user are already recorded
		// if initialization throws.
		if( logger.isInfoEnabled() ) {
			logger.info("Initialized F5 interfaces for host: " + lb.getHost() + " user: " + lb.getUsername());
		}
		interfaces.initialize(lb.getHost(), lb.getUsername(), lb.getPassword());
	}
	
	/**
	 * Package-private. It replaces the Interfaces built by the constructor, and every call made
	 * afterwards goes through the new object.
	 */
	void setInterfaces( Interfaces interfaces ) {
		this.interfaces = interfaces;
	}
	
	/**
	 * Pushes the device configuration to the named failover group. It returns true on success and
	 * converts and rethrows every exception, so it never returns false.
	 */
	public boolean syncFailoverGroup(String failoverGroupName) {

		try {
			interfaces.getSystemConfigSync().synchronize_to_group(failoverGroupName);
			return true;
		}
		catch(Exception e) {
			// Uses the exception's class when its message is null, so the log line still says what
			// went wrong.
			logger.error(String.format("Unable to sync failover group \"%1$s\" for load balancer \"%2$s\". %3$s", failoverGroupName, lb, e.getMessage() == null ? e.getClass() : e.getMessage()));
			throw LBException.fromF5Exception(e);
		}

	}

	/**
	 * Creates an empty round-robin pool named by the route key. Members are added later through
	 * addPoolMember. If the pool already exists the call still returns true.
	 */
	public boolean createF5Pool(String routeKey) {
		if (logger.isDebugEnabled()) logger.debug( "createF5Pool routeKey: "
				+ routeKey );



		try {

			LocalLBPoolBindingStub lbPool = interfaces.getLocalLBPool();

			String[] poolName = new String[] { routeKey };
			LocalLBLBMethod[] lbMethod = new LocalLBLBMethod[] {
					LocalLBLBMethod.fromValue("LB_METHOD_ROUND_ROBIN") };
			// A null member list creates the pool with no members.
			CommonAddressPort[][] ports = null;

			lbPool.create_v2(poolName, lbMethod, ports);
			if (logger.isInfoEnabled() )logger.info( "createF5Pool routeKey: "
					+ routeKey + " Success.");

		} catch (Exception ex) {
			final LBException e = LBException.fromF5Exception(ex);
			// Only a conversion that reports already-exists is ignored. Any other failure is
			// logged and the converted exception is thrown.
			if( e.hasAlreadyExistsError() ) {
				// do not throw exception if we encounter an already exists error
			}
			else {
				logger.error("Unable to createF5Pool routeKey: " + routeKey
						+ " error: " + ex.getMessage() + " lb:" + lb);
				throw e;
			}
		}
		return true;
	}

	/**
	 * Creates a TCP virtual server named by the route key. It listens on the pool's virtual host
	 * and service port, uses the pool of the same name as its resource and carries the default
	 * HTTP profile. If the server already exists the call returns true without changing it.
	 */
	public boolean createVirtualServer(Pool pool) {
		if (logger.isDebugEnabled())
			logger.debug("createVirtualServer pool:" + pool);
		try {
			LocalLBVirtualServerBindingStub virtualServerStub = interfaces.getLocalLBVirtualServer();

			CommonProtocolType vserverProtocolType = CommonProtocolType.fromString("PROTOCOL_TCP");

			if( logger.isInfoEnabled() )
				logger.info("CommonVirtualServerDefinition name: " + pool.getRouteKey() +" host: " + pool.getVirtualHost() +" servicePort: " + pool.getServicePort());

			// Constructor arguments are, in order, the name, destination address, port and
			// protocol.
			CommonVirtualServerDefinition[] vserverDefinition = new CommonVirtualServerDefinition[]{ new CommonVirtualServerDefinition(pool.getRouteKey(), 
					pool.getVirtualHost(), 
					pool.getServicePort(), vserverProtocolType) };

			// one pool, pool name = route key
			LocalLBVirtualServerVirtualServerResource[] resource = new LocalLBVirtualServerVirtualServerResource[]{
					new LocalLBVirtualServerVirtualServerResource( 
							LocalLBVirtualServerVirtualServerType.RESOURCE_TYPE_POOL,
							pool.getRouteKey()) };


			// Jagged array with one row per virtual server and one entry per profile. Here there
			// is one server with one profile, applied in every profile context.
			LocalLBVirtualServerVirtualServerProfile[][] profile = new LocalLBVirtualServerVirtualServerProfile[1][];
			profile[0] = new LocalLBVirtualServerVirtualServerProfile[1];
			profile[0][0] = new LocalLBVirtualServerVirtualServerProfile(LocalLBProfileContextType.PROFILE_CONTEXT_TYPE_ALL, DEFAULT_FREEDOM_HTTP_PROFILE);

			// The four arrays are parallel, so index 0 of each belongs to the same virtual server.
			// The netmask defaults to the all-ones host mask unless f5_pool_defaultNetMask is set.
			virtualServerStub.create(vserverDefinition, new String[] { DEFAULT_NET_MASK },
					resource, 
					profile);

			if (logger.isInfoEnabled()) logger.info("createVirtualServer pool:" + pool
					+ " Success.");

		} catch (Exception ex) {
			final LBException e = LBException.fromF5Exception(ex);
			if( e.hasAlreadyExistsError() ) {
				// do not throw exception if we encounter an already exists error
			}
			else {
				logger.error("Unable to createVirtualServer pool: "
						+ pool + " error: " + ex.getMessage()
						+ " lb:" + lb);
				throw e;
			}
		}
		return true;
	}

	/**
	 * Creates a monitor template from the type, interval and timeout, then sets each optional
	 * string property in its own call. The template has to exist first, because every later call
	 * finds it by name. A failure part-way leaves the template with only the properties set so
	 * far.
	 */
	public boolean createHealthMonitor(HealthMonitor monitor) {
		if (logger.isDebugEnabled()) logger.debug("createHealthMonitor monitor:"
				+ monitor);
		try {

          // A null type or one without a parent entry is rejected. The RuntimeException is caught
          // below, converted and rethrown unless the conversion reports already-exists.
          if( monitor.getType() == null || !parentMonitor.containsKey(monitor.getType()) ) {
            // if no monitor type specified
            throw new RuntimeException( "Invalid monitor input missing type" );
          }
          
          LocalLBMonitorBindingStub stub = interfaces.getLocalLBMonitor();
          
          final LocalLBMonitorMonitorTemplate[] template = new LocalLBMonitorMonitorTemplate[] { 
        		  new LocalLBMonitorMonitorTemplate(
        				  monitor.getName(),
        				  monitorType.containsKey(monitor.getType()) ? monitorType.get(monitor.getType()) : LocalLBMonitorTemplateType.TTYPE_NONE) };
          
          LocalLBMonitorCommonAttributes[] attributes = new LocalLBMonitorCommonAttributes[1];
          // The star-address, star-port type with the all-zero address and port leaves the
          // monitor's destination as a wildcard instead of fixing one address and port.
          final CommonIPPortDefinition ipPort = new CommonIPPortDefinition(ipAddress(0,0,0,0), 0L);
          final LocalLBMonitorIPPort monitorIPPort = new LocalLBMonitorIPPort(
        		  LocalLBAddressType.ATYPE_STAR_ADDRESS_STAR_PORT,
        		  ipPort);
          // The parent template comes from parentMonitor, which the type check above ensures has
          // an entry for this type. The final two flags mark the template as not read-only and as
          // directly usable.
          LocalLBMonitorCommonAttributes attribute = new LocalLBMonitorCommonAttributes(
        		  parentMonitor.get(monitor.getType()),
        		  monitor.getInterval(),
        		  monitor.getTimeout(),
        		  monitorIPPort,
          false,
          true);
          attributes[0] = attribute;
          stub.create_template(template, attributes);
          
          // Each optional string is sent only when it is not blank. A null or blank value leaves
          // that property as the new template has it.
          if( Util.isNotBlank(monitor.getRequestPayload()) ) {
              LocalLBMonitorStringValue sendString = new LocalLBMonitorStringValue(LocalLBMonitorStrPropertyType.STYPE_SEND, monitor.getRequestPayload());
              stub.set_template_string_property(new String[]{monitor.getName()}, new LocalLBMonitorStringValue[]{sendString});
          }

          if( Util.isNotBlank(monitor.getSuccessResponse()) ) {
              LocalLBMonitorStringValue receiveString = new LocalLBMonitorStringValue(LocalLBMonitorStrPropertyType.STYPE_RECEIVE, monitor.getSuccessResponse());
              stub.set_template_string_property(new String[]{monitor.getName()}, new LocalLBMonitorStringValue[]{receiveString});
          }

          // The failure response is stored as the receive-drain string, separate from the receive
          // string that the success response sets above.
          if( Util.isNotBlank(monitor.getFailureResponse()) ) {
              LocalLBMonitorStringValue receiveDisableString = new LocalLBMonitorStringValue(LocalLBMonitorStrPropertyType.STYPE_RECEIVE_DRAIN, monitor.getFailureResponse());
              stub.set_template_string_property(new String[]{monitor.getName()}, new LocalLBMonitorStringValue[]{receiveDisableString});
          }
          
          // add the description
          if( Util.isNotBlank(monitor.getDescription()) ) {
        	  stub.set_description(new String[]{monitor.getName()}, new String[]{monitor.getDescription()});
          }
          
          // The username and password follow the same not-blank rule as the other strings, unlike
          // updateHealthMonitor, which sends any non-null value.
          if( Util.isNotBlank(monitor.getUserName()) ) {
        	  stub.set_template_string_property(new String[]{monitor.getName()}, 
        			  new LocalLBMonitorStringValue[]{new LocalLBMonitorStringValue(LocalLBMonitorStrPropertyType.STYPE_USERNAME, monitor.getUserName())});
          }
          
          if( Util.isNotBlank(monitor.getPassword()) ) {
        	  stub.set_template_string_property(new String[]{monitor.getName()}, 
        			  new LocalLBMonitorStringValue[]{new LocalLBMonitorStringValue(LocalLBMonitorStrPropertyType.STYPE_PASSWORD, monitor.getPassword())});
          }
          if( logger.isInfoEnabled()) logger.info("createHealthMonitor monitor:" + monitor + " lb:" + lb + " Success.");
		} catch (Exception ex) {
			// If create_template reports already-exists, control jumps here before any property
			// calls run. The existing monitor keeps its old settings, and the method still returns
			// true.
			final LBException e = LBException.fromF5Exception(ex);
			if( e.hasAlreadyExistsError() ) {
				// do not throw exception if we encounter an already exists error
			}
			else {
				logger.error("Unable to createHealthMonitor monitor: "
						+ monitor + " lb:" + lb);
				throw e;
			}
		}
		return true;
	}

	/**
	 * Deletes the monitor template by name. A template that is already gone counts as success, and
	 * any other failure is rethrown.
	 */
	public boolean removeHealthMonitor(String monitorName) {
		if (logger.isDebugEnabled()) logger.debug( "removeHealthMonitor monitorName:"
				+ monitorName );
		try {
			LocalLBMonitorBindingStub stub = interfaces.getLocalLBMonitor();
			stub.delete_template(new String[]{monitorName});
			if( logger.isInfoEnabled()) logger.info( "removeHealthMonitor monitorName:"
					+ monitorName + " lb:" + lb + " Success.");
		} catch (Exception ex) {
			final LBException e = LBException.fromF5Exception(ex);
			if( e.hasAlreadyRemovedError() ) {
				// health monitor doesn't exist
			}
			else {
				logger.error("Unable to removeHealthMonitor monitorName: "
						+ monitorName + " error: " + ex.getMessage()
						+ " lb:" + lb);
				throw e;
			}
		}
		return true;
	}

	/**
	 * Changes only the fields the caller supplied and never creates the monitor. Unlike the create
	 * and remove methods it ignores no error, so a missing monitor or any other failure is always
	 * converted and rethrown.
	 */
	public boolean updateHealthMonitor(HealthMonitor monitor) {
		if( logger.isDebugEnabled() ) logger.debug("updateHealthMonitor monitor:" + monitor);
		try {
		    LocalLBMonitorBindingStub stub = interfaces.getLocalLBMonitor();

            if( Util.isNotBlank(monitor.getDescription()) ) {
          	  stub.set_description(new String[]{monitor.getName()}, new String[]{monitor.getDescription()});
            }
		    
            if( Util.isNotBlank(monitor.getRequestPayload()) ) {
                LocalLBMonitorStringValue sendString = new LocalLBMonitorStringValue(LocalLBMonitorStrPropertyType.STYPE_SEND, monitor.getRequestPayload());
                stub.set_template_string_property(new String[]{monitor.getName()}, new LocalLBMonitorStringValue[]{sendString});
            }

            if( Util.isNotBlank(monitor.getSuccessResponse()) ) {
                LocalLBMonitorStringValue receiveString = new LocalLBMonitorStringValue(LocalLBMonitorStrPropertyType.STYPE_RECEIVE, monitor.getSuccessResponse());
                stub.set_template_string_property(new String[]{monitor.getName()}, new LocalLBMonitorStringValue[]{receiveString});
            }

            if( Util.isNotBlank(monitor.getFailureResponse()) ) {
                LocalLBMonitorStringValue receiveDisableString = new LocalLBMonitorStringValue(LocalLBMonitorStrPropertyType.STYPE_RECEIVE_DRAIN, monitor.getFailureResponse());
                stub.set_template_string_property(new String[]{monitor.getName()}, new LocalLBMonitorStringValue[]{receiveDisableString});
            }		    
		    
		    // The check here is for null only, so an empty username or password is still sent to
		    // the device. The text fields above skip blank values instead.
		    if( monitor.getUserName() != null ) {
		    	stub.set_template_string_property(new String[]{monitor.getName()}, 
	            		new LocalLBMonitorStringValue[]{new LocalLBMonitorStringValue(LocalLBMonitorStrPropertyType.STYPE_USERNAME, monitor.getUserName())});
	        }

		    if( monitor.getPassword() != null ) {
		    	stub.set_template_string_property(new String[]{monitor.getName()}, 
	            		new LocalLBMonitorStringValue[]{new LocalLBMonitorStringValue(LocalLBMonitorStrPropertyType.STYPE_PASSWORD, monitor.getPassword())});
	        }

            // The interval and timeout are sent only when positive, so zero or a negative value
            // keeps the current setting. Each one is a separate integer-property call.
            if( monitor.getInterval() > 0 ) {
                LocalLBMonitorIntegerValue interval = new LocalLBMonitorIntegerValue();
                interval.setType(LocalLBMonitorIntPropertyType.ITYPE_INTERVAL);
                interval.setValue(monitor.getInterval());
                stub.set_template_integer_property(new String[]{monitor.getName()}, new LocalLBMonitorIntegerValue[]{interval});
            }
            
            if( monitor.getTimeout() > 0 ) {
                LocalLBMonitorIntegerValue timeout = new LocalLBMonitorIntegerValue();
                timeout.setType(LocalLBMonitorIntPropertyType.ITYPE_TIMEOUT);
                timeout.setValue(monitor.getTimeout());
                stub.set_template_integer_property(new String[]{monitor.getName()}, new LocalLBMonitorIntegerValue[]{timeout});
            }
		    
            if( logger.isInfoEnabled() ) logger.info("updateHealthMonitor monitor:" + monitor + " lb:" + lb + " Success.");
			return true;
		} catch (Exception ex) {
			logger.error( "Unable to updateHealthMonitor monitor:" + monitor + " lb:" + lb );
			throw LBException.fromF5Exception(ex);
		}

	}

	/**
	 * Wraps the single name in a one-element array. For a null name that array holds one null
	 * entry, which is passed on unchanged.
	 */
	public boolean setPoolHealthMonitor(String routeKey, String healthMonitor) {
		if( logger.isDebugEnabled() ) logger.info("setPoolHealthMonitor routeKey:" + routeKey + " healthMonitor:" + healthMonitor);
		String[] healthMonitors = new String[1];
		if( healthMonitor != null ) {
			healthMonitors[0] = healthMonitor;
		}
		return setPoolHealthMonitors(routeKey, healthMonitors);
	}

	/**
	 * Assigns the given template names to the pool named by the route key as an AND-list rule,
	 * with quorum set to zero. An already-exists error is ignored and the method still returns
	 * true.
	 */
	public boolean setPoolHealthMonitors(String routeKey, String[] healthMonitors) {
		try {
			LocalLBPoolBindingStub stub = interfaces.getLocalLBPool();
			LocalLBMonitorRule rule = new LocalLBMonitorRule();
			rule.setQuorum(0L);
			rule.setType(LocalLBMonitorRuleType.MONITOR_RULE_TYPE_AND_LIST);
			rule.setMonitor_templates(healthMonitors);
			LocalLBPoolMonitorAssociation[] monitorAssociations = new LocalLBPoolMonitorAssociation[1];
			monitorAssociations[0] = new LocalLBPoolMonitorAssociation();
			monitorAssociations[0].setMonitor_rule(rule);
			monitorAssociations[0].setPool_name(routeKey);

			stub.set_monitor_association(monitorAssociations);
			if (logger.isInfoEnabled()) logger.info( "setPoolHealthMonitors routeKey: " + routeKey
					+ " healthMonitors:" + Arrays.toString(healthMonitors) + " lb:" + lb + " Success.");

		} catch (Exception ex) {
			final LBException e = LBException.fromF5Exception(ex);
			if( e.hasAlreadyExistsError() ) {
				// do not throw exception if we encounter an already exists error
			}
			else {
				logger.error("Unable to setPoolHealthMonitors routeKey: " + routeKey
						+ " error: " + ex.getMessage() + " lb:" + lb);
				throw e;
			}
		}
		return true;
	}


	/**
	 * Adds members one at a time through addPoolMember, so each also gets its session state set.
	 * The first exception stops the loop and leaves earlier members added. A null list throws
	 * NullPointerException before any conversion.
	 */
	public boolean addPoolMembers(String routeKey, List<PoolMember> poolMembers) {
		if( logger.isInfoEnabled() )logger.info("addPoolMembers routeKey: " + routeKey + " poolMembers: " + poolMembers);
        // add the members one by one
        for( PoolMember poolMember : poolMembers ) {
        	addPoolMember(routeKey, poolMember);
        }
        return true;
	}
	
	
	/**
	 * Adds one address and port to the pool and then always applies the member's session state.
	 * Re-adding an existing member is therefore ignored for the add, but its enabled state is
	 * still updated.
	 */
	public boolean addPoolMember(String routeKey, PoolMember poolMember) {
		if( logger.isInfoEnabled() ) logger.info("addPoolMember routeKey: " + routeKey + " poolMember: " + poolMember);
        try {
            String[] poolList = new String[]{routeKey};
            CommonIPPortDefinition[][] member = new CommonIPPortDefinition[1][];
            member[0] = new CommonIPPortDefinition[1];
            member[0][0] = new CommonIPPortDefinition();
            member[0][0].setAddress(poolMember.getAddress());
            member[0][0].setPort(poolMember.getPort());

			interfaces.getLocalLBPool().add_member(poolList, member);

        } catch (Exception ex) {
			final LBException e = LBException.fromF5Exception(ex);
			if (e.hasAlreadyExistsError()) {
				// ignore this error
			} else {
				logger.error("Unable to addPoolMembers routeKey: "
						+ routeKey + " poolMembers: " + poolMember
						+ " error: " + ex.getMessage());

				throw e;
			}

        }
        
        // Runs after the add, outside the try, so it also runs when the add reported
        // already-exists. Its own failures propagate from setPoolMemberState.
        setPoolMemberState(routeKey, poolMember);

        return true;
	}
	
	/**
	 * Removes the member from the pool and then deletes its node address. Both calls share one
	 * try, so when the pool removal reports already-removed the node-address delete is skipped.
	 */
	public boolean removePoolMember(String routeKey, PoolMember poolMember) {
		if( logger.isInfoEnabled() )logger.info("removePoolMember routeKey: " + routeKey + " poolMember: " + poolMember);
        try {
			String[] poolList = new String[]{routeKey};
			CommonIPPortDefinition[][] member = new CommonIPPortDefinition[1][];
			member[0] = new CommonIPPortDefinition[1];
			member[0][0] = new CommonIPPortDefinition();
			member[0][0].setAddress(poolMember.getAddress());
			member[0][0].setPort(poolMember.getPort());

			// The node address is deleted by address alone, after the pool member on this port is
			// removed.
			interfaces.getLocalLBPool().remove_member(poolList, member);

			// remove the node address as well
			interfaces.getLocalLBNodeAddressV2().delete_node_address(new String[]{poolMember.getAddress()});
		} catch (Exception ex) {
			final LBException e = LBException.fromF5Exception(ex);
			if( e.hasAlreadyRemovedError() ) {
				// node already removed
			}
			else {
				logger.error("Unable to removePoolMember routeKey: "
						+ routeKey + " poolMember: " + poolMember
						+ " error: " + ex.getMessage());

				throw e;
			}

        }
        
        return true;
	}


	/**
	 * Sets the member's session state to enabled only when its state equals ENABLED. Null or any
	 * other State disables it; for example, a member with state null ends up STATE_DISABLED. The
	 * address and port pick the member inside the pool named by the route key.
	 */
	public boolean setPoolMemberState(String routeKey, PoolMember poolMember) {
		if( logger.isInfoEnabled() )logger.info("setPoolMemberState routeKey: " + routeKey + " poolMember: " + poolMember);
		try {
			String[] poolList = new String[]{routeKey};
			LocalLBPoolMemberMemberSessionState[][] statesAofA = new LocalLBPoolMemberMemberSessionState[1][];
			statesAofA[0] = new LocalLBPoolMemberMemberSessionState[1];
			statesAofA[0][0] = new LocalLBPoolMemberMemberSessionState();
			statesAofA[0][0].setMember(new CommonIPPortDefinition());
			statesAofA[0][0].getMember().setAddress(poolMember.getAddress());
			statesAofA[0][0].getMember().setPort(poolMember.getPort());

			// update state
			if( poolMember.getState() != null && poolMember.getState().equals(State.ENABLED)) {
				statesAofA[0][0].setSession_state(CommonEnabledState.STATE_ENABLED);
			}
			else {
				statesAofA[0][0].setSession_state(CommonEnabledState.STATE_DISABLED);
			}
			interfaces.getLocalLBPoolMember().set_session_enabled_state(poolList, statesAofA);

		}
		catch (Exception ex) {
			final LBException e = LBException.fromF5Exception(ex);
			if( e.hasAlreadyExistsError() ) {
				// ignore this error
			}
			else {
				logger.error("Unable to setPoolMemberState routeKey: "
						+ routeKey + " poolMember: " + poolMember
						+ " error: " + ex.getMessage());

				throw e;
			}

		}

		return true;
	}


	public States getPoolMemberState(String routeKey, PoolMember poolMember) {
		if( logger.isInfoEnabled() )logger.info("getPoolMemberState routeKey: " + routeKey + " poolMember: " + poolMember);
		try {
			String[] poolList = new String[]{routeKey};

			States states = new States();

			LocalLBPoolMemberMemberSessionState[][] memberStates = interfaces.getLocalLBPoolMember().get_session_enabled_state(poolList);
			
			// Row 0 belongs to the single pool requested. A null or empty row gives an empty
			// States.
			if( memberStates[0] != null && memberStates[0].length > 0 ) {
				
				for( int i=0; i<memberStates[0].length; i++ ) {
					
					String a = memberStates[0][i].getMember().getAddress();
					
					if( a != null && (poolMember == null || poolMember.getAddress() == null || poolMember.getAddress().equals(a)) ) {
					
					
						// get the state
						PoolMember m = new PoolMember();
						m.setAddress(a);
						m.setPort(memberStates[0][i].getMember().getPort());

						CommonEnabledState s = memberStates[0][i].getSession_state();

						// A session state other than enabled or disabled, or null, leaves the
						// copied member's state unset.
						if( s != null && s.equals(CommonEnabledState.STATE_ENABLED)) {
							m.setState(State.ENABLED);
						}
						else if( s != null && s.equals(CommonEnabledState.STATE_DISABLED)) {
							m.setState(State.DISABLED);
						}

						// add it 
						states.add(m);
						
					}
					
				}		
				
			}

			return states;
								
		}
		catch (Exception ex) {
			final LBException e = LBException.fromF5Exception(ex);
			if( e.hasAlreadyExistsError() ) {
				// ignore this error
			}
			else {
				logger.error("Unable to getPoolMemberState routeKey: "
						+ routeKey + " poolMember: " + poolMember
						+ " error: " + ex.getMessage());

				throw e;
			}

		}
		// Reached only when an already-exists error was ignored. Callers then get null instead of
		// a States object.
		return null;
	}
	
	/**
	 * Same query as getPoolMemberState without filtering, so members with a null address are
	 * included here too. The log text reuses the single-member method's name.
	 */
	public States getPoolMemberStates(String routeKey) {
		if( logger.isInfoEnabled() )logger.info("getPoolMemberState routeKey: " + routeKey);
		try {
			String[] poolList = new String[]{routeKey};

			States states = new States();

			LocalLBPoolMemberMemberSessionState[][] memberStates = interfaces.getLocalLBPoolMember().get_session_enabled_state(poolList);
			
			// A null or empty row for the requested pool returns an empty States rather than null.
			if( memberStates[0] != null && memberStates[0].length > 0 ) {
				
				for( int i=0; i<memberStates[0].length; i++ ) {
					
					// get the state
					PoolMember m = new PoolMember();
					m.setAddress(memberStates[0][i].getMember().getAddress());
					m.setPort(memberStates[0][i].getMember().getPort());

					CommonEnabledState s = memberStates[0][i].getSession_state();

					if( s != null && s.equals(CommonEnabledState.STATE_ENABLED)) {
						m.setState(State.ENABLED);
					}
					else if( s != null && s.equals(CommonEnabledState.STATE_DISABLED)) {
						m.setState(State.DISABLED);
					}

					// add it 
					states.add(m);
					
				}		
				
			}

			return states;
								
		}
		catch (Exception ex) {
			final LBException e = LBException.fromF5Exception(ex);
			if( e.hasAlreadyExistsError() ) {
				// ignore this error
			}
			else {
				logger.error("Unable to getPoolMemberState routeKey: "
						+ routeKey + " error: " + ex.getMessage());

				throw e;
			}

		}
		return null;
	}
	
	/**
	 * Deletes the pool named by the route key. A pool that is already gone counts as success. It
	 * does not touch the virtual server of the same name.
	 */
	public boolean removePool(String routeKey) {
		if( logger.isInfoEnabled() )logger.info("removePool routeKey: " + routeKey);
		
		try {
			String[] poolList = new String[]{routeKey};
			LocalLBPoolBindingStub lbPool = interfaces.getLocalLBPool();
			lbPool.delete_pool(poolList);

		} catch (Exception ex) {
			final LBException e = LBException.fromF5Exception(ex);
			if( e.hasAlreadyRemovedError() ) {
				// ignore this error
			}
			else {
				logger.error("Unable to removePool routeKey: " + routeKey
						+ " error: " + ex.getMessage());
				throw e;
			}
		}
		return true;
	}

	/**
	 * Deletes the virtual server named by the route key. A server that is already gone counts as
	 * success, and any other failure is rethrown.
	 */
	public boolean removeVirtualServer(String routeKey) {
		if (logger.isDebugEnabled()) logger.debug( "removeVirtualServer routeKey:"
				+ routeKey );
		try {
			LocalLBVirtualServerBindingStub virtualServerStub = interfaces.getLocalLBVirtualServer();

			virtualServerStub.delete_virtual_server(new String[]{routeKey});
			if (logger.isInfoEnabled()) logger.info( "removeVirtualServer routeKey:"
					+ routeKey + " Success.");
		} catch (Exception ex) {
			final LBException e = LBException.fromF5Exception(ex);
			if( e.hasAlreadyRemovedError() ) {
				// virtual server doesn't exist
			}
			else {
				logger.error("Unable to removeVirtualServer routeKey: "
						+ routeKey + " error: " + ex.getMessage()
						+ " lb:" + lb);
				throw e;
			}
		}
		return true;
	}

	/**
	 * Reads the enabled state of the virtual server that shares the route key, not of the pool
	 * object. It returns null for an empty result, a null entry, a state other than enabled or
	 * disabled, or an ignored already-exists error.
	 */
	public StateInfo getPoolState(String routeKey) {
		if( logger.isInfoEnabled() ) logger.info("getPoolState routeKey: " + routeKey);
		try {
			String[] poolList = new String[]{routeKey};
			LocalLBVirtualServerBindingStub virtualServerStub = interfaces.getLocalLBVirtualServer();
			CommonEnabledState[] enabledState = virtualServerStub.get_enabled_state(poolList);
			if( enabledState == null || enabledState.length <= 0 ) {
				return null;
			}
			CommonEnabledState state = enabledState[0];
			if( state == null ) {
				return null;
			}
			if( state.equals(CommonEnabledState.STATE_ENABLED) ) {
				return StateInfo.ENABLED;
			}
			else if( state.equals(CommonEnabledState.STATE_DISABLED) ) {
				return StateInfo.DISABLED;
			}
			return null;
		}
		catch (Exception ex) {
			final LBException e = LBException.fromF5Exception(ex);
			if( e.hasAlreadyExistsError() ) {
				// ignore this error
			}
			else {
				logger.error("Unable to getPoolState routeKey: "
						+ routeKey + " error: " + ex.getMessage());

				throw e;
			}

		}
		return null;
	}

	/**
	 * Returns false without contacting the device when the route key is null or empty or the state
	 * is null. Otherwise ENABLED enables the virtual server named by the route key and any other
	 * State disables it.
	 */
	public boolean setPoolState(String routeKey, State state) {
		if( logger.isInfoEnabled() ) logger.info("setPoolState routeKey: " + routeKey + " state: " + state);
		if( routeKey == null || routeKey.isEmpty() || state == null ) {
			return false;
		}
		try {
			String[] poolList = new String[]{routeKey};
			LocalLBVirtualServerBindingStub virtualServerStub = interfaces.getLocalLBVirtualServer();
			CommonEnabledState[] enabledState = new CommonEnabledState[1];
			if( state.equals( State.ENABLED ) ) {
				enabledState[0] = CommonEnabledState.STATE_ENABLED;
			}
			else {
				enabledState[0] = CommonEnabledState.STATE_DISABLED;
			}
			virtualServerStub.set_enabled_state(poolList, enabledState);
		}
		catch (Exception ex) {
			final LBException e = LBException.fromF5Exception(ex);
			if( e.hasAlreadyExistsError() ) {
				// ignore this error
			}
			else {
				logger.error("Unable to setPoolState routeKey: "
						+ routeKey + " state: " + state + " error: " + ex.getMessage());

				throw e;
			}

		}
		return true;
	}

	/**
	 * Returns the configuration passed to the constructor, which is never null once construction
	 * succeeds.
	 */
	public LoadBalancer getLb() {
		return lb;
	}

	private static String ipAddress(int b1, int b2, int b3, int b4) {
		return b1 + "." + b2 + "." + b3 + "." + b4;
	}

}
