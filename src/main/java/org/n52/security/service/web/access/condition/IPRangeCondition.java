/*
 * Checks whether the requesting address and every forwarded address lie in at least one configured
 * IP range. The addresses are gathered into an ordered set, each one is parsed, and the first
 * address outside all ranges makes the condition fail. Debug logging lists the allowed ranges and
 * each address as it is checked.
 */
package org.n52.security.service.web.access.condition;

import java.net.InetAddress;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.n52.security.common.ip.IPRange;
import org.n52.security.common.ip.IPRangeParseException;
import org.n52.security.common.ip.IPRangeParser;
import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IPRangeCondition implements Condition {

    private static final Logger LOG = LoggerFactory.getLogger(IPRangeCondition.class);

    /**
     * With the default empty list no address is in range, so the condition is never satisfied
     * until ranges are set.
     */
    private Collection<IPRange> m_ipRanges = Collections.emptyList();

    @Override
    public boolean isSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
        return allIpsInRange(webCtx);
    }

    /**
     * Check if all IP's are in range.
     * Forwarded IP's are included.
     * @param webCtx the web-context
     * @return true if <em>all</em> are in one of the allowed ranges
     */
    protected boolean allIpsInRange(WebContext webCtx) {
        final Set<String> clientIps = getClientIps(webCtx);
        logAllowedRanges();
        for (final String clientIp : clientIps) {
            logIPToCheck(clientIp);
            if (!isInRange(clientIp)) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("'{}' is NOT in range.", clientIp);
                }
                return false;
            }
        }
        return true;
    }

    protected Set<String> getClientIps(WebContext webCtx) {
        final String directIp = webCtx.getRequestorIP();
        final List<String> forwardedIPs = webCtx.getForwardedIPs();
        // A LinkedHashSet removes duplicate addresses and keeps the direct address first, followed
        // by the forwarded ones in order.
        final Set<String> clientIps = new LinkedHashSet<>();
        clientIps.add(directIp);
        clientIps.addAll(forwardedIPs);
        return clientIps;
    }

    private void logAllowedRanges() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Allowed IPRanges are:");
            for (final IPRange range : getAllowedRanges()) {
                LOG.debug(range.toString());
            }
        }
    }

    private void logIPToCheck(String ip) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Now checking whether ip '" + ip + "' is in range or not.");
        }
    }

    /**
     * isInRange reads ranges through this protected method, so a subclass can supply them another
     * way.
     */
    protected Collection<IPRange> getAllowedRanges() {
        return getIpRanges();
    }

    private boolean isInRange(String ip)  {
        InetAddress ipAddress;
        try {
            ipAddress = IPRangeParser.parseSingleAddress(ip);
        }
        catch (IPRangeParseException e) {
            // an unparseable address counts as out of range
            LOG.debug("Can't parse IP <" + ip + ">, Msg: " + e, e);
            return false;
        }

        // Any one range containing the address is enough.
        for (final IPRange range : getAllowedRanges()) {
            if (range.contains(ipAddress)) {
                return true;
            }
        }

        return false;
    }

    public Collection<IPRange> getIpRanges() {
        return m_ipRanges;
    }

    public void setIpRanges(Collection<IPRange> ipRanges) {
        m_ipRanges = ipRanges;
    }
}
