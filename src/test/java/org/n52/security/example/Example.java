/*
 * Starts an embedded Jetty server whose servlet filter runs two processors before a plain servlet.
 * The first processor is an IP check that admits only loopback clients. The second is a decision
 * step whose decision service permits only the GET action. Each request gets a fresh anonymous
 * security context. The chain method builds a recursive WebSecurityProcessorChain that hands the
 * request to the next processor or, past the last one, to Jetty's filter chain. A processor that
 * refuses simply never calls its chain, so the servlet does not run.
 */
package org.n52.security.example;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.n52.security.common.ip.IPRange;
import org.n52.security.decision.DecisionService;
import org.n52.security.decision.PDPRequest;
import org.n52.security.decision.PDPResponse;
import org.n52.security.decision.PDPResponseCollection;
import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;
import org.n52.security.service.web.WebSecurityProcessingException;
import org.n52.security.service.web.WebSecurityProcessorChain;
import org.n52.security.service.web.access.AccessAllowedWebSecurityProcessor;
import org.n52.security.service.web.access.AccessDecisionWebSecurityProcessor;
import org.n52.security.service.web.access.ConditionalWebSecurityProcessor;
import org.n52.security.service.web.access.condition.IPRangeCondition;

/**
 * The processors in a servlet filter of a web application on embedded Jetty, at
 * http://127.0.0.1:PORT/app/ (PORT from the first argument, 8080 without one).
 */
public final class Example {

    /**
     * Stands in for a deployment's policy decision point: permits GET, denies every other action.
     */
    static final DecisionService PERMIT_GET = requests -> {
        // Builds one response per request in the same order, as DecisionService requires; the
        // obligations are always empty.
        final PDPResponseCollection responses = new PDPResponseCollection();
        for (final PDPRequest request : requests) {
            // With no action id set on the decision processor, the target carries the HTTP method,
            // as AccessDecisionWebSecurityProcessorTest shows, so this compares the method.
            responses.add(new PDPResponse("GET".equals(request.getTarget().getActionId()), Collections.emptyList()));
        }
        return responses;
    };

    private Example() {
    }

    public static void main(String[] args) throws Exception {
        // join blocks until the server stops; a non-numeric argument fails with
        // NumberFormatException before anything starts.
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).join();
    }

    static Server start(int port) throws Exception {
        final IPRangeCondition loopback = new IPRangeCondition();
        // The range spans the whole IPv4 loopback block; IPRange compares bytes unsigned and
        // requires equal length, so an IPv6 client address would never match.
        loopback.setIpRanges(Collections.singletonList(
                new IPRange(InetAddress.getByName("127.0.0.0"), InetAddress.getByName("127.255.255.255"))));
        final AccessAllowedWebSecurityProcessor ipCheck = new AccessAllowedWebSecurityProcessor();
        ipCheck.setCondition(loopback);
        final AccessDecisionWebSecurityProcessor decision = new AccessDecisionWebSecurityProcessor();
        decision.setDecisionService(PERMIT_GET);
        // Order matters: the IP check runs first, so a non-local client is refused before the
        // decision service is ever asked.
        final List<ConditionalWebSecurityProcessor> processors = Arrays.asList(ipCheck, decision);

        // Binds only to the IPv4 loopback interface; port 0 lets the system pick a free port,
        // which ExampleTest reads back from the connector.
        final Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        // The context path /app becomes the tail of WebContext.getContextLocation for every
        // request served here.
        final ServletContextHandler context = new ServletContextHandler(server, "/app");
        // Reached only after every processor has called its chain.
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                resp.setContentType("text/plain");
                resp.getWriter().println("Hello, you are in.");
            }
        }), "/*");
        // An anonymous request: no authentication runs before the processors.
        final Filter securityFilter = (request, response, filterChain) ->
                chain(processors, new WebSecurityProcessingContext(null), response, filterChain)
                        .performAccessControl(new WebContext((HttpServletRequest) request, (HttpServletResponse) response));
        // Only REQUEST dispatches are filtered, so forwards and error dispatches such as a
        // sendError page skip the processors.
        context.addFilter(new FilterHolder(securityFilter), "/*", EnumSet.of(DispatcherType.REQUEST));
        server.start();
        return server;
    }

    /**
     * Calls the first processor with the chain of the rest; past the last, the request goes on to
     * the servlet.
     */
    private static WebSecurityProcessorChain chain(List<ConditionalWebSecurityProcessor> processors,
            WebSecurityProcessingContext securityCtx, ServletResponse response, FilterChain filterChain) {
        // Each level captures a shorter subList view; with two processors a request goes ipCheck,
        // then decision, then the FilterChain, three levels deep.
        return webCtx -> {
            if (!processors.isEmpty()) {
                // The inner chain is rebuilt on every call; subList is a view, so this copies no
                // elements.
                processors.get(0).processSecure(securityCtx, webCtx,
                        chain(processors.subList(1, processors.size()), securityCtx, response, filterChain));
                return;
            }
            try {
                // Checked servlet exceptions are wrapped because performAccessControl declares
                // none.
                filterChain.doFilter(webCtx.getRequest(), response);
            }
            catch (IOException | ServletException e) {
                throw new WebSecurityProcessingException("could not pass the request on", e);
            }
        };
    }
}
