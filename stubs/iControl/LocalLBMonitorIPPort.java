/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

public class LocalLBMonitorIPPort
{

	private LocalLBAddressType address_type;
	private CommonIPPortDefinition ipport;

	public LocalLBMonitorIPPort(LocalLBAddressType address_type, CommonIPPortDefinition ipport)
	{
		this.address_type = address_type;
		this.ipport = ipport;
	}

}
