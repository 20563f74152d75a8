/*
 * Converts lines of tag markup into printer output one line at a time through splitTableLines,
 * which callers must feed in document order. Table state persists in TableContext between calls,
 * so a #table{...} line must precede its rows and #table:end closes it. Outside a table, a line is
 * stripped of tags, given its prefix and suffix, split to the printer's line length and wrapped
 * with the printer's font and alignment strings. Inside a table, each row's #col{} cells are split
 * to their column widths and padded into fixed-width rows. FormatMarkup parses and rebuilds the
 * tags; in image mode the tags are re-appended for a later stage instead of being turned into
 * printer strings.
 */
package cn.valririo.www.hardware.printer

import java.util.regex.Pattern
import app.printer.task.PrintManager
import util.ViewUtils

/**
 * 打印格式化器
 * 纯文本格式转换
 *
 * 样式标签：
 * -align<right> -align<center> -align<left>
 * -font<super> -font<middle> -font<large>
 * -blod<true>
 *
 *
 * 特殊文本
 * [? ?] 当内容为空时，[?...?] 标签里的内容将不会输出到打印纸
 * [$ $]
 *
 *
 * 表格标签：
 * #table{宽度,宽度,...} #table:end
 * #col{n} 单元格开始
 */
class PrintTextFormatter(private val printer: EscPosPrinter) {

    /**
     * Used only in image mode, for the -#(l,r)# column spans; text mode measures widths against
     * printer.maxLineLen instead.
     */
    private val paperWidth: Int = PrintManager.getPaperWidth(printer)

    /**
     * Shared by every call, so a table opened on one line still applies to the rows that follow
     * it.
     */
    private val table = TableContext()
    /**
     * Set on every call to the input with line feeds removed; the table patterns are anchored at
     * both ends, so they only match once the feeds are gone.
     */
    lateinit var currentLine: String

    /**
     * Turns a finished text line into printer output: font wrap when styled, then alignment wrap
     * (1 center, 2 right, anything else left as is), then a line feed unless the string already
     * holds one.
     */
    private fun finishLine(str: String, size: FontType, align: Int): String {
        var out: String = if (size.isStyled()) printer.getFontTypeWrap(size, str) else str
        when (align) {
            1 -> out = printer.centerPrefixText + out + printer.centerEndStr
            2 -> out = printer.rightPrefixText + out + printer.rightEndStr
        }
        if (!out.contains(printer.lineFeedStr)) {
            out += printer.lineFeedStr
        }
        return out
    }

    /**
     * Image mode keeps the style as markup instead of printer strings, so the font and alignment
     * tags are rebuilt and appended after the text.
     */
    private fun appendStyle(str: String, size: FontType, align: Int): StringBuilder {
        val out = StringBuilder(str.length + 48).append(str)
        // Returns an empty string when the font is unstyled, while wrapAlign always adds a tag
        // (left for 0).
        out.append(FormatMarkup.wrapFontType(size, ""))
        out.append(FormatMarkup.wrapAlign(align, ""))
        out.append(printer.lineFeedStr)
        return out
    }

    /**
     * Joins the text of every [$...$] or [?...?] phrase in the input and drops the markup around
     * them. A [?...?] phrase with empty text is left out entirely. With enableAffix the suffix
     * follows each kept phrase, and on the first line the prefix is written once before the first
     * kept phrase. When no phrase exists, toggle true returns the input unchanged and toggle false
     * returns it with its tags removed.
     */
    private fun formatWrappedText(
        input: String,
        toggle: Boolean,
        isFirstLine: Boolean,
        enableAffix: Boolean
    ) : String {
        var index = 0
        val out = StringBuilder(printer.maxLineLen)
        var prefixDrawn = false
        var count = 0

        // The Java Pattern is used here because find(index) continues from the end of the previous
        // phrase.
        val matcher = wrappedTextPattern.matcher(input)
        while (matcher.find(index)) {
            val start = matcher.start()
            index = matcher.end()
            val clearPhrase = input.substring(start, index)
            val text = FormatMarkup.stripMarkers(clearPhrase)
            if (!(clearPhrase.startsWith("[?") && clearPhrase.endsWith("?]") && text.isEmpty())) {
                if (enableAffix && isFirstLine && !prefixDrawn) {
                    // Prefix and suffix are looked up only in the text after the current phrase,
                    // so a -prefix<> tag placed before the phrase is not found here.
                    out.append(extractPrefix(input.substring(index)) ?: "")
                }
                out.append(text)
                prefixDrawn = true
                if (enableAffix) {
                    out.append(extractSuffix(input.substring(index)) ?: "")
                }
            }
            count++
        }

        // Counts every matched phrase, including skipped empty [?...?] ones, so such an input
        // yields an empty string instead of falling back to the raw input.
        if (count == 0) {
            if (toggle) out.append(input) else out.append(FormatMarkup.removeTags(markup, input))
        }
        return out.toString()
    }

