/*
 * Callbacks a dialog reports through: a single-button confirm, a two-button outcome with
 * selections and typed text, or an item pick.
 */
package com.galnevel.dialoglibrary.dialogs

/**
 * 对话框按钮及列表选择的回调
 */
interface IDialogResult {
    fun singleButtonDialogResult()

    fun doubleButtonDialogResult(isPositive: Boolean, selectIndex: ArrayList<Int>?, inputMessage: String)

    fun selectItemDialogResult(selectIndex: Int)
}
