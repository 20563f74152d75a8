/*
 * Receives the string result of evaluateJavascript; for taskType 0 to 2 it also reads
 * MainActivity.appReady, while other types only take the value.
 */
package app.main.callbacks;

import android.webkit.ValueCallback;

import cn.valririo.wholesale.android.ui.MainActivity;

public final class JsResultCallback implements ValueCallback<String> {
   public final int taskType;

   public JsResultCallback(int taskType) {
      this.taskType = taskType;
   }

   @Override
   public final void onReceiveValue(String result) {
      switch (taskType) {
         case 0, 1, 2 -> {
            String value = (String) result;
            boolean running = MainActivity.appReady;
         }
         default -> {
            String value = (String) result;
         }
      }
   }
}
