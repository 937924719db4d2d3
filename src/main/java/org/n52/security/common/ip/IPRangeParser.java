package org.n52.security.common.ip;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IPRangeParser {

    private static final Pattern IPV4 = Pattern.compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})");
    // Starts with a hex digit or ':' and holds a ':', so InetAddress reads it as a literal and
    // never looks a name up.
    private static final Pattern IPV6 = Pattern.compile("[0-9a-fA-F:][0-9a-fA-F:.]*");

    private IPRangeParser() {
    }

    /**
     * @param address an IPv4 dotted quad or an IPv6 literal
     * @throws IPRangeParseException for anything else, host names included
     */
    public static InetAddress parseSingleAddress(String address) throws IPRangeParseException {
        // Checked first, because Pattern.matcher throws NullPointerException on null.
        if (address == null) {
            throw new IPRangeParseException("no address given");
        }
        final Matcher ipv4 = IPV4.matcher(address);
        try {
            if (ipv4.matches()) {
                final byte[] bytes = new byte[4];
                for (int i = 0; i < bytes.length; i++) {
                    // Parsed as decimal, so "010" gives 10.
                    final int part = Integer.parseInt(ipv4.group(i + 1));
                    // The pattern lets 256 to 999 through; "300" is refused here instead of
                    // wrapping to 44 in the byte cast.
                    if (part > 255) {
                        throw new IPRangeParseException("not an IPv4 address: <" + address + ">");
                    }
                    bytes[i] = (byte) part;
                }
                // Built from bytes, so no name service is asked.
                return InetAddress.getByAddress(bytes);
            }
            // The pattern alone would let "cafe" through; requiring a ':' keeps getByName from
            // looking it up as a host name.
            if (address.indexOf(':') >= 0 && IPV6.matcher(address).matches()) {
                return InetAddress.getByName(address);
            }
        }
        catch (UnknownHostException e) {
            // A malformed IPv6 literal ends here, with the cause kept.
            throw new IPRangeParseException("not an IP address: <" + address + ">", e);
        }
        throw new IPRangeParseException("not an IP address: <" + address + ">");
    }
}
