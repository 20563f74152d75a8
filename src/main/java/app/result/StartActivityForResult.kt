/*
 * Launches the caller's intent unchanged and returns the result code and data wrapped in an
 * ActivityResult.
 */
package app.result

import android.content.Intent
import androidx.activity.ComponentActivity

/**
 * Offers no synchronous result, keeping the base default of null.
 */
class StartActivityForResult : ResultContract<Intent, androidx.activity.result.ActivityResult>() {
    override fun createIntent(context: ComponentActivity, input: Intent): Intent {
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?): androidx.activity.result.ActivityResult {
        return androidx.activity.result.ActivityResult(resultCode, intent)
    }

}
