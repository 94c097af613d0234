package com.syratec.loadbalancer.data;

public class Constants
{

	/* HTTP Response Codes */

	public static final int STATUS_OK = 200;
	public static final int STATUS_CREATED = 201;
	public static final int STATUS_UN_AUTHORIZED = 401;
	public static final int STATUS_NOT_FOUND = 404;
	public static final int STATUS_METHOD_NOT_ALLOWED = 405;
	public static final int STATUS_PRE_CONDITION_FAILED = 412;
	/**
	 * The code LBException gives to parsed iControl failures.
	 */
	public static final int STATUS_EXECUTION_FAILED = 417;
	public static final int STATUS_INTERNAL_SERVER_ERROR = 500;
	public static final int STATUS_NOT_IMPLEMENTED = 501;

	/*
	 * http headers names used for requests and responses
	 */

	public static final String HEADER_AUTHORIZATION = "Authorization";
	public static final String HEADER_CONTENT_TYPE = "Content-Type";
	public static final String HEADER_TIMESTAMP = "X-timestamp";

	public static final String APPLICATION_JSON = "application/json";
	public static final String UTF8 = "UTF-8";
	public static final String HMACSHA256 = "HmacSHA256";

	/* error message fragments looked for in exception messages */

	public static final String ALREADY_EXISTS = "already exists";
	public static final String WAS_NOT_FOUND = "was not found";

}
