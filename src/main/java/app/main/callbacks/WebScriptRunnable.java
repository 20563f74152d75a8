package app.main.callbacks;

import android.webkit.WebView;

import app.databinding.MainActivityBinding;

import cn.valririo.wholesale.android.ui.MainActivity;

public final class WebScriptRunnable implements Runnable {
   public final int taskType;
   public final MainActivity activity;
   public final String script;

   public WebScriptRunnable(MainActivity activity, String script, int taskType) {
      this.taskType = taskType;
      this.activity = activity;
      this.script = script;
   }

   @Override
   public final void run() {
      switch (taskType) {
         case 0 -> {
            boolean running = MainActivity.isRunning;
            k7.i_2.e(activity, "this$0");
            k7.i_2.e(script, "$script");
            MainActivityBinding binding = activity.binding;
            if (binding == null) {
               k7.i_2.g("binding");
               throw null;
            }
            ((WebView) binding.webView).evaluateJavascript(script, new ScriptResultCallback(0));
         }
         case 1 -> {
            boolean running = MainActivity.isRunning;
            k7.i_2.e(activity, "this$0");
            k7.i_2.e(script, "$jsCode");
            MainActivityBinding binding = activity.binding;
            if (binding == null) {
               k7.i_2.g("binding");
               throw null;
            }
            ((WebView) binding.webView).evaluateJavascript(script, null);
         }
         default -> {
            k7.i_2.e(activity, "this$0");
            k7.i_2.e(script, "$script");
            MainActivityBinding binding = activity.binding;
            if (binding == null) {
               k7.i_2.g("binding");
               throw null;
            }
            ((WebView) binding.webView).evaluateJavascript(script, new ScriptResultCallback(3));
         }
      }
   }
}
