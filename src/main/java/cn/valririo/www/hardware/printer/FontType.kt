/*
 * Holds the print style flags for one piece of text; isStyled reports whether any flag is set.
 */
package cn.valririo.www.hardware.printer

data class FontType(
    var doubleWidth: Boolean = false,
    var doubleHeight: Boolean = false,
    var superLarge: Boolean = false,
    var isBold: Boolean = false
) {
    fun isStyled() = doubleWidth || doubleHeight || superLarge || isBold
}