    /**
     * Entry point, called once per input line. It returns the output lines, a one-element list for
     * a bare line feed, or null when the line produces nothing to print: the #table{...} line, the
     * #table:end line, a row that gives no output, or a line that ends up inside a table.
     */
    fun splitTableLines(str: String): ArrayList<String>? {
        // Checked before currentLine is updated, so a bare line feed leaves currentLine and the
        // table state untouched.
        if (str == printer.lineFeedStr) {
            return arrayListOf(printer.lineFeedStr)
        }
        currentLine = str.replace(printer.lineFeedStr, "")
        var text = ""
        val lines = ArrayList<String>()
        if (table.inTable) {
            var font = FontType()
            var align = 0
            var out: StringBuilder = StringBuilder(printer.maxLineLen)
            val sbs = table.columnStrings
            // 列表内
            if (tableEndPattern.find(currentLine) == null) {
                var columns = table.columnWidths!!
                val listRanges = ArrayList(columns)
                // Each cell's text runs from the end of its #col{n} marker to the start of the
                // next marker. Cells are matched to column widths by their order in the line; the
                // number inside the braces is not read.
                val ranges = columnPattern.findAll(currentLine).map(MatchRangeMapper).toMutableList()
                // A row without markers becomes one cell spanning printer.maxLineLen. The 0..6
                // range covers the seven characters of the inserted "#col{0}".
                if (ranges.isEmpty()) {
                    currentLine = "#col{0}$currentLine"
                    ranges.add(0..6)
                    // Works on a copy, so table.columnWidths keeps the widths from the #table line
                    // for later rows.
                    columns = listRanges
                    columns.clear()
                    columns.add(printer.maxLineLen)
                }

                // Holds only the current row's output lines, so it is cleared for each row.
                sbs.clear()
                if (ranges.isNotEmpty()) {
                    val columnStr: ArrayList<String?> = ArrayList()
                    for ((i, r) in ranges.withIndex()) {
                        PrintManager.logger.verbose("$i -> $r")
                        text = if (i < ranges.size - 1) {
                            val nextRange = ranges[i + 1]
                            currentLine.substring(r.last + 1, nextRange.first)
                        } else {
                            currentLine.substring(r.last + 1)
                        }
                        PrintManager.logger.verbose("$i -> $text")
                        val clearStr: String = FormatMarkup.removeTags(markup, text)
                        // A null entry marks a cell with no visible text; it is padded with blanks
                        // in text mode and skipped in image mode.
                        if (clearStr.isBlank()) {
                            columnStr.add(null)
                        }
                        else {
                            // Puts the prefix and suffix around the visible text and then removes
                            // their tags, so the affixes are part of the width measured below.
                            text = text.replaceFirst(clearStr, decorateText(text))
                            text = prefixPattern.replace(text, "")
                            text = suffixPattern.replace(text, "")
                            // Several phrases in one cell are merged into a single [$...$] phrase,
                            // keeping the tags after the last "]". For example
                            // "[$a$][$b$]-align<right>" becomes "[$ab$]-align<right>".
                            val matchCount = wrappedTextRegex.findAll(text).count()
                            if (matchCount > 1) {
                                val suffix: String
                                val suffixIndex = text.lastIndexOf("]-")
                                suffix = if (suffixIndex > -1) {
                                    text.substring(suffixIndex + 1)
                                } else {
                                    ""
                                }

                                val temp = if (suffix.isNotEmpty()) {
                                    FormatMarkup.removeTags(markup, text.replace(suffix, ""))
                                } else {
                                    FormatMarkup.removeTags(markup, text)
                                }
                                text = "[\$$temp\$]$suffix"
                            }
                            columnStr.add(text)
                        }
                    }

                    val splitSbs = ArrayList<StringBuilder>()
                    // Each pass builds one printed row from the remaining text of every cell and
                    // stops once all cells are used up, so a long cell grows extra rows in which
                    // the other cells are blank.
                    while (columnStr.all { it == null }.not()) {
                        out = StringBuilder(printer.maxLineLen)

                        for ((i, s) in columnStr.withIndex()) {
                            // The tag-free text is checked again because earlier passes can leave
                            // a cell with only markup in it.
                            if (s != null && FormatMarkup.removeTags(markup, s).isBlank().not()) {
                                // In image mode a cell is written whole in a single pass, with its
                                // column span, and wrapping is left to the later stage.
                                if (printer.printAsImage) {
                                    table.appendCell(i, s, out, columns)
                                    columnStr[i] = null
                                }
                                else {
                                    val clearStr: String = FormatMarkup.removeTags(markup, s)
                                    val format: FontType = FormatMarkup.parseFontType(s)

                                    // The doubled and super-large flags are passed along because
                                    // they change how many characters fit in the column.
                                    val remaining: List<String> =
                                        ViewUtils.splitByWidth(clearStr, columns[i], printer, format.doubleWidth, format.superLarge)
                                    // A single piece means the cell fits and is finished in this
                                    // pass.
                                    if (remaining.size == 1) {
                                        table.appendCell(i, s, out, columns)
                                        columnStr[i] = null
                                    }
                                    else {
                                        val part = remaining[0]
                                        // Only the first piece is printed now, with its tags kept
                                        // by replacing just the visible text.
                                        table.appendCell(i, s.replace(clearStr, part), out, columns)
                                        // The rest of the text goes on; a cell whose text is not one
                                        // run was printed whole above, so nothing is left of it.
                                        columnStr[i] = s.replace(clearStr, clearStr.substring(part.length)).takeIf { it != s }
                                    }
                                }
                            }
                            else {
                                if (printer.printAsImage) {
                                    columnStr[i] = null
                                }
                                else {
                                    // Blank padding of the column's width keeps the columns to the
                                    // right in place.
                                    out.append("".padEnd(columns[i]))
                                    columnStr[i] = null
                                }
                            }
                        }
                        splitSbs.add(out)
                    }

                    PrintManager.logger.verbose("splitSbs: ")
                    for (p in splitSbs) {
                        PrintManager.logger.verbose(p)
                        // Rows that come out blank are dropped.
                        if (!p.isBlank()) {
                            sbs.add(p.toString())
                        }
                    }

                    PrintManager.logger.verbose("columnStrs.size = ${sbs.size}")
                }
                else {
                    out = StringBuilder(printer.maxLineLen)
                    table.appendCell(-1, currentLine, out, columns)
                    sbs.add(out.toString())
                }
            }

            // 结束
            if (tableEndPattern.find(currentLine) != null) {
                // The end marker closes the table and drops the widths, so a later #table line has
                // to set them again.
                table.inTable = false
                table.columnWidths = null
                PrintManager.logger.verbose("tableEnd")
            }

            // A row that produced nothing returns null.
            if (!table.inTable || sbs.isEmpty()) {
                return null
            }

            var first = true
            for (str2 in sbs) {
                // On rows that have been laid out already, toggle true keeps the text as it is
                // when it holds no phrase, and only the first row gets the prefix.
                val toggle = formatWrappedText(str2, true, first, true)
                if (toggle.isNotEmpty()) {
                    // Font and alignment come from the first matching tags in the row string.
                    font = FormatMarkup.parseFontType(str2)
                    align = FormatMarkup.parseAlign(str2)

                    if (printer.printAsImage) {
                        lines.add(appendStyle(toggle, font, align).toString())
                    }
                    else {
                        lines.add(finishLine(toggle, font, align))
                    }
                }
                first = false
            }
        } else {
            // 非表格内
            if (!FormatMarkup.removeTags(markup, currentLine).isBlank()) {
                // The whole line is stripped of tags and decorated once, and font and alignment
                // come from its first matching tags.
                text = decorateText(currentLine)
                val font = FormatMarkup.parseFontType(currentLine)
                val align = FormatMarkup.parseAlign(currentLine)

                if (printer.printAsImage) {
                    lines.add(appendStyle(text, font, align).toString())
                }
                else {
                    // Each piece becomes its own output line with the same style.
                    val list: List<String> = ViewUtils.splitByWidth(text, printer.maxLineLen, printer, font.doubleWidth, font.superLarge)
                    for (line in list) {
                        lines.add(finishLine(line, font, align))
                    }
                }
            }
        }

        // The start check runs after the body above, which already treated the #table line as
        // plain text. Returning null below discards that output.
        if (!table.inTable) {
            // 开始
            if (tableStartPattern.find(currentLine) != null) {
                table.inTable = true
                PrintManager.logger.verbose("tableStart: ")
                // Column widths are read from between the braces: "#table{2,1}" gives [2, 1]. A
                // width that is not an integer throws NumberFormatException.
                val widthTexts = (currentLine.replace("#table{", "").replace("}", "")).split(",")
                table.columnWidths = widthTexts.map { it.toInt() }.toCollection(ArrayList())

                var s = 0
                table.columnRanges = ArrayList(table.columnWidths!!.size)
                for (w in table.columnWidths!!) {
                    val l = s
                    // Splits paperWidth in proportion to the widths with integer division. With
                    // paperWidth 384 and widths [2, 1]: the first column gets 0 to 256 (2*384/3)
                    // and the second 256 to 384.
                    val r = l + w * paperWidth / table.columnWidths!!.sum()
                    table.columnRanges!!.add(l to r)
                    s = r
                }
            }
            // The #table line itself produces no output.
            if (table.inTable) {
                return null
            }
        }
        return lines
    }

