/*
 * Builds TSC label commands as text and writes them to the printer's byte stream. Each command
 * helper appends one CRLF-ended line to labelBuffer. doPrint clears the buffer per job, fills it
 * label by label from the job's print strings, and writes it to getStream at every "finish" with a
 * PRINT line. Afterwards it sends any leftover commands and calls sendFinish. printBitmap is a
 * separate static helper.
 */
package cn.valririo.www.hardware.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.oject.TscJob;

import app.printer.task.PrintManager;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * A label printer that speaks TSC: each label's commands are collected in labelBuffer and sent
 * when the job's "finish" line closes the label.
 */
public abstract class AbstractTscPrinter extends BasePrinter {
    public final StringBuilder labelBuffer = new StringBuilder();

    public AbstractTscPrinter() {
        this.printerType = 1;
        // TSC commands end in CR LF: lineFeedStr ends every buffered command and lineFeedBytes
        // holds the same two bytes.
        this.lineFeedStr = "\r\n";
        this.lineFeedBytes = new byte[]{13, 10};
    }

    @Override
    public boolean isOpen() {
        return isInited();
    }

    public String getCommandName() {
        return "TSC";
    }

    public boolean isEnabled() {
        return true;
    }

    public void setLabelSize(int labelWidth, int labelHeight) {
        labelBuffer.append("SIZE ").append(labelWidth).append(" mm,").append(labelHeight).append(" mm").append(lineFeedStr);
    }

    public void setGap(int gap) {
        labelBuffer.append("GAP ").append(gap).append(" mm,0 mm").append(lineFeedStr);
    }

    public void setReversePrint(boolean reversePrint) {
        labelBuffer.append("DIRECTION ").append(reversePrint ? 0 : 1).append(lineFeedStr);
    }

    /** Clears the label image. */
    public void reset() {
        labelBuffer.append("CLS").append(lineFeedStr);
    }

    /** Text magnified by style: 1 tall, 2 tall and wide, 3 wide, else 1x1. */
    public void printStyledText(int x, int y, int style, OutputStream outputStream, String text) throws IOException {
        int w = style == 2 || style == 3 ? 2 : 1;
        int h = style == 1 || style == 2 ? 2 : 1;
        labelBuffer.append("TEXT ").append(x).append(',').append(y).append(",\"TSS24.BF2\",0,").append(w).append(',').append(h)
                .append(",\"").append(text).append('"').append(lineFeedStr);
    }

    public void printText(OutputStream outputStream, int x, int y, String text) throws IOException {
        printStyledText(x, y, 0, outputStream, text);
    }

    public void printBarcode(int x, int y, int barHeight, String barCodeData) {
        // Appends a Code 128 barcode at x, y. barHeight is the value right after the type, so
        // callers pass a height in dots, as doPrint's 48.
        labelBuffer.append("BARCODE ").append(x).append(',').append(y).append(",\"128\",").append(barHeight)
                .append(",1,0,2,2,\"").append(barCodeData).append('"').append(lineFeedStr);
    }

    public void printQrCode(int x, int y, String qrCodeData) {
        labelBuffer.append("QRCODE ").append(x).append(',').append(y).append(",L,4,A,0,\"").append(qrCodeData).append('"')
                .append(lineFeedStr);
    }

    /**
     * The label's text drawn black on white at 8 dots a mm, lines wrapped to the label's width, the
     * text 24 dots high times scale.
     */
    public static Bitmap printBitmap(String text, int labelWidth, int labelHeight, float scale, boolean bold) {
        // At 8 dots per mm, a 40 by 30 mm label gives a 320 by 240 bitmap. The layout wraps at
        // that width, and text past its height is clipped.
        int width = labelWidth * 8;
        Bitmap bitmap = Bitmap.createBitmap(width, labelHeight * 8, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        TextPaint paint = new TextPaint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(24 * scale);
        paint.setFakeBoldText(bold);
        new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false).draw(canvas);
        return bitmap;
    }

    /** Called after each label has been sent. */
    public void onLabelSent() {
    }

    /**
     * Prints a label job: per label its size, gap and direction, then one text line (or a
     * "BR###code###" barcode) every 30 dots, until "finish" prints the label's copies.
     */
    @Override
    public boolean doPrint(PrintJob printJob) throws Exception {
        traceJob(printJob, 1);
        // If the printer is not initialized, one onInit attempt is made. On failure the job is
        // reported with status 4, onClose runs, and false is returned before the stream is
        // touched.
        if (!isInited()) {
            onInit();
            if (!isInited()) {
                PrintManager.logger.warn("AbstractTscPrinter isInitedOK = false");
                reportStatus(4, null);
                traceJob(printJob, 4);
                onClose();
                return false;
            }
        }
        printJob.prepare();
        List<String> strings = printJob.toPrintStrings(this);
        if (strings == null || strings.isEmpty() || !(printJob instanceof TscJob)) {
            return true;
        }
        OutputStream outputStream = getStream();
        if (outputStream == null) {
            throw new IOException("无法连接打印机");
        }
        TscJob job = (TscJob) printJob;
        labelBuffer.setLength(0);
        int y = 0;
        boolean labelOpen = false;
        for (String line : strings) {
            if (!labelOpen) {
                setLabelSize(job.getLabelWidth(), job.getLabelHeight());
                setGap(job.getLabelGap());
                setReversePrint(job.getReversePrint());
                reset();
                labelOpen = true;
                y = job.getLabelMargin() * 8;
            }
            if (line.equals("finish")) {
                // The second number of PRINT is the copy count, so one write prints all copies of
                // this label; 3 copies gives PRINT 1,3.
                labelBuffer.append("PRINT 1,").append(job.getPrintCnt()).append(lineFeedStr);
                // The commands are encoded with the printer's charset so text keeps its
                // characters. The flush pushes each label out before the next one is built.
                outputStream.write(labelBuffer.toString().getBytes(charset));
                outputStream.flush();
                labelBuffer.setLength(0);
                labelOpen = false;
                // Hook for subclasses, called after each label's flush; it does nothing here.
                onLabelSent();
            } else if (line.startsWith("BR###") && line.endsWith("###")) {
                // A "BR###12345###" line prints a Code 128 barcode of 12345, 48 dots high. The
                // replace calls strip every "###" from the data.
                printBarcode(8, y, 48, line.replace("BR###", "").replace("###", ""));
                y += 80;
            } else {
                printText(outputStream, 8, y, line);
                // Text lines advance 30 dots and barcodes 80. Text at 24 and then a barcode at 54
                // put the next line at 134.
                y += 30;
            }
        }
        // Commands after the last "finish", or in a job without one, are still written but carry
        // no PRINT line.
        if (labelBuffer.length() > 0) {
            outputStream.write(labelBuffer.toString().getBytes(charset));
            labelBuffer.setLength(0);
        }
        // sendFinish runs once per job, after all labels, and a false result becomes an
        // IOException.
        if (!sendFinish()) {
            throw new IOException("打印数据发送失败");
        }
        return true;
    }
}
