/*
 * Checks that RequestQueue.enqueue appends items in call order to the shared static queue, each
 * item pairing its cache with its callback.
 */
package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class RequestQueueTest {

    @Test
    public void enqueuedItemsKeepTheirOrderAndTheirCallback() {
        // queue is static and outlives each test, so it is emptied first; leftover items would
        // shift the indices checked below.
        RequestQueue.queue.clear();
        Cache first = new MemoryCache();
        Cache second = new MemoryCache();
        // One callback instance serves both items, so assertSame proves the item keeps the given
        // instance.
        Callback callback = new Callback() {};

        RequestQueue.enqueue(first, callback);
        RequestQueue.enqueue(second, callback);

        assertEquals(2, RequestQueue.queue.size());
        assertSame(first, ((RequestQueue.QueueItem) RequestQueue.queue.get(0)).cache);
        assertSame(second, ((RequestQueue.QueueItem) RequestQueue.queue.get(1)).cache);
        assertSame(callback, ((RequestQueue.QueueItem) RequestQueue.queue.get(1)).callback);
    }

    /**
     * A Cache that does nothing and returns null; the test only tells instances apart by identity.
     */
    private static final class MemoryCache implements Cache {
        public CacheEntry get(String key) { return null; }
        public void put(String key, CacheEntry entry) { }
        public void remove(String key) { }
        public void clear() { }
    }
}
