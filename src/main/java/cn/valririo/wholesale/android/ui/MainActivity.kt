/*
 * Hosts a WebView page and bridges it to native features: receipt and ticket printing through the
 * shared printer manager, an ID-card reader, barcode scanning, file choosing and downloading, and
 * WeChat sharing. onCreate registers the activity on the event bus and starts the printer manager.
 * It sets up the WebView only when the agreement preference is already "1"; otherwise the
 * agreement dialog's listeners take over. Pages call in through two JavaScript interfaces, which
 * run off the UI thread and hand UI work over with runOnUiThread. Print results come back as bus
 * events, and the activity answers by evaluating JavaScript with the callback name or id saved by
 * the bridge call that queued the job.
 */
package cn.valririo.wholesale.android.ui

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast

import androidx.core.content.ContextCompat

import cn.valririo.wholesale.android.App
import cn.valririo.wholesale.android.R
import cn.valririo.wholesale.android.otto.BusProvider
import cn.valririo.wholesale.android.otto.HandleClickNotificationEvent
import cn.valririo.wholesale.android.otto.OnReceiveNotificationEvent
import cn.valririo.wholesale.android.vo.IdCard
import cn.valririo.wholesale.android.vo.JsCallData
import cn.valririo.wholesale.android.vo.TicketPrintRequest
import cn.valririo.wholesale.android.vo.TicketPrintResponse
import cn.valririo.wholesale.android.vo.WebIntentData
import cn.valririo.www.hardware.printer.oject.OpenDrawerJob
import cn.valririo.www.hardware.printer.oject.PrintJob
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateData
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateJob
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateTscJob

import com.google.gson.reflect.TypeToken
import com.huashi.otg.sdk.HsOtgApi
import com.squareup.otto.Subscribe
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import app.printer.usb.PrinterDeviceListener
import app.printer.usb.PrinterInsertDetectDialog

import core.AppContext

import util.BridgeUtils

import app.printer.model.SdkUsbInfo

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import event.PrintEvent
import trace.PrintTrace

import kotlin.jvm.internal.Ref

import app.printer.task.PrintManager

import app.printer.usb.UsbPrinterFilter
import app.printer.usb.UsbPrinterManager
import app.printer.usb.showDialogInActivity
import app.printer.usb.showToast

import config.PrinterConfig

import device.reader.IdCardReadCallback
import device.reader.IdCardReader

import databinding.ActivityMainBinding

import device.printer.IminPrinter

import logging.LogFormatter

import app.main.callbacks.ActivityTaskRunnable
import app.main.callbacks.AgreementDialogClickListener
import app.main.callbacks.ClickListener
import app.main.callbacks.DownloadStartListener
import app.main.callbacks.JsCallbackTask
import app.main.callbacks.JsResultCallback
import app.main.callbacks.MainActivityChromeClient
import app.main.callbacks.BackKeyListener
import app.main.callbacks.MainActivityPrintWebViewClient
import app.main.callbacks.MainActivityTask
import app.main.callbacks.MainActivityUiTask
import app.main.callbacks.PageWebViewClient
import app.main.callbacks.WebScriptRunnable

import app.launch.BaseActivity

import dialog.AgreementDialog

import app.util.BitmapUtil
import app.util.DownloadHelper
import app.util.JsonHelper
import app.util.ScanReceiver

import app.util.WeChatHelper

import prefs.AppPreferences

class MainActivity : BaseActivity() {
    /**
     * Request code that onActivityResult matches to deliver picked files to filePathCallback; any
     * other code never reaches that branch.
     */
    val fileChooserRequestCode = 123

    /**
     * Inflated in onCreate before anything else touches the views; it holds both the main webview
     * and printWebview used below.
     */
    lateinit var binding: ActivityMainBinding

    // 扫描SDK接收
    lateinit var dataScanManager: ScanReceiver

    // 添加权限标志
    @JvmField
    var cameraPermissionGranted = false
    @JvmField
    var callPhonePermissionGranted = false
    var readStoragePermissionGranted = false
    /**
     * Read by download() to choose between queueing the download directly and handing url and name
     * to JsCallbackTask; set only in setupWebView, so it stays false if the WebView was never set
     * up.
     */
    @JvmField
    var writeStoragePermissionGranted = false

    // 扫描回调地址
    var scanCallback: String? = null

    // 蓝牙打印是否在进行中
    @JvmField
    var bluetoothPrintBusy = false

    var pageReady = true
    @JvmField
    var printContent: String? = null

    // 文件选择回调
    @JvmField
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Id of the last download queued by download(); DownloadCompleteReceiver opens a file only
     * when the broadcast's id equals it, and -1 means nothing has been queued yet.
     */
    @JvmField
    var downloadId: Long = -1L

    /**
     * Created and registered in setupWebView; it stays null when the agreement was not yet
     * accepted, which is why onDestroy unregisters it through a null-safe let.
     */
    var downloadCompleteReceiver: DownloadCompleteReceiver? = null
    /**
     * Lets unregister run only after register, so the bus is never asked to unregister an activity
     * it does not hold.
     */
    var isEventBusRegistered = false

