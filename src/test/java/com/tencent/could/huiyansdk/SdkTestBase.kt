/*
 * Runs each test against a fresh SdkServer with the SDK singletons pointed at it, and records what
 * the SDK reports back. Both the results listener and the token provider read this class's fields,
 * so a test can read or change them between steps. Tests put pages up with show or startAuth, then
 * check results, the server's requests (through reported) and logFile; stopSdk shuts the server
 * after each test.
 */
package com.tencent.could.huiyansdk

import android.Manifest
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.galnevel.common.update.waitUntil
import com.tencent.could.component.common.eventreport.api.EventReporter
import com.tencent.could.huiyansdk.api.CreateFaceIdToken
import com.tencent.could.huiyansdk.api.HuiYanAuthResultListener
import com.tencent.could.huiyansdk.api.SdkCore
import com.tencent.could.huiyansdk.enums.PageColorStyle
import com.tencent.could.huiyansdk.fragments.HuiyanFragment
import com.tencent.could.huiyansdk.fragments.PermissionFragment
import com.tencent.could.huiyansdk.manager.AuthStateManager
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdkserver.SdkServer
import java.io.File

/** Starts the SDK as a caller does, against the stand-in servers, and shows its page in a FragmentActivity. */
abstract class SdkTestBase {
    lateinit var server: SdkServer
    lateinit var activity: FragmentActivity
    val results = ArrayList<String>()
    /**
     * The provider set in startSdk reads this field on every call, so a test can set it to null or
     * another value before starting auth.
     */
    var token: String? = "token-1"
    val core: SdkCore = SdkCore.getInstance()
    /**
     * The SDK core and this manager are singletons, so their state carries over from earlier
     * tests; startSdk therefore resets every setting a test relies on.
     */
    val manager: AuthStateManager = AuthStateManager.SingletonHolder.instance
    val logFile get() = File(RuntimeEnvironment.getApplication().filesDir, "huiyan_sdk.log")

    @Before
    fun startSdk() {
        server = SdkServer()
        core.init(RuntimeEnvironment.getApplication())
        core.serverAddress = server.address()
        core.pageColorStyle = PageColorStyle.Light
        core.turingCheckNeeded = false
        manager.running = false
        EventReporter.Holder.INSTANCE.reportInfo.reportUrl = server.address() + "/report"
        core.createFaceIdToken = CreateFaceIdToken { token }
        core.authData.resultListener = object : HuiYanAuthResultListener {
            override fun onSuccess(token: String) { results.add("success $token") }
            // A missing token is written as "null", so a failure with code 3, message "x" and no
            // token appears as "fail 3 x null".
            override fun onFail(errorCode: Int, errorMsg: String, token: String?) { results.add("fail $errorCode $errorMsg $token") }
        }
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @After
    fun stopSdk() {
        server.stop()
    }

    fun show(fragment: Fragment): Fragment {
        // commitNow adds the fragment synchronously, so its view exists once this returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /** Shows the auth page through PermissionFragment with the camera permission granted, up to AUTH_ACTION. */
    fun startAuth(): HuiyanFragment {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        manager.running = false // the manager outlives pages and tests: wait for this page's own start
        show(PermissionFragment())
        waitUntil { manager.running }
        // single throws unless exactly one HuiyanFragment is attached, which fails the test if the
        // permission page showed no auth page or showed two.
        return activity.supportFragmentManager.fragments.filterIsInstance<HuiyanFragment>().single()
    }

    /**
     * Plain substring match on the body as SdkServer stored it, already un-gzipped:
     * {"event":"start"} matches reported("start"), but "event": "start" (with a space) would not.
     */
    fun reported(event: String) = server.requests.any { it.path == "/report" && it.body.contains("\"event\":\"$event\"") }
}
