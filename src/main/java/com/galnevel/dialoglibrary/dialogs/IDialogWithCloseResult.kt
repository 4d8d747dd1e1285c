/*
 * One-method interface with no arguments, so no result travels back when the dialog closes.
 */
package com.galnevel.dialoglibrary.dialogs

/**
 * 带关闭按钮的对话框被关闭时的回调
 */
interface IDialogWithCloseResult {
    fun closeDialog()
}
