/*
 * Parses a cloud printer reply with the shared Gson instance into a response type chosen by the
 * printer model, then drives the PopBririNex dialog from it. Each model checks its own success
 * signal: ret 0 for model 1, error "0" for model 2, code "0" for model 3, data 1 for model 4 and
 * success true for model 5. On success, a test calls testBririNex (or onTestResponse for model 3).
 * An add builds the printer data, reports success, may post an event, closes the dialog and calls
 * back. Failures only show an error on the loading dialog when one is set.
 */
package app.printer;

import app.printer.model.SdkBririNex;
import app.printer.task.PrintManager;
import cn.valririo.www.android_printer_setting.R;
import cn.valririo.www.android_printer_setting.printer.PopBririNex;
import cn.valririo.www.android_printer_setting.printer.AddBririNexListType;
import cn.valririo.www.android_printer_setting.printer.BririNexYlyType;
import core.AppContext;
import util.ViewUtils;
import dialog.LoadingDialog;
import event.PrintEvent;
import response.DeviceResponse;
import response.ListResponse;
import response.PrinterInfoResponse;
import response.ResultResponse;
import response.YlyResponse;

import java.lang.reflect.Type;
import java.util.Objects;

/**
 * Handles a cloud printer API response and picks the parser by the printer's model (1 to 5). Any
 * other model does nothing and leaves the loading dialog as it is. isTest selects the test-print
 * path instead of the add path.
 */
public final class ResponseHandler implements Runnable {
    /**
     * Passed to testBririNex after a successful test; the add path builds fresh printer data
     * instead.
     */
    public final SdkBririNex bririNex;
    public final boolean isTest;
    /**
     * Supplies the model, printerId, loading dialog, binding and callback, and receives every
     * result of this run.
     */
    public final PopBririNex printer;
    /**
     * Raw JSON reply, parsed once by whichever branch matches the current model.
     */
    public final String response;

    public ResponseHandler(PopBririNex popBririNex, String response, SdkBririNex sdkBririNex, boolean isTest) {
        this.printer = popBririNex;
        this.response = response;
        this.bririNex = sdkBririNex;
        this.isTest = isTest;
    }

