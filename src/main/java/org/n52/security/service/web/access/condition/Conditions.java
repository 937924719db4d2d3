package org.n52.security.service.web.access.condition;

public final class Conditions {

    /**
     * Holds when the request has no subject, or a subject without principals.
     */
    public static final Condition IS_NOT_AUTHENTICATED = (securityCtx, webCtx) ->
            securityCtx.getSubject() == null || securityCtx.getSubject().getPrincipals().isEmpty();

    private Conditions() {
    }
}
