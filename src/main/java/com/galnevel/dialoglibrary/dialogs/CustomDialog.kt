/*
 * Builds and shows one modal dialog at a time from a parameter map, or from a context for the
 * plain loading spinner. The companion holds the single live Dialog, the shared tip TextView and
 * the lazily created instance. Callers go through `instance.showDialog(map)`, which reads the map
 * into fields, dismisses any current dialog, inflates and wires a layout for the requested type,
 * then hands the view to one of three window builders. Button, list and close handlers dismiss
 * through `closeDialog` and then report to the `IDialogResult` or `IDialogWithCloseResult`
 * callback that came in the map.
 */
package com.galnevel.dialoglibrary.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView

import com.galnevel.dialoglibrary.R

/**
 * The constructor is private, so the companion's `instance` getter is the only way to obtain an
 * object. Every field below is overwritten or kept from call to call on that one shared object.
 */
class CustomDialog private constructor() {
    private var view: View? = null
    private var editText: EditText? = null
    private var activity: Activity? = null
    private var dialogResult: IDialogResult? = null
    private var dialogWithCloseResult: IDialogWithCloseResult? = null
    /**
     * Holds one of the type constants from the companion; `showDialog` branches on it after
     * `parseMap` sets it.
     */
    private var dialogType = 0
    private var tip: String? = null
    /**
     * Row data for the no-title double-button list, read from `ARRAYLIST_OBJECT_KEY`.
     */
    private var data: List<*>? = null
    /**
     * Row data for the no-title single-button list, read from `ARRAYLIST_KEY`.
     */
    private var arrayList: ArrayList<HashMap<String, Any>>? = null
    private var positiveBtnText: String? = null
    private var negativeBtnText: String? = null
    private var progressText: TextView? = null
    private var progressBar: ProgressBar? = null
    private var ivClose: ImageView? = null

    /**
     * 强制更新-隐藏关闭按钮
     */
    private var forceUpdateFlag = false

    /**
     * Updates the tip of whichever dialog last assigned the shared companion `tipTextView`. It
     * does nothing if no dialog has assigned it yet.
     */
    fun setTipText(message: String) {
        if (tipTextView != null) tipTextView!!.text = message
    }

    fun setTipTextGravity(gravity: Int) {
        if (tipTextView != null) tipTextView!!.gravity = gravity
    }

    /**
     * Shows a centred dialog whose width is 80% of the display. For example, a 1080 px wide
     * display gives `(1080 * 0.8).toInt()` = 864 px.
     */
    private fun buildDialog() {
        customDialog = AlertDialog.Builder(activity)
            .setCancelable(false)
            .create()
        customDialog!!.setOwnerActivity(activity!!)
        // `show()` runs before the content is replaced because `AlertDialog` installs its own
        // content while it is being shown. The custom view is set on the window only after that
        // step.
        customDialog!!.show()

        val window: Window = customDialog!!.window!!
        window.setContentView(view)
        // An empty drawable replaces the default dialog frame, so only the inflated layout's own
        // background shows.
        window.setBackgroundDrawable(BitmapDrawable())
        val wm: WindowManager = window.windowManager
        val display: Display = wm.defaultDisplay
        val lp: LayoutParams = window.attributes
        lp.width = (display.width * 0.8).toInt()
        window.attributes = lp
    }

    /**
     * Places the dialog at the bottom of the screen at the full display width. It is used for both
     * no-title list types.
     */
    private fun buildNoTitleDialog() {
        customDialog = AlertDialog.Builder(activity)
            .setCancelable(false)
            .create()
        customDialog!!.setOwnerActivity(activity!!)
        customDialog!!.show()

        val window: Window = customDialog!!.window!!
        window.setContentView(view)
        val lp: LayoutParams = window.attributes
        val wm: WindowManager = activity!!.windowManager
        val display: Display = wm.defaultDisplay
        lp.width = display.width
        window.setGravity(Gravity.BOTTOM)
        window.attributes = lp
    }

    /**
     * Redisplays the current dialog by hiding and showing it again, without rebuilding its view.
     * It does nothing when no dialog is open.
     */
    fun reShowDialog() {
        if (customDialog != null) {
            customDialog!!.hide()
            customDialog!!.show()
        }
    }

