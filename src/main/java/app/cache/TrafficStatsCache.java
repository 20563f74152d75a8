/*
 * Stores per-key traffic statistics as small JSON strings in one synchronized map that
 * LruStringMap caps at 100 entries. recordStats ignores blank keys and replaces any earlier entry
 * for the same key.
 */
package app.cache;

import anet.channel.util.StringUtils;

import stats.TrafficStats;

import java.util.Collections;
import java.util.Map;

public final class TrafficStatsCache {
    public final Map<String, String> cache = Collections.synchronizedMap(new LruStringMap());

    public static final class InstanceHolder {
        public static final TrafficStatsCache instance = new TrafficStatsCache();
    }

    public final void recordStats(final String str, final TrafficStats trafficStats) {
        if (StringUtils.isBlank(str)) {
            return;
        }
        // Produces text such as {"oneWayTime" : 12, "totalSize" : 300}; trafficStats must be
        // non-null or the field reads throw.
        StringBuilder sb = new StringBuilder(48);
        sb.append("{\"oneWayTime\" : ");
        sb.append(trafficStats.oneWayTime);
        sb.append(", \"totalSize\" : ");
        sb.append(trafficStats.totalSize);
        sb.append("}");
        this.cache.put(str, sb.toString());
    }
}
