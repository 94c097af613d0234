/*
 * Shared base for JSON servlets that read a signed request body, check its signature and
 * timestamp, fill in default credentials, and write results or errors back as JSON. A subclass
 * calls getPayload, which parses the body into a Payload, takes auth from the body or from
 * headers, calls authenticate, then updateDefaults. The subclass then passes its result to
 * writeObject, or any thrown exception to writeException. The signing key and default API
 * credentials are read from system properties and cached in instance fields. Every HTTP method
 * handler in this class answers 405 unless a subclass overrides it.
 */
package com.syratec.loadbalancer.servlet;

import com.syratec.loadbalancer.data.Auth;
import com.syratec.loadbalancer.data.LoadBalancer;
import com.syratec.loadbalancer.data.Payload;
import com.syratec.loadbalancer.excep.LBException;
import com.syratec.loadbalancer.excep.LBExceptionContext;
import com.syratec.loadbalancer.service.ILoadBalancerService;
import com.syratec.loadbalancer.service.LBServiceSingleton;
import com.syratec.loadbalancer.util.SecurityUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public abstract class AbstractBaseServlet extends HttpServlet {

	private static final Logger logger = Logger.getLogger(AbstractBaseServlet.class);

	private static final long serialVersionUID = 1L;

	protected static final String CONTENT_TYPE_JSON = "application/json";

	/**
	 * Cached after the first successful system property read; see getRequestSigningKey.
	 */
	protected String requestSigningKey;
	/**
	 * Starts at -1 so that, with no property set, the getter falls back to 60000 ms.
	 */
	protected long allowRequestBacklogTimeInMillisWindow = -1;

	protected String apiUser;
	protected String apiPassword;

	/**
	 * Resource path served by the subclass.
	 */
	public abstract String getResource();

	/**
	 * Returns the path segment at the given zero-based index, or null when the request has no path
	 * info or fewer segments.
	 */
	public String getResourceIdPathParam(HttpServletRequest req, int index) {
		if (req == null) {
			return null;
		}
		String[] params = getPathParams(req);
		if (params != null && params.length > index) {
			return params[index];
		}
		return null;
	}

	/**
	 * Splits the path info on "/" after dropping one leading slash, so "/abc/def" gives
	 * ["abc","def"]. The negative split limit keeps trailing empty segments: "/abc/" gives
	 * ["abc",""], and "/" gives [""].
	 */
	public String[] getPathParams(HttpServletRequest req) {
		String path = req.getPathInfo();
		if (path == null) {
			return null;
		}
		String[] params = null;
		if (path.startsWith("/")) {
			params = path.substring(1).split("/", -2);
		} else {
			params = path.split("/", -2);
		}
		return params;
	}

	/**
	 * Sends 412 when the first path segment is missing or empty, for example for path info "/". It
	 * still returns that value afterward, so the caller must check for null or empty.
	 */
	public String getResourceIdPathParam(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String pathParam = getResourceIdPathParam(req, 0);
		if (pathParam == null || pathParam.isEmpty()) {
			sendStatusAndComplete(HttpServletResponse.SC_PRECONDITION_FAILED, resp);
		}
		return pathParam;
	}

	public void setStatus(int statusCode, HttpServletResponse resp) throws IOException {
		if (resp == null)
			return;
		resp.setStatus(statusCode);
		resp.setContentType(CONTENT_TYPE_JSON);
	}

	/**
	 * Writes a body holding an LBExceptionContext with only the status code. Flushing commits the
	 * response.
	 */
	public void sendStatusAndComplete(int statusCode, HttpServletResponse resp) throws IOException {
		setStatus(statusCode, resp);
		resp.getWriter().write(toJSONString(new LBExceptionContext(statusCode, null)));
		resp.flushBuffer();
	}

	/**
	 * A Boolean false result maps to 417. Boolean true, null or any other object maps to 200.
	 */
	public void writeObject(Object object, HttpServletResponse resp) throws IOException {
		int statusCode = HttpServletResponse.SC_OK;
		if (object != null && object instanceof Boolean && !((Boolean) object)) {
			statusCode = HttpServletResponse.SC_EXPECTATION_FAILED;
		}
		writeObject(object, statusCode, resp);
	}

	public void writeObject(Object object, int statusCode, HttpServletResponse resp) throws IOException {

		if (resp == null) {
			return;
		}

		// A status of 0 is treated as 500.
		if (statusCode == 0) {
			statusCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
		}
		setStatus(statusCode, resp);

		// Null and Boolean results set only the status and content type; no body is written for them.
		if (object != null && !(object instanceof Boolean)) {
			String response = toJSONString(object);
			if (logger.isDebugEnabled()) {
				logger.debug("statusCode: " + statusCode);
				logger.debug(response);
			}
			resp.getWriter().print(response);
			resp.getWriter().flush();
		}
	}

	/**
	 * Serializes with null fields left out. Returns "" for a null object or when serialization
	 * fails, so a failure yields an empty body rather than an exception.
	 */
	public String toJSONString(Object object) {
		if (object == null) {
			return "";
		}
		try {
			ObjectMapper mapper = new ObjectMapper();
			mapper.getSerializationConfig().setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
			return mapper.writeValueAsString(object);

		} catch (Exception e) {
			// ignore
		}
		return "";
	}

	/**
	 * Returns null on any parse failure, which getPayload turns into a 412.
	 */
	public Object toObject(String json, Class<?> objectType) {
		if (json == null) {
			return null;
		}
		try {
			ObjectMapper mapper = new ObjectMapper();
			return mapper.readValue(json, objectType);

		} catch (Exception e) {
			// ignore
		}
		return null;
	}

	/**
	 * Joins the body's lines with no separator, so line breaks are dropped before parsing.
	 * Whitespace between JSON tokens does not need them.
	 */
	public Object getObject(HttpServletRequest req, Class<?> objectType) throws IOException {
		StringBuffer buf = new StringBuffer();
		String line = null;
		BufferedReader reader = req.getReader();
		while ((line = reader.readLine()) != null) {
			buf.append(line);
		}
		return toObject(buf.toString(), objectType);
	}

	public Payload getPayload(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		Payload p = (Payload) getObject(req, Payload.class);
		// A body that fails to parse, or lacks a resource or method, is rejected with 412.
		if (p == null || p.getResource() == null || p.getMethod() == null) {
			throw new LBException(new LBExceptionContext(HttpServletResponse.SC_PRECONDITION_FAILED, "Invalid Payload"));
		}

		// Auth sent in the body takes precedence. The headers are used only when the body has
		// none.
		if (p.getAuth() == null) {
			String authKey = req.getHeader("Authorization");
			if (authKey != null && !authKey.isEmpty()) {
				p.setAuth(new Auth(authKey, req.getHeader("X-timestamp")));
			}
		}

		// Signs against the full request URL, with "?" and the query string appended when present.
		if (!authenticate(p.getAuth(),
				req.getRequestURL().append(req.getQueryString() != null ? "?" + req.getQueryString() : ""))) {
			throw new LBException(new LBExceptionContext(HttpServletResponse.SC_UNAUTHORIZED, "Unauthorized"));
		}

		updateDefaults(p);
		
		return p;
	}

	/**
	 * Needs at least one load balancer with a non-empty host, or it throws 412. An empty list
	 * throws, but a null list returns without error. Entries with no host are skipped and left
	 * unchanged.
	 */
	protected void updateDefaults(Payload p) 
	{
		if (p==null || p.getLoadBalancers() == null){
			return;
		}
		
		boolean lbFound = false;
		for (LoadBalancer lb : p.getLoadBalancers()) {
            if (lb == null || lb.getHost()==null || lb.getHost().isEmpty()){
                continue;
            }
            if (lb.getUsername()==null ||lb.getUsername().isEmpty()){
                /*
                 * If username is missing, then we replace both username and password with the defaults
                 */
                lb.setUsername(getAPIUser());
                lb.setPassword(getAPIPassword());
            }
            
            lbFound = true;
        }
	
	    if (!lbFound) {
	        throw new LBException(HttpServletResponse.SC_PRECONDITION_FAILED,
	                "No valid load balancer configuration found.");
	    }
	}
	
	
	/**
	 * Returns false when auth, its key or the URL is missing, or when the HMAC cannot be computed.
	 * A stale or unparsable timestamp throws a 401 instead of returning false.
	 */
	protected boolean authenticate(Auth auth, StringBuffer url) {
		if (auth == null || auth.getKey() == null || auth.getKey().isEmpty() || url == null) {
			return false;
		}

		if (!SecurityUtil.isTimeInRange(auth.getUtcTime(),
				getAllowRequestBacklogTimeInMillisWindow())) {
			throw new LBException(HttpServletResponse.SC_UNAUTHORIZED, "Timelapsed request");
		}

		// The HMAC input is signing key + URL + timestamp, keyed with the signing key. The client
		// must build the same string and send the Base64 result as its key.
		String key = SecurityUtil.encodeHmacSHA256(getRequestSigningKey(),
				getRequestSigningKey() + url + auth.getUtcTime());
		if (key == null) {
			return false;
		}

		// MessageDigest.isEqual compares the full byte arrays without stopping at the first
		// mismatch.
		return MessageDigest.isEqual(key.getBytes(StandardCharsets.UTF_8),
				auth.getKey().getBytes(StandardCharsets.UTF_8));
	}

	public void writeException(LBException ex, HttpServletResponse resp) throws IOException {
		// A null exception writes the string "Unknown Error" with 404. A non-null exception with a
		// null context gets 404 and no body, because writeObject skips null objects.
		writeObject((ex != null ? ex.getContext() : "Unknown Error"),
				(ex != null && ex.getContext() != null ? ex.getContext().getCode()
						: HttpServletResponse.SC_NOT_FOUND),
				resp);
	}

	public void writeException(Exception ex, HttpServletResponse resp) throws IOException {
		if (ex instanceof LBException) {
			writeException((LBException) ex, resp);
		} else {
			// The message is written as a JSON string. A null message gives a 500 with no body.
			writeObject(ex.getMessage(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR, resp);
		}
	}

	public void writeException(LBExceptionContext ctx, HttpServletResponse resp) throws IOException {
		writeObject(ctx, (ctx != null ? ctx.getCode() : HttpServletResponse.SC_NOT_FOUND), resp);
	}

	/**
	 * Throws 500 on every call until the system property is set. Once read, the value is kept for
	 * the life of the servlet.
	 */
	protected String getRequestSigningKey() {
		if (requestSigningKey == null) {
			requestSigningKey = System.getProperty("f5iControl_requestSigningKey");
		}
		if (requestSigningKey == null) {
			throw new LBException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "requestSigningKey Not configured");
		}
		return requestSigningKey;
	}

	/**
	 * The property is re-read on each call. An unparsable value gives 60000, and a zero or
	 * negative value also becomes 60000. When the property is absent, the last stored value is
	 * reused.
	 */
	protected long getAllowRequestBacklogTimeInMillisWindow() {
		String s = System.getProperty("allowRequestBacklogTimeInMillisWindow");
		if (s != null && !s.isEmpty()) {
			try {
				allowRequestBacklogTimeInMillisWindow = Long.parseLong(s);
			} catch (Exception e) {
				allowRequestBacklogTimeInMillisWindow = 60 * 1000; // 60 seconds
			}
		}
		if (allowRequestBacklogTimeInMillisWindow <= 0) {
			allowRequestBacklogTimeInMillisWindow = 60 * 1000;
		}
		return allowRequestBacklogTimeInMillisWindow;
	}

	/**
	 * Reads the property each time until it is found, then caches it. It may return null, in which
	 * case updateDefaults sets a null username.
	 */
	protected String getAPIUser() {
		if (apiUser == null) {
			apiUser = System.getProperty("f5icontrol_apiUser");
		}
		return apiUser;
	}

	protected String getAPIPassword() {
		if (apiPassword == null) {
			apiPassword = System.getProperty("f5icontrol_apiPassword");
		}
		return apiPassword;
	}

	public ILoadBalancerService getLoadBalancerService() {
		return LBServiceSingleton.service;
	}

	/**
	 * These handlers answer 405 only for requests that reach the default HttpServlet dispatch.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		sendStatusAndComplete(HttpServletResponse.SC_METHOD_NOT_ALLOWED, resp);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		sendStatusAndComplete(HttpServletResponse.SC_METHOD_NOT_ALLOWED, resp);
	}

	public void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		sendStatusAndComplete(HttpServletResponse.SC_METHOD_NOT_ALLOWED, resp);
	}

	public void doTrace(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		sendStatusAndComplete(HttpServletResponse.SC_METHOD_NOT_ALLOWED, resp);
	}

	public void doOptions(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		sendStatusAndComplete(HttpServletResponse.SC_METHOD_NOT_ALLOWED, resp);
	}

	public void doHead(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		sendStatusAndComplete(HttpServletResponse.SC_METHOD_NOT_ALLOWED, resp);
	}
}