    /**
     * The map must hold at least the type and an `Activity`. Most view builders dereference
     * `activity` with `!!`, and the button handlers that use `dialogResult!!` throw on click if no
     * callback was given.
     */
    fun showDialog(map: Map<String?, Any?>) {
        // While `importantDialogFlag` is true, every request is dropped. This class only reads the
        // flag; callers set and clear it.
        if (importantDialogFlag) {
            return
        }
        parseMap(map)
        // Runs after `parseMap` and before the view is built, so any dialog still on screen is
        // dismissed before the new one replaces it in `customDialog`.
        closeDialog()
        if (dialogType == NO_TITLE_LIST_SINGLEBUTTON_DIALOG) {
            noTitleListSingleButtonDialog()
            buildNoTitleDialog()
            return
        }

        if (dialogType == PROGRESS_DIALOG) {
            progressDialog()
        } else if (dialogType == DOUBLE_BUTTON_DIALOG) {
            doubleButtonDialog()
        } else if (dialogType == NO_TITLE_LIST_DOUBLE_DIALOG) {
            noTitleListDoubleButtonDialog()
            buildNoTitleDialog()
            return
        } else if (dialogType == SINGLE_BUTTON_DIALOG) {
            singleButtonDialog()
        } else if (dialogType == PROGRESS_WITH_CLOSE_DIALOG) {
            // Both spinner variants use the translucent loading style in `buildSpecialDialog`
            // instead of the `AlertDialog` frame.
            createLoadingDialogWithClose()
            buildSpecialDialog()
            return
        } else if (dialogType == PROGRESS_WITHOUT_CLOSE_DIALOG) {
            createNewLoadingDialogWithClose()
            buildSpecialDialog()
            return
        } else if (dialogType == HORIZONTAL_PROGRESS_DIALOG) {
            createHorizontalProgressDialog()
        } else if (dialogType == DOUBLE_BUTTON_DIALOG_WITH_CLOSE) {
            doubleButtonDialogWithClose()
        } else {
            // The list and grid types have no view built here, so no dialog is shown for them.
            return
        }
        // Reached by the progress, double-button, single-button, horizontal-progress and
        // double-button-with-close types.
        buildDialog()
    }

    private fun parseMap(map: Map<String?, Any?>) {
        // A missing or non-`Int` type entry makes this cast throw before anything is shown.
        dialogType = map[DIALOGTYPE_KEY] as Int
        activity = map[ACTIVITY_KEY] as Activity?
        tip = map[TIP_KEY] as String?
        positiveBtnText = map[POSITIVEBUTTON_TEXT_KEY] as String?
        negativeBtnText = map[NEGATIVEBUTTON_TEXT_KEY] as String?
        dialogResult = map[IDIALOGRESULT_KEY] as IDialogResult?
        dialogWithCloseResult = map[IDIALOGWITHCLOSERESULT_KEY] as IDialogWithCloseResult?
        arrayList = map[ARRAYLIST_KEY] as ArrayList<HashMap<String, Any>>?
        data = map[ARRAYLIST_OBJECT_KEY] as ArrayList<*>?
        val forceUpdateObject = map[FORCE_UPDATE]
        // The flag is only overwritten when the key is present. After one call with `FORCE_UPDATE
        // = true`, a later call without the key still hides the close button.
        if (forceUpdateObject != null) {
            forceUpdateFlag = forceUpdateObject as Boolean
        }
    }

