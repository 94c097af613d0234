/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

public enum CommonProtocolType
{
	PROTOCOL_TCP;

	public static CommonProtocolType fromString(String value)
	{
		return valueOf(value);
	}
}
