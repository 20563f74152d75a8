/*
 * Declares a string-keyed store of CacheEntry records, each holding response headers, raw bytes, a
 * MIME type and two timestamps.
 */
package cache;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface Cache {
    Cache.CacheEntry get(final String key);

    void put(final String key, final CacheEntry entry);

    void remove(final String key);

    void clear();

    public static final class CacheEntry implements Serializable {

        /**
         * Starts as an immutable empty map, so it must be replaced rather than added to.
         */
        public Map<String, List<String>> headers = Collections.emptyMap();

        public byte[] data;

        public long storedAt;

        public long expiresAt;

        public String mimeType;
    }
}
