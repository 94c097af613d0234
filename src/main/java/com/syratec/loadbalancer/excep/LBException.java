/*
 * Unchecked exception that carries an LBExceptionContext holding a status code and error text.
 * Constructors either build the context from a code and message, default to status 500 for a
 * wrapped exception, or take a supplied context. fromF5Exception parses a five-line iControl
 * message into a context with status 417, and falls back to the generic wrapper when the text does
 * not match. The two has...Error checks look at the message first, then defer to the context.
 */
package com.syratec.loadbalancer.excep;

import com.syratec.loadbalancer.data.Constants;

import java.io.BufferedReader;
import java.io.StringReader;

public class LBException extends RuntimeException
{

	private static final long serialVersionUID = 1L;
	private LBExceptionContext context = null;

	public LBException(int code, String message)
	{
		super(message);
		this.context = new LBExceptionContext(code, message);
	}

	public LBException(Exception ex)
	{
		super(ex.getMessage(), ex);
		this.context = new LBExceptionContext(Constants.STATUS_INTERNAL_SERVER_ERROR, ex.getMessage());
	}

	public LBException(LBExceptionContext context)
	{
		// A null context gives the message "Unknown" and leaves context null, so getContext can
		// return null.
		super(context != null ? context.getError() : "Unknown");
		setContext(context);
	}

	public LBException(LBExceptionContext context, Exception ex)
	{
		super(context != null ? context.getError() : "Unknown", ex);
		setContext(context);
	}

	public LBException(int code, Exception ex)
	{
		super(ex);
		this.context = new LBExceptionContext(code, ex.getMessage());
	}

	public LBExceptionContext getContext()
	{
		return context;
	}

	public void setContext(LBExceptionContext context)
	{
		this.context = context;
	}

	public static LBException fromF5Exception(Exception ex)
	{
		try
		{
			BufferedReader in = new BufferedReader(new StringReader(ex.getMessage()));
			// All five lines must exist: readLine returns null past the end, trim then throws, and
			// the catch falls back to the generic wrapper.
			String exLocation = in.readLine().trim();
			String exType = in.readLine().trim();
			String exPrimary = in.readLine().trim();
			String exSecondary = in.readLine().trim();
			String exError = in.readLine().trim();
			int idx = -1;

			if (-1 != exLocation.indexOf(":urn:iControl:"))
			{
				String location = "";
				String type = "";
				String primary = "";
				String secondary = "";
				String error = "";

				if (-1 != (idx = exLocation.indexOf("Exception caught in ")))
				{
					// Skips the first 20 characters, the length of "Exception caught in ";
					// likewise 11 below is the length of "Exception: ".
					location = exLocation.substring(20);
				}
				if (-1 != (idx = exType.indexOf("Exception: ")))
				{
					type = exType.substring(11);
				}

				// Primary, secondary and error text are extracted only for
				// Common::OperationFailed, and other types keep them empty. Each value starts two
				// characters after the first colon, so "error: bad name" gives "bad name".
				if (type.equals("Common::OperationFailed"))
				{
					if (-1 != (idx = exPrimary.indexOf(":")))
					{
						primary = exPrimary.substring(idx + 2);
					}
					if (-1 != (idx = exSecondary.indexOf(":")))
					{
						secondary = exSecondary.substring(idx + 2);
					}

					if (-1 != (idx = exError.indexOf(":")))
					{
						error = exError.substring(idx + 2);
					}
				}

				return new LBException(new LBExceptionContext(Constants.STATUS_EXECUTION_FAILED, error, location, type, primary,
						secondary), ex);
			}
		}
		catch (Exception e)
		{
			// message not in the expected iControl format; fall back to a generic exception
		}
		return new LBException(ex);
	}

	public boolean hasAlreadyExistsError()
	{
		// True when the message contains "already exists". Otherwise the context decides, and a
		// missing context means false.
		String m = getMessage();
		if (m != null)
		{
			if (m.contains(Constants.ALREADY_EXISTS))
				return true;
		}
		return context != null ? context.hasAlreadyExistsError() : false;
	}

	public boolean hasAlreadyRemovedError()
	{
		String m = getMessage();
		if (m != null)
		{
			if (m.contains(Constants.WAS_NOT_FOUND))
				return true;
		}
		return context != null ? context.hasAlreadyRemovedError() : false;
	}
}
