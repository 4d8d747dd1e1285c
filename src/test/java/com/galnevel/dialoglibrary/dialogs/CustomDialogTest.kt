/*
 * Drives the dialog library's shared dialog under Robolectric. Each test builds a real activity,
 * shows dialogs through the companion's single instance by passing a map of keys to values, then
 * reads and clicks the views of whatever dialog the companion holds at that moment. Every callback
 * appends a short label to one results list, so the first test checks the whole order of choices
 * once, at its end, rather than after each click. The current dialog and the important flag live
 * on the companion, so they outlast a test unless tearDown resets them.
 */
package com.galnevel.dialoglibrary.dialogs

import android.app.Activity
import android.view.View
import android.widget.CheckedTextView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.galnevel.dialoglibrary.R
import com.galnevel.dialoglibrary.dialogs.CustomDialog.Companion as D
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomDialogTest {
    /**
     * Each callback appends one label here, and the expected list at the end of the first test
     * depends on this exact append order.
     */
    private val results = ArrayList<String>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Double-button results record only the button sign; the selected indexes and the input text
     * are dropped, so these tests never check them.
     */
    private val callback = object : IDialogResult {
        override fun singleButtonDialogResult() { results.add("single") }
        override fun doubleButtonDialogResult(isPositive: Boolean, selectIndex: ArrayList<Int>?, inputMessage: String) {
            results.add("double $isPositive")
        }
        override fun selectItemDialogResult(selectIndex: Int) { results.add("item $selectIndex") }
    }
    private val close = object : IDialogWithCloseResult {
        override fun closeDialog() { results.add("close") }
    }

    @After
    fun tearDown() {
        // The flag and the current dialog are static on the companion, so without this reset one
        // test's important dialog would block every show call in the next test.
        D.importantDialogFlag = false
        D.closeDialog()
    }

    /**
     * Every call sends the same base map (tip, yes and no labels, both callbacks), and the extra
     * pairs add to it or override it. Because hashMapOf keeps the last value for a repeated key, a
     * caller can replace a base entry.
     */
    private fun show(type: Int, vararg extra: Pair<String, Any?>) = D.instance.showDialog(hashMapOf<String?, Any?>(
        D.DIALOGTYPE_KEY to type, D.ACTIVITY_KEY to activity, D.TIP_KEY to "tip",
        D.POSITIVEBUTTON_TEXT_KEY to "yes", D.NEGATIVEBUTTON_TEXT_KEY to "no",
        D.IDIALOGRESULT_KEY to callback, D.IDIALOGWITHCLOSERESULT_KEY to close, *extra))

    /**
     * Looks the view up in whichever dialog the companion holds now, so it throws if no dialog is
     * showing.
     */
    private fun view(id: Int): View = D.customDialog!!.findViewById(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    private fun click(id: Int) = view(id).performClick()

    @Test
    fun everyTypeShowsItsTextsAndReportsChoices() {
        // Four runs, two types times two buttons; each click must close the dialog and adds double
        // true or double false in that order.
        for (type in listOf(D.DOUBLE_BUTTON_DIALOG, D.DOUBLE_BUTTON_DIALOG_WITH_CLOSE)) {
            for (button in listOf(R.id.alert_double_positive, R.id.alert_double_negative)) {
                show(type)
                assertEquals(listOf("tip", "yes", "no"),
                    listOf(text(R.id.alert_double_tv), text(R.id.alert_double_positive), text(R.id.alert_double_negative)))
                click(button)
                assertNull(D.customDialog)
            }
        }
        // The close icon of this type dismisses the dialog but adds no label, as the twelve
        // expected labels at the end show.
        show(D.DOUBLE_BUTTON_DIALOG_WITH_CLOSE)
        click(R.id.img_close)
        assertNull(D.customDialog)

        show(D.SINGLE_BUTTON_DIALOG)
        assertEquals("tip", text(R.id.alert_single_tv))
        click(R.id.alert_single_button)

        show(D.PROGRESS_DIALOG)
        assertEquals("tip", text(R.id.alert_progress_tv))

        val items = arrayListOf(hashMapOf<String, Any>("text" to "a"), hashMapOf<String, Any>("text" to "b"))
        // Rows take their text from each map's "text" entry; clicking row 1 reports "item 1"
        // through the single-item callback.
        show(D.NO_TITLE_LIST_SINGLEBUTTON_DIALOG, D.ARRAYLIST_KEY to items)
        val list = view(R.id.list) as ListView
        // A ListView has no child rows until the shadow lays them out, so getChildAt would return
        // null before this.
        shadowOf(list).populateItems()
        assertEquals("b", (list.getChildAt(1) as TextView).text.toString())
        shadowOf(list).performItemClick(1)
        show(D.NO_TITLE_LIST_SINGLEBUTTON_DIALOG, D.ARRAYLIST_KEY to items)
        click(R.id.alert_no_negative)

        // This list takes plain strings as checkable rows; the row clicked before the rows are
        // laid out still comes out checked afterwards.
        show(D.NO_TITLE_LIST_DOUBLE_DIALOG, D.ARRAYLIST_OBJECT_KEY to arrayListOf("x", "y"))
        val choices = view(R.id.list) as ListView
        shadowOf(choices).performItemClick(1)
        shadowOf(choices).populateItems()
        assertEquals(listOf("x" to false, "y" to true), (0..1).map {
            (choices.getChildAt(it) as CheckedTextView).let { row -> row.text.toString() to row.isChecked }
        })
        // Positive and negative here supply the "double true" and "double false" that follow the
        // two item labels.
        click(R.id.positive)
        show(D.NO_TITLE_LIST_DOUBLE_DIALOG, D.ARRAYLIST_OBJECT_KEY to arrayListOf("x"))
        click(R.id.negative)

        show(D.PROGRESS_WITH_CLOSE_DIALOG)
        assertEquals("tip", text(R.id.tipTextView))
        click(R.id.iv_close_dialog)
        assertNull(D.customDialog)
        show(D.PROGRESS_WITHOUT_CLOSE_DIALOG)
        // The variant without close still has the close view, only hidden.
        assertEquals(View.GONE, view(R.id.iv_close_dialog).visibility)

        // setProgress updates both the bar and the percent text, so 45 gives a progress of 45 and
        // the text "45%".
        show(D.HORIZONTAL_PROGRESS_DIALOG, D.FORCE_UPDATE to false)
        D.instance.setProgress(45)
        assertEquals(45, (view(R.id.dialog_pro) as ProgressBar).progress)
        assertEquals("45%", text(R.id.dialog_progress_tv))
        // With FORCE_UPDATE false, the close button adds the last "close" label and changes the
        // title text, and the dialog stays open, since the title can still be read.
        click(R.id.dialog_button_close)
        assertEquals("正在停止...", text(R.id.dialog_title_tv))
        // a declared type with no builder shows nothing, neither a blank nor the last dialog's view
        show(D.LIST_DOUBLEBUTTON_DIALOG)
        assertNull(D.customDialog)

        // The progress dialog with close and the horizontal dialog each add one "close"; the
        // double dialog's close icon adds none.
        assertEquals(listOf("double true", "double false", "double true", "double false", "single", "item 1",
            "single", "item 1", "double true", "double false", "close", "close"), results)
    }

    @Test
    fun importantFlagAndHelpers() {
        show(D.SINGLE_BUTTON_DIALOG)
        val shown = D.customDialog!!
        // While the flag is set, a new show call leaves the current dialog in place, the very same
        // instance.
        D.importantDialogFlag = true
        show(D.DOUBLE_BUTTON_DIALOG)
        assertSame(shown, D.customDialog)
        D.importantDialogFlag = false

        // setTipText changes the tip of the dialog already on screen.
        D.instance.setTipText("new")
        assertEquals("new", text(R.id.alert_single_tv))
        D.instance.reShowDialog()
        assertTrue(shown.isShowing)
        // Only checked to run without throwing.
        D.instance.showKeyboard()

        // The loading dialog replaces the shown one, so the old dialog stops showing.
        D.instance.createLoadingDialog(activity, "loading")
        assertFalse(shown.isShowing)
        assertEquals("loading", text(R.id.tipTextView))
        // An activity that does not own the dialog leaves it open; only the activity it was shown
        // on closes it.
        D.instance.closeDialogWithActivityDestory(Robolectric.buildActivity(Activity::class.java).get())
        assertTrue(D.customDialog!!.isShowing)
        D.instance.closeDialogWithActivityDestory(activity)
        assertNull(D.customDialog)
    }
}
