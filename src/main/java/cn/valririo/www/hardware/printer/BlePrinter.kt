package cn.valririo.www.hardware.printer

import app.printer.task.PrintManager

/**
 * A Bluetooth label printer at the BLE device saved in the settings ("bleDeviceExt"); no address
 * when none is saved.
 */
open class BlePrinter : LabelPrinter(PrintManager.config.loadBleDevices().firstOrNull()?.address ?: "")