    @Override
    public final void run() {
        // Used only when model 2's failed test reply serializes to null.
        String msg = "接口出现错误";
        // Read once, so the branch is fixed for this run even if the field later changes.
        int model = this.printer.model;
        if (model == 1) {
            // A null or empty response makes Gson return null, and reading that reply throws a
            // NullPointerException.
            ListResponse listResponse = AppContext.gson.fromJson(this.response, new AddBririNexListType().getType());
            if (this.isTest) {
                // For model 1, a ret of 0 is the only success.
                if (listResponse.getRet() == 0) {
                    this.printer.testBririNex(this.bririNex);
                } else {
                    // A failure only shows fixed text; the dialog stays open so the user can
                    // retry.
                    LoadingDialog loadingDialog = this.printer.loadingDialog;
                    if (loadingDialog != null) {
                        LoadingDialog.showError(loadingDialog, "接口出现错误");
                    }
                }
            } else if (listResponse.getRet() == 0) {
                SdkBririNex newPrinter = this.printer.buildPrinterData();
                LoadingDialog loadingDialog = this.printer.loadingDialog;
                if (loadingDialog != null) {
                    LoadingDialog.showSuccess(loadingDialog, "添加打印机成功");
                }
                // Model 1 reads printerId from the field here, while models 2 to 5 use the local
                // copy taken below.
                if (this.printer.printerId == 1) {
                    PrintEvent event = new PrintEvent();
                    event.printerName = this.printer.getString(R.string.cloud_printer);
                    PrintManager.config.postEvent(event);
                }
                // The keyboard is hidden from the serial field before the dialog is dismissed and
                // the callback receives the new printer.
                ViewUtils.hideKeyboard(this.printer.binding.snEt);
                this.printer.dismiss();
                this.printer.getCallback().invoke(newPrinter);
            } else {
                LoadingDialog loadingDialog = this.printer.loadingDialog;
                if (loadingDialog != null) {
                    LoadingDialog.showError(loadingDialog, "接口出现错误");
                }
            }
        } else {
            // Read once for models 2 to 5 and reused in their event check.
            long printerId = this.printer.printerId;
            if (model == 2) {
                Type type = new BririNexYlyType().getType();
                YlyResponse ylyResponse = AppContext.gson.fromJson(this.response, type);
                if (this.isTest) {
                    // error is compared as the string "0"; Objects.equals returns false for a null
                    // error, so a missing field counts as failure.
                    if (Objects.equals(ylyResponse.getError(), "0")) {
                        this.printer.testBririNex(this.bririNex);
                    } else {
                        // A failed test shows the whole parsed reply re-serialized as JSON instead
                        // of fixed text, so the dialog displays every field Gson kept.
                        String json = AppContext.gson.toJson(ylyResponse);
                        LoadingDialog loadingDialog = this.printer.loadingDialog;
                        if (loadingDialog != null) {
                            LoadingDialog.showError(loadingDialog, json != null ? json : msg);
                        }
                    }
                } else if (Objects.equals(ylyResponse.getError(), "0")) {
                    // Built before any of the view calls below, so the callback receives the
                    // object created at this point.
                    SdkBririNex newPrinter = this.printer.buildPrinterData();
                    LoadingDialog loadingDialog = this.printer.loadingDialog;
                    if (loadingDialog != null) {
                        LoadingDialog.showSuccess(loadingDialog, "添加打印机成功");
                    }
                    // Only printer id 1 also posts an event naming the cloud printer.
                    if (printerId == 1) {
                        PrintEvent event = new PrintEvent();
                        event.printerName = this.printer.getString(R.string.cloud_printer);
                        PrintManager.config.postEvent(event);
                    }
                    // binding must still be set here, or this throws.
                    ViewUtils.hideKeyboard(this.printer.binding.snEt);
                    this.printer.dismiss();
                    // The callback runs last, after the keyboard is hidden and the dialog
                    // dismissed.
                    this.printer.getCallback().invoke(newPrinter);
                } else {
                    LoadingDialog loadingDialog = this.printer.loadingDialog;
                    if (loadingDialog != null) {
                        LoadingDialog.showError(loadingDialog, "接口出现错误");
                    }
                }
            } else if (model == 3) {
                // Model 3 parses straight into ResultResponse.class, without a generic type
                // object.
                ResultResponse resultResponse = AppContext.gson.fromJson(this.response, ResultResponse.class);
                if (this.isTest) {
                    // code must equal the string "0"; null or any other value takes the failure
                    // branch.
                    if (Objects.equals(resultResponse.getCode(), "0")) {
                        // Unlike models 2, 4 and 5, a successful test here passes the parsed
                        // result to onTestResponse instead of printing a test page.
                        this.printer.onTestResponse(resultResponse);
                    } else {
                        LoadingDialog loadingDialog = this.printer.loadingDialog;
                        if (loadingDialog != null) {
                            LoadingDialog.showError(loadingDialog, "接口出现错误");
                        }
                    }
                } else if (Objects.equals(resultResponse.getCode(), "0")) {
                    SdkBririNex newPrinter = this.printer.buildPrinterData();
                    LoadingDialog loadingDialog = this.printer.loadingDialog;
                    if (loadingDialog != null) {
                        LoadingDialog.showSuccess(loadingDialog, "添加打印机成功");
                    }
                    if (printerId == 1) {
                        PrintEvent event = new PrintEvent();
                        event.printerName = this.printer.getString(R.string.cloud_printer);
                        PrintManager.config.postEvent(event);
                    }
                    ViewUtils.hideKeyboard(this.printer.binding.snEt);
                    this.printer.dismiss();
                    this.printer.getCallback().invoke(newPrinter);
                } else {
                    LoadingDialog loadingDialog = this.printer.loadingDialog;
                    if (loadingDialog != null) {
                        LoadingDialog.showError(loadingDialog, "接口出现错误");
                    }
                }
            } else if (model == 4) {
                // For model 4, success means data equals 1; any other value, such as 0, fails.
                DeviceResponse deviceResponse = AppContext.gson.fromJson(this.response, DeviceResponse.class);
                if (this.isTest) {
                    if (deviceResponse.getData() == 1) {
                        this.printer.testBririNex(this.bririNex);
                    } else {
                        LoadingDialog loadingDialog = this.printer.loadingDialog;
                        if (loadingDialog != null) {
                            // Model 4 shows an add-device failure text on both its test and add
                            // failures.
                            LoadingDialog.showError(loadingDialog, "添加打印设备失败！");
                        }
                    }
                } else if (deviceResponse.getData() == 1) {
                    SdkBririNex newPrinter = this.printer.buildPrinterData();
                    LoadingDialog loadingDialog = this.printer.loadingDialog;
                    if (loadingDialog != null) {
                        LoadingDialog.showSuccess(loadingDialog, "添加打印机成功");
                    }
                    if (printerId == 1) {
                        PrintEvent event = new PrintEvent();
                        event.printerName = this.printer.getString(R.string.cloud_printer);
                        PrintManager.config.postEvent(event);
                    }
                    ViewUtils.hideKeyboard(this.printer.binding.snEt);
                    this.printer.dismiss();
                    this.printer.getCallback().invoke(newPrinter);
                } else {
                    LoadingDialog loadingDialog = this.printer.loadingDialog;
                    if (loadingDialog != null) {
                        LoadingDialog.showError(loadingDialog, "添加打印设备失败！");
                    }
                }
            } else if (model == 5) {
                // For model 5, the boolean success flag alone decides the branch.
                PrinterInfoResponse printerInfoResponse = AppContext.gson.fromJson(this.response, PrinterInfoResponse.class);
                if (this.isTest) {
                    if (printerInfoResponse.getSuccess()) {
                        this.printer.testBririNex(this.bririNex);
                    } else {
                        LoadingDialog loadingDialog = this.printer.loadingDialog;
                        if (loadingDialog != null) {
                            LoadingDialog.showError(loadingDialog, "接口出现错误");
                        }
                    }
                } else if (printerInfoResponse.getSuccess()) {
                    // Same success order as models 2 to 4: build, report, optional event, hide
                    // keyboard, dismiss, then the callback.
                    SdkBririNex newPrinter = this.printer.buildPrinterData();
                    LoadingDialog loadingDialog = this.printer.loadingDialog;
                    if (loadingDialog != null) {
                        LoadingDialog.showSuccess(loadingDialog, "添加打印机成功");
                    }
                    if (printerId == 1) {
                        PrintEvent event = new PrintEvent();
                        event.printerName = this.printer.getString(R.string.cloud_printer);
                        PrintManager.config.postEvent(event);
                    }
                    ViewUtils.hideKeyboard(this.printer.binding.snEt);
                    this.printer.dismiss();
                    this.printer.getCallback().invoke(newPrinter);
                } else {
                    LoadingDialog loadingDialog = this.printer.loadingDialog;
                    if (loadingDialog != null) {
                        LoadingDialog.showError(loadingDialog, "接口出现错误");
                    }
                }
            }
        }
    }
}
