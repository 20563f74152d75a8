// Stand-in for the iMin built-in printer's service (the vendor's NeoPrinterService, a device that
// can't be had here). It keeps what it is sent: the ESC bytes, the bitmaps and the cuts.
package neoprinter;

import android.graphics.Bitmap;
import android.os.RemoteException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class NeoPrinterService {
    public final ByteArrayOutputStream received = new ByteArrayOutputStream();
    public final List<Bitmap> bitmaps = new ArrayList<>();
    public int cuts;
    /** 0 when the printer is ready. */
    public int status = 0;

    public int getPrinterStatus(String token) throws RemoteException {
        return status;
    }

    public void sendBytes(String token, byte[] bytes, PrinterCallback callback) throws RemoteException {
        received.write(bytes, 0, bytes.length);
    }

    public void printBitmap(String token, Bitmap bitmap, PrinterCallback callback) throws RemoteException {
        bitmaps.add(bitmap);
    }

    public void cutPaper(String token) throws RemoteException {
        cuts++;
    }
}
