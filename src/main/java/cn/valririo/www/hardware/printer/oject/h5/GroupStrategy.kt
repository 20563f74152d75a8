/*
 * Pairs a group name with the isExpandChildren and enableIfNotExist flags.
 */
package cn.valririo.www.hardware.printer.oject.h5

data class GroupStrategy(



    val groupName: String,
    val isExpandChildren: Boolean,
    val enableIfNotExist: Boolean
)
