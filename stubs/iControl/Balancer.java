/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One balancer's objects, kept in memory for the life of the JVM and shared by every Interfaces
 * initialized with its host.
 */
class Balancer
{

	static final int ALREADY_EXISTS = 1;
	static final int NOT_FOUND = 2;
	static final int INVALID_ARGUMENT = 3;

	/**
	 * Kept in this JVM only; the real library holds no balancer state locally, and each of its
	 * calls acts on the device itself.
	 */
	private static final Map<String, Balancer> balancers = new HashMap<String, Balancer>();

	final Map<String, Pool> pools = new HashMap<String, Pool>();
	final Map<String, VirtualServer> virtualServers = new HashMap<String, VirtualServer>();
	final Map<String, MonitorTemplate> templates = new HashMap<String, MonitorTemplate>();

	static class Pool
	{
		LocalLBLBMethod method;
		final List<LocalLBPoolMemberMemberSessionState> members = new ArrayList<LocalLBPoolMemberMemberSessionState>();
		LocalLBMonitorRule monitorRule;

		LocalLBPoolMemberMemberSessionState find(String address, long port)
		{
			for (LocalLBPoolMemberMemberSessionState m : members)
			{
				if (m.getMember().getAddress().equals(address) && m.getMember().getPort() == port)
					return m;
			}
			return null;
		}
	}

	static class VirtualServer
	{
		CommonVirtualServerDefinition definition;
		String wildmask;
		LocalLBVirtualServerVirtualServerResource resource;
		LocalLBVirtualServerVirtualServerProfile[] profiles;
		CommonEnabledState enabledState = CommonEnabledState.STATE_ENABLED;
	}

	static class MonitorTemplate
	{
		LocalLBMonitorTemplateType type;
		LocalLBMonitorCommonAttributes attributes;
		final Map<LocalLBMonitorStrPropertyType, String> strings = new EnumMap<LocalLBMonitorStrPropertyType, String>(LocalLBMonitorStrPropertyType.class);
		final Map<LocalLBMonitorIntPropertyType, Long> integers = new EnumMap<LocalLBMonitorIntPropertyType, Long>(LocalLBMonitorIntPropertyType.class);
		String description;
	}

	static synchronized Balancer forHost(String host)
	{
		Balancer balancer = balancers.get(host);
		if (balancer == null)
		{
			balancer = new Balancer();
			balancers.put(host, balancer);
		}
		return balancer;
	}

	Pool pool(String iface, String method, String name) throws RemoteException
	{
		Pool pool = pools.get(name);
		if (pool == null)
			throw notFound(iface, method, "pool " + name);
		return pool;
	}

	VirtualServer virtualServer(String iface, String method, String name) throws RemoteException
	{
		VirtualServer virtualServer = virtualServers.get(name);
		if (virtualServer == null)
			throw notFound(iface, method, "virtual server " + name);
		return virtualServer;
	}

	MonitorTemplate template(String iface, String method, String name) throws RemoteException
	{
		MonitorTemplate template = templates.get(name);
		if (template == null)
			throw notFound(iface, method, "monitor template " + name);
		return template;
	}

	static LocalLBPoolMemberMemberSessionState member(String address, long port, CommonEnabledState state)
	{
		LocalLBPoolMemberMemberSessionState member = new LocalLBPoolMemberMemberSessionState();
		member.setMember(new CommonIPPortDefinition(address, port));
		member.setSession_state(state);
		return member;
	}

	static RemoteException alreadyExists(String iface, String method, String what)
	{
		return error(iface, method, ALREADY_EXISTS, "The requested " + what + " already exists");
	}

	static RemoteException notFound(String iface, String method, String what)
	{
		return error(iface, method, NOT_FOUND, "The requested " + what + " was not found");
	}

	/**
	 * The device's error form: location, type, primary and secondary code, then the error string.
	 */
	static RemoteException error(String iface, String method, int code, String text)
	{
		// Built here as a plain RemoteException holding the device's message text; with the real
		// library such errors come back from the device as SOAP faults.
		return new RemoteException("Exception caught in " + iface.substring(0, iface.indexOf('/')) + "::urn:iControl:" + iface + "::" + method + "()\n"
				+ "Exception: Common::OperationFailed\n"
				+ "\tprimary_error_code   : " + code + "\n"
				+ "\tsecondary_error_code : 0\n"
				+ "\terror_string         : " + text);
	}

}
