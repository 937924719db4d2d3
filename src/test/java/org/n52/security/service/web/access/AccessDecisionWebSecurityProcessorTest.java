/*
 * Drives AccessDecisionWebSecurityProcessor with mock servlet objects and a decision service that
 * records each target and permits only the action "read". A permit must call the chain and publish
 * the response's obligations in the shared state. A deny must answer 403 without calling the
 * chain. The other tests pin down how the resource id is built from the prefix, the query and the
 * body parameters. They also check that a failing or empty decision raises
 * WebSecurityProcessingException and that a header condition is rejected.
 */
package org.n52.security.service.web.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.security.auth.Subject;

import org.junit.Test;
import org.n52.security.decision.Obligation;
import org.n52.security.decision.PDPRequest;
import org.n52.security.decision.PDPResponse;
import org.n52.security.decision.PDPResponseCollection;
import org.n52.security.decision.Target;
import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;
import org.n52.security.service.web.WebSecurityProcessingException;
import org.n52.security.service.web.access.condition.HeaderPresenceCondition;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class AccessDecisionWebSecurityProcessorTest {

    /**
     * Every WebContext the processor handed to the chain; it is never cleared, so its size counts
     * passes across calls within a test.
     */
    private final List<WebContext> m_passed = new ArrayList<>();
    /**
     * Targets the decision service saw, cleared before each process call.
     */
    private final List<Target> m_asked = new ArrayList<>();
    private final AccessDecisionWebSecurityProcessor m_processor = new AccessDecisionWebSecurityProcessor();
    /**
     * POST, so that without an action id the action is the method and is denied.
     */
    private final MockHttpServletRequest m_request = new MockHttpServletRequest("POST", "/app/secure/page");
    private final MockHttpServletResponse m_response = new MockHttpServletResponse();
    private final WebSecurityProcessingContext m_securityCtx = new WebSecurityProcessingContext(new Subject());
    /**
     * A single instance, so the test can check identity with assertSame rather than equality.
     */
    private final Collection<Obligation> m_obligations = Collections.singletonList(new Obligation("log"));

    public AccessDecisionWebSecurityProcessorTest() {
        m_request.setContextPath("/app");
        // The mock does not derive parameters from the query string, so both are set; "form" is
        // only in the parameter map and therefore appears only when body parameters are consumed.
        m_request.setQueryString("x=1");
        m_request.addParameter("x", "1");
        m_request.addParameter("form", "a b");
        // permits reading only
        m_processor.setDecisionService(requests -> {
            final PDPResponseCollection responses = new PDPResponseCollection();
            for (final PDPRequest request : requests) {
                m_asked.add(request.getTarget());
                // Every response carries the same obligations instance, whether it permits or
                // denies.
                responses.add(new PDPResponse(request.getTarget().getActionId().equals("read"), m_obligations));
            }
            return responses;
        });
    }

    private Target process() {
        m_asked.clear();
        m_processor.processSecure(m_securityCtx, new WebContext(m_request, m_response), m_passed::add);
        // The first target the service was asked about; if the processor never asked, get(0)
        // throws and the test fails.
        return m_asked.get(0);
    }

    @Test
    public void permitLetsOnWithObligationsAndDenyAnswers403() {
        m_processor.setActionId("read");
        final Target target = process();
        assertSame(m_securityCtx.getSubject(), target.getSubject());
        // By default the resource id is the request location without its query: the mock's scheme
        // and host followed by the URI.
        assertEquals("http://localhost/app/secure/page", target.getResourceId());
        assertEquals(1, m_passed.size());
        // The processor stores the permit's obligations under this key, for later processors to
        // read.
        assertSame(m_obligations, m_securityCtx.getSharedProcessingState("url.processing.obligations"));

        // Without an action id the HTTP method becomes the action, and the decision service denies
        // POST.
        m_processor.setActionId(null);
        assertEquals("POST", process().getActionId());
        assertEquals(403, m_response.getStatus());
        // Still one pass: the deny did not call the chain.
        assertEquals(1, m_passed.size());
    }

    @Test
    public void resourceIdTakesPrefixAndParameters() {
        // The prefix replaces the context location and keeps the path within the context, so
        // /app/secure/page becomes the prefix plus /secure/page.
        m_processor.setResourceIdPrefix("urn:app");
        assertEquals("urn:app/secure/page", process().getResourceId());
        m_processor.setEncodeRequestParameterInResourceId(true);
        // Encoding parameters appends the raw query string.
        assertEquals("urn:app/secure/page?x=1", process().getResourceId());
        m_processor.setConsumeBodyParameter(true);
        // Consuming the body takes every parameter in map order and URL-encodes it, so the space
        // in "a b" becomes "+".
        assertEquals("urn:app/secure/page?x=1&form=a+b", process().getResourceId());
    }

    @Test
    public void failingOrEmptyDecisionRaises() {
        // A collection with no response for the one request counts as a failure, not as a deny.
        m_processor.setDecisionService(requests -> new PDPResponseCollection());
        assertRaises();
        m_processor.setDecisionService(requests -> {
            throw new IllegalStateException("decision point down");
        });
        assertRaises();
        // In neither case was the request passed on.
        assertTrue(m_passed.isEmpty());
    }

    private void assertRaises() {
        try {
            m_processor.processSecure(m_securityCtx, new WebContext(m_request, m_response), m_passed::add);
            fail("no WebSecurityProcessingException");
        }
        catch (WebSecurityProcessingException expected) {
            // raised
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void otherConditionIsRejected() {
        // setCondition on this processor rejects a header condition with IllegalArgumentException.
        m_processor.setCondition(new HeaderPresenceCondition());
    }
}
