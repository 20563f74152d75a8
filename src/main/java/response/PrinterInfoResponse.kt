/*
 * success starts false, so a reply without it counts as a failure.
 */
package response

/** Reply of brand 5's service to adding a printer: success, else msg says why. */
class PrinterInfoResponse {
    var success: Boolean = false
    var msg: String? = null
}
