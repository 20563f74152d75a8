package device.reader;

/**
 * Producer thread. It polls a USB bulk endpoint and appends each packet to the shared ring buffer,
 * then wakes the parser.
 */
public final class BulkReader implements Runnable {
    public final UsbDeviceEntry reader;

    public BulkReader(UsbDeviceEntry entry) {
        this.reader = entry;
    }

    @Override
    public final void run() {
        while(this.reader.running) {
            try {
                int maxPacketSize = this.reader.endpoint.getMaxPacketSize();
                byte[] buffer = new byte[maxPacketSize];
                int len = this.reader.connection.bulkTransfer(this.reader.endpoint, buffer, maxPacketSize, this.reader.timeout);
                // A zero or negative result means timeout or error; sleeping 10 ms avoids a busy
                // spin.
                if (len <= 0) {
                    Thread.sleep(10);
                } else {
                    synchronized (this.reader.lock) {
                        // wait while the buffer would exceed 1 MiB
                        while (this.reader.buffer.count + len > 1048576) {
                            // Wakes every 10 s to recheck. It leaves only once the parser has
                            // freed enough room.
                            this.reader.lock.wait(10000);
                        }

                        this.reader.buffer.write(buffer, len);
                        this.reader.lock.notify();
                    }

                }
            } catch (InterruptedException e) {
                // an interrupt ends the loop, and the thread keeps it
                Thread.currentThread().interrupt();
                return;
            } catch (Exception e) {
                // Any other failure pauses 3 s before polling again. Clearing running or an
                // interrupt ends the loop.
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

    }
}
