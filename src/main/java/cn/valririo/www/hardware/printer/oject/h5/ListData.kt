/*
 * One list entry whose group name, strategies, fields and children may each be null.
 */
package cn.valririo.www.hardware.printer.oject.h5

data class ListData(


    val groupName: String?,
    val groupStrategies: List<GroupStrategy>?,
    val fields: List<Field>?,
    val children: List<Child>?
)
