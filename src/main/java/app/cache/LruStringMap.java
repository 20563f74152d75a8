package app.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruStringMap extends LinkedHashMap<String, String> {
    // Keeps at most 100 entries, dropping the eldest one
    @Override // java.util.LinkedHashMap
    public final boolean removeEldestEntry(Map.Entry<String, String> entry) {
        // Runs after each put; with the default insertion order the earliest-inserted key is
        // dropped.
        return size() > 100;
    }
}
