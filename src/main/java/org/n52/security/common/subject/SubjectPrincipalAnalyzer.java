package org.n52.security.common.subject;

import java.util.HashSet;
import java.util.Set;

import javax.security.auth.Subject;

/**
 * Reads what a subject's principals tell.
 */
public class SubjectPrincipalAnalyzer {

    private final Subject m_subject;

    /**
     * @param subject the subject, null when anonymous
     */
    public SubjectPrincipalAnalyzer(Subject subject) {
        m_subject = subject;
    }

    /**
     * @return the names of the subject's role principals; empty for a null subject
     */
    public Set<String> getRoles() {
        // A new set on each call, so callers may change it freely; two role principals of one name
        // give one entry.
        final Set<String> roles = new HashSet<>();
        if (m_subject != null) {
            // Principals of any other class are skipped.
            for (final RolePrincipal role : m_subject.getPrincipals(RolePrincipal.class)) {
                roles.add(role.getName());
            }
        }
        return roles;
    }
}
