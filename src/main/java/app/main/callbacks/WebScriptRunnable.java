/*
 * Evaluates a script string in MainActivity's main WebView, with taskType choosing the result
 * callback: 0 uses ScriptResultCallback(0), 1 passes no callback so the result is discarded, and
 * any other value uses ScriptResultCallback(3).
 */
package app.main.callbacks;

import kotlin.jvm.internal.Intrinsics;

import databinding.ActivityMainBinding;

import cn.valririo.wholesale.android.ui.MainActivity;

public final class WebScriptRunnable implements Runnable {
   public final int taskType;
   public final MainActivity activity;
   /**
    * Passed to evaluateJavascript unchanged, so it must be complete script source.
    */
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
            ActivityMainBinding binding = activity.binding;
            // Fails with UninitializedPropertyAccessException if run before the activity sets
            // binding; throw null only closes the branch.
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }
            binding.webview.evaluateJavascript(script, new ScriptResultCallback(0));
         }
         case 1 -> {
            ActivityMainBinding binding = activity.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }
            binding.webview.evaluateJavascript(script, null);
         }
         default -> {
            ActivityMainBinding binding = activity.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }
            binding.webview.evaluateJavascript(script, new ScriptResultCallback(3));
         }
      }
   }
}
