/*
 * Starts the main activity once, with an update offered by the base class, and checks the start
 * state. That state is the application context, the base path, a transparent status bar with the
 * light-status flag, and an update check that runs in the background and marks the global
 * preferences. It then walks the content view tree and requires exactly two non-empty texts, in
 * layout order.
 */
package com.melrivo.rensheyunapp

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galnevel.common.update.UpdateTestBase
import com.galnevel.common.update.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest : UpdateTestBase() {

    /** Also the README's start command: prints what the first screen shows. */
    @Test
    fun appStartsAndChecksForUpdatesInTheBackground() {
        // The offered version 2 is what the preferences later hold as "2.0".
        offer(2, false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(App.getContext() === RuntimeEnvironment.getApplication())
        assertEquals(BuildConfig.BASIC_PATH, BASIC_PATH)
        assertEquals(Color.TRANSPARENT, activity.window.statusBarColor)
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
        val prefs = activity.getSharedPreferences(SHARE_NAME_GLOBAL, 0)
        // The check ends off the main thread, so the test polls until updateFlag is written.
        waitUntil { prefs.getBoolean("updateFlag", false) }
        assertEquals("2.0", prefs.getString("version", ""))

        val texts = ArrayList<String>()
        // Depth-first, with children in index order, so the list follows the order of the layout.
        fun collect(view: View) {
            if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(activity.findViewById(android.R.id.content))
        println("first screen: " + activity.title + " | " + texts.joinToString(" | "))
        assertEquals(listOf("检查更新", "扫一扫"), texts)
    }
}
