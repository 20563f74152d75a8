/*
 * Brings this app's task back to the foreground. It walks the running tasks and moves to the front
 * the first task whose base activity has the same package as the given activity.
 */
package app.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils

import cn.valririo.wholesale.android.ui.MfrMessageActivity

object TaskFronter {


    @JvmStatic
    @SuppressLint("WrongConstant")
    fun bringAppToFront(activity: MfrMessageActivity) {
        val mActivityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 获取所有运行的任务
        val list = mActivityManager.getRunningTasks(Int.MAX_VALUE)
        var ar: ActivityManager.RunningTaskInfo?

        for (i in list.indices) {
            ar = list[i]
            if (ar?.baseActivity != null) {
                // Tasks with an empty package name are skipped. A null name falls through to the
                // check below, where it never matches.
                if (ar.baseActivity?.packageName?.let { TextUtils.isEmpty(it) } == true) {
                    continue
                }

                if (ar.baseActivity?.packageName.equals(activity.packageName)) {
                    mActivityManager.moveTaskToFront(ar.id, ActivityManager.MOVE_TASK_WITH_HOME)
                    break
                }
            }
        }
    }
}
