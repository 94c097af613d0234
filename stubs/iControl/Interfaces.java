/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

/**
 * Credentials are not checked; every Interfaces initialized with one host drives the same balancer.
 */
public class Interfaces
{

	private Balancer balancer;

	public boolean initialize(String host, String username, String password)
	{
		balancer = Balancer.forHost(host);
		return true;
	}

	public SystemConfigSyncBindingStub getSystemConfigSync()
	{
		return new SystemConfigSyncBindingStub();
	}

	public LocalLBPoolBindingStub getLocalLBPool()
	{
		return new LocalLBPoolBindingStub(balancer);
	}

	public LocalLBPoolMemberBindingStub getLocalLBPoolMember()
	{
		return new LocalLBPoolMemberBindingStub(balancer);
	}

	public LocalLBVirtualServerBindingStub getLocalLBVirtualServer()
	{
		return new LocalLBVirtualServerBindingStub(balancer);
	}

	public LocalLBMonitorBindingStub getLocalLBMonitor()
	{
		return new LocalLBMonitorBindingStub(balancer);
	}

	public LocalLBNodeAddressV2BindingStub getLocalLBNodeAddressV2()
	{
		return new LocalLBNodeAddressV2BindingStub();
	}

}
