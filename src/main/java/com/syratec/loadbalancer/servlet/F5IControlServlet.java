/*
 * Single endpoint that accepts any HTTP method and hands the authenticated payload from getPayload
 * to the load balancer service. The service picks its result as mock or real from the query
 * string. The result, or any error turned into a status code, is written back as JSON.
 */
package com.syratec.loadbalancer.servlet;

import com.syratec.loadbalancer.data.Payload;
import com.syratec.loadbalancer.excep.LBException;
import com.syratec.loadbalancer.service.LBServiceSingleton;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class F5IControlServlet extends AbstractBaseServlet {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(F5IControlServlet.class);

	private static final String resource = "/iControl";

	public F5IControlServlet() {
		logger.info("F5IControlServlet created.");
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		logger.info("F5IControlServlet init.");
	}

	@Override
	public void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		try {
			Payload payload = getPayload(req, resp);

			if (logger.isDebugEnabled()) {
				// the full payload holds credentials, so only its resource and method are logged
				logger.debug("Request payload: resource=" + payload.getResource() + ", method=" + payload.getMethod());
			}

			boolean mock = false;
			// Any query string containing the substring "mock=true" selects the mock service.
			if(req.getQueryString()!=null && req.getQueryString().contains("mock=true")) {
				mock = true;
			}
			
			Object result = LBServiceSingleton.getService(mock).processPayload(payload);
			
			// A Boolean false result becomes 417, and any other result becomes 200.
			writeObject(result, resp);
		} catch (LBException ex) {
			logger.error("LBException " + ex.getMessage(), ex);
			writeException(ex, resp);

		} catch (Exception e) {
			logger.error("Exception " + e.getMessage(), e);
			writeException(e, resp);
		} catch (Throwable t) {
			logger.error("Throwable " + t.getMessage(), t);
			writeException(new LBException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, t.getMessage()), resp);
		}
	}

	@Override
	public String getResource() {
		return resource;
	}
}
