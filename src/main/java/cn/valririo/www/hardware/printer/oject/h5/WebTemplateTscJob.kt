/*
 * Renders a web-defined label template as a TscJob. Label width, height, top margin and copy count
 * come from the data's label spec and counter. toPrintStrings fills only scalar "#{name}" slots
 * and returns one line per template line, ending with "finish".
 */
package cn.valririo.www.hardware.printer.oject.h5

import cn.valririo.www.hardware.printer.BasePrinter
import cn.valririo.www.hardware.printer.oject.TscJob

/**
 * web端自定义模板标签打印任务
 */
class WebTemplateTscJob(val webTemplateData: WebTemplateData) : TscJob() {
    private var labelSpec: LabelSpec

    init {
        printType = 1
        // Construction fails when the data has no label spec, so the size getters never see null.
        labelSpec = webTemplateData.labelSpec!!
    }

    override fun getLabelWidth(): Int {
        return labelSpec.pageWidth
    }

    override fun getLabelHeight(): Int {
        return labelSpec.pageHeight
    }

    override fun getLabelMargin(): Int {
        return labelSpec.marginTop
    }

    override fun getPrintCnt(): Int {
        return webTemplateData.printCounter
    }

    override fun toPrintStrings(printer: BasePrinter?): List<String> {
        isAdvancedMode = true
        var template = webTemplateData.template
        template = template.replace("\r", "")
            .replace("#{品名}", "#{品项}")

        // List fields match no branch here, so their slots remain in the text unchanged.
        webTemplateData.taskModel.fields.forEach {
            val value = it.value
            val listValue = it.listValue
            when {
                value == null && listValue.isNullOrEmpty() -> {
                    template = template.replace("#{${it.field}}", "")
                }
                value != null -> {
                    template = template.replace("#{${it.field}}", value)
                }
            }
        }
        return ArrayList(template.split("\n"))
            .apply {
                add("finish")
            }
    }
}
