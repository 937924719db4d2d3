/*
 * Decides whether a web request is permitted by asking a DecisionService about a target. The
 * target is built from the caller's subject, a resource id taken from the request URL and an
 * action id. A permit stores the decision's obligations in the shared processing state for later
 * processors; a deny makes the condition unsatisfied. A decision service must be set before
 * isSatisfied is called.
 */
package org.n52.security.service.web.access.condition;

import java.util.Collection;

import javax.security.auth.Subject;

import org.n52.security.decision.DecisionService;
import org.n52.security.decision.Obligation;
import org.n52.security.decision.PDPRequest;
import org.n52.security.decision.PDPRequestCollection;
import org.n52.security.decision.PDPResponse;
import org.n52.security.decision.PDPResponseCollection;
import org.n52.security.decision.Target;
import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;
import org.n52.security.service.web.WebSecurityProcessingException;

public class AccessPermittedCondition implements Condition {

    private String m_resourceIdPrefix;
    private String m_actionId;
    private DecisionService m_decisionService;
    private boolean m_encodeRequestParameterInResourceId = false;
    private boolean m_consumeBodyParameter = false;


    @Override
    public boolean isSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
        return isAccessPermitted(securityCtx,webCtx);
    }

    /**
     * Resource and action ids are built outside the try block, so failures there propagate
     * unwrapped.
     */
    protected boolean isAccessPermitted(WebSecurityProcessingContext securityCtx,WebContext webCtx) {
        final String resourceId = buildResourceId(webCtx);
        final String actionId = buildActionId(webCtx.getRequest().getMethod());
        final Target target = buildPolicyTarget(securityCtx.getSubject(), resourceId, actionId);

        try {
            final PDPResponseCollection respcol = m_decisionService.request(new PDPRequestCollection().add(new PDPRequest(target)));
            // Only the first response is read, matching the single request sent; an empty
            // collection throws here and is wrapped below.
            final PDPResponse decision = respcol.iterator().next();
            if (!decision.isPermit()) {
                return false;
            }
            // defer handling of obligations to a later point
            final Collection<Obligation> obligations = decision.getObligations();
            // Later processing reads the obligations under this key; they are stored only on a
            // permit.
            securityCtx.setSharedProcessingState("url.processing.obligations", obligations);
            return true;
        }
        catch (Throwable ex) {
            throw new WebSecurityProcessingException(
                    "error during policy decision processing of ressourceId <" + resourceId + "> action <" + actionId + "> blocking access!" + ex, ex);
        }
    }

    protected Target buildPolicyTarget(Subject subject, String resourceId, String actionId) {
        return new Target(subject, resourceId, actionId);
    }

    protected String buildActionId(String requestMethod) {
        // A null or empty configured action falls back to the HTTP method, for example "GET".
        if (m_actionId != null && !m_actionId.isEmpty()) {
            return m_actionId;
        }
        return requestMethod;
    }

    protected String buildResourceId(WebContext webCtx) {
        final String resourceURL = isEncodeRequestParameterInResourceId()
                ? webCtx.getRequestLocationIncludingParameter(isConsumeBodyParameter())
                : webCtx.getRequestLocation();
        final String prefix = m_resourceIdPrefix;
        if (prefix == null || prefix.isEmpty()) {
            return resourceURL;
        }
        final String ctxLocation = webCtx.getContextLocation();
        return prefix + resourceURL.substring(ctxLocation.length());
    }

    public String getResourceIdPrefix() {
        return m_resourceIdPrefix;
    }

    public void setResourceIdPrefix(String resourceIdPrefix) {
        m_resourceIdPrefix = resourceIdPrefix;
    }

    public String getActionId() {
        return m_actionId;
    }

    public void setActionId(String actionId) {
        m_actionId = actionId;
    }

    public DecisionService getDecisionService() {
        return m_decisionService;
    }

    public void setDecisionService(DecisionService decisionService) {
        m_decisionService = decisionService;
    }

    public boolean isEncodeRequestParameterInResourceId() {
        return m_encodeRequestParameterInResourceId;
    }

    public void setEncodeRequestParameterInResourceId(boolean encodeRequestParameterInResourceId) {
        m_encodeRequestParameterInResourceId = encodeRequestParameterInResourceId;
    }

    public boolean isConsumeBodyParameter() {
        return m_consumeBodyParameter;
    }

    public void setConsumeBodyParameter(boolean consumeBodyParameter) {
        m_consumeBodyParameter = consumeBodyParameter;
    }
}
