package app.main.callbacks;

import android.content.Intent;
import android.widget.Toast;

import app.printer.task.AppLog;

import cn.valririo.wholesale.android.ui.MainActivity;
import cn.valririo.wholesale.android.ui.ScanCodeActivity;
import cn.valririo.www.hardware.printer.RfidBluetoothPrinter;

import java.util.ArrayList;

public final class PrintAndScanCallback implements d6.a_2 {
   public final Object owner;

   public PrintAndScanCallback(Object owner) {
      this.owner = owner;
   }

   @Override
   public final void a(boolean success, ArrayList grantedList, ArrayList deniedList) {
      MainActivity activity = (MainActivity) this.owner;
      boolean running = MainActivity.isRunning;
      k7.i_2.e(activity, "this$0");
      activity.hasCameraPermission = success;
      if (!success) {
         Toast.makeText(activity.getApplicationContext(), "没有相机权限无法扫码", 1).show();
      } else {
         activity.startActivityForResult(new Intent(activity, ScanCodeActivity.class), 1001);
      }
   }

   public final void onWriteResult(boolean success) {
      RfidBluetoothPrinter printer = (RfidBluetoothPrinter) this.owner;
      int statusOk = RfidBluetoothPrinter.STATUS_OK;
      k7.i_2.e(printer, "this$0");
      if (success) {
         AppLog.logger.info("PrintLabelByRFIDBluetooth onWriteSuccess");
         printer.printerStatus = 0;
         printer.wakeWaiter();
      } else {
         AppLog.logger.warn("PrintLabelByRFIDBluetooth onWriteFailure");
         printer.printerStatus = 3;
         printer.wakeWaiter();
      }
   }
}
