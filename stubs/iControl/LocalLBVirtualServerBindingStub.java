/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

import java.rmi.RemoteException;

/**
 * Virtual servers live in the in-memory balancer here, so they are gone when the JVM ends; the
 * real binding stub creates them on the device.
 */
public class LocalLBVirtualServerBindingStub
{

	private static final String IFACE = "LocalLB/VirtualServer";

	private final Balancer balancer;

	LocalLBVirtualServerBindingStub(Balancer balancer)
	{
		this.balancer = balancer;
	}

	/**
	 * Server i gets wildmask i, resource i and profiles i; its pool must exist, and it starts
	 * enabled.
	 */
	public void create(CommonVirtualServerDefinition[] definitions, String[] wildmasks, LocalLBVirtualServerVirtualServerResource[] resources,
			LocalLBVirtualServerVirtualServerProfile[][] profiles) throws RemoteException
	{
		for (int i = 0; i < definitions.length; i++)
		{
			String name = definitions[i].getName();
			if (balancer.virtualServers.containsKey(name))
				throw Balancer.alreadyExists(IFACE, "create", "virtual server " + name);
			balancer.pool(IFACE, "create", resources[i].getDefault_pool_name());
			Balancer.VirtualServer virtualServer = new Balancer.VirtualServer();
			virtualServer.definition = definitions[i];
			virtualServer.wildmask = wildmasks[i];
			virtualServer.resource = resources[i];
			virtualServer.profiles = profiles[i];
			balancer.virtualServers.put(name, virtualServer);
		}
	}

	public void delete_virtual_server(String[] virtual_servers) throws RemoteException
	{
		for (String name : virtual_servers)
		{
			balancer.virtualServer(IFACE, "delete_virtual_server", name);
			balancer.virtualServers.remove(name);
		}
	}

	public CommonEnabledState[] get_enabled_state(String[] virtual_servers) throws RemoteException
	{
		CommonEnabledState[] states = new CommonEnabledState[virtual_servers.length];
		for (int i = 0; i < virtual_servers.length; i++)
			states[i] = balancer.virtualServer(IFACE, "get_enabled_state", virtual_servers[i]).enabledState;
		return states;
	}

	public void set_enabled_state(String[] virtual_servers, CommonEnabledState[] states) throws RemoteException
	{
		for (int i = 0; i < virtual_servers.length; i++)
			balancer.virtualServer(IFACE, "set_enabled_state", virtual_servers[i]).enabledState = states[i];
	}

}
