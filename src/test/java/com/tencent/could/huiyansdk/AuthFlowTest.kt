/*
 * Runs the face authentication flow under Robolectric on SdkTestBase, using its activity, local
 * server, log file, results list and helpers such as startAuth and show. The tests act as the
 * detection engine: they call the framework's static event listener and the TuringCam callback
 * directly. They then wait for work posted to other threads and check what reached the page, the
 * server and the results. Several tests start a second auth in a fresh FragmentActivity in the
 * same process to check that state from the first auth does not carry over.
 */
package com.tencent.could.huiyansdk

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import com.tencent.could.huiyansdk.enums.PageColorStyle
import com.tencent.turingcam.TuringCam
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitFramework
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.galnevel.common.update.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AuthFlowTest : SdkTestBase() {

    @Test
    fun startAuthWithAndWithoutToken() {
        startAuth()
        waitUntil { reported("doHuiYanAuth") }
        // The auth report must carry the token as FaceIdToken, and the log must show PREPARE
        // before AUTH_ACTION.
        assertTrue(server.requests.single { it.body.contains("doHuiYanAuth") }.body.contains("FaceIdToken: token-1"))
        val log = logFile.readText()
        assertTrue(log.indexOf("auth state: PREPARE") in 0 until log.indexOf("auth state: AUTH_ACTION"))

        // With no token, opening the page directly ends the auth with code 273 and finishes the
        // activity.
        token = null
        activity = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        show(com.tencent.could.huiyansdk.fragments.HuiyanFragment())
        waitUntil { results.isNotEmpty() }
        assertEquals(listOf("fail 273 校验Token时发现异常，传入的Token为空 null"), results)
        assertTrue(activity.isFinishing)
    }

    private fun tip(vararg pairs: Pair<String, Any>) {
        // Feeds one engine event as a map of keys such as ui_tips; the empty wait lets the posted
        // UI updates run before the caller asserts.
        YtSDKKitFramework.eventListener.onFrameworkEvent(hashMapOf(*pairs))
        waitUntil { true }
    }

    @Test
    fun engineTipsReachThePage() {
        val page = startAuth()
        assertEquals(Color.WHITE, (page.view!!.background as ColorDrawable).color)
        val red = activity.getColor(R.color.txy_feedback_txt_red)
        // A no-face tip gives red text and the red loading ring.
        tip("ui_tips" to "fl_no_face")
        assertEquals("未检测到人脸", page.loadingTextView.text.toString())
        assertEquals(red, page.loadingTextView.currentTextColor)
        assertEquals(activity.getColor(R.color.txy_auth_bg_red_error), page.loadingView.loadingColor)

        // An action tip on the default style gives black text and a green ring.
        tip("ui_tips" to "fl_act_blink")
        assertEquals(Color.BLACK, page.loadingTextView.currentTextColor)
        assertEquals(activity.getColor(R.color.txy_auth_bg_green_tip), page.loadingView.loadingColor)
        // Switching to Dark on a running page affects only later tips: the text turns white, and
        // an extra shaking tip becomes the hint and turns the ring red.
        core.pageColorStyle = PageColorStyle.Dark
        tip("ui_tips" to "fl_pose_closer")
        tip("ui_tips" to "fl_act_blink", "ui_extra_tips" to "fl_act_screen_shaking")
        assertEquals(Color.WHITE, page.loadingTextView.currentTextColor)
        assertEquals("请勿晃动手机", page.hintTextView.hint.toString())
        assertEquals(activity.getColor(R.color.txy_auth_bg_red_error), page.loadingView.loadingColor)

        // The extra hint survives fifty tips with an empty extra and clears on the fifty-first, so
        // it lasts a count of events rather than one.
        repeat(50) { tip("ui_tips" to "fl_act_blink", "ui_extra_tips" to "") }
        assertEquals("请勿晃动手机", page.hintTextView.hint.toString())
        tip("ui_tips" to "fl_act_blink", "ui_extra_tips" to "")
        assertEquals("", page.hintTextView.hint.toString())

        // The fetch tip ends local detection: the waiting text shows and AUTH_END is logged.
        tip("ui_tips" to "net_fetch_data")
        assertEquals("正在等待认证结果", page.loadingTextView.text.toString())
        assertTrue(logFile.readText().contains("auth state: AUTH_END"))

        // The failure with this error code and the one without a code give two different messages,
        // both with code 279 and the token.
        tip("ui_tips" to "rst_failed", "error_code" to 4194307)
        tip("ui_tips" to "rst_failed")
        waitUntil { results.size == 2 }
        assertEquals(listOf("fail 279 本地检测超时，请重试 token-1", "fail 279 本地活体检测失败，请重试 token-1"), results)
        assertTrue(activity.isFinishing)

        // a page opened under Dark is dark, with light tips
        activity = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val dark = startAuth()
        assertEquals(Color.BLACK, (dark.view!!.background as ColorDrawable).color)
        assertEquals(Color.WHITE, dark.hintTextView.currentHintTextColor)
    }

    @Test
    fun liveTypeGoesToTheServerAndBackToTheEngine() {
        startAuth()
        // This turing token must come back as turingFaceData in the request body.
        core.faceVerifyData.faceDataHolder = com.tencent.could.huiyansdk.entity.FaceDataHolder().apply { turingToken = "turing-1" }
        val answers = ArrayList<String>()
        // Collects either the forwarded response or the error message.
        val parser = YtSDKKitFramework.IYtSDKKitNetResponseParser { response, error -> answers.add(response ?: "error ${error.message}") }
        YtSDKKitFramework.eventListener.onNetworkRequestEvent("https://engine/getLiveType",
            """{"select_data":{"action":"blink","color":"red"}}""", null, parser)
        waitUntil { answers.isNotEmpty() }
        // The engine's URL is replaced by the server's reflect path, and the body is gzipped with
        // the token in the query.
        val request = server.requests.single { it.path == "/api/v2/reflect/getLiveType" }
        assertTrue(request.gzipped && request.query == "FaceIdToken=token-1")
        assertTrue(request.body.contains("\"turingFaceData\":\"turing-1\"") && request.body.contains("\"imei\""))
        // The answer passed to the parser has action_data and color_data matching the select_data
        // that was sent.
        assertEquals("""{"errorcode":0,"type":2,"data":"0","errormsg":"OK","action_data":"blink","color_data":"red","select_data":{"action":"blink","color":"red"}}""", answers[0])

        // With the server stopped, the parser gets an error starting with "request error".
        server.stop()
        YtSDKKitFramework.eventListener.onNetworkRequestEvent("https://engine/getLiveType", """{"select_data":{}}""", null, parser)
        waitUntil { answers.size == 2 }
        assertTrue(answers[1].startsWith("error request error"))
    }

    @Test
    fun compareWaitsForTheFrameCheckThenReportsTheResult() {
        // With the turing check required, the compare request has to wait for the frame check
        // answer.
        core.turingCheckNeeded = true
        activity.window.attributes = activity.window.attributes.apply { screenBrightness = 0.5f }
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        val page = show(com.tencent.could.huiyansdk.fragments.HuiyanFragment()) as com.tencent.could.huiyansdk.fragments.HuiyanFragment
        waitUntil { manager.running }
        // Preview, one frame of three bytes, then a token of one byte. Base64 of byte 9 is "CQ==",
        // and of bytes 1, 2, 3 it is "AQID", which later appears as videoBase64.
        TuringCam.callback.onPreviewAvailable()
        val camera = page.view!!.findViewById<com.tencent.could.huiyansdk.view.CameraDateGatherView>(R.id.txy_camera_view).cameraHolder
        camera.onPreviewFrame(byteArrayOf(1, 2, 3))
        TuringCam.callback.onFinish(0, byteArrayOf(9))
        assertEquals("CQ==", core.faceVerifyData.faceDataHolder.turingToken)

        YtSDKKitFramework.eventListener.onNetworkRequestEvent(server.address() + "/compare", "validate-1", null, null)
        // The sleep and the idle show that compare is held back, not merely slow.
        Thread.sleep(200)
        waitUntil { true }
        assertTrue(server.requests.none { it.path == "/compare" })
        // The frame check answer releases compare: first a frameCheck request carrying the token,
        // then compare with the validate data and the video, then success.
        TuringCam.callback.onFinishFrameCheck(0, byteArrayOf(7))
        waitUntil { results.isNotEmpty() }
        assertTrue(core.isTuringCheckSuccess)
        assertTrue(server.requests.single { it.path == "/api/v2/turing/frameCheck" }.body.contains("\"turingToken\":\"CQ==\""))
        val compare = server.requests.single { it.path == "/compare" }
        assertTrue(compare.body.contains("\"validateData\":\"validate-1\"") && compare.body.contains("\"videoBase64\":\"AQID\""))
        assertEquals(listOf("success token-1"), results)
        assertTrue(activity.isFinishing)

        // a second auth in this process starts from fresh data and waits for its own frame check
        activity = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        startAuth()
        // The new auth starts with no data holder, and its compare for validate-2 keeps waiting,
        // so the server has still seen only one compare.
        assertNull(core.faceVerifyData.faceDataHolder)
        YtSDKKitFramework.eventListener.onNetworkRequestEvent(server.address() + "/compare", "validate-2", null, null)
        Thread.sleep(200)
        waitUntil { true }
        assertEquals(1, server.requests.count { it.path == "/compare" })
    }

    @Test
    fun compareAfterTheTimeoutAndItsFailures() {
        core.turingCheckNeeded = true
        startAuth()
        // With the check never answered, two seconds of main-looper time let compare go out, and
        // the empty validate data fails with code 1.
        YtSDKKitFramework.eventListener.onNetworkRequestEvent(server.address() + "/compare", "", null, null)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        waitUntil { results.isNotEmpty() }
        assertEquals(listOf("fail 1 validateData is empty token-1"), results)

        activity = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        // Without the check, compare goes out at once, and a stopped server gives network failure
        // 272.
        core.turingCheckNeeded = false
        startAuth()
        server.stop()
        YtSDKKitFramework.eventListener.onNetworkRequestEvent(server.address() + "/compare", "validate-1", null, null)
        waitUntil { results.size == 2 }
        assertEquals("fail 272 网络连接异常，请检查网络后重试 token-1", results[1])

        // a body that is no JSON, such as an error page, ends the same way
        val page = kotlin.io.path.createTempDirectory().toFile()
        page.resolve("compare").writeText("<html>error</html>")
        // A second server serves the HTML file from a temporary directory, so compare gets a body
        // that is not JSON.
        val pageServer = updateserver.UpdateServer(page)
        activity = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        startAuth()
        YtSDKKitFramework.eventListener.onNetworkRequestEvent(pageServer.url() + "compare", "validate-1", null, null)
        waitUntil { results.size == 3 }
        pageServer.stop()
        assertEquals("fail 272 网络连接异常，请检查网络后重试 token-1", results[2])
    }
}
