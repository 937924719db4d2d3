/*
 * Sends requests that satisfy the condition, by default IS_NOT_AUTHENTICATED, to a redirect
 * location, optionally adding the current request location as a query parameter. Requests that do
 * not satisfy it continue down the processor chain. The target is built in the protected redirect
 * method, which a subclass can override to compute the target in another way.
 */
package org.n52.security.service.web.access;

import java.util.Collections;

import org.n52.security.common.util.URLUtils;
import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;
import org.n52.security.service.web.WebSecurityProcessorChain;
import org.n52.security.service.web.access.condition.Conditions;

public class RedirectWebSecurityProcessor extends ConditionalWebSecurityProcessor {

    public RedirectWebSecurityProcessor() {
        super(Conditions.IS_NOT_AUTHENTICATED);
    }

    /**
     * A location relative to the web context; redirect resolves it through buildContextLocation.
     */
    private String m_redirectLocation = "/login";
    private String m_returnUrlParameterName = "returnURL";
    private boolean m_appendReturnUrlParameter = true;

    @Override
    public void processSecure(WebSecurityProcessingContext securityCtx, WebContext webCtx, WebSecurityProcessorChain processorChain) {
        if (isConditionSatisfied(securityCtx,webCtx)) {
            redirect(webCtx);
            return;
        }
        processorChain.performAccessControl(webCtx);
    }

    protected void redirect(WebContext webCtx) {
        final String redirectLocation = webCtx.buildContextLocation(getRedirectLocation());
        // The true argument is the same flag AccessPermittedCondition passes from its
        // consumeBodyParameter setting.
        final String currentRequestLocation = webCtx.getRequestLocationIncludingParameter(true);
        final String target = appendReturnUrlParameter(redirectLocation, currentRequestLocation);
        webCtx.sendRedirect(target);
    }

    private String appendReturnUrlParameter(String redirectLocation, String currentRequestLocation) {
        final String paramName = getReturnUrlParameterName();
        // An empty parameter name turns the return parameter off; because the setter maps null to
        // an empty string, setting null has the same effect.
        if (!isAppendReturnUrlParameter() || paramName.isEmpty()) {
            return redirectLocation;
        }
        // With the default settings the target is the context-resolved "/login" plus a query
        // parameter "returnURL" that holds one value, the full current request location.
        return URLUtils.appendQueryToUrl(
                redirectLocation,
                Collections.singletonMap(paramName, Collections.singleton(currentRequestLocation)));
    }

    public String getRedirectLocation() {
        return m_redirectLocation;
    }

    public void setRedirectLocation(String redirectLocation) {
        m_redirectLocation = redirectLocation;
    }

    public String getReturnUrlParameterName() {
        return m_returnUrlParameterName;
    }

    public void setReturnUrlParameterName(String returnUrlParameterName) {
        // Storing an empty string instead of null keeps the isEmpty call in
        // appendReturnUrlParameter from failing.
        m_returnUrlParameterName = returnUrlParameterName == null ? "" : returnUrlParameterName;
    }

    public boolean isAppendReturnUrlParameter() {
        return m_appendReturnUrlParameter;
    }

    public void setAppendReturnUrlParameter(boolean appendReturnUrlParameter) {
        m_appendReturnUrlParameter = appendReturnUrlParameter;
    }
}
