package app.printer;

import app.printer.model.SdkBririNex;
import app.printer.task.PrintManager;
import cn.valririo.www.android_printer_setting.R;
import cn.valririo.www.android_printer_setting.printer.PopBririNex;
import cn.valririo.www.android_printer_setting.printer.AddBririNexListType;
import cn.valririo.www.android_printer_setting.printer.AddBririNexYlyType;
import core.AppContext;
import util.ViewUtils;
import dialog.LoadingDialog;
import event.PrintEvent;
import kotlin.jvm.internal.Intrinsics;
import response.DeviceResponse;
import response.ListResponse;
import response.PrinterInfoResponse;
import response.ResultResponse;
import response.YlyResponse;
import databinding.PrinterBinding;

import java.lang.reflect.Type;

/**
 * Handles a cloud printer API response and picks the parser by the printer's model (1 to 5). Any
 * other model does nothing and leaves the loading dialog as it is. isEdit selects the test-print
 * path instead of the add path.
 */
public final class ResponseHandler implements Runnable {
    public final SdkBririNex bririNex;
    public final boolean isEdit;
    public final PopBririNex printer;
    public final String response;

    public ResponseHandler(PopBririNex popBririNex, String response, SdkBririNex sdkBririNex, boolean isEdit) {
        this.printer = popBririNex;
        this.response = response;
        this.bririNex = sdkBririNex;
        this.isEdit = isEdit;
    }

