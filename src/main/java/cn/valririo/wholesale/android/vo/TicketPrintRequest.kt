/*
 * Plain value pairing a stub code string with a WebTemplateData. It defines no parceling.
 */
package cn.valririo.wholesale.android.vo

import cn.valririo.www.hardware.printer.oject.h5.WebTemplateData

data class TicketPrintRequest(
    val ForStubCode: String,
    val TicketingMenpiaoPrintParm: WebTemplateData
)
