package org.n52.security.service.web;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;

/**
 * The security state of one request, made by the caller; the processors share values through it.
 */
public class WebSecurityProcessingContext {

    private final Subject m_subject;
    /**
     * A plain HashMap shared by the processors of one request; nothing synchronizes it.
     */
    private final Map<String, Object> m_sharedProcessingState = new HashMap<>();

    /**
     * @param subject the requesting subject, null when anonymous
     */
    public WebSecurityProcessingContext(Subject subject) {
        m_subject = subject;
    }

    public Subject getSubject() {
        return m_subject;
    }

    /**
     * Returns null both for an absent key and a key set to null.
     */
    public Object getSharedProcessingState(String key) {
        return m_sharedProcessingState.get(key);
    }

    public void setSharedProcessingState(String key, Object value) {
        m_sharedProcessingState.put(key, value);
    }
}
