/*
 * Main screen that starts the update check on creation and offers two buttons: a manual update
 * check and a scan screen whose text result is shown on return.
 */
package com.melrivo.rensheyunapp

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.galnevel.common.update.UpdateConfig

class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initCheckUpdate()

        findViewById<Button>(R.id.btn_check_update).setOnClickListener {
            // The activity is passed as both arguments.
            UpdateConfig.getInstance().startOnceCheckUpdateAsync(this, this)
        }
        findViewById<Button>(R.id.btn_scan).setOnClickListener {
            startActivityForResult(Intent(this, ScanCodeActivity::class.java), INTENT_SCANCODE_REQUEST)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is compared, not the request code. The text comes from the "result"
        // extra, and a null intent leaves the view blank.
        if (resultCode == INTENT_SCANCODE_RESULT) {
            findViewById<TextView>(R.id.tv_scan_result).text = data?.getStringExtra("result")
        }
    }
}
