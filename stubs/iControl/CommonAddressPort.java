/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

public class CommonAddressPort
{

	private String address;
	private long port;

	public CommonAddressPort(String address, long port)
	{
		this.address = address;
		this.port = port;
	}

	public String getAddress()
	{
		return address;
	}

	public long getPort()
	{
		return port;
	}

}
