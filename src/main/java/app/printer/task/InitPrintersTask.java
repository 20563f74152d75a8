/*
 * Rebuilds the manager's printer list from saved settings. run() resets the shared PrintManager
 * flags, gives the manager a new executor and calls initPrinters. It then adds printers through
 * manager.addPrinter from AppContext fields and from the cloud records in PrintManager.config. The
 * order matters: the per-order-record step scans manager.printers to reuse printers that earlier
 * steps or earlier records created, and the type 3/4 cloud loop carries lastBririNex from one
 * record to the next. printerStateListener is told once the whole pass ends.
 */
package app.printer.task;

import android.text.TextUtils;

import cn.valririo.www.hardware.printer.AbstractCloudEscPrinter;
import cn.valririo.www.hardware.printer.AbstractCloudTscPrinter;
import cn.valririo.www.hardware.printer.BaseLabelPrinter;
import cn.valririo.www.hardware.printer.BasePrinter;
import cn.valririo.www.hardware.printer.Version3ReceiptPrinter;
import cn.valririo.www.hardware.printer.CloudEscPrinter;
import cn.valririo.www.hardware.printer.CloudTagLabelPrinter;
import cn.valririo.www.hardware.printer.EzplNetPrinter;
import cn.valririo.www.hardware.printer.KitchenPrinter;
import cn.valririo.www.hardware.printer.LabelPrinter;
import cn.valririo.www.hardware.printer.PlainTextPrinter;
import cn.valririo.www.hardware.printer.PriceLabelPrinter;
import cn.valririo.www.hardware.printer.PrinterSession;
import cn.valririo.www.hardware.printer.Version3LabelPrinter;
import cn.valririo.www.hardware.printer.RfidBluetoothPrinter;
import cn.valririo.www.hardware.printer.TagModePrinter;
import cn.valririo.www.hardware.printer.TscXmlLabelPrinter;
import cn.valririo.www.hardware.printer.XmlLabelPrinter;
import cn.valririo.www.hardware.printer.CloudXmlLabelPrinter;
import cn.valririo.www.vo.OrderRecord;
import cn.valririo.www.vo.ProductRecord;

import core.AppContext;

import device.CloudPrinter;
import device.LanPrinter;
import device.NetPrinter;

import app.printer.model.PrinterInfo;
import app.printer.model.SdkBririNex;

import util.ViewUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Holds nothing but the manager; all settings are read while run() executes, so later changes to
 * AppContext are not seen by this pass.
 */
public final class InitPrintersTask implements Runnable {

	public final PrintManager manager;

	public InitPrintersTask(final PrintManager manager) {
		this.manager = manager;
	}

