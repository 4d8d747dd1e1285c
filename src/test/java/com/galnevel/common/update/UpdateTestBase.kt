/*
 * Shared fixture for the update tests: waitUntil drives Robolectric's main looper while background
 * work runs. The base class serves files from a temporary folder through UpdateServer. Each test
 * gets a fresh folder and server with UPDATE_SERVER pointed at it. Teardown stops the update
 * executor, resets UpdateConfig, closes any dialog and stops the server. offer writes the version
 * JSON and the APK, and dialogText reads from the open CustomDialog.
 */
package com.galnevel.common.update

import android.os.Looper
import android.widget.TextView
import com.galnevel.dialoglibrary.dialogs.CustomDialog
import com.melrivo.rensheyunapp.UPDATE_SERVER
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.robolectric.Shadows.shadowOf
import updateserver.UpdateServer
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.ExecutorService

/** Runs the main looper until [condition] holds, for at most 5 s, while background threads work. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (true) {
        // Runs all queued main-looper tasks each round, so results posted from worker threads are
        // delivered before the condition is checked.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // check throws IllegalStateException with "timed out" once 5 s pass without the condition
        // holding.
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Serves a version file and an APK from a temporary folder on 127.0.0.1, pointed to by UPDATE_SERVER. */
abstract class UpdateTestBase {
    @get:Rule
    val folder = TemporaryFolder()
    lateinit var server: UpdateServer
    val apk = "apk bytes".toByteArray()
    /**
     * MD5 of the APK bytes as Base64 rather than hex; it is offer's default md5.
     */
    val apkMd5: String = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(apk))

    @Before
    fun startServer() {
        server = UpdateServer(folder.root)
        // Set before each test so the app fetches from this server's URL.
        UPDATE_SERVER = server.url()
    }

    @After
    fun stopAll() {
        (UpdateConfig.getInstance().getExecutor() as ExecutorService).shutdownNow()
        UpdateConfig.cleanUpdateConfig()
        CustomDialog.closeDialog()
        server.stop()
    }

    fun offer(verCode: Int, force: Boolean, md5: String = apkMd5) {
        folder.root.resolve("rensheyunapp.json").writeText(
            """{"verCode":"$verCode","md5":"$md5","version":"2.0","updateDate":"2026-12-01",""" +
                """"apkSize":"12MB","updateMessage":"修复问题","forceUpdate":$force}""")
        // Rewrites the APK as well, undoing a deletion made by an earlier step.
        folder.root.resolve("rensheyunapp.apk").writeBytes(apk)
    }

    /**
     * Null when no dialog is open or the view is not in it.
     */
    fun dialogText(id: Int): String? = CustomDialog.customDialog?.findViewById<TextView>(id)?.text?.toString()
}
