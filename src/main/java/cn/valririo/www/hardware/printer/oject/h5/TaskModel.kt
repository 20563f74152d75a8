/*
 * Task fields plus the imageUrlTemplate string.
 */
package cn.valririo.www.hardware.printer.oject.h5

data class TaskModel(



    val fields: List<Field>,
    val imageUrlTemplate: String
)
