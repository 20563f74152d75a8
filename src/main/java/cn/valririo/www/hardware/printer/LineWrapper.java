/*
 * Splits a text into pieces no wider than the printer's maxLineLen, appends the printer's line
 * feed to each piece and returns one list entry per printed line, in text order.
 */
package cn.valririo.www.hardware.printer;

import util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/** Breaks a text into print lines that fit the printer's line width, each ending in a line feed. */
public final class LineWrapper {
    private final BasePrinter printer;

    public LineWrapper(BasePrinter printer) {
        this.printer = printer;
    }

    public List<String> wrap(String text) {
        List<String> lines = new ArrayList<>();
        for (String piece : ViewUtils.splitByWidth(text, printer.maxLineLen, printer, false, false)) {
            lines.add(piece + printer.lineFeedStr);
        }
        return lines;
    }
}
