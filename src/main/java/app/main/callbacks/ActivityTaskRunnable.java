/*
 * Runs one of several UI-side jobs chosen by an integer task type: passing notifications to the
 * page, loading print HTML, routing a tapped push message, reporting a printer test reply,
 * returning a barcode scan result, or requesting a camera preview. The two Object fields carry the
 * job's inputs, and their real types depend on taskType, so each branch casts them and a
 * mismatched pairing throws ClassCastException. Notification content travels as JSON text: the
 * push branch serializes the message and posts it on the Otto bus, and the page branches splice
 * such text into a script call.
 */
package app.main.callbacks;

import com.squareup.otto.Bus;
import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;


import app.bririnex.XprinterPrintResponse;
import app.bririnex.BarcodePrintResponse;
import response.ListResponse;
import response.ResultResponse;
import response.YlyResponse;
import core.AppContext;
import databinding.ActivityMainBinding;
import app.util.JsonHelper;
import app.util.TaskFronter;
import dialog.LoadingDialog;

import cn.valririo.wholesale.android.otto.BusProvider;
import cn.valririo.wholesale.android.otto.HandleClickNotificationEvent;
import cn.valririo.wholesale.android.otto.OnReceiveNotificationEvent;
import cn.valririo.wholesale.android.ui.MainActivity;
import cn.valririo.wholesale.android.ui.MfrMessageActivity;
import cn.valririo.wholesale.android.vo.JsCallData;
import cn.valririo.www.android_printer_setting.printer.PopBririNex;
import cn.valririo.www.android_printer_setting.printer.TestBririNexListType;
import cn.valririo.www.android_printer_setting.printer.BririNexYlyType;

import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.PreviewCallback;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Objects;

public final class ActivityTaskRunnable implements Runnable {
   /**
    * Selects the branch in run(): 0 and 1 pass notifications to the page, 2 loads print HTML, 3
    * routes a push message, 4 handles a printer test reply, 5 builds the scan result, and any
    * other value requests a camera preview.
    */
   public final int taskType;
   /**
    * Second input, typed by taskType: a MainActivity for 0 to 2, a UMessage (possibly null) for 3,
    * the reply String for 4, a BarcodeResult for 5, and a PreviewCallback otherwise.
    */
   public final Object target;
   /**
    * First input: the event for 0 and 1, JsCallData for 2, the MfrMessageActivity for 3, the
    * PopBririNex printer for 4, the scanning Activity for 5, and a CameraInstance otherwise.
    */
   public final Object payload;

   /**
    * Shortcut for the print-HTML job, fixing taskType to 2.
    */
   public ActivityTaskRunnable(MainActivity target, JsCallData payload) {
      this.taskType = 2;
      this.target = target;
      this.payload = payload;
   }
   public ActivityTaskRunnable(Object payload, int taskType, Object target) {
      this.taskType = taskType;
      this.payload = payload;
      this.target = target;
   }

