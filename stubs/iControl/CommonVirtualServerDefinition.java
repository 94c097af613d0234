/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

public class CommonVirtualServerDefinition
{

	private String name;
	private String address;
	private long port;
	private CommonProtocolType protocol;

	public CommonVirtualServerDefinition(String name, String address, long port, CommonProtocolType protocol)
	{
		this.name = name;
		this.address = address;
		this.port = port;
		this.protocol = protocol;
	}

	public String getName()
	{
		return name;
	}

}
