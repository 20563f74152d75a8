/*
 * Label page width, height and four margins, each an integer.
 */
package cn.valririo.www.hardware.printer.oject.h5

data class LabelSpec(



    val pageWidth: Int,
    val pageHeight: Int,
    val marginLeft: Int,
    val marginTop: Int,
    val marginRight: Int,
    val marginBottom: Int
)
