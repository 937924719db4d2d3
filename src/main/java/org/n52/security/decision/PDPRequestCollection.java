/*
 * Ordered batch of requests for one DecisionService call; add returns this so calls can be
 * chained, and iteration yields the requests in the order added.
 */
package org.n52.security.decision;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PDPRequestCollection implements Iterable<PDPRequest> {

    private final List<PDPRequest> m_requests = new ArrayList<>();

    /**
     * @return this collection
     */
    public PDPRequestCollection add(PDPRequest request) {
        // Null and duplicate requests are kept as given, since the list filters nothing.
        m_requests.add(request);
        return this;
    }

    @Override
    public Iterator<PDPRequest> iterator() {
        return m_requests.iterator();
    }
}
