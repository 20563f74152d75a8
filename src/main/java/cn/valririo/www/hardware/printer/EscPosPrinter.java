package cn.valririo.www.hardware.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Pair;

import cn.valririo.www.hardware.printer.oject.EscTestJob;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.oject.TscJob;
import cn.valririo.www.valririo_printer_base.R;

import core.AppContext;
import util.DeviceUtils;
import util.ViewUtils;

import device.NetPrinter;

import app.printer.task.PrintManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.util.BarcodeEncoder;
import app.util.QrCodeEncoder;

/** A receipt printer that speaks ESC/POS: text lines, codes and images, cut and cash drawer. */
public abstract class EscPosPrinter extends BasePrinter {
    public int rasterWidth;
    public int rasterHeight;
    public int rasterRowBytes;
    public byte[] rasterBuffer;
    public static final byte[] EMPTY_BYTES = {};
    public byte[] lineBreakBytes = new byte[]{};
    public byte[] rightPrefixBytes = new byte[]{};
    public byte[] centerPrefixBytes = new byte[]{};
    public String lineBreakText = new String(lineBreakBytes);
    public String rightPrefixText = new String(rightPrefixBytes);
    public String centerPrefixText = new String(centerPrefixBytes);
    public final String cutMarker = "";
    public int brand = -1;
    public boolean printAsImage = false;
    public boolean forcePrintAsImage = false;
    public float imageScale = 0.825f;
    public int blankLineCount = 4;
    public byte[] centerSuffixBytes;
    public String centerSuffixText;
    public byte[] rightSuffixBytes;
    public String rightSuffixText;

    public EscPosPrinter() {
        this.brand = AppContext.app.getResources().getInteger(R.integer.printer_brand);
        this.printAsImage = AppContext.printAsImage;
        this.forcePrintAsImage = AppContext.forcePrintAsImage;
        this.printerType = 0;
        this.centerSuffixBytes = new byte[this.lineFeedBytes.length + this.lineBreakBytes.length];
        System.arraycopy(this.lineFeedBytes, 0, this.centerSuffixBytes, 0, this.lineFeedBytes.length);
        System.arraycopy(this.lineBreakBytes, 0, this.centerSuffixBytes, this.lineFeedBytes.length, this.lineBreakBytes.length);
        this.centerSuffixText = new String(this.centerSuffixBytes);
        this.rightSuffixBytes = new byte[this.lineFeedBytes.length + this.lineBreakBytes.length];
        System.arraycopy(this.lineFeedBytes, 0, this.rightSuffixBytes, 0, this.lineFeedBytes.length);
        System.arraycopy(this.lineBreakBytes, 0, this.rightSuffixBytes, this.lineFeedBytes.length, this.lineBreakBytes.length);
        this.rightSuffixText = new String(this.rightSuffixBytes);
    }

    /** Whether the line holds the tag; a tag left blank in this code matches no line. */
    static boolean hasTag(String s, String tag) {
        return !tag.isEmpty() && s.contains(tag);
    }

    public static int[] parseImageSize(String str) {
        int[] iArr = new int[2];
        iArr[0] = PrintManager.config.getLineWidth();
        iArr[1] = PrintManager.config.getLineWidth();
        if (hasTag(str, "")) {
            if (str.contains(">")) {
                int openIndex = str.indexOf('<');
                int closeIndex = str.indexOf('>');
                if (openIndex < closeIndex) {
                    String sizeText = str.substring(openIndex + 1, closeIndex);
                    PrintManager.logger.debug("sizeStr...." + sizeText);
                    if (!ViewUtils.isNullOrEmpty(sizeText)) {
                        if (sizeText.contains("*")) {
                            String widthText = sizeText.substring(0, sizeText.indexOf('*'));
                            String heightText = sizeText.substring(sizeText.indexOf('*') + 1, sizeText.length());
                            PrintManager.logger.debug("sizeStr....width=" + widthText + "   height=" + heightText);
                            int allDigits = 1;
                            if (widthText != null) {
                                for (int index = widthText.length() - 1; index >= 0; index--) {
                                    if (!Character.isDigit(widthText.charAt(index))) {
                                        allDigits = 0;
                                        break;
                                    }
                                }
                                if (allDigits != 0) {
                                    if (heightText != null) {
                                        allDigits = 1;
                                        for (int index = heightText.length() - 1; index >= 0; index--) {
                                            if (!Character.isDigit(heightText.charAt(index))) {
                                                allDigits = 0;
                                                break;
                                            }
                                        }
                                        if (allDigits != 0) {
                                            iArr[0] = Integer.valueOf(widthText).intValue();
                                            iArr[1] = Integer.valueOf(heightText).intValue();
                                        }
                                    } else {
                                        return iArr;
                                    }
                                } else {
                                    return iArr;
                                }
                            } else {
                                return iArr;
                            }
                        }
                        return iArr;
                    }
                    return iArr;
                }
            }
        }
        return iArr;
    }

    public static void requireApp() {
        if (ViewUtils.isNotEmpty(null)) {
            throw null;
        }
    }

