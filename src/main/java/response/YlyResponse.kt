/*
 * The JSON key error_description maps to errorDescription. error and body start null, so a missing
 * error never equals "0".
 */
package response

import com.google.gson.annotations.SerializedName

/** Reply of brand 2's service: error "0" when the call went through, else errorDescription says why. */
class YlyResponse<T> {
    var error: String? = null
    @SerializedName("error_description")
    var errorDescription: String? = null
    var body: T? = null
}
