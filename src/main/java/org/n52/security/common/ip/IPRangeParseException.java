/*
 * Checked failure for text that does not read as an IP address; the two-argument constructor keeps
 * the lower-level cause.
 */
package org.n52.security.common.ip;

public class IPRangeParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public IPRangeParseException(String message) {
        super(message);
    }

    public IPRangeParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
