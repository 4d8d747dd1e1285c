/*
 * Robolectric tests of the app's update flow against the local UpdateServer from UpdateTestBase.
 * The first covers a background check that prompts on the next resume, with optional and forced
 * offers. The second covers a manual check with its progress dialog and its up-to-date,
 * server-failure, cancel and no-network outcomes. The third covers a download that must match the
 * offered MD5 before an install intent starts. Scenarios drive MainActivity through lifecycle
 * calls, its check button and dialog buttons, then use waitUntil to let background threads and the
 * main looper finish. Offers are files written by offer(), and CustomDialog.customDialog is the
 * single dialog the assertions read.
 */
package com.galnevel.common.update

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import com.galnevel.dialoglibrary.R
import com.galnevel.dialoglibrary.dialogs.CustomDialog
import com.melrivo.rensheyunapp.MainActivity
import com.melrivo.rensheyunapp.SHARE_NAME_GLOBAL
import com.melrivo.rensheyunapp.getRootFilePath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateJobsTest : UpdateTestBase() {

    /**
     * Clicks a view inside the open dialog; throws NullPointerException when no dialog is open.
     */
    private fun click(id: Int) = CustomDialog.customDialog!!.findViewById<View>(id).performClick()

    /**
     * The button used for every manual check in these tests.
     */
    private fun checkNow(activity: MainActivity) {
        activity.findViewById<Button>(com.melrivo.rensheyunapp.R.id.btn_check_update).performClick()
    }

    @Test
    fun backgroundCheckPromptsOnNextResume() {
        // offer(1) later yields the up-to-date toast, so verCode 2 counts as a newer version.
        offer(2, false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val prefs = controller.get().getSharedPreferences(SHARE_NAME_GLOBAL, 0)
        // The background check only records updateFlag in shared preferences; the dialog appears
        // on the next resume.
        waitUntil { prefs.getBoolean("updateFlag", false) }
        controller.pause().resume()
        // The dialog text is assembled from the offer file's version, apkSize, updateDate and
        // updateMessage.
        assertEquals("版本：\n2.0(12MB/2026-12-01)\n升级内容：修复问题\n提示：软件升级安装之后，请重启软件后再使用",
            dialogText(R.id.alert_double_tv))
        assertEquals("暂不升级", dialogText(R.id.alert_double_negative))
        // Declining clears isUpdateDialogFlag, so the next resume opens no dialog.
        click(R.id.alert_double_negative)
        assertFalse(UpdateConfig.getInstance().isUpdateDialogFlag)
        controller.pause().resume()
        assertNull(CustomDialog.customDialog)

        // forced: only the upgrade button
        (UpdateConfig.getInstance().getExecutor() as java.util.concurrent.ExecutorService).shutdownNow()
        UpdateConfig.cleanUpdateConfig()
        // Clearing updateFlag makes the next waitUntil wait for the new check to set it again.
        prefs.edit().clear().commit()
        offer(3, true)
        val forced = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { prefs.getBoolean("updateFlag", false) }
        forced.pause().resume()
        assertEquals("升级", dialogText(R.id.alert_single_button))
        // A forced offer uses the single-button dialog, so the double dialog's negative button is
        // absent.
        assertNull(dialogText(R.id.alert_double_negative))
    }

    @Test
    fun manualCheckShowsProgressThenUpdateOrWhyNot() {
        offer(2, false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        checkNow(activity)
        // The progress dialog is checked right after the click, before waitUntil lets the check
        // finish and replace it with the offer.
        assertEquals("正在检查更新，请稍候...", dialogText(R.id.tipTextView))
        waitUntil { dialogText(R.id.alert_double_positive) == "升级" }

        // Lowering verCode to 1 gives the up-to-date toast.
        offer(1, false)
        checkNow(activity)
        waitUntil { ShadowToast.getTextOfLatestToast() == "当前已是最新版本" }

        // With the version file gone the fetch fails, giving the connection-failure toast.
        folder.root.resolve("rensheyunapp.json").delete()
        checkNow(activity)
        waitUntil { ShadowToast.getTextOfLatestToast() == "连接更新服务器失败，请稍后重试" }

        // closing the progress dialog stops the check: nothing follows
        offer(2, false)
        checkNow(activity)
        click(R.id.iv_close_dialog)
        // The sleep gives background work time to end, and waitUntil { true } runs the main looper
        // once so any result it posted would show.
        Thread.sleep(300)
        waitUntil { true }
        assertNull(CustomDialog.customDialog)
        assertEquals("连接更新服务器失败，请稍后重试", ShadowToast.getTextOfLatestToast())

        // With no active network the check fails at once, so the toast is asserted without
        // waiting.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        checkNow(activity)
        assertEquals("当前无网络，检查更新失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadChecksMd5AndInstalls() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Writes an offer (the md5 and whether the APK is served can vary), runs a manual check
        // and presses the upgrade button of whichever dialog the offer produces.
        fun upgrade(force: Boolean, md5: String = apkMd5, serveApk: Boolean = true) {
            offer(2, force, md5)
            if (!serveApk) folder.root.resolve("rensheyunapp.apk").delete()
            checkNow(activity)
            waitUntil { dialogText(R.id.alert_single_button) == "升级" || dialogText(R.id.alert_double_positive) == "升级" }
            click(if (force) R.id.alert_single_button else R.id.alert_double_positive)
        }
        upgrade(true)
        assertEquals("软件版本2.0更新", dialogText(R.id.dialog_title_tv))
        // A forced download's progress dialog hides its close button, so it cannot be cancelled.
        assertEquals(View.GONE, CustomDialog.customDialog!!.findViewById<View>(R.id.dialog_button_close).visibility)
        var install: Intent? = null
        // Polls for the next started activity and keeps the first one found, the install intent.
        waitUntil { shadowOf(activity).nextStartedActivity?.also { install = it } != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        // The APK is handed over as a content URI from the app's FileProvider authority, not as a
        // file path.
        assertEquals("content", install!!.data!!.scheme)
        assertEquals("com.melrivo.rensheyunapp.fileprovider", install!!.data!!.authority)
        val apkFile = File(getRootFilePath(activity), "rensheyunapp.apk")
        // The file under getRootFilePath must equal the served bytes exactly.
        assertTrue(apk.contentEquals(apkFile.readBytes()))

        // An md5 of "bad" cannot match the download, so the MD5 check fails and a single-button
        // error dialog shows.
        upgrade(false, "bad")
        waitUntil { dialogText(R.id.alert_single_tv) == "下载升级安装包失败，可能是缓存原因造成，请联系技术人员反馈问题" }

        // With no APK on the server the download itself fails, giving a different single-button
        // error.
        upgrade(false, "other", serveApk = false)
        waitUntil { dialogText(R.id.alert_single_tv) == "网络故障，升级软件下载失败" }

        // closing the progress dialog stops the download and removes the file
        apkFile.delete()
        upgrade(false, "other")
        click(R.id.dialog_button_close)
        Thread.sleep(300)
        waitUntil { true }
        assertNull(CustomDialog.customDialog)
        assertFalse(apkFile.exists())
        // No install intent follows the cancelled download.
        assertNull(shadowOf(activity).nextStartedActivity)

        offer(2, false)
        checkNow(activity)
        waitUntil { dialogText(R.id.alert_double_positive) == "升级" }
        // The network goes away after the offer dialog shows, so the failure comes from the
        // download step as an immediate toast.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        click(R.id.alert_double_positive)
        assertEquals("当前无网络，更新软件下载失败", ShadowToast.getTextOfLatestToast())
    }
}
