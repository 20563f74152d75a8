package template;

import cn.valririo.www.hardware.printer.oject.PrintJob;

/** A receipt printed on the receipt (ESC/POS) printers. */
public abstract class PrintTemplateJob extends PrintJob {
}