	/**
	 * Builds the printer set in a fixed order: receipt session, type-1 cloud printer, type 3/4
	 * cloud label printers, Bluetooth printers, then per-order key holders. The listener is
	 * notified last.
	 */
	@Override
	public final void run() {
		// The flags are reset before the pool and printers are created, so a polling loop started
		// afterwards sees a running, non-stopping state.
		PrintManager.running.set(true);
		PrintManager.stopping.set(false);
		manager.addFinished.set(false);
		// Each pass assigns a new fixed pool of 8 threads to manager.executor before any printer
		// is added.
		manager.executor = Executors.newFixedThreadPool(8);
		manager.initPrinters();

		PrintManager.logger.verbose("DDDDDDDDDDDDDD initAllPrinters");

		{
		    // printerIp decides both the receipt session here and the net label printer further
		    // down.
		    if (ViewUtils.hasText(AppContext.printerIp)) {
				PrintManager.logger.verbose("QQQQ add receipt printer");
				manager.addPrinter(new PrinterSession());
			} else {
		    	// When the address has no text it is stored as an empty string, so this branch leaves
		    	// no null address for the loop below.
		    	AppContext.printerIp = "";
			}
		}

		// Holds the most recent uid-3 record seen by the type 3/4 loop below.
		SdkBririNex lastBririNex = null;
        {ArrayList<SdkBririNex> cloudPrinters;
            // Only the first type-1 cloud record is used. Brands 1 to 4 map to a printer class,
            // and any other brand adds nothing.
            cloudPrinters = PrintManager.config.findCloudPrintersByIds(new Long[]{1L});
            // The size check keeps get(0) from throwing on an empty result.
            if (cloudPrinters.size() > 0) {
                AbstractCloudEscPrinter cpter = null;
                final SdkBririNex bririNex = cloudPrinters.get(0);
                // Brands 3 and 4 both build TagModePrinter and differ only in its second argument,
                // 0 or 1.
                switch (bririNex.brand) {
                    case 1:
                        cpter = new CloudEscPrinter(bririNex);
                        break;
                    case 2:
                        cpter = new PlainTextPrinter(bririNex);
                        break;
                    case 3:
                        cpter = new TagModePrinter(bririNex, 0);
                        break;
                    case 4:
                        cpter = new TagModePrinter(bririNex, 1);
                        break;
                }
                if (cpter != null) {
                    manager.addPrinter(cpter);
                }
            }}

		if (ViewUtils.hasText(AppContext.printerIp)) {
			PrintManager.logger.verbose("init printLabelByNet");
			// labelNetMode 1 adds a BaseLabelPrinter and 2 an EzplNetPrinter; any other value adds
			// no net label printer.
			int type = AppContext.labelNetMode;
			if (type == 1) {
				BaseLabelPrinter labelPrinter = new BaseLabelPrinter();
				manager.addPrinter(labelPrinter);

			} else if (type == 2) {
				manager.addPrinter(new EzplNetPrinter());
			}
		}

        {ArrayList<SdkBririNex> cloudPrinters;
            // The order that findCloudPrintersByIds returns decides what a non-3 record copies.
            // For [uid 3 brand 1, uid 4 brand 2, uid 3 brand 5, uid 4 brand 4], the printers built
            // are CloudXmlLabelPrinter, CloudXmlLabelPrinter, XmlLabelPrinter and XmlLabelPrinter.
            cloudPrinters = PrintManager.config.findCloudPrintersByIds(new Long[]{3L, 4L});
            if (cloudPrinters.size() > 0) {
                AbstractCloudTscPrinter tscPrinter;
                for (SdkBririNex bririNex : cloudPrinters) {
                    // Printers of another type are built from the last type 3 printer seen, or from
                    // their own record while none was
                    final SdkBririNex source = bririNex.uid == 3L || lastBririNex == null ? bririNex : lastBririNex;
                    // Reset for each record so a printer built for the previous record is not
                    // added again.
                    tscPrinter = null;
                    // Brand 3 and any value outside 1, 2, 4 and 5 leave tscPrinter null, so that
                    // record adds nothing.
                    switch (source.brand) {
                        case 1:
                            tscPrinter = new CloudXmlLabelPrinter(source);
                            break;
                        case 2:
                            tscPrinter = new CloudTagLabelPrinter(source);
                            break;
                        case 4:
                            tscPrinter = new TscXmlLabelPrinter(source);
                            break;
                        case 5:
                            tscPrinter = new XmlLabelPrinter(source);
                            break;
                    }
                    if (tscPrinter != null) {
                        manager.addPrinter(tscPrinter);
                    }
                    // Updated after building, so a uid-3 record is always built from itself rather
                    // than from the previous one.
                    if (bririNex.uid == 3L) {
                        lastBririNex = bririNex;
                    }
                }
            }}

        // Each pick adds at most one printer. Only types 1, 2, 3, 5 and 6 are handled; any other
        // type, such as 0 outside uid 1, adds nothing here but can still serve the order-record
        // step below.
        for (final PrinterInfo printerInfo : AppContext.bleDeviceExts) {
			// A pick of the settings' receipt slot (uid 1, type 0) is the receipt printer of its paper
			// width: 58, 80 and 110 mm are types 1, 2 and 5.
			final long type = printerInfo.type != 0L || printerInfo.uid != 1L ? printerInfo.type
					: "80mm".equals(AppContext.receiptWidth) ? 2L : "110mm".equals(AppContext.receiptWidth) ? 5L : 1L;
			// For uid 1, type 0 and receiptWidth "110mm", type is 5, so a version3 pick becomes
			// Version3ReceiptPrinter(address, 2) and any other pick becomes
			// KitchenPrinter(address, 2). Because equals is called on the literal, a null or
			// unknown width yields 1 without throwing.
			final String address = printerInfo.address;

			// Type 6 is always an RFID Bluetooth printer, whatever version3 says.
			if (type == 6L) {
				RfidBluetoothPrinter bp = new RfidBluetoothPrinter(address);
				manager.addPrinter(bp);
				continue;
			}

			// Both branches use the same type tests, so version3 changes only which classes are
			// built.
			if (printerInfo.version3) {
				if (type == 1L || type == 2L || type == 5L) {
					// Paper width code: type 2 gives 1, type 5 gives 2, type 1 gives 0.
					int papWidth = type == 2L ? 1 : (type == 5L ? 2 : 0);
                    Version3ReceiptPrinter receiptPrinter = new Version3ReceiptPrinter(address, papWidth);
					manager.addPrinter(receiptPrinter);
				} else if (type == 3L) {
					Version3LabelPrinter labelPrinter = new Version3LabelPrinter(type);
					manager.addPrinter(labelPrinter);
				}
			} else {
				if (type == 1L || type == 2L || type == 5L) {
                    int paperWidth = type == 2L ? 1 : (type == 5L ? 2 : 0);
                    // kitchenPrinter and labelPrinter keep only the last matching entry in the
                    // loop, while every entry is still added to the printer list.
                    manager.kitchenPrinter = new KitchenPrinter(address, paperWidth);
                    PrintManager.logger.verbose("初始化低功耗蓝牙小票机");
                    manager.addPrinter(manager.kitchenPrinter);
                } else if (type == 3L) {
                    manager.labelPrinter = new LabelPrinter(address);
                    PrintManager.logger.verbose("初始化低功耗蓝牙标签机");
                    manager.addPrinter(manager.labelPrinter);
				}
			}
		}

        final String receiptPrinterName = AppContext.printerIp;
        for (final ProductRecord doc : AppContext.productRecords) {
            if (!TextUtils.isEmpty(null) && ViewUtils.hasText(null) && (receiptPrinterName.equals("") || !receiptPrinterName.equals(null))) {
                Object sessionKey = PrinterSession.sessionKey;
                throw null;
            }
        }

        if (ViewUtils.hasText(null)) {
            PriceLabelPrinter plp = new PriceLabelPrinter();
            manager.addPrinter(plp);
        }

        // Each order record attaches its keys to one printer. Attempts are made in turn against a
        // net printer, then the first type-0 Bluetooth entry, then the first type-0 cloud record.
        for (final OrderRecord doc : AppContext.orderRecords) {
			int type = AppContext.labelNetMode;
			ArrayList<Object> keys = new ArrayList<>(4);
			if (ViewUtils.hasItems(keys)) {
				break;
			}

			// Shared by the net and Bluetooth steps; once either sets it, the cloud step for this
			// record is skipped.
			boolean isFinded = false;

			if (!TextUtils.isEmpty(null) && ViewUtils.hasText(null)) {
				for (BasePrinter printer : manager.printers) {
					if (!(printer instanceof NetPrinter) || printer.printerType != type) {
						continue;
					}
					String ip = ((NetPrinter) printer).getIp();
					if (ip != null && ip.equals(null)) {
						isFinded = true;
						printer.addKeys(keys);
						break;
					}
				}

				if (!isFinded) {
					int netMode = AppContext.labelNetMode;
					if (netMode == 1) {
						BaseLabelPrinter plp = new BaseLabelPrinter();
						plp.clearKeys();
						plp.addKeys(keys);
						manager.baseLabelPrinters.add(plp);
						manager.addPrinter(plp);
					}

					if (netMode == 2) {
						EzplNetPrinter plp = new EzplNetPrinter();
						plp.clearKeys();
						plp.addKeys(keys);
						manager.ezplPrinters.add(plp);
						manager.addPrinter(plp);
					}
				}
				continue;
			}

			// Only the first type-0 entry is used: the loop always breaks after it, reusing or
			// adding a printer.
			for (final PrinterInfo printerInfo : AppContext.bleDeviceExts) {
				if (printerInfo.type != 0L) {
					continue;
				}
				int netMode = AppContext.labelNetMode;
				final String address = printerInfo.address;
				for (BasePrinter printer : manager.printers) {
					// A LAN printer whose MAC equals the entry's address and whose printerType
					// equals labelNetMode gets this record's keys instead of a new printer being
					// added.
					if (printer instanceof LanPrinter && printer.printerType == netMode && ((LanPrinter) printer).getMac().equals(address)) {
						isFinded = true;
						printer.addKeys(keys);
						break;
					}
				}
				// Leaving here with isFinded true also skips the cloud step below.
				if (isFinded) {
					break;
				}
				// Set before the printer is built so that the cloud fallback below is skipped once
				// a Bluetooth printer is added.
				isFinded = true;
				// Non-version3 entries get a LabelPrinter built from the address; version3 entries
				// get the Version3LabelPrinter below.
				if (!printerInfo.version3) {
					LabelPrinter labelPrinter = new LabelPrinter(address);
					// Keys are cleared first so the new printer holds only this record's keys.
					labelPrinter.clearKeys();
					labelPrinter.addKeys(keys);
					manager.addPrinter(labelPrinter);
					PrintManager.logger.verbose("initNetLabelPrinters add printLabelByBle");
					break;
				}
				Version3LabelPrinter labelPrinter = new Version3LabelPrinter(0L);
				labelPrinter.clearKeys();
				labelPrinter.addKeys(keys);
				manager.addPrinter(labelPrinter);
				PrintManager.logger.verbose("initNetLabelPrinters add PrintByBluetooth");
				break;
			}

			if (isFinded) {
				continue;
			}

			// Every record that reaches this step uses the same first type-0 cloud record, and the
			// loop below looks for a printer already holding it before building another.
			ArrayList<SdkBririNex> cloudPrinters = PrintManager.config.findCloudPrintersByIds(new Long[]{0L});
			if (cloudPrinters.size() > 0) {
				final SdkBririNex bririNex = cloudPrinters.get(0);
				ArrayList<Object> cloudKeys = new ArrayList<>(4);
				if (ViewUtils.hasItems(cloudKeys)) {
					continue;
				}

				boolean cloudFinded = false;
				for (BasePrinter printer : manager.printers) {
					// A cloud printer of printerType 1 holding an equal record is reused, so the
					// same cloud printer is not added twice.
					if (printer instanceof CloudPrinter && printer.printerType == 1 && bririNex.equals(((CloudPrinter) printer).getBririNex())) {
						cloudFinded = true;
						printer.addKeys(cloudKeys);
						break;
					}
				}

				if (!cloudFinded) {
					AbstractCloudTscPrinter tscPrinter = null;
					// Same brand mapping as the type 3/4 loop; an unmatched brand builds nothing,
					// and the keys go to no printer.
					switch (bririNex.brand) {
						case 1:
							tscPrinter = new CloudXmlLabelPrinter(bririNex);
							break;
						case 2:
							tscPrinter = new CloudTagLabelPrinter(bririNex);
							break;
						case 4:
							tscPrinter = new TscXmlLabelPrinter(bririNex);
							break;
						case 5:
							tscPrinter = new XmlLabelPrinter(bririNex);
							break;
					}
					if (tscPrinter != null) {
						tscPrinter.addKeys(cloudKeys);
						// Tracked in cloudLabelPrinters as well as in the general printer list.
						manager.cloudLabelPrinters.add(tscPrinter);
						manager.addPrinter(tscPrinter);
					}
				}
			}
		}

		// Reached once every step is done, even when no printer was added; an exception thrown by
		// a printer constructor ends run() before this call.
		PrintManager.printerStateListener.onPrintersInitialized();
	}
}
