package device.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import util.ViewUtils;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Feeds USB packets through a fake UsbDeviceConnection into a UsbDeviceEntry, and runs the
 * package's BulkReader and PacketParser on their own threads. It checks that a frame split over
 * packets, after junk bytes, is parsed, and that a frame with a bad CRC16 is logged under the tag
 * "crc error". The reader and parser share the entry's running flag, lock and buffer. The test
 * stops them by clearing running under the lock and calling notifyAll.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UsbReaderTest {

    /**
     * Frame layout: start byte 0x5A, body length at byte 6, body from byte 7, then the CRC16 of
     * the body, high byte first, in the last two bytes. A 6-byte body gives 15 bytes, with the CRC
     * at 13 and 14; bytes 1 to 5 stay zero.
     */
    private static byte[] frame(byte[] body, boolean goodCrc) {
        byte[] raw = new byte[body.length + 9];
        raw[0] = 0x5A;
        raw[6] = (byte) body.length;
        System.arraycopy(body, 0, raw, 7, body.length);
        // For a bad frame, XOR with 1 flips only the lowest CRC bit.
        int crc = ViewUtils.crc16(body) ^ (goodCrc ? 0 : 1);
        raw[raw.length - 2] = (byte) (crc >> 8);
        raw[raw.length - 1] = (byte) crc;
        return raw;
    }

    // a device that sends the queued packets, then nothing
    private static final class Device extends UsbDeviceConnection {
        final ArrayDeque<byte[]> packets = new ArrayDeque<>();

        Device() {
            super(null);
        }

        @Override
        public synchronized int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            byte[] packet = packets.poll();
            if (packet == null) {
                return -1;
            }
            System.arraycopy(packet, 0, buffer, 0, packet.length);
            return packet.length;
        }
    }

    @Test
    public void framesSplitOverPacketsAreParsedAndBadCrcsLogged() throws Exception {
        // 0x29B1 is the standard check value of CRC-16/CCITT-FALSE over "123456789".
        assertEquals(0x29B1, ViewUtils.crc16("123456789".getBytes()) & 0xFFFF);
        byte[] good = frame(new byte[]{1, 2, 3, 4, 5, 6}, true);
        byte[] bad = frame(new byte[]{7, 8}, false);
        Device device = new Device();
        // Junk comes first, including a stray 0x5A start byte, so the parser must resynchronize
        // before the good frame.
        device.packets.add(new byte[]{0x11, 0x5A, 0x22});
        // The good frame is split after 4 bytes, so the parser must join two packets to complete
        // it.
        device.packets.add(Arrays.copyOf(good, 4));
        device.packets.add(Arrays.copyOfRange(good, 4, good.length));
        device.packets.add(bad);
        // Address 0x81 is the IN endpoint 1, and attribute 2 marks a bulk endpoint with 64-byte
        // packets.
        UsbDeviceEntry entry = new UsbDeviceEntry(device, new UsbEndpoint(0x81, 2, 64, 0), 100);
        entry.running = true;
        Thread parser = new Thread(new PacketParser(entry));
        Thread reader = new Thread(new BulkReader(entry));
        parser.start();
        reader.start();

        // Polls up to 500 times at 10 ms, about 5 seconds in all, until the bad frame has been
        // logged.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("crc error").isEmpty(); i++) {
            Thread.sleep(10);
        }
        synchronized (entry.lock) {
            entry.running = false;
            entry.lock.notifyAll();
        }
        parser.join(5000);
        reader.join(5000);

        assertFalse(parser.isAlive());
        List<ShadowLog.LogItem> errors = ShadowLog.getLogsForTag("crc error");
        assertEquals(1, errors.size());
        assertEquals(ViewUtils.formatBytes(bad), errors.get(0).msg);
        // A buffer count of 0 shows that every byte, the junk included, was consumed.
        assertEquals(0, entry.buffer.count);
    }
}
