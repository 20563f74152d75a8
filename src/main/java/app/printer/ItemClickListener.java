/*
 * Handles a list tap for one of three hosts, chosen by mode, and always casts the host to the type
 * that mode expects. Mode 0 passes the tapped printer from a BakeKdsPrinterPopup to its selection
 * callback. Mode 1 connects a USB device from a UsbPrinterFragment, asking the system for
 * permission first when needed. Any other mode maps a SingleSelectorDialog's shown text back to an
 * index in its values and reports it. In every mode the tap position is used directly as an index
 * into the host's list.
 */
package app.printer;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.AdapterView;

import app.printer.model.BakeKdsPrinter;
import app.printer.task.PrintManager;
import app.printer.usb.DialogToastKt;
import core.AppContext;
import dialog.BaseDialogFragment;
import dialog.SingleSelectorDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Objects;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final BaseDialogFragment host;

    public ItemClickListener(BaseDialogFragment baseDialogFragment, int mode) {
        this.mode = mode;
        this.host = baseDialogFragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (this.mode) {
            case 0:
                BakeKdsPrinterPopup bakeKdsPrinterPopup = (BakeKdsPrinterPopup) host;
                // The popup closes before the callback runs; with no callback set, the tap only
                // closes it.
                bakeKdsPrinterPopup.dismiss();
                Function1<BakeKdsPrinter, Unit> onPrinterSelected = bakeKdsPrinterPopup.getOnPrinterSelected();
                if (onPrinterSelected != null) {
                    onPrinterSelected.invoke(bakeKdsPrinterPopup.getPrinters().get(position));
                }
                return;
            case 1:
                UsbPrinterFragment usbPrinterFragment = (UsbPrinterFragment) host;
                UsbDevice usbDevice = usbPrinterFragment.getUsbDevices().get(position);
                UsbManager usbManager = usbPrinterFragment.getUsbManager();
                // With permission already granted, the device is connected at once; otherwise only
                // a permission request is made here.
                if (usbManager.hasPermission(usbDevice)) {
                    usbPrinterFragment.connectDevice(usbDevice);
                    return;
                }
                try {
                    // The system answers the request asynchronously by broadcasting this action,
                    // so no connection happens in this call.
                    PendingIntent broadcast = PendingIntent.getBroadcast(AppContext.context, 0, new Intent("cn.valririo.www.action.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE);
                    usbPrinterFragment.getUsbManager().requestPermission(usbDevice, broadcast);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogToastKt.showToastFromFragment(usbPrinterFragment, "USB授权失败！");
                    return;
                }
            default:
                SingleSelectorDialog singleSelectorDialog = (SingleSelectorDialog) host;
                PrintManager.logger.debug("list setOnItemClickListener");
                ArrayList items = singleSelectorDialog.getItems();
                // Stays 0 when no value matches, so an unmatched text is reported as index 0.
                int selectedIndex = 0;
                String showValue = (String) items.get(position);
                Object[] values = singleSelectorDialog.values;
                if (values == null) {
                    // Throws UninitializedPropertyAccessException naming the property; the throw
                    // null after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("values");
                    throw null;
                }
                int length = values.length;
                int index = 0;
                // Linear search that compares each value's toString with the shown text; the first
                // match wins. Example: with values [10, 20, 30] and a tap on the item "20", the
                // search matches at index 1.
                while (true) {
                    if (index >= length) {
                        break;
                    }
                    Object value = values[index];
                    PrintManager.logger.debug("onItemClickListener value = " + value + ", showValue = " + showValue);
                    if (!Objects.equals(value.toString(), showValue)) {
                        index++;
                    } else {
                        PrintManager.logger.debug("onItemClickListener hit");

                        selectedIndex = index;
                        break;
                    }
                }
                // title must be initialized before a selection is reported, or this throws.
                if (singleSelectorDialog.title == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("title");
                    throw null;
                }
                singleSelectorDialog.dismiss();
                SingleSelectorDialog.SelectionListener selectionListener = singleSelectorDialog.getListener();
                if (selectionListener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("callBack");
                    throw null;
                }
                // Reports the matched index into values, which can differ from position, together
                // with the shown text rather than the value itself.
                selectionListener.onValueSelected(selectedIndex, (String) items.get(position));
                return;
        }
    }
}
