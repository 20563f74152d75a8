/*
 * Wraps one Bitmap, given at construction, as a print job. toPrintStrings always returns a
 * one-entry list holding a fixed marker, and getRamBitmap supplies the image that goes with it.
 */
package app.printer.job;

import android.graphics.Bitmap;

import cn.valririo.www.hardware.printer.BasePrinter;

import java.util.ArrayList;
import java.util.List;

import template.PrintTemplateJob;

/** Prints a picture (a drawn page) as one raster image. */
public class BitmapPrintJob extends PrintTemplateJob {
    private final Bitmap bitmap;

    public BitmapPrintJob(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        // Records the printer in the inherited field on every call, before the list is built.
        this.printer = printer;
        List<String> printStrings = new ArrayList<>();
        printStrings.add("###RAM_BITMAP###");
        return printStrings;
    }

    @Override
    public Bitmap getRamBitmap() {
        return bitmap;
    }
}
