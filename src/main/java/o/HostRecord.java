/*
 * Package-private holder for a host, its creation, expiry and last-use times, and a header list,
 * each set once.
 */
package o;

import java.util.List;

final class HostRecord {
    final String host;
    final long createdAt;
    final long expiresAt;
    final long lastUsed;
    final List<String> headers;

    /**
     * Host comes last here, unlike the field order, so callers pass it fifth.
     */
    HostRecord(long createdAt, long expiresAt, long lastUsed, List<String> headers, String host) {
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
        this.lastUsed = lastUsed;
        this.headers = headers;
        this.host = host;
    }
}
