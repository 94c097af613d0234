/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

public class CommonIPPortDefinition
{

	private String address;
	private long port;

	public CommonIPPortDefinition()
	{

	}

	public CommonIPPortDefinition(String address, long port)
	{
		this.address = address;
		this.port = port;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public long getPort()
	{
		return port;
	}

	public void setPort(long port)
	{
		this.port = port;
	}

}
