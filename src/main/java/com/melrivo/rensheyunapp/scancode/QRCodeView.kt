/*
 * Abstract camera scanner view that hosts a SurfaceView for the back camera's preview and receives
 * every preview frame. Each frame first updates a dark flag from its sampled brightness. Only
 * while spotting is on does the frame then go to the subclass's processData, and a non-null result
 * is reported to the delegate. startCamera opens the camera and starts the preview once the
 * surface exists. stopCamera releases the camera and marks it stopped, so that
 * startSpotAndShowRect reopens it. dispatchDraw overlays a centred green scan frame once showing
 * is enabled.
 */
package com.melrivo.rensheyunapp.scancode

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.hardware.Camera
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout

/**
 * 扫码控件：打开后置摄像头预览，识别预览帧，判断环境明暗并控制闪光灯
 */
abstract class QRCodeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    SurfaceHolder.Callback, Camera.PreviewCallback {

    interface Delegate {
        fun onScanQRCodeSuccess(result: String?)

        fun onCameraAmbientBrightnessChanged(isDark: Boolean)

        fun onScanQRCodeOpenCameraError()
    }

    /**
     * Protected so that subclasses can report their own results, such as gallery decodes.
     */
    protected var mDelegate: Delegate? = null
    private var camera: Camera? = null
    private val surfaceView = SurfaceView(context)
    /**
     * Frames are decoded only while this is true; brightness checks run on every frame.
     */
    private var spotting = false
    private var showRect = false
    private var qrCodeStyle = false
    /**
     * Holds the last reported brightness state, so the delegate hears only about changes. The
     * first dark frame triggers a call because this starts false.
     */
    private var dark = false
    /** stopCamera关闭了相机，开始识别时重新打开 */
    private var cameraStopped = false
    private val rectPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
        color = Color.GREEN
    }

    init {
        addView(surfaceView)
        surfaceView.holder.addCallback(this)
        setWillNotDraw(false)
    }

    fun setDelegate(delegate: Delegate?) {
        mDelegate = delegate
    }

    /** 识别一帧，识别不到时返回null */
    protected abstract fun processData(data: ByteArray, width: Int, height: Int): String?

    fun startCamera() {
        // Does nothing if a camera is already open, so repeated calls never open a second one.
        if (camera != null) return
        val info = Camera.CameraInfo()
        // Picks the first back-facing camera. If there is none, the id is null, the throw below
        // lands in the catch, and the delegate gets the open error.
        val id = (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.getCameraInfo(it, info)
            info.facing == Camera.CameraInfo.CAMERA_FACING_BACK
        }
        try {
            camera = Camera.open(id ?: throw RuntimeException("no back camera"))
            camera!!.setPreviewCallback(this)
            // When the surface already exists, for example on a reopen after stopCamera,
            // surfaceCreated will not fire again, so the preview is started here. Otherwise the
            // surface callback starts it later.
            if (surfaceView.holder.surface?.isValid == true) surfaceCreated(surfaceView.holder)
        } catch (e: RuntimeException) {
            Log.i("QRCodeView", "open camera fail " + e.message)
            camera = null
            mDelegate?.onScanQRCodeOpenCameraError()
        }
    }

    fun stopCamera() {
        // Setting this flag makes the next startSpotAndShowRect reopen the camera.
        cameraStopped = true
        stopSpot()
        // The frame callback is removed before release so that no frames arrive for a released
        // camera.
        camera?.setPreviewCallback(null)
        camera?.stopPreview()
        camera?.release()
        camera = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // With no camera open yet this does nothing; startCamera calls it again once the camera is
        // open.
        camera?.setPreviewDisplay(holder)
        camera?.startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // The camera stays open; surfaceCreated restarts the preview when the surface comes back.
        camera?.stopPreview()
    }

    fun changeToScanQRCodeStyle() {
        qrCodeStyle = true
        invalidate()
    }

    fun startSpotAndShowRect() {
        if (cameraStopped) {
            cameraStopped = false
            startCamera()
        }
        spotting = true
        showRect = true
        invalidate()
    }

    fun stopSpot() {
        spotting = false
    }

    fun openFlashlight() = setFlashMode(Camera.Parameters.FLASH_MODE_TORCH)

    fun closeFlashlight() = setFlashMode(Camera.Parameters.FLASH_MODE_OFF)

    private fun setFlashMode(mode: String) {
        // With no open camera the call returns silently.
        val parameters = camera?.parameters ?: return
        parameters.flashMode = mode
        camera!!.parameters = parameters
    }

    fun onDestroy() {
        stopCamera()
        mDelegate = null
    }

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val size = camera.parameters.previewSize
        // 亮度取预览帧Y分量的平均值
        var sum = 0L
        // The first width*height bytes of a preview frame are the luminance plane.
        val pixels = size.width * size.height
        for (i in 0 until pixels step 10) sum += data[i].toInt() and 0xFF
        // Every 10th luminance byte is summed, and multiplying by 10 turns the sum into an average
        // over all pixels. For example, a 640x480 frame gives 30720 samples; if all are 50, the
        // sum is 1,536,000, and 1,536,000*10/307,200 = 50, which is below 60 and so counts as
        // dark.
        val isDark = sum * 10 / pixels < 60
        if (isDark != dark) {
            dark = isDark
            mDelegate?.onCameraAmbientBrightnessChanged(isDark)
        }
        if (!spotting) return
        // The whole frame is decoded, not only the area inside the drawn frame.
        val result = processData(data, size.width, size.height)
        // Spotting stays on, so each later frame that decodes is reported again until stopSpot is
        // called.
        if (result != null) mDelegate?.onScanQRCodeSuccess(result)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (!showRect) return
        // 扫描框：二维码为正方形，条码为扁长方形
        val side = minOf(width, height) * 0.6f
        val rectHeight = if (qrCodeStyle) side else side / 2
        val left = (width - side) / 2
        val top = (height - rectHeight) / 2
        canvas.drawRect(left, top, left + side, top + rectHeight, rectPaint)
    }
}
