/*
 * Tests that an AccessAllowedWebSecurityProcessor guarded by IPRangeCondition passes a request on
 * only when the remote address and every X-Forwarded-For entry fall inside one of the configured
 * ranges. statusOf builds a mock GET request from the given addresses, runs the processor with a
 * continuation that sets 200, and returns the response status, which the tests expect to be 403 on
 * denial. JUnit 4 creates a new instance for each test, so the ranges set in the constructor are
 * fresh every time.
 */
package org.n52.security.service.web.access.condition;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

import org.junit.Test;
import org.n52.security.common.ip.IPRange;
import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;
import org.n52.security.service.web.access.AccessAllowedWebSecurityProcessor;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class IPRangeConditionTest {

    private final IPRangeCondition m_condition = new IPRangeCondition();

    public IPRangeConditionTest() throws UnknownHostException {
        m_condition.setIpRanges(Arrays.asList(
                new IPRange(InetAddress.getByName("127.0.0.0"), InetAddress.getByName("127.255.255.255")),
                new IPRange(InetAddress.getByName("192.0.2.0"), InetAddress.getByName("192.0.2.127")),
                new IPRange(InetAddress.getByName("2001:db8::"), InetAddress.getByName("2001:db8::ffff"))));
    }

    /**
     * @return the status the processor answers with, 200 when the request went on
     */
    private int statusOf(String remoteAddress, String... forwarded) {
        final MockHttpServletRequest request = new MockHttpServletRequest("GET", "/page");
        request.setRemoteAddr(remoteAddress);
        for (final String header : forwarded) {
            // Each varargs entry becomes a separate header value, and a single value may itself
            // hold a comma-separated list.
            request.addHeader("X-Forwarded-For", header);
        }
        final MockHttpServletResponse response = new MockHttpServletResponse();
        final AccessAllowedWebSecurityProcessor processor = new AccessAllowedWebSecurityProcessor();
        processor.setCondition(m_condition);
        // Only the continuation sets 200, so 200 means the processor let the request go on.
        processor.processSecure(new WebSecurityProcessingContext(null), new WebContext(request, response),
                webCtx -> response.setStatus(200));
        return response.getStatus();
    }

    @Test
    public void everyAddressMustBeInARange() {
        assertEquals(200, statusOf("192.0.2.7", "192.0.2.127, 2001:db8::1", "127.0.0.1"));
        assertEquals(403, statusOf("192.0.2.7", "192.0.2.8, 192.0.2.128"));
        assertEquals(403, statusOf("192.0.2.7", "192.0.2.8", "198.51.100.1"));
        // 2001:db8::1:0 expands to 2001:db8::0001:0000, which is above 2001:db8::ffff.
        assertEquals(403, statusOf("2001:db8::1:0"));
    }

    @Test
    public void addressesOfTheOtherFamilyOrUnparsedAreOutside() {
        // the IPv6 address ::c000:207 ends in the bytes of 192.0.2.7
        assertEquals(403, statusOf("::c000:207"));
        // Entries that are not valid address literals (names, "unknown", an octet of 256, an empty
        // value) count as outside rather than being resolved.
        assertEquals(403, statusOf("192.0.2.7", "unknown"));
        assertEquals(403, statusOf("192.0.2.7", "localhost"));
        assertEquals(403, statusOf("192.0.2.7", "192.0.2.256"));
        assertEquals(403, statusOf("192.0.2.7", ""));
    }

    @Test
    public void noRangesLetNothingOn() {
        // With an empty list, even loopback, which the constructor's ranges would accept, is
        // refused.
        m_condition.setIpRanges(Arrays.asList());
        assertEquals(403, statusOf("127.0.0.1"));
    }
}