    /**
     * Holds the open table's column widths, their paper ranges and the current row's output lines
     * across calls.
     */
    private inner class TableContext {
        var inTable = false
        var columnRanges: ArrayList<Pair<Int, Int>>? = null
        var columnWidths: ArrayList<Int>? = null
        var columnStrings = ArrayList<String>()

        /**
         * Writes one cell into a row. Index -1 means the whole line at printer.maxLineLen width,
         * and is skipped when blank. Otherwise the cell is padded to columns[index] characters
         * according to its -align tag.
         */
        fun appendCell(
            index: Int,
            value: String,
            out: StringBuilder,
            columns: ArrayList<Int>
        ) {
            // toggle false strips the tags when the text has no phrase, so only the visible text
            // is measured.
            var remaining = formatWrappedText(value, false, true, false)

            if (index == -1 && remaining.isBlank()) {
                return
            }

            val width = if (index > -1) columns[index] else printer.maxLineLen

            var align = 0
            val matchResult = alignPattern.find(value)
            if (matchResult != null) {
                val alignStr = matchResult.value.replace("-align<", "").replace(">", "")
                when (alignStr) {
                    "left" -> align = 0
                    "center" -> align = 1
                    "right" -> align = 2
                }
            }

            val font: FontType = FormatMarkup.parseFontType(value)

            // Image mode appends the text, its tags and a -#(l,r)# span; a one-column row spans 0
            // to paperWidth.
            if (printer.printAsImage) {
                out.append(remaining)

                out.append(FormatMarkup.wrapFontType(font, ""))
                out.append(FormatMarkup.wrapAlign(align, ""))

                if (columns.size == 1) {
                    out.append("-#(0,$paperWidth)#")
                }
                else {
                    out.append("-#(${columnRanges!![index].first},${columnRanges!![index].second})#")
                }
                return
            }

            // Measured before the font escape strings are added, so they do not count toward the
            // column width.
            var sLength: Int = ViewUtils.measureText(printer, remaining)
            // Super large counts triple and double width counts double; super large wins when both
            // are set.
            if (font.superLarge) {
                sLength *= 3
            }
            else if (font.doubleWidth) {
                sLength *= 2
            }

            // Width left for padding. For example a center cell of width 12 holding 7 measured
            // characters gets 2 blanks before the text and 3 after.
            var remain: Int = width - sLength
            if (font.isStyled()) remaining = printer.getFontTypeWrap(font, remaining)

            if (remain == 0) {
                out.append(remaining)
            }
            else {
                when (align) {
                    0 -> {
                        out.append(remaining)
                        out.append("".padEnd(remain))
                    }
                    1 -> {
                        val len = remain / 2
                        out.append("".padEnd(len))
                        out.append(remaining)
                        out.append("".padEnd(remain - len))
                    }
                    2 -> {
                        out.append("".padEnd(remain)).append(remaining)
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        val markup = FormatMarkup()
        /**
         * The tag patterns are lazy, so each match ends at the first ">" and tag values cannot
         * contain ">".
         */
        val alignPattern = Regex("-align<\\w+?>")
        val fontPattern = Regex("-font<\\w+?>")
        val prefixPattern = Regex("-prefix<[\\s\\S]+?>")
        val suffixPattern = Regex("-suffix<[\\s\\S]+?>")
        /**
         * Matches any -name<...> tag, including ones with empty content, and is used to strip all
         * tags at once.
         */
        val tagPattern = Regex("-\\w+<[\\s\\S]*?>")
        @JvmField
        val checkPattern = Regex("-check<[\\s\\S]*?>")
        val tableStartPattern = Regex("^#table\\{\\S+\\}$")
        val tableEndPattern = Regex("^#table:end$")
        val columnPattern = Regex("#col\\{\\d+\\}")
        /**
         * The same expression exists twice: the Pattern supports find from an index, the Regex
         * supports findAll. The bracket types may be mixed, so "[?x$]" also matches.
         */
        val wrappedTextPattern: Pattern = Pattern.compile("\\[[?$][\\s\\S]*?[?$]]")
        val wrappedTextRegex = Regex("\\[[?$][\\s\\S]*?[?$]]")
        @JvmField
        val scalePercentPattern = Regex("-scalePercent[\\s\\S]*?>")

        /**
         * Gives prefix + tag-free text + suffix; a missing affix adds nothing.
         */
        fun decorateText(text: String) =
            StringBuilder()
                .append(extractPrefix(text) ?: "")
                .append(FormatMarkup.removeTags(markup, text))
                .append(extractSuffix(text) ?: "")
                .toString()

        /**
         * Returns the content of the first -prefix<> tag, or null when there is none.
         */
        fun extractPrefix(text: String): String? {
            val prefixMatchResult = prefixPattern.find(text)
            if (prefixMatchResult != null) {
                return prefixMatchResult.value.replace("-prefix<", "").replace(">", "")
            }
            return null
        }

        fun extractSuffix(text: String): String? {
            val suffixMatchResult = suffixPattern.find(text)
            if (suffixMatchResult != null) {
                return suffixMatchResult.value.replace("-suffix<", "").replace(">", "")
            }
            return null
        }
    }

    class FormatMarkup {
        companion object {
            val argsPattern: Pattern = Pattern.compile("-args<[\\s\\S]+?>")

            /**
             * Maps left, center and right to 0, 1 and 2; a missing or unknown value gives 0.
             */
            fun parseAlign(line: String): Int {
                var align = 0
                val matchResult = alignPattern.find(line)
                if (matchResult != null) {
                    val alignStr = matchResult.value.replace("-align<", "").replace(">", "")
                    when (alignStr) {
                        "left" -> align = 0
                        "center" -> align = 1
                        "right" -> align = 2
                    }
                }
                return align
            }

            /**
             * The inverse of parseAlign: any value other than 1 or 2 yields -align<left>.
             */
            fun wrapAlign(align: Int, fontText: String): String {
                val builder = StringBuilder(fontText.length + 16)
                builder.append(fontText)
                when (align) {
                    1 -> {
                        builder.append("-align<center>")
                    }
                    2 -> {
                        builder.append("-align<right>")
                    }
                    else -> {
                        builder.append("-align<left>")
                    }
                }
                return builder.toString()
            }

            /**
             * Builds font tags from the flags, or returns fontText unchanged when no flag is set.
             */
            fun wrapFontType(
                font: FontType,
                fontText: String
            ): String {
                if (font.isStyled()) {
                    val builder = StringBuilder(fontText.length + 32)
                    builder.append(fontText)

                    if (font.isStyled()) {
                        // Super large takes precedence. Double height gives large with double
                        // width and middle without it. Double width alone produces no font tag.
                        if (font.superLarge) {
                            builder.append("-font<super>")
                        }
                        else if (font.doubleHeight) {
                            if (font.doubleWidth) {
                                builder.append("-font<large>")
                            }
                            else {
                                builder.append("-font<middle>")
                            }
                        }

                        if (font.isBold) {
                            builder.append("-blod<true>")
                        }
                    }
                    return builder.toString()
                }
                return fontText
            }

            /**
             * Reads only the first -font<> tag; unknown values leave the size flags false.
             */
            @JvmStatic
            fun parseFontType(str: String): FontType {
                val font = FontType()

                val matchResult = fontPattern.find(str)
                if (matchResult != null) {
                    val fontStr = matchResult.value.replace("-font<", "").replace(">", "")
                    when (fontStr) {
                        "super" -> font.superLarge = true
                        "large" -> {
                            font.doubleHeight = true
                            font.doubleWidth = true
                        }
                        "middle" -> font.doubleHeight = true
                    }
                }

                // Bold is found anywhere in the string, not just in the first tag.
                font.isBold = str.contains("-blod<true>")

                return font
            }

            /**
             * Removes every -name<> tag and then the phrase brackets, leaving only the visible
             * text.
             */
            @JvmStatic
            fun removeTags(
                markup: FormatMarkup,
                input: String
            ): String {
                return stripMarkers(tagPattern.replace(input, ""))
            }

            /**
             * Removes every bracket marker wherever it appears, whether or not it is part of a
             * phrase.
             */
            fun stripMarkers(line: String) =
                line
                    .replace("[\$", "")
                    .replace("\$]", "")
                    .replace("[?", "")
                    .replace("?]", "")
        }
    }
}
