// Stand-in for the iMin printer library's NeoPrinterManager: the bound service and the app's
// session token with it.
package neoprinter;

import android.content.Context;

public final class NeoPrinterManager {
    public static final NeoPrinterManager instance = new NeoPrinterManager();
    /** Set once the printer service is bound. */
    public static NeoPrinterService service;

    public Context context;
    public final NeoServiceConnection connection = new NeoServiceConnection();
    public String token = "";

    private NeoPrinterManager() {
    }
}
