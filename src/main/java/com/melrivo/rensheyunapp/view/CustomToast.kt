/*
 * Shows a short toast, passing the message to Toast unchanged.
 */
package com.melrivo.rensheyunapp.view

import android.content.Context
import android.widget.Toast

object CustomToast {
    @JvmStatic
    fun showToast(context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
