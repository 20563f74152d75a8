/*
 * Circular byte store whose head and count mark the live bytes. write appends after them, read and
 * peek index from head, and discard moves head forward.
 */
package codec;

/**
 * A 1 MiB byte ring. Bytes are written at the tail and looked at from the head: read and peek copy
 * without consuming, discard consumes. Not synchronized; callers hold their own lock.
 */
public class RingBuffer {
    public final byte[] data = new byte[1048576];
    public int head;
    public int count;

    public void write(byte[] src, int len) {
        for (int i = 0; i < len; i++) {
            // Wraps by modulo: with head 1048570 and count 10, the first byte lands at index 4.
            this.data[(this.head + this.count + i) % this.data.length] = src[i];
        }
        this.count += len;
    }

    public byte peek(int index) {
        return this.data[(this.head + index) % this.data.length];
    }

    public void read(byte[] dst, int len) {
        for (int i = 0; i < len; i++) {
            dst[i] = peek(i);
        }
    }

    public void discard(int len) {
        this.head = (this.head + len) % this.data.length;
        this.count -= len;
    }
}
