/*
 * Abstract base activity that every screen in the app extends. It sets up the status bar on
 * creation and keeps the font scale at the default by resetting the configuration whenever
 * resources are read. On every resume it starts an update check, passing itself as the callback.
 * It implements both the check and download callbacks of the update library, so it drives
 * CustomDialog through the whole flow: a checking progress dialog, the update prompt, a download
 * progress bar, then install or failure messages. Subclasses call initCheckUpdate to supply the
 * update server settings.
 */
package com.melrivo.rensheyunapp

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.PersistableBundle
import android.view.Gravity
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.galnevel.common.update.CheckUpdateResult
import com.galnevel.common.update.ICheckUpdateCallback
import com.galnevel.common.update.IDownloadApkCallback
import com.galnevel.common.update.UpdateConfig
import com.galnevel.dialoglibrary.dialogs.CustomDialog
import com.galnevel.dialoglibrary.dialogs.IDialogResult
import com.galnevel.dialoglibrary.dialogs.IDialogWithCloseResult
import com.melrivo.rensheyunapp.utils.StatusBarUtil
import com.melrivo.rensheyunapp.view.CustomToast

/**
 * 基础界面，所有界面都要继承此界面
 */
abstract class BaseActivity : AppCompatActivity(), IDownloadApkCallback, ICheckUpdateCallback {
    /**
     * True from onPause until the next onResume, so other code can tell whether this screen is in
     * the background.
     */
    var pauseFlag = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化状态栏
        setStatusBar()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, with this activity as both context and ICheckUpdateCallback, so
        // returning to any screen can bring up the update dialogs below.
        UpdateConfig.getInstance().checkUpdate(this, this)
        pauseFlag = false
    }

    override fun onPause() {
        super.onPause()
        pauseFlag = true
    }

    /**
     * 初始化更新软件配置信息
     */
    protected fun initCheckUpdate() {
        // Passes the app-wide preference name, server, APK name and version JSON constants, and
        // turns the update prompt flag on.
        UpdateConfig.getInstance().init(this, SHARE_NAME_GLOBAL, UPDATE_SERVER, UPDATE_APKNAME, UPDATE_VERJSON)
        UpdateConfig.getInstance().isUpdateDialogFlag = true
    }

    /**
     * 隐藏输入法软键盘
     */
    fun hideKeyBoard() {
        val imm = this
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Nothing happens unless the input method is active and some view holds focus with a
        // window token.
        if (imm.isActive && this.currentFocus != null) {
            if (this.currentFocus!!.windowToken != null) {
                imm.hideSoftInputFromWindow(this.currentFocus!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    // 软件更新回调
    override fun startCheckUpdate() {
        // The close button on the checking dialog only stops the check task.
        val closeButtonClick = object : IDialogWithCloseResult {
            override fun closeDialog() {
                UpdateConfig.getInstance().stopCheckUpdateAsyncTask()
            }
        }

        // CustomDialog is set up through a key-value map whose keys choose the dialog type, host
        // activity, callback and tip text.
        val arg = HashMap<String?, Any?>()
        arg.put(CustomDialog.DIALOGTYPE_KEY, CustomDialog.PROGRESS_WITH_CLOSE_DIALOG)
        arg.put(CustomDialog.ACTIVITY_KEY, this)
        arg.put(CustomDialog.IDIALOGWITHCLOSERESULT_KEY, closeButtonClick)
        arg.put(CustomDialog.TIP_KEY, "正在检查更新，请稍候...")
        CustomDialog.instance.showDialog(arg)
    }

    override fun haveUpdate() {
        val onClick = object : IDialogResult {
            override fun singleButtonDialogResult() {
                // 强制更新时只有一个确定按钮，直接下载升级文件
                UpdateConfig.getInstance().excecuteDownloadAsyncTask(this@BaseActivity, this@BaseActivity)
            }

            // Used only by the optional-update dialog; declining sets isUpdateDialogFlag to false.
            override fun doubleButtonDialogResult(isPositive: Boolean, selectIndex: ArrayList<Int>?, inputMessage: String) {
                CustomDialog.closeDialog()
                if (isPositive) {
                    // 开始更新，下载升级文件
                    UpdateConfig.getInstance().excecuteDownloadAsyncTask(this@BaseActivity, this@BaseActivity)
                } else {
                    // 暂不更新
                    UpdateConfig.getInstance().isUpdateDialogFlag = false
                }
            }

            override fun selectItemDialogResult(selectIndex: Int) {
                // 没有选择项的对话框，在此项目中不会有这种情况
            }
        }

        // Built from values read through getShareMessage, in the form "版本：\n" + version + "(" +
        // apkSize + "/" + updateDate + ")", followed by the update notes and a restart reminder.
        val updateStr = "版本：\n" + UpdateConfig.getInstance().getShareMessage("version",
                this) + "(" + UpdateConfig.getInstance().getShareMessage("apkSize",
                this) + "/" + UpdateConfig.getInstance().getShareMessage("updateDate",
                this) + ")" + "\n升级内容：" +
                UpdateConfig.getInstance().getShareMessage("updateMessage", this) +
                "\n提示：软件升级安装之后，请重启软件后再使用"

        val arg = HashMap<String?, Any?>()
        arg.put(CustomDialog.ACTIVITY_KEY, this)
        arg.put(CustomDialog.IDIALOGRESULT_KEY, onClick)
        arg.put(CustomDialog.TIP_KEY, updateStr)
        arg.put(CustomDialog.POSITIVEBUTTON_TEXT_KEY, "升级")
        // If forceUpdate is set, the prompt has only the "升级" button. Otherwise it also gets
        // "暂不升级".
        if (UpdateConfig.getInstance().getShareBooleanMessage("forceUpdate", this)) {
            // 强制更新，只有确定按钮
            arg.put(CustomDialog.DIALOGTYPE_KEY, CustomDialog.SINGLE_BUTTON_DIALOG)
        } else {
            // 非强制更新，有确定按钮和取消按钮
            arg.put(CustomDialog.DIALOGTYPE_KEY, CustomDialog.DOUBLE_BUTTON_DIALOG)
            arg.put(CustomDialog.NEGATIVEBUTTON_TEXT_KEY, "暂不升级")
        }
        CustomDialog.instance.showDialog(arg)
        // Left-aligns the multi-line update text; it is set after showDialog.
        CustomDialog.instance.setTipTextGravity(Gravity.LEFT)
    }

    /**
     * Closes the checking dialog and shows the library's error message as a toast.
     */
    override fun checkUpdateFail(result: CheckUpdateResult) {
        CustomDialog.closeDialog()
        CustomToast.showToast(this, result.errorMessage)
    }

    override fun createDownloadProgress() {
        // Unlike the check dialog, closing here both stops the download task and closes the
        // dialog.
        val closeButtonClick = object : IDialogWithCloseResult {
            override fun closeDialog() {
                UpdateConfig.getInstance().stopDownloadAsyncTask()
                CustomDialog.closeDialog()
            }
        }

        val arg = HashMap<String?, Any?>()
        arg.put(CustomDialog.DIALOGTYPE_KEY, CustomDialog.HORIZONTAL_PROGRESS_DIALOG)
        arg.put(CustomDialog.ACTIVITY_KEY, this)
        arg.put(CustomDialog.IDIALOGWITHCLOSERESULT_KEY, closeButtonClick)
        arg.put(CustomDialog.TIP_KEY, "软件版本" + UpdateConfig.getInstance().getShareVersionName(this) + "更新")
        // The same forceUpdate value used for the prompt is passed to the progress dialog.
        arg.put(CustomDialog.FORCE_UPDATE,
                UpdateConfig.getInstance().getShareBooleanMessage("forceUpdate", this))
        CustomDialog.instance.showDialog(arg)
    }

    override fun updateDownloadProgress(progress: Int) {
        CustomDialog.instance.setProgress(progress)
    }

    /**
     * The progress dialog is closed first, then installApk receives the downloaded file path.
     */
    override fun downloadSuccess(filePath: String) {
        CustomDialog.closeDialog()
        UpdateConfig.getInstance().installApk(this, filePath)
    }

    /**
     * Code 20000 only shows a toast. Any other code shows a single-button dialog, whose tip text
     * is set only for 20004 and 20005.
     */
    override fun downloadFail(resultCode: Int) {
        // 20000：无网络，20004：下载失败，20005：安装包失败
        if (resultCode == 20000) {
            CustomToast.showToast(this, "当前无网络，更新软件下载失败")
        } else {
            val onClick = object : IDialogResult {
                // The dialog is single-button, so only this handler acts; the other two are left
                // empty.
                override fun singleButtonDialogResult() {
                    CustomDialog.closeDialog()
                }

                override fun doubleButtonDialogResult(isPositive: Boolean, selectIndex: ArrayList<Int>?, inputMessage: String) {}

                override fun selectItemDialogResult(selectIndex: Int) {}
            }

            val arg = HashMap<String?, Any?>()
            arg.put(CustomDialog.DIALOGTYPE_KEY, CustomDialog.SINGLE_BUTTON_DIALOG)
            arg.put(CustomDialog.ACTIVITY_KEY, this)
            arg.put(CustomDialog.IDIALOGRESULT_KEY, onClick)
            if (resultCode == 20004) {
                arg.put(CustomDialog.TIP_KEY, "网络故障，升级软件下载失败")
            } else if (resultCode == 20005) {
                arg.put(CustomDialog.TIP_KEY, "下载升级安装包失败，可能是缓存原因造成，请联系技术人员反馈问题")
            }
            arg.put(CustomDialog.POSITIVEBUTTON_TEXT_KEY, "确定")
            CustomDialog.instance.showDialog(arg)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reading resources calls the getResources override below, which resets a non-default font
        // scale before super handles the change.
        if (newConfig.fontScale != 1f)//非默认值
            resources
        super.onConfigurationChanged(newConfig)
    }

    override fun getResources(): Resources {
        val res = super.getResources()
        //防止设置大字体
        if (res.configuration.fontScale != 1f) {
            val newConfig = Configuration()
            newConfig.setToDefaults()//设置默认
            res.updateConfiguration(newConfig, res.displayMetrics)
        }

        return res
    }

    fun getStatusBarHeight(): Int {
        var result = 0
        // Looks up the platform's status_bar_height dimension. getIdentifier returns 0 when it is
        // not found, so the result stays 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * 设置状态栏字体颜色及透明度
     */
    fun setStatusBar() {
        // 状态栏透明和间距处理
        StatusBarUtil.transparencyBar(this)
        // Called from onCreate, so every subclass gets a transparent bar with light-mode settings
        // unless it calls one of the methods below.
        StatusBarUtil.setLightStatusBar(this, true, true)
    }

    /**
     * 设置状态栏为白色背景，黑色字体，适配全面屏手机
     */
    fun setWhiteStatusBar() {
        // Replaces the transparent bar with a white one, calling setLightStatusBar with true and
        // false.
        StatusBarUtil.setStatusBarColor(this, R.color.white)
        StatusBarUtil.setLightStatusBar(this, true, false)
    }

    /**
     * 设置状态栏为黑色背景，白色字体，适配全面屏手机
     */
    fun setBlackStatusBar() {
        // Same as setWhiteStatusBar, but black, with both setLightStatusBar flags false.
        StatusBarUtil.setStatusBarColor(this, R.color.black)
        StatusBarUtil.setLightStatusBar(this, false, false)
    }
}
