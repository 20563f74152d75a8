/*
 * Linked entries run from start to end. A lookup walks them in order and compares keys with
 * equals, so its cost grows with size.
 */
package collection;

/**
 * A map kept as a doubly linked list of its entries in insertion order, from start to end.
 * Callers that append an entry keep start, end and size in step themselves.
 */
public class LinkedMap<K, V> {
    public Entry<K, V> start;
    public Entry<K, V> end;
    public int size;

    public static class Entry<K, V> {
        public final K key;
        public final V value;
        public Entry<K, V> next;
        public Entry<K, V> previous;

        public Entry(K key, V value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * The entry whose key equals key, or null.
     */
    public Entry<K, V> entryFor(K key) {
        for (Entry<K, V> entry = this.start; entry != null; entry = entry.next) {
            // The first matching entry wins if keys repeat. An entry with a null key throws here,
            // while a null argument never matches.
            if (entry.key.equals(key)) {
                return entry;
            }
        }
        return null;
    }
}
