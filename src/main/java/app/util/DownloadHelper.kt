package app.util

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.webkit.URLUtil

import cn.valririo.wholesale.android.App

object DownloadHelper {
    @JvmStatic
    fun enqueueDownload(mAppContext: App, downloadUrl: String, fileName: String?): Long {
        //创建下载任务downloadUrl:下载地址
        val request = DownloadManager.Request(Uri.parse(downloadUrl))
        request.allowScanningByMediaScanner() //表示允许MediaScanner扫描到这个文件
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED) //是在Notification上显示当前文件下载进度等信息
        request.setDescription("下载成功")
        request.setAllowedOverMetered(true) //表示下载允许计费流量。
        request.setVisibleInDownloadsUi(true) //表示让这个文件显示在DownloadsUi中。
        request.setAllowedOverRoaming(true) //漫游网络是否可以下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
        // With no name given, the name is guessed from the URL, which guessFileName URL-decodes
        // once. For example, "report%20v2.pdf" becomes "report v2.pdf", while "+" stays "+".
        var fName = fileName
        if (TextUtils.isEmpty(fileName)) {
            //url中的中文被编码过，guessFileName已解码得到原文件名
            fName = URLUtil.guessFileName(downloadUrl, null, null)
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fName) //保存到公共下载目录
        val dm =
            mAppContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The returned id identifies this download in DownloadManager.
        return dm.enqueue(request)
    }
}
