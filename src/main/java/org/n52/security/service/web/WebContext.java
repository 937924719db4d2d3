package org.n52.security.service.web;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.n52.security.common.util.URLUtils;

/**
 * The request and response of one web request, as the processors see them.
 */
public class WebContext {

    private final HttpServletRequest m_request;
    private final HttpServletResponse m_response;

    public WebContext(HttpServletRequest request, HttpServletResponse response) {
        m_request = request;
        m_response = response;
    }

    public HttpServletRequest getRequest() {
        return m_request;
    }

    /**
     * @return the request URL without its query
     */
    public String getRequestLocation() {
        return m_request.getRequestURL().toString();
    }

    /**
     * @return scheme, host, port and context path; the request location starts with it
     */
    public String getContextLocation() {
        final String requestLocation = getRequestLocation();
        final int pathStart = requestLocation.length() - m_request.getRequestURI().length();
        return requestLocation.substring(0, pathStart) + m_request.getContextPath();
    }

    /**
     * @param path a path within the context, such as "/login"
     * @return the context location followed by the path
     */
    public String buildContextLocation(String path) {
        // Nothing goes in between, so path must start with '/'.
        return getContextLocation() + path;
    }

    /**
     * @param consumeBody true to take all parameters, those of a form body too, instead of the
     *        query string
     * @return the request location with its parameters as query
     */
    public String getRequestLocationIncludingParameter(boolean consumeBody) {
        if (consumeBody) {
            // Keeps the parameter map's order, so "x=1" stays ahead of "form=a+b".
            final Map<String, Collection<String>> parameters = new LinkedHashMap<>();
            // The map holds query and form body parameters alike; reading it may consume a form
            // body.
            for (final Map.Entry<String, String[]> parameter : m_request.getParameterMap().entrySet()) {
                parameters.put(parameter.getKey(), Arrays.asList(parameter.getValue()));
            }
            return URLUtils.appendQueryToUrl(getRequestLocation(), parameters);
        }
        final String query = m_request.getQueryString();
        // The query string is passed on raw, not re-encoded.
        return query == null ? getRequestLocation() : getRequestLocation() + "?" + query;
    }

    public String getRequestorIP() {
        // The direct peer, which is a proxy where one sits in front.
        return m_request.getRemoteAddr();
    }

    /**
     * @return the addresses of every X-Forwarded-For header; empty without one
     */
    public List<String> getForwardedIPs() {
        final List<String> ips = new ArrayList<>();
        final Enumeration<String> headers = m_request.getHeaders("X-Forwarded-For");
        while (headers.hasMoreElements()) {
            // One header may list several addresses; "a, b" gives "a" and "b", kept as sent
            // without parsing.
            for (final String ip : headers.nextElement().split(",")) {
                ips.add(ip.trim());
            }
        }
        return ips;
    }

    public void sendRedirect(String location) {
        try {
            m_response.sendRedirect(location);
        }
        catch (IOException e) {
            // Wrapped unchecked, so processors need not declare IOException.
            throw new WebSecurityProcessingException("could not redirect to <" + location + ">", e);
        }
    }

    /**
     * Answers 403, by sendError with true and by setStatus with false.
     */
    public void sendForbidden(boolean useSendError) {
        try {
            if (useSendError) {
                // sendError commits the response; setStatus leaves it open for writing.
                m_response.sendError(HttpServletResponse.SC_FORBIDDEN);
            }
            else {
                m_response.setStatus(HttpServletResponse.SC_FORBIDDEN);
            }
        }
        catch (IOException e) {
            throw new WebSecurityProcessingException("could not send forbidden", e);
        }
    }
}
