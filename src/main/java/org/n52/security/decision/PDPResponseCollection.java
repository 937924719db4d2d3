/*
 * Ordered answers from a DecisionService; the nth response belongs to the nth request, so callers
 * pair them by iterating both lists in step.
 */
package org.n52.security.decision;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PDPResponseCollection implements Iterable<PDPResponse> {

    private final List<PDPResponse> m_responses = new ArrayList<>();

    /**
     * @return this collection
     */
    public PDPResponseCollection add(PDPResponse response) {
        // The order of add calls is the iteration order, which that pairing relies on.
        m_responses.add(response);
        return this;
    }

    /**
     * @return the responses in the order added
     */
    @Override
    public Iterator<PDPResponse> iterator() {
        return m_responses.iterator();
    }
}
