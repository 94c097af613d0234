/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

public class LocalLBNodeAddressV2BindingStub
{

	/**
	 * The balancer keeps no node records, so this changes nothing.
	 */
	public void removeProperty(String address)
	{

	}

}
