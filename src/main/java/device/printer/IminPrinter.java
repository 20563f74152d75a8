/*
 * Drives the device's built-in receipt printer through a bound remote printer service, reusing the
 * ESC/POS base class for formatting. `getInstance` hands out one shared printer, or null on other
 * brands and three excluded models. `onInit` must run first: it binds the service, and every later
 * call reaches the printer only once `NeoPrinterManager.service` is set. Status checks, bitmaps,
 * cuts and the byte stream all pass the manager's token to that service. `onClose` unbinds, closes
 * the stream and clears the shared instance.
 */
package device.printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import cn.valririo.wholesale.android.App;
import cn.valririo.www.hardware.printer.EscPosPrinter;

import util.ViewUtils;

import java.io.IOException;
import java.io.OutputStream;

import device.DeviceInfo;

import neoprinter.NeoPrinterManager;
import neoprinter.NeoPrinterService;
import neoprinter.NeoServiceConnection;
import neoprinter.PrinterCallback;

public final class IminPrinter extends EscPosPrinter {
    /**
     * Sets 1.0 image scale and 32 characters per line, and creates the stream that forwards
     * ESC/POS bytes to the service.
     */
    public IminPrinter() {
        imageScale = 1.0f;
        maxLineLen = 32;
        outputStream = new PrinterOutputStream();
    }

    public static IminPrinter instance;
    /**
     * Synchronized so concurrent callers share one object. `onClose` nulls `instance`, so the next
     * call after closing builds a fresh printer that needs `onInit` again.
     */
    public static synchronized IminPrinter getInstance() {
        if (!ViewUtils.getDeviceBrand().equals("iMin")) {
            return null;
        }
        String rawModel = DeviceInfo.getInstance().getModel();
        if (rawModel.equals("Y24D02-01") || rawModel.equals("Y24D02-02") || rawModel.equals("Y24D02-03"))
            return null;
        if (instance == null)
            instance = new IminPrinter();
        return instance;
    }

    @Override
    public final void printBitmap(OutputStream outputStream, Bitmap bitmap, int bmpAligment) {
        if (!this.isInited()) {
            return;
        }
        NeoPrinterService service = NeoPrinterManager.service;
        if (service != null) {
            try {
                service.printBitmap(NeoPrinterManager.instance.token, bitmap, this.callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final String getPrinterName() {
        return "一敏内置打印机";
    }

    @Override
    public final void onClose() {
        if (this.bound) {
            Context context = App.instance;
            NeoServiceConnection connection = NeoPrinterManager.instance.connection;
            if (context != null && connection != null) {
                Log.d("NeoPrinterLibrary_NeoPrinterManager", context.getPackageName() + " unBindService!");
                context.getApplicationContext().unbindService(connection);
            } else {
                Log.e("NeoPrinterLibrary_NeoPrinterManager", "unBindService parameter must be not null!");
            }

            this.bound = false;
        }

        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            this.outputStream = null;
        }

        // Makes `getInstance` build a new printer next time instead of returning this closed one.
        instance = null;
    }

    @Override
    public final OutputStream getStream() {
        return this.outputStream;
    }

    @Override
    public final void onInit() {
        NeoPrinterManager manager = NeoPrinterManager.instance;
        manager.context = App.instance;
        Context context = manager.context;
        NeoServiceConnection connection = manager.connection;
        boolean bindSuccess = false;
        if (context != null && connection != null) {
            Log.d("NeoPrinterLibrary_NeoPrinterManager", context.getPackageName() + " bindService!");
            Intent intent = new Intent();
            intent.setAction("com.imin.printerservice.NeoPrinterService");
            ComponentName component = new ComponentName("com.imin.printerservice", "com.imin.printerservice.core.ApiAdapterManager.NeoPrinterService");
            intent.setComponent(component);
            // BIND_AUTO_CREATE starts the service if it is not running.
            boolean result = context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);

            if (result) {
                bindSuccess = true;
            }
        } else {
            Log.e("NeoPrinterLibrary_NeoPrinterManager", "bindService parameter must be not null!");
        }

        Log.d("NeoPrinterLibrary_PrinterHelper", bindSuccess ? "绑定服务成功" : "绑定服务失败");
        bound = bindSuccess;
        if (isInited()) {
            outputStream = new PrinterOutputStream();
        }
        isInited();
    }

    @Override
    public final boolean isOpen() {
        int status = -1;
        NeoPrinterService service = NeoPrinterManager.service;
        if (service != null) {
            try {
                status = service.getPrinterStatus(NeoPrinterManager.instance.token);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return status == 0;
    }

    @Override
    public final boolean isInited() {
        int status = -1;
        NeoPrinterService service = NeoPrinterManager.service;
        if (service != null) {
            try {
                status = service.getPrinterStatus(NeoPrinterManager.instance.token);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return status == 0;
    }

    @Override
    public final void cutPaper() {
        NeoPrinterService service = NeoPrinterManager.service;
        if (service != null) {
            try {
                service.cutPaper(NeoPrinterManager.instance.token);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set by `onInit` and cleared by `onClose`, so one bind is unbound at most once.
     */
    public boolean bound = false;
    /**
     * Shared by every bitmap and byte send; the empty subclass keeps `PrinterCallback`'s own
     * behaviour.
     */
    public final PrinterCallback callback = new PrinterCallback() {
    };

    public PrinterOutputStream outputStream;

    /**
     * Only array writes reach the service; single-byte `write(int)` discards its byte.
     */
    public final class PrinterOutputStream extends OutputStream {

        @Override
        public final void write(int value) throws IOException {
        }

        @Override
        public final void write(byte[] buffer) throws IOException {
            System.out.println("XXXX PosOutputStream write buffer.len = " + buffer.length);

            if (isInited()) {

                if (buffer.length == 0)
                    return;

                NeoPrinterService service = NeoPrinterManager.service;
                if (service == null) return;
                try {
                    service.sendBytes(NeoPrinterManager.instance.token, buffer, callback);
                } catch (RemoteException e) {
                    throw new IOException(e);
                }

            }

        }

        @Override
        public final void write(byte[] buffer, int idx, int num) throws IOException {

            if (isInited()) {

                System.out.println("XXXX PosOutputStream openSuccess 222");

                if (buffer.length == 0)
                    return;

                // Requires `idx < length` and `idx + num <= length`. For example, with length 10,
                // idx 4 and num 6 pass, while num 7 throws. An idx equal to the length throws even
                // when num is 0.
                if (buffer.length <= idx || buffer.length < num || buffer.length < idx + num) {
                    throw new IOException("打印长度出错");
                }

                // Copies the slice because `sendBytes` takes a whole array.
                byte[] buffer2 = new byte[num];

                System.arraycopy(buffer, idx, buffer2, 0, num);

                // Only runtime errors are swallowed here; the `IOException` wrapping a remote
                // failure still reaches the caller.
                try {
                    NeoPrinterService service = NeoPrinterManager.service;
                    if (service == null) return;
                    try {
                        service.sendBytes(NeoPrinterManager.instance.token, buffer2, callback);
                    } catch (RemoteException e) {
                        throw new IOException(e);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

        }

    }

}
