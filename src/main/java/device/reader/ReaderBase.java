/*
 * Holds the running flag, lock and ring buffer shared by a reader's producer and parser threads.
 */
package device.reader;

import codec.RingBuffer;

public abstract class ReaderBase {
    public volatile boolean running;
    public final Object lock;
    public volatile RingBuffer buffer;

    public ReaderBase() {
        this.running = false;
        this.lock = new Object();
        this.buffer = new RingBuffer();
    }
}
