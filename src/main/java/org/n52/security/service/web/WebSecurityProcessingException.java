/*
 * Unchecked wrapper for I/O or decision failures during processing, so processor and chain
 * signatures declare no checked exceptions.
 */
package org.n52.security.service.web;

public class WebSecurityProcessingException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WebSecurityProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
