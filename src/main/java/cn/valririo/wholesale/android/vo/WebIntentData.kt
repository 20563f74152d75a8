package cn.valririo.wholesale.android.vo

/**
 * What the page's showBillProductPop receives for a code read by the scanner: {"code": "..."}.
 */
data class WebIntentData(
    var code: String? = null
)
