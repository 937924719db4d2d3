/*
 * Adapts the access-allowed processor to a permission check by a decision service: the constructor
 * installs an AccessPermittedCondition, and setCondition refuses any other type. Each property
 * accessor forwards to that condition, so configuration lives in the condition and not in this
 * processor.
 */
package org.n52.security.service.web.access;

import org.n52.security.decision.DecisionService;
import org.n52.security.service.web.access.condition.AccessPermittedCondition;
import org.n52.security.service.web.access.condition.Condition;

public class AccessDecisionWebSecurityProcessor extends AccessAllowedWebSecurityProcessor {

    /**
     * The constructor goes through the overridden setCondition, so the type check applies from the
     * start.
     */
    public AccessDecisionWebSecurityProcessor() {
        setCondition(new AccessPermittedCondition());
    }

    @Override
    public AccessPermittedCondition getCondition()
    {
        // The cast relies on the instanceof check in setCondition.
        return (AccessPermittedCondition) super.getCondition();
    }

    /**
     * @param condition the condition to set
     */
    @Override
    public void setCondition(Condition condition) {
        // A null condition fails instanceof as well, so null is rejected with the same
        // IllegalArgumentException.
        if ( !(condition instanceof AccessPermittedCondition)) {
            throw new IllegalArgumentException("<condition> must extend <"+AccessPermittedCondition.class.getName()+">");
        }
        // Replacing the condition discards any prefix, action, decision service or flags set
        // through this processor on the previous instance, so call setCondition before the
        // forwarding setters.
        super.setCondition(condition);
    }

    public String getResourceIdPrefix() {
        return getCondition().getResourceIdPrefix();
    }

    public void setResourceIdPrefix(String resourceIdPrefix) {
        getCondition().setResourceIdPrefix(resourceIdPrefix);
    }

    public String getActionId() {
        return getCondition().getActionId();
    }

    public void setActionId(String actionId) {
        getCondition().setActionId(actionId);
    }

    public DecisionService getDecisionService() {
        return getCondition().getDecisionService();
    }

    public void setDecisionService(DecisionService decisionService) {
        getCondition().setDecisionService(decisionService);
    }

    public boolean isEncodeRequestParameterInResourceId() {
        return getCondition().isEncodeRequestParameterInResourceId();
    }

    public void setEncodeRequestParameterInResourceId(boolean encodeRequestParameterInResourceId) {
        getCondition().setEncodeRequestParameterInResourceId(encodeRequestParameterInResourceId);
    }

    public boolean isConsumeBodyParameter() {
        return getCondition().isConsumeBodyParameter();
    }

    public void setConsumeBodyParameter(boolean consumeBodyParameter) {
        getCondition().setConsumeBodyParameter(consumeBodyParameter);
    }

}
