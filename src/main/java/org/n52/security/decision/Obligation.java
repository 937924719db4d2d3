package org.n52.security.decision;

/**
 * Something a permit obliges the caller to do, named by its id.
 */
public class Obligation {

    private final String m_id;

    /**
     * The id is stored as given; null is not refused.
     */
    public Obligation(String id) {
        m_id = id;
    }

    public String getId() {
        return m_id;
    }
}
