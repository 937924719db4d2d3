/*
 * Base for processors that consult one Condition. Subclasses implement processSecure and call
 * isConditionSatisfied to decide whether to pass the request on to the chain or answer it
 * themselves. The condition is mutable state set through the constructor or setCondition, so it
 * has to be in place before the first processSecure call.
 */
package org.n52.security.service.web.access;

import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;
import org.n52.security.service.web.WebSecurityProcessorChain;
import org.n52.security.service.web.access.condition.Condition;

/**
 * A processor that acts on a request depending on its condition.
 */
public abstract class ConditionalWebSecurityProcessor {

    private Condition m_condition;

    protected ConditionalWebSecurityProcessor(Condition condition) {
        // Stored directly: subclasses may restrict setCondition.
        m_condition = condition;
    }

    public Condition getCondition() {
        return m_condition;
    }

    public void setCondition(Condition condition) {
        m_condition = condition;
    }

    protected boolean isConditionSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
        // A condition must have been set; with none, this call dereferences null.
        return m_condition.isSatisfied(securityCtx, webCtx);
    }

    public abstract void processSecure(WebSecurityProcessingContext securityCtx, WebContext webCtx, WebSecurityProcessorChain processorChain);
}
