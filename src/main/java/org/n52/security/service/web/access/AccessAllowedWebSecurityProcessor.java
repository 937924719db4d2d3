package org.n52.security.service.web.access;

import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;
import org.n52.security.service.web.WebSecurityProcessorChain;

/**
 * Lets the request go on when the condition holds, else answers 403. The condition is set with
 * setCondition.
 */
public class AccessAllowedWebSecurityProcessor extends ConditionalWebSecurityProcessor {

    public AccessAllowedWebSecurityProcessor() {
        // No condition yet: setCondition must come before the first request.
        super(null);
    }

    @Override
    public void processSecure(WebSecurityProcessingContext securityCtx, WebContext webCtx, WebSecurityProcessorChain processorChain) {
        if (isConditionSatisfied(securityCtx, webCtx)) {
            processorChain.performAccessControl(webCtx);
            return;
        }
        // The chain is not called; setStatus leaves the response uncommitted.
        webCtx.sendForbidden(false);
    }
}
