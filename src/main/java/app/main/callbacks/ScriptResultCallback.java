/*
 * Each script call passes one instance with a fixed kind, and MainActivityUiTask uses kind 2 when
 * it sends device info to the page.
 */
package app.main.callbacks;

import android.webkit.ValueCallback;

import cn.valririo.wholesale.android.ui.MainActivity;

/**
 * Result of evaluateJavascript. Every kind discards the value. The cast fails if the value is not
 * a String.
 */
public final class ScriptResultCallback implements ValueCallback<String> {

    public final int kind;


    public ScriptResultCallback(int kind) {

        this.kind = kind;
    }


    @Override

    public final void onReceiveValue(String value) {


        switch (this.kind) {


            // Kinds 0 and 1 share one branch, kinds 2 and 3 have their own, and any other kind
            // reaches default, so an unknown kind never throws.
            case 0:

            case 1: {

                String result = (String) value;

                boolean appReady = MainActivity.appReady;


                return;
            }


            case 2: {

                String result = (String) value;

                return;
            }


            case 3: {

                String result = (String) value;

                return;
            }

            default: {

                String result = (String) value;

                return;
            }

        }
    }
}
