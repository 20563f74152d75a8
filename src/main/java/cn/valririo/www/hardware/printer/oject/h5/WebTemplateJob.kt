/*
 * Renders a web-defined text template into print lines. toPrintStrings cleans the template and
 * calls getItemTemplate, which pulls the product row template and an optional combo row template
 * out of the block between "#item" markers. It then swaps the whole block for a placeholder. Each
 * task field then fills its "#{name}" slots. A list field instead expands into rows built from the
 * templates, and those rows replace the placeholder. The template fields are set inside
 * toPrintStrings, so getItemTemplate must run before any row is built.
 */
package cn.valririo.www.hardware.printer.oject.h5

import cn.valririo.www.hardware.printer.BasePrinter
import cn.valririo.www.hardware.printer.oject.PrintJob
import app.printer.task.PrintManager
import java.util.regex.Pattern

/**
 * web端自定义模板打印任务
 */
class WebTemplateJob(val webTemplateData: WebTemplateData) : PrintJob() {
    companion object {
        /**
         * Holds the place of the item block while scalar fields are substituted. Its trailing
         * newline keeps the line when the rendered rows replace it.
         */
        private const val PRODUCT_ITEM_FAKE_NAME = "###PRODUCT-FAKER###\n"
    }

    /**
     * Product row template with any combo section cut out; combo rows fall back to it when no
     * combo template exists.
     */
    private lateinit var itemTemplateStr: String
    /**
     * Combo row template. It is null when no combo marker exists or no complete item block was
     * found.
     */
    private var comboItemTemplateStr: String? = null
    /**
     * Full body of the item block, combo section included; toPrintStrings swaps this exact text
     * for the placeholder.
     */
    private lateinit var itemTemplateWithComboStr: String
    /**
     * True when the combo section uses the summary marker "#item1-套餐汇总", false for the plain
     * "#item1-套餐" marker.
     */
    private var comboExcludeProduct = false

    override fun getPrintTimes(): Int {
        return webTemplateData.printCounter
    }

    /**
     * 提取套餐明细模板
     */
    private fun getComboItemTemplate(templateStr: String) {
        // The summary marker is checked first because it also contains "#item1-套餐". The offset 12
        // is its 11 characters plus the newline, and the section ends at the next "#item1".
        if (templateStr.contains("#item1-套餐汇总")) {
            val start = templateStr.indexOf("#item1-套餐汇总")
            // 跳过标记及其后的换行
            val end = templateStr.indexOf("#item1", start + 12)
            // With no closing "#item1", end is -1 and the combo template stays unset, though the
            // flag below is still set.
            if (start < end) {
                comboItemTemplateStr = templateStr.substring(start + 12, end)
            }
            comboExcludeProduct = true
        } else if (templateStr.contains("#item1-套餐")) {
            // Here the offset 10 is the 9-character marker plus its newline.
            val start = templateStr.indexOf("#item1-套餐")
            // 跳过标记及其后的换行
            val end = templateStr.indexOf("#item1", start + 10)
            if (start < end) {
                comboItemTemplateStr = templateStr.substring(start + 10, end)
            }
            comboExcludeProduct = false
        }
        PrintManager.logger.verbose("comboItemTemplateStr = $comboItemTemplateStr")
    }

    /**
     * 提取商品模板
     */
    private fun getItemTemplate(templateStr: String) {
        getComboItemTemplate(templateStr)
        getItemTemplateStr(templateStr)
        // If no complete item block was found, a default template serves as both the plain and the
        // full body, and combo rows use it.
        if (!::itemTemplateStr.isInitialized) {
            itemTemplateStr = getDefaultProductTemplate().apply {
                itemTemplateWithComboStr = this
            }
            comboItemTemplateStr = null
        }
    }

    private fun getItemTemplateStr(template: String) {
        if (!template.contains("#item")) {
            return
        }
        // The block opens with "#item\n", and the 6 skipped below is that marker's length.
        val itemStart = template.indexOf("#item\n")
        if (itemStart > -1) {
            // A "#item1\n" here closes the combo section, so the search for the block's closing
            // "#item" starts past it. For example, "#item\nA\n#item1-套餐\nB\n#item1\n#item\n" gives
            // the body "A\n#item1-套餐\nB\n#item1\n".
            var itemEnd = template.indexOf("#item1\n", itemStart + 6)
            if (itemEnd <= -1) {
                itemEnd = itemStart
            }
            itemEnd = template.indexOf("#item", itemEnd + 6)
            if (itemEnd > -1) {
                itemTemplateStr = if (itemStart < itemEnd) {
                    itemTemplateWithComboStr = template.substring(itemStart + 6, itemEnd)
                    PrintManager.logger.verbose("itemTemplateWithComboStr = $itemTemplateWithComboStr")
                    if (comboItemTemplateStr != null) {
                        // The greedy pattern cuts from the first combo marker through the last
                        // "#item1" line, leaving only product lines.
                        Pattern.compile("#item1-套餐[\\s\\S]*#item1\\n").matcher(itemTemplateWithComboStr).replaceAll("")
                    } else {
                        itemTemplateWithComboStr
                    }
                } else {
                    getDefaultProductTemplate()
                }
            }
        }
    }

