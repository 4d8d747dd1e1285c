/*
 * Runs a camera QR-code scanner and hands the decoded text back to the activity that started it.
 * ZXingView does the camera work and reports through the Delegate callbacks implemented here. The
 * lifecycle methods pause recognition, release the camera and close the flashlight in step with
 * the activity. A button also opens the gallery picker, and the chosen image URI is passed to the
 * view for decoding.
 */
package com.melrivo.rensheyunapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.provider.MediaStore
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.melrivo.rensheyunapp.scancode.BarcodeType
import com.melrivo.rensheyunapp.scancode.QRCodeView
import com.melrivo.rensheyunapp.scancode.ZXingView

class ScanCodeActivity : Activity(), QRCodeView.Delegate {

    private lateinit var mZXingView : ZXingView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_code)

        findViewById<LinearLayout>(R.id.left_btn).setOnClickListener {
            finish()
        }

        /*****相册选择拍照********/
        findViewById<TextView>(R.id.select_fromalbum).setOnClickListener {
            //相册选择
            val intent = Intent(Intent.ACTION_PICK)
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            // The same 1002 is checked in onActivityResult to recognise this picker's reply.
            startActivityForResult(intent, 1002)
        }

        /*****扫码相关******/
        mZXingView = this.findViewById<ZXingView>(R.id.zxingview)
        mZXingView.setDelegate(this)
        mZXingView.startCamera()
        mZXingView.changeToScanQRCodeStyle()
        mZXingView.setType(BarcodeType.ONLY_QR_CODE, null)
        mZXingView.startSpotAndShowRect()
    }

    override fun onResume() {
        mZXingView.startSpotAndShowRect() // 显示扫描框，并开始识别
        super.onResume()
    }

    override fun onPause() {
        mZXingView.stopSpot() // 停止识别
        mZXingView.closeFlashlight() // 关闭闪光灯
        super.onPause()
    }

    override fun onStop() {
        mZXingView.stopCamera() // 停止摄像头预览
        mZXingView.closeFlashlight() // 关闭闪光灯
        super.onStop()
    }

    override fun onDestroy() {
        mZXingView.onDestroy() // 销毁二维码扫描控件
        mZXingView.closeFlashlight()
        super.onDestroy()
    }

    /**
     * 震动一下手机
     */
    private fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }

    override fun onScanQRCodeSuccess(result: String?) {
        mZXingView.closeFlashlight()
        vibrate()
        // The result code is INTENT_SCANCODE_RESULT rather than RESULT_OK, so callers must compare
        // against that constant. The text sits under the extra "result" and may be null.
        setResult(INTENT_SCANCODE_RESULT,Intent().putExtra("result",result))
        finish()
    }

    /**
     * This only turns the light on. It stays on until pause, stop, destroy, a successful scan or a
     * camera error closes it.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        if(isDark){
            mZXingView.openFlashlight() // 打开闪光灯
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        Toast.makeText(this@ScanCodeActivity, "打开相机错误，请重试！", Toast.LENGTH_LONG).show()
        mZXingView.closeFlashlight()
        // No setResult is called, so the caller receives the default RESULT_CANCELED.
        finish()
    }

    //选择完相册后执行该操作
    override fun onActivityResult(requestCode:Int, resultCode:Int, data:Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked. A cancelled pick normally gives null data, and the
        // null-checked chain then skips decoding.
        if(requestCode == 1002){    //读取相册返回
            data?.getData()?.let { mZXingView.decodeQRCode(it) }
        }
    }

}
