/*
 * Serves as both a permission callback and an RFID write callback, sharing one owner field whose
 * type depends on the method: onResult casts it to MainActivity and onWriteResult to
 * RfidBluetoothPrinter, so calling the wrong one throws ClassCastException.
 */
package app.main.callbacks;

import com.permissionx.guolindev.callback.RequestCallback;
import android.content.Intent;
import android.widget.Toast;

import app.printer.task.PrintManager;

import cn.valririo.wholesale.android.ui.MainActivity;
import cn.valririo.wholesale.android.ui.ScanCodeActivity;
import cn.valririo.www.hardware.printer.RfidBluetoothPrinter;

import java.util.List;

public final class PrintAndScanCallback implements RequestCallback {
   public final Object owner;

   public PrintAndScanCallback(Object owner) {
      this.owner = owner;
   }

   @Override
   public final void onResult(boolean success, List<String> grantedList, List<String> deniedList) {
      MainActivity activity = (MainActivity) this.owner;
      // The grant is cached so that MainActivityTask branch 3 opens the scanner directly next
      // time.
      activity.cameraPermissionGranted = success;
      if (!success) {
         Toast.makeText(activity.getApplicationContext(), "没有相机权限无法扫码", Toast.LENGTH_LONG).show();
      } else {
         activity.startActivityForResult(new Intent(activity, ScanCodeActivity.class), 1001);
      }
   }

   public final void onWriteResult(boolean success) {
      RfidBluetoothPrinter printer = (RfidBluetoothPrinter) this.owner;
      if (success) {
         PrintManager.logger.info("PrintLabelByRFIDBluetooth onWriteSuccess");
         printer.printerStatus = RfidBluetoothPrinter.STATUS_OK;
         // Both outcomes set printerStatus before waking the waiter, so on wake-up the waiter sees
         // STATUS_OK or 3.
         printer.wakeWaiter();
      } else {
         PrintManager.logger.warn("PrintLabelByRFIDBluetooth onWriteFailure");
         printer.printerStatus = 3;
         printer.wakeWaiter();
      }
   }
}