    /**
     * Builds the spinner layout with a visible close icon. Tapping the icon dismisses the dialog,
     * hides the icon, changes the tip to the stopping text and then notifies
     * `dialogWithCloseResult` if one was given.
     */
    private fun createLoadingDialogWithClose() {
        closeDialog()
        view = activity!!.layoutInflater.inflate(R.layout.loading_dialog_with_close, null)
        tipTextView = view!!.findViewById<View>(R.id.tipTextView) as TextView
        tipTextView!!.text = tip

        ivClose = view!!.findViewById(R.id.iv_close_dialog);
        showCloseBtn();
        ivClose!!.setOnClickListener(View.OnClickListener {
            closeDialog()
            ivClose!!.visibility = View.GONE
            tipTextView!!.setText("正在停止...")
            if (dialogWithCloseResult != null) {
                dialogWithCloseResult!!.closeDialog()
            }
        })

        val imgLoading: ImageView = view!!.findViewById<View>(R.id.progressing) as ImageView
        tipTextView = view!!.findViewById<View>(R.id.tipTextView) as TextView
        val hyperspaceJumpAnimation: Animation = AnimationUtils.loadAnimation(activity, R.anim.loading_animation)
        // Attaching the animation to the view starts it when the view is drawn.
        imgLoading.animation = hyperspaceJumpAnimation
    }

    /**
     * Uses the same layout as the with-close spinner, but the close icon is hidden and has no
     * click listener, so the user cannot dismiss this spinner.
     */
    private fun createNewLoadingDialogWithClose() {
        closeDialog()
        view = activity!!.layoutInflater.inflate(R.layout.loading_dialog_with_close, null)
        //设置文本
        tipTextView = view!!.findViewById(R.id.tipTextView)
        tipTextView!!.setText(tip)
        ivClose = view!!.findViewById(R.id.iv_close_dialog)
        showCloseBtn()
        ivClose!!.setVisibility(View.GONE)
        val imgLoading: ImageView = view!!.findViewById<View>(R.id.progressing) as ImageView
        tipTextView = view!!.findViewById<View>(R.id.tipTextView) as TextView
        val hyperspaceJumpAnimation: Animation = AnimationUtils.loadAnimation(activity, R.anim.loading_animation)
        imgLoading.animation = hyperspaceJumpAnimation
    }

    /**
     * The dialog is shown with the inner `dialog_view` as content, and the window content is then
     * replaced with the whole inflated view.
     */
    private fun buildSpecialDialog() {
        val layout: FrameLayout = view!!.findViewById(R.id.dialog_view)
        customDialog = Dialog(activity!!, R.style.loading_dialog)
        customDialog!!.setOwnerActivity(activity!!)
        customDialog!!.setCancelable(false)
        customDialog!!.setContentView(layout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        customDialog!!.show()

        val window: Window = customDialog!!.window!!
        window.setContentView(view)
    }

    /**
     * Item taps mark the row as checked and report its index, but leave the dialog open. Only the
     * buttons dismiss it, each passing `null` and an empty string with the button flag.
     */
    private fun noTitleListDoubleButtonDialog() {
        view = activity!!.layoutInflater.inflate(R.layout.alert_no_title_list_double_button, null)
        val listView: ListView = view!!.findViewById<View>(R.id.list) as ListView

        //设置适配器
        val adapter = SingleSelectListAdapter(activity, data)
        listView.adapter = adapter
        adapter.notifyDataSetChanged()

        //设置监听
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            adapter.setChecked(position)
            listView.adapter = adapter
            //改变适配器
            adapter.notifyDataSetChanged()
            dialogResult!!.selectItemDialogResult(position);

        }
        val positiveBtn: Button = view!!.findViewById<View>(R.id.positive) as Button
        positiveBtn.text = positiveBtnText
        positiveBtn.setOnClickListener(View.OnClickListener {
            closeDialog()
            dialogResult!!.doubleButtonDialogResult(SELECT_POSITIVEBUTTON, null,"")
        })
        val negativeBtn: Button = view!!.findViewById<View>(R.id.negative) as Button
        negativeBtn.text = negativeBtnText
        negativeBtn.setOnClickListener(View.OnClickListener {
            closeDialog()
            dialogResult!!.doubleButtonDialogResult(SELECT_NEGATIVEBUTTON, null,"")
        })
    }

    /**
     * Unlike the double-button list, tapping a row here closes the dialog at once and reports the
     * row index. The single button closes it without a selection.
     */
    private fun noTitleListSingleButtonDialog() {
        view = activity!!.layoutInflater.inflate(R.layout.alert_no_title_list_single_button, null)

//设置适配器
        val adapter = AlertTextListViewAdapter(activity, arrayList)
        val listView: ListView = view!!.findViewById(R.id.list)
        listView.adapter = adapter
        adapter.notifyDataSetChanged()

//设置监听
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            closeDialog();
            dialogResult!!.selectItemDialogResult(position);
        }

