package org.n52.security.service.web.access;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collections;

import org.n52.security.common.util.URLUtils;
import org.n52.security.service.web.WebContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This implementation redirects the user-agent to the same host of the originating request.
 * If necessary, replaces the protocol by SSL.
 * In addition to the {@link #setRedirectLocation(String) redirect location},
 * a parameter containing the origin location will be added.
 * The parameter name can be switched off by setting it to the empty
 * string, see {@link #setReturnUrlParameterName(String)}.
 *
 * Note that the placeholder {0} in the redirect location is replaced by
 * the protocol and host of the originating request.
 */
public class RequestDerivedRedirectWebSecurityProcessor extends RedirectWebSecurityProcessor {
    private static final Logger LOG = LoggerFactory.getLogger(RequestDerivedRedirectWebSecurityProcessor.class);

    /**
     * Defaults to true, so the redirect uses https even when the request came over http.
     */
    private boolean forceSSL = true;

    @Override
    protected void redirect(WebContext webCtx) {
        // Unlike the base class, the redirect location is not resolved against the context; it is
        // used as a MessageFormat pattern.
        final String currentRequestLocation = webCtx.getRequestLocationIncludingParameter(true);
        webCtx.sendRedirect(create(currentRequestLocation));
    }

    /**
     * The return URL parameter carries the full original location, not the rewritten host.
     */
    String create(String currentRequestLocation) {
        final String paramName = getReturnUrlParameterName();
        if (!isAppendReturnUrlParameter() || paramName.isEmpty()) {
            return getCompiledRedirect(currentRequestLocation);
        }
        return URLUtils.appendQueryToUrl(
                getCompiledRedirect(currentRequestLocation),
                Collections.singletonMap(paramName, Collections.singleton(currentRequestLocation)));
    }

    private String getCompiledRedirect(final String currentRequestLocation) {
        try {
            final URL url = new URL(currentRequestLocation);
            final String host = MessageFormat.format("{0}://{1}", isForceSSL() ? "https" : url.getProtocol(), url.getHost());
            // Single quotes in the redirect location act as MessageFormat escapes, and any other
            // braces must be valid placeholders.
            return MessageFormat.format(getRedirectLocation(), host);
        }
        catch (MalformedURLException ex) {
            LOG.error(ex.getClass() + " occurred", ex);
            // The pattern is returned unformatted, so a literal "{0}" may remain in the redirect.
            return getRedirectLocation();
        }
    }

    /**
     * @return {@code true} if the target URL will always
     *         have the SSL protocol.
     */
    public boolean isForceSSL() {
        return forceSSL;
    }

    /**
     * @param forceSSL {@code true} if the target URL will always
     *                 have the SSL protocol.
     */
    public void setForceSSL(boolean forceSSL) {
        this.forceSSL = forceSSL;
    }
}
