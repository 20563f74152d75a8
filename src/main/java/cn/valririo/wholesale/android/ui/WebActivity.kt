/*
 * Hosts one WebView page whose address comes from the "URL" extra. onCreate enables whole-document
 * drawing before inflating, turns on scripts, DOM storage, databases and file access, and picks
 * orientation from the user agent or screen size. It then attaches ActivityWebViewClient and
 * ActivityWebChromeClient and loads the address.
 */
package cn.valririo.wholesale.android.ui

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import databinding.ActivityMainBinding
import app.main.callbacks.ActivityWebChromeClient
import app.main.callbacks.ActivityWebViewClient
import app.launch.BaseActivity

/**
 * 网页界面。
 */
class WebActivity : BaseActivity() {

    private lateinit var binding: ActivityMainBinding

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must be called before any WebView exists in the process, which is why it precedes
        // inflate.
        android.webkit.WebView.enableSlowWholeDocumentDraw()
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val settings = binding.webview.settings
        settings.useWideViewPort = true
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.allowFileAccess = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.loadWithOverviewMode = true
        // A null user agent leaves isExMobile null, which the `== true` test treats as false.
        val isExMobile = settings.userAgentString?.contains("pad")
        // Landscape is chosen for a "pad" user agent or a large or xlarge screen. A normal-size
        // phone screen gets portrait.
        if (isExMobile == true || resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.setSupportZoom(false)
        settings.blockNetworkImage = false

        //Web视图
        binding.webview.setHorizontalScrollBarEnabled(false)//水平不显示滚动不显示
        binding.webview.setVerticalScrollBarEnabled(false) //垂直不显示滚动条
        binding.webview.webViewClient = ActivityWebViewClient(this)
        binding.webview.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // 设置setWebChromeClient对象
        binding.webview.setWebChromeClient(ActivityWebChromeClient())
        val url: String? = intent.getStringExtra("URL")
        // A missing "URL" extra throws NullPointerException here through the non-null assertion.
        binding.webview.loadUrl(url!!)
    }
}
