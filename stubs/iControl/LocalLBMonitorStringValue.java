/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

public class LocalLBMonitorStringValue
{

	private LocalLBMonitorStrPropertyType type;
	private String value;

	public LocalLBMonitorStringValue(LocalLBMonitorStrPropertyType type, String value)
	{
		this.type = type;
		this.value = value;
	}

	public LocalLBMonitorStrPropertyType getType()
	{
		return type;
	}

	public String getValue()
	{
		return value;
	}

}
