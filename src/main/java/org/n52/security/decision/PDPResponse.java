/*
 * One decision: whether access is permitted, plus the obligations the caller must carry out; the
 * obligations collection is held as passed.
 */
package org.n52.security.decision;

import java.util.Collection;

public class PDPResponse {

    private final boolean m_permit;
    private final Collection<Obligation> m_obligations;

    public PDPResponse(boolean permit, Collection<Obligation> obligations) {
        m_permit = permit;
        m_obligations = obligations;
    }

    public boolean isPermit() {
        return m_permit;
    }

    public Collection<Obligation> getObligations() {
        return m_obligations;
    }
}
