/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

public enum LocalLBAddressType
{
	ATYPE_STAR_ADDRESS_STAR_PORT;

}
