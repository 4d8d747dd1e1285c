/*
 * Tests single parts of the SDK on the same SdkTestBase. Those parts are the turing token and
 * frame-check callbacks, the reflect brightness listener, the device and event reports, the
 * landmark maths in CommonUtils, the protocol page, the camera permission dialog and the light
 * sensor. Each test reaches its part through a static listener, callback or holder, then checks
 * the page, the window, the server requests or the log file.
 */
package com.tencent.could.huiyansdk

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.hardware.Sensor
import android.hardware.SensorManager
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tencent.could.component.common.eventreport.utils.CommonUtils
import com.tencent.could.huiyansdk.fragments.PermissionFragment
import com.tencent.could.huiyansdk.fragments.ProtocolFragment
import com.tencent.could.huiyansdk.manager.LightSensor
import com.tencent.turingcam.TuringCam
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitFramework
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import com.galnevel.common.update.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import android.app.AlertDialog
import android.content.DialogInterface

@RunWith(RobolectricTestRunner::class)
class SdkPartsTest : SdkTestBase() {

    @Test
    fun turingAnswersOnlyTheFirstCountsAndTheFrameCheckIsStored() {
        core.turingCheckNeeded = true
        startAuth()
        // Only the first token answer counts: the error is kept and the later success is dropped,
        // so no turing token is stored.
        TuringCam.callback.onFinish(-300012, null)
        TuringCam.callback.onFinish(0, byteArrayOf(9))
        assertNull(core.faceVerifyData.faceDataHolder?.turingToken)
        waitUntil { reported("GetTuringTokenError") && reported("TuringFaceError") }
        // -300012 is reported as stage 3 with errCode -12, while -12 alone is reported as stage 0
        // further down.
        assertTrue(server.requests.any { it.body.contains("stage:3 errCode:-12") })

        // With the server up, the frame check succeeds; with it stopped, the same answer is
        // recorded as a failure.
        TuringCam.callback.onFinishFrameCheck(0, byteArrayOf(7))
        waitUntil { manager.turingFaceHandler.isFrameCheckReturned }
        assertTrue(core.isTuringCheckSuccess)
        server.stop()
        // Cleared so that the second answer can be waited for again.
        manager.turingFaceHandler.isFrameCheckReturned = false
        TuringCam.callback.onFinishFrameCheck(0, byteArrayOf(7))
        waitUntil { manager.turingFaceHandler.isFrameCheckReturned }
        assertFalse(core.isTuringCheckSuccess)

        // a code below one stage has stage 0 and is reported as it is
        activity = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        startAuth()
        TuringCam.callback.onFinish(-12, null)
        assertTrue(logFile.readText().contains("stage:0 errCode:-12"))
    }

    @Test
    fun reflectSetsBrightnessFilterAndResetsLoading() {
        // The window's starting 0.5 is what the listener reports as the app's brightness.
        activity.window.attributes = activity.window.attributes.apply { screenBrightness = 0.5f }
        val page = startAuth()
        val reflect = YtSDKKitFramework.reflectListener
        assertEquals(0.5f, reflect.onGetAppBrightness())
        val filter = ColorMatrixColorFilter(ColorMatrix())
        // The filter reaches the overlay image, and starting the reflect raises the window to full
        // brightness.
        reflect.onReflectEvent(filter, 1f)
        reflect.onReflectStart(100)
        waitUntil { true }
        assertSame(filter, page.view!!.findViewById<ImageView>(R.id.txy_reflect_overlay).colorFilter)
        assertEquals(1f, activity.window.attributes.screenBrightness)

        // With the original brightness unset, setBrightness(51) takes effect at the next reflect
        // start as 51/255 = 0.2.
        page.originalBrightness = -1f
        page.setBrightness(51)
        reflect.onReflectStart(100)
        waitUntil { true }
        assertEquals(0.2f, activity.window.attributes.screenBrightness)
    }

    @Test
    fun reportsAndLogsReachServerAndFile() {
        startAuth()
        // A handled failure sends a device report, recognised by "model" in its body, gzipped with
        // the token in the query.
        CommonUtils.handleAuthFailure(1, "x", true)
        waitUntil { server.requests.any { it.body.contains("\"model\"") } }
        val device = server.requests.first { it.body.contains("\"model\"") }
        assertTrue(device.gzipped && device.query == "FaceIdToken=token-1")
        waitUntil { reported("doHuiYanAuth") }
        assertTrue(server.requests.first { it.body.contains("doHuiYanAuth") }.let { it.gzipped && it.body.contains("\"faceIdToken\":\"token-1\"") })
        assertTrue(logFile.readText().contains("CameraHolder: start preview"))
    }

