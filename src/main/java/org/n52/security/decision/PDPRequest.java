/*
 * Wraps one Target as a single question to a DecisionService; the target is fixed when the request
 * is built.
 */
package org.n52.security.decision;

public class PDPRequest {

    private final Target m_target;

    public PDPRequest(Target target) {
        m_target = target;
    }

    public Target getTarget() {
        return m_target;
    }
}