    @JvmField
    var pushHandled: Boolean = false

    // 网页打印回调ID
    var printCallbackId: String? = null

    // 票据打印回调函数名
    var ticketCallbackFunction: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // WebView requires this call before any WebView instance is created, so it comes before
        // the layout inflates the webviews; it makes WebView keep the whole page drawable, not
        // only the visible part.
        WebView.enableSlowWholeDocumentDraw()

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registration comes before the printer manager starts so that bus events it raises
        // already reach this activity's @Subscribe methods.
        register()
        AppContext.printerManager.start()

        // Companion flag that other code can read to see whether this activity exists; onDestroy
        // clears it again.
        appReady = true

        // Only the stored value "1" counts as accepted; the default "0" or any other value shows
        // the agreement dialog, and setupWebView is then left to the dialog's OK listener.
        val readUserAgreement = AppPreferences.getString("ReadUserAgreement", "0")
        if (readUserAgreement == "1") {
            setupWebView()
        } else {
            AgreementDialog(this).apply {
                okClickListener = ClickListener(0, this@MainActivity)
                cancelClickListener = AgreementDialogClickListener(this, this@MainActivity)
                setOnKeyListener(BackKeyListener(this@MainActivity))
            }.show()
        }
    }

    override fun onDestroy() {
        //注销微信SDK
        WeChatHelper.api?.unregisterApp()

        // 1. 注销广播接收器
        if (::dataScanManager.isInitialized) {
            // The scanner receiver was registered on applicationContext, so it must be
            // unregistered there; the isInitialized check covers the case where setupWebView never
            // ran.
            applicationContext.unregisterReceiver(dataScanManager.receiver)
        }
        downloadCompleteReceiver?.let { unregisterReceiver(it) }
        // Unregistering from the bus before appReady is cleared stops print and notification
        // events from reaching a dying activity.
        unregister()

        appReady = false
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // 横屏时设置窗口装饰视图的系统UI可见性，隐藏状态栏和导航栏，进入沉浸式全屏模式
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }
    }

    // 处理扫码、文件选择及打印机设置的返回结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1001 -> {
                // The scan result is forwarded only when the result is OK, the "code" extra is
                // non-empty, and scan() has stored a callback name; otherwise it is dropped
                // silently.
                if (resultCode == RESULT_OK && ((data?.getStringExtra("code")
                        .isNullOrEmpty()).not() && scanCallback != null)
                ) {
                    // 扫码结果
                    val code = data?.getStringExtra("code")
                    // Gson turns the code into a quoted, escaped JavaScript string literal; e.g.
                    // callback onScan with code 6901234 gives javascript:onScan("6901234").
                    val script = "javascript:$scanCallback(${JsonHelper.gson.toJson(code)})"
                    Log.e("devtag", "script>>>>$script")
                    binding.webview.evaluateJavascript(script, JsResultCallback(0))
                }
            }

            fileChooserRequestCode -> {
                Log.e("devtag", "file choose uri>>>>${data?.data}")
                // Without a pending chooser callback there is nothing to answer, so the result is
                // ignored.
                if (null == filePathCallback) {
                    return
                }
                // Stays null on cancel or missing data, and passing null to the chooser callback
                // tells the page that no file was picked.
                var results: Array<Uri>? = null
                // Check that the response is a good one
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        val dataString: String? = data.dataString
                        val clipData: ClipData? = data.clipData
                        // With multiple selection the URIs arrive as ClipData items; e.g. three
                        // picked files give a three-element array.
                        if (clipData != null) {
                            val list = ArrayList<Uri>(clipData.itemCount)
                            for (i in 0 until clipData.itemCount) {
                                val uri: Uri = clipData.getItemAt(i).uri
                                list.add(uri)
                                Log.e("devtag", "uri>>>>$uri")
                            }
                            results = list.toTypedArray()
                        }
                        // When the intent also carries a single data string, that one URI replaces
                        // any list built from ClipData.
                        if (dataString != null) {
                            val list = ArrayList<Uri>(1)
                            list.add(Uri.parse(dataString))
                            results = list.toTypedArray()
                        }
                    }
                }
                filePathCallback?.onReceiveValue(results)
                // Clearing the callback after use means a second result cannot answer the same
                // chooser request twice.
                filePathCallback = null
            }

            // Shuts down printing in a fixed order. It flips the flags, stops the executor, waits
            // for the adder thread, saves unprinted jobs, releases the manager, drops the USB
            // receiver and exits. Saving comes after the adder finishes so that jobs it is still
            // adding are saved too.
            8001 -> {
                // 关闭打印机管理
                val printerManager = AppContext.printerManager
                PrintManager.logger.debug("DDDDDDDDDDD PrinterManager stop")

                // The flags change before the executor shuts down, so code checking them sees the
                // stop state while tasks drain.
                PrintManager.running.set(false)
                PrintManager.stopping.set(true)

                if (null != printerManager.executor) {
                    printerManager.executor!!.shutdown()
                    try {
                        // 最多等3秒，卡住的打印任务不让界面无响应；未完成的任务下面照样保存
                        if (!printerManager.executor!!.awaitTermination(3, TimeUnit.SECONDS)) {
                            PrintManager.logger.debug("线程池未关闭")
                        } else {
                            PrintManager.logger.debug("线程池已关闭")
                        }
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    // Clearing the reference leaves the manager with no executor after shutdown.
                    printerManager.executor = null
                }

                val thread = printerManager.addThread
                val addFinished = printerManager.addFinished
                // If no adder thread exists or it has already ended, addFinished is set here so
                // the wait is skipped. Otherwise the loop polls every 100 ms until the adder
                // reports done.
                if (null == thread || !thread.isAlive) {
                    addFinished.set(true)
                } else {
                    while (!addFinished.get()) {
                        PrintManager.logger.debug("打印添加未关闭")
                        SystemClock.sleep(100)
                    }
                }
                PrintManager.logger.debug("打印添加已关闭")

                PrintManager.logger.debug("saveAllUnPrintJob")
                // Each printer's pending jobs are saved before release() runs.
                for (printer in printerManager.printers) {
                    PrintManager.logger.debug("saveAllUnPrintJob printer = " + printer.printerName)
                    printerManager.saveUnPrintJobs(printer)
                }
                printerManager.release()

                // 注销USB插拔广播
                val usbReceiver = printerManager.usbReceiver
                // The receiver is null when USB hot-plug was never registered, so there is nothing
                // to unregister.
                if (usbReceiver != null) {
                    AppContext.context.unregisterReceiver(usbReceiver)
                }

                // Exiting comes last, after the saves and releases above have run.
                BridgeUtils.exitApp()
            }
        }
    }

    /**
     * 初始化WebView
     */
    fun setupWebView() {
        // 1.设置WebView支持viewport
        binding.webview.settings.useWideViewPort = true   // 是否支持viewport属性，默认值false

        // 2.设置是否允许JavaScript执行
        binding.webview.settings.javaScriptEnabled = true

        // 3.设置WebView是否支持通过JavaScript打开新窗口
        binding.webview.settings.javaScriptCanOpenWindowsAutomatically = true

        // 4.支持访问文件
        binding.webview.settings.allowFileAccess = true

        // 5.设置WebView布局算法，使WebView内容适应窗口大小
        binding.webview.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        // 6.设置WebView是否以概览模式加载页面
        binding.webview.settings.loadWithOverviewMode = true

        // 7.设置WebView是否支持本地存储
        binding.webview.settings.domStorageEnabled = true

        // 8.设置WebView的DataBase是否可用
        binding.webview.settings.databaseEnabled = true

        // 9.设置WebView是否支持缩放
        binding.webview.settings.setSupportZoom(false)

        // 10.设置WebView是否阻止加载网络图片
        binding.webview.settings.blockNetworkImage = false

        // 设置滚动条显示
        binding.webview.isHorizontalScrollBarEnabled = false//水平不显示
        binding.webview.isVerticalScrollBarEnabled = false //垂直不显示

        // 11.设置WebView屏幕方向
        val ua = binding.webview.settings.userAgentString
        // Masking with SCREENLAYOUT_SIZE_MASK isolates the size class. A large or xlarge screen,
        // or a user agent containing "pad", locks landscape; e.g. a normal-size phone without
        // "pad" gets portrait.
        if (ua?.contains(("pad")) == true ||
            (resources.configuration.screenLayout and
                    Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
        ) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // 12.设置WebView监听
        binding.webview.webViewClient = PageWebViewClient(this)

        // 13.设置WebView支持javascript与Android交互
        // JS桥接（window.android）
        binding.webview.addJavascriptInterface(
            AndroidJsBridge(),/*javascript调用的接口*/"android"/*JS桥映射的名称*/
        )
        // JS桥接（window.JsToAndroid）
        binding.webview.addJavascriptInterface(
            JsToAndroidBridge(),/*javascript调用的接口*/"JsToAndroid"/*JS桥映射的名称*/
        )

        // A hardware layer keeps the WebView drawing on the GPU.
        binding.webview.setLayerType(View.LAYER_TYPE_HARDWARE, null) // 开启硬件加速

        // 14.设置WebView下载监听
        binding.webview.setDownloadListener(DownloadStartListener(this))

        // 15.设置Web视图(webView)(WebChromeClient)的辅助类
        binding.webview.webChromeClient = MainActivityChromeClient(this)

        // 16.加载在线网页
        binding.webview.loadUrl("https://webapp.example/minicrm/?crmType=2&from=android#/")

        // 17.初始化打印WebView
        val settings = binding.printWebview.settings
        // printWebview gets only viewport and overview settings plus its own client, separate from
        // the main page's client.
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        binding.printWebview.webViewClient = MainActivityPrintWebViewClient(this)

        // 18.检查权限
        cameraPermissionGranted = ContextCompat.checkSelfPermission(
            this, Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        val gpsPermissionGranted = ContextCompat.checkSelfPermission(
            this, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
            this, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        callPhonePermissionGranted = ContextCompat.checkSelfPermission(
            this, Manifest.permission.CALL_PHONE
        ) == PackageManager.PERMISSION_GRANTED
        readStoragePermissionGranted = ContextCompat.checkSelfPermission(
            this, Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
        writeStoragePermissionGranted = ContextCompat.checkSelfPermission(
            this, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12+ 需单独申请
            val scanGranted = ContextCompat.checkSelfPermission(
                this, Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED
            val connectGranted = ContextCompat.checkSelfPermission(
                this, Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED
        }

        // 19.初始化Barcode扫码
        // 创建并注册 ScanReceiver
        dataScanManager = ScanReceiver()
        // Scanner broadcasts with this action reach dataScanManager.receiver; registering on
        // applicationContext matches the unregister call in onDestroy.
        val scanFilter = IntentFilter()
        scanFilter.addAction("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED")
        applicationContext.registerReceiver(dataScanManager.receiver, scanFilter)

        // 设置扫描回调
        dataScanManager.listener = object : ScanReceiver.ScanListener {
            // Each scanned code is wrapped in WebIntentData, serialized by Gson and passed to the
            // page's showBillProductPop function.
            override fun onScanResult(code: String) {
                val data = WebIntentData()
                data.code = code
                binding.webview.evaluateJavascript(
                    "javascript:showBillProductPop(${JsonHelper.gson.toJson(data)})",
                    JsResultCallback(1)
                )
            }
        }

        // 注册下载完成监听器
        downloadCompleteReceiver = DownloadCompleteReceiver()
        // Registered on the activity context and unregistered in onDestroy; it opens only the
        // download whose id matches downloadId.
        val intentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        registerReceiver(downloadCompleteReceiver!!, intentFilter)

        // 检查已连接的USB打印机
        val manager = getSystemService(Context.USB_SERVICE) as UsbManager
        // Finds the first attached USB device that UsbPrinterFilter accepts and hands it to
        // UsbPrinterManager with PRINTER_USB_SET_SDK. The loop stops at the first match, so only
        // one printer is handled at startup.
        val deviceList = manager.deviceList
        for (s in deviceList.keys) {
            val device = deviceList[s]
            if (device != null && UsbPrinterFilter.isUsbPrinter(device)) {
                UsbPrinterManager.onUsbEvent(device, MainActivity.PRINTER_USB_SET_SDK)
                break
            }
        }
    }

    /**
     * Back walks the web history first. With no history left it brings up the home screen instead
     * of finishing, so the activity and its page stay alive; returning true consumes the key
     * either way.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding.webview.canGoBack()) {
                binding.webview.goBack()
            } else {
                val home = Intent(Intent.ACTION_MAIN)
                home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                home.addCategory(Intent.CATEGORY_HOME)
                startActivity(home)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    inner class DownloadCompleteReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                // 4.下载完成
                val toast = Toast.makeText(context, "下载完毕,即将打开下载文件", Toast.LENGTH_LONG)
                toast.show()

                // 打开下载的文件
                val id: Long = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                // Completion broadcasts for other downloads reach here too, but only the id saved
                // by download() leads to opening a file.
                if (downloadId == id) {
                    val downloadManager: DownloadManager =
                        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    var type: String? = downloadManager.getMimeTypeForDownloadedFile(downloadId)
                    Log.e("devtaggg", "type = $type")
                    if (TextUtils.isEmpty(type)) {
                        type = "*/*"
                    }
                    val uri = downloadManager.getUriForDownloadedFile(id)
                    if (uri != null) {
                        val viewIntent: Intent = Intent(Intent.ACTION_VIEW).apply {
                            setDataAndType(uri, type)
                            // The flags let the viewer open in a new task and grant it read and
                            // write access to the downloaded content URI.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        }
                        try {
                            // When no installed app handles the type, the exception is caught and
                            // a toast is shown instead of crashing.
                            context.startActivity(viewIntent)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(context, "没有可打开此文件的应用", Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Exposed to the page as window.JsToAndroid; its methods run on a WebView binder thread, not
     * on the UI thread.
     */
    inner class JsToAndroidBridge {
        @JavascriptInterface
        fun nativeCall(apiPath: String, content: String, callbackId: String?) {
            PrintManager.logger.info("apiPath=$apiPath, content=$content, callbackId=$callbackId")
            // Only the "/print/DoPrint" path is handled. Any other path clears printCallbackId, so
            // onPrintEvent will not answer a stale id.
            if ("/print/DoPrint" == apiPath) {
                printCallbackId = callbackId
                // JSON parsing happens on a worker thread, and the job is handed to the printer
                // manager on the UI thread. The job is marked for tracing so that its outcome can
                // be reported.
                Thread {
                    val webTemplateData: WebTemplateData =
                        AppContext.gson.fromJson(content, WebTemplateData::class.java)
                    val job: PrintJob =
                        WebTemplateJob(webTemplateData).apply { setHaveToTrace(true) }
                    runOnUiThread { AppContext.printerManager.addJob(job) }
                }.start()
            } else {
                printCallbackId = null
            }
        }

        @JavascriptInterface
        fun printTicket(data: String?, method: String?) {
            // Null or empty data returns before the callback name is stored, so the page gets no
            // answer at all.
            if (data == null || data.isEmpty()) return
            ticketCallbackFunction = method

            val printers = AppContext.printerManager.printers
            // Printer presence is checked once, before the thread starts. With no printers, UI
            // task 2 runs and every request is answered "error" with its ForStubCode, without
            // creating any job.
            val empty = printers == null || printers.isEmpty()
            if (empty) {
                runOnUiThread(MainActivityUiTask(this@MainActivity, 2))
            }

            Thread {
                // A TypeToken is needed because the generic list type is erased at runtime. E.g.
                // data with two requests coded A1 and A2 queues two TSC jobs, each traced under
                // its own code.
                val type = object : TypeToken<ArrayList<TicketPrintRequest>>() {}.type
                val tasks: ArrayList<TicketPrintRequest> = JsonHelper.gson.fromJson(data, type)
                for (request in tasks) {
                    if (empty) {
                        val resp = TicketPrintResponse(request.ForStubCode, "error")
                        // The callback name comes from the field, not the parameter, so a later
                        // printTicket call changes where earlier tickets are reported.
                        val js = "javascript:" + ticketCallbackFunction + "(" + JsonHelper.gson.toJson(resp) + ")"
                        runOnUiThread(WebScriptRunnable(this@MainActivity, js, 2))
                        continue
                    }
                    val job: PrintJob =
                        WebTemplateTscJob(request.TicketingMenpiaoPrintParm).apply {
                            setTraceCode(request.ForStubCode)
                            setHaveToTrace(true)
                        }
                    runOnUiThread { AppContext.printerManager.addJob(job) }
                }
            }.start()
        }

        /**
         * Starts a reader session and first tears down any previous one. The old loop is stopped,
         * its executor shut down and the api uninitialized. A fresh HsOtgApi is built, and a
         * single-thread ReadLoop is started whether or not init connected.
         */
        @JavascriptInterface
        fun startRead(callback: String?) {
            // 启动读取
            val readCallback = object : IdCardReadCallback {
                // Both card data and error text go through JsCallbackTask on the UI thread,
                // addressed to the callback name the page passed in.
                override fun onRead(card: IdCard?) {
                    this@MainActivity.runOnUiThread(JsCallbackTask(card, callback, this@MainActivity))
                }

                override fun onError(msg: String) {
                    this@MainActivity.runOnUiThread(JsCallbackTask(msg, callback, this@MainActivity))
                }
            }
            // The reading flag is cleared before the old executor shuts down.
            IdCardReader.reading = false
            if (null != IdCardReader.executor) {
                IdCardReader.executor!!.shutdown()
            }

            if (null != IdCardReader.api) {
                IdCardReader.api!!.unInit()
                IdCardReader.api = null
            }
            IdCardReader.connected = false
            // After the teardown above api is always null here, so every call builds a new
            // HsOtgApi on the application instance.
            if (null == IdCardReader.api) {
                IdCardReader.api = HsOtgApi(IdCardReader.handler, App.instance)
            }
            var result: Int? = null
            if (null != IdCardReader.api) {
                result = IdCardReader.api!!.init()
            }

            // Only an init result of 1 counts as connected and is followed by GetSAMID; any other
            // value, including a null api, leaves connected false.
            if (null != result && 1 == result) {
                if (null != IdCardReader.api) {
                    IdCardReader.api!!.GetSAMID()
                }
                IdCardReader.connected = true
            } else {
                IdCardReader.connected = false
            }

            // Reading is set back to true just before the new loop is submitted on its own
            // executor.
            IdCardReader.reading = true
            IdCardReader.executor = Executors.newSingleThreadExecutor()
            IdCardReader.executor?.submit(IdCardReader.ReadLoop(readCallback))
        }

        /**
         * Performs the same teardown as the start of startRead, without starting a new loop.
         */
        @JavascriptInterface
        fun stopRead() {
            IdCardReader.reading = false
            if (null != IdCardReader.executor) {
                IdCardReader.executor!!.shutdown()
            }
            if (null != IdCardReader.api) {
                IdCardReader.api!!.unInit()
                IdCardReader.api = null
            }
            IdCardReader.connected = false
        }
    }

    /**
     * Exposed to the page as window.android; like the other bridge, its methods run off the UI
     * thread.
     */
    inner class AndroidJsBridge {
        @JavascriptInterface
        fun getPrinterPaperSize(): Int {
            // Maps the stored receipt width to a code: "80mm" gives 1, "110mm" gives 2, and any
            // other value gives 0.
            return when (AppContext.receiptWidth) {
                "80mm" -> 1
                "110mm" -> 2
                else -> 0
            }
        }

        // JS调用，无返回值
        @JavascriptInterface
        fun openDrawer() {
            PrintManager.logger.info("打开钱箱")
            // The cash drawer job goes through the same printer queue as print jobs.
            AppContext.printerManager.addJob(OpenDrawerJob.getInstance())
        }

        // JS调用，params参数支持JSON格式
        @JavascriptInterface
        fun download(params: String) {
            // The argument is JSON whose "params" value is read again for "url" and "fileName"; an
            // empty "params" runs UI task 1 and stops.
            val downloadParams: String = BridgeUtils.getJsonValue(params, "params")
            if (downloadParams.isEmpty()) {
                runOnUiThread(MainActivityUiTask(this@MainActivity, 1))
                return
            }

            val url: String? = BridgeUtils.getJsonValue(downloadParams, "url")
            val fileName = Ref.ObjectRef<String>()
            fileName.element = BridgeUtils.getJsonValue(downloadParams, "fileName")
            if (fileName.element.isNotEmpty()) {
                // Removes every character except letters, digits, space, underscore, hyphen and
                // dot. E.g. "a/b:c.pdf" becomes "abc.pdf", and a name made only of removed
                // characters ends up empty and is rejected below.
                val p: Pattern = Pattern.compile("[^a-zA-Z0-9 \\_\\-\\.]")
                fileName.element = p.matcher(fileName.element).replaceAll("")
            }
            if (url.isNullOrEmpty() || fileName.element.isNullOrEmpty()) {
                runOnUiThread(MainActivityTask(this@MainActivity, 4))
                return
            }

            // Without write permission, url and name are handed to JsCallbackTask on the UI
            // thread. Otherwise the download is queued at once and its id stored for
            // DownloadCompleteReceiver.
            if (!this@MainActivity.writeStoragePermissionGranted) {
                this@MainActivity.runOnUiThread(
                    JsCallbackTask(
                        this@MainActivity,
                        url,
                        fileName
                    )
                )
            } else {
                // 5.调用下载
                downloadId = DownloadHelper.enqueueDownload(App.instance, url, fileName.element)
            }
        }

        // JS调用，param参数支持JSON格式
        @JavascriptInterface
        fun scan(param: String) {
            // The callback name is stored before UI task 3 runs, so the 1001 branch of
            // onActivityResult knows which JS function gets the code.
            val webData: JsCallData = JsonHelper.gson.fromJson(param, JsCallData::class.java)
            scanCallback = webData.callback
            runOnUiThread(MainActivityTask(this@MainActivity, 3))
        }

        // JS调用，无返回值，无参数调用
        @JavascriptInterface
        fun getDeviceInfo() {
            runOnUiThread(MainActivityUiTask(this@MainActivity, 0))
        }

        // JS调用，分享
        @JavascriptInterface
        fun share(param: String) {
            Log.e("devtag", "share>>>>>>>>>$param")
            val webData: JsCallData = JsonHelper.gson.fromJson(param, JsCallData::class.java)
            // An "image" share expects a data URL and decodes the base64 after the first comma,
            // e.g. "data:image/png;base64,<payload>". Content without a comma throws. A type other
            // than "image" or "url" sends nothing.
            if (webData.params.type == "image") {
                val imageByteArray: ByteArray =
                    Base64.decode(webData.params.content.split(",")[1], Base64.DEFAULT)
                val originBitmap: Bitmap =
                    BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.size)

                // 创建WXImageObject
                val imageObject = WXImageObject(originBitmap)

                // 创建WXMediaMessage
                val mediaMessage = WXMediaMessage(null)
                mediaMessage.mediaObject = imageObject

                // 压缩图片，用于缩略图
                val scaledBitmap: Bitmap =
                    Bitmap.createScaledBitmap(originBitmap, 150, 150, true)
                originBitmap.recycle() // 释放原始位图资源
                mediaMessage.thumbData = BitmapUtil.toByteArray(scaledBitmap) //压缩后的位图数据

                // 创建SendMessageToWX请求
                val req = SendMessageToWX.Req()
                // The transaction tag is built from a type prefix, "img" here and "webpage" for
                // links.
                req.transaction = WeChatHelper.buildTransaction("img")
                req.message = mediaMessage

                // 发送请求
                WeChatHelper.api!!.sendReq(req)
            } else if (webData.params.type == "url") {
                // Link shares use the launcher foreground icon as their thumbnail, since the page
                // supplies only title, description and url.
                val originBitmap: Bitmap = BitmapFactory.decodeResource(
                    this@MainActivity.resources, R.mipmap.ic_launcher_foreground
                )

                // 创建WXWebpageObject
                val webpageObject = WXWebpageObject()
                webpageObject.webpageUrl = webData.params.content

                // 创建WXMediaMessage
                val mediaMessage = WXMediaMessage(webpageObject)
                mediaMessage.title = webData.params.title
                mediaMessage.description = webData.params.description
                mediaMessage.thumbData = BitmapUtil.toByteArray(originBitmap)

                // 创建SendMessageToWX请求
                val req = SendMessageToWX.Req()
                req.transaction = WeChatHelper.buildTransaction("webpage")
                req.message = mediaMessage

                // 发送请求
                WeChatHelper.api!!.sendReq(req)
            }
        }

        // 蓝牙打印
        @JavascriptInterface
        fun bluetoothPrinting(param: String) {
            // With Bluetooth printing turned off in the config, the call continues only when a
            // built-in IminPrinter exists; otherwise a toast asks the user to enable it.
            if (!PrinterConfig.btEnabled) {
                if (null == IminPrinter.getInstance()) {
                    this@MainActivity.showToast(
                        this@MainActivity.getString(R.string.enable_bluetooth_printer_setting)
                    )
                    return
                }
            }
            this@MainActivity.apply {
                // A second call while a print is running returns at once. The flag is cleared here
                // only for empty content; for real content it is not cleared in this method.
                if (bluetoothPrintBusy) {
                    return
                }
                bluetoothPrintBusy = true
            }

            Log.e("devtag", "bluetoothPrinting>>>param>>>>>>$param")

            val webData: JsCallData = JsonHelper.gson.fromJson(param, JsCallData::class.java)
            // Non-empty content is printed by ActivityTaskRunnable on the UI thread; empty content
            // runs UI task 2 and releases the busy flag.
            if (webData.params.content.length > 0) {
                this@MainActivity.runOnUiThread(ActivityTaskRunnable(this@MainActivity, webData))
            } else {
                this@MainActivity.runOnUiThread(
                    MainActivityTask(
                        this@MainActivity,
                        2
                    )
                )
                this@MainActivity.bluetoothPrintBusy = false
            }
        }

        // JS调用，打开蓝牙设置
        @JavascriptInterface
        fun openBluetoothSettings(callback: String) {
            Log.e("devtag", "openBluetoothSettings>>>callback>>>>>>$callback")
            runOnUiThread(MainActivityTask(this@MainActivity, 5))
        }

        @JavascriptInterface
        fun tryJumpNotifyPage() {
            this@MainActivity.apply {
                val intent = Intent()
                try {
                    // From Android O the documented package extra is used; older versions get the
                    // app_package and app_uid extras. If starting the settings screen throws, the
                    // app details page is opened instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    } else {
                        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        intent.putExtra("app_package", packageName)
                        intent.putExtra("app_uid", applicationInfo.uid)
                    }
                    startActivity(intent)
                } catch (e: Exception) {
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", packageName, null)
                    startActivity(intent)
                }
            }
        }
    }

    private fun register() {
        this@MainActivity.isEventBusRegistered = true
        BusProvider.getInstance().register(this@MainActivity)
    }

    private fun unregister() {
        if (this@MainActivity.isEventBusRegistered) {
            BusProvider.getInstance().unregister(this@MainActivity)
            this@MainActivity.isEventBusRegistered = false
        }
    }

    /**
     * Handles only category 0 with types 1 and 10, and does nothing when a built-in printer
     * exists. Type 1 shows a connection toast; type 10 opens the printer selection dialog.
     */
    @Subscribe
    fun onDeviceEvent(event: PrintEvent) {
        if (event.category == 0) {
            if ((event.type == 10)
                || (event.type == 1)
            ) {
                if (null != IminPrinter.getInstance()) {
                    PrintManager.logger.info("有内置打印机就不弹窗打印机选择了")
                } else {
                    if (event.type == 1) {
                        // Printers report a connection from the printing threads; the toast needs the UI thread.
                        if (!this@MainActivity.isFinishing) {
                            this@MainActivity.runOnUiThread { this@MainActivity.showToast("打印机连接成功") }
                        }
                    } else {
                        // The dialog is shown only while the activity is resumed and not
                        // finishing, since fragment transactions need that state.
                        if (this@MainActivity.resumed && !this@MainActivity.isFinishing) {
                            selectedPrinter(event)
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    fun onReceiveNotification(event: OnReceiveNotificationEvent) {
        // Notification arrival and notification click both go through ActivityTaskRunnable on the
        // UI thread, told apart by the int argument, 1 here and 0 below.
        runOnUiThread(
            ActivityTaskRunnable(
                event,
                1,
                this@MainActivity
            )
        )
    }

    @Subscribe
    fun onHandleClickNotification(event: HandleClickNotificationEvent) {
        runOnUiThread(
            ActivityTaskRunnable(
                event,
                0,
                this@MainActivity
            )
        )
    }

    // 弹出USB打印机插入提示对话框
    private fun selectedPrinter(event: PrintEvent) {
        // Events without an intent or without a "myUsbDevice" extra are dropped silently.
        val intent = event.intent ?: return
        val printer: UsbDevice? = intent.getParcelableExtra("myUsbDevice")
        if (printer == null) {
            return
        }
        // 已有对话框显示且未在移除中时不再弹出
        val dialog = LogFormatter.currentDialog
        if (dialog != null && dialog.isAdded) {
            if (!dialog.isRemoving) {
                return
            }
        }
        val printerInsertTipDialog = PrinterInsertDetectDialog()

        val bundle = Bundle()
        bundle.putParcelable("usbDevice", printer)

        printerInsertTipDialog.arguments = bundle
        // The new dialog is recorded before it is shown, so an event arriving meanwhile sees it
        // and does not open a second one.
        LogFormatter.currentDialog = printerInsertTipDialog

        // The listener is bound to this particular device, so the user's choice applies to the
        // printer that raised the event.
        printerInsertTipDialog.listener = PrinterDeviceListener(printer)

        printerInsertTipDialog.showDialogInActivity(this@MainActivity)
    }

    @Subscribe
    fun onPrintEvent(event: PrintTrace) {
        // Web prints and ticket prints share this handler. A pending printCallbackId takes
        // priority, and ticketCallbackFunction is used only when no page print is waiting.
        PrintManager.logger.debug("onPrintEvent callbackId=$printCallbackId, event=$event")
        val jsCallback: String
        if (printCallbackId != null) {
            val traceType: Int = event.type
            // Only trace types 3 and 4 answer the page; any other type leaves the id pending for a
            // later event.
            if (traceType == 3/*添加打印任务成功*/ || traceType == 4/*添加打印任务失败*/) {
                if (traceType == 4) {
                    this@MainActivity.runOnUiThread(
                        MainActivityTask(
                            this@MainActivity,
                            0
                        )
                    )
                }
                val callbackId: String = printCallbackId!!
                // JS参数说明
                // "success => true(成功)、false(失败)"、
                // "errorMessage => ''没有错误"、

                // 特殊字符转义
                val data = """{"success": ${traceType == 3}, "errorMessage": "${
                    if (traceType == 3) {
                        ""
                    } else {
                        "打印失败"
                    }
                }"}""".replace("\\", "\\\\") // 先替换反斜杠
                    .replace("'", "\\'") // 然后替换单引号

                jsCallback = "window.ValriRioStore.onNativeCallFinish('$callbackId', '$data');"
                PrintManager.logger.info("jsCallback: ${jsCallback}")
                runOnUiThread(
                    WebScriptRunnable(
                        this@MainActivity,
                        jsCallback,
                        1
                    )
                )
                // Clearing the id after answering limits each DoPrint call to one reply.
                printCallbackId = null
            }
        } else if (ticketCallbackFunction != null) {
            val response: TicketPrintResponse
            val traceCode = event.traceCode
            // Ticket replies are matched by the ForStubCode that printTicket set as the trace
            // code, so events without one are ignored.
            if ((traceCode == null) || (traceCode.isEmpty())) {
                return
            }
            // 票据打印返回值处理
            var stringBuffer = ""
            val traceType: Int = event.type
            if (traceType == 3/*添加打印任务成功*/) {
                stringBuffer = "success"
            } else if (traceType == 4/*添加打印任务失败*/) {
                stringBuffer = "error"
            }
            // Types other than 3 and 4 leave the text empty and send nothing. The function name
            // stays stored for the remaining tickets.
            if (stringBuffer.isNotEmpty()) {
                response = TicketPrintResponse(traceCode, stringBuffer)
                jsCallback = "javascript:" + ticketCallbackFunction + "(" + JsonHelper.gson.toJson(
                    response
                ) + ")"
                runOnUiThread(
                    WebScriptRunnable(this@MainActivity, jsCallback, 0)
                )
            }
        }
    }

    companion object {
        /**
         * Event code passed to UsbPrinterManager.onUsbEvent for the printer found during
         * setupWebView.
         */
        const val PRINTER_USB_SET_SDK: Int = 11

        // USB设备接入时记录设备信息并处理该设备
        object UsbDeviceAddedHandler : Function2<UsbDevice?, SdkUsbInfo?, Unit> {
            /**
             * As a Function2 object it can be passed wherever a two-argument function is expected.
             * It adds the info to AppContext.printerUsbInfos and then checks USB permission for
             * the device, doing nothing if the list, device or info is null.
             */
            override fun invoke(
                device: UsbDevice?,
                info: SdkUsbInfo?,
            ) {
                PrintManager.logger.debug("usbusb added")
                val infos = AppContext.printerUsbInfos
                if (infos != null && device != null && info != null) {
                    infos.add(info)

                    UsbPrinterManager.checkUsbPermission(device)
                }
            }
        }

        // MainActivity是否已创建
        @JvmField
        var appReady = false
    }
} // MainActivity---
