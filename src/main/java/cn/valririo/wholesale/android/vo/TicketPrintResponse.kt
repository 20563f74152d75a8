/*
 * Plain immutable value holding a stub code string and a status string.
 */
package cn.valririo.wholesale.android.vo

data class TicketPrintResponse(
    val forStubCode: String,
    val status: String
)
