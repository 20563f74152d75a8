/*
 * Builds the job keys a printer should receive: an EscPosPrinter gets three keys (template, web
 * template and drawer opening), and any other printer gets a single TSC web template key.
 */
package app.printer.task;

import cn.valririo.www.hardware.printer.EscPosPrinter;
import cn.valririo.www.hardware.printer.BasePrinter;
import cn.valririo.www.hardware.printer.JobKey;
import cn.valririo.www.hardware.printer.oject.OpenDrawerJob;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateJob;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateTscJob;

import template.PrintTemplateJob;

import java.util.ArrayList;

public final class PrintJobFactory extends PrintManager {
    public final ArrayList buildJobs(BasePrinter basePrinter, long printQuality, int receiptTemplateSize) {
        // printQuality is kept only when receiptTemplateSize is 3; any other size passes 0 to
        // every key.
        if (receiptTemplateSize != 3) {
            printQuality = 0;
        }
        ArrayList jobs = new ArrayList(16);
        if (basePrinter instanceof EscPosPrinter) {
            jobs.add(new JobKey(PrintTemplateJob.class, printQuality));
            jobs.add(new JobKey(WebTemplateJob.class, printQuality));
            jobs.add(new JobKey(OpenDrawerJob.class, printQuality));
        } else {
            jobs.add(new JobKey(WebTemplateTscJob.class, printQuality));
        }
        return jobs;
    }
}
