/*
 * Blocks requests that satisfy the condition, by default IS_NOT_AUTHENTICATED, with a forbidden
 * response; any other request is handed on to the rest of the processor chain.
 */
package org.n52.security.service.web.access;

import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;
import org.n52.security.service.web.WebSecurityProcessorChain;
import org.n52.security.service.web.access.condition.Conditions;

public class AccessForbiddenWebSecurityProcessor extends ConditionalWebSecurityProcessor {

    public AccessForbiddenWebSecurityProcessor() {
        super(Conditions.IS_NOT_AUTHENTICATED);
    }

    /**
     * Defaults to false and is passed unchanged to WebContext.sendForbidden.
     */
    private boolean useSendError = false;


    @Override
    public void processSecure(WebSecurityProcessingContext securityCtx, WebContext webCtx, WebSecurityProcessorChain processorChain) {
        if (isConditionSatisfied(securityCtx, webCtx)) {
            webCtx.sendForbidden(useSendError);
            // Returning here keeps the chain from running once the forbidden response is sent.
            return;
        }
        processorChain.performAccessControl(webCtx);
    }

    public void setUseSendError(boolean useSendError) {
        this.useSendError = useSendError;
    }

}
