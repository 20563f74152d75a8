/*
 * Handles USB devices as they are attached and detached, and turns permitted printers into printer
 * objects held by AppContext.printerManager. An attach runs onUsbEvent, which filters the device,
 * finds or adds a matching SdkUsbInfo and calls checkUsbPermission. That call either registers the
 * printer at once or asks for permission, and the answer comes back as a broadcast handled in
 * UsbReceiver. A detach sets the shared unplugged flag, which a Handler clears after two seconds,
 * and an insert inside that window is dropped.
 */
package app.printer.usb

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.SystemClock
import cn.valririo.www.hardware.printer.BasePrinter
import cn.valririo.www.hardware.printer.UsbLabelPrinter
import cn.valririo.www.hardware.printer.UsbReceiptPrinter
import cn.valririo.www.hardware.printer.UsbSerialLabelPrinter
import cn.valririo.www.hardware.printer.UsbSerialReceiptPrinter
import core.AppContext
import event.PrintEvent
import app.printer.model.SdkUsbInfo
import app.printer.task.PrintManager
import util.DeviceUtils
import util.ViewUtils

object UsbPrinterManager {
    /**
     * Created on the first printer event, bound to the Looper of the thread calling onUsbEvent, so
     * the unplug reset task runs on that thread.
     */
    var handler: Handler? = null
    var pendingUnplug: Runnable? = null
    /**
     * True from a printer detach until the 2000 ms reset runs or the next insert consumes it.
     */
    var unplugged = false

    val ignoreUsbDevices = ArrayList<UsbDevice>()

    /**
     * Returns the first entry of AppContext.printerUsbInfos that matchesPrinter accepts, or null
     * when the list fails the emptiness check or nothing matches.
     */
    fun findRegisteredPrinter(usbDevice: UsbDevice): SdkUsbInfo? {
        val registeredList = AppContext.printerUsbInfos
        if (ViewUtils.isNotEmpty(registeredList)) {
            for (printer in registeredList) {
                if (matchesPrinter(usbDevice, printer)) {
                    return printer
                }
            }
        }
        return null
    }

    fun matchesPrinter(insertDevice: UsbDevice, printer: SdkUsbInfo): Boolean {
        // Both ids must match; a stored vendorName or productName is compared only when non-null,
        // so an entry with vendorId 1, productId 2 and null names accepts any device with those
        // ids.
        if (printer.vendorId != insertDevice.vendorId || printer.productId != insertDevice.productId) {
            return false
        }
        if (printer.vendorName != null && printer.vendorName != insertDevice.manufacturerName) {
            return false
        }
        if (printer.productName != null && printer.productName != insertDevice.productName) {
            return false
        }
        return true
    }

    fun createPrinterInfo(usbDevice: UsbDevice, protocolType: Int): SdkUsbInfo {
        // The entry is handed to ViewUtils.saveUsbInfo before it is returned; this method itself
        // does not add it to AppContext.printerUsbInfos.
        val info = SdkUsbInfo()
        info.extraType = 0
        info.deviceName = usbDevice.deviceName
        info.productId = usbDevice.productId
        info.vendorId = usbDevice.vendorId
        info.protocolType = protocolType
        info.type = 2
        info.vendorName = usbDevice.manufacturerName
        info.productName = usbDevice.productName
        info.serialNumber = usbDevice.serialNumber
        ViewUtils.saveUsbInfo(info)
        return info
    }