    public boolean ensureConnected(PrintJob job) {
        if (this.lastStatus == 0) {
            return false;
        }
        if (!isInited()) {
            onClose();
            onInit();
            if (!isInited()) {
                PrintManager.config.logHardwareRecord("AbstractEscPrinter isInitedOK = false");
                reportStatus(4, null);
                traceJob(job, 4);
                return false;
            }
        } else if (this.lastStatus == 4) {
            onClose();
            onInit();
            if (isOpen()) {
                reportStatus(1, null);
            }
        }
        return true;
    }

    public final void setPaperMode(int paperMode) {
        if (paperMode == 1) {
            BasePrinter.linesPerBatch = BasePrinter.bufferSize / 42;
            maxLineLen = 48;
        } else if (paperMode == 3) {
            BasePrinter.linesPerBatch = BasePrinter.bufferSize / 42;
            maxLineLen = 48;
        } else if (paperMode == 2) {
            maxLineLen = 48;
        } else {
            maxLineLen = DeviceUtils.getDefaultLineLength();
        }
    }

    public void kickCashDrawer() {
        OutputStream outputStream = getStream();
        if (outputStream == null) {
            return;
        }
        try {
            outputStream.write(this.openDrawerBytes);
            outputStream.flush();
        } catch (Exception e) {
            PrintManager.logger.debug(e);
        }
    }

    /**
     * Type 0 prints a barcode bitmap, any other type prints a QR code of the given size.
     */
    public final synchronized void printQrCode(int type, int mode, int size, OutputStream outputStream, String content) throws IOException {
        PrintManager.logger.debug("GGGGGG couponCode = " + content);
        Bitmap bitmap;
        if (type == 0) {
            bitmap = BarcodeEncoder.createBarcodeBitmap(300, 80, content);
        } else {
            bitmap = null;
            try {
                bitmap = new QrCodeEncoder(content, size, null).encodeAsBitmap();
            } catch (com.google.zxing.WriterException e) {
                e.printStackTrace();
            }
        }
        printBitmap(outputStream, bitmap, mode);
    }

