/*
 * Checks several ConditionalWebSecurityProcessor subclasses on a GET with the query x=1: the
 * forbidden processor, the two redirect processors, and an allowed processor with a header
 * condition. Each call gets a fresh response and a security context built from the given subject.
 * The request and the list of passes are shared across the calls of one test. A refusal or
 * redirect must leave m_passed empty, while letting a request on adds one entry.
 */
package org.n52.security.service.web.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.security.auth.Subject;

import org.junit.Test;
import org.n52.security.common.subject.RolePrincipal;
import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;
import org.n52.security.service.web.access.condition.HeaderPresenceCondition;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class AccessProcessorsTest {

    /**
     * The return URL is the full request location with its query, URL-encoded as a single
     * parameter value.
     */
    private static final String RETURN_URL = "returnURL=http%3A%2F%2Flocalhost%2Fapp%2Fsecure%2Fpage%3Fx%3D1";

    private final List<WebContext> m_passed = new ArrayList<>();
    private final MockHttpServletRequest m_request = new MockHttpServletRequest("GET", "/app/secure/page");

    public AccessProcessorsTest() {
        m_request.setContextPath("/app");
        // Query string and parameter map are both set, so either way of building the return URL
        // yields x=1.
        m_request.setQueryString("x=1");
        m_request.addParameter("x", "1");
    }

    private MockHttpServletResponse process(ConditionalWebSecurityProcessor processor, Subject subject) {
        final MockHttpServletResponse response = new MockHttpServletResponse();
        processor.processSecure(new WebSecurityProcessingContext(subject), new WebContext(m_request, response), m_passed::add);
        return response;
    }

    private static Subject authenticated() {
        // A subject with one principal, which the processors treat as authenticated; an empty
        // subject would count as not authenticated.
        final Subject subject = new Subject();
        subject.getPrincipals().add(new RolePrincipal("user"));
        return subject;
    }

    @Test
    public void forbiddenAnswersAnonymousWith403AndLetsSubjectsOn() {
        final AccessForbiddenWebSecurityProcessor processor = new AccessForbiddenWebSecurityProcessor();
        // sendError commits the response, and the assertion below uses that to tell it apart from
        // setStatus.
        processor.setUseSendError(true);
        final MockHttpServletResponse response = process(processor, null);
        assertEquals(403, response.getStatus());
        assertTrue("sent by sendError", response.isCommitted());
        assertTrue(m_passed.isEmpty());

        process(processor, authenticated());
        assertEquals(1, m_passed.size());
    }

    @Test
    public void redirectSendsAnonymousToLoginWithReturnUrl() {
        final RedirectWebSecurityProcessor processor = new RedirectWebSecurityProcessor();
        // By default the redirect goes to the context's login path and carries the return URL
        // under the parameter returnURL.
        assertEquals("http://localhost/app/login?" + RETURN_URL, process(processor, null).getRedirectedUrl());
        assertTrue(m_passed.isEmpty());

        process(processor, authenticated());
        assertEquals(1, m_passed.size());
    }

    @Test
    public void redirectLeavesReturnUrlOutOrAppendsItToAQuery() {
        final RedirectWebSecurityProcessor processor = new RedirectWebSecurityProcessor();
        // An empty parameter name leaves the return URL out.
        processor.setReturnUrlParameterName("");
        assertEquals("http://localhost/app/login", process(processor, null).getRedirectedUrl());

        processor.setReturnUrlParameterName("returnURL");
        // Turning appending off gives the same bare location.
        processor.setAppendReturnUrlParameter(false);
        assertEquals("http://localhost/app/login", process(processor, null).getRedirectedUrl());

        processor.setAppendReturnUrlParameter(true);
        processor.setRedirectLocation("/login?lang=en");
        // When the location already has a query, the return URL is joined with & instead of ?.
        assertEquals("http://localhost/app/login?lang=en&" + RETURN_URL, process(processor, null).getRedirectedUrl());
    }

    @Test
    public void requestDerivedRedirectGoesToTheRequestHost() {
        // {0} is filled with a scheme and the request host, without port or context path: https by
        // default, http once forceSSL is off, while the return URL keeps the port.
        m_request.setServerName("example.org");
        m_request.setServerPort(8080);
        m_request.setRequestURI("/app/page");
        final RequestDerivedRedirectWebSecurityProcessor processor = new RequestDerivedRedirectWebSecurityProcessor();
        processor.setRedirectLocation("{0}/login");
        final String returnUrl = "?returnURL=http%3A%2F%2Fexample.org%3A8080%2Fapp%2Fpage%3Fx%3D1";
        assertEquals("https://example.org/login" + returnUrl, process(processor, null).getRedirectedUrl());

        processor.setForceSSL(false);
        assertEquals("http://example.org/login" + returnUrl, process(processor, null).getRedirectedUrl());
    }

    @Test
    public void headerPresenceLetsOnlyMatchingHeadersOn() {
        final AccessAllowedWebSecurityProcessor processor = new AccessAllowedWebSecurityProcessor();
        processor.setCondition(new HeaderPresenceCondition()
                .setHeaderNameRegEx(Pattern.compile("X-Api-Key"))
                .setHeaderValueRegEx(Pattern.compile("s3cr.t")));
        // The header name matches the name pattern, but this value does not match the value
        // pattern.
        m_request.addHeader("X-Api-Key", "wrong");
        final MockHttpServletResponse response = process(processor, null);
        assertEquals(403, response.getStatus());
        // setStatus leaves the response uncommitted.
        assertFalse("sent by setStatus", response.isCommitted());
        assertTrue(m_passed.isEmpty());

        // addHeader adds a second value; once one value of the matching header fits the value
        // pattern, the request is let on.
        m_request.addHeader("X-Api-Key", "s3cret");
        process(processor, null);
        assertEquals(1, m_passed.size());
    }
}
