/*
 * Scanner that uses ZXing. setType configures one shared MultiFormatReader. Preview frames are
 * decoded from their luminance plane, and gallery images from their RGB pixels. Both paths go
 * through decode, which turns a failed read into null.
 */
package com.melrivo.rensheyunapp.scancode

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

/**
 * 用zxing识别预览帧及相册图片中的码
 */
class ZXingView(context: Context, attrs: AttributeSet?) : QRCodeView(context, attrs) {
    private val reader = MultiFormatReader()

    fun setType(type: BarcodeType, hints: Map<DecodeHintType, Any>?) {
        val typeHints = when (type) {
            BarcodeType.ONLY_QR_CODE -> mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE))
        }
        // Caller hints are added last, so a caller's POSSIBLE_FORMATS entry replaces the QR-only
        // list.
        reader.setHints(typeHints + (hints ?: emptyMap()))
    }

    /**
     * The crop covers the full frame starting at 0,0, and the image is not mirrored.
     */
    override fun processData(data: ByteArray, width: Int, height: Int): String? =
        decode(PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))

    /**
     * 识别相册中选择的图片，结果和预览帧一样交给Delegate
     */
    fun decodeQRCode(uri: Uri) {
        // If the stream cannot be opened or the image cannot be decoded, the method returns
        // without any callback.
        val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // The whole image is decoded at its full size.
        val result = decode(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))
        if (result != null) mDelegate?.onScanQRCodeSuccess(result)
    }

    private fun decode(source: LuminanceSource): String? = try {
        reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
    } catch (e: ReaderException) {
        null
    } finally {
        // The reader is reset after every attempt, whether it succeeded or not.
        reader.reset()
    }
}
