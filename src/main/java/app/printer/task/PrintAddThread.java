/*
 * Runs a background loop that feeds print jobs to each printer in the manager's list, sleeping 500
 * ms between passes and stopping once PrintManager.running is false or stopping is true. Per
 * printer, a current job in status 0 is re-dispatched; otherwise the next queued job is polled and
 * dispatched, and a printer with an empty queue may get a test job. On exit it sets
 * manager.addFinished.
 */
package app.printer.task;

import android.os.SystemClock;

import cn.valririo.www.hardware.printer.EscPosPrinter;
import cn.valririo.www.hardware.printer.BasePrinter;
import cn.valririo.www.hardware.printer.oject.LabelPrinterTestJob;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.oject.PrinterTestJob;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class PrintAddThread implements Runnable {

	public final PrintManager manager;

	public PrintAddThread(final PrintManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		try {
			PrintManager.logger.verbose("XXXXXX printAddThread start isRunning = " + PrintManager.running.get() + ", isFunStopping = " + PrintManager.stopping.get());

			int size;
			while (true) {
				// Every return path sets addFinished first; the stop check repeats after each
				// sleep so a stop is noticed within one pause.
				if (!PrintManager.running.get() || PrintManager.stopping.get()) {
					manager.addFinished.set(true);
					PrintManager.logger.verbose("XXXXXX printAddThread end");
					return;
				}
				SystemClock.sleep(500);
				if (!PrintManager.running.get() || PrintManager.stopping.get()) {
					manager.addFinished.set(true);
					return;
				}

				size = manager.printers.size();
				for (int n = 0; n < size; ++n) {
					if (!PrintManager.running.get() || PrintManager.stopping.get()) {
						manager.addFinished.set(true);
						return;
					} else if (size != manager.printers.size()) {
						// The printer list changed, start over with a fresh size
						SystemClock.sleep(1000);
						break;
					} else if (!PrintManager.running.get() || PrintManager.stopping.get()) {
						manager.addFinished.set(true);
						return;
					} else {
						final BasePrinter printer = manager.printers.get(n);
						final PrintJob currentJob = printer.currentJob;
						// A current job not in status 2 holds back the queue; only status 0 is
						// re-sent, with its retry count raised.
						if (currentJob != null && currentJob.getStatus() != 2) {
							final PrintJob processingJob = printer.currentJob;
							if (processingJob != null && processingJob.getStatus() == 0) {
								PrintManager.logger.verbose("currentPrintJob re add priter = " + printer.getPrinterName() + ", job = " + processingJob);
								processingJob.setStatus(1);
								processingJob.setRetryTime(processingJob.getRetryTime() + 1);
								printer.currentJob = processingJob;
								manager.dispatchJob(printer, processingJob);
							}
						} else {
							final ConcurrentLinkedQueue<PrintJob> waitingJobs = printer.jobQueue;
							if (waitingJobs != null && waitingJobs.size() > 0) {
								PrintManager.logger.verbose("waittingJobs.poll()");
								// poll can return null if the queue emptied after the size check;
								// a job in any status but 0 is dropped.
								final PrintJob waitJob = waitingJobs.poll();
								if (waitJob != null && waitJob.getStatus() == 0) {
									PrintManager.logger.verbose("currentPrintJob new add priter = " + printer.getPrinterName() + ", job = " + waitJob);
									waitJob.setStatus(1);
									printer.currentJob = waitJob;
									manager.dispatchJob(printer, waitJob);
								} else if (waitJob != null && waitJob.getStatus() == 2) {
									PrintManager.logger.verbose("waittingJobs.poll() 222");
								}
							} else {
								final int status = printer.lastStatus;
								// Test jobs need flagSent false and lastStatus 0, 1, 3 or 4, and
								// are queued at most once per printer every 10 seconds.
								if (!printer.flagSent && (status == 1 || status == 0 || status == 3 || status == 4)) {
									final long currentTime = System.currentTimeMillis();
									if (currentTime - printer.lastTime > 10000) {
										final PrintJob printTestJob;
										PrintManager.logger.verbose("PrinterTestJob add priter = " + printer.getPrinterName());
										// EscPosPrinter gets a PrinterTestJob; any other printer
										// gets a LabelPrinterTestJob.
										if (printer instanceof EscPosPrinter) {
											printTestJob = new PrinterTestJob();
										} else {
											printTestJob = new LabelPrinterTestJob();
										}
										// Queued, not dispatched: a later pass polls it like any
										// other waiting job.
										waitingJobs.add(printTestJob);
										printer.lastTime = currentTime;
									}
								}
							}
						}
					}
					// A 50 ms pause separates printers within one pass.
					SystemClock.sleep(50);
					if (!PrintManager.running.get() || PrintManager.stopping.get()) {
						manager.addFinished.set(true);
						return;
					}
				}
			}
		} finally {
			// addThread is cleared only if it still points at this thread, so a newer thread
			// that replaced it keeps its reference.
			if (Thread.currentThread() == manager.addThread) {
				manager.addThread = null;
			}
		}
	}
}