    @Test
    fun landmarkMaths() {
        val points = FloatArray(180) { it.toFloat() }
        // The 180 values are 90 x,y points, and the five picked are points 88, 89, 32, 45 and 51.
        assertArrayEquals(floatArrayOf(176f, 177f, 178f, 179f, 64f, 65f, 90f, 91f, 102f, 103f), CommonUtils.convert90To5(points), 0f)
        val eyes = FloatArray(180)
        // left eye: p0=(2,0) p1=(0,0) p2=(1,1) p3=(1,-1) gives 1; right eye twice as open gives 2
        fun put(index: Int, x: Float, y: Float) { eyes[index * 2] = x; eyes[index * 2 + 1] = y }
        // The results fit a vertical gap over a horizontal gap: left 2/2 = 1, right 4/2 = 2.
        put(16, 2f, 0f); put(20, 0f, 0f); put(22, 1f, 1f); put(18, 1f, -1f)
        put(28, 2f, 0f); put(24, 0f, 0f); put(30, 1f, 2f); put(26, 1f, -2f)
        assertEquals(1f, CommonUtils.computeMinRatio(eyes))
        assertArrayEquals(floatArrayOf(1f, 2f), CommonUtils.computeEyeMouthRatios(eyes), 0f)
        eyes[129] = 4f; eyes[109] = 2f; eyes[119] = 1f; eyes[97] = 1f; eyes[90] = 0f; eyes[102] = 4f
        assertEquals(0.5f, CommonUtils.computeLandmarkRatio(eyes))
    }

    @Test
    fun protocolPageShowsTextAndGoesBack() {
        // The camera permission is granted, so the permission page starts the manager.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        show(PermissionFragment())
        waitUntil { manager.running }
        val protocol: Fragment = ProtocolFragment()
        // Added to the back stack, so the page's back button pops it and the fragment is removed.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, protocol).addToBackStack(null).commit()
        waitUntil { protocol.isResumed }
        assertTrue(protocol.view!!.findViewById<TextView>(R.id.txy_protocol_context_text1).text.startsWith("用户协议"))
        protocol.view!!.findViewById<TextView>(R.id.txy_protocol_show_back).performClick()
        waitUntil { !protocol.isAdded }
    }

    @Test
    fun withoutCameraPermissionTheDialogLeadsToSettingsOrEndsTheAuth() {
        for (button in listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)) {
            activity = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
            val fragment = show(PermissionFragment())
            waitUntil { fragment.isResumed }
            // -1 is PERMISSION_DENIED. Either button finishes the activity, but only the negative
            // one reports a failure, code 275.
            fragment.onRequestPermissionsResult(1, arrayOf(android.Manifest.permission.CAMERA), intArrayOf(-1))
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            assertEquals("人脸认证需要相机权限，请在设置中开启", shadowOf(dialog).message.toString())
            dialog.getButton(button).performClick()
            waitUntil { activity.isFinishing }
            if (button == DialogInterface.BUTTON_POSITIVE) {
                // The positive button opens this app's details page in the system settings.
                val settings = shadowOf(activity).nextStartedActivity
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
                assertEquals("package:com.melrivo.rensheyunapp", settings.dataString)
                assertTrue(results.isEmpty())
            }
        }
        assertEquals(listOf("fail 275 未获得相机权限，认证已取消 token-1"), results)
    }

    @Test
    fun lightSensorReadingsWhileStarted() {
        val sensorManager = activity.getSystemService(SensorManager::class.java)
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_LIGHT)
        shadowOf(sensorManager).addSensor(sensor)
        startAuth()
        // A reading of 12 lux is logged while the auth runs. Removing every fragment unregisters
        // the listener, and a later stop logs that the sensor was already stopped.
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(12f)).build())
        assertTrue(logFile.readText().contains("light: 12.0"))
        activity.supportFragmentManager.fragments.forEach { activity.supportFragmentManager.beginTransaction().remove(it).commitNow() }
        assertFalse(shadowOf(sensorManager).hasListener(LightSensor.LightSensorHolder.instance.lightListener))
        LightSensor.LightSensorHolder.instance.stop()
        assertTrue(logFile.readText().contains("LightSensor is already stop!"))
    }
}
