/*
 * Fixed triple of subject, resource id and action id that a PDPRequest carries to the decision
 * point.
 */
package org.n52.security.decision;

import javax.security.auth.Subject;

/**
 * Who asks to do what on which resource.
 */
public class Target {

    /**
     * Null for an anonymous request, such as one made with a security context built without a
     * subject.
     */
    private final Subject m_subject;
    private final String m_resourceId;
    private final String m_actionId;

    public Target(Subject subject, String resourceId, String actionId) {
        m_subject = subject;
        m_resourceId = resourceId;
        m_actionId = actionId;
    }

    public Subject getSubject() {
        return m_subject;
    }

    public String getResourceId() {
        return m_resourceId;
    }

    public String getActionId() {
        return m_actionId;
    }
}
