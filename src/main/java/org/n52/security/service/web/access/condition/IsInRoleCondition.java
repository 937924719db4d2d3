/*
 * Holds when the subject has at least one role, as reported by SubjectPrincipalAnalyzer, that is
 * in the configured set. The set starts empty, so the condition fails until roles are configured.
 */
package org.n52.security.service.web.access.condition;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.security.auth.Subject;

import org.n52.security.common.subject.SubjectPrincipalAnalyzer;
import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;

public class IsInRoleCondition implements Condition {

    private Set<String> m_roles = Collections.emptySet();

    @Override
    public boolean isSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
        return isInOneOfTheRoles(securityCtx.getSubject());
    }

    protected boolean isInOneOfTheRoles(Subject subject) {
        final Set<String> roles = new SubjectPrincipalAnalyzer(subject).getRoles();
        final Set<String> configuredRoles = getRoles();
        for (String role : roles) {
            // The check is exact string membership in the configured set.
            if (configuredRoles.contains(role)) {
                return true;
            }
        }
        return false;
    }

    public Set<String> getRoles() {
        return m_roles;
    }

    public void setRoles(Set<String> roles) {
        // Null is rejected so that isInOneOfTheRoles can always call contains.
        if (roles == null) {
            throw new IllegalArgumentException("<roles> must not null");
        }
        m_roles = roles;
    }

    public void setRoles(String[] roles) {
        // The array is copied into a HashSet, so duplicate names collapse.
        setRoles(new HashSet<>(Arrays.asList(roles)));
    }

    public void setRole(String role) {
        if (role == null || role.isEmpty()) {
            throw new IllegalArgumentException("<role> must not be null or empty");
        }
        // Replaces all configured roles with this single one.
        setRoles(Collections.singleton(role));
    }
}
