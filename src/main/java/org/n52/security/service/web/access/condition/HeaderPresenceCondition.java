/*
 * Tests whether a request carries a header whose name and value match two regular expressions. The
 * first header name that fully matches the name pattern is selected, and the condition holds if
 * any value of that header fully matches the value pattern.
 */
package org.n52.security.service.web.access.condition;

import java.util.Enumeration;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;

public class HeaderPresenceCondition implements Condition {

    private Pattern m_headerNameRegEx = Pattern.compile(".*");
    private Pattern m_headerValueRegEx = Pattern.compile(".*");

    @Override
    public boolean isSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
        final HttpServletRequest request = webCtx.getRequest();
        // Only the first matching name is examined, so with the default ".*" only the first header
        // the request lists is checked.
        final String headerName = findMatching(request.getHeaderNames(), m_headerNameRegEx);
        // A request with no matching header name, or with no headers at all, fails the condition.
        if (headerName == null) {
            return false;
        }
        // For example, name pattern "X-.*" with headers Accept and "X-Role: admin" and value
        // pattern "admin" gives true.
        return hasMatching(request.getHeaders(headerName), m_headerValueRegEx);
    }

    private boolean hasMatching(Enumeration<String> values, Pattern searchPattern) {
        return findMatching(values, searchPattern) != null;
    }

    private String findMatching(Enumeration<String> values, Pattern searchPattern) {
        while (values.hasMoreElements()) {
            final String value = values.nextElement();
            // matches() requires the whole string to match, not just a substring.
            if (searchPattern.matcher(value).matches()) {
                return value;
            }
        }
        return null;
    }

    public Pattern getHeaderNameRegEx() {
        return m_headerNameRegEx;
    }

    public HeaderPresenceCondition setHeaderNameRegEx(Pattern headerNameRegEx) {
        // Null resets the pattern to ".*"; returning this allows chained configuration.
        m_headerNameRegEx = headerNameRegEx == null ? Pattern.compile(".*") : headerNameRegEx;
        return this;
    }

    public Pattern getHeaderValueRegEx() {
        return m_headerValueRegEx;
    }

    public HeaderPresenceCondition setHeaderValueRegEx(Pattern headerValueRegEx) {
        m_headerValueRegEx = headerValueRegEx == null ? Pattern.compile(".*") : headerValueRegEx;
        return this;
    }
}
