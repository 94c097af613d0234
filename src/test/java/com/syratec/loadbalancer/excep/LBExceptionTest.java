/*
 * Checks how LBException.fromF5Exception reads an exception: a message in the device's error
 * layout is split into its fields under code 417, while any other message, or none, gives code 500
 * with the message kept as the error.
 */
package com.syratec.loadbalancer.excep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LBExceptionTest
{

	private static final String DEVICE_ERROR = "Exception caught in LocalLB::urn:iControl:LocalLB/Pool::create_v2()\n"
			+ "Exception: Common::OperationFailed\n"
			+ "\tprimary_error_code   : 1\n"
			+ "\tsecondary_error_code : 0\n"
			+ "\terror_string         : The requested pool web already exists";

	@Test
	public void deviceErrorIsParsed()
	{
		LBException e = LBException.fromF5Exception(new Exception(DEVICE_ERROR));
		LBExceptionContext context = e.getContext();
		assertEquals(417, context.getCode());
		assertEquals("LocalLB::urn:iControl:LocalLB/Pool::create_v2()", context.getLocation());
		assertEquals("Common::OperationFailed", context.getType());
		assertEquals("1", context.getPrimary());
		assertEquals("0", context.getSecondary());
		assertEquals("The requested pool web already exists", context.getError());
		// This error string reads as already existing, not as already removed.
		assertTrue(e.hasAlreadyExistsError());
		assertFalse(e.hasAlreadyRemovedError());
	}

	@Test
	public void otherErrorIsGeneric()
	{
		LBException e = LBException.fromF5Exception(new Exception("pool web was not found"));
		assertEquals(500, e.getContext().getCode());
		assertEquals("pool web was not found", e.getContext().getError());
		// Text saying the pool was not found counts as already removed even on the generic path.
		assertTrue(e.hasAlreadyRemovedError());
		assertFalse(e.hasAlreadyExistsError());

		// Without a message the result is still 500 and is not taken as already removed.
		LBException noMessage = LBException.fromF5Exception(new NullPointerException());
		assertEquals(500, noMessage.getContext().getCode());
		assertFalse(noMessage.hasAlreadyRemovedError());
	}

}
