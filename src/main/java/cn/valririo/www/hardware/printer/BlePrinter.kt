package cn.valririo.www.hardware.printer

import app.printer.task.AppLog

/**
 * A Bluetooth label printer at the BLE device saved in the settings ("bleDeviceExt"); no address
 * when none is saved.
 */
open class BlePrinter : LabelPrinter(AppLog.deviceStore.loadBleDevices().firstOrNull()?.address ?: "")