    public void printCode(int type, int size, String content) throws IOException {
        OutputStream stream = getStream();
        try {
            printQrCode(type, this.brand, size, stream, content);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public void printBarcode(String text) throws IOException {
        String content = text;
        OutputStream stream = getStream();
        Paint textPaint = new TextPaint();
        textPaint.setTextSize(24.0f);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.MONOSPACE);
        int width;
        int height;
        if (maxLineLen > 32) {
            width = 520;
            height = 96;
        } else {
            width = 400;
            height = 56;
        }
        Bitmap bitmap;
        if (!TextUtils.isEmpty(text)) {
            if (text.contains("_WAIMAI_")) {
                content = text.replace("_WAIMAI_", "");
                boolean[] waimaiModules = new com.google.zxing.oned.Code128Writer().encode(content);
                int remain = Math.max(width, waimaiModules.length) % waimaiModules.length;
                if (remain > 100) {
                    width = width + remain - 30;
                }
                PrintManager.logger.debug("WAIMAI 111 CODE", "text=" + content + " width=" + width + "  code.length=" + waimaiModules.length + "  remain=" + remain + "  ");
            }
            boolean[] modules = new com.google.zxing.oned.Code128Writer().encode(content);
            int maxWidth = Math.max(width, modules.length);
            int barcodeWidth = maxWidth - maxWidth % modules.length;
            HashMap<com.google.zxing.EncodeHintType, Object> hashMap = new HashMap<>();
            hashMap.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "utf-8");
            hashMap.put(com.google.zxing.EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H);
            hashMap.put(com.google.zxing.EncodeHintType.MARGIN, 0);
            try {
                com.google.zxing.common.BitMatrix matrix = new com.google.zxing.MultiFormatWriter().encode(content, com.google.zxing.BarcodeFormat.CODE_128, barcodeWidth, height, hashMap);
                int[] pixels = new int[barcodeWidth * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < barcodeWidth; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * barcodeWidth + x] = Color.BLACK;
                        } else {
                            pixels[y * barcodeWidth + x] = Color.WHITE;
                        }
                    }
                }
                Bitmap barcodeBitmap = Bitmap.createBitmap(barcodeWidth, height, Bitmap.Config.RGB_565);
                barcodeBitmap.setPixels(pixels, 0, barcodeWidth, 0, 0, barcodeWidth, height);
                int totalHeight = height + 20;
                bitmap = Bitmap.createBitmap(barcodeWidth, totalHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(barcodeBitmap, new Rect(0, 0, barcodeWidth, height), new Rect(0, 0, barcodeWidth, height), null);
                canvas.save();
                canvas.restore();
                float measureText = textPaint.measureText(content);
                PrintManager.logger.debug("jcs---->textLength = " + measureText + "   getWidth=" + barcodeBitmap.getWidth());
                int start;
                if (barcodeBitmap.getWidth() > measureText) {
                    start = (int) ((barcodeBitmap.getWidth() - measureText) / 2.0f);
                } else {
                    start = 0;
                }
                PrintManager.logger.debug("jcs---->start = " + start);
                canvas.drawText(content, start, totalHeight, textPaint);
                PrintManager.logger.debug("" + content);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
        } else {
            bitmap = null;
        }
        printBitmap(stream, bitmap, this.brand);
    }

    public void printBitmap(OutputStream outputStream, Bitmap bitmap, int mode) throws IOException {
        OutputStream target = outputStream;
        // A code that could not be encoded comes as a null bitmap and prints nothing.
        if (outputStream == null || bitmap == null) {
            return;
        }
        PrintManager.logger.debug("printBmp: " + bitmap.getWidth() + "" + bitmap.getHeight());
        if (mode == -1) {
            if (AppContext.printImageUseNewCmd) {
                outputStream.write(this.initBytes);
                outputStream.write(this.centerPrefixBytes);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int bytesPerRow = (width + 7) / 8;
                // GS v 0 raster image header
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byteArrayOutputStream.write(29);
                byteArrayOutputStream.write(118);
                byteArrayOutputStream.write(48);
                byteArrayOutputStream.write(0);
                byteArrayOutputStream.write((byte) (bytesPerRow & 255));
                byteArrayOutputStream.write((byte) ((bytesPerRow >> 8) & 255));
                byteArrayOutputStream.write((byte) (height & 255));
                byteArrayOutputStream.write((byte) ((height >> 8) & 255));
                for (int y = 0; y < height; y++) {
                    for (int column = 0; column < bytesPerRow; column++) {
                        byte packed = 0;
                        for (int bit = 0; bit < 8; bit++) {
                            int x = (column * 8) + bit;
                            if (x < width) {
                                int pixel = bitmap.getPixel(x, y);
                                if (Color.alpha(pixel) > 128 && Color.red(pixel) < 128 && Color.green(pixel) < 128 && Color.blue(pixel) < 128) {
                                    packed = (byte) (packed | (128 >> bit));
                                }
                            }
                        }
                        byteArrayOutputStream.write(packed);
                    }
                }
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                if (this instanceof NetPrinter) {
                    int chunkSize = AppContext.printerPageSize * 1024;
                    int min;
                    for (int offset = 0; offset < byteArray.length; offset += min) {
                        min = Math.min(chunkSize, byteArray.length - offset);
                        outputStream.write(byteArray, offset, min);
                    }
                } else {
                    outputStream.write(byteArray);
                }
                outputStream.write(this.initBytes);
                outputStream.write(this.lineBreakBytes);
                outputStream.flush();
            } else {
                PrintManager.logger.debug("PPPPPP printBmpGen2");
                try {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    if (this.connectionType == 0 || this.connectionType == 3) {
                        target = new ByteArrayOutputStream(width * height);
                    }
                    target.write(this.initBytes);
                    target.write(this.centerPrefixBytes);
                    byte[] column = new byte[3];
                    target.write(column);
                    column[0] = 0;
                    column[1] = 0;
                    column[2] = 0;
                    byte[] header = new byte[5];
                    header[2] = 33;
                    header[3] = (byte) (width % 256);
                    header[4] = (byte) (width / 256);
                    for (int band = 0; band < (height / 24) + 1; band++) {
                        target.write(header, 0, 5);
                        for (int x = 0; x < width; x++) {
                            for (int dot = 0; dot < 24; dot++) {
                                int y = (band * 24) + dot;
                                if (y < height && bitmap.getPixel(x, y) != Color.WHITE) {
                                    column[dot / 8] += (byte) (128 >> (dot % 8));
                                }
                            }
                            target.write(column, 0, 3);
                            column[0] = 0;
                            column[1] = 0;
                            column[2] = 0;
                        }
                        target.write(EMPTY_BYTES);
                    }
                    target.write(this.lineFeedBytes);
                    target.write(this.initBytes);
                    target.write(this.lineBreakBytes);
                    if (this.connectionType == 0 || this.connectionType == 3) {
                        outputStream.write(((ByteArrayOutputStream) target).toByteArray());
                        outputStream.flush();
                        target.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
        if (mode == 0) {
            outputStream.write(this.initBytes);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int columnBytes = (width + 7) / 8;
            int clampedColumns = columnBytes > 255 ? 255 : columnBytes;
            int rowBytes = (height + 7) / 8;
            int pixelWidth = clampedColumns * 8;
            int pixelHeight = (rowBytes > 24 ? 24 : rowBytes) * 8;
            rasterWidth = pixelWidth;
            rasterHeight = pixelHeight;
            this.rasterBuffer = new byte[pixelWidth * (rasterRowBytes = pixelHeight / 8)];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitmap.getPixel(x, y) == Color.BLACK && x < rasterWidth && y < rasterHeight) {
                        int bitMask = 128 >> (y % 8);
                        byte[] buffer = this.rasterBuffer;
                        int offset = rasterRowBytes * x;
                        int index = y / 8 + offset;
                        buffer[index] = (byte) (bitMask | buffer[index]);
                    }
                }
            }
            byte[] sizeCmd = new byte[4];
            outputStream.write(new byte[]{});
            outputStream.write(new byte[]{});
            sizeCmd[2] = (byte) (rasterWidth / 8);
            sizeCmd[3] = (byte) (rasterHeight / 8);
            outputStream.write(sizeCmd);
            outputStream.write(this.rasterBuffer);
            outputStream.write(new byte[]{});
            outputStream.write(this.initBytes);
        }
    }

    public final void flushBuffer(OutputStream outputStream, StringBuffer stringBuffer) throws Exception {
        printLeftText(outputStream, stringBuffer.toString());
        stringBuffer.setLength(0);
    }

    public void printCenteredText(OutputStream outputStream, String str) throws Exception {
        if (outputStream != null) {
            if (this.printAsImage && (this.forcePrintAsImage || this.currentJob.isAdvancedMode)) {
                printBitmap(outputStream, PrintManager.renderText(str, 1, this), this.brand);
                resetPrinterStyle();
            } else {
                outputStream.write(this.centerPrefixBytes);
                outputStream.write(str.getBytes(this.charset));
                outputStream.write(this.centerSuffixBytes);
                outputStream.flush();
            }
        }
    }

    public void printLeftText(OutputStream outputStream, String str) throws Exception {
        if (outputStream != null) {
            if (this.printAsImage && (this.forcePrintAsImage || this.currentJob.isAdvancedMode)) {
                float scale = this.imageScale;
                TextPaint textPaint = new TextPaint();
                Context context = AppContext.app;
                int fontId = R.font.jet_brains_mono_regular;
                boolean restricted = context.isRestricted();
                Bitmap bitmap = null;
                textPaint.setTypeface(restricted ? null
                        : androidx.core.content.res.ResourcesCompat.getFont(context, fontId));
                PrintManager.fontSize = 26;
                float textScaleX = scale * 0.935f;
                textPaint.setColor(Color.BLACK);
                textPaint.setTextAlign(Paint.Align.LEFT);
                String lineFeed = this.lineFeedStr;
                String[] lines = str.split(lineFeed, -lineFeed.length());
                if (lines.length > 0) {
                    int paperWidth = PrintManager.getPaperWidth(this);
                    int lineTotal = lines.length;
                    int lineIndex = 0;
                    float totalHeight = 0.0f;
                    kotlin.text.Regex columnPattern;
                    // First pass: measure the height of every line
                    while (true) {
                        columnPattern = PrintManager.columnPattern;
                        if (lineIndex >= lineTotal) {
                            break;
                        }
                        String line = lines[lineIndex];
                        FontType font = PrintTextFormatter.FormatMarkup.parseFontType(line);
                        int style;
                        if (font.getSuperLarge()) {
                            style = 3;
                        } else if (font.getDoubleHeight()) {
                            if (font.getDoubleWidth()) {
                                style = 2;
                            } else {
                                style = 1;
                            }
                        } else {
                            style = 0;
                        }
                        textPaint.setTextScaleX(textScaleX);
                        textPaint.setFakeBoldText(false);
                        textPaint.setAntiAlias(true);
                        float textSize;
                        int lineSpacing;
                        if (style == 1) {
                            textSize = PrintManager.fontSize * 2.0f;
                            textPaint.setTextScaleX(textScaleX / 2.0f);
                            lineSpacing = 16;
                        } else if (style == 2) {
                            textSize = PrintManager.fontSize * 2.0f;
                            textPaint.setFakeBoldText(true);
                            lineSpacing = 16;
                        } else if (style == 3) {
                            textSize = PrintManager.fontSize * 3.0f;
                            lineSpacing = 24;
                        } else {
                            textSize = PrintManager.fontSize;
                            lineSpacing = 8;
                        }
                        textPaint.setTextSize(textSize);
                        kotlin.sequences.Sequence<kotlin.text.MatchResult> matches = columnPattern.findAll(line, 0);
                        java.util.Iterator<kotlin.text.MatchResult> iterator = matches.iterator();
                        float lineHeight;
                        if (iterator.hasNext()) {
                            int start = 0;
                            int wrappedRows = 0;
                            int maxRows = 0;
                            while (iterator.hasNext()) {
                                kotlin.text.MatchResult match = iterator.next();
                                kotlin.ranges.IntRange range = match.getRange();
                                String segment = line.substring(start, range.getFirst());
                                start = range.getLast() + 1;
                                String[] bounds = match.getValue().replace("-#(", "").replace(")#", "").split(",");
                                int left = Integer.parseInt(bounds[0]);
                                int columnWidth = Integer.parseInt(bounds[1]) - left;
                                PrintTextFormatter.FormatMarkup segmentMarkup = PrintTextFormatter.markup;
                                String plain = PrintTextFormatter.FormatMarkup.removeTags(segmentMarkup, segment);
                                int lineCount = new StaticLayout(plain, textPaint, columnWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                                        0.0f, false).getLineCount();
                                if (left == 0 && lineCount > 1 && columnWidth < paperWidth) {
                                    wrappedRows = new StaticLayout(plain, textPaint, paperWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f,
                                            false).getLineCount() + wrappedRows;
                                    lineCount = 0;
                                }
                                if (lineCount > maxRows) {
                                    maxRows = lineCount;
                                }
                            }
                            float rowHeight = textSize + lineSpacing;
                            int rowCount = maxRows + wrappedRows;
                            lineHeight = rowHeight * rowCount;
                        } else {
                            String plain = PrintTextFormatter.FormatMarkup.removeTags(PrintTextFormatter.markup, line);
                            if (maxLineLen == 32 ? plain.equals("--------------------------------")
                                    : plain.equals("------------------------------------------------")) {
                                lineHeight = textSize + lineSpacing;
                            } else {
                                int rowCount = new StaticLayout(plain, textPaint, paperWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
                                        .getLineCount();
                                float rowHeight = textSize + lineSpacing;
                                lineHeight = rowHeight * rowCount;
                            }
                        }
                        totalHeight = lineHeight + totalHeight;
                        lineIndex++;
                    }
                    bitmap = Bitmap.createBitmap(paperWidth, (int) (totalHeight + 64.0f), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.WHITE);
                    boolean hasEndCmd = !this.endCmdStr.isEmpty();
                    int y = 0;
                    // Second pass: draw every line
                    for (String line : lines) {
                        if (!hasEndCmd || !line.startsWith(this.endCmdStr)) {
                            kotlin.sequences.Sequence<kotlin.text.MatchResult> matches = columnPattern.findAll(line, 0);
                            java.util.Iterator<kotlin.text.MatchResult> iterator = matches.iterator();
                            if (iterator.hasNext()) {
                                int start = 0;
                                float maxHeight = 0.0f;
                                while (iterator.hasNext()) {
                                    kotlin.text.MatchResult match = iterator.next();
                                    kotlin.ranges.IntRange range = match.getRange();
                                    String segment = line.substring(start, range.getFirst());
                                    start = range.getLast() + 1;
                                    String[] bounds = match.getValue().replace("-#(", "").replace(")#", "").split(",");
                                    Pair<Float, Boolean> drawLine = PrintManager.drawLine(this, textPaint, textScaleX, Integer.parseInt(bounds[0]),
                                            Integer.parseInt(bounds[1]), canvas, y, segment, paperWidth);
                                    if (drawLine.second) {
                                        y = (int) (drawLine.first + y);
                                    } else if (drawLine.first > maxHeight) {
                                        maxHeight = drawLine.first;
                                    }
                                }
                                y = (int) (y + maxHeight);
                            } else {
                                y = (int) (PrintManager.drawLine(this, textPaint, textScaleX, 0, paperWidth, canvas, y, line, paperWidth).first + y);
                            }
                        }
                    }
                    String path = "/image.png";
                    PrintManager.logger.debug(path);
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(new File(path));
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                printBitmap(outputStream, bitmap, this.brand);
                resetPrinterStyle();
            } else {
                outputStream.write(str.getBytes(this.charset));
                outputStream.flush();
            }
        }
    }

    public void feedBlankLines(PrintJob job) {
        OutputStream stream = getStream();
        if (stream == null) {
            return;
        }
        int i = 0;
        try {
            while (i < this.blankLineCount) {
                stream.write(this.lineFeedBytes);
                i++;
            }
            stream.flush();
        } catch (Exception e) {
            PrintManager.logger.debug(e);
        }
    }

    public void printRightText(OutputStream outputStream, String str) throws Exception {
        if (outputStream != null) {
            if (this.printAsImage && (this.forcePrintAsImage || this.currentJob.isAdvancedMode)) {
                printBitmap(outputStream, PrintManager.renderText(str, 2, this), this.brand);
                resetPrinterStyle();
            } else {
                outputStream.write(this.rightPrefixBytes);
                outputStream.write(str.getBytes(this.charset));
                outputStream.write(this.rightSuffixBytes);
                outputStream.flush();
            }
        }
    }

    public void resetPrinterStyle() {
        OutputStream stream = getStream();
        if (stream == null) {
            return;
        }
        try {
            stream.write(this.initBytes);
            stream.write(this.beepCmd);
            stream.flush();
        } catch (Exception e) {
            PrintManager.logger.debug(e);
        }
    }

    public void waitAfterPrint(int lineCount, List list, boolean hasMore) {
        sleepMillis(lineCount * 200 + (int) (list.size() * 1000 * 3.6 / 160.0) + 50);
    }

    public void sleepMillis(long millis) {
        SystemClock.sleep(millis);
    }

    public final void runSelfTest(boolean waitForResult) {
        AppContext.printerManager.addPrinter(this);
        ConcurrentLinkedQueue<PrintJob> queue = this.jobQueue;
        if (waitForResult) {
            int jobTimeout = 30;
            int initTimeout = 30;
            while (!((ReadyStatePrinter) this).initedOk) {
                SystemClock.sleep(500L);
                if (--initTimeout == 0) {
                    return;
                }
            }
            // Status 2 means the test job has been printed
            PrintJob testJob = new EscTestJob();
            queue.add(testJob);
            while (testJob.getStatus() != 2) {
                SystemClock.sleep(500L);
                if (--jobTimeout == 0) {
                    return;
                }
            }
            AppContext.printerManager.removePrinter(this);
        } else {
            queue.add(new EscTestJob());
        }
    }

    @Override
    public boolean doPrint(PrintJob job) throws Exception {
        com.google.zxing.qrcode.decoder.ErrorCorrectionLevel qrLevel = com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.L;
        this.printAsImage = AppContext.printAsImage;
        this.forcePrintAsImage = AppContext.forcePrintAsImage;
        if (this instanceof AbstractCloudEscPrinter) {
            this.printAsImage = false;
        }
        PrintManager.logger.debug("" + getPrinterName() + ", isConnected = " + isOpen() + ", printAsImage = " + this.printAsImage);
        traceJob(job, 1);
        if (!ensureConnected(job)) {
            return false;
        }
        PrintManager.logger.debug("");
        PrintManager.logger.debug("");
        job.prepare();
        if (job.getClass().getSimpleName().contains("PrinterTestJob")) {
            return true;
        }
        if (job instanceof TscJob) {
            return true;
        }
        long startTime = System.currentTimeMillis();
        List<String> list = job.toPrintStrings(this);
        if (job.needOpenDrawer()) {
            if (!job.isRetryPrint()) {
                kickCashDrawer();
            }
            sleepMillis(100L);
        }
        if (list != null && list.size() != 0) {
            int printTimes = job.getPrintTimes();
            if (job.needOpenDrawer) {
                if (!job.isRetryPrint()) {
                    kickCashDrawer();
                }
                sleepMillis(100L);
            }
            resetPrinterStyle();
            PrintTextFormatter formatter = !this.forcePrintAsImage && !job.isAdvancedMode ? null : new PrintTextFormatter(this);
            int copy = 0;
            while (copy < printTimes) {
                OutputStream stream = getStream();
                PrintManager.logger.debug("" + stream);
                if (this.requireStream && stream == null) {
                    throw new IOException("\u65e0\u6cd5\u8fde\u63a5\u6253\u5370\u673a\uff0c\u8f93\u51fa\u6d41=null");
                }
                if (job.isRetryPrint() && !list.get(0).contains(AppContext.app.getString(R.string.error_reprint))) {
                    List<String> header = new LineWrapper(this).wrap(AppContext.app.getString(R.string.error_reprint));
                    for (int index = 0; index < header.size(); index++) {
                        header.set(index, this.lineStartStr + header.get(index) + this.lineEndStr);
                    }
                    list.addAll(0, header);
                }
                if (copy > 0 && !list.get(0).contains(AppContext.app.getString(R.string.receipt_backup))) {
                    list.addAll(0, new LineWrapper(this).wrap(AppContext.app.getString(R.string.receipt_backup)));
                }
                PrintManager.logger.debug("");
                int batchSize = BasePrinter.linesPerBatch;
                if (this.printAsImage && (this.forcePrintAsImage || this.currentJob.isAdvancedMode)) {
                    batchSize = 999;
                }
                int size = list.size();
                int printedLines = 0;
                int batchEnd;
                for (int batchStart = 0; batchStart < size; batchStart = batchEnd) {
                    batchEnd = batchStart + batchSize;
                    List<String> batch = batchEnd >= size ? list.subList(batchStart, size) : list.subList(batchStart, batchEnd);
                    StringBuffer buffer = new StringBuffer(BasePrinter.bufferSize);
                    PrintManager.logger.debug("KKK MAX_BUFFER_SIZE = " + BasePrinter.bufferSize);
                    printedLines = 0;
                    for (String s : batch) {
                        PrintManager.logger.debug("KKK string = " + s);
                        if (job.isAdvancedMode) {
                            kotlin.text.MatchResult checkMatch = PrintTextFormatter.checkPattern.find(s, 0);
                            String checkValues;
                            if (checkMatch != null) {
                                checkValues = checkMatch.getValue().replace("-check<", "").replace(">", "");
                            } else {
                                checkValues = null;
                            }
                            if (checkValues != null) {
                                if (checkValues.isEmpty()) {
                                    continue;
                                }
                                boolean hasValue = false;
                                for (String value : checkValues.split(",")) {
                                    if (!value.isEmpty()) {
                                        hasValue = true;
                                        break;
                                    }
                                }
                                if (!hasValue) {
                                    continue;
                                }
                            }
                        }
                        if (s.startsWith("####ABCD") && s.endsWith("" + this.lineFeedStr)) {
                            flushBuffer(stream, buffer);
                            String code = s.replace("####ABCD", "").replace("" + this.lineFeedStr, "");
                            if (code.length() > 0 && PrintManager.config.isPrintableAscii(code)) {
                                printCode(0, PrintManager.config.getLineWidth(), code);
                            }
                            buffer.delete(0, buffer.length());
                            resetPrinterStyle();
                        } else if (s.startsWith("##BARCODE") && s.endsWith("BARCODE##" + this.lineFeedStr)) {
                            flushBuffer(stream, buffer);
                            String code = s.replace("##BARCODE", "").replace("BARCODE##" + this.lineFeedStr, "");
                            if (code.length() > 0 && PrintManager.config.isPrintableAscii(code)) {
                                printBarcode(code);
                            }
                            buffer.delete(0, buffer.length());
                            resetPrinterStyle();
                        } else if (s.startsWith("#BARCODE{") || s.startsWith("#barcode{")) {
                            flushBuffer(stream, buffer);
                            int closeIndex = s.indexOf("}", 9);
                            if (closeIndex < 9) {
                                continue;
                            }
                            String code = s.substring(9, closeIndex);
                            if (code.length() > 0 && PrintManager.config.isPrintableAscii(code)) {
                                printBarcode(code);
                            }
                            buffer.delete(0, buffer.length());
                            resetPrinterStyle();
                        } else if (hasTag(s, "") || hasTag(s, "")) {
                            flushBuffer(stream, buffer);
                            int tagIndex = s.indexOf("");
                            int tagLength;
                            if (tagIndex == -1) {
                                tagIndex = s.indexOf("");
                                tagLength = 5;
                            } else {
                                tagLength = 4;
                            }
                            int closeIndex = s.indexOf("}", 4);
                            int contentStart = tagIndex + tagLength;
                            if (closeIndex <= contentStart) {
                                continue;
                            }
                            String qrContent = s.substring(contentStart, closeIndex);
                            if (!qrContent.equals("")) {
                                int qrSize;
                                if (s.contains("-scalePercent<") && formatter != null) {
                                    kotlin.text.MatchResult scaleMatch = PrintTextFormatter.scalePercentPattern.find(s, 0);
                                    qrSize = (int) ((scaleMatch != null
                                            ? Integer.parseInt(scaleMatch.getValue().replace("-scalePercent<",
                                            "").replace(">", "")) : 50) / 100.0f * PrintManager.config.getImageWidth());
                                } else {
                                    qrSize = parseImageSize(s)[0];
                                }
                                printCode(1, qrSize, qrContent);
                            }
                            buffer.delete(0, buffer.length());
                            resetPrinterStyle();
                        } else if (s.startsWith("##FEEDBACK##") && s.endsWith("##" + this.lineFeedStr)) {
                            flushBuffer(stream, buffer);
                            String feedback = s.replace("##FEEDBACK##", "").replace("##" + this.lineFeedStr, "");
                            if (!feedback.equals("")) {
                                printCode(1, PrintManager.config.getLineWidth(), feedback);
                            }
                            buffer.delete(0, buffer.length());
                            resetPrinterStyle();
                        } else if (s.contains("#INVOICE{")) {
                            flushBuffer(stream, buffer);
                            PrintManager.logger.debug("invoiceApiUri...escprinter = ".concat(s));
                            int tagIndex = s.indexOf("#INVOICE{");
                            int closeIndex = s.indexOf("}", tagIndex);
                            int contentStart = tagIndex + 9;
                            if (closeIndex <= contentStart) {
                                continue;
                            }
                            String invoiceUri = s.substring(contentStart, closeIndex);
                            if (!invoiceUri.equals("")) {
                                PrintManager.logger.debug("invoiceApiUri...qrStr = ".concat(invoiceUri));
                                printCode(1, parseImageSize(s)[0], invoiceUri);
                            }
                            buffer.delete(0, buffer.length());
                            resetPrinterStyle();
                        } else {
                            boolean hasQrPair = hasTag(s, "");
                            int mode = this.brand;
                            if (hasQrPair) {
                                flushBuffer(stream, buffer);
                                int firstIndex = s.indexOf("");
                                int firstClose = s.indexOf("}", 7);
                                int firstStart = firstIndex + 7;
                                String firstContent;
                                if (firstClose > firstStart) {
                                    firstContent = s.substring(firstStart, firstClose);
                                } else {
                                    firstContent = null;
                                }
                                int secondIndex = s.indexOf("");
                                int secondClose = s.indexOf("");
                                int secondStart = secondIndex + 8;
                                String secondContent = secondClose > secondStart ? s.substring(secondStart, secondClose) : null;
                                if (firstContent == null || secondContent == null) {
                                    continue;
                                }
                                Paint paint = new TextPaint();
                                paint.setTextSize(PrintManager.fontSize);
                                paint.setColor(Color.BLACK);
                                paint.setTextAlign(Paint.Align.LEFT);
                                paint.setTypeface(Typeface.MONOSPACE);
                                Bitmap bitmap = Bitmap.createBitmap(500, 150, Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(bitmap);
                                canvas.drawColor(Color.WHITE);
                                Bitmap firstQr;
                                try {
                                    firstQr = new QrCodeEncoder(firstContent, 150, qrLevel).encodeAsBitmap();
                                } catch (com.google.zxing.WriterException e) {
                                    e.printStackTrace();
                                    firstQr = null;
                                }
                                if (firstQr != null) {
                                    canvas.drawBitmap(firstQr, 10.0f, 0.0f, paint);
                                }
                                Bitmap secondQr;
                                try {
                                    secondQr = new QrCodeEncoder(secondContent, 150, qrLevel).encodeAsBitmap();
                                } catch (com.google.zxing.WriterException e) {
                                    e.printStackTrace();
                                    secondQr = null;
                                }
                                if (secondQr != null) {
                                    canvas.drawBitmap(secondQr, 190.0f, 0.0f, paint);
                                }
                                printBitmap(stream, bitmap, mode);
                                buffer.delete(0, buffer.length());
                                resetPrinterStyle();
                            } else if (s.startsWith("#IMG-BMP") || s.startsWith("#img-bmp")) {
                                flushBuffer(stream, buffer);
                                String lower = s.toLowerCase();
                                int pathStart = lower.indexOf("#img-bmp{") + 9;
                                s.substring(pathStart, lower.indexOf("}", pathStart));
                                continue;
                            } else if (s.startsWith("#IMG") || s.startsWith("#img")) {
                                flushBuffer(stream, buffer);
                                String lower = s.toLowerCase();
                                int pathStart = lower.indexOf("#img{") + 5;
                                String imagePath = s.substring(pathStart, lower.indexOf("}", pathStart));
                                requireApp();
                                if (hasTag(imagePath, "")) {
                                    requireApp();
                                } else if (hasTag(imagePath, "")) {
                                    requireApp();
                                } else if (hasTag(imagePath, "")) {
                                    requireApp();
                                } else if (hasTag(imagePath, "")) {
                                    requireApp();
                                } else if (hasTag(imagePath, "")) {
                                    requireApp();
                                } else if (hasTag(imagePath, "")) {
                                    requireApp();
                                }
                                buffer.delete(0, buffer.length());
                                resetPrinterStyle();
                            } else if (s.equals("###RAM_BITMAP###")) {
                                flushBuffer(stream, buffer);
                                Bitmap ramBitmap = job.getRamBitmap();
                                if (ramBitmap == null) {
                                    continue;
                                }
                                int paperWidth = PrintManager.getPaperWidth(this);
                                if (ramBitmap.getWidth() > paperWidth) {
                                    if (ramBitmap.getWidth() != 0 && ramBitmap.getHeight() != 0) {
                                        PrintManager.logger.debug("scaleByWidth src = " + ramBitmap);
                                        int scaledHeight = ramBitmap.getHeight() * paperWidth / ramBitmap.getWidth();
                                        PrintManager.logger.debug("scaleByWidth = " + paperWidth + "" + scaledHeight);
                                        if (ramBitmap.getWidth() != 0 && ramBitmap.getHeight() != 0) {
                                            ramBitmap = Bitmap.createScaledBitmap(ramBitmap, paperWidth, scaledHeight, true);
                                        } else {
                                            ramBitmap = null;
                                        }
                                    } else {
                                        ramBitmap = null;
                                    }
                                }
                                printBitmap(stream, ramBitmap, mode);
                                buffer.delete(0, buffer.length());
                                resetPrinterStyle();
                            } else if (hasTag(s, "") || s.contains("-#align")) {
                                flushBuffer(stream, buffer);
                                if (hasTag(s, "") || s.contains("<center>")) {
                                    printCenteredText(stream,
                                            s.replace("", "")
                                            .replace("-#align<center>", ""));
                                } else if (hasTag(s, "") || s.contains("<right>")) {
                                    printRightText(stream,
                                            s.replace("", "")
                                            .replace("-#align<right>", ""));
                                } else if (hasTag(s, "") || s.contains("<left>")) {
                                    printLeftText(stream,
                                            s.replace("", "")
                                            .replace("-#align<left>", ""));
                                }
                                resetPrinterStyle();
                                continue;
                            } else if (s.equals(this.cutCmdStr)) {
                                flushBuffer(stream, buffer);
                                cutPaper();
                                resetPrinterStyle();
                                continue;
                            } else if (job.isAdvancedMode) {
                                if (s.equals(this.lineFeedStr)) {
                                    buffer.append(s);
                                    continue;
                                }
                                ArrayList<String> formattedParts = formatter.splitTableLines(s);
                                if (ViewUtils.isNotEmpty(formattedParts)) {
                                    for (String part : formattedParts) {
                                        buffer.append(part);
                                    }
                                }
                                continue;
                            } else {
                                buffer.append(s);
                                continue;
                            }
                        }
                        printedLines++;
                    }
                    String remaining = buffer.toString();
                    buffer.setLength(0);
                    printLeftText(stream, remaining);
                    if (batchEnd < size && AppContext.printerSpeed != Integer.MAX_VALUE) {
                        sleepMillis(batch.size() * 4 * 1000 / AppContext.printerSpeed);
                    }
                }
                long elapsed = System.currentTimeMillis() - startTime;
                PrintManager.logger.debug("" + elapsed);
                if (!job.getIsKdsJob()) {
                    feedBlankLines(job);
                    if (job.needEndCut) {
                        cutPaper();
                    }
                    afterJobPrinted(job);
                    finishPrint();
                }
                if (this instanceof StatusCheckPrinter) {
                    if (((StatusCheckPrinter) this).getStatusCode() != 0) {
                        throw new BasePrinter.PrintFailedException("");
                    }
                } else if (getErrorCode() != 0) {
                    throw new BasePrinter.PrintFailedException("");
                }
                copy++;
                waitAfterPrint(printedLines, list, copy < printTimes);
                PrintManager.logger.debug("");
            }
            return true;
        }
        PrintManager.logger.debug("XXXXXX printStrings == null");
        return true;
    }

    /** The text between the printer's commands for the font's size and weight and back to normal. */
    public String getFontTypeWrap(FontType font, String text) {
        StringBuilder sb = new StringBuilder();
        if (font.getSuperLarge()) {
            sb.append("\u001d!\"");
        } else if (font.getDoubleHeight() && font.getDoubleWidth()) {
            sb.append(this.largeOnStr);
        } else if (font.getDoubleHeight()) {
            sb.append("\u001d!\u0001");
        } else if (font.getDoubleWidth()) {
            sb.append("\u001d!\u0010");
        }
        if (font.isBold()) {
            sb.append(this.boldOnStr);
        }
        sb.append(text).append(this.normalStr);
        if (font.isBold()) {
            sb.append(this.boldOffStr);
        }
        return sb.toString();
    }

    public void cutPaper() {
        OutputStream stream = getStream();
        if (stream == null) {
            return;
        }
        try {
            stream.write(this.cutBytes);
            stream.flush();
        } catch (Exception e) {
            PrintManager.logger.debug(e);
        }
    }
}