    fun registerInsertPrinter(context: Context, usbDevice: UsbDevice) {
        // extraType 0 selects the plain USB classes and any other value the serial ones; within
        // each, protocolType 0 gives a receipt printer and any other value a label printer.
        val matched = findRegisteredPrinter(usbDevice)
        if (matched != null) {
            val printer: BasePrinter
            if (matched.extraType == 0) {
                printer = if (matched.protocolType == 0) {
                    UsbReceiptPrinter(context, usbDevice)
                } else {
                    UsbLabelPrinter(context, usbDevice)
                }
            } else {
                printer = if (matched.protocolType == 0) {
                    UsbSerialReceiptPrinter(context, usbDevice)
                } else {
                    UsbSerialLabelPrinter(context, usbDevice)
                }
            }
            PrintManager.logger.debug("usb打印机 registerInsertPrinter = $printer")
            // An equal printer already held is removed under the manager's lock before the new
            // object is added; event 1 then carries the printer's name and the device.
            AppContext.printerManager.run {
                synchronized(this) {
                    if (this.hasPrinter(printer)) {
                        removePrinter(printer)
                    }
                }
            }
            AppContext.printerManager.run {
                addPrinter(printer)
                postUsbEvent(printer.printerName, usbDevice, 1)
            }
        } else {
            PrintManager.logger.info("usb打印机 注册失败，不在打印机列表：printerUsbInfos")
        }
    }

    // 检查插入的usb设备权限
    @Synchronized
    fun checkUsbPermission(insertDevice: UsbDevice) {
        // Without permission, asks the system and reports event 4 under the name the registered
        // entry would get; with permission, registers the printer at once with the application
        // context.
        PrintManager.logger.debug("usb打印机 checkOutUsbPrinterPermission insertDevice = $insertDevice")
        val usbManager = (AppContext.app.getSystemService(Context.USB_SERVICE)) as UsbManager
        val hasUsbPermission = usbManager.hasPermission(insertDevice)
        if (!hasUsbPermission) {
            PrintManager.logger.info("usb打印机未授权：pid=" + insertDevice.productId + ",vid = " + insertDevice.vendorId)
            PrintManager.logger.debug("usb打印机 usbManager.hasPermission = $hasUsbPermission")
            SystemClock.sleep(50)
            // Returns before the user answers; the result arrives as the permission broadcast that
            // UsbReceiver.onReceive handles.
            requestUsbPermission(insertDevice)

            // Mirrors the class choice in registerInsertPrinter but reads static names, since no
            // printer object exists yet; no event is posted when the device has no registered
            // entry.
            val registeredPrinter = findRegisteredPrinter(insertDevice)
            if (registeredPrinter != null) {
                val printerName: String
                if (registeredPrinter.extraType == 0) {
                    printerName = if (registeredPrinter.protocolType == 0) {
                        UsbReceiptPrinter.printerName
                    } else {
                        UsbLabelPrinter.usbLabelPrinterName
                    }
                } else {
                    printerName = if (registeredPrinter.protocolType == 0) {
                        UsbSerialReceiptPrinter.usbSerialPrinterName
                    } else {
                        UsbSerialLabelPrinter.usbSerialLabelPrinterName
                    }
                }
                PrintManager.logger.info("usb打印机未授权：printerName=$printerName")
                postUsbEvent(printerName, insertDevice, 4)
            }
        } else {
            PrintManager.logger.info("usb打印机已获得权限：pid=" + insertDevice.productId + ",vid = " + insertDevice.vendorId)
            registerInsertPrinter(AppContext.app, insertDevice)
        }
    }

