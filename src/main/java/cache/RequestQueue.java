/*
 * Keeps one static list of QueueItem entries, each pairing a Cache with a Callback, sorted by
 * priority. enqueue takes the write half of a shared read-write lock, adds an item and re-sorts
 * the whole list. Both locks are created in the static initializer, which runs before any call can
 * use them.
 */
package cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class RequestQueue {
    public static final ArrayList queue = new ArrayList();

    /**
     * 读锁。
     **/
    public static final ReentrantReadWriteLock.ReadLock readLock;

    /**
     * 写锁。
     **/
    public static final ReentrantReadWriteLock.WriteLock writeLock;

    /**
     * 队列项。
     **/
    public static final class QueueItem implements Comparable {

        public final Cache cache;

        public final Callback callback;

        public final int priority;


        public int compareTo(Object other) {
            QueueItem otherItem = (QueueItem) other;
            // Sorts in ascending priority. Every item gets priority 1, so this returns 0, and
            // Collections.sort, being stable, keeps insertion order.
            return this.priority - otherItem.priority;
        }


        public QueueItem(Cache cache, Callback callback) {
            super();
            this.cache = cache;
            this.callback = callback;
            this.priority = 1;
        }
    }

    /**
     * 添加到队列。
     *
     * @param cache    缓存
     * @param callback 回调
     */
    public static void enqueue(Cache cache, Callback callback) {
        ReentrantReadWriteLock.WriteLock lock = writeLock;

        QueueItem item = null;
        try {
            lock.lock();
            item = new QueueItem(cache, callback);
            queue.add(item);
            // The sort runs while the write lock is held, so a reader holding readLock never sees
            // a half-sorted list.
            Collections.sort(queue);
        } finally {
            lock.unlock();
        }

    }

    static {
        ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
        readLock = readWriteLock.readLock();
        writeLock = readWriteLock.writeLock();
    }
}
