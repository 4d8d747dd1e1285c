/*
 * Only one barcode kind exists, which ZXingView maps to QR-only decoding hints.
 */
package com.melrivo.rensheyunapp.scancode

/**
 * 识别的码类型
 */
enum class BarcodeType {
    ONLY_QR_CODE
}