    @Synchronized
    fun onUsbEvent(device: UsbDevice, event: Int) {
        if (UsbPrinterFilter.isUsbPrinter(device)) {
            if (handler == null) {
                handler = Handler()
            }
            if (event == 11) {
                // 插入
                PrintManager.logger.info("usb打印机 插入：$device")
                // An insert while unplugged is set is dropped without any lookup, and the pending
                // reset task is removed here, so the flag is reset here for the next insert.
                if (unplugged) {
                    // 刚在拔出后速插入，不做任何处理
                    pendingUnplug?.let { task ->
                        handler?.removeCallbacks(task)
                    }
                    unplugged = false
                    PrintManager.logger.info("usb打印机拔出后迅速插入，不做任何处理")
                    return
                }
                PrintManager.logger.debug("usbusb checkInsertUsb")

                // The first check that applies wins: exclusion list, ignore list, registered
                // entries, the first 15 known printers, the saved configuration choice, and
                // finally event 10 so the user picks the type.
                val excludePrinters = AppContext.excludePrinters
                val excluded = excludePrinters.firstOrNull { it.matchesDevice(device) }
                if (excluded != null) {
                    PrintManager.logger.debug("usbusb excludePrinters")
                    PrintManager.logger.info("排除在外的usb打印机 excludePrinters")
                } else if (ignoreUsbDevices.contains(device)) {
                    PrintManager.logger.info("排除在外的usb打印机 ignoreUsbDevices")
                    PrintManager.logger.debug("usbusb ignoreUsbDevices")
                } else {
                    val printerInfoList = AppContext.printerUsbInfos
                    if (printerInfoList != null && printerInfoList.any { it != null && it.matchesDevice(device) }) {
                        checkUsbPermission(device)
                    } else {
                        val knownPrinters = DeviceUtils.knownPrinters
                        var handled = false
                        var index = 0
                        while (index < 15) {
                            val printer = knownPrinters[index]
                            if (printer != null && printer.matchesDevice(device)) {
                                // The known entry is appended to printerUsbInfos before
                                // checkUsbPermission, because that method and
                                // registerInsertPrinter find the device through
                                // findRegisteredPrinter.
                                ViewUtils.saveUsbInfo(printer)
                                AppContext.printerUsbInfos.add(printer)
                                checkUsbPermission(device)
                                handled = true
                                break
                            }
                            index += 1
                        }
                        if (!handled) {
                            val savedPrinter = PrintManager.config.findSavedUsbPrinter(device)
                            if (savedPrinter != null) {
                                PrintManager.logger.info("已经选择过打印机类型不再弹窗提示")
                                val currentList = AppContext.printerUsbInfos
                                if (!currentList.contains(savedPrinter)) {
                                    currentList.add(savedPrinter)
                                }
                                checkUsbPermission(device)
                            } else {
                                PrintManager.logger.info("由界面弹窗确认打印机类型并添加")
                                postUsbEvent(null, device, 10)
                            }
                        }
                    }
                }
            } else if (event == 12) {
                // 拔出
                PrintManager.logger.info("usb打印机 拔出：$device")
                // The window always counts from the latest detach: detaching at 0 ms and again at
                // 1500 ms moves the reset to 3500 ms, so an insert at 3000 ms is still dropped.
                pendingUnplug?.let { task ->
                    handler?.removeCallbacks(task)
                }
                val task = Runnable {
                    unplugged = false
                }
                pendingUnplug = task

                handler?.postDelayed(task, 2000L)
                unplugged = true
            }
        } else {
            // For this one non-printer vendor/product pair, event 14 is posted with state 0 on
            // insert and 1 on any other event.
            if (device.vendorId == 9124 && device.productId == 524) {
                val event1 = PrintEvent()
                event1.type = 14
                event1.state = if (event != 11) 1 else 0
                PrintManager.config.postEvent(event1)
            }
        }
    }

    fun requestUsbPermission(usbDevice: UsbDevice) {
        PrintManager.logger.debug("requestUsbPermission = $usbDevice")
        try {
            // The key "device" is the value of UsbManager.EXTRA_DEVICE that UsbReceiver reads;
            // request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras with the latest device.
            val intent = Intent("cn.valririo.www.action.USB_PERMISSION")
            intent.putExtra("device", usbDevice)
            val pi = PendingIntent.getBroadcast(
                AppContext.app,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val usbManager = (AppContext.app.getSystemService(Context.USB_SERVICE)) as UsbManager
            usbManager.requestPermission(usbDevice, pi)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * printerName fills both name and key; a non-null device travels in an Intent under
     * "myUsbDevice", and a null device leaves the event without an intent.
     */
    fun postUsbEvent(printerName: String?, device: UsbDevice?, eventType: Int) {
        val event = PrintEvent()
        event.category = 0
        event.type = eventType
        event.printerName = printerName
        event.printerKey = printerName
        if (device != null) {
            val intent = Intent()
            intent.putExtra("myUsbDevice", device)
            event.intent = intent
        }
        PrintManager.config.postEvent(event)
    }
}
