/*
 * Holds a broadcast receiver, exposed as a property, that reads the scan result from the "data"
 * string extra of each intent and passes it to the current listener.
 */
package app.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

/**
 * 扫码广播
 */
class ScanReceiver {

    var listener:ScanListener?=null

    interface ScanListener{
        fun onScanResult(scanResult: String)
    }

    val receiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            val scanResult = intent.getStringExtra("data")
            Log.e(
                "chlll",
                "xxxx--->scanResult=$scanResult"
            )

            // Null or empty results are dropped, so the listener only ever gets non-empty text.
            if (TextUtils.isEmpty(scanResult).not()){
                listener?.onScanResult(scanResult?:"")
            }
        }
    }
}
