package device.reader;

import android.util.Log;

import codec.BitReader;
import protocol.Frame;
import util.ViewUtils;

/**
 * Runs as the consumer thread that cuts frames out of the shared ring buffer and checks their CRC,
 * coordinating with the writer through `wait`/`notify` on `base.lock`. A frame is a 7-byte header
 * starting 0x5A 0x00 and carrying the body length, then the body, then a 2-byte checksum. On any
 * bad start or length it drops one byte and retries, so it resynchronises on the next possible
 * frame start. The loop ends when `running` is cleared or the thread is interrupted.
 */
public final class PacketParser implements Runnable {
    public final ReaderBase base;

    public PacketParser(ReaderBase base) {
        this.base = base;
    }

    @Override
    public final void run() {
        while(base.running) {
            synchronized (base.lock) {
                try {
                    // Seven bytes are the smallest amount that can hold a header. `wait` releases
                    // the lock until the writer notifies.
                    if (base.buffer.count < 7) {
                        base.lock.wait();
                        continue;
                    }
                    byte[] raw;
                    // a frame starts with 0x5A 0x00
                    if ((base.buffer.peek(0) & 255) != 90) {
                        // Each single-byte drop notifies, because a writer may be waiting for free
                        // space.
                        base.buffer.discard(1);
                        base.lock.notify();
                        raw = null;
                    } else {
                        if (base.buffer.peek(1) != 0) {
                            base.buffer.discard(1);
                            base.lock.notify();
                            continue;
                        }

                        BitReader reader = new BitReader();
                        byte[] header = new byte[7];
                        base.buffer.read(header, header.length);
                        reader.init(header);
                        // body length is the 16 bits after the first 5 header bytes
                        reader.bitOffset = 40;
                        int pktBodyLen = reader.readBits(16);
                        // Capping the body at 1024 keeps a corrupt length from stalling the parser
                        // while it waits for a huge frame. Rejecting drops only the first byte, so
                        // the search moves on.
                        if (pktBodyLen < 0 || pktBodyLen > 1024) {
                            base.buffer.discard(1);
                            base.lock.notify();
                            continue;
                        }
                        // Header, body and 2 checksum bytes; for example, a 10-byte body gives a
                        // 19-byte frame.
                        int pktLen = pktBodyLen + 7 + 2;
                        // On an incomplete frame the parser waits, and the next pass starts over
                        // with the header checks.
                        if (base.buffer.count < pktLen) {
                            base.lock.wait();
                            continue;
                        }

                        raw = new byte[pktLen];
                        base.buffer.read(raw, raw.length);
                        base.buffer.discard(pktLen);
                        // the producer may be waiting for room, as after each discard above
                        base.lock.notify();
                    }

                    if (raw != null) {
                        Frame frame = new Frame(raw);
                        boolean valid = false;
                        try {
                            byte[] body = frame.body;
                            if (body != null && frame.checksum != null) {
                                // The CRC is computed over the body only and compared high byte
                                // first. For example, CRC 0x1234 must match checksum bytes 0x12
                                // then 0x34.
                                short crc = ViewUtils.crc16(body);
                                byte[] crcBytes = new byte[]{(byte) (crc >> 8 & 255), (byte) (crc & 255)};

                                boolean matches = true;
                                for (int i = 0; i < 2; ++i) {
                                    if (frame.checksum[i] != crcBytes[i]) {
                                        matches = false;
                                        break;
                                    }
                                }
                                valid = matches;
                            }
                        } catch (Exception ignored) {
                        }
                        // A missing body or checksum, or an exception while checking, also counts
                        // as a mismatch and logs the raw frame.
                        if (!valid) {
                            Log.e("crc error", ViewUtils.formatBytes(frame.raw));
                        }
                    }
                } catch (InterruptedException e) {
                    // an interrupt ends the loop, and the thread keeps it
                    Thread.currentThread().interrupt();
                    return;
                } catch (Exception e) {
                    // Any other error is logged, and the loop continues with the next pass.
                    Log.e("PacketParser", "parse failed", e);
                }
            }
        }

    }
}
