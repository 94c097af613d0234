/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

import java.rmi.RemoteException;

public class LocalLBNodeAddressV2BindingStub
{

	/**
	 * The balancer keeps no node records, so this deletes nothing.
	 */
	public void delete_node_address(String[] nodes) throws RemoteException
	{

	}

}
