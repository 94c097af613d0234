/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

public class LocalLBVirtualServerVirtualServerResource
{

	private LocalLBVirtualServerVirtualServerType type;
	private String default_pool_name;

	public LocalLBVirtualServerVirtualServerResource(LocalLBVirtualServerVirtualServerType type, String default_pool_name)
	{
		this.type = type;
		this.default_pool_name = default_pool_name;
	}

	public String getDefault_pool_name()
	{
		return default_pool_name;
	}

}