    @Override
    public final void run() {
        String msg = "接口出现错误";
        int model = this.printer.model;
        if (model == 1) {
            // A null or empty response makes Gson return null, and the next check rejects that
            // with an exception.
            Object fromJson = AppContext.gson.fromJson(this.response, new AddBririNexListType().getType());
            Intrinsics.checkNotNullExpressionValue(fromJson, "gson.fromJson(\n         …                        )");
            ListResponse listResponse = (ListResponse) fromJson;
            if (this.isEdit) {
                if (listResponse.getRet() == 0) {
                    this.printer.testBririNex(this.bririNex);
                } else {
                    LoadingDialog loadingDialog = this.printer.loadingDialog;
                    if (loadingDialog != null) {
                        LoadingDialog.showWarning(loadingDialog, "接口出现错误");
                    }
                }
            } else if (listResponse.getRet() == 0) {
                SdkBririNex newPrinter = this.printer.buildPrinterData();
                LoadingDialog loadingDialog = this.printer.loadingDialog;
                if (loadingDialog != null) {
                    LoadingDialog.showError(loadingDialog, "添加打印机成功");
                }
                if (this.printer.printerId == 1) {
                    PrintEvent event = new PrintEvent();
                    event.printerName = this.printer.getString(R.string.cloud_printer);
                    PrintManager.config.postEvent(event);
                }
                PrinterBinding printerBinding = this.printer.binding;
                Intrinsics.checkNotNull(printerBinding);
                ViewUtils.hideKeyboard(printerBinding.snEt);
                this.printer.dismiss();
                this.printer.getCallback().invoke(newPrinter);
            } else {
                LoadingDialog loadingDialog = this.printer.loadingDialog;
                if (loadingDialog != null) {
                    LoadingDialog.showWarning(loadingDialog, "接口出现错误");
                }
            }
        } else {
            // Read once so that every success path compares the same id.
            long printerId = this.printer.printerId;
            if (model == 2) {
                Type type = new AddBririNexYlyType().getType();
                Intrinsics.checkNotNullExpressionValue(type, "object : TypeToken<YlyResponse<Any>>() {}.type");
                Object fromJson = AppContext.gson.fromJson(this.response, type);
                Intrinsics.checkNotNullExpressionValue(fromJson, "gson.fromJson(\n         …                        )");
                YlyResponse ylyResponse = (YlyResponse) fromJson;
                if (this.isEdit) {
                    if (Intrinsics.areEqual(ylyResponse.getError(), "0")) {
                        this.printer.testBririNex(this.bririNex);
                    } else {
                        // On failure the whole parsed response is shown as JSON; if serialization
                        // yields null, the generic message is used.
                        String json = AppContext.gson.toJson(ylyResponse);
                        LoadingDialog loadingDialog = this.printer.loadingDialog;
                        if (loadingDialog != null) {
                            LoadingDialog.showWarning(loadingDialog, json != null ? json : msg);
                        }
                    }
                } else if (Intrinsics.areEqual(ylyResponse.getError(), "0")) {
                    // Built before any of the view calls below, so the callback receives the
                    // object created at this point.
                    SdkBririNex newPrinter = this.printer.buildPrinterData();
                    LoadingDialog loadingDialog = this.printer.loadingDialog;
                    if (loadingDialog != null) {
                        LoadingDialog.showError(loadingDialog, "添加打印机成功");
                    }
                    // Only printer id 1 also posts an event naming the cloud printer.
                    if (printerId == 1) {
                        PrintEvent event = new PrintEvent();
                        event.printerName = this.printer.getString(R.string.cloud_printer);
                        PrintManager.config.postEvent(event);
                    }
                    PrinterBinding printerBinding = this.printer.binding;
                    // binding must still be set here; checkNotNull throws if it is null.
                    Intrinsics.checkNotNull(printerBinding);
                    ViewUtils.hideKeyboard(printerBinding.snEt);
                    this.printer.dismiss();
                    // The callback runs last, after the keyboard is hidden and the dialog
                    // dismissed.
                    this.printer.getCallback().invoke(newPrinter);
                } else {
                    LoadingDialog loadingDialog = this.printer.loadingDialog;
                    if (loadingDialog != null) {
                        LoadingDialog.showWarning(loadingDialog, "接口出现错误");
                    }
                }
            } else if (model == 3) {
                Object fromJson = AppContext.gson.fromJson(this.response, ResultResponse.class);
                Intrinsics.checkNotNullExpressionValue(fromJson, "gson.fromJson(\n         …                        )");
                ResultResponse resultResponse = (ResultResponse) fromJson;
                if (this.isEdit) {
                    if (Intrinsics.areEqual(resultResponse.getCode(), "0")) {
                        // Unlike models 2, 4 and 5, a successful edit here passes the parsed
                        // result to onTestResponse instead of printing a test page.
                        this.printer.onTestResponse(resultResponse);
                    } else {
                        LoadingDialog loadingDialog = this.printer.loadingDialog;
                        if (loadingDialog != null) {
                            LoadingDialog.showWarning(loadingDialog, "接口出现错误");
                        }
                    }
                } else if (Intrinsics.areEqual(resultResponse.getCode(), "0")) {
                    SdkBririNex newPrinter = this.printer.buildPrinterData();
                    LoadingDialog loadingDialog = this.printer.loadingDialog;
                    if (loadingDialog != null) {
                        LoadingDialog.showError(loadingDialog, "添加打印机成功");
                    }
                    if (printerId == 1) {
                        PrintEvent event = new PrintEvent();
                        event.printerName = this.printer.getString(R.string.cloud_printer);
                        PrintManager.config.postEvent(event);
                    }
                    PrinterBinding printerBinding = this.printer.binding;
                    Intrinsics.checkNotNull(printerBinding);
                    ViewUtils.hideKeyboard(printerBinding.snEt);
                    this.printer.dismiss();
                    this.printer.getCallback().invoke(newPrinter);
                } else {
                    LoadingDialog loadingDialog = this.printer.loadingDialog;
                    if (loadingDialog != null) {
                        LoadingDialog.showWarning(loadingDialog, "接口出现错误");
                    }
                }
            } else if (model == 4) {
                Object fromJson = AppContext.gson.fromJson(this.response, DeviceResponse.class);
                Intrinsics.checkNotNullExpressionValue(fromJson, "gson.fromJson(\n         …                        )");
                DeviceResponse deviceResponse = (DeviceResponse) fromJson;
                if (this.isEdit) {
                    if (deviceResponse.getData() == 1) {
                        this.printer.testBririNex(this.bririNex);
                    } else {
                        // Model 4 reports failures with its own device-add message instead of the
                        // generic error text.
                        LoadingDialog loadingDialog = this.printer.loadingDialog;
                        if (loadingDialog != null) {
                            LoadingDialog.showWarning(loadingDialog, "添加打印设备失败！");
                        }
                    }
                } else if (deviceResponse.getData() == 1) {
                    SdkBririNex newPrinter = this.printer.buildPrinterData();
                    LoadingDialog loadingDialog = this.printer.loadingDialog;
                    if (loadingDialog != null) {
                        LoadingDialog.showError(loadingDialog, "添加打印机成功");
                    }
                    if (printerId == 1) {
                        PrintEvent event = new PrintEvent();
                        event.printerName = this.printer.getString(R.string.cloud_printer);
                        PrintManager.config.postEvent(event);
                    }
                    PrinterBinding printerBinding = this.printer.binding;
                    Intrinsics.checkNotNull(printerBinding);
                    ViewUtils.hideKeyboard(printerBinding.snEt);
                    this.printer.dismiss();
                    this.printer.getCallback().invoke(newPrinter);
                } else {
                    LoadingDialog loadingDialog = this.printer.loadingDialog;
                    if (loadingDialog != null) {
                        LoadingDialog.showWarning(loadingDialog, "添加打印设备失败！");
                    }
                }
            } else if (model == 5) {
                Object fromJson = AppContext.gson.fromJson(this.response, PrinterInfoResponse.class);
                Intrinsics.checkNotNullExpressionValue(fromJson, "gson.fromJson(\n         …                        )");
                PrinterInfoResponse printerInfoResponse = (PrinterInfoResponse) fromJson;
                if (this.isEdit) {
                    if (printerInfoResponse.getSuccess()) {
                        this.printer.testBririNex(this.bririNex);
                    } else {
                        LoadingDialog loadingDialog = this.printer.loadingDialog;
                        if (loadingDialog != null) {
                            LoadingDialog.showWarning(loadingDialog, "接口出现错误");
                        }
                    }
                } else if (printerInfoResponse.getSuccess()) {
                    // Same success order as models 2 to 4: build, report, optional event, hide
                    // keyboard, dismiss, then the callback.
                    SdkBririNex newPrinter = this.printer.buildPrinterData();
                    LoadingDialog loadingDialog = this.printer.loadingDialog;
                    if (loadingDialog != null) {
                        LoadingDialog.showError(loadingDialog, "添加打印机成功");
                    }
                    if (printerId == 1) {
                        PrintEvent event = new PrintEvent();
                        event.printerName = this.printer.getString(R.string.cloud_printer);
                        PrintManager.config.postEvent(event);
                    }
                    PrinterBinding printerBinding = this.printer.binding;
                    Intrinsics.checkNotNull(printerBinding);
                    ViewUtils.hideKeyboard(printerBinding.snEt);
                    this.printer.dismiss();
                    this.printer.getCallback().invoke(newPrinter);
                } else {
                    LoadingDialog loadingDialog = this.printer.loadingDialog;
                    if (loadingDialog != null) {
                        LoadingDialog.showWarning(loadingDialog, "接口出现错误");
                    }
                }
            }
        }
    }
}
