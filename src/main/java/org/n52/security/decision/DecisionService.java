package org.n52.security.decision;

/**
 * A policy decision point; the deployment hands one in.
 */
public interface DecisionService {

    /**
     * @return one response per request, in the order of the requests
     */
    PDPResponseCollection request(PDPRequestCollection requests);
}
