/*
 * Tests IsInRoleCondition directly, without a processor. holdsFor puts the given principals into a
 * new Subject and asks isSatisfied against one shared mock WebContext. The expected results
 * require that only RolePrincipal entries count, that a match with any one configured role is
 * enough, and that each setRole or setRoles call replaces the earlier roles.
 */
package org.n52.security.service.web.access.condition;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.Principal;
import java.util.Collections;
import java.util.Set;

import javax.security.auth.Subject;

import org.junit.Test;
import org.n52.security.common.subject.RolePrincipal;
import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class IsInRoleConditionTest {

    private final IsInRoleCondition m_condition = new IsInRoleCondition();
    private final WebContext m_webCtx = new WebContext(new MockHttpServletRequest(), new MockHttpServletResponse());

    private boolean holdsFor(Principal... principals) {
        final Subject subject = new Subject();
        Collections.addAll(subject.getPrincipals(), principals);
        return m_condition.isSatisfied(new WebSecurityProcessingContext(subject), m_webCtx);
    }

    @Test
    public void holdsForSubjectsInOneOfTheRoles() {
        m_condition.setRole("admin");
        // A single matching principal among others is enough.
        assertTrue(holdsFor(new RolePrincipal("user"), new RolePrincipal("admin")));
        assertFalse(holdsFor(new RolePrincipal("user")));
        // This lambda principal has the name "admin", but it is not a RolePrincipal, so it does
        // not match.
        assertFalse("not a role", holdsFor(() -> "admin"));
        // A context without a subject never satisfies the condition.
        assertFalse(m_condition.isSatisfied(new WebSecurityProcessingContext(null), m_webCtx));

        // The earlier "admin" role is dropped, and "user" now matches one of the two listed roles.
        m_condition.setRoles(new String[] {"editor", "user"});
        assertTrue(holdsFor(new RolePrincipal("user")));
        // The Set overload also replaces the roles, so "user" no longer matches.
        m_condition.setRoles(Collections.singleton("editor"));
        assertFalse(holdsFor(new RolePrincipal("user")));
    }

    @Test
    public void missingRolesAreRejected() {
        // The cast selects the Set overload of setRoles, because a bare null would be ambiguous
        // with the array overload.
        for (final Runnable setter : new Runnable[] {
                () -> m_condition.setRole(null), () -> m_condition.setRole(""), () -> m_condition.setRoles((Set<String>) null)}) {
            try {
                setter.run();
                // AssertionError is not caught below, so a setter that accepts the value fails the
                // test.
                throw new AssertionError("no IllegalArgumentException");
            }
            catch (IllegalArgumentException expected) {
                // rejected
            }
        }
    }
}
