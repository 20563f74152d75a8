/*
 * Gathers printer setup and helper routines that read and write shared state on AppContext and
 * AppPreferences. registerAllPrinters adds the built-in Imin printer when one is available, then
 * walks the saved USB entries and tries to connect each to a matching attached device. Saved
 * records are stored as JSON through AppContext.gson under fixed preference keys, and the find and
 * load methods read them back. Results are reported on the BusProvider event bus through
 * postPrintEvent and postEvent; the remaining methods are width lookups and logging wrappers.
 */
package app.printer.task;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import cn.valririo.wholesale.android.otto.BusProvider;
import cn.valririo.www.hardware.printer.BasePrinter;

import core.AppContext;
import util.ViewUtils;

import app.printer.model.PrinterInfo;
import app.printer.model.SdkBririNex;
import app.printer.model.SdkUsbInfo;

import device.printer.IminPrinter;

import event.PrintEvent;

import logging.LogFormatter;

import prefs.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public final class PrinterConfigManager {
    public void registerAllPrinters() {
        IminPrinter iminPrinter = IminPrinter.getInstance();
        if (iminPrinter != null) {
            PrintManager.logger.debug("XXXXXX registCustomerPrinters：一敏内置打印机");
            AppContext.printerManager.addPrinter(iminPrinter);
            iminPrinter.onInit();
        }
        // Only entries of type 1 or 2 are matched against
        // attached devices.
        for (SdkUsbInfo sdkUsbInfo : AppContext.printerUsbInfos) {
            PrintManager.logger.debug("vid=" + sdkUsbInfo.vendorId + ", pid = " + sdkUsbInfo.productId);
            PrintManager.logger.debug("ptype=" + sdkUsbInfo.protocolType + ", name = " + sdkUsbInfo.deviceName);
            int type = sdkUsbInfo.type;
            if (type == 2 || type == 1) {
                PrintManager.logger.debug("XXXXXX saveUsbInfo.type = " + sdkUsbInfo.protocolType);
                // The attached-device list is fetched again for each saved entry that passes the
                // type check.
                UsbManager usbManager = (UsbManager) AppContext.app.getSystemService(Context.USB_SERVICE);
                HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
                Set<String> keys = deviceList.keySet();
                ArrayList devices = new ArrayList();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    devices.add(deviceList.get(it.next()));
                }
                ArrayList fallbackDevices = new ArrayList();
                Iterator it2 = devices.iterator();
                // Stop at the first attached device that matches the saved info and connects.
                while (it2.hasNext()) {
                    UsbDevice usbDevice = (UsbDevice) it2.next();
                    PrintManager.logger.debug("XXXXXX usbDevice = " + usbDevice.getDeviceName());
                    // A device counts only if matchesDevice accepts it and the serial numbers are
                    // equal, two nulls counting as equal under Objects.equals; a failed connection
                    // moves on to the next device.
                    if (sdkUsbInfo.matchesDevice(usbDevice) && Objects.equals(sdkUsbInfo.serialNumber, usbDevice.getSerialNumber())
                            && PrintManager.connectUsbPrinter(sdkUsbInfo, usbManager, usbDevice)) {
                        break;
                    }
                }
                if (ViewUtils.isNotEmpty(fallbackDevices)) {
                    PrintManager.connectUsbPrinter(sdkUsbInfo, usbManager, (UsbDevice) fallbackDevices.get(0));
                }
            }
        }
    }

    public void saveBririNex(SdkBririNex sdkBririNex) {
        // Overwrites the single record under this key, the one findCloudPrintersByIds reads back.
        AppPreferences.putString("sdkBririNex", AppContext.gson.toJson(sdkBririNex));
    }

    public SdkUsbInfo findSavedUsbPrinter(UsbDevice usbDevice) {
        String json = AppPreferences.getString("sdkUsbInfo", "");
        // An empty stored string means nothing was saved and yields null without parsing.
        SdkUsbInfo sdkUsbInfo = json.isEmpty() ? null : AppContext.gson.fromJson(json, SdkUsbInfo.class);
        if (sdkUsbInfo != null && sdkUsbInfo.matchesDevice(usbDevice) && Objects.equals(sdkUsbInfo.serialNumber, usbDevice.getSerialNumber())) {
            return sdkUsbInfo;
        }
        return null;
    }

    public void postPrintEvent(BasePrinter basePrinter, int type, String msg) {
        PrintEvent printEvent = new PrintEvent();
        // The printer's name, id and display name come from basePrinter, while onlineJobId is
        // always 0 for events posted here.
        printEvent.onlineJobId = 0;
        printEvent.printerName = basePrinter.getPrinterName();
        printEvent.type = type;
        printEvent.printerUid = basePrinter.printerId;
        printEvent.msg = msg;
        printEvent.displayName = basePrinter.getDisplayName();
        postEvent(printEvent);
    }

    public void postEvent(Object event) {
        BusProvider.getInstance().post(event);
    }

    public void runInBackground(InitPrintersTask initPrintersTask) {
        // Each call starts a new, unpooled thread.
        new Thread(initPrintersTask).start();
    }

    public int getLineWidth() {
        // A receiptWidth of "58mm" in any letter case selects 230, anything else 300;
        // getImageWidth makes the same choice between 464 and 640.
        return AppContext.receiptWidth.equalsIgnoreCase("58mm") ? 230 : 300;
    }

    public int getImageWidth() {
        return AppContext.receiptWidth.equalsIgnoreCase("58mm") ? 464 : 640;
    }

    public boolean isPrintableAscii(String text) {
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Only space through tilde is accepted; for example "A1~" passes while a tab or "é"
            // fails, and an empty string returns true.
            if (ch < ' ' || ch > '~') {
                return false;
            }
        }
        return true;
    }

    public void logDebug(Object... args) {
        Log.d("PrinterConfigManager", "out:" + LogFormatter.format(args));
    }

    public void logHardwareRecord(String record) {
        Log.i("PrinterConfigManager", "recodeHwLog:" + record);
    }

    public void logInfo(Object... args) {
        Log.i("PrinterConfigManager", "offerLog:" + LogFormatter.format(args));
    }

    public ArrayList<PrinterInfo> loadBleDevices() {
        ArrayList devices = new ArrayList(1);
        // At most one device is returned, since a single record is stored under this key; a
        // missing key gives null from Gson and so an empty list.
        PrinterInfo printerInfo = AppContext.gson.fromJson(AppPreferences.getString("bleDeviceExt", null), PrinterInfo.class);
        if (printerInfo != null) {
            devices.add(printerInfo);
        }
        return devices;
    }

    public ArrayList<SdkBririNex> findCloudPrintersByIds(Long[] ids) {
        ArrayList printers = new ArrayList(1);
        SdkBririNex sdkBririNex = AppContext.gson.fromJson(AppPreferences.getString("sdkBririNex", null), SdkBririNex.class);
        if (sdkBririNex != null) {
            // Example: with a stored uid of 7 and ids {3, 7}, the loop stops at 7 and returns a
            // one-element list; with no match the list is empty.
            for (Long id : ids) {
                if (sdkBririNex.uid == id.longValue()) {
                    printers.add(sdkBririNex);
                    return printers;
                }
            }
        }
        return printers;
    }
}
