/*
 * Checks that TrafficStatsCache stores stats as JSON text per URL and that LruStringMap keeps at
 * most 100 entries.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import stats.TrafficStats;

import org.junit.Test;

public class TrafficStatsCacheTest {

    @Test
    public void statsAreKeptUnderNonBlankKeys() {
        TrafficStatsCache cache = new TrafficStatsCache();
        TrafficStats stats = new TrafficStats();
        stats.oneWayTime = 12;
        stats.totalSize = 340;

        cache.recordStats("https://shop.example/api", stats);
        // A blank key is dropped, so only one entry remains.
        cache.recordStats(" ", stats);

        assertEquals(1, cache.cache.size());
        assertEquals("{\"oneWayTime\" : 12, \"totalSize\" : 340}", cache.cache.get("https://shop.example/api"));
    }

    @Test
    public void lruMapDropsTheEldestBeyond100() {
        LruStringMap map = new LruStringMap();
        // There are 101 puts, k0 to k100, so the oldest one, k0, is evicted.
        for (int i = 0; i <= 100; i++) {
            map.put("k" + i, "v");
        }
        assertEquals(100, map.size());
        assertFalse(map.containsKey("k0"));
    }
}
