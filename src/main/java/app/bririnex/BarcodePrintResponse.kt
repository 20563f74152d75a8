/*
 * A plain mutable holder in which, before any reply is stored, success reads false and both
 * strings read null.
 */
package app.bririnex

/** Reply of brand 5's service to a print: success when queued; status is the printer's state (PRINTER_OFFLINE ...). */
class BarcodePrintResponse {
    var success: Boolean = false
    var msg: String? = null
    var status: String? = null
}
