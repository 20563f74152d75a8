/*
 * Print request with action, counter, printer name, task model, template and optional label spec.
 */
package cn.valririo.www.hardware.printer.oject.h5

data class WebTemplateData(



    val printAction: Int,
    val printCounter: Int,
    val printerName: String,
    val taskModel: TaskModel,
    val template: String,
    val labelSpec: LabelSpec?
)
