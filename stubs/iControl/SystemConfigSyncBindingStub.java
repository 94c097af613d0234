/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

import java.rmi.RemoteException;

public class SystemConfigSyncBindingStub
{

	private static final String IFACE = "System/ConfigSync";

	/**
	 * The stand-in has no peers to sync with, so a named group is all it needs.
	 */
	public void synchronize_to_group(String group) throws RemoteException
	{
		if (group == null || group.isEmpty())
			throw Balancer.error(IFACE, "synchronize_to_group", Balancer.INVALID_ARGUMENT, "The failover group name is empty");
	}

}
