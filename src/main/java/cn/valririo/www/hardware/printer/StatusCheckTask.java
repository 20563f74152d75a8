/*
 * Runnable that checks a status command through the static PrinterSession check and records the
 * outcome in the given session's statusOk flag.
 */
package cn.valririo.www.hardware.printer;

import app.printer.task.PrintManager;

public final class StatusCheckTask implements Runnable {
    public final PrinterSession session;
    public final String command;

    public StatusCheckTask(PrinterSession session, String command) {
        this.session = session;
        this.command = command;
    }

    @Override
    public final void run() {
        try {
            // Only a passing check writes the flag; a false result leaves any earlier value as it
            // was.
            if (PrinterSession.checkStatus(this.command)) {
                session.statusOk = true;
            }
        } catch (Exception e) {
            PrintManager.logger.logException(e);
            session.statusOk = false;
        }
    }
}
