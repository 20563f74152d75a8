// Stand-in for a network receipt/label printer (raw TCP, port 9100 on a real one): it listens on
// this machine, appends every byte it receives to a file, and answers the real-time status request
// DLE EOT n with "online, no error" (0x12) as an ESC/POS printer does.
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public final class RawTcpPrinter implements AutoCloseable {
    private final ServerSocket server;
    private final File output;

    /** Listens on 127.0.0.1 at the port (0: any free port) and writes what arrives to output. */
    public RawTcpPrinter(int port, File output) throws IOException {
        this.server = new ServerSocket(port, 8, InetAddress.getLoopbackAddress());
        this.output = output;
        Thread acceptor = new Thread(this::acceptLoop, "raw-tcp-printer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Everything received so far. */
    public synchronized byte[] received() throws IOException {
        return output.exists() ? Files.readAllBytes(output.toPath()) : new byte[0];
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread reader = new Thread(() -> serve(client), "raw-tcp-printer-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            byte[] buffer = new byte[4096];
            int previous2 = -1;
            int previous1 = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                synchronized (this) {
                    try (FileOutputStream file = new FileOutputStream(output, true)) {
                        file.write(buffer, 0, n);
                    }
                }
                for (int i = 0; i < n; i++) {
                    int b = buffer[i] & 0xFF;
                    // Only DLE EOT gets an answer here. Other status requests, such as GS r, get
                    // no reply, whereas an ESC/POS printer answers them.
                    if (previous2 == 0x10 && previous1 == 0x04 && b >= 1 && b <= 4) {
                        out.write(0x12);
                        out.flush();
                    }
                    previous2 = previous1;
                    previous1 = b;
                }
            }
        } catch (IOException ignored) {
            // the app closed the connection
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    /** java standin.RawTcpPrinter [port] [file]: runs until stopped. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        File file = new File(args.length > 1 ? args[1] : "printer-received.bin");
        try (RawTcpPrinter printer = new RawTcpPrinter(port, file)) {
            System.out.println("raw TCP printer on 127.0.0.1:" + printer.getPort() + ", writing to " + file.getAbsolutePath());
            Thread.currentThread().join();
        }
    }
}
