// Stand-in for the iMin printer library's service connection: binding the printer service makes
// it the manager's service; unbinding drops it.
package neoprinter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class NeoServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        NeoPrinterManager.service = new NeoPrinterService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        NeoPrinterManager.service = null;
    }
}
