/*
 * Starts the example server on a free port and checks over real HTTP that the filter admits a
 * local GET, refuses a POST by decision, and refuses a GET whose forwarded-for header names a
 * non-loopback address.
 */
package org.n52.security.example;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

public class ExampleTest {

    private static int status(int port, String method, String forwardedFor) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/app/hello").openConnection();
        connection.setRequestMethod(method);
        if (forwardedFor != null) {
            connection.setRequestProperty("X-Forwarded-For", forwardedFor);
        }
        // For an error status, getResponseCode returns the code instead of throwing, so 403 can be
        // asserted directly.
        return connection.getResponseCode();
    }

    @Test
    public void filterRunsTheProcessorsBeforeTheServlet() throws Exception {
        final Server server = Example.start(0);
        try {
            final int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
            assertEquals(200, status(port, "GET", null));
            assertEquals(403, status(port, "POST", null));
            // The connection itself is local, so this refusal comes from the forwarded address the
            // IP condition reads from the header.
            assertEquals(403, status(port, "GET", "203.0.113.5"));
        }
        finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }
}