    override fun toPrintStrings(printer: BasePrinter): List<String> {
        isAdvancedMode = true
        var template = webTemplateData.template
        // Carriage returns are dropped so marker searches and the final split see only "\n". Also,
        // #{品名} is rewritten to #{品项}.
        template = template.replace("\r", "")
            .replace("#{品名}", "#{品项}")

        getItemTemplate(template)

        // Every occurrence of the block body becomes the placeholder, so the scalar substitutions
        // below cannot touch row slots.
        template = template.replace(itemTemplateWithComboStr, PRODUCT_ITEM_FAKE_NAME)
        webTemplateData.taskModel.fields.forEach {
            val value = it.value
            val listValue = it.listValue
            when {
                // A field with neither a value nor rows blanks its slot, and a value takes
                // precedence over any rows.
                value == null && listValue.isNullOrEmpty() -> {
                    template = template.replace("#{${it.field}}", "")
                }
                value != null -> {
                    template = template.replace("#{${it.field}}", value)
                }
                else -> {
                    // This count only sizes the builder: a detail with fields counts 2, otherwise
                    // its child count, otherwise 1. For example, one plain row plus a field-less
                    // detail with 3 children, at maxLineLen 32, gives (2+3)*32 = 160 characters.
                    val itemCount = listValue!!
                        .map {
                            when {
                                !it.fields.isNullOrEmpty() -> 2
                                !it.children.isNullOrEmpty() -> it.children!!.size
                                else -> 1
                            }
                        }.sum()
                    val stringBuilder = StringBuilder(itemCount * printer.maxLineLen)
                    listValue
                        .forEach { detail ->
                            if (!detail.groupName.isNullOrEmpty()) {
                                // 套餐汇总行
                                (comboItemTemplateStr ?: itemTemplateStr).let { currComboItemTemplate ->
                                    var mainComboItemTemplateStr = currComboItemTemplate
                                    // A combo detail must have fields. Null values blank their
                                    // slot, and slots named by no field stay in the text as
                                    // written.
                                    detail.fields!!.forEach {
                                        val value = it.value
                                        mainComboItemTemplateStr = if (value != null) {
                                            mainComboItemTemplateStr.replace("#{${it.field}}", value)
                                        } else {
                                            mainComboItemTemplateStr.replace("#{${it.field}}", "")
                                        }
                                    }
                                    stringBuilder.append(mainComboItemTemplateStr)
                                    detail.groupStrategies.orEmpty().sortedByDescending { it.groupName }.run {
                                        // Prefer the strategy whose group name has its own
                                        // "#item1-<groupName>" marker in the combo template,
                                        // checking names in descending order. Otherwise use the
                                        // first strategy; with none, no children are printed.
                                        find { comboItemTemplateStr?.contains("#item1-${it.groupName}") == true } ?: firstOrNull()
                                    }?.run {
                                        // Each child uses the same template as the summary row and
                                        // is appended right after it.
                                        if (isExpandChildren) {
                                            // 打印子明细
                                            detail.children?.forEach { childDetail ->
                                                var childComboItemTemplateStr = comboItemTemplateStr ?: itemTemplateStr
                                                childDetail.fields.forEach {
                                                    val value = it.value
                                                    childComboItemTemplateStr = if (value != null) {
                                                        childComboItemTemplateStr.replace("#{${it.field}}", value)
                                                    } else {
                                                        childComboItemTemplateStr.replace("#{${it.field}}", "")
                                                    }
                                                }
                                                stringBuilder.append(childComboItemTemplateStr)
                                            }
                                        }
                                    }
                                }
                            } else {
                                // 普通商品行
                                detail.fields?.takeIf { it.isNotEmpty() }?.also { fields ->
                                    var detailStr = itemTemplateStr
                                    // Plain rows with null or empty fields add nothing.
                                    fields.forEach {
                                        val value = it.value
                                        detailStr = if (value != null) {
                                            detailStr.replace("#{${it.field}}", value)
                                        } else {
                                            detailStr.replace("#{${it.field}}", "")
                                        }
                                    }
                                    stringBuilder.append(detailStr)
                                }
                            }
                        }
                    val itemsStr = stringBuilder.toString()
                    // Removing "#item\n" before bare "#item" also drops the marker lines' breaks.
                    template = template.replace(PRODUCT_ITEM_FAKE_NAME, itemsStr)
                        .replace("#item\n", "")
                        .replace("#item", "")
                }
            }
        }
        // With no list field rendered, the item block prints nothing.
        template = template.replace(PRODUCT_ITEM_FAKE_NAME, "")
            .replace("#item\n", "")
            .replace("#item", "")
        // A trailing newline in the template yields a final empty line.
        return ArrayList(template.split("\n"))
    }
}
