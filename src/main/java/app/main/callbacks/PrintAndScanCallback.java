package app.main.callbacks;

import com.permissionx.guolindev.callback.RequestCallback;
import kotlin.jvm.internal.Intrinsics;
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
      boolean running = MainActivity.appReady;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      activity.cameraPermissionGranted = success;
      if (!success) {
         Toast.makeText(activity.getApplicationContext(), "没有相机权限无法扫码", 1).show();
      } else {
         activity.startActivityForResult(new Intent(activity, ScanCodeActivity.class), 1001);
      }
   }

   public final void onWriteResult(boolean success) {
      RfidBluetoothPrinter printer = (RfidBluetoothPrinter) this.owner;
      int statusOk = RfidBluetoothPrinter.STATUS_OK;
      Intrinsics.checkNotNullParameter(printer, "this$0");
      if (success) {
         PrintManager.logger.info("PrintLabelByRFIDBluetooth onWriteSuccess");
         printer.printerStatus = 0;
         printer.wakeWaiter();
      } else {
         PrintManager.logger.warn("PrintLabelByRFIDBluetooth onWriteFailure");
         printer.printerStatus = 3;
         printer.wakeWaiter();
      }
   }
}