        val negativeBtn: Button = view!!.findViewById<View>(R.id.alert_no_negative) as Button
        negativeBtn.text = negativeBtnText
        negativeBtn.setOnClickListener(View.OnClickListener {
            closeDialog()
            dialogResult!!.singleButtonDialogResult()
        })
    }

    /**
     * Has no buttons or callbacks, so it stays on screen until `closeDialog` is called.
     */
    private fun progressDialog() {
        view = activity!!.layoutInflater.inflate(R.layout.alert_progress, null)
        val text = view!!.findViewById<View>(R.id.alert_progress_tv) as TextView
        tipTextView = text
        text.text = tip
    }

    /**
     * Works from any `Context` rather than the parameter map. It bypasses `importantDialogFlag`
     * and replaces whatever dialog is open. A null context returns without showing anything.
     */
    fun createLoadingDialog(context: Context?, msg: String) {
        if (context == null) {
            return
        }

        //首先得到整个View
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.loading_dialog, null)
        //获取整个布局
        val layout = view.findViewById<LinearLayout>(R.id.dialog_view)
        //页面中的转动图标
        val spaceshipImage = view.findViewById<ImageView>(R.id.progressing)
        //加载对话框显示的文字
        tipTextView = view.findViewById(R.id.tipTextView)

        //加载动画
        val hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.alert_loading_animation)
        //使用ImageView加载动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation)

        //设置提示信息
        tipTextView!!.text = msg

        // Runs after the new view is fully prepared and just before the new dialog takes the
        // shared `customDialog` slot.
        closeDialog()

        //创建对应的Dialog
        val loadingDialog = Dialog(context, R.style.loading_dialog)
        customDialog = loadingDialog
        // The owner is set only for an `Activity` context. A dialog built from another context
        // keeps a null owner, so `closeDialogWithActivityDestory` never matches it.
        if (context is Activity) loadingDialog.setOwnerActivity(context)
        //设置不能点击关闭
        loadingDialog.setCancelable(false)
        //将布局设置给Dialog
        loadingDialog.setContentView(
            layout,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        loadingDialog.show()
    }

    /**
     * Dismisses the open dialog only if it belongs to the given activity. A dialog owned by
     * another activity is left showing.
     */
    fun closeDialogWithActivityDestory(activity: Activity) {
        if (customDialog != null) {
            if (customDialog!!.ownerActivity == activity) {
                customDialog!!.dismiss()
                customDialog = null
            }
        }
    }

    private fun doubleButtonDialog() {
        view = activity!!.layoutInflater.inflate(R.layout.alert_double_button, null)
        val tv = view!!.findViewById<View>(R.id.alert_double_tv) as TextView
        tipTextView = tv
        // A scrolling movement method lets a tip longer than the text area scroll inside the
        // `TextView`.
        tv.movementMethod = ScrollingMovementMethod.getInstance()
        tv.text = tip

        val positiveBtn: Button = view!!.findViewById<View>(R.id.alert_double_positive) as Button
        positiveBtn.text = positiveBtnText
        positiveBtn.setOnClickListener(View.OnClickListener {
            closeDialog()
            //区分到底是正面还是负面事件
            dialogResult!!.doubleButtonDialogResult(SELECT_POSITIVEBUTTON, null,"")
        })
        val negativeBtn: Button = view!!.findViewById<View>(R.id.alert_double_negative) as Button
        negativeBtn.text = negativeBtnText
        negativeBtn.setOnClickListener(View.OnClickListener {
            closeDialog()
            dialogResult!!.doubleButtonDialogResult(SELECT_NEGATIVEBUTTON, null,"")
        })
    }

    /**
     * Behaves like `doubleButtonDialog` plus a close icon. The icon only dismisses the dialog and
     * reports nothing to `dialogResult`.
     */
    private fun doubleButtonDialogWithClose() {
        view = activity!!.layoutInflater.inflate(R.layout.alert_double_button_with_close, null)
        val img_close = view!!.findViewById<View>(R.id.img_close) as ImageView
        img_close.setOnClickListener(View.OnClickListener {
            closeDialog()
        })
        val tv = view!!.findViewById<View>(R.id.alert_double_tv) as TextView
        tipTextView = tv
        tv.movementMethod = ScrollingMovementMethod.getInstance()
        tv.text = tip
        val positiveBtn: Button = view!!.findViewById<View>(R.id.alert_double_positive) as Button
        positiveBtn.text = positiveBtnText
        positiveBtn.setOnClickListener(View.OnClickListener {
            closeDialog()
            //区分到底是正面还是负面事件
            dialogResult!!.doubleButtonDialogResult(SELECT_POSITIVEBUTTON, null,"")
        })
        val negativeBtn: Button = view!!.findViewById<View>(R.id.alert_double_negative) as Button
        negativeBtn.text = negativeBtnText
        negativeBtn.setOnClickListener(View.OnClickListener {
            closeDialog()
            dialogResult!!.doubleButtonDialogResult(SELECT_NEGATIVEBUTTON, null,"")
        })
    }

    /**
     * Does nothing unless `editText` is set. The field is made focusable and given focus before
     * the input method manager is asked to show the soft keyboard with flags 0.
     */
    fun showKeyboard() {
        // 处理可输入情况
        if (editText != null) {
            editText!!.isFocusable = true
            editText!!.isFocusableInTouchMode = true
            editText!!.requestFocus()

            //弹出键盘
            (editText!!.context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(
                    editText,
                    0
                )
        }
    }

    private fun singleButtonDialog() {
        closeDialog()
        view = activity!!.layoutInflater.inflate(R.layout.alert_single_button, null)
        val text = view!!.findViewById<View>(R.id.alert_single_tv) as TextView
        tipTextView = text
        text.movementMethod = ScrollingMovementMethod.getInstance()
        text.text = tip
        val positiveBtn: Button = view!!.findViewById<View>(R.id.alert_single_button) as Button
        positiveBtn.text = positiveBtnText
        // This handler checks `dialogResult` for null, so a single-button dialog may be shown
        // without a callback.
        positiveBtn.setOnClickListener(View.OnClickListener {
            closeDialog()
            if (dialogResult != null) {
                dialogResult!!.singleButtonDialogResult()

            }
        })
    }

    /**
     * The percentage label starts hidden. With `forceUpdateFlag` set, the close button and its
     * divider line are removed, so the user has no way to stop the dialog.
     */
    private fun createHorizontalProgressDialog() {
        view = activity!!.layoutInflater.inflate(R.layout.dialog_progress, null)
        progressBar = view!!.findViewById<View>(R.id.dialog_pro) as ProgressBar
        tipTextView = view!!.findViewById<View>(R.id.dialog_title_tv) as TextView
        progressText = view!!.findViewById<View>(R.id.dialog_progress_tv) as TextView
        progressText!!.visibility = View.GONE
        //设置标题
        tipTextView!!.text = tip
        // 设置关闭按钮
        val btnClose = view!!.findViewById<View>(R.id.dialog_button_close) as Button
        if (forceUpdateFlag) {
            btnClose.visibility = View.GONE
            view!!.findViewById<View>(R.id.line).visibility = View.GONE
        }
        // The button does not dismiss the dialog. It changes the title to the stopping text and
        // leaves closing to the callback's owner through `closeDialog`.
        btnClose.setOnClickListener(View.OnClickListener {
            tipTextView!!.text = "正在停止..."
            if (dialogWithCloseResult != null) {
                dialogWithCloseResult!!.closeDialog()
            }
        })
    }

    /**
     * Only valid after a horizontal progress dialog has been built, because `progressBar` and
     * `progressText` are null until then. For example, `setProgress(42)` sets the bar to 42 and
     * the label text to `42%`.
     */
    fun setProgress(i: Int) {
        progressBar!!.progress = i
        progressText!!.text = "$i%"
    }

    /**
     * Requires `ivClose`, which is set only after one of the two spinner-with-close builders has
     * run.
     */
    fun showCloseBtn() {
        ivClose!!.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Backing field for `instance`. It is created on first access and reused afterwards.
         */
        private var operateCustomDialog: CustomDialog? = null
        /**
         * The single dialog currently on screen. Each builder stores its dialog here, and
         * `closeDialog` dismisses it and clears the slot.
         */
        var customDialog: Dialog? = null
        /**
         * Passed as the first argument of `doubleButtonDialogResult` so the callback can tell the
         * two buttons apart.
         */
        val SELECT_POSITIVEBUTTON = true
        val SELECT_NEGATIVEBUTTON = false
        /**
         * 是否有重要对话框显示标志。true标识有重要的对话框显示,在被替换之前不能显示其他的对话框信息。
         */
        var importantDialogFlag = false
        /**
         * Shared by every dialog type, so it points at the tip view of the most recently built
         * dialog.
         */
        private var tipTextView: TextView? = null
        val instance: CustomDialog
            get() {
                if (operateCustomDialog == null) {
                    operateCustomDialog = CustomDialog()
                }
                return operateCustomDialog!!
            }

        /**
         * 关闭dialog
         */
        fun closeDialog() {
            // A dismiss failure, such as a window whose activity is already gone, is logged and
            // swallowed. In that case `customDialog` keeps its old value, because the reset after
            // `dismiss` is skipped.
            try {
                if (customDialog != null) {
                    customDialog!!.dismiss()
                    customDialog = null
                }
            } catch (e: Exception) {
                Log.i("PrintStackTrace", "CustomDialog closeDialog exception" + e.message)
            }
        }

        /**
         * 所有对话框类型
         */
        val DOUBLE_BUTTON_DIALOG = 0
        /**
         * Types 3, 4 and 6 have no branch in `showDialog`.
         */
        val SINGLE_BUTTON_DIALOG = 1
        val PROGRESS_DIALOG = 2
        val LIST_NOBUTTON_DIALOG = 3
        val LIST_DOUBLEBUTTON_DIALOG = 4
        val NO_TITLE_LIST_SINGLEBUTTON_DIALOG = 5
        val NO_TITLE_NO_BUTTON_GRID_DIALOG = 6
        val NO_TITLE_LIST_DOUBLE_DIALOG = 7
        val PROGRESS_WITH_CLOSE_DIALOG = 8
        val HORIZONTAL_PROGRESS_DIALOG = 9
        val DOUBLE_BUTTON_DIALOG_WITH_CLOSE = 10

        /**
         * 转圈-不可以取消
         */
        val PROGRESS_WITHOUT_CLOSE_DIALOG = 11

        /**
         * dialogType 的 KEY
         */
        val DIALOGTYPE_KEY = "dialogType"

        /**
         * ACTIVITY 的 参数 KEY
         */
        val ACTIVITY_KEY = "activity"

        /**
         * ARRAYLIST 的 参数 KEY
         */
        val ARRAYLIST_KEY = "arraylist"

        /**
         * 提示文字 的 参数 KEY
         */
        val TIP_KEY = "tip"

        /**
         * ARRAYLIST 的 参数 KEY
         */
        val ARRAYLIST_STRING_KEY = "arraylistString"

        /**
         * objectList 的 参数 KEY
         */
        val ARRAYLIST_OBJECT_KEY = "objectList"

        /**
         * ARRAYLIST 的 参数 KEY
         */
        val ARRAYLIST_MAP_KEY = "arraylistMap"

        /**
         * 正面按钮文字信息
         */
        val POSITIVEBUTTON_TEXT_KEY = "positiveButtonText"

        /**
         * 负面按钮文字信息
         */
        val NEGATIVEBUTTON_TEXT_KEY = "negativeButtonText"

        /**
         * IDialogResult
         */
        val IDIALOGRESULT_KEY = "IDialogResult"

        /**
         * IDialogWithCloseResult
         */
        val IDIALOGWITHCLOSERESULT_KEY = "IDialogWithCloseResult"

        /**
         * 强制更新
         */
        val FORCE_UPDATE = "FORCE_UPDATE"
    }
}
