/*
 * Fields start at failure values, code -1 and data 0, until the reply sets them.
 */
package response

/** Reply of brand 4's service to adding printers: data is how many were added. */
class DeviceResponse {
    var code: Int = -1
    var msg: String? = null
    var data: Int = 0
}