   @Override
   public final void run() {
      switch (taskType) {
         case 0 -> {
            HandleClickNotificationEvent event = (HandleClickNotificationEvent) payload;
            MainActivity activity = (MainActivity) target;
            Log.e("chlll", "onHandleClickNotification =" + event.notificationContent);
            ActivityMainBinding binding = activity.binding;
            // binding is filled in later by the activity; the Kotlin helper always throws
            // UninitializedPropertyAccessException, so throw null is never reached and only ends
            // the branch for the compiler.
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }
            // notificationContent is concatenated unquoted, so it must already be a valid script
            // expression such as JSON text; content {"a":1} gives
            // handle_click_notification({"a":1}).
            binding.webview.evaluateJavascript("javascript:handle_click_notification(" + event.notificationContent + ')', new ScriptResultCallback(1));
         }
         case 1 -> {
            OnReceiveNotificationEvent event = (OnReceiveNotificationEvent) payload;
            MainActivity activity = (MainActivity) target;
            Log.e("chlll", "OnReceiveNotificationEvent =" + event.notificationContent);
            ActivityMainBinding binding = activity.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }
            // Same splice as branch 0 but calls on_receive_notification, with JsResultCallback(2)
            // receiving the result.
            binding.webview.evaluateJavascript("javascript:on_receive_notification(" + event.notificationContent + ')', new JsResultCallback(2));
         }
         case 2 -> {
            MainActivity activity = (MainActivity) target;
            JsCallData data = (JsCallData) payload;
            String content = data.getParams().getContent();
            // The HTML is recorded on the activity before it is rendered in the separate print
            // WebView.
            activity.printContent = content;
            ActivityMainBinding binding = activity.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }
            WebView printWebView = binding.printWebview;
            // A null content throws here rather than reaching loadDataWithBaseURL.
            Intrinsics.checkNotNull(content);
            printWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
         }
         case 3 -> {
            MfrMessageActivity activity = (MfrMessageActivity) payload;
            UMessage message = (UMessage) target;
            // If MainActivity is not yet flagged ready, it is launched with the message as JSON in
            // the PUSH extra, which MainActivityTask's default branch reposts as a click event; a
            // null message launches it without the extra.
            if (!MainActivity.appReady) {
               Intent intent = new Intent(activity, MainActivity.class);
               if (message != null) {
                  intent.putExtra("PUSH", JsonHelper.gson.toJson(message));
               }
               activity.startActivity(intent);
            } else {
               // A failure to bring the task to the front is ignored so the event is still posted.
               try {
                  TaskFronter.bringAppToFront(activity);
               } catch (Exception ignored) {
               }

               Bus bus = BusProvider.getInstance();
               String stringExtra = JsonHelper.gson.toJson(message);
               // With the app already running, the click is posted straight onto the Otto bus
               // instead of relaunching the activity.
               bus.post(new HandleClickNotificationEvent(stringExtra));
            }

            // The message activity finishes in both paths.
            activity.finish();
         }
         case 4 -> {
            PopBririNex printer = (PopBririNex) payload;
            String response = (String) target;
            String skMessage = "打印机测试成功";
            // The reply is parsed by printer.model: model 1 succeeds when ret is 0, model 2 when
            // error equals the string "0", model 3 delegates to onTestResponse, and models 4 and 5
            // read a status. Any other model leaves the dialog untouched.
            switch (printer.model) {
               case 1 -> {
                  Type type = (new TestBririNexListType()).getType();
                  ListResponse resultResponse = AppContext.gson.fromJson(response, type);
                  if (resultResponse.getRet() == 0) {
                     LoadingDialog dialog = printer.loadingDialog;
                     // The dialog is optional; with none, the result is dropped without feedback.
                     if (dialog != null) {
                        LoadingDialog.showSuccess(dialog, "打印机测试成功");
                     }
                  } else {
                     LoadingDialog dialog = printer.loadingDialog;
                     if (dialog != null) {
                        LoadingDialog.showError(dialog, "打印机测试失败");
                     }
                  }
               }
               case 2 -> {
                  Type type = (new BririNexYlyType()).getType();
                  YlyResponse resultResponse = AppContext.gson.fromJson(response, type);
                  // Objects.equals tolerates a missing error field: null compares unequal to "0"
                  // and takes the failure path.
                  if (Objects.equals(resultResponse.getError(), "0")) {
                     LoadingDialog dialog = printer.loadingDialog;
                     if (dialog != null) {
                        LoadingDialog.showSuccess(dialog, "打印机测试成功");
                     }
                  } else {
                     LoadingDialog dialog = printer.loadingDialog;
                     if (dialog != null) {
                        LoadingDialog.showError(dialog, "打印机测试失败");
                     }
                  }
               }
               case 3 -> {
                  printer.onTestResponse(AppContext.gson.fromJson(response, ResultResponse.class));
               }
               case 4 -> {
                  XprinterPrintResponse resultResponse = AppContext.gson.fromJson(response, XprinterPrintResponse.class);
                  // Only the exact status PRINTER_OFFLINE swaps in the offline text; either way
                  // the text is shown through showSuccess.
                  if (Objects.equals("PRINTER_OFFLINE", resultResponse.getStatus())) {
                     skMessage = "打印机离线";
                  }

                  LoadingDialog dialog = printer.loadingDialog;
                  if (dialog != null) {
                     LoadingDialog.showSuccess(dialog, skMessage);
                  }
               }
               case 5 -> {
                  BarcodePrintResponse resultResponse = AppContext.gson.fromJson(response, BarcodePrintResponse.class);
                  if (Objects.equals("PRINTER_OFFLINE", resultResponse.getStatus())) {
                     skMessage = "打印机离线";
                  }

                  LoadingDialog dialog = printer.loadingDialog;
                  if (dialog != null) {
                     LoadingDialog.showSuccess(dialog, skMessage);
                  }
               }
            }
         }
         case 5 -> {
            // Build the scan result intent, optionally storing the preview frame as a JPEG file.
            // payload is the scanning activity, whose intent asks for the image.
            Activity activity = (Activity) payload;
            BarcodeResult result = (BarcodeResult) target;
            String fileName = null;
            // Defaults to false, so the bitmap is written only when the scanning intent asks for
            // it.
            boolean saveImage = activity.getIntent().getBooleanExtra(Intents.Scan.BARCODE_IMAGE_ENABLED, false);
            // Counter for the byte segment extras, numbered from 0.
            int i = 0;
            if (saveImage) {
               // The frame as JPEG at half size, turned upright
               Bitmap bitmap = result.getBitmap();

               try {
                  // createTempFile inserts a unique part between the prefix and .jpg, so repeated
                  // scans do not overwrite each other in the cache directory.
                  File file = File.createTempFile("barcodeimage", ".jpg", activity.getCacheDir());
                  FileOutputStream fos = new FileOutputStream(file);
                  bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                  fos.close();
                  fileName = file.getAbsolutePath();
               } catch (IOException e) {
                  // On failure fileName stays null and the result carries no image path.
                  Log.w("b", "Unable to create temporary file and store bitmap! " + e);
               }
            }

            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.putExtra("SCAN_RESULT", result.getText());
            Result rawResult = result.getResult();
            intent.putExtra("SCAN_RESULT_FORMAT", rawResult.getBarcodeFormat().toString());
            byte[] rawBytes = rawResult.getRawBytes();
            if (rawBytes != null && rawBytes.length > 0) {
               intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
            }

            Map metadata = rawResult.getResultMetadata();
            if (metadata != null) {
               if (metadata.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
                  intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata.get(ResultMetadataType.UPC_EAN_EXTENSION).toString());
               }

               Number orientation = (Number) metadata.get(ResultMetadataType.ORIENTATION);
               if (orientation != null) {
                  intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
               }

               String ecLevel = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
               if (ecLevel != null) {
                  intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel);
               }

               Iterable segments = (Iterable) metadata.get(ResultMetadataType.BYTE_SEGMENTS);
               if (segments != null) {
                  for (Object segment : segments) {
                     // Each segment gets its own numbered extra; two segments give
                     // SCAN_RESULT_BYTE_SEGMENTS_0 and SCAN_RESULT_BYTE_SEGMENTS_1.
                     intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + i, (byte[]) segment);
                     ++i;
                  }
               }
            }

            if (fileName != null) {
               intent.putExtra("SCAN_RESULT_IMAGE_PATH", fileName);
            }

            // The extras use the ZXing scan intent names, so the caller that started this activity
            // for a result reads them as a normal scan reply.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
         }
         default -> {
            CameraInstance camera = (CameraInstance) payload;
            PreviewCallback callback = (PreviewCallback) target;
            // A preview request on a closed camera is skipped with a log line instead of calling
            // into it.
            if (!camera.isOpen()) {
               Log.d("c", "Camera is closed, not requesting preview");
            } else {
               camera.requestPreview(callback);
            }
         }
      }
   }
}
