package org.n52.security.service.web;

/**
 * The rest of the processing of a request, handed in by the caller; a processor calls it to let
 * the request go on.
 */
public interface WebSecurityProcessorChain {

    /**
     * A processor that does not call this stops the request there.
     */
    void performAccessControl(WebContext webCtx);
}
