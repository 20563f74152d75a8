/*
 * Holds the views of the Bluetooth printer popup as final public fields, so the code that fills
 * the popup reads them directly instead of looking each one up. The constructor only stores the
 * references it is given and checks none of them for null. getRoot hands back the outer
 * LinearLayout, narrowing ViewBinding's View return type so callers need no cast.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.view.ValririoDialogTitleBar;

/** View binding of pop_printer_bluetooth: the current printer, the scan row and the device list. */
public final class BluetoothPrinterBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView bluetoothHintTv;
    public final LinearLayout hasConnectedPrinterLl;
    public final TextView hasConnectedPrinterTv;
    public final ListView lv;
    public final ProgressBar progressBar;
    public final LinearLayout scanLl;
    public final AppCompatTextView scanTv;
    public final TextView scannedBluetoothTitleTv;
    public final ValririoDialogTitleBar titleRl;

    public BluetoothPrinterBinding(LinearLayout root, TextView bluetoothHintTv, LinearLayout hasConnectedPrinterLl,
                                   TextView hasConnectedPrinterTv, ListView lv, ProgressBar progressBar, LinearLayout scanLl,
                                   AppCompatTextView scanTv, TextView scannedBluetoothTitleTv, ValririoDialogTitleBar titleRl) {
        // Each field is assigned once here and never changes, so a binding stays tied to the views
        // of one inflated layout.
        this.root = root;
        this.bluetoothHintTv = bluetoothHintTv;
        this.hasConnectedPrinterLl = hasConnectedPrinterLl;
        this.hasConnectedPrinterTv = hasConnectedPrinterTv;
        this.lv = lv;
        this.progressBar = progressBar;
        this.scanLl = scanLl;
        this.scanTv = scanTv;
        this.scannedBluetoothTitleTv = scannedBluetoothTitleTv;
        this.titleRl = titleRl;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
