package org.n52.security.common.subject;

import java.security.Principal;

/**
 * A principal that stands for a role of its subject.
 */
public class RolePrincipal implements Principal {

    private final String m_name;

    /**
     * The name is stored as given; null is not refused.
     */
    public RolePrincipal(String name) {
        m_name = name;
    }

    @Override
    public String getName() {
        return m_name;
    }
}
