/*
 * Boolean test of one request against its security and web contexts; processors pass the request
 * on or refuse it depending on the result.
 */
package org.n52.security.service.web.access.condition;

import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;

public interface Condition {

    boolean isSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx);
}
