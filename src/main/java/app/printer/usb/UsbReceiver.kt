/*
 * Receives USB broadcasts and hands them on: attach and detach go to UsbPrinterManager.onUsbEvent
 * as events 11 and 12, and a category-20 event of the same type is then posted. A permission
 * result shows a toast, and then either reports a refusal with event 4 or registers a granted
 * printer. For each device read from a permission broadcast, the constructor callback runs last in
 * both branches.
 */
package app.printer.usb

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Parcelable
import cn.valririo.www.valririo_printer_base.R
import core.AppContext
import event.PrintEvent
import app.printer.task.PrintManager

class UsbReceiver(private val callback: (UsbDevice) -> Unit) : BroadcastReceiver() {

    /**
     * Fixed at true, so a granted printer is always registered here.
     */
    val autoRegister: Boolean = true

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        PrintManager.logger.info("收到系统广播：$intent")
        if ("cn.valririo.www.action.USB_PERMISSION" == action) {
            // Locks on this receiver, so permission results are handled one at a time.
            synchronized(this) {
                val usbDevice = intent.getParcelableExtra<Parcelable>(UsbManager.EXTRA_DEVICE) as? UsbDevice
                PrintManager.logger.debug("UsbReceiver onReceive usbDevice = $usbDevice")
                if (usbDevice != null) {
                    val isPermissive = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                    // 广播未带授权结果时，再向系统确认是否已有权限
                    if (!isPermissive && !(AppContext.app.getSystemService(Context.USB_SERVICE) as UsbManager).hasPermission(usbDevice)) {
                        // Only the toast and event 4 depend on the device being a printer;
                        // non-printers still reach the callback.
                        if (UsbPrinterFilter.isUsbPrinter(usbDevice)) {
                            AppContext.app.showToast(AppContext.app.getString(R.string.printer_not_found))
                            UsbPrinterManager.postUsbEvent(null, usbDevice, 4)
                        }
                        callback.invoke(usbDevice)
                    } else {
                        PrintManager.logger.debug("UsbReceiver usbDevice = ${usbDevice}授权成功")
                        if (UsbPrinterFilter.isUsbPrinter(usbDevice)) {
                            AppContext.app.showToast(AppContext.app.getString(R.string.printer_permise_success))
                            if (autoRegister) {
                                // Registers with the receiver's context, not the application
                                // context that checkUsbPermission passes.
                                UsbPrinterManager.registerInsertPrinter(context, usbDevice)
                            }
                        }
                        callback.invoke(usbDevice)
                    }
                }
            }
        } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED == action) {
            // A missing extra, or one that is not a UsbDevice, is ignored.
            val usbDevice = intent.getParcelableExtra<Parcelable>(UsbManager.EXTRA_DEVICE)
            if (usbDevice is UsbDevice) {
                handleInsertDevice(usbDevice)
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED == action) {
            val usbDevice = intent.getParcelableExtra<Parcelable>(UsbManager.EXTRA_DEVICE)
            if (usbDevice is UsbDevice) {
                handleRemoveDevice(usbDevice)
            }
        }
    }

    private fun handleInsertDevice(usbDevice: UsbDevice) {
        PrintManager.logger.info("productId = " + usbDevice.productId + ",vendorId = " + usbDevice.vendorId)
        // onUsbEvent runs first, so any event it posts reaches postEvent before the category-20
        // event.
        UsbPrinterManager.onUsbEvent(usbDevice, 11)
        val customEvent = PrintEvent()
        customEvent.category = 20
        customEvent.type = 11
        PrintManager.config.postEvent(customEvent)
    }

    private fun handleRemoveDevice(usbDevice: UsbDevice) {
        PrintManager.logger.info("productId = " + usbDevice.productId + ",vendorId = " + usbDevice.vendorId)
        UsbPrinterManager.onUsbEvent(usbDevice, 12)
        val customEvent = PrintEvent()
        customEvent.category = 20
        customEvent.type = 12
        PrintManager.config.postEvent(customEvent)
    }
}
