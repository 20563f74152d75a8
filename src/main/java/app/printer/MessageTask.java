/*
 * Shows an error on a PopBririNex's loading dialog, using the given message or, when that is null,
 * a default that depends on mode. Mode 0 falls back to a generic API error text and any other mode
 * to a printer-test failure text. Nothing happens when no loading dialog is set.
 */
package app.printer;

import cn.valririo.www.android_printer_setting.printer.PopBririNex;
import dialog.LoadingDialog;

public final class MessageTask implements Runnable {
    public final int mode;
    public final String message;
    public final PopBririNex printer;

    public MessageTask(PopBririNex popBririNex, String message, int mode) {
        this.mode = mode;
        this.printer = popBririNex;
        this.message = message;
    }

    @Override
    public final void run() {
        // Copied to a local so the fallback never changes the stored message.
        String text = this.message;
        switch (this.mode) {
            case 0:
                LoadingDialog loadingDialog = this.printer.loadingDialog;
                if (loadingDialog != null) {
                    if (text == null) {
                        text = "接口出现错误";
                    }
                    LoadingDialog.showError(loadingDialog, text);
                    return;
                }
                return;
            default:
                LoadingDialog testDialog = this.printer.loadingDialog;
                if (testDialog != null) {
                    if (text == null) {
                        text = "打印机测试失败";
                    }
                    LoadingDialog.showError(testDialog, text);
                    return;
                }
                return;
        }
    }
}
