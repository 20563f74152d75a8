/*
 * Requests several runtime permissions and reports each one's grant as a map keyed by permission
 * name, answering at once when every permission is already granted.
 */
package app.result

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import util.ViewUtils

/**
 * Implementation of [ResultContract] for requesting multiple permissions.
 */
class RequestMultiplePermissions : ResultContract<Array<String>, Map<String, Boolean>>() {

    override fun createIntent(context: ComponentActivity, input: Array<String>): Intent {
        return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
    }

    override fun getSynchronousResult(context: ComponentActivity, input: Array<String>): SynchronousResult<Map<String, Boolean>>? {
        // An empty request needs no dialog and yields an empty map.
        if (input.isEmpty()) return SynchronousResult(emptyMap())
        var allGranted = true
        // Stops at the first permission not granted and then returns null, leaving no synchronous
        // answer.
        for (permission in input) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false
                break
            }
        }
        if (allGranted) {
            val capacity = ViewUtils.mapCapacity(input.size)
            // Insertion order follows the input and duplicates collapse into one key; the capacity
            // is at least 16.
            val map = LinkedHashMap<String, Boolean>(capacity.coerceAtLeast(16))
            for (permission in input) {
                map[permission] = true
            }
            return SynchronousResult(map)
        }
        return null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A cancelled or failed result, or a missing intent or array, yields an empty map.
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()
        val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS") ?: return emptyMap()
        if (permissions == null) return emptyMap()
        // PERMISSION_GRANTED is 0, so results [0, -1] for CAMERA and RECORD_AUDIO give CAMERA=true
        // and RECORD_AUDIO=false; zip stops at the shorter array.
        val granted = grantResults.map { it == PackageManager.PERMISSION_GRANTED }
        return permissions.filterNotNull().zip(granted).toMap()
    }

}
