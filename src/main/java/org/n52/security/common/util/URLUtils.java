package org.n52.security.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;

public final class URLUtils {

    private URLUtils() {
    }

    /**
     * Appends the parameters as name=value pairs, URL-encoded in UTF-8, one pair per value.
     *
     * @return the url with the pairs after '?', or after '&' where it has a query already
     */
    public static String appendQueryToUrl(String url, Map<String, ? extends Collection<String>> parameters) {
        final StringBuilder query = new StringBuilder();
        for (final Map.Entry<String, ? extends Collection<String>> parameter : parameters.entrySet()) {
            for (final String value : parameter.getValue()) {
                // '&' goes only between pairs, so a parameter with no values adds nothing.
                if (query.length() > 0) {
                    query.append('&');
                }
                // Names and values are encoded apart; "a b" becomes "a+b".
                query.append(encode(parameter.getKey())).append('=').append(encode(value));
            }
        }
        // Without pairs the url comes back unchanged, with no dangling '?'.
        if (query.length() == 0) {
            return url;
        }
        // "/login?lang=en" plus returnURL=x gives "/login?lang=en&returnURL=x".
        return url + (url.indexOf('?') < 0 ? '?' : '&') + query;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
