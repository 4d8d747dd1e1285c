/*
 * Exercises the QR scanning screen end to end. The main screen's scan button starts
 * ScanCodeActivity for a result, camera preview frames or an album image are decoded, and the text
 * comes back to the main screen. A matrix encoded with zxing is drawn into synthetic NV21 frames
 * and into a PNG, so decoding runs on real pixels. QRCodeView's private camera field is read by
 * reflection to check when the camera is opened, kept or released across lifecycle changes.
 */
package com.melrivo.rensheyunapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import android.net.Uri
import android.os.Vibrator
import android.widget.TextView
import com.galnevel.common.update.UpdateTestBase
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.melrivo.rensheyunapp.scancode.QRCodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScanTest : UpdateTestBase() {
    /**
     * Kept so the test can drive the scan activity's lifecycle after openScan returns.
     */
    private lateinit var scanController: ActivityController<ScanCodeActivity>
    private val qr = QRCodeWriter().encode("https://example.org/qr", BarcodeFormat.QR_CODE, 300, 300)

    private fun openScan(): Pair<MainActivity, ScanCodeActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TextView>(R.id.btn_scan).performClick()
        // Builds the scan activity from the intent the main screen just started, with the request
        // code checked first.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(INTENT_SCANCODE_REQUEST, request.requestCode)
        scanController = Robolectric.buildActivity(ScanCodeActivity::class.java, request.intent).setup()
        return main to scanController.get()
    }

    /** An NV21 frame of the preview size: the QR code on white, or one grey level. */
    private fun frame(camera: Camera, withQr: Boolean, grey: Int = 255): ByteArray {
        // Holds a luma plane of width*height bytes plus half as many chroma bytes, hence *3/2; a
        // 640x480 preview would need 460800 bytes.
        val size = camera.parameters.previewSize
        val data = ByteArray(size.width * size.height * 3 / 2) { grey.toByte() }
        // Dark modules go into the luma plane as 0, shifted 50 pixels right and down, and the
        // chroma keeps the grey fill. The preview must be at least 350 pixels in each direction,
        // or the index runs past a row or past the luma plane.
        if (withQr) for (y in 0 until qr.height) for (x in 0 until qr.width) {
            if (qr[x, y]) data[(y + 50) * size.width + x + 50] = 0
        }
        return data
    }

    @Test
    fun scanReturnsQrTextFromFramesAndAlbum() {
        // Registers a back camera; without one the screen fails to open, as the second test shows.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val (main, scan) = openScan()
        val view = scan.findViewById<QRCodeView>(R.id.zxingview)
        val cameraField = QRCodeView::class.java.getDeclaredField("camera").apply { isAccessible = true }
        // the album (pick cancelled) or the home screen stops the camera; coming back opens it again
        scan.findViewById<TextView>(R.id.select_fromalbum).performClick()
        scanController.pause().stop()
        assertNull(cameraField.get(view))
        shadowOf(scan).receiveResult(shadowOf(scan).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        scanController.restart().resume()
        val camera = cameraField.get(view) as Camera
        scanController.pause().resume()
        // A pause and resume without a stop keeps the same camera object.
        assertSame(camera, cameraField.get(view))

        // A plain white frame decodes to nothing, so the screen stays open.
        shadowOf(camera).invokePreviewCallback(frame(camera, false))
        assertFalse(scan.isFinishing)
        // This dark frame, with every byte at 10, turns the torch on.
        shadowOf(camera).invokePreviewCallback(frame(camera, false, 10))
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.parameters.flashMode)

        // A decodable frame vibrates for 200 ms, sets INTENT_SCANCODE_RESULT and finishes the
        // screen.
        shadowOf(camera).invokePreviewCallback(frame(camera, true))
        assertTrue(scan.isFinishing)
        assertEquals(200L, shadowOf(scan.getSystemService(Vibrator::class.java)).milliseconds)
        assertEquals(INTENT_SCANCODE_RESULT, shadowOf(scan).resultCode)
        // The result is handed to the main activity by hand, and the main screen then shows the
        // decoded text.
        shadowOf(main).receiveResult(Intent(main, ScanCodeActivity::class.java), shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        assertEquals("https://example.org/qr", main.findViewById<TextView>(R.id.tv_scan_result).text.toString())

        // album: a picked image holding a QR code
        val album = openScan().second
        album.findViewById<TextView>(R.id.select_fromalbum).performClick()
        val pick = shadowOf(album).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The picked image is a 400x400 PNG with the matrix placed at offset 50, so it needs no
        // camera.
        val image = File(album.cacheDir, "qr.png")
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        for (y in 0 until 400) for (x in 0 until 400) {
            bitmap.setPixel(x, y, if (x in 50 until 350 && y in 50 until 350 && qr[x - 50, y - 50]) Color.BLACK else Color.WHITE)
        }
        image.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Result code 0 is the value of RESULT_CANCELED, yet the picked data is still decoded and
        // returned in the "result" extra.
        shadowOf(album).receiveResult(pick.intent, 0, Intent().setData(Uri.fromFile(image)))
        assertEquals("https://example.org/qr", shadowOf(album).resultIntent.getStringExtra("result"))

        val back = openScan().second
        back.findViewById<android.view.View>(R.id.left_btn).performClick()
        assertTrue(back.isFinishing)
    }

    @Test
    fun noCameraShowsErrorAndFinishes() {
        // With no camera registered at all, the screen shows the camera error toast and finishes.
        ShadowCamera.clearCameraInfo()
        val scan = openScan().second
        assertEquals("打开相机错误，请重试！", ShadowToast.getTextOfLatestToast())
        assertTrue(scan.isFinishing)
    }
}
