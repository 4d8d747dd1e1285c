/*
 * Window helpers for the status bar. They can make it transparent, choose dark icons with optional
 * layout under the bar, or paint it with a colour resource.
 */
package com.melrivo.rensheyunapp.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat

object StatusBarUtil {

    /**
     * 状态栏透明，内容延伸到状态栏下面
     */
    @JvmStatic
    fun transparencyBar(activity: Activity) {
        val window = activity.window
        // A colour set through statusBarColor is applied only with the translucent flag cleared
        // and DRAWS_SYSTEM_BAR_BACKGROUNDS added. Content is laid out under the bar only with
        // layout flags such as those set by setLightStatusBar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * 状态栏字体颜色：darkIcons为true时黑色字体；translucent为true时内容延伸到状态栏下面
     */
    @JvmStatic
    fun setLightStatusBar(activity: Activity, darkIcons: Boolean, translucent: Boolean) {
        var flags = if (translucent) View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE else 0
        // The light-status-bar flag exists only from API 23; on older releases the icon colour is
        // left unchanged.
        if (darkIcons && Build.VERSION.SDK_INT >= 23) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // This assignment replaces every earlier systemUiVisibility flag rather than adding to
        // them.
        activity.window.decorView.systemUiVisibility = flags
    }

    /**
     * 设置状态栏背景颜色
     */
    @JvmStatic
    fun setStatusBarColor(activity: Activity, colorRes: Int) {
        // The flag is added here too, so the colour takes effect even without transparencyBar.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
    }
}
