package cn.valririo.www.hardware.printer;

/** The network label printer used for price labels. */
public final class PriceLabelPrinter extends BaseLabelPrinter {
}
