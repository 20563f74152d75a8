/*
 * Runs small UI jobs for MainActivity chosen by taskType: error toasts, rendering the print
 * WebView into a bitmap print job, opening the scanner or printer settings screens, and reposting
 * a push message from the launch intent. Scanning checks the cached camera grant first and falls
 * back to PrintAndScanCallback, which opens the same scanner with the same request code, so both
 * routes return to one place. The default branch pairs with ActivityTaskRunnable branch 3, which
 * puts the PUSH extra when it launches the activity.
 */
package app.main.callbacks;

import com.squareup.otto.Bus;
import kotlin.jvm.internal.Intrinsics;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import core.AppContext;
import databinding.ActivityMainBinding;
import app.launch.BaseActivity;
import app.printer.job.BitmapPrintJob;
import app.printer.usb.DialogToastKt;

import cn.valririo.wholesale.android.otto.BusProvider;
import cn.valririo.wholesale.android.otto.HandleClickNotificationEvent;
import cn.valririo.wholesale.android.ui.MainActivity;
import cn.valririo.wholesale.android.ui.ScanCodeActivity;
import cn.valririo.www.android_printer_setting.PrinterSettingActivity;

import com.permissionx.guolindev.PermissionMediator;

public final class MainActivityTask implements Runnable {
   public final int taskType;
   public final MainActivity activity;

   public MainActivityTask(MainActivity activity, int taskType) {
      this.taskType = taskType;
      this.activity = activity;
   }

   @Override
   public final void run() {
      switch (taskType) {
         case 0 -> {
            DialogToastKt.showToast(activity, "打印失败");
         }
         case 1 -> {
            ActivityMainBinding binding = activity.binding;
            // binding is set later by the activity; the Kotlin helper always throws, so throw null
            // is not reached.
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }
            WebView webView = binding.printWebview;
            if (webView != null) {
               // Render the print web view into a bitmap and hand it over for printing
               webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
               // Laying out at the unconstrained measured size makes the drawn area cover the
               // measured content size rather than the on-screen size.
               webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
               webView.setDrawingCacheEnabled(true);
               webView.buildDrawingCache();
               int measuredWidth = webView.getMeasuredWidth();
               int measuredHeight = webView.getMeasuredHeight();
               Log.e("chlll", "measuredWidth>>>" + measuredWidth);
               Log.e("chlll", "measuredHeight>>>" + measuredHeight);
               int width = webView.getWidth();
               int height = webView.getHeight();
               Log.e("chlll", "width>>>" + width);
               Log.e("chlll", "height>>>" + height);
               // RGB_565 uses two bytes per pixel; a zero measured width or height makes
               // createBitmap throw IllegalArgumentException.
               Bitmap bitmap = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.RGB_565);
               Canvas canvas = new Canvas(bitmap);
               canvas.drawBitmap(bitmap, 0.0F, 0.0F, new Paint());
               webView.draw(canvas);
               BitmapPrintJob printJob = new BitmapPrintJob(bitmap);
               AppContext.printerManager.addJob(printJob);
               // The busy flag is cleared once the job is queued, and only when the print view
               // exists.
               activity.bluetoothPrintBusy = false;
            }
         }
         case 2 -> {
            DialogToastKt.showToast(activity, "打印失败，打印内容为空！");
         }
         case 3 -> {
            if (!activity.cameraPermissionGranted) {
               new PermissionMediator(activity).permissions("android.permission.CAMERA").request(new PrintAndScanCallback(activity));
            } else {
               // Request code 1001 matches the one PrintAndScanCallback uses, so both routes
               // return to the same result handling.
               activity.startActivityForResult(new Intent(activity, ScanCodeActivity.class), 1001);
            }
         }
         case 4 -> {
            DialogToastKt.showToast(activity, "下载地址未知，无法下载");
         }
         case 5 -> {
            BaseActivity hostActivity = activity.getInstance();
            // Request code 8001 marks the return from printer settings.
            activity.startActivityForResult(new Intent(hostActivity, PrinterSettingActivity.class), 8001);
         }
         default -> {
            Bus bus = BusProvider.getInstance();
            // PUSH holds the message JSON put by ActivityTaskRunnable branch 3; when it is absent,
            // the event carries null.
            String stringExtra = activity.getIntent().getStringExtra("PUSH");
            bus.post(new HandleClickNotificationEvent(stringExtra));
         }
      }
   }
}
