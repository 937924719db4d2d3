package org.n52.security.common.ip;

import java.net.InetAddress;

/**
 * The addresses from one address to another, both included.
 */
public class IPRange {

    private final InetAddress m_from;
    private final InetAddress m_to;

    public IPRange(InetAddress from, InetAddress to) {
        m_from = from;
        m_to = to;
    }

    /**
     * @return true when the address is of the range's family and lies between from and to
     */
    public boolean contains(InetAddress address) {
        final byte[] bytes = address.getAddress();
        final byte[] from = m_from.getAddress();
        // The length check comes first: it keeps IPv4 and IPv6 apart and keeps compare inside both
        // arrays.
        return bytes.length == from.length
                && compare(from, bytes) <= 0
                && compare(bytes, m_to.getAddress()) <= 0;
    }

    /**
     * Compares byte by byte like compareTo, which for equal-length addresses is numeric order;
     * right must be at least as long as left.
     */
    private static int compare(byte[] left, byte[] right) {
        for (int i = 0; i < left.length; i++) {
            // The mask reads bytes unsigned; without it (byte) 200 is -56 and would sort below
            // 100.
            final int difference = (left[i] & 0xff) - (right[i] & 0xff);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return m_from.getHostAddress() + "-" + m_to.getHostAddress();
    }
}
