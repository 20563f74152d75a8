package app.result

import android.content.Intent
import androidx.activity.ComponentActivity

/**
 * 结果 协议
 *
 * @param <I> Input type 输入
 * @param <O> Output type 输出
 */
abstract class ResultContract<I, out O> {

    /** input, context to Intent */
    abstract fun createIntent(context: ComponentActivity, input: I): Intent

    /** Intent to output */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * A non-null return supplies the output directly. The default null offers no such shortcut.
     */
    open fun getSynchronousResult(context: ComponentActivity, input: I): SynchronousResult<O>? = null

    /** for sync branch */
    class SynchronousResult<out T>(val value: T)
}
