/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

import java.rmi.RemoteException;

/**
 * Every call here reads or changes the in-memory balancer handed in by Interfaces; the real
 * binding stub forwards each call to the device.
 */
public class LocalLBPoolBindingStub
{

	private static final String IFACE = "LocalLB/Pool";

	private final Balancer balancer;

	LocalLBPoolBindingStub(Balancer balancer)
	{
		this.balancer = balancer;
	}

	/**
	 * Pool i gets method i and, when given, members i; new members are enabled. Each pool needs
	 * exactly one method.
	 */
	public void create_v2(String[] pool_names, LocalLBLBMethod[] lb_methods, CommonAddressPort[][] members) throws RemoteException
	{
		if (lb_methods.length != pool_names.length)
			throw Balancer.error(IFACE, "create_v2", Balancer.INVALID_ARGUMENT, "The lb_methods array does not match the pool_names array");
		for (int i = 0; i < pool_names.length; i++)
		{
			if (balancer.pools.containsKey(pool_names[i]))
				throw Balancer.alreadyExists(IFACE, "create_v2", "pool " + pool_names[i]);
			Balancer.Pool pool = new Balancer.Pool();
			pool.method = lb_methods[i];
			if (members != null && members[i] != null)
			{
				for (CommonAddressPort m : members[i])
					pool.members.add(Balancer.member(m.getAddress(), m.getPort(), CommonEnabledState.STATE_ENABLED));
			}
			balancer.pools.put(pool_names[i], pool);
		}
	}

	public void add_member(String[] pool_names, CommonIPPortDefinition[][] members) throws RemoteException
	{
		for (int i = 0; i < pool_names.length; i++)
		{
			Balancer.Pool pool = balancer.pool(IFACE, "add_member", pool_names[i]);
			for (CommonIPPortDefinition m : members[i])
			{
				if (pool.find(m.getAddress(), m.getPort()) != null)
					throw Balancer.alreadyExists(IFACE, "add_member", "pool member " + m.getAddress() + ":" + m.getPort());
				pool.members.add(Balancer.member(m.getAddress(), m.getPort(), CommonEnabledState.STATE_ENABLED));
			}
		}
	}

	public void remove_member(String[] pool_names, CommonIPPortDefinition[][] members) throws RemoteException
	{
		for (int i = 0; i < pool_names.length; i++)
		{
			Balancer.Pool pool = balancer.pool(IFACE, "remove_member", pool_names[i]);
			for (CommonIPPortDefinition m : members[i])
			{
				LocalLBPoolMemberMemberSessionState member = pool.find(m.getAddress(), m.getPort());
				if (member == null)
					throw Balancer.notFound(IFACE, "remove_member", "pool member " + m.getAddress() + ":" + m.getPort());
				pool.members.remove(member);
			}
		}
	}

	/**
	 * Each template that a rule names must exist; the rule replaces the pool's earlier one.
	 */
	public void set_monitor_association(LocalLBPoolMonitorAssociation[] monitor_associations) throws RemoteException
	{
		for (LocalLBPoolMonitorAssociation association : monitor_associations)
		{
			Balancer.Pool pool = balancer.pool(IFACE, "set_monitor_association", association.getPool_name());
			for (String template : association.getMonitor_rule().getMonitor_templates())
				balancer.template(IFACE, "set_monitor_association", template);
			pool.monitorRule = association.getMonitor_rule();
		}
	}

	public void delete_pool(String[] pool_names) throws RemoteException
	{
		for (String name : pool_names)
		{
			balancer.pool(IFACE, "delete_pool", name);
			balancer.pools.remove(name);
		}
	}

}
