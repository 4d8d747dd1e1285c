/*
 * Covers the app's small helpers under Robolectric, on top of UpdateTestBase. The helpers are
 * preferences split into a global store and a per-person store keyed by SHARE_NAME_SUFFIX, the
 * build-config and fingerprint checks, the choice of storage root, the JSON envelope of the bridge
 * callback, and the keyboard and status-bar helpers of the main activity. The tests assign
 * top-level mutable values such as SHARE_NAME_SUFFIX and UPDATE_SERVER directly, so each assertion
 * depends on the order of those assignments within its test.
 */
package com.melrivo.rensheyunapp

import android.app.KeyguardManager
import android.content.Context
import android.graphics.Color
import android.hardware.fingerprint.FingerprintManager
import android.os.Environment
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.galnevel.common.update.UpdateTestBase
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.melrivo.rensheyunapp.SharedPreferencesUtils.ShareType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowInputMethodManager
import org.robolectric.shadows.ShadowServiceManager

@RunWith(RobolectricTestRunner::class)
class HelpersTest : UpdateTestBase() {

    @Test
    fun preferencesStoreEachTypeGloballyAndPerPerson() {
        val values = mapOf(ShareType.STRING to "a", ShareType.INTEGER to 7, ShareType.LONG to 8L,
            ShareType.FLOAT to 1.5f, ShareType.BOOLEAN to true)
        // With an empty suffix the global store works but every per-person write returns false,
        // and a per-person read gives the type's default, for FLOAT Float.MIN_VALUE.
        SHARE_NAME_SUFFIX = ""
        for ((type, value) in values) {
            assertTrue(SharedPreferencesUtils.setGlobalParam("k$type", value))
            assertEquals(value, SharedPreferencesUtils.getGlobalParam("k$type", type))
            assertFalse(SharedPreferencesUtils.setPersionParam("k$type", value))
        }
        assertEquals(Float.MIN_VALUE, SharedPreferencesUtils.getPersionParam("kFLOAT", ShareType.FLOAT))
        // A Double is none of the five share types, so reading the key back as STRING gives the
        // empty default.
        SharedPreferencesUtils.setGlobalParam("double", 1.0)
        assertEquals("", SharedPreferencesUtils.getGlobalParam("double", ShareType.STRING))

        // A non-empty suffix makes per-person writes succeed. Switching back to an empty suffix
        // hides them again, so pSTRING then reads as "".
        SHARE_NAME_SUFFIX = "u1"
        for ((type, value) in values) {
            assertTrue(SharedPreferencesUtils.setPersionParam("p$type", value))
            assertEquals(value, SharedPreferencesUtils.getPersionParam("p$type", type))
        }
        SHARE_NAME_SUFFIX = ""
        assertEquals("", SharedPreferencesUtils.getPersionParam("pSTRING", ShareType.STRING))
    }

    @Test
    fun contantsHelpers() {
        // initUrl writes the BuildConfig value back over whatever was assigned.
        UPDATE_SERVER = "changed"
        initUrl()
        assertEquals(BuildConfig.UPDATE_SERVER, UPDATE_SERVER)
        // A field that BuildConfig lacks reads as 0, and getBooleanConfig gives false for
        // BASIC_PATH.
        assertEquals(0, getBuildConfigValue("MISSING_FIELD"))
        assertFalse(getBooleanConfig("BASIC_PATH"))

        val context = RuntimeEnvironment.getApplication()
        ShadowServiceManager.setServiceAvailability(Context.FINGERPRINT_SERVICE, false) // no sensor: no manager
        assertEquals(FILE_FAIL, supportFingerprint(context))
        // The four conditions are added one at a time: service present, hardware detected,
        // keyguard secure, at least one enrolled fingerprint. Only the fourth step turns the
        // result into FILE_SUCCESS.
        ShadowServiceManager.setServiceAvailability(Context.FINGERPRINT_SERVICE, true)
        assertEquals(FILE_FAIL, supportFingerprint(context))
        Shadow.extract<ShadowFingerprintManager>(context.getSystemService(FingerprintManager::class.java)).setIsHardwareDetected(true)
        assertEquals(FILE_FAIL, supportFingerprint(context))
        shadowOf(context.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        assertEquals(FILE_FAIL, supportFingerprint(context))
        Shadow.extract<ShadowFingerprintManager>(context.getSystemService(FingerprintManager::class.java)).setDefaultFingerprints(1)
        assertEquals(FILE_SUCCESS, supportFingerprint(context))

        // Mounted external storage gives a root ending in /ZWT; otherwise the root is the app's
        // internal files directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        assertTrue(getRootFilePath(context).endsWith("/ZWT"))
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED)
        assertEquals(context.filesDir.absolutePath, getRootFilePath(context))

        val answers = ArrayList<String>()
        val function = CallBackFunction { answers.add(it) }
        // The callback wraps the code and message in "status" and puts a payload under
        // "resultSet". NET_FAIL with no message and no payload gives code "-1", an empty desc and
        // no resultSet.
        function.callback(NET_SUCCESS, "ok", AgreeFlag("1"))
        function.callback<Any>(NET_FAIL)
        assertEquals(listOf("""{"status":{"code":"1","desc":"ok"},"resultSet":{"flag":"1"}}""",
            """{"status":{"code":"-1","desc":""}}"""), answers)
    }

    /** Robolectric's input method manager is never active; this one is. */
    @Implements(InputMethodManager::class)
    class ActiveInputMethodManager : ShadowInputMethodManager() {
        /**
         * Answers true to the no-argument isActive, which the stock shadow does not.
         */
        @Implementation
        override fun isActive() = true
    }

    @Test
    @Config(shadows = [ActiveInputMethodManager::class])
    fun baseActivityHelpers() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val input = EditText(activity)
        activity.setContentView(input)
        // Gives the activity a focused view for hideKeyBoard to act on.
        shadowOf(activity).setCurrentFocus(input)
        val imm = activity.getSystemService(InputMethodManager::class.java)
        imm.showSoftInput(input, 0)
        activity.hideKeyBoard()
        assertFalse(shadowOf(imm).isSoftInputVisible)

        // The white bar sets the light-status flag, which asks for dark icons; the black bar
        // clears it again.
        assertTrue(activity.getStatusBarHeight() > 0)
        activity.setWhiteStatusBar()
        assertEquals(Color.WHITE, activity.window.statusBarColor)
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
        activity.setBlackStatusBar()
        assertEquals(Color.BLACK, activity.window.statusBarColor)
        assertEquals(0, activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)

        // The activity keeps a font scale of 1 even after the system scale becomes 1.5.
        RuntimeEnvironment.setFontScale(1.5f)
        assertEquals(1f, activity.resources.configuration.fontScale)
    }
}
