/*
 * Holds one nested child entry's list of fields.
 */
package cn.valririo.www.hardware.printer.oject.h5

data class Child(



    val fields: List<Field>
)
