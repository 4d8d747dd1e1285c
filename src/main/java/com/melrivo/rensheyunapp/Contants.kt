/*
 * Holds app-wide constants and mutable settings: server endpoints, request and result codes,
 * preference names and storage folder names. initUrl overwrites the update-server values and
 * BASIC_PATH with fields read by reflection from the app's generated BuildConfig. Helpers report
 * fingerprint support as FILE_SUCCESS or FILE_FAIL, send a Gson-encoded H5Result to a JS bridge
 * callback, and pick an app files directory.
 */
package com.melrivo.rensheyunapp

import android.app.KeyguardManager
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import java.lang.reflect.Field

var BASE_URL = "http://192.168.4.224:8080/"
var XMPP = "192.168.4.224"
var XMPP_DOMAIN = "192.168.4.224"
var XMPP_PORT = 5222


/**
 * These are concatenated once, when the file's properties initialise, so assigning BASE_URL later
 * leaves them unchanged.
 */
var XMPP_URL = BASE_URL+"im/xmpp/send"
var PING_URL = BASE_URL+"ping"
var PIC_URL = BASE_URL+"file/file/download?id="


const val RESULT_FALSE = "0"    //失败

const val TEST_LOCAL_NOTIFICATION = 1   //本地推送

const val TEST_NOTIFICATION = 2 //消息推送

const val TEST_SET_TAG = 3  //设置标签

const val TEST_DEL_TAG = 4 //删除标签

const val TEST_SET_ACCOUNT = 5 //设置用户名

const val TEST_DEL_ACCOUNT = 6 //删除用户名

const val TEST_TAG_NAME = "DiagnosisTag"

const val LOCAL_NOTIFICATION_TITLE = "localtest"

const val timeType = "yyyyMMddHHmmss"

const val isEncode = true

const val uniCodeString = "utf-8"

lateinit var AAA: String

const val INTENT_SCANCODE_REQUEST = 1000        //去扫码界面
const val INTENT_SCANCODE_RESULT = 1001         //扫码返回
const val INTENT_TYSFRZ_REQUEST = 1002          //去统一身份认证界面
const val INTENT_TYSFRZ_RESULT = 1003           //统一身份认证返回
const val INTENT_WEB_RESULT = 1004           //调用其他WebViewActivity返回

const val NET_SUCCESS = "1"    //成功
const val NET_FAIL = "-1"    //失败

var DEVICE_FIRM = -1    //当前设备机型区分

//APP更新地址
var UPDATE_SERVER =  "http://updates.example/mobileupdate/helo/"
var UPDATE_APKNAME = "rensheyunapp.apk"
var UPDATE_VERJSON = "rensheyunapp.json"

//sharePreference标识
const val SHARE_NAME_GLOBAL = "share_global"
const val SHARE_NAME_FOR_PERSION = "share_for_person"
var SHARE_NAME_SUFFIX = ""
const val SHARE_USERID = "share_userid"

const val FILE_SUCCESS = "1"    //成功
const val FILE_FAIL = "0"    //失败

//文件目录
var BASIC_PATH = "ZWT"    //根目录
/**
 * These paths are built from BASIC_PATH, and initUrl builds them again when it sets BASIC_PATH.
 */
var IMAGE_PATH = BASIC_PATH + "/Image"
var VIDEO_PATH = BASIC_PATH + "/Video"
var TEMP_FILE_PATH = BASIC_PATH + "/TempFile"
var IMEI_FILE_NAME = "mId.txt"

/**
 * Until this runs, readers see the defaults above. If a field is missing, getBuildConfigValue
 * returns Int 0 and the String cast throws, so no later assignment runs.
 */
fun initUrl(){
    UPDATE_SERVER = getBuildConfigValue("UPDATE_SERVER") as String
    UPDATE_APKNAME = getBuildConfigValue("UPDATE_APKNAME") as String
    UPDATE_VERJSON = getBuildConfigValue("UPDATE_VERJSON") as String

    BASIC_PATH = getBuildConfigValue("BASIC_PATH") as String
    IMAGE_PATH = BASIC_PATH + "/Image"
    VIDEO_PATH = BASIC_PATH + "/Video"
    TEMP_FILE_PATH = BASIC_PATH + "/TempFile"
}

/**
 * Loads <packageName>.BuildConfig using the package name from App.getContext() and reads a public
 * static field, passing null as the receiver. Any failure is printed, and the Int 0 is returned,
 * not null.
 */
fun getBuildConfigValue(fieldName: String): Any? {
    try {
        val cls = Class.forName(App.getContext().packageName+".BuildConfig")
        val f: Field = cls.getField(fieldName)
        val obj: Any = f.get(null)
        return obj
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return 0
}

/**
 * Returns false when the field is missing, because the fallback 0 fails the Boolean cast, and also
 * when the field is not a Boolean.
 */
fun getBooleanConfig(key:String) :Boolean{
    try{
        return getBuildConfigValue(key) as Boolean
    } catch (e: Exception){
        return false
    }
}

/**
 * 判断当前手机是否支持指纹验证
 * 0 不支持， 1支持
 */
fun supportFingerprint(context: Context): String {
    // FingerprintManager exists only from API 23, so older devices return FILE_FAIL before it is
    // requested.
    if (Build.VERSION.SDK_INT < 23)
        return FILE_FAIL
    val keyGuardManager = context.getSystemService(KeyguardManager::class.java)
    val fingerprintManager = context.getSystemService(FingerprintManager::class.java)
    // 硬件是否支持指纹识别（没有指纹传感器的设备取不到FingerprintManager）
    if (fingerprintManager == null || !fingerprintManager.isHardwareDetected)
        return FILE_FAIL
    // 屏幕是否开启了屏幕锁
    if (!keyGuardManager.isKeyguardSecure)
        return FILE_FAIL
    // 是否至少录入了一枚指纹
    if (!fingerprintManager.hasEnrolledFingerprints())
        return FILE_FAIL
    return FILE_SUCCESS
}

/**
 * 通用callback返回json串
 */
fun <T> CallBackFunction.callback(status:String,msg:String="",t:T?=null) {
    // Builds Status from status and msg, sets t as resultSet, and serialises the H5Result with a
    // new Gson instance on each call.
    onCallBack(Gson().toJson(H5Result(Status(status,msg), t)))
}

/**
 * 返回存储卡/data/包名/files/rootfile路径
 */
fun getRootFilePath(context:Context): String {
    // The external branch names its folder by BASIC_PATH at call time, while the internal branch
    // returns filesDir itself.
    if (TextUtils.equals(
            Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
        //如果外部储存可用
        val file = context.getExternalFilesDir(BASIC_PATH)
        //拿到files/包名/rootfile/文件夹的绝对路径
        return file!!.absolutePath
    } else {
        //内部存储可用
        val file = context.filesDir
        return file.absolutePath
    }
}
