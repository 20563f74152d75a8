/*
 * Keeps the state of one OTG ID-card reading session in a singleton: the reading and connected
 * flags, the opened HsOtgApi and the executor that runs ReadLoop. A ReadLoop remembers the api
 * that was current when it was built. Once another api replaces it, the loop stops, so an older
 * loop neither keeps reading nor reports errors for the new reader.
 */
package device.reader

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import cn.valririo.wholesale.android.vo.IdCard

import com.huashi.otg.sdk.HSIDCardInfo
import com.huashi.otg.sdk.HsOtgApi

import java.util.concurrent.ExecutorService

/**
 * The OTG ID-card reader: JsToAndroid.startRead opens it (api, connected) and runs ReadLoop on
 * executor while reading is set; stopRead clears reading and closes it.
 */
object IdCardReader {
    @Volatile
    var reading = false

    @Volatile
    var connected = false

    var executor: ExecutorService? = null

    var api: HsOtgApi? = null

    val handler = Handler(Looper.getMainLooper())

    /**
     * Reads each card put on the reader once and hands it to the callback, until reading is
     * cleared or a later startRead opens another reader. A reader that did not open is reported
     * once and not retried.
     */
    class ReadLoop(private val callback: IdCardReadCallback) : Runnable {
        // the reader this loop was started with; errors are reported for it alone
        private val ownApi = api

        override fun run() {
            if (!connected) {
                if (api === ownApi) callback.onError("读卡器连接失败")
                return
            }
            while (reading && api === ownApi) {
                val reader = ownApi ?: return
                // A failed Authenticate is not reported as an error: the loop waits 300 ms and
                // tries again, so with no card present it simply polls.
                if (reader.Authenticate(200) != 1) {
                    SystemClock.sleep(300)
                    continue
                }
                val info = HSIDCardInfo()
                if (reader.ReadCard(info, 200) == 1) {
                    // Callbacks run on the executor's thread, not on the main thread that handler
                    // posts to.
                    callback.onRead(IdCard(info.getIDCard(), info.peopleName))
                } else if (api === ownApi) {
                    callback.onError("读卡失败")
                }
            }
        }
    }
}
