/*
 * A plain mutable holder in which code starts at -1, so a reply that never sets it does not read
 * as queued.
 */
package app.bririnex

/** Reply of brand 4's service to a print: code 0 when queued; status is the printer's state (PRINTER_OFFLINE ...). */
class XprinterPrintResponse {
    var code: Int = -1
    var msg: String? = null
    var status: String? = null
}
